package com.zalsavex.yiqi.part8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
public class MyZoneFragment2Test extends Part8TestBase {

	@Test
	public void showsMyPostsAndDeletesOne() throws Exception {
		loginAs(user("9301", "王五", "0"));
		Rec post = save("post", new Rec().put1("code", "9301").put1("qycode", "0").put1("content", "周末加班打卡").put1("channel", "7782").put1("pic", ""));
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		MyZoneFragment2 fragment = new MyZoneFragment2();
		Bundle args = new Bundle();
		args.putString("code", "9301");
		args.putString("qycode", "0");
		fragment.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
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

	static boolean listShowsAt(ListView list, int position, String text) {
		return position < list.getCount() && row(list, position) != null && shows(row(list, position), text);
	}
}
