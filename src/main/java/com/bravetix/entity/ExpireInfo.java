/*
 * Serializable pair of an expiry date and the message that goes with it; both stay null until set.
 */
package com.bravetix.entity;

import java.io.Serializable;
import java.util.Date;

public class ExpireInfo implements Serializable{

	private static final long serialVersionUID = -3373112900827957038L;
	
	private Date date;
	private String msg;
	
	public Date getDate(){
		return date;
	}
	
	public void setDate(Date value){
		date = value;
	}
	
	public String getMsg(){
		return msg;
	}
	
	public void setMsg(String value){
		msg = value;
	}

}
