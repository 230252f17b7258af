/*
 * Checks that the home feed fragment lists only posts from the logged-in user's company. Two posts
 * are stored: one by a colleague with the same qycode and one by an outsider. The list must show
 * the first with its author and must not show the second. The fragment sits in a bare activity.
 */
package com.zalsavex.yiqi.together;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.fragment.home.TogtherFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Engine.Rec;

@RunWith(RobolectricTestRunner.class)
public class TogtherFragment2Test extends TogetherTestBase {

	@Test
	public void showsTheColleaguesPostsOnly() throws Exception {
		loginAs(user("9401", "王五", "940000"));
		user("9402", "同事甲", "940000");
		user("9403", "外人乙", "949999");
		save("post", new Rec().put1("code", "9402").put1("qycode", "940000").put1("content", "新版本上线了").put1("channel", "7782").put1("pic", ""));
		save("post", new Rec().put1("code", "9403").put1("qycode", "949999").put1("content", "别家公司的事").put1("channel", "7782").put1("pic", ""));
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		// commitNow attaches the fragment at once, so its list view can be found on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TogtherFragment2()).commitNow();
		ListView list = (ListView) host.findViewById(R.id.listView);
		waitFor(() -> listShows(list, "新版本上线了"));
		assertOnlyOwnBroadcasts("com.codes");
		assertTrue(listShows(list, "同事甲"));
		assertTrue(!listShows(list, "别家公司的事"));
	}
}
