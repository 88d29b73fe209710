/*
 * A bag of named task arguments, read back by key through typed getters.
 */
package com.bravetix.task.framework;

import java.util.HashMap;

public class TaskParams {

	private HashMap<String, Object> mParams = new HashMap<String, Object>();

	public void put(String key, Object value) {
		mParams.put(key, value);
	}

	public Object get(String key) {
		return mParams.get(key);
	}

	public String getString(String key) {
		// A value that is not a String throws ClassCastException here.
		return (String) mParams.get(key);
	}

	public int getInt(String key) {
		// Unboxing makes a missing key throw NullPointerException, and a non-Integer value throws
		// ClassCastException.
		return (Integer) mParams.get(key);
	}
}
