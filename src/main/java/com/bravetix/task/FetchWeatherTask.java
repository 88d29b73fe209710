/*
 * Looks up a city name in a fixed name-to-code table and fetches weather for that code through the
 * app's own System API. The weather comes back as a raw string from getData. The import makes
 * System refer to com.bravetix.api.System here.
 */
package com.bravetix.task;

import android.content.Context;

import com.bravetix.api.System;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

import java.util.HashMap;

public class FetchWeatherTask extends GenericTask {

	Context mContext = null;
	String mError="";
	String mData = null;
	/**
	 * The table is static and shared by every instance. Each constructor call puts the same pairs
	 * again, which leaves the contents unchanged.
	 */
	static HashMap<String,String> mCityCodeMap = new HashMap<String, String>();
	
	public FetchWeatherTask(Context context){
		mContext = context;
		// Keys must match the "city" param exactly, including the trailing character of each name.
		mCityCodeMap.put("郑州市", "101180101");
		mCityCodeMap.put("漯河市", "101181501");
		mCityCodeMap.put("焦作市", "101181101");
		mCityCodeMap.put("新乡市", "101180301");
		mCityCodeMap.put("鹤壁市", "101181201");
		mCityCodeMap.put("商丘市", "101181001");
		mCityCodeMap.put("许昌市", "101180401");
		mCityCodeMap.put("开封市", "101180801");
		mCityCodeMap.put("濮阳市", "101181301");
		mCityCodeMap.put("三门峡市", "101181701");
		mCityCodeMap.put("洛阳市", "101180901");
		mCityCodeMap.put("周口市", "101181401");
		mCityCodeMap.put("驻马店市", "101181601");
		mCityCodeMap.put("信阳市", "101180601");
		mCityCodeMap.put("平顶山市", "101180501");
		mCityCodeMap.put("南阳市", "101180701");
		mCityCodeMap.put("安阳市", "101180201");
		mCityCodeMap.put("济源市", "101181801");		
	}
	
	public String getErrorMessage(){
		return mError;
	}
	
	public String getData(){
		return mData;
	}
	
	@Override
	protected TaskResult _doInBackground(TaskParams... params) {
		
		try{
			System api = new System();
			// A city that is not in the table gives a null cityCode, which is still passed to
			// fetchWeather.
			String cityCode = mCityCodeMap.get(params[0].getString("city"));
			mData = api.fetchWeather(cityCode);

		}catch(Exception ex){
			mError=ex.getMessage();
			return TaskResult.FAILED;
		}

		return TaskResult.OK;
	}
}
