/*
 * Provides the shared HTTP plumbing for the API classes. getRequest and postRequest each open a
 * fresh DefaultHttpClient against MyApplication.SERVICE_HOST plus a path. They send a fixed
 * User-Agent and, when a current user exists, a UserId header, then read the body through
 * retrieveInputStream. A 200 body must be a JSON envelope with a boolean success field: false
 * raises ServerException carrying the errors string, and true returns the data value, or null when
 * it is absent. Transport failures and non-200 statuses become HttpException. The cache helpers
 * read and write UTF-8 text files by path.
 */
package com.bravetix.api;

import android.util.Log;

import com.bravetix.MyApplication;
import com.bravetix.entity.UserInfo;
import com.bravetix.exception.APIException;
import com.bravetix.exception.HttpException;
import com.bravetix.exception.ReadCacheException;
import com.bravetix.exception.ServerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Base {
	protected static final String TAG = "Cole API";
	private static final String USER_AGENT = "Android/1.0.0";

	/**
	 * Every exception thrown while setting headers or executing, not only I/O errors, is logged.
	 * The request is then aborted and the exception is mapped to HttpException.
	 */
	protected Object getRequest(String location) throws HttpException, ServerException, APIException {
		DefaultHttpClient    client = new DefaultHttpClient(); 	  //取得HttpClient 
		HttpGet get=new HttpGet(MyApplication.SERVICE_HOST + location);
		
		Log.d(TAG, "do the getRequest,url=" + MyApplication.SERVICE_HOST + location);
		
		HttpResponse      resp;
		try {
			get.setHeader("User-Agent", USER_AGENT);
			UserInfo user = MyApplication.getInstance().getCurrentUser();
			// GET sends the header for any non-null user, even one with id 0, whereas postRequest
			// also requires an id greater than 0.
			if(user != null) {
				get.setHeader("UserId", String.valueOf(user.getId()));
			}
			resp = client.execute(get);
		}catch(Exception e) {
			Log.e(TAG, e.getMessage());
			get.abort();
			throw new HttpException();
		}
		
		if (resp.getStatusLine().getStatusCode()==200)  { //访问成功，正常响应(服务端无异常)
			Object result = null;
			String jsonString = retrieveInputStream(resp.getEntity());  
			
			try {
				JSONObject json = new JSONObject(jsonString);
				// getBoolean throws JSONException when success is missing or not a boolean, which
				// ends as APIException. For example, {"success":false,"errors":"x"} becomes
				// ServerException("x").
				if(!json.getBoolean("success")) {
					String errors = json.getString("errors");
					throw new ServerException(errors);
				}
				// The data value is returned as parsed, whether object, array or primitive.
				// Callers cast it to the type they expect.
				if(json.has("data"))
					result = json.get("data");
			} catch (JSONException e) {
				throw new APIException();
			}
			
			return result;
		}else{                         
			throw new HttpException();
		}
	}
	
	/**
	 * The body is sent as UTF-8 JSON. ClientProtocolException is a subclass of IOException, so it
	 * must be caught first; it maps to APIException, and other I/O errors map to HttpException.
	 * Unlike getRequest, runtime exceptions during setup are not caught here.
	 */
	protected Object postRequest(String location, JSONObject data) throws HttpException, ServerException,
			APIException, JSONException {
		HttpClient client = new DefaultHttpClient();	//取得HttpClient 
		HttpPost post = new HttpPost(MyApplication.SERVICE_HOST + location);
		Log.d(TAG, "do the postRequest,url=" + MyApplication.SERVICE_HOST + location);
		HttpResponse resp;
		try {
			post.setHeader("Content-Type", "application/json");
			post.setHeader("User-Agent", USER_AGENT);
			UserInfo user = MyApplication.getInstance().getCurrentUser();
			if(user != null && user.getId()>0) {
				post.setHeader("UserId", String.valueOf(user.getId()));
			}
			
			// append data to post
			if (data != null) {
				StringEntity e = new StringEntity(data.toString(), "UTF-8");
				post.setEntity(e);
			}

			resp = client.execute(post);
		} catch (ClientProtocolException e) {
			throw new APIException();
		} catch (IOException e) {
			throw new HttpException();
		}

		if (resp.getStatusLine().getStatusCode() == 200) { // 访问成功，正常响应(服务端无异常)
			Object result = null;
			String jsonString = retrieveInputStream(resp.getEntity());
			
			try {
				JSONObject json = new JSONObject(jsonString);
				if (!json.getBoolean("success")) {
					String errors = json.getString("errors");
					throw new ServerException(errors);
				}
				if(json.has("data"))
					result = json.get("data");
			} catch (JSONException e) {
				throw new APIException();
			}
			return result;
		} else {
			throw new HttpException();
		}
	}

	protected String uploadFile(String location, File file, String serverPath) throws HttpException {
		return "pass";
	}

	/**
	 * Decodes the whole entity as UTF-8 text. Read errors are logged rather than thrown, and
	 * whatever was read so far is returned. A partial or empty string then fails JSON parsing in
	 * the caller and surfaces as APIException.
	 */
	protected String retrieveInputStream(HttpEntity httpEntity) {  
        // 获取响应数据的长度  
        httpEntity.getContentLength();  
        StringBuffer stringBuffer = new StringBuffer();
        try {
        	// 将HttpEntity内容转换成输入流 
        	InputStreamReader inputStreamReader = new InputStreamReader(    
        			httpEntity.getContent(), "UTF-8"); 
        	char buffer[] = new char[1024];
        	int count;  
    		// Reads in chunks until read returns -1 at end of stream.
    		while((count = inputStreamReader.read(buffer, 0, 1023)) > 0){
    			stringBuffer.append(buffer,0,count);  
    		}
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.getMessage());
		} catch (IllegalStateException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
        
        return stringBuffer.toString();
    } 
	
	
	protected String readFromCache(String filename) throws ReadCacheException {
		String retVal = "";
		FileInputStream fin = null;
    	try{
    		fin = new FileInputStream(filename);
		    int length = fin.available();
	 
		    // The buffer is sized from available() and filled by a single read call, then decoded
		    // as UTF-8.
		    byte [] buffer = new byte[length];
		    fin.read(buffer);     
		  
		    retVal = EncodingUtils.getString(buffer, "UTF-8"); 
    	}catch(FileNotFoundException e) {
    		// a missing cache file yields an empty string
    	}catch(Exception e){   
    		throw new ReadCacheException();
    	}finally{
    		// The stream is closed on every path, and a failure while closing is ignored so that
    		// it cannot replace the result or the thrown ReadCacheException.
    		try {
    			if (fin != null)
    				fin.close();
    		} catch (IOException e) { }
    	}
    	return retVal;
	}
	
	/**
	 * Replaces the file's contents, because FileOutputStream without append truncates the file.
	 * I/O failures are only printed, so the caller cannot tell that a write failed.
	 */
	protected void writeToCache(String filename, String content) {
		File file = new File(filename);
		try {
			OutputStream outstream = new FileOutputStream(file);  
			OutputStreamWriter out = new OutputStreamWriter(outstream,"UTF-8");
			out.write(content);
			// Closing the writer flushes its buffered characters to the file.
			out.close();
        } catch (IOException e) {    
            e.printStackTrace(); 
        }    
	}
}
