/*
 * Background check that fetches an expiry date and message from the System API and compares the
 * date with the current time. A date that has passed still returns OK but stores the message for
 * getErrorMessage, which otherwise stays null. Any exception returns FAILED without setting a
 * message.
 */
package com.bravetix.task;

import android.content.Context;

import com.bravetix.entity.ExpireInfo;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

import java.util.Date;

public class ExpireValidTask extends GenericTask {

	Context mContext = null;
	String mError = null;
	
	
	public ExpireValidTask(Context context){
		mContext = context;
	}
	
	public String getErrorMessage() {
		return mError;
	}
	
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		try {
			com.bravetix.api.System api = new com.bravetix.api.System();
			ExpireInfo info = api.fetchExpirDate();
			
			Date today = new Date();
			if (today.after(info.getDate())){
				mError = info.getMsg();
			}
		} catch(Exception e) {
			return TaskResult.FAILED;
		}
		
		return TaskResult.OK;
	}

}
