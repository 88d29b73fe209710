/*
 * Fetches one page of the recipients or details under a single outbox entry, using the "main_id"
 * and "page_index" params passed to SMS.fetchOutboxDetail. The list is read through getData after
 * OK.
 */
package com.bravetix.task;

import android.content.Context;

import com.bravetix.api.SMS;
import com.bravetix.entity.OutboxItemInfo;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

import java.util.ArrayList;

public class FetchOutboxDetailTask extends GenericTask {

	Context mContext = null;
	String mError="";
	ArrayList<OutboxItemInfo> mData = null;
	
	public FetchOutboxDetailTask(Context context){
		mContext = context;
	}
	
	public String getErrorMessage(){
		return mError;
	}
	
	public ArrayList<OutboxItemInfo> getData(){
		return mData;
	}
	
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		
		try{
			SMS api = new SMS();
			// Both keys must be in params[0]; a missing one throws and makes the task FAIL.
			mData = api.fetchOutboxDetail(params[0].getInt("main_id"), params[0].getInt("page_index"));
		}catch(Exception ex){
			mError=ex.getMessage();
			return TaskResult.FAILED;			
		}

		return TaskResult.OK;
	}

}
