/*
 * Plain holder for one sent message: an id plus content, scheduled time, recipient, send time and
 * status, all kept as strings. It is not Serializable, and its strings stay null until set.
 */
package com.bravetix.entity;

public class OutboxItemInfo {
	private int id = 0;
	private String content;
	private String scheduleTime;
	private String to;
	private String time;
	private String status;
	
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
	
	public void setScheduleTime(String value){
		scheduleTime = value;
	}
	
	public String getScheduleTime(){
		return scheduleTime;
	}
	
	public void setTo(String value){
		to = value;
	}
	
	public String getTo(){
		return to;
	}
	
	public void setTime(String value){
		time = value;
	}
	
	public String getTime(){
		return time;
	}
	
	public void setStatus(String value){
		status = value;
	}
	
	public String getStatus(){
		return status;
	}
}
