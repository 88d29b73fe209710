/*
 * Stand-in for the app's backend (MyApplication.SERVICE_HOST) and its weather service
 * (MyApplication.WEATHER_HOST), neither of which can be had here: a small HTTP server on
 * 127.0.0.1 that answers every call the app makes, from stubs/server/data.json and the requests
 * it gets. Its state lives in memory, in `data`, and changes with the requests.
 */
package com.bravetix.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {
	public static final File DIR = new File("stubs/server");
	private static final int PAGE_SIZE = 20;	// MyApplication.DATA_PAGE_SIZE
	private static final long DAY = 24 * 3600 * 1000L;

	/** The state: data.json as loaded, changed by the requests. */
	public final JSONObject data;
	private final HttpServer mServer;
	private final SecureRandom mRandom = new SecureRandom();
	private int mNextId = 10000;
	/** Sends answers in chunks, without a length, as many servers do. */
	public boolean chunked = false;

	/** Loads data.json and starts serving on a free loopback port. */
	public Backend() throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), "UTF-8"));
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** What SERVICE_HOST and WEATHER_HOST are set to. */
	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** A refusal that the app shows: success false with its message. */
	private static class Refused extends Exception {
		private static final long serialVersionUID = 1L;

		Refused(String message) {
			super(message);
		}
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		byte[] answer;
		try {
			if (path.equals("/system/download/")) {
				answer = Files.readAllBytes(new File(DIR, "update.apk").toPath());
			} else if (path.startsWith("/data/")) {
				String code = path.substring("/data/".length()).replace(".html", "");
				JSONObject weather = data.getJSONObject("weather").optJSONObject(code);
				status = weather == null ? 404 : 200;
				answer = (weather == null ? "" : new JSONObject().put("weatherinfo", weather).toString()).getBytes("UTF-8");
			} else {
				JSONObject json = new JSONObject();
				try {
					json.put("success", true).put("errors", "").put("data", answer(path, query(exchange), body(exchange), exchange));
				} catch (Refused e) {
					json.put("success", false).put("errors", e.getMessage());
				}
				answer = json.toString().getBytes("UTF-8");
			}
		} catch (UnsupportedOperationException e) {
			status = 404;
			answer = new byte[0];
		} catch (Exception e) {
			status = 500;
			answer = String.valueOf(e).getBytes("UTF-8");
		}
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : chunked ? 0 : answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	private Object answer(String path, Map<String, String> query, JSONObject body, HttpExchange exchange)
			throws Refused, JSONException, ParseException {
		switch (path) {
		case "/account/auth/": {
			JSONObject account = account(body.optString("username"));
			if (account == null || !account.getString("password").equals(body.optString("password")))
				throw new Refused("用户名或密码错误");
			return new JSONObject().put("user_id", account.getInt("id")).put("type", account.getInt("type"));
		}
		case "/account/vcode/": {
			String username = body.optString("username");
			if (account(username) == null)
				throw new Refused("用户不存在");
			String code = String.format("%06d", mRandom.nextInt(1000000));
			data.getJSONObject("vcodes").put(username, code);
			// stands in for the SMS to the user's phone
			System.out.println("[backend] check code for " + username + ": " + code);
			return null;
		}
		case "/account/reset_password/": {
			String username = body.optString("username");
			JSONObject vcodes = data.getJSONObject("vcodes");
			if (!vcodes.has(username) || !vcodes.getString(username).equals(body.optString("vcode")))
				throw new Refused("验证码错误");
			vcodes.remove(username);
			String password = String.format("%06d", mRandom.nextInt(1000000));
			account(username).put("password", password);
			return new JSONObject().put("data", new JSONObject().put("newpassword", password));
		}
		default:
			break;
		}

		JSONObject user = null;
		String userId = exchange.getRequestHeaders().getFirst("UserId");
		for (JSONObject account : list(data.getJSONArray("accounts"))) {
			if (String.valueOf(account.getInt("id")).equals(userId))
				user = account;
		}
		if (user == null)
			throw new Refused("请先登录");
		JSONObject school = data.getJSONObject("school");
		List<Integer> classes = ints(user.getJSONArray("classes"));

		switch (path) {
		case "/account/profile/": {
			JSONArray children = new JSONArray();
			for (int id : classes) {
				children.put(new JSONObject().put("id", id).put("name", unit(school, id).getString("name")));
			}
			JSONObject mySchool = new JSONObject().put("id", school.getInt("id")).put("name", school.getString("name"));
			return new JSONObject().put("name", user.getString("name"))
					.put("schools", new JSONArray().put(mySchool.put("children", children)));
		}
		case "/basic/class/tree/":
			return school.getJSONArray("children");
		case "/basic/class/": {
			JSONArray grades = new JSONArray();
			for (JSONObject grade : list(school.getJSONArray("children"))) {
				JSONArray mine = mine(grade.getJSONArray("children"), classes);
				if (mine.length() > 0)
					grades.put(new JSONObject(grade.toString()).put("children", mine));
			}
			return grades;
		}
		case "/basic/class/user/":
			return new JSONArray(members(Integer.parseInt(query.get("unit_id")), Integer.parseInt(query.get("type"))));
		case "/basic/order/add/": {
			int unit = body.getInt("class_id");
			if (unit(school, unit) == null)
				throw new Refused("班级不存在");
			if (body.optString("name").length() == 0 || body.optString("mobile").length() == 0)
				throw new Refused("姓名和手机号不能为空");
			int gender = body.optInt("gender");
			if (gender != 1 && gender != 2)
				throw new Refused("性别错误");
			data.getJSONArray("members").put(new JSONObject().put("id", mNextId++).put("unit", unit)
					.put("type", body.getInt("type")).put("name", body.getString("name")).put("gender", gender)
					.put("phone", body.getString("mobile")).put("stu_name", body.optString("student_name"))
					.put("stu_relation", body.optString("student_relation")));
			return null;
		}
		case "/sms/submit/":
			return submit(user, body);
		case "/sms/outbox/": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject msg : list(data.getJSONArray("outbox"))) {
				if (msg.getInt("user") == user.getInt("id"))
					rows.add(0, msg);
			}
			return page(rows, query);
		}
		case "/sms/outbox/detail/": {
			for (JSONObject msg : list(data.getJSONArray("outbox"))) {
				if (msg.getInt("user") == user.getInt("id") && String.valueOf(msg.getInt("id")).equals(query.get("mid"))) {
					String schedule = msg.getString("schedule_time");
					boolean waiting = schedule.length() > 0
							&& new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(schedule).after(new Date());
					List<JSONObject> rows = list(msg.getJSONArray("receivers"));
					for (JSONObject row : rows) {
						row.put("status", waiting ? "等待发送" : "已发送").put("time", waiting ? schedule : msg.getString("time"));
					}
					return page(rows, query);
				}
			}
			throw new Refused("短信不存在");
		}
		case "/sms/inbox/": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject msg : list(data.getJSONArray("inbox"))) {
				if (msg.getInt("user") == user.getInt("id"))
					rows.add(0, new JSONObject().put("id", msg.getInt("id")).put("content", msg.getString("content"))
							.put("receiver", msg.getString("sender")).put("time", msg.getString("time")));
			}
			return page(rows, query);
		}
		case "/sms/template/tree/":
			return data.getJSONArray("template_categories");
		case "/sms/template/":
			return templates(query);
		case "/system/feedback/":
			data.getJSONArray("feedback").put(new JSONObject(body.toString()).put("time", now()));
			return null;
		case "/system/version/":
			return data.getJSONObject("version");
		default:
			throw new UnsupportedOperationException(path);
		}
	}

	/**
	 * Records a message in the user's outbox. Its receivers are the members picked one by one in
	 * target_users ("classId$mobile,mobile|...") and every member of the message's type in
	 * target_classes ("id,id").
	 */
	private Object submit(JSONObject user, JSONObject body) throws Refused, JSONException {
		List<JSONObject> receivers = new ArrayList<JSONObject>();
		for (String group : body.optString("target_users").split("\\|")) {
			String[] parts = group.split("\\$");
			if (parts.length < 2)
				continue;
			for (String mobile : parts[1].split(",")) {
				String name = mobile;
				for (JSONObject member : members(Integer.parseInt(parts[0]), body.getInt("type"))) {
					if (member.getString("phone").equals(mobile))
						name = member.getString("name") + "(" + mobile + ")";
				}
				receivers.add(new JSONObject().put("receiver", name));
			}
		}
		List<String> classNames = new ArrayList<String>();
		for (String id : body.optString("target_classes").split(",")) {
			if (id.length() == 0)
				continue;
			JSONObject unit = unit(data.getJSONObject("school"), Integer.parseInt(id));
			classNames.add(unit == null ? id : unit.getString("name"));
			for (JSONObject member : members(Integer.parseInt(id), body.getInt("type"))) {
				receivers.add(new JSONObject().put("receiver", member.getString("name") + "(" + member.getString("phone") + ")"));
			}
		}
		if (receivers.isEmpty())
			throw new Refused("没有收件人");
		if (body.optString("content").trim().length() == 0)
			throw new Refused("短信内容不能为空");
		for (JSONObject receiver : receivers) {
			receiver.put("id", mNextId++);
		}
		String content = body.getString("content");
		if (body.optString("signature").length() > 0)
			content += " " + body.getString("signature");
		String accept = body.optString("accept_user");
		data.getJSONArray("outbox").put(new JSONObject().put("id", mNextId++).put("user", user.getInt("id"))
				.put("content", content).put("type", body.getInt("type"))
				.put("receiver", accept.length() > 0 ? accept : String.join(",", classNames))
				.put("schedule_time", body.optString("schedule_time")).put("time", now())
				.put("receivers", new JSONArray(receivers)));
		return null;
	}

	/**
	 * Templates of a category and its subcategories (all without type_id), newest first, each with
	 * how often a message began with it today, in the last 7 days, this month and in all.
	 */
	private Object templates(Map<String, String> query) throws JSONException, ParseException {
		List<Integer> types = new ArrayList<Integer>();
		if (query.containsKey("type_id")) {
			int typeId = Integer.parseInt(query.get("type_id"));
			types.add(typeId);
			for (JSONObject category : list(data.getJSONArray("template_categories"))) {
				if (category.getInt("id") == typeId) {
					for (JSONObject child : list(category.getJSONArray("children"))) {
						types.add(child.getInt("id"));
					}
				}
			}
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String today = now().substring(0, 10);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject template : list(data.getJSONArray("templates"))) {
			if (!types.isEmpty() && !types.contains(template.getInt("type")))
				continue;
			int day = 0, week = 0, month = 0, total = 0;
			for (JSONObject msg : list(data.getJSONArray("outbox"))) {
				if (!msg.getString("content").startsWith(template.getString("content")))
					continue;
				String time = msg.getString("time");
				total++;
				day += time.startsWith(today) ? 1 : 0;
				month += time.startsWith(today.substring(0, 7)) ? 1 : 0;
				week += new Date().getTime() - format.parse(time).getTime() < 7 * DAY ? 1 : 0;
			}
			rows.add(0, new JSONObject(template.toString()).put("day_total", day).put("week_total", week)
					.put("month_total", month).put("total", total));
		}
		return page(rows, query);
	}

	private JSONObject account(String username) throws JSONException {
		for (JSONObject account : list(data.getJSONArray("accounts"))) {
			if (account.getString("username").equals(username))
				return account;
		}
		return null;
	}

	/** The unit (grade, class or group) with that id, anywhere under parent. */
	private JSONObject unit(JSONObject parent, int id) throws JSONException {
		if (parent.getInt("id") == id)
			return parent;
		JSONArray children = parent.optJSONArray("children");
		for (int i = 0; children != null && i < children.length(); i++) {
			JSONObject found = unit(children.getJSONObject(i), id);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The units that hold one of the classes, keeping only the branches that lead to them. */
	private JSONArray mine(JSONArray units, List<Integer> classes) throws JSONException {
		JSONArray result = new JSONArray();
		for (JSONObject unit : list(units)) {
			if (classes.contains(unit.getInt("id"))) {
				result.put(unit);
			} else if (unit.has("children")) {
				JSONArray children = mine(unit.getJSONArray("children"), classes);
				if (children.length() > 0)
					result.put(new JSONObject(unit.toString()).put("children", children));
			}
		}
		return result;
	}

	private List<JSONObject> members(int unit, int type) throws JSONException {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (JSONObject member : list(data.getJSONArray("members"))) {
			if (member.getInt("unit") == unit && member.getInt("type") == type)
				result.add(member);
		}
		return result;
	}

	/** Page "page" (1 first) of the rows. */
	private static JSONArray page(List<JSONObject> rows, Map<String, String> query) {
		int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
		int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
		return new JSONArray(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			result.add(array.getJSONObject(i));
		}
		return result;
	}

	private static List<Integer> ints(JSONArray array) throws JSONException {
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < array.length(); i++) {
			result.add(array.getInt(i));
		}
		return result;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return query;
	}

	private static JSONObject body(HttpExchange exchange) throws IOException, JSONException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		String text = bytes.toString("UTF-8");
		return text.trim().length() == 0 ? new JSONObject() : new JSONObject(text);
	}
}
