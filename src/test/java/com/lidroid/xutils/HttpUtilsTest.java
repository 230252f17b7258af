package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	@Test
	public void formPostAnswersOnMainThread() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
					+ exchange.getRequestHeaders().getFirst("Content-Type") + " " + body).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		try {
			RequestParams params = new RequestParams();
			params.addBodyParameter("action", "login");
			params.addBodyParameter("name", "张 三");
			final String[] result = new String[1];
			final boolean[] onMain = new boolean[1];
			new HttpUtils().send(HttpRequest.HttpMethod.POST,
					"http://127.0.0.1:" + server.getAddress().getPort() + "/login.php", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							result[0] = responseInfo.result;
							onMain[0] = Looper.myLooper() == Looper.getMainLooper();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							result[0] = "failed: " + msg;
						}
					});
			for (int i = 0; i < 200 && result[0] == null; i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("POST /login.php application/x-www-form-urlencoded; charset=UTF-8"
					+ " action=login&name=%E5%BC%A0+%E4%B8%89", result[0]);
			assertTrue(onMain[0]);
		} finally {
			server.stop(0);
		}
	}
}
