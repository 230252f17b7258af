/*
 * Checks the zone screen's list of the user's posts that others answered, against the stub server.
 * Posts are written straight into the engine, and another user's comment goes through the server's
 * talks action. The screen is then built for the user with category "2". The second test taps the
 * commenter in the loaded row to reply, and checks that the reply is held in the box rather than
 * lost.
 */
package com.zalsavex.yiqi.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zalsavex.yiqi.MyZoneActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Engine;
import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class ZoneTest extends MineTestBase {

	@Test
	public void postsThatOthersAnsweredAreRelatedToMe() {
		Engine e = Server.engine();
		Engine.Rec other = login("13575001001");
		// The later login makes this user the app's user; the other user only needs its token.
		Engine.Rec me = login("13575001002");
		Engine.Rec answered = e.save("post", new Engine.Rec().put1("code", me.get("code")).put1("channel", "7782").put1("content", "今天加班").put1("qycode", "0"));
		e.save("post", new Engine.Rec().put1("code", me.get("code")).put1("channel", "7782").put1("content", "没人理").put1("qycode", "0"));
		post("infos.php", "action", "talks", "token", other.s("token"), "msgid", answered.s("ids"), "content", "辛苦了", "codes", "");
		Intent i = new Intent().putExtra("code", me.s("code")).putExtra("qycode", "0").putExtra("category", "2");
		MyZoneActivity a = Robolectric.buildActivity(MyZoneActivity.class, i).setup().get();
		ListView list = a.findViewById(R.id.listView);
		// Of the two posts only the commented one is listed, so the list has one row.
		waitFor(() -> WalletTest.rows(list) == 1);
		assertEquals("今天加班", WalletTest.text(list, 0, R.id.tvContent));
	}

	@Test
	public void replySentBeforeThePostIsLoadedKeepsTheScreen() {
		Engine e = Server.engine();
		Engine.Rec other = login("13575001003");
		Engine.Rec me = login("13575001004");
		Engine.Rec answered = e.save("post", new Engine.Rec().put1("code", me.get("code")).put1("channel", "7782").put1("content", "今天加班").put1("qycode", "0"));
		post("infos.php", "action", "talks", "token", other.s("token"), "msgid", answered.s("ids"), "content", "辛苦了", "codes", "");
		Intent i = new Intent().putExtra("code", me.s("code")).putExtra("qycode", "0").putExtra("category", "2");
		MyZoneActivity a = Robolectric.buildActivity(MyZoneActivity.class, i).setup().get();
		ListView list = a.findViewById(R.id.listView);
		// The commenter's name view must exist too, since it is tapped next.
		waitFor(() -> WalletTest.rows(list) == 1 && list.findViewById(R.id.comment_items_tvName) != null);
		// a tap on the commenter opens the reply box at once; the post's detail is still on its way
		list.findViewById(R.id.comment_items_tvName).performClick();
		EditText box = a.findViewById(R.id.edt_modifyinfo);
		box.setText("谢谢");
		a.findViewById(R.id.btn_sure).performClick();
		// nothing is sent yet, and the reply stays in the box for a send once the post is loaded
		assertEquals("谢谢", box.getText().toString());
		// The screen stays open after the send button is pressed.
		assertFalse(a.isFinishing());
	}
}
