/*
 * A template category or subcategory: an id and a display name.
 */
package com.bravetix.entity;

public class TemplateCategoryInfo {
	private int id = 0;
	private String name;
	
	public void setId(int value){
		id = value;
	}
	
	public int getId(){
		return id;
	}
	
	public void setName(String value){
		name = value;
	}
	
	public String getName(){
		return name;
	}
}
