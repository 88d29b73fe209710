/*
 * Checks the login fields and then either authenticates online or accepts an offline login. The
 * choice depends on MyApplication's network flag and its stored current user. An empty field
 * raises FiledIsEmptyException carrying the field label, and its message becomes the error text.
 */
package com.bravetix.task;

import android.content.Context;

import com.bravetix.MyApplication;
import com.bravetix.api.Account;
import com.bravetix.entity.UserInfo;
import com.bravetix.exception.FiledIsEmptyException;
import com.bravetix.exception.OfflineException;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

public class LoginTask extends GenericTask {

	Context mContext = null;
	String mError="";
	UserInfo mUser = null;
	
	public LoginTask(Context context){
		mContext = context;
	}
	
	public String getErrorMessage(){
		return mError;
	}
	
	public UserInfo getUser(){
		return mUser;
	}
	
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		
		try{
			// Both values are trimmed, so input made only of spaces counts as empty.
			String username= params[0].getString("username").trim();
			String password = params[0].getString("password").trim();
			if(username.equals(""))
				throw new FiledIsEmptyException("用户名");
			if(password.equals(""))
				throw new FiledIsEmptyException("密码");
			// Offline login succeeds only if a user is already stored. In that case mUser stays
			// null and the result is OK, so callers must use the stored user.
			if(MyApplication.getInstance().isNetworkEnabled()==false){
				if(MyApplication.getInstance().getCurrentUser()==null){
					throw new OfflineException();
				}
			}else{
				Account api = new Account();
				mUser = api.auth(username, password);
				// The trimmed password is kept on the returned user object.
				mUser.setPassword(password);
			}				
		}catch(Exception ex){
			mError=ex.getMessage();
			return TaskResult.FAILED;			
		}

		return TaskResult.OK;
	}

}
