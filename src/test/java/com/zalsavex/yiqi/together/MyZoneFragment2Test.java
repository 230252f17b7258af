package com.zalsavex.yiqi.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.fragment.togther.MyZoneFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Engine.Rec;
import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class MyZoneFragment2Test extends TogetherTestBase {

	@Test
	public void showsMyPostsAndDeletesOne() throws Exception {
		loginAs(user("9301", "王五", "0"));
		Rec post = save("post", new Rec().put1("code", "9301").put1("qycode", "0").put1("content", "周末加班打卡").put1("channel", "7782").put1("pic", ""));
		FragmentActivity host = openMyZone("9301");
		ListView list = (ListView) host.findViewById(R.id.listView);
		waitFor(() -> listShows(list, "周末加班打卡"));
		int at = 0;
		while (!listShowsAt(list, at, "周末加班打卡")) at++;
		int before = list.getCount();
		row(list, at).findViewById(R.id.ib_myzone_delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> Server.engine().detail("post", "ids", post.get("ids")) == null && list.getCount() < before);
		assertEquals(before - 1, list.getCount());
		// the post was listed once: no copy of it is left
		assertFalse(listShows(list, "周末加班打卡"));
	}

	@Test
	public void replySentBeforeThePostIsLoadedKeepsTheScreen() throws Exception {
		loginAs(user("9311", "王五", "0"));
		user("9312", "赵六", "0");
		Rec post = save("post", new Rec().put1("code", "9311").put1("qycode", "0").put1("content", "项目上线了").put1("channel", "7782").put1("pic", ""));
		save("talk", new Rec().put1("msgid", post.get("ids")).put1("code", "9312").put1("content", "恭喜"));
		FragmentActivity host = openMyZone("9311");
		ListView list = (ListView) host.findViewById(R.id.listView);
		waitFor(() -> listShows(list, "恭喜"));
		int at = 0;
		while (!listShowsAt(list, at, "恭喜")) at++;
		// a tap on the commenter opens the reply box at once; the post's detail is still on its way
		row(list, at).findViewById(R.id.comment_items_tvName).performClick();
		EditText box = (EditText) host.findViewById(R.id.edt_modifyinfo);
		box.setText("谢谢");
		host.findViewById(R.id.btn_sure).performClick();
		// nothing is sent yet, and the reply stays in the box for a send once the post is loaded
		assertEquals("谢谢", box.getText().toString());
		assertFalse(host.isFinishing());
	}

	/** Opens the zone of the user with the given code, as the screens that hold it do. */
	static FragmentActivity openMyZone(String code) {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		MyZoneFragment2 fragment = new MyZoneFragment2();
		Bundle args = new Bundle();
		args.putString("code", code);
		args.putString("qycode", "0");
		fragment.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return host;
	}

	static boolean listShowsAt(ListView list, int position, String text) {
		return position < list.getCount() && row(list, position) != null && shows(row(list, position), text);
	}
}
