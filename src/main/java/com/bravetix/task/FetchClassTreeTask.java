/*
 * Loads a tree from Basic.fetchTree(0) on a background task and splits it for the caller. Items
 * that report children form the top-level list, and leaf items are grouped by their parent id.
 * After _doInBackground returns OK, the caller reads getData and getChildrenData. On FAILED,
 * getErrorMessage holds the exception's message.
 */
package com.bravetix.task;

import android.content.Context;

import com.bravetix.api.Basic;
import com.bravetix.entity.TreeItemInfo;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

import java.util.ArrayList;
import java.util.HashMap;

public class FetchClassTreeTask extends GenericTask {

	Context mContext = null;
	String mError="";
	private ArrayList<TreeItemInfo> mData;
	private HashMap<Integer,ArrayList<TreeItemInfo>> mChildrenData;
	
	public FetchClassTreeTask(Context context){
		mContext = context;
	}
	
	public String getErrorMessage(){
		return mError;
	}
		
	public ArrayList<TreeItemInfo> getData(){
		return mData;
	}
	
	public HashMap<Integer,ArrayList<TreeItemInfo>> getChildrenData(){
		return mChildrenData;
	}
	
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		
		try{
			Basic api = new Basic();
			// New collections are made on each run, so running the task again does not add to an
			// earlier result.
			mData = new ArrayList<TreeItemInfo>();
			mChildrenData = new HashMap<Integer,ArrayList<TreeItemInfo>>();
			ArrayList<TreeItemInfo> tree = api.fetchTree(0);
			for(int i=0;i<tree.size();i++){
				TreeItemInfo item = tree.get(i);
				// For example, A (has children), then B and C (leaves with parentId 5) give
				// mData=[A] and mChildrenData={5:[B,C]}.
				if(item.getHasChild()){
					mData.add(item);
				}else{
					int parentId = item.getParentId();
					ArrayList<TreeItemInfo> items = null;
					if(mChildrenData.containsKey(parentId)){
						items = mChildrenData.get(parentId);
					}else{
						items = new ArrayList<TreeItemInfo>();
					}
					items.add(item);
					// Putting the list back is needed only when it was just created; for a list
					// already in the map it replaces the same list.
					mChildrenData.put(parentId, items);
				}				
			}				
		}catch(Exception ex){
			mError=ex.getMessage();
			return TaskResult.FAILED;			
		}

		return TaskResult.OK;
	}

}
