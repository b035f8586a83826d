/*
 * Stand-in for the app maker's server (not part of the app): a JDK HTTP server on 127.0.0.1:18902.
 *
 * GET  /files/NAME              serves NAME from the files folder (stubs/host/stub/maker/files:
 *                               versionfile.txt, duoquconfig.xml and the APKs), as loaded at start
 *                               or replaced by putFile.
 * POST /analytics, /feedback, /feedback_backup
 *                               keeps the body with its "action" header (NetUtil's request code)
 *                               and answers "true".
 *
 * API: start() / start(File folder) binds and returns the server; stop(); putFile(name, bytes);
 * received(path) lists the reports kept for a path, oldest first. main() runs it until killed.
 */
package stub.maker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MakerServer {

	public static final int PORT = 18902;

	/** One POST that arrived. */
	public static class Report {
		public final String path;
		public final int action;
		public final String body;

		Report(String path, int action, String body) {
			this.path = path;
			this.action = action;
			this.body = body;
		}
	}

	private final HttpServer server;
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final List<Report> reports = new ArrayList<Report>();

	public static MakerServer start() throws IOException {
		return start(new File("stubs/host/stub/maker/files"));
	}

	public static MakerServer start(File folder) throws IOException {
		return new MakerServer(folder);
	}

	private MakerServer(File folder) throws IOException {
		File[] list = folder.listFiles();
		if (list != null) {
			for (File f : list) {
				files.put(f.getName(), Files.readAllBytes(f.toPath()));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/files/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				byte[] data = files.get(ex.getRequestURI().getPath().substring("/files/".length()));
				reply(ex, data == null ? 404 : 200, data == null ? new byte[0] : data);
			}
		});
		HttpHandler keep = new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				if (!"POST".equals(ex.getRequestMethod())) {
					reply(ex, 405, new byte[0]);
					return;
				}
				String action = ex.getRequestHeaders().getFirst("action");
				String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
				synchronized (reports) {
					reports.add(new Report(ex.getRequestURI().getPath(),
							action == null ? -1 : Integer.parseInt(action), body));
				}
				reply(ex, 200, "true".getBytes(StandardCharsets.UTF_8));
			}
		};
		server.createContext("/analytics", keep);
		server.createContext("/feedback", keep);
		server.createContext("/feedback_backup", keep);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public void putFile(String name, byte[] data) {
		files.put(name, data);
	}

	public List<Report> received(String path) {
		List<Report> out = new ArrayList<Report>();
		synchronized (reports) {
			for (Report r : reports) {
				if (r.path.equals(path)) {
					out.add(r);
				}
			}
		}
		return out;
	}

	private static void reply(HttpExchange ex, int code, byte[] data) throws IOException {
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? new File(args[0]) : new File("stubs/host/stub/maker/files"));
		System.out.println("maker server stand-in on 127.0.0.1:" + PORT);
	}
}
