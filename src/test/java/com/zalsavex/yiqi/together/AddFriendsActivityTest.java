/*
 * Sends a friend request from AddFriendsActivity and checks both the dialog the sender sees and
 * the records the stub server keeps. The target's code arrives as the code1 extra. The edit box
 * starts with a greeting built from the logged-in user's name, which the test replaces before
 * sending.
 */
package com.zalsavex.yiqi.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsavex.yiqi.AddFriendsActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class AddFriendsActivityTest extends TogetherTestBase {

	@Test
	public void sendsTheRequestAndTheFriendSeesIt() throws Exception {
		loginAs(user("8201", "王五", "0"));
		user("8202", "赵六", "0");
		AddFriendsActivity activity = Robolectric.buildActivity(AddFriendsActivity.class,
				new Intent().putExtra("code1", "8202")).setup().get();
		EditText text = (EditText) activity.findViewById(R.id.et_text);
		assertEquals("我是王五，请求加你为好友！", text.getText().toString());
		text.setText("一起吃饭");
		activity.findViewById(R.id.btn_next).performClick();
		// More than one dialog must have been shown, so the latest dialog read next is a later one
		// than the first shown.
		waitFor(() -> ShadowDialog.getShownDialogs().size() > 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发送成功，等待对方回复", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		assertEquals(1, Server.engine().find("friend", "code", "8202", "fcode", "8201").size());
		assertTrue(Server.engine().find("letter", "code", "8202").get(0).s("content").contains("一起吃饭"));
	}
}
