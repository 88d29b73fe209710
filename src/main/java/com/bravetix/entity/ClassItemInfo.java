/*
 * Serializable value holder for one class-list entry, pairing a person's id, type, gender and
 * class id with a name, mobile number and linked contact details. Numeric fields start at 0 and
 * strings at null until set, and no setter checks its input.
 */
package com.bravetix.entity;

import java.io.Serializable;

public class ClassItemInfo implements Serializable{
	
	private static final long serialVersionUID = -3373156900826357038L;
	
	/**
	 * Package-private, so other classes in this package can read and write these fields directly,
	 * without the accessors.
	 */
	int mId = 0;
	int mType = 0;
	int mGender = 0;
	int mClassId = 0;
	String mName;
	String mMobileNumber;
	String mLinkRelation;
	String mLinkName;
	
	public int getId(){
		return mId;
	}
	
	public void setId(int value){
		mId = value;
	}

	public int getType(){
		return mType;
	}
	
	public void setType(int value){
		mType = value;
	}
	
	public int getGender() {
		return mGender;
	}
	
	public void setGender(int value) {
		mGender = value;
	}
	
	public int getClassId(){
		return mClassId;
	}
	
	public void setClassId(int value){
		mClassId = value;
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
	
	public String getLinkRelation(){
		return mLinkRelation;
	}
	
	public void setLinkRelation(String value){
		mLinkRelation = value;
	}
	
	public String getLinkName(){
		return mLinkName;
	}
	
	public void setLinkName(String value){
		mLinkName = value;
	}

}
