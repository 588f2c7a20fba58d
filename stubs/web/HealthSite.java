package web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the health server: health.example (the group log-in and the measurements under
 * /dc/, each request a form field jsonData, each reply {"jsonData": {...}}) and
 * health-server.example (the users' photos). Groups, users and readings come from
 * stubs/web/health/health.json, the photos from stubs/web/health/photo_ID.png.
 */
public class HealthSite implements HttpHandler {
	private static final String DIR = "stubs/web/health/";
	private static final String[][] KINDS = { { "Ecg", "ecg" }, { "Nibp", "nibp" }, { "Spo2", "spo2" },
			{ "Temp", "temp" }, { "Urine", "urine" } };
	private JSONObject data;

	public void handle(HttpExchange ex) throws IOException {
		try {
			if (data == null)
				data = new JSONObject(new String(Files.readAllBytes(new File(DIR + "health.json").toPath()), "UTF-8"));
			String path = ex.getRequestURI().getPath();
			if ("health-server.example".equals(ex.getRequestURI().getHost())) {
				String id = ex.getRequestURI().getQuery().replaceAll(".*userId=([^&]*).*", "$1");
				File photo = new File(DIR + "photo_" + id + ".png");
				if (!id.matches("\\w+") || !photo.isFile())
					WebStandIn.reply(ex, 404, new byte[0]);
				else
					WebStandIn.reply(ex, 200, Files.readAllBytes(photo.toPath()));
				return;
			}
			String form = new String(readAll(ex.getRequestBody()), "UTF-8");
			JSONObject request = new JSONObject(URLDecoder.decode(form.substring(form.indexOf('=') + 1), "UTF-8"));
			JSONObject reply = answer(path.substring(path.lastIndexOf('!') + 1).replace(".action", ""), request);
			if (reply == null) {
				WebStandIn.reply(ex, 404, new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			WebStandIn.reply(ex, 200, new JSONObject().put("jsonData", reply).toString().getBytes("UTF-8"));
		} catch (JSONException e) {
			WebStandIn.reply(ex, 400, String.valueOf(e.getMessage()).getBytes("UTF-8"));
		}
	}

	private JSONObject answer(String action, JSONObject request) throws JSONException {
		if (action.equals("login3"))
			return login(request.optString("groupId"), request.optString("groupPassword"));
		JSONObject user = user(request.optString("ownerId"));
		if (user == null)
			return new JSONObject().put("rtn", "fail");
		if (action.equals("fetchMeasureResultAndSuggest"))
			return suggest(user);
		for (String[] kind : KINDS) {
			if (action.equals("fetchLatest" + kind[0] + "Data"))
				return latest(user, kind[1]);
			if (action.equals("fetchPaging" + kind[0] + "Data2"))
				return page(user, kind[1], request.getInt("pageIndex"), request.getInt("pageCount"));
		}
		return null;
	}

	/** The group's users when the password matches; a reply without users otherwise. */
	private JSONObject login(String groupId, String password) throws JSONException {
		JSONArray groups = data.getJSONArray("groups");
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			if (!group.getString("groupId").equals(groupId) || !group.getString("groupPassword").equals(password))
				continue;
			JSONArray users = new JSONArray();
			JSONArray all = group.getJSONArray("users");
			for (int j = 0; j < all.length(); j++) {
				JSONObject u = all.getJSONObject(j);
				users.put(new JSONObject().put("id", u.getString("id")).put("name", u.getString("name"))
						.put("accountNumber", u.getString("accountNumber")).put("num", u.getString("num"))
						.put("phone", u.getString("phone")).put("photoURL",
								"http://health-server.example/user/admin/user/userAction!image.action?userId=" + u.getString("id")));
			}
			return new JSONObject().put("groupId", groupId).put("count", users.length()).put("users", users);
		}
		return new JSONObject().put("rtn", "fail");
	}

	private JSONObject user(String id) throws JSONException {
		JSONArray groups = data.getJSONArray("groups");
		for (int i = 0; i < groups.length(); i++) {
			JSONArray users = groups.getJSONObject(i).getJSONArray("users");
			for (int j = 0; j < users.length(); j++)
				if (users.getJSONObject(j).getString("id").equals(id))
					return users.getJSONObject(j);
		}
		return null;
	}

	/** The user's readings of one kind, newest first, each with its ownerId and without its points. */
	private List<JSONObject> readings(JSONObject user, String kind) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = user.optJSONArray(kind);
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject r = new JSONObject(all.getJSONObject(i).toString());
			r.remove("points");
			list.add(r.put("ownerId", user.getString("id")));
		}
		Collections.sort(list, (a, b) -> b.optString("launchDateTime").compareTo(a.optString("launchDateTime")));
		return list;
	}

	private JSONObject latest(JSONObject user, String kind) throws JSONException {
		List<JSONObject> list = readings(user, kind);
		if (list.isEmpty())
			return new JSONObject().put("rtn", "none");
		JSONObject reply = list.get(0);
		if (kind.equals("ecg")) {
			JSONArray points = new JSONArray();
			JSONArray all = user.getJSONArray("ecg");
			for (int i = 0; i < all.length(); i++)
				if (all.getJSONObject(i).getString("launchDateTime").equals(reply.getString("launchDateTime"))) {
					JSONArray p = all.getJSONObject(i).optJSONArray("points");
					for (int j = 0; p != null && j < p.length(); j++)
						points.put(new JSONObject().put("heartRate", p.getInt(j)));
				}
			reply.put("dataCount", points.length()).put("data", points);
		}
		return reply;
	}

	/** Page pageIndex (from 1) of pageCount readings, newest first, and the count of all. */
	private JSONObject page(JSONObject user, String kind, int index, int count) throws JSONException {
		List<JSONObject> list = readings(user, kind);
		JSONArray page = new JSONArray();
		for (int i = Math.max(index - 1, 0) * count; i < list.size() && i < index * count; i++)
			page.put(list.get(i));
		return new JSONObject().put("count", list.size()).put("data", page);
	}

	/**
	 * The mean of the latest scores of each kind; the result names each latest value against the
	 * ranges of the data file, and the advice is that of every value out of range.
	 */
	private JSONObject suggest(JSONObject user) throws JSONException {
		int sum = 0, n = 0;
		for (String[] kind : KINDS) {
			List<JSONObject> list = readings(user, kind[1]);
			if (!list.isEmpty()) {
				sum += list.get(0).getInt(kind[1].equals("spo2") ? "spoScore" : kind[1] + "Score");
				n++;
			}
		}
		StringBuilder result = new StringBuilder(), advice = new StringBuilder();
		JSONArray ranges = data.getJSONArray("ranges");
		for (int i = 0; i < ranges.length(); i++) {
			JSONObject range = ranges.getJSONObject(i);
			List<JSONObject> list = readings(user, range.getString("kind"));
			if (list.isEmpty())
				continue;
			double v = list.get(0).getDouble(range.getString("field"));
			String state = v < range.getDouble("low") ? "low" : v > range.getDouble("high") ? "high" : "normal";
			result.append(range.getString("name")).append(list.get(0).get(range.getString("field")))
					.append(data.getJSONObject("states").getString(state)).append('\n');
			if (!state.equals("normal"))
				advice.append(range.getString(state + "Advice")).append('\n');
		}
		return new JSONObject().put("totalScore", n == 0 ? 0 : sum / n).put("measureResult", result.toString().trim())
				.put("suggest", advice.length() == 0 ? data.getString("normalAdvice") : advice.toString().trim());
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
