// Stand-in for the content server that CheckAlarmReceiver polls (not part of the app). Answers
// GET /newcheck?appid=...&lastid=N from a messages file, read again on every request: one message
// a line, ZhuiType<TAB>ZhuiID<TAB>text, line n having ID n.
// Run: java stubs/ContentServer.java <port> <messages file>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class ContentServer {
	public static void main(String[] args) throws IOException {
		Path messages = Path.of(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/newcheck", exchange -> answer(exchange, messages));
		server.start();
		System.out.println("ContentServer listening on " + server.getAddress());
	}

	static void answer(HttpExchange exchange, Path messages) throws IOException {
		long lastID = 0;
		String query = exchange.getRequestURI().getQuery();
		for (String param : query == null ? new String[0] : query.split("&"))
			if (param.startsWith("lastid="))
				lastID = Long.parseLong(param.substring(7));
		List<String> lines = Files.readAllLines(messages, StandardCharsets.UTF_8);
		String[] last = lines.isEmpty() ? new String[] {"0", "0", ""} : lines.get(lines.size() - 1).split("\t", 3);
		String json = "{\"Status\":{\"Status\":true},\"NewCount\":" + Math.max(0, lines.size() - lastID)
				+ ",\"NewLastID\":\"" + lines.size() + "\",\"NewContent\":\"" + escape(last[2])
				+ "\",\"ZhuiType\":" + Integer.parseInt(last[0]) + ",\"ZhuiID\":" + Integer.parseInt(last[1]) + "}";
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static String escape(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
