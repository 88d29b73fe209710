/*
 * Fetches the class or department hierarchy and the members of a unit, and posts new member
 * entries. fetchTree flattens the nested JSON tree into a single list of TreeItemInfo items,
 * recording each node's level and parent id through the recursive parseSubItem. The member-list
 * methods map each array element to an entity stamped with the requested unit id. Fetch methods
 * turn ServerException into AuthFailureException and JSON shape errors into APIException.
 */
package com.bravetix.api;

import com.bravetix.MyApplication;
import com.bravetix.entity.ClassItemInfo;
import com.bravetix.entity.DepartmentItemInfo;
import com.bravetix.entity.TreeItemInfo;
import com.bravetix.exception.APIException;
import com.bravetix.exception.AuthFailureException;
import com.bravetix.exception.HttpException;
import com.bravetix.exception.ParseDataException;
import com.bravetix.exception.ServerException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Basic extends Base {	
	public ArrayList<TreeItemInfo>fetchClassTree() throws AuthFailureException, APIException, HttpException, ParseDataException {
		return fetchTree(1);
	}
	
	public ArrayList<TreeItemInfo>fetchDepartmentTree() throws AuthFailureException, APIException, HttpException, ParseDataException {
		return fetchTree(2);
	}
	
	public ArrayList<TreeItemInfo>fetchTree(int type) throws AuthFailureException, APIException, HttpException, ParseDataException {
		// A current user must be set, because its type is read without a null check.
		int myType = MyApplication.getInstance().getCurrentUser().getType();
		
		String url = "/basic/class/";
		// Users of type 5 get the tree endpoint, and all other types get the plain class endpoint.
		if(myType == 5)
			url = "/basic/class/tree/";
		try {
			JSONArray json = (JSONArray)getRequest(url);
			ArrayList<TreeItemInfo> result = new ArrayList<TreeItemInfo>();
			for(int i=0;i<json.length();i++) {
				JSONObject item = json.getJSONObject(i);
				TreeItemInfo treeItem = new TreeItemInfo();
				treeItem.setId(item.getInt("id"));
				treeItem.setTitle(item.getString("name"));
				// Top-level items are level 0 with parent 0 and are marked as having children
				// whether or not any follow. Each one must carry a children array.
				treeItem.setLevel(0);
				treeItem.setParentId(0);
				treeItem.setHasChild(true);
				result.add(treeItem);
				parseSubItem(result, item.getJSONArray("children"), item.getInt("id"), 1);
			}
			return result;
		} catch (ServerException e) {
			throw new AuthFailureException();
		} catch (JSONException e) {
			throw new APIException();
		}
	}
	
	/**
	 * Appends nodes depth-first in pre-order, so each node directly precedes its descendants and
	 * the list matches a fully expanded tree. For example, A(id 1) containing B(id 2) containing
	 * C(id 3) yields A level 0 parent 0, then B level 1 parent 1, then C level 2 parent 2.
	 */
	private void parseSubItem(ArrayList<TreeItemInfo> list, JSONArray children, int id, int level) throws JSONException {
		for(int i=0;i<children.length();i++) {
			JSONObject item = children.getJSONObject(i);
			TreeItemInfo result = new TreeItemInfo();
			result.setId(item.getInt("id"));
			result.setTitle(item.getString("name"));
			result.setLevel(level);
			result.setParentId(id);
			list.add(result);
			
			// hasChild depends only on the key being present, so an empty children array still
			// marks the node true.
			if(item.has("children")) {
				parseSubItem(list, item.getJSONArray("children"), item.getInt("id"), level+1);
				result.setHasChild(true);
			}else{				
				result.setHasChild(false);
			}
		}
	}
	
	public ArrayList<ClassItemInfo>fetchClassItemList(int classId, int type) throws AuthFailureException, APIException, HttpException, ParseDataException {
		String url = String.format("/basic/class/user/?unit_id=%d&type=%d", classId, type);
		try {
			ArrayList<ClassItemInfo> result = new ArrayList<ClassItemInfo>();
			JSONArray json = (JSONArray)getRequest(url);
			for(int i=0;i<json.length();i++) {
				JSONObject item = json.getJSONObject(i);
				ClassItemInfo info = new ClassItemInfo();
				info.setId(item.getInt("id"));
				info.setName(item.getString("name"));
				// Each element must have phone, stu_name and stu_relation. These fill the mobile
				// number and link fields.
				info.setMobileNumber(item.getString("phone"));				
				info.setLinkName(item.getString("stu_name"));
				info.setLinkRelation(item.getString("stu_relation"));
				// The unit id comes from the argument, not from the response.
				info.setClassId(classId);
				result.add(info);
			}
			return result;
		} catch (ServerException e) {
			throw new AuthFailureException();
		} catch (JSONException e) {
			throw new APIException();
		}
	}
	
	/**
	 * Posts one member entry, and the response data is ignored. A ServerException propagates to
	 * the caller. The body keys (mobile, student_name, student_relation) differ from the keys read
	 * by fetchClassItemList.
	 */
	public void submitClassItem(ClassItemInfo info) throws APIException, HttpException, ServerException {
		try {
			JSONObject parms = new JSONObject();
			parms.put("type", info.getType());
			parms.put("class_id", info.getClassId());
			parms.put("name", info.getName());
			parms.put("gender", info.getGender());
			parms.put("mobile", info.getMobileNumber());
			parms.put("student_name", info.getLinkName());
			parms.put("student_relation", info.getLinkRelation());
			postRequest("/basic/order/add/", parms);
		} catch (JSONException e) {
			throw new APIException();
		}
	}
	
	public ArrayList<DepartmentItemInfo>fetchTeachersByDepartment(int departmentId) throws AuthFailureException, APIException, HttpException, ParseDataException {
		// Uses the same endpoint as fetchClassItemList with the type fixed to 3, and reads only
		// id, name and phone.
		String url = String.format("/basic/class/user/?unit_id=%d&type=3", departmentId);
		try {
			ArrayList<DepartmentItemInfo> result = new ArrayList<DepartmentItemInfo>();
			JSONArray json = (JSONArray)getRequest(url);
			for(int i=0;i<json.length();i++) {
				JSONObject item = json.getJSONObject(i);
				DepartmentItemInfo info = new DepartmentItemInfo();
				info.setId(item.getInt("id"));
				info.setName(item.getString("name"));
				info.setMobileNumber(item.getString("phone"));
				info.setDepartmentId(departmentId);
				result.add(info);
			}
			return result;
		} catch (ServerException e) {
			throw new AuthFailureException();
		} catch (JSONException e) {
			throw new APIException();
		}
	}
}
