/*
 * Sends a password reset request for a username and check code through Account.resetPassword. The
 * string that call returns is kept as the new password and read through getData. Each field is
 * trimmed and must be non-empty before the network call is made.
 */
package com.bravetix.task;

import android.content.Context;

import com.bravetix.api.Account;
import com.bravetix.exception.FiledIsEmptyException;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

public class ResetPasswordTask extends GenericTask {

	Context mContext = null;
	String mError="";
	String mNewPassword = "";
	
	public ResetPasswordTask(Context context){
		mContext = context;
	}
	
	public String getErrorMessage(){
		return mError;
	}
	
	public String getData(){
		return mNewPassword;
	}
	
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		
		try{
			String username= params[0].getString("username").trim();
			String code = params[0].getString("check_code").trim();
			if(username.equals(""))
				throw new FiledIsEmptyException("用户名");
			if(code.equals(""))
				throw new FiledIsEmptyException("验证码");
			Account api = new Account();
			// mNewPassword keeps its empty default if validation or the call fails.
			mNewPassword = api.resetPassword(username, code);			
		}catch(Exception ex){
			mError=ex.getMessage();
			return TaskResult.FAILED;			
		}

		return TaskResult.OK;
	}

}
