package web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the IR code server, host downloads.example (FileControl's RootDir): answers
 * GET /Code/<KT|DS|JD|QT>/<file> from the data folder stubs/web/code/. A code file is a run of
 * 500-byte IR blocks, one per key the panels index. A code list, <folder>.txt ("name:model,file;
 * model,file" lines that CodeFileInfo parses), is kept in UTF-8 here and sent as the app reads it:
 * GBK (FileControl.readInfo) with "\r\n" line ends. The host's other paths (the update files)
 * go to UpdateSite.
 */
public class CodeSite implements HttpHandler {
	private static final File ROOT = new File("stubs/web/code");
	private final HttpHandler updates = new UpdateSite();

	public void handle(HttpExchange ex) throws IOException {
		if (!ex.getRequestURI().getPath().startsWith("/Code/")) {
			updates.handle(ex);
			return;
		}
		String[] part = ex.getRequestURI().getPath().split("/");
		File file = null;
		if (part.length == 4 && part[1].equals("Code") && part[2].matches("KT|DS|JD|QT")
				&& part[3].matches("\\w+(\\.txt)?"))
			file = new File(new File(ROOT, part[2]), part[3]);
		if (file == null || !file.isFile()) {
			WebStandIn.reply(ex, 404, "no such code file".getBytes());
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		if (part[3].endsWith(".txt"))
			body = String.join("\r\n", new String(body, StandardCharsets.UTF_8).split("\n"))
					.getBytes("GBK");
		WebStandIn.reply(ex, 200, body);
	}
}
