/*
 * Fetches the current account's profile through Account.fetchProfile and exposes it through
 * getProfile. It takes no params, and an exception becomes FAILED with its message kept.
 */
package com.bravetix.task;

import android.content.Context;

import com.bravetix.api.Account;
import com.bravetix.entity.ProfileInfo;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

public class FetchProfileTask extends GenericTask {

	Context mContext = null;
	String mError="";
	ProfileInfo mProfile = null;
	
	public FetchProfileTask(Context context){
		mContext = context;
	}
	
	public String getErrorMessage(){
		return mError;
	}
	
	public ProfileInfo getProfile(){
		return mProfile;
	}
	
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		
		try{
			Account api = new Account();
			// A null profile is returned as OK; only an exception marks failure.
			mProfile = api.fetchProfile();		
		}catch(Exception ex){
			mError=ex.getMessage();
			return TaskResult.FAILED;			
		}

		return TaskResult.OK;
	}

}
