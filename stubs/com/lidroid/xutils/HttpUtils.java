// Working replacement of xUtils' HttpUtils, written from the app's calls: real HTTP through
// HttpURLConnection (so the JVM's proxy settings apply) on a background thread, with the
// callbacks posted to the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private static final int TIMEOUT_MS = 15000;
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	/** Sends the request on a background thread; callBack gets the body text on the main thread. */
	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ResponseStream response = sendSync(method, url, params);
					succeed(callBack, new ResponseInfo<String>(response.getStatusCode(), response.readString()));
				} catch (HttpException e) {
					fail(callBack, e);
				}
			}
		});
	}

	/** Sends the request on the calling thread; a status of 300 or more is an HttpException. */
	public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
		HttpURLConnection conn = null;
		// Each call makes one attempt, and an IOException fails the request at once, whereas the
		// xUtils library by default retries a failed request a few times before reporting failure.
		try {
			String charset = params == null ? "UTF-8" : params.getCharset();
			boolean multipart = params != null && !params.getFileParams().isEmpty();
			if (method == HttpMethod.GET && params != null && !params.getBodyParams().isEmpty()) {
				url += (url.contains("?") ? "&" : "?") + params.toFormString();
			}
			conn = open(url);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				conn.setDoOutput(true);
				if (multipart) {
					String boundary = "----xu" + Long.toHexString(System.nanoTime());
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					writeMultipart(out, params, boundary);
					out.close();
				} else {
					byte[] body = params == null ? new byte[0] : params.toFormString().getBytes(charset);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
					conn.setFixedLengthStreamingMode(body.length);
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				}
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String text = in == null ? "" : new String(readAll(in), charsetOf(conn, charset));
			if (code >= 300) {
				// The message is the response body when there is one, and the status line's reason
				// only when the body is empty; the library's HttpException carries the reason
				// phrase alone.
				throw new HttpException(code, text.isEmpty() ? conn.getResponseMessage() : text);
			}
			return new ResponseStream(code, text);
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Downloads url into the file target on a background thread, with progress through onLoading
	 * and the file as the result. With autoResume an existing partial file is continued. The app
	 * passes autoRename false, and the file keeps the name given.
	 */
	public void download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					// autoRename is never read, so the file always keeps the name in target; in
					// the library a true flag takes the file name from the response's
					// Content-Disposition header.
					File file = new File(target);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					long have = autoResume && file.exists() ? file.length() : 0;
					conn = open(url);
					if (have > 0) {
						conn.setRequestProperty("Range", "bytes=" + have + "-");
					}
					int code = conn.getResponseCode();
					if (code >= 300) {
						throw new HttpException(code, conn.getResponseMessage());
					}
					boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
					long current = append ? have : 0;
					long length = conn.getContentLengthLong();
					final long total = length < 0 ? -1 : current + length;
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, append);
					byte[] buf = new byte[8192];
					long reported = -1;
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
						current += n;
						// Progress is reported about once a percent, and only when the size is known.
						if (total > 0 && ((current - reported) * 100 >= total || current == total)) {
							reported = current;
							final long now = current;
							post(new Runnable() {
								@Override
								public void run() {
									callBack.onLoading(total, now, false);
								}
							});
						}
					}
					out.close();
					in.close();
					succeed(callBack, new ResponseInfo<File>(code, file));
				} catch (HttpException e) {
					fail(callBack, e);
				} catch (IOException e) {
					fail(callBack, new HttpException(e));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		return conn;
	}

	private static void writeMultipart(OutputStream out, RequestParams params, String boundary) throws IOException {
		String charset = params.getCharset();
		for (Map.Entry<String, String> e : params.getBodyParams().entrySet()) {
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=" + charset + "\r\n\r\n";
			out.write(head.getBytes(charset));
			out.write((e.getValue() == null ? "" : e.getValue()).getBytes(charset));
			out.write("\r\n".getBytes(charset));
		}
		for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
			File file = e.getValue();
			String type = URLConnection.guessContentTypeFromName(file.getName());
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
					+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n";
			out.write(head.getBytes(charset));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes(charset));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(charset));
	}

	private static String charsetOf(HttpURLConnection conn, String fallback) {
		String type = conn.getContentType();
		if (type != null) {
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return fallback;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	private static <T> void succeed(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private static void fail(final RequestCallBack<?> callBack, final HttpException e) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(e, e.getMessage());
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
