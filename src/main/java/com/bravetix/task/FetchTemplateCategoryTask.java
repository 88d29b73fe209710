/*
 * Loads template categories from SMS.fetchTemplateCategory as JSON and builds two structures. One
 * is a flat list of top-level categories. The other is a map from each category's position in that
 * list to its child categories. Only id and name are copied into each TemplateCategoryInfo. Any
 * JSON error, such as a missing "children" array, fails the whole task.
 */
package com.bravetix.task;

import android.content.Context;

import com.bravetix.api.SMS;
import com.bravetix.entity.TemplateCategoryInfo;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchTemplateCategoryTask extends GenericTask {

	Context mContext = null;
	String mError="";
	ArrayList<TemplateCategoryInfo> mData;
	HashMap<Integer,ArrayList<TemplateCategoryInfo>> mChildrenData;
	
	public FetchTemplateCategoryTask(Context context){
		mContext = context;
	}
	
	public String getErrorMessage(){
		return mError;
	}
		
	public ArrayList<TemplateCategoryInfo> getData(){
		return mData;
	}
	
	public HashMap<Integer,ArrayList<TemplateCategoryInfo>> getChildrenData(){
		return mChildrenData;
	}
	
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		
		try{
			SMS api = new SMS();
			JSONArray data = api.fetchTemplateCategory();
			// New collections are made on each run, so results from earlier runs never mix in.
			mData = new ArrayList<TemplateCategoryInfo>();
			mChildrenData = new HashMap<Integer,ArrayList<TemplateCategoryInfo>>();
			for(int i=0;i<data.length();i++){
				JSONObject item = data.getJSONObject(i);
				TemplateCategoryInfo temp = new TemplateCategoryInfo();
				temp.setId(item.getInt("id"));
				temp.setName(item.getString("name"));
				mData.add(temp);
				// "children" is required on every category; getJSONArray throws if it is absent.
				JSONArray children = item.getJSONArray("children");
				for(int j=0;j<children.length();j++){
					JSONObject childrenItem = children.getJSONObject(j);
					TemplateCategoryInfo info = new TemplateCategoryInfo();
					info.setId(childrenItem.getInt("id"));
					info.setName(childrenItem.getString("name"));
					ArrayList<TemplateCategoryInfo> infos = null;
					// Children are keyed by the loop index i, not by the category id. For example,
					// the second category (i=1) with two children gives {1:[c1,c2]}. A category
					// whose children array is empty gets no key at all.
					if(mChildrenData.containsKey(i)){
						infos = mChildrenData.get(i);
					}else{
						infos = new ArrayList<TemplateCategoryInfo>();
					}
					infos.add(info);
					mChildrenData.put(i, infos);
				}				
			}	
		}catch(Exception ex){
			mError=ex.getMessage();
			return TaskResult.FAILED;			
		}

		return TaskResult.OK;
	}

}
