/*
 * Hosts WorkPlaceAnonymousFragment in a bare FragmentActivity and checks its list against posts
 * seeded on two channels. It then likes and comments on a post and checks that both counts survive
 * a fresh open. open builds a new activity and fragment every time, so a reopen reloads from the
 * stub server instead of reusing adapter state.
 */
package com.zalsavex.yiqi.workplace;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.fragment.workplace.WorkPlaceAnonymousFragment;
import com.zalsavex.yiqi.xlist.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Anonymous posts: the list, likes and comments. */
@RunWith(RobolectricTestRunner.class)
public class WorkPlaceAnonymousFragmentTest extends WorkplaceTestBase {

	private WorkPlaceAnonymousFragment fragment;
	private XListView list;

	private void open() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fragment = new WorkPlaceAnonymousFragment();
		// commitNow attaches the fragment synchronously, so its view field is set before the list
		// is looked up.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		list = (XListView) fragment.view.findViewById(R.id.listView);
		// The progress layout hides once the first page has loaded.
		waitFor(() -> fragment.view.findViewById(R.id.ll_progress).getVisibility() == View.GONE);
	}

	private View row(int index) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	private String text(int index, int id) {
		return ((TextView) row(index).findViewById(id)).getText().toString();
	}

	private int posts() {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void listsAnonymousPostsOnly() throws Exception {
		login("阿明");
		// This post is on channel 7782; the count of 1 below expects it to be left out.
		call("publics", "infos.php", "content", "实名的不在这里", "channel", "7782", "isopen", "1");
		call("publics", "infos.php", "content", "领导又甩锅", "channel", "7784", "isopen", "1");
		login("小红");
		open();
		assertEquals(1, posts());
		assertEquals("领导又甩锅", text(0, R.id.tvContent));
	}

	@Test
	public void likeAndCommentAreCounted() throws Exception {
		login("阿明");
		call("publics", "infos.php", "content", "年终奖没了", "channel", "7784", "isopen", "1");
		login("小红");
		open();
		// The like and comment controls are the row's left and right views. Each check reads a
		// freshly built row, so it reflects the adapter's current data.
		row(0).findViewById(R.id.left).performClick();
		waitFor(() -> "1".equals(text(0, R.id.tvAgree)));
		row(0).findViewById(R.id.right).performClick();
		((EditText) fragment.view.findViewById(R.id.edt_modifyinfo)).setText("同病相怜");
		fragment.view.findViewById(R.id.btn_sure).performClick();
		waitFor(() -> "1".equals(text(0, R.id.tvComment)));
		// Reopening shows that both counts came back from the server, not only from the old view.
		open();
		assertEquals("1", text(0, R.id.tvAgree));
		assertEquals("1", text(0, R.id.tvComment));
	}
}
