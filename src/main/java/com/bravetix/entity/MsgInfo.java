/*
 * Serializable outgoing message made of a type, content, target user, target class, accepting
 * user, schedule time and signature. The string fields start as empty strings rather than null, so
 * the getters return "" until a setter stores something else.
 */
package com.bravetix.entity;

import java.io.Serializable;

public class MsgInfo implements Serializable{

	private static final long serialVersionUID = -1L;
	
	/**
	 * These codes are public static and not final, so any code can reassign them; the type field's
	 * default of 0 matches none of them.
	 */
	public static int TARGET_TYPE_STUDENT = 1;
	public static int TARGET_TYPE_GUARDIAN = 2;
	public static int TARGET_TYPE_TEACHER = 3;
	
	private int type = 0;
	private String content = "";
	private String targetUser = "";
	private String targetClass = "";
	private String acceptUser = "";
	private String scheduleTime = "";
	private String signature = "";
	
	public int getType(){
		return type;
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	public String getContent(){
		return content;
	}
	
	public void setContent(String value){
		content = value;
	}
	
	public String getTargetUser(){
		return targetUser;
	}
	
	public void setTargetUser(String value){
		targetUser = value;
	}
	
	public String getTargetClass(){
		return targetClass;
	}
	
	public void setTargetClass(String value){
		targetClass = value;
	}
	
	public String getAcceptUser(){
		return acceptUser;
	}
	
	public void setAcceptUser(String value){
		acceptUser = value;
	}
	
	public String getScheduleTime(){
		return scheduleTime;
	}
	
	public void setScheduleTime(String value){
		scheduleTime = value;
	}
	
	public String getSignature(){
		return signature;
	}
	
	public void setSignature(String value){
		signature = value;
	}
}
