/*
 * Serializable account record holding an id, login name, password, user type, class name and
 * display name. Its fields are package-private and start at 0 or null. The password is kept
 * exactly as passed to setPassword.
 */
package com.bravetix.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = -3373113900827957038L;
	
	int mId = 0;
	String mUsername;
	String mPassword;
	int mType = 0;
	String mClassName;
	String mName;
	
	public int getId() {
		return mId;
	}
	
	public void setId(int value) {
		mId = value;
	}
	
	public String getUsername(){
		return mUsername;
	}
	
	public void setUsername(String value){
		mUsername = value;
	}
	
	public String getPassword() {
		return mPassword;
	}
	
	public void setPassword(String value){
		mPassword = value;
	}

	public int getType() {
		return mType;
	}
	
	public void setType(int value) {
		mType = value;
	}

	public String getClassName() {
		return mClassName;
	}
	
	public void setClassName(String value) {
		mClassName = value;
	}
	
	public String getName(){
		return mName;
	}
	
	public void setName(String value){
		mName = value;
	}
}
