/*
 * Asks the server for the latest version record through the app's own System API class and exposes
 * it through getData. A null reply counts as failure, as does an exception. The import makes
 * System refer to com.bravetix.api.System here, not java.lang.System.
 */
package com.bravetix.task;

import android.content.Context;

import com.bravetix.api.System;
import com.bravetix.entity.VersionInfo;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

public class FetchLastVersionTask extends GenericTask {

	Context mContext = null;
	String mError="";
	VersionInfo info = null;
	
	public FetchLastVersionTask(Context context){
		mContext = context;
	}
	
	public String getErrorMessage(){
		return mError;
	}
	
	public VersionInfo getData(){
		return info;
	}
	
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		
		try{
			System api = new System();
			info = api.fetchLastVersion();
			// A null record fails without an exception, so mError keeps its empty default.
			if(info==null)
				return TaskResult.FAILED;
		}catch(Exception ex){
			mError=ex.getMessage();
			return TaskResult.FAILED;			
		}

		return TaskResult.OK;
	}

}
