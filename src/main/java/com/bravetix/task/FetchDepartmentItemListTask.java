/*
 * Fetches the teachers of one department through Basic.fetchTeachersByDepartment using the
 * "department_id" param. It also carries the "index" param through unchanged so the caller can
 * read it back with getIndex.
 */
package com.bravetix.task;

import android.content.Context;

import com.bravetix.api.Basic;
import com.bravetix.entity.DepartmentItemInfo;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

import java.util.ArrayList;

public class FetchDepartmentItemListTask extends GenericTask {

	Context mContext = null;
	String mError="";
	ArrayList<DepartmentItemInfo> mData = null;
	int mIndex=-1;
	
	public FetchDepartmentItemListTask(Context context){
		mContext = context;
	}
	
	public String getErrorMessage(){
		return mError;
	}
	
	public ArrayList<DepartmentItemInfo> getData(){
		return mData;
	}
	
	public int getIndex(){
		return mIndex;
	}
	
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		
		try{
			Basic api = new Basic();
			// The index is read before the fetch, so it is set even when the fetch throws; it
			// stays -1 only if reading the params fails.
			mIndex = params[0].getInt("index");
			mData = api.fetchTeachersByDepartment(params[0].getInt("department_id"));	
		}catch(Exception ex){
			mError=ex.getMessage();
			return TaskResult.FAILED;			
		}

		return TaskResult.OK;
	}

}
