/*
 * A serializable feedback message: its type, its text and the sender's user id.
 */
package com.bravetix.entity;

import java.io.Serializable;

public class FeedbackInfo implements Serializable {

	/**
	 * A fixed id keeps serialized forms compatible when the class gains members.
	 */
	private static final long serialVersionUID = -3373112900827957039L;
	
	/**
	 * Until set, type and user_id are 0 and content is empty.
	 */
	private int type = 0;
	private String content = "";
	private int user_id = 0;
	
	public int getType(){
		return type;
	}
	
	public void setType(int value){
		type = value;
	}
	
	public String getContent(){
		return content;
	}
	
	public void setContent(String value){
		content = value;
	}
	
	public int getUser_id(){
		return user_id;
	}
	
	public void setUser_id(int value){
		user_id = value;
	}
}
