/*
 * Background task that loads class entries from the Basic API using the "class_id" and "type"
 * parameters. It keeps the list for getData, and any exception message for getErrorMessage.
 */
package com.bravetix.task;

import android.content.Context;

import com.bravetix.api.Basic;
import com.bravetix.entity.ClassItemInfo;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

import java.util.ArrayList;

public class FetchClassItemListTask extends GenericTask {

	Context mContext = null;
	String mError = "";
	ArrayList<ClassItemInfo> mData = null;
	int mIndex = -1;
	
	public FetchClassItemListTask(Context context){
		mContext = context;
	}
	
	public String getErrorMessage(){
		return mError;
	}
	
	public ArrayList<ClassItemInfo> getData(){
		return mData;
	}
	
	public int getIndex(){
		return mIndex;
	}
	
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		try{
			Basic basic = new Basic();
			// The index is read before the fetch, so it is recorded even when the fetch then
			// throws.
			mIndex = params[0].getInt("index");
			mData = basic.fetchClassItemList(params[0].getInt("class_id"), params[0].getInt("type"));
		}catch(Exception e) {
			mError = e.getMessage();
			return TaskResult.FAILED;
		}
		
		return TaskResult.OK;
	}

}
