/*
 * Background task that reads "username" from the first TaskParams, rejects an empty value with
 * FiledIsEmptyException, and otherwise asks the Account API for a mobile verification code. On any
 * exception it keeps the message for getErrorMessage and returns FAILED.
 */
package com.bravetix.task;

import android.content.Context;

import com.bravetix.api.Account;
import com.bravetix.exception.FiledIsEmptyException;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

public class FetchCheckCodeTask extends GenericTask {
	Context mContext = null;
	String mError = "";
	
	public FetchCheckCodeTask(Context context){
		mContext = context;
	}
	
	public String getErrorMessage(){
		return mError;
	}
	
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		try{
			String username = params[0].getString("username");
			
			if (username.length() == 0){
				throw new FiledIsEmptyException("用户名");
			}
			
			Account account = new Account();
			account.getMobileVCode(username);
		}catch(Exception e) {
			mError = e.getMessage();
			return TaskResult.FAILED;
		}
		
		return TaskResult.OK;
	}

}
