/*
 * Serializable value holder for one department member, with an id, department id, name, mobile
 * number and a checked flag. The flag starts false and, like the other fields, changes only
 * through its setter or through direct access by code in this package.
 */
package com.bravetix.entity;

import java.io.Serializable;

public class DepartmentItemInfo implements Serializable {
	private static final long serialVersionUID = -3373156900826357038L;

	int mId = 0;
	int mDepartmentId = 0;
	String mName;
	String mMobileNumber;
	boolean mChecked = false;
	
	public int getId() {
		return mId;
	}
	
	public void setId(int value) {
		mId = value;
	}
	
	public int getDepartmentId(){
		return mDepartmentId;
	}
	
	public void setDepartmentId(int value) {
		mDepartmentId = value;
	}
	
	public String getName(){
		return mName;
	}
	
	public void setName(String value){
		mName = value;
	}
	
	public String getMobileNumber(){
		return mMobileNumber;
	}
	
	public void setMobileNumber(String value){
		mMobileNumber = value;
	}
	
	public boolean getChecked(){
		return mChecked;
	}
	
	public void setChecked(boolean value){
		mChecked = value;
	}
}
