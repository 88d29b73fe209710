/*
 * Serializable node of a checkable tree, holding an id, title, parent id, depth level, whether it
 * has children, and a checked flag that starts false. No setter checks the parent or level against
 * other nodes.
 */
package com.bravetix.entity;

import java.io.Serializable;

public class TreeItemInfo implements Serializable {
	private static final long serialVersionUID = -3373113900896957038L;
	
	private Integer mId;
	private String mTitle;
	private boolean mHasChild;
	private int mParentId;
	private int mLevel;
	private boolean mChecked = false;
	
	/**
	 * Returns the boxed field, which is null until setId runs; unboxing it before then throws
	 * NullPointerException.
	 */
	public Integer getId(){
		return mId;
	}
	
	public void setId(int value){
		mId = value;
	}
	
	public String getTitle(){
		return mTitle;
	}
	
	public void setTitle(String value){
		mTitle = value;
	}
	
	public boolean getHasChild(){
		return mHasChild;
	}
	
	public void setHasChild(boolean value){
		mHasChild = value;
	}
	
	public int getParentId(){
		return mParentId;
	}
	
	public void setParentId(int value){
		mParentId = value;
	}
	
	public int getLevel(){
		return mLevel;
	}
	
	public void setLevel(int value){
		mLevel = value;
	}
	
	public boolean getChecked(){
		return mChecked;	
	}
	
	public void setChecked(boolean value){
		mChecked = value;
	}

}
