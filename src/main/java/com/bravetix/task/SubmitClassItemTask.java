/*
 * Submits one ClassItemInfo, passed under the "data" param, through Basic.submitClassItem. Only
 * success or failure is reported; no data comes back.
 */
package com.bravetix.task;

import android.content.Context;

import com.bravetix.api.Basic;
import com.bravetix.entity.ClassItemInfo;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

public class SubmitClassItemTask extends GenericTask {

	Context mContext = null;
	String mError="";
	
	public SubmitClassItemTask(Context context){
		mContext = context;
	}
	
	public String getErrorMessage(){
		return mError;
	}
	
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		
		try{
			// The cast throws if "data" holds another type, and the task then FAILS with that
			// message.
			ClassItemInfo item = (ClassItemInfo)params[0].get("data");
			Basic api = new Basic();
			api.submitClassItem(item);
		}catch(Exception ex){
			mError=ex.getMessage();
			return TaskResult.FAILED;			
		}

		return TaskResult.OK;
	}

}
