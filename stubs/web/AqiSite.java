package web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the air-quality service (GET /microservice/aqi?city=NAME). The readings come from
 * stubs/web/aqi.txt, one "city aqi level" a line; a city without a reading gets a reply without
 * retData.
 */
public class AqiSite implements HttpHandler {
	static final String DATA = "stubs/web/aqi.txt";

	public void handle(HttpExchange ex) throws IOException {
		if (!"/microservice/aqi".equals(ex.getRequestURI().getPath())) {
			WebStandIn.reply(ex, 404, new byte[0]);
			return;
		}
		String city = null;
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&"))
			if (pair.startsWith("city="))
				city = URLDecoder.decode(pair.substring(5), "UTF-8");
		String body = "{\"errNum\":-1,\"errMsg\":\"no reading for this city\"}";
		for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+");
			if (f.length == 3 && f[0].equals(city))
				body = "{\"errNum\":0,\"errMsg\":\"success\",\"retData\":{\"city\":\"" + f[0]
						+ "\",\"aqi\":" + Integer.parseInt(f[1]) + ",\"level\":\"" + f[2] + "\"}}";
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		WebStandIn.reply(ex, 200, body.getBytes(StandardCharsets.UTF_8));
	}
}
