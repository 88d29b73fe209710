/*
 * Loads one page of outbox entries through SMS.fetchOutbox, using the "page_index" param, and
 * exposes the list through getData. Any exception becomes FAILED, with the message in mError.
 */
package com.bravetix.task;

import android.content.Context;

import com.bravetix.api.SMS;
import com.bravetix.entity.OutboxItemInfo;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

import java.util.ArrayList;

public class FetchOutboxTask extends GenericTask {

	Context mContext = null;
	String mError="";
	ArrayList<OutboxItemInfo> mData = null;
	
	public FetchOutboxTask(Context context){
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
			// mData is replaced on each run, never appended to.
			mData = api.fetchOutbox(params[0].getInt("page_index"));
		}catch(Exception ex){
			mError=ex.getMessage();
			return TaskResult.FAILED;			
		}

		return TaskResult.OK;
	}

}
