/*
 * Sends one FeedbackInfo, passed under "data", through the app's own System API class, not
 * java.lang.System. It reports only OK or FAILED with the exception message.
 */
package com.bravetix.task;

import android.content.Context;

import com.bravetix.api.System;
import com.bravetix.entity.FeedbackInfo;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

public class SubmitFeedbackTask extends GenericTask {

	Context mContext = null;
	String mError="";
	
	public SubmitFeedbackTask(Context context){
		mContext = context;
	}
	
	public String getErrorMessage(){
		return mError;
	}
	
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		
		try{
			// A wrong type under "data" fails at this cast.
			FeedbackInfo info = (FeedbackInfo)params[0].get("data");
			System api = new System();
			api.submitFeedback(info);
		}catch(Exception ex){
			mError=ex.getMessage();
			return TaskResult.FAILED;			
		}

		return TaskResult.OK;
	}

}
