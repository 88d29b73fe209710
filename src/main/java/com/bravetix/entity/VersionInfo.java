/*
 * An app release as the version check reports it: the version string, a title, the notes and
 * whether the update is forced.
 */
package com.bravetix.entity;

public class VersionInfo {
	private String version;
	private String title;
	private String content;
	/**
	 * This remains false unless setIsForce is called.
	 */
	private boolean isForce = false;
	
	public void setVersion(String value){
		version = value;
	}
	
	public String getVersion(){
		return version;
	}
	
	public void setTitle(String value){
		title = value;
	}
	
	public String getTitle(){
		return title;
	}
	
	public void setContent(String value){
		content = value;
	}
	
	public String getContent(){
		return content;
	}
	
	public void setIsForce(boolean value){
		isForce = value;
	}
}
