/*
 * Sends SMS messages and pages through the outbox, outbox detail, inbox and template lists. Each
 * list method builds a query URL, casts the returned data to a JSONArray and maps each element to
 * an entity. fetchTemplateCategory instead returns the raw array for the caller to parse. Read
 * methods turn ServerException into AuthFailureException, while submit passes it on.
 */
package com.bravetix.api;

import com.bravetix.entity.InboxItemInfo;
import com.bravetix.entity.MsgInfo;
import com.bravetix.entity.OutboxItemInfo;
import com.bravetix.entity.TemplateInfo;
import com.bravetix.exception.APIException;
import com.bravetix.exception.AuthFailureException;
import com.bravetix.exception.HttpException;
import com.bravetix.exception.ParseDataException;
import com.bravetix.exception.ServerException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMS extends Base {
	/**
	 * A getter that returns null leaves its key out of the body, since JSONObject.put with a null
	 * value removes the mapping. The response data is ignored.
	 */
	public void submit(MsgInfo info) throws APIException, HttpException, ServerException {
		try {
			JSONObject parms = new JSONObject();
			parms.put("content", info.getContent());
			parms.put("schedule_time", info.getScheduleTime());
			parms.put("target_users", info.getTargetUser());
			parms.put("target_classes", info.getTargetClass());
			parms.put("accept_user", info.getAcceptUser());
			parms.put("type", info.getType());
			parms.put("signature", info.getSignature());
			postRequest("/sms/submit/", parms);
		} catch (JSONException e) {
			throw new APIException();
		}
	}
	
	public ArrayList<OutboxItemInfo> fetchOutbox(int pageIndex) throws AuthFailureException, APIException, HttpException, ParseDataException {
		String url = String.format("/sms/outbox/?page=%d", pageIndex);
		try {
			ArrayList<OutboxItemInfo> result = new ArrayList<OutboxItemInfo>();
			// The cast requires the data to be an array. When data is absent, the null fails at
			// json.length() with a NullPointerException that these catch blocks do not translate.
			JSONArray json = (JSONArray) getRequest(url);
			
			for(int i=0;i<json.length();i++){
				JSONObject item = json.getJSONObject(i);
				OutboxItemInfo info = new OutboxItemInfo();
				info.setId(item.getInt("id"));
				info.setContent(item.getString("content"));
				// In outbox items the receiver field fills the To value, and both schedule_time
				// and time are kept as strings.
				info.setTo(item.getString("receiver"));
				info.setScheduleTime(item.getString("schedule_time"));
				info.setTime(item.getString("time"));
				result.add(info);
			}
			
			return result;
		} catch (ServerException e) {
			throw new AuthFailureException();
		} catch (JSONException e) {
			throw new APIException();
		}
	}
	
	public ArrayList<OutboxItemInfo> fetchOutboxDetail(int mainId, int pageIndex) throws AuthFailureException, APIException, HttpException, ParseDataException {
		// Lists the entries under main id mainId, each with a receiver, a status and a time but no
		// content.
		String url = String.format("/sms/outbox/detail/?page=%d&mid=%d", pageIndex, mainId);
		try {
			ArrayList<OutboxItemInfo> result = new ArrayList<OutboxItemInfo>();
			JSONArray json = (JSONArray) getRequest(url);
			
			for(int i=0;i<json.length();i++){
				JSONObject item = json.getJSONObject(i);
				OutboxItemInfo info = new OutboxItemInfo();
				info.setId(item.getInt("id"));
				info.setTo(item.getString("receiver"));
				info.setStatus(item.getString("status"));
				info.setTime(item.getString("time"));
				result.add(info);
			}
			
			return result;
		} catch (ServerException e) {
			throw new AuthFailureException();
		} catch (JSONException e) {
			throw new APIException();
		}
	}
	
	public ArrayList<InboxItemInfo> fetchInbox(int pageIndex) throws AuthFailureException, APIException, HttpException, ParseDataException {
		String url = String.format("/sms/inbox/?page=%d", pageIndex);
		try {
			ArrayList<InboxItemInfo> result = new ArrayList<InboxItemInfo>();
			JSONArray json = (JSONArray) getRequest(url);
			
			for(int i=0;i<json.length();i++){
				JSONObject item = json.getJSONObject(i);
				InboxItemInfo info = new InboxItemInfo();
				info.setId(item.getInt("id"));
				info.setContent(item.getString("content"));
				// The sender value is taken from the response's receiver field.
				info.setFrom(item.getString("receiver"));
				info.setTime(item.getString("time"));
				result.add(info);
			}
			
			return result;
		} catch (ServerException e) {
			throw new AuthFailureException();
		} catch (JSONException e) {
			throw new APIException();
		}
	}
	
	/**
	 * No JSON is parsed here, so only ServerException needs mapping. Data that is not an array
	 * throws ClassCastException instead.
	 */
	public JSONArray fetchTemplateCategory() throws AuthFailureException, APIException, HttpException, ParseDataException {
		String url = "/sms/template/tree/";
		try {
			return (JSONArray) getRequest(url);
		} catch (ServerException e) {
			throw new AuthFailureException();
		}
	}
	
	public ArrayList<TemplateInfo> fetchTemplate(int categoryId, int pageIndex) throws AuthFailureException, APIException, HttpException, ParseDataException {
		String url = String.format("/sms/template/?page=%d", pageIndex);
		// A categoryId of 0 means no type_id filter. For example, categoryId 7 on page 2 gives
		// /sms/template/?page=2&type_id=7.
		if(categoryId != 0)
			url += "&type_id=" + categoryId;
		try {
			ArrayList<TemplateInfo> result = new ArrayList<TemplateInfo>();
			JSONArray json = (JSONArray) getRequest(url);
			
			for(int i=0;i<json.length();i++){
				JSONObject item = json.getJSONObject(i);
				TemplateInfo info = new TemplateInfo();
				info.setId(item.getInt("id"));
				info.setContent(item.getString("content"));
				info.setName(item.getString("name"));
				// The day, week, month and overall counts must all be integers in the response.
				info.setDayTotal(item.getInt("day_total"));
				info.setWeekTotal(item.getInt("week_total"));
				info.setMonthTotal(item.getInt("month_total"));
				info.setTotal(item.getInt("total"));
				result.add(info);
			}
			
			return result;
		} catch (ServerException e) {
			throw new AuthFailureException();
		} catch (JSONException e) {
			throw new APIException();
		}
	}
}
