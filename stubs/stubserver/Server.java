// A working replacement of the app's HTTP server: the HTTP side (JDK com.sun.net.httpserver).
// POSTs of form fields (url-encoded or multipart) to /<file>.php go to the Engine by their action;
// GETs answer stored uploads by path. Requests arrive through the JVM proxy settings with absolute
// URIs, so whatever host the app names, only the URI's path counts.
// Command line: java -cp <classes and gson> stubserver.Server [port]   (default 8080)
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {

	private static HttpServer http;
	private static Engine engine;

	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		Engine.log("listening on port " + port);
	}

	/** Starts a fresh server (data from stubs/stubserver/data.json, or the stubserver.data property) on port (0: any free one); returns the port. */
	public static synchronized int start(int port) throws Exception {
		stop();
		engine = new Engine(new File(System.getProperty("stubserver.data", "stubs/stubserver/data.json")));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; }));
		http.createContext("/", Server::serve);
		http.start();
		return http.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (http != null) http.stop(0);
		http = null;
	}

	public static Engine engine() { return engine; }

	/** The last verification code printed to the log. */
	public static String lastCode() { return Account.lastCode; }

	static void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
			byte[] out;
			int status = 200;
			String type = "application/json; charset=UTF-8";
			if ("POST".equals(ex.getRequestMethod())) {
				Map<String, String> params = new HashMap<>();
				Map<String, byte[]> files = new HashMap<>();
				form(ex.getRequestURI().getRawQuery(), params, "UTF-8");
				byte[] body = read(ex.getRequestBody());
				String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
				Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
				if (ct.startsWith("multipart/") && b.find()) multipart(body, b.group(1), params, files);
				else {
					Matcher cs = Pattern.compile("charset=([\\w-]+)").matcher(ct);
					form(new String(body, StandardCharsets.ISO_8859_1), params, cs.find() ? cs.group(1) : "UTF-8");
				}
				out = engine.handle(path.substring(path.lastIndexOf('/') + 1), params, files).getBytes(StandardCharsets.UTF_8);
			} else {
				out = engine.stored.get(path);
				type = "application/octet-stream";
				if (out == null) { out = new byte[0]; status = 404; }
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			try (OutputStream os = ex.getResponseBody()) { os.write(out); }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	static void form(String s, Map<String, String> params, String charset) throws Exception {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) params.put(URLDecoder.decode(kv.substring(0, i), charset), URLDecoder.decode(kv.substring(i + 1), charset));
		}
	}

	/** Parts of a multipart/form-data body: fields to params, files to files (and their file name to params). */
	static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		for (int i = indexOf(body, delim, 0), next; i >= 0; i = next) {
			int start = i + delim.length + 2;
			next = indexOf(body, delim, start);
			int head = indexOf(body, blank, start);
			if (next < 0 || head < 0 || head > next) break;
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			String name = attr(headers, "name"), fileName = attr(headers, "filename");
			byte[] data = Arrays.copyOfRange(body, head + 4, next - 2);
			if (name == null) continue;
			if (fileName != null) { files.put(name, data); params.put(name, fileName); }
			else params.put(name, new String(data, StandardCharsets.UTF_8));
		}
	}

	static String attr(String headers, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}
}
