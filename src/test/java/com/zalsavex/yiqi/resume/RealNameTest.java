/*
 * Checks real-name verification. A name with an 18-character identity number makes the activity
 * finish with a success toast, and the server's getidcard record then reports ischeck "1". A
 * 10-digit number brings an error toast instead, and the activity stays open.
 */
package com.zalsavex.yiqi.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.zalsavex.yiqi.MyAuthenticationInfoActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Real-name verification (MyAuthenticationInfoActivity): a name and an identity number, checked by the server. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest extends ResumeTestBase {

	@Test
	public void verifiesNameAndIdentityNumber() throws Exception {
		login();
		final MyAuthenticationInfoActivity a = Robolectric.buildActivity(MyAuthenticationInfoActivity.class).setup().get();
		((EditText) a.findViewById(R.id.edt_name)).setText("张三");
		((EditText) a.findViewById(R.id.edt_cardid)).setText("11010519491231002X");
		a.findViewById(R.id.btn_auth).performClick();
		// Finishing is taken as the sign of success, so the toast and the server record are read
		// only after it.
		waitFor(() -> a.isFinishing());
		assertEquals("实名认证成功", toastText());
		assertEquals("1", call("yqmine.php", "getidcard").getAsJsonArray("errmsg").get(0).getAsJsonObject().get("ischeck").getAsString());
	}

	@Test
	public void aMalformedNumberIsNotSent() throws Exception {
		login();
		final MyAuthenticationInfoActivity a = Robolectric.buildActivity(MyAuthenticationInfoActivity.class).setup().get();
		((EditText) a.findViewById(R.id.edt_name)).setText("张三");
		((EditText) a.findViewById(R.id.edt_cardid)).setText("1101051949");
		a.findViewById(R.id.btn_auth).performClick();
		// The test waits for the error toast itself, because no other state changes to mark the
		// refusal.
		waitFor(() -> "您输入的身份证号不规范".equals(toastText()));
		assertFalse(a.isFinishing());
	}
}
