/*
 * Checks a MsgInfo passed under "msg" and submits it through SMS.submit. A message needs at least
 * one recipient, either a target class or a target user, and non-blank content. Otherwise a
 * FiledIsEmptyException with the field label becomes the error message.
 */
package com.bravetix.task;

import android.content.Context;

import com.bravetix.api.SMS;
import com.bravetix.entity.MsgInfo;
import com.bravetix.exception.FiledIsEmptyException;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

public class SubmitMsgTask extends GenericTask {

	Context mContext = null;
	String mError="";
	
	public SubmitMsgTask(Context context){
		mContext = context;
	}
	
	public String getErrorMessage(){
		return mError;
	}
	
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		
		try{
			MsgInfo msg =(MsgInfo)params[0].get("msg");
			// Either target alone is enough; the check fails only when both are empty strings.
			if(msg.getTargetClass().length()==0 && msg.getTargetUser().length()==0)
				throw new FiledIsEmptyException("收件人");
			// Content is trimmed only for the check; the msg object is submitted unchanged.
			if(msg.getContent().trim().length()==0)
				throw new FiledIsEmptyException("短信内容");
			SMS api = new SMS();
			api.submit(msg);
		}catch(Exception ex){
			mError=ex.getMessage();
			return TaskResult.FAILED;			
		}

		return TaskResult.OK;
	}

}
