package com.zalsavex.yiqi.protocol;

import static org.junit.Assert.assertEquals;

import com.zalsavex.yiqi.ServerTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A call named by action and server file reaches the server signed and comes back parsed. */
@RunWith(RobolectricTestRunner.class)
public class BaseProtocolTest extends ServerTestBase {

	@Test
	public void actionOfAFileIsPostedAndAnswered() throws Exception {
		String json = new LoginProtocol().load(new BaseRequestParams("getversion", "myfriend.php"));
		assertEquals(0, new JSONObject(json).getInt("errcode"));
		new JSONObject(json).getString("versioncode");
	}

}
