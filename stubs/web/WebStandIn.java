package web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the web servers the app names (the AQI service, the health server, the code and
 * update downloads). The app reaches it as an HTTP proxy (http.proxyHost/http.proxyPort); each
 * request goes to the site registered for its host. Run: java web.WebStandIn [port].
 */
public class WebStandIn {
	private static final Map<String, HttpHandler> SITES = new HashMap<String, HttpHandler>();

	static {
		SITES.put("health.example", new HealthSite());
		SITES.put("health-server.example", new HealthSite());
		SITES.put("apistore.baidu.com", new AqiSite());
		SITES.put("downloads.example", new CodeSite());
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String host = ex.getRequestURI().getHost();
				if (host == null)
					host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
				HttpHandler site = SITES.get(host);
				if (site == null)
					reply(ex, 404, "no such host".getBytes());
				else
					site.handle(ex);
			}
		});
		server.start();
		return server;
	}

	/** Sends a whole reply and closes the exchange. */
	public static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
	}
}
