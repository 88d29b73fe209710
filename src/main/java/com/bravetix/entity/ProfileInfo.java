/*
 * The logged-in user's profile: a name and the schools the user belongs to, each school with its
 * classes. MainActivity walks schools, then classes, to build the profile text.
 */
package com.bravetix.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileInfo implements Serializable {
	private static final long serialVersionUID = -3373113900827957040L;

	String mName;
	/**
	 * This stays null until setSchools, and MainActivity iterates it without a check.
	 */
	ArrayList<SchoolInfo> mSchools;

	public String getName(){
		return mName;
	}

	public void setName(String value){
		mName = value;
	}

	public ArrayList<SchoolInfo> getSchools(){
		return mSchools;
	}

	public void setSchools(ArrayList<SchoolInfo> value){
		mSchools = value;
	}

	/**
	 * SchoolInfo and ClassInfo are inner, not static, classes, so each instance needs an enclosing
	 * ProfileInfo. When serialized, that ProfileInfo is written along with it.
	 */
	public class SchoolInfo implements Serializable {
		private static final long serialVersionUID = -3373113900827957041L;

		/**
		 * The id can be set but is not read by any method shown here.
		 */
		int mId = 0;
		String mName;
		ArrayList<ClassInfo> mClasses;

		public void setId(int value){
			mId = value;
		}

		public String getName(){
			return mName;
		}

		public void setName(String value){
			mName = value;
		}

		public ArrayList<ClassInfo> getClasses(){
			return mClasses;
		}

		public void setClasses(ArrayList<ClassInfo> value){
			mClasses = value;
		}
	}

	public class ClassInfo implements Serializable {
		private static final long serialVersionUID = -3373113900827957042L;

		int mId = 0;
		String mName;

		public void setId(int value){
			mId = value;
		}

		public String getName(){
			return mName;
		}

		public void setName(String value){
			mName = value;
		}
	}
}
