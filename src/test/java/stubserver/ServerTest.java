package stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.example.hakulamatata.manager.MD5Encoder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalsavex.yiqi.ServerTestBase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The server's rules, as plain HTTP calls to the app's host. */
public class ServerTest extends ServerTestBase {

	static final String HOST = "http://www.appserver.example/";

	static byte[] send(String url, String contentType, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", contentType);
			try (OutputStream os = c.getOutputStream()) { os.write(body); }
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) { in.transferTo(out); }
		return out.toByteArray();
	}

	/** A form POST; signed adds appid and appsec as the app makes them. */
	static JsonObject post(String file, boolean signed, String... fields) throws Exception {
		StringBuilder b = new StringBuilder();
		if (signed) {
			long appid = MD5Encoder.getEncoder().get11RandomNums();
			b.append("appid=").append(appid).append("&appsec=").append(MD5Encoder.getEncoder().encode(appid));
		}
		for (int i = 0; i < fields.length; i += 2)
			b.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		byte[] out = send(HOST + file, "application/x-www-form-urlencoded", b.toString().getBytes(StandardCharsets.UTF_8));
		return JsonParser.parseString(new String(out, StandardCharsets.UTF_8)).getAsJsonObject();
	}

	static JsonObject register(String mobile, String pwd) throws Exception {
		assertEquals(0, post("sendmsg.php", true, "action", "send_reg", "mobile", mobile).get("errcode").getAsInt());
		return post("user.php", true, "action", "reg", "mobile", mobile, "userpwd", pwd, "vcode", lastCode(), "username", "", "sex", "");
	}

	@Test
	public void registeredUserLogsIn() throws Exception {
		assertEquals(0, register("13800000001", "secret1").get("errcode").getAsInt());
		JsonObject login = post("user.php", true, "action", "login", "username", "13800000001", "userpwd", "secret1");
		assertEquals(0, login.get("errcode").getAsInt());
		assertEquals("13800000001", login.getAsJsonArray("errmsg").get(0).getAsJsonObject().get("mobile").getAsString());
	}

	@Test
	public void wrongPasswordOrCodeIsRefused() throws Exception {
		assertEquals(0, register("13800000002", "secret2").get("errcode").getAsInt());
		JsonObject login = post("user.php", true, "action", "login", "username", "13800000002", "userpwd", "wrong");
		assertEquals("用户名或密码错误", login.get("errmsg").getAsString());
		post("sendmsg.php", true, "action", "send_reg", "mobile", "13800000003");
		JsonObject reg = post("user.php", true, "action", "reg", "mobile", "13800000003", "userpwd", "x12345", "vcode", "000000x");
		assertEquals("验证码错误", reg.get("errmsg").getAsString());
	}

	@Test
	public void unsignedRequestIsRefused() throws Exception {
		JsonObject out = post("myfriend.php", false, "action", "getversion");
		assertEquals(404, out.get("errcode").getAsInt());
		assertEquals("非法请求", out.get("errmsg").getAsString());
	}

	@Test
	public void uploadIsServedBackByItsPath() throws Exception {
		register("13800000004", "secret4");
		String token = post("user.php", true, "action", "login", "username", "13800000004", "userpwd", "secret4").get("token").getAsString();
		long appid = MD5Encoder.getEncoder().get11RandomNums();
		byte[] pic = {1, 2, 3, '\r', '\n', 4};
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String[] f = {"appid", "" + appid, "appsec", MD5Encoder.getEncoder().encode(appid), "action", "uppics", "token", token, "picname", "a1.jpg"};
		for (int i = 0; i < f.length; i += 2)
			body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + f[i] + "\"\r\n\r\n" + f[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
		body.write("--XyZ\r\nContent-Disposition: form-data; name=\"pictures\"; filename=\"a.jpg\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
		body.write(pic);
		body.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
		JsonObject up = JsonParser.parseString(new String(send(HOST + "upfile.php", "multipart/form-data; boundary=XyZ", body.toByteArray()), StandardCharsets.UTF_8)).getAsJsonObject();
		assertEquals("upload/a1.jpg", up.get("data").getAsString());
		assertArrayEquals(pic, send("http://www.images.example/" + up.get("data").getAsString(), null, null));
	}
}
