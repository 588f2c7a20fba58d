package web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the update download server (GET /update/NAME on downloads.example): it serves the
 * files of stubs/web/update/ by name.
 */
public class UpdateSite implements HttpHandler {
	static final String DIR = "stubs/web/update";

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		File file = new File(DIR, path.substring(path.lastIndexOf('/') + 1));
		if (!path.startsWith("/update/") || !file.isFile())
			WebStandIn.reply(ex, 404, new byte[0]);
		else
			WebStandIn.reply(ex, 200, Files.readAllBytes(file.toPath()));
	}
}
