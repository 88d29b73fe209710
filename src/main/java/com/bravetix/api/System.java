/*
 * Submits feedback, reads the latest app version through Base's envelope handling, and queries two
 * other endpoints directly. fetchWeather and fetchExpirDate each build their own client and GET
 * without the User-Agent and UserId headers. They parse the raw body with no success or data
 * envelope. Within this package the simple name System refers to this class rather than
 * java.lang.System.
 */
package com.bravetix.api;

import com.bravetix.MyApplication;
import com.bravetix.entity.ExpireInfo;
import com.bravetix.entity.FeedbackInfo;
import com.bravetix.entity.VersionInfo;
import com.bravetix.exception.APIException;
import com.bravetix.exception.AuthFailureException;
import com.bravetix.exception.HttpException;
import com.bravetix.exception.ServerException;

import java.io.IOException;
import java.text.SimpleDateFormat;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class System extends Base {
	/**
	 * The user id travels in the body as well as in the UserId header. A ServerException from the
	 * server propagates unchanged.
	 */
	public void submitFeedback(FeedbackInfo info) throws APIException, HttpException, ServerException {
		try {
			JSONObject parms = new JSONObject();
			parms.put("type", info.getType());
			parms.put("content", info.getContent());
			parms.put("user_id", info.getUser_id());
			postRequest("/system/feedback/", parms);
		} catch (JSONException e) {
			throw new APIException();
		}
	}
	
	/**
	 * The data object must hold last_version, content and title strings and a boolean must field.
	 * A ServerException passes through unchanged.
	 */
	public VersionInfo fetchLastVersion() throws APIException, HttpException, ServerException, AuthFailureException {
		String url = "/system/version/";
		try {
			VersionInfo info = new VersionInfo();
			JSONObject data = (JSONObject)getRequest(url);
			info.setVersion(data.getString("last_version"));
			info.setContent(data.getString("content"));
			info.setTitle(data.getString("title"));
			info.setIsForce(data.getBoolean("must"));
			return info;
		} catch (JSONException e) {
			throw new APIException();
		}
	}
	
	public String fetchWeather(String code) throws APIException, HttpException, ServerException, AuthFailureException {
		// The code is inserted into the path as given, so a code X requests WEATHER_HOST followed
		// by /data/X.html.
		String url = String.format("%s/data/%s.html", MyApplication.WEATHER_HOST, code);
		HttpClient client = new DefaultHttpClient();	//取得HttpClient 
		HttpGet get=new HttpGet(url);
		HttpResponse resp;
		try {
			resp = client.execute(get);
		} catch (IOException e) {
			throw new HttpException();
		}
		if(resp.getStatusLine().getStatusCode() != 200) {
			throw new ServerException("服务器端异常");
		}
		
		String jsonString = retrieveInputStream(resp.getEntity());
		
		String s = "";
		try {
			JSONObject data = new JSONObject(jsonString);
			data = data.getJSONObject("weatherinfo");
			// Produces two lines: city and weather1 separated by a comma, then wind1 and temp1.
			// All four fields must be present under weatherinfo.
			s = String.format("%s,%s\n%s,%s", data.getString("city"), 
					data.getString("weather1"), data.getString("wind1"), data.getString("temp1"));
		} catch (JSONException e) {
			throw new APIException();
		}
		return s;
	}
	
	public ExpireInfo fetchExpirDate() throws APIException, HttpException, ServerException, AuthFailureException {
		String url = String.format("");
		HttpClient client = new DefaultHttpClient();	//取得HttpClient 
		HttpGet get=new HttpGet(url);
		HttpResponse resp;
		try {
			resp = client.execute(get);
		} catch (IOException e) {
			throw new HttpException();
		}
		// Any status other than 200 becomes ServerException, while I/O failures become
		// HttpException.
		if(resp.getStatusLine().getStatusCode() != 200) {
			throw new ServerException("服务器端异常");
		}
		
		String jsonString = retrieveInputStream(resp.getEntity());
		
		try {
			JSONObject data = new JSONObject(jsonString);
			
			ExpireInfo result = new ExpireInfo();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// The date must be in yyyy-MM-dd form. Because the catch covers Exception, a
			// ParseException, a missing field or malformed JSON all become APIException.
			result.setDate(format.parse(data.getString("date")));
			result.setMsg(data.getString("msg"));
			
			return result;
		} catch (Exception e) {
			throw new APIException();
		}
	}
}
