/*
 * Wraps the account endpoints: login, profile fetch, verification-code request and password reset.
 * Each method builds a JSON body or path, calls the inherited postRequest or getRequest, and maps
 * the returned data value into entity objects. A response with success false arrives as
 * ServerException. auth and fetchProfile turn it into AuthFailureException, while the other two
 * methods pass it on. Missing or mistyped response fields become APIException.
 */
package com.bravetix.api;

import com.bravetix.entity.ProfileInfo;
import com.bravetix.entity.UserInfo;
import com.bravetix.exception.APIException;
import com.bravetix.exception.AuthFailureException;
import com.bravetix.exception.HttpException;
import com.bravetix.exception.ParseDataException;
import com.bravetix.exception.ServerException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Account extends Base {
	/**
	 * The returned data object must carry integer user_id and type fields. The username in the
	 * result comes from the argument, not from the response. Every ServerException is reported as
	 * AuthFailureException, so callers cannot tell wrong credentials from other server-side
	 * errors.
	 */
	public UserInfo auth(String username, String password)
			throws AuthFailureException, APIException, HttpException,
			ParseDataException {
		String url = "/account/auth/";
		JSONObject params = new JSONObject();
		try {
			params.put("username", username);
			params.put("password", password);
		} catch (JSONException e) {
			// A failure while building the request body is reported as ParseDataException, kept
			// apart from response parsing failures, which become APIException.
			throw new ParseDataException();
		}

		// do the request now
		try {
			// The cast requires the response's data to be a JSON object. A ClassCastException, or
			// a NullPointerException when data is absent, is not translated by the catch blocks
			// below.
			JSONObject json = (JSONObject) postRequest(url, params);
			UserInfo user = new UserInfo();
			user.setId(json.getInt("user_id"));
			user.setUsername(username);
			user.setType(json.getInt("type"));
			return user;
		} catch (ServerException e) {
			throw new AuthFailureException();
		} catch (JSONException e) {
			throw new APIException();
		}
	}

	/**
	 * Takes no argument, because the server identifies the caller through the UserId header that
	 * Base adds for the current user. The expected shape is a name plus schools, where each school
	 * has an id, a name and a children array of classes with id and name.
	 */
	public ProfileInfo fetchProfile() throws AuthFailureException,
			APIException, HttpException, ParseDataException {
		String url = "/account/profile/";
		try {
			ProfileInfo profile = new ProfileInfo();
			JSONObject json = (JSONObject) getRequest(url);
			JSONArray arrSchool = json.getJSONArray("schools");
			ArrayList<ProfileInfo.SchoolInfo> schools = new ArrayList<ProfileInfo.SchoolInfo>();
			for (int i = 0; i < arrSchool.length(); i++) {
				JSONObject itemSchool = arrSchool.getJSONObject(i);
				// SchoolInfo and ClassInfo are inner classes, so each instance is created through
				// the enclosing profile object.
				ProfileInfo.SchoolInfo school = profile.new SchoolInfo();
				school.setId(itemSchool.getInt("id"));
				school.setName(itemSchool.getString("name"));
				ArrayList<ProfileInfo.ClassInfo> classes = new ArrayList<ProfileInfo.ClassInfo>();
				// Every school must have a children array, which may be empty. A missing key
				// throws JSONException, which ends as APIException.
				JSONArray arrClass = itemSchool.getJSONArray("children");
				for (int j = 0; j < arrClass.length(); j++) {
					JSONObject itemClass = arrClass.getJSONObject(j);
					ProfileInfo.ClassInfo _class = profile.new ClassInfo();
					_class.setId(itemClass.getInt("id"));
					_class.setName(itemClass.getString("name"));
					classes.add(_class);
				}
				school.setClasses(classes);
				schools.add(school);
			}
			profile.setSchools(schools);
			profile.setName(json.getString("name"));

			return profile;
		} catch (ServerException e) {
			throw new AuthFailureException();
		} catch (JSONException e) {
			throw new APIException();
		}
	}

	/**
	 * The response body is ignored and only the success flag matters. A ServerException reaches
	 * the caller unchanged, unlike in auth.
	 */
	public void getMobileVCode(String username) throws ParseDataException,
			APIException, ServerException, HttpException, JSONException {
		String url = "/account/vcode/";

		JSONObject params = new JSONObject();
		try {
			params.put("username", username);
		} catch (JSONException e) {
			throw new ParseDataException();
		}

		// do the request now
		postRequest(url, params);
	}

	public String resetPassword(String username, String vcode)
			throws APIException, HttpException, ServerException,
			ParseDataException {
		String url = "/account/reset_password/";
		JSONObject params = new JSONObject();
		try {
			params.put("username", username);
			params.put("vcode", vcode);
		} catch (JSONException e) {
			throw new ParseDataException();
		}

		// do the request now
		try {
			JSONObject json = (JSONObject) postRequest(url, params);
			// postRequest already unwraps the outer data field, so the response must nest a second
			// data object. That is, it must look like
			// {"success":true,"data":{"data":{"newpassword":...}}}.
			return json.getJSONObject("data").getString("newpassword");
		} catch (JSONException e) {
			throw new APIException();
		}
	}
}
