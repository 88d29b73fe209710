package com.bravetix.task;

import android.content.Context;

import com.bravetix.api.SMS;
import com.bravetix.entity.TemplateInfo;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

import java.util.ArrayList;

/**
 * Loads one page of templates in a category; params[0] needs "category_id" and "page_index".
 */
public class FetchTemplateListTask extends GenericTask {

	Context mContext = null;
	String mError="";
	ArrayList<TemplateInfo> mData = null;
	
	public FetchTemplateListTask(Context context){
		mContext = context;
	}
	
	public String getErrorMessage(){
		return mError;
	}
	
	public ArrayList<TemplateInfo> getData(){
		return mData;
	}
	
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		
		try{
			SMS api = new SMS();
			mData = api.fetchTemplate(params[0].getInt("category_id"), params[0].getInt("page_index"));	
		}catch(Exception ex){
			// A failed run keeps the previous mData, and getMessage() may be null.
			mError=ex.getMessage();
			return TaskResult.FAILED;			
		}

		return TaskResult.OK;
	}

}
