/*
 * Plain holder for one received message: its id, content, sender and time, each stored as given.
 * Unlike most entities here, it is not Serializable.
 */
package com.bravetix.entity;

public class InboxItemInfo {
	private int id = 0;
	private String content;
	private String from;
	private String time;
	
	public void setId(int value){
		id = value;
	}
	
	public int getId(){
		return id;
	}
	
	public void setContent(String value){
		content = value;
	}
	
	public String getContent(){
		return content;
	}
	
	public void setFrom(String value){
		from = value;
	}
	
	public String getFrom(){
		return from;
	}
	
	public void setTime(String value){
		time = value;
	}
	
	public String getTime(){
		return time;
	}
}
