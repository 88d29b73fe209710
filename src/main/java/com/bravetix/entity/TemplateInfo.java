/*
 * A message template with a name and its content, plus how often it was used today, this week,
 * this month and in total.
 */
package com.bravetix.entity;

public class TemplateInfo {
	private int id = 0;
	private String name;
	private String content;
	/**
	 * The use counts start at 0 and are shown by TemplateAdapter in this order.
	 */
	private int dayTotal = 0;
	private int weekTotal = 0;
	private int monthTotal = 0;
	private int total = 0;
	
	public void setId(int value){
		id = value;
	}
	
	public void setName(String value){
		name = value;
	}
	
	public String getName(){
		return name;
	}
	
	public void setContent(String value){
		content = value;
	}
	
	public String getContent(){
		return content;
	}
	
	public void setDayTotal(int value){
		dayTotal = value;
	}
	
	public int getDayTotal(){
		return dayTotal;
	}
	
	public void setWeekTotal(int value){
		weekTotal = value;
	}
	
	public int getWeekTotal(){
		return weekTotal;
	}
	
	public void setMonthTotal(int value){
		monthTotal = value;
	}
	
	public int getMonthTotal(){
		return monthTotal;
	}
	
	public void setTotal(int value){
		total = value;
	}
	
	public int getTotal(){
		return total;
	}
}
