/*
 * Loads one page of inbox items through SMS.fetchInbox, using the "page_index" param, and exposes
 * the list through getData. A failure leaves mData null and the exception message in mError.
 */
package com.bravetix.task;

import android.content.Context;

import com.bravetix.api.SMS;
import com.bravetix.entity.InboxItemInfo;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

import java.util.ArrayList;

public class FetchInboxTask extends GenericTask {

	Context mContext = null;
	String mError="";
	ArrayList<InboxItemInfo> mData = null;
	
	public FetchInboxTask(Context context){
		mContext = context;
	}
	
	public String getErrorMessage(){
		return mError;
	}
	
	public ArrayList<InboxItemInfo> getData(){
		return mData;
	}
	
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		try{
			SMS api = new SMS();
			// params[0] must be present and must hold "page_index".
			mData = api.fetchInbox(params[0].getInt("page_index"));
		}catch(Exception ex){
			mError=ex.getMessage();
			return TaskResult.FAILED;			
		}

		return TaskResult.OK;
	}

}
