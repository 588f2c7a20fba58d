/*
 * GetData appends key=value, with the value URL-encoded in UTF-8, to the URL exactly as given, so
 * the URL must already end where a parameter can follow. PostDate sends key=JSON text as a form
 * body. Both hand the connection to read, which sets ten-second timeouts, accepts only status 200
 * and always disconnects.
 */
package com.dalbevex.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * HTTP GET and form POST. Both return the reply body, or null on any failure.
 */
public class HttpConnect {
	private static final int TIMEOUT = 10000;

	public HttpConnect() {
	}

	public static String GetData(String url, String key, String value) {
		try {
			// Nothing is inserted between url and key. For example, the value "a b" is appended as
			// a+b.
			HttpURLConnection conn = (HttpURLConnection) new URL(url + key + "="
					+ URLEncoder.encode(value, "UTF-8")).openConnection();
			return read(conn);
		} catch (Exception e) {
			return null;
		}
	}

	public static String PostDate(String url, String key, JSONObject json) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Set before getOutputStream, which opens the connection.
			conn.setConnectTimeout(TIMEOUT);
			OutputStream out = conn.getOutputStream();
			out.write((key + "=" + URLEncoder.encode(json.toString(), "UTF-8")).getBytes("UTF-8"));
			out.close();
			return read(conn);
		} catch (Exception e) {
			return null;
		}
	}

	private static String read(HttpURLConnection conn) throws Exception {
		// For GET, getResponseCode below is the first network access, so both timeouts apply to
		// it.
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			// Any status other than 200 gives null, and the finally block still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Collects the whole body before decoding it as UTF-8, so a multi-byte character split
			// across two buffers still decodes intact.
			while ((n = in.read(buffer)) > 0)
				body.write(buffer, 0, n);
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
