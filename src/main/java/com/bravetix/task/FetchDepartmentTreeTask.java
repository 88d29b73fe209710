/*
 * Fetches the department tree as a flat list through Basic.fetchDepartmentTree and exposes it
 * through getData. Any exception turns into FAILED, with its message kept for getErrorMessage.
 */
package com.bravetix.task;

import android.content.Context;

import com.bravetix.api.Basic;
import com.bravetix.entity.TreeItemInfo;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

import java.util.ArrayList;

public class FetchDepartmentTreeTask extends GenericTask {

	Context mContext = null;
	String mError="";
	ArrayList<TreeItemInfo> mData = null;
	
	public FetchDepartmentTreeTask(Context context){
		mContext = context;
	}
	
	public String getErrorMessage(){
		return mError;
	}
	
	public ArrayList<TreeItemInfo> getData(){
		return mData;
	}
	
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		
		try{
			Basic api = new Basic();
			// mData stays null if the call throws.
			mData = api.fetchDepartmentTree();	
		}catch(Exception ex){
			mError=ex.getMessage();
			return TaskResult.FAILED;			
		}

		return TaskResult.OK;
	}

}
