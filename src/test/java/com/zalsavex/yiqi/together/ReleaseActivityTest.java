/*
 * Covers the release screen in two modes. A topic chosen from the release menu is posted and then
 * listed by the feed. A colleague picked in mention mode is handed back by broadcast. The first
 * test follows the started intent from the menu into the release screen, checks the stored post,
 * and then opens the feed for the same user.
 */
package com.zalsavex.yiqi.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReleaseActivity;
import com.zalsavex.yiqi.ReleaseDialogActivity;
import com.zalsavex.yiqi.TogtherCommentAllActovity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class ReleaseActivityTest extends TogetherTestBase {

	@Test
	public void releasesATopicThatTheFeedThenShows() throws Exception {
		loginAs(user("8601", "王五", "860000"));
		ReleaseDialogActivity menu = Robolectric.setupActivity(ReleaseDialogActivity.class);
		// This menu button leads to topic mode, which the 话题讨论 label on the next screen confirms.
		menu.findViewById(R.id.btn_send_rwfl).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(ReleaseActivity.class.getName(), next.getComponent().getClassName());
		ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, next).setup().get();
		assertTrue(shows(release, "话题讨论"));
		((EditText) release.findViewById(R.id.et_txt_msg)).setText("周五团建去哪儿");
		release.findViewById(R.id.tv_snd_msg).performClick();
		waitFor(() -> !Server.engine().find("post", "code", "8601").isEmpty());
		// Posts made in topic mode are stored with channel 7781.
		assertEquals("7781", Server.engine().find("post", "code", "8601").get(0).s("channel"));
		assertTrue(release.isFinishing());

		// The feed is opened by the poster's code with qycode 0.
		TogtherCommentAllActovity feed = Robolectric.buildActivity(TogtherCommentAllActovity.class,
				new Intent().putExtra("code", "8601").putExtra("qycode", "0")).setup().get();
		ListView list = (ListView) feed.findViewById(R.id.listView);
		waitFor(() -> listShows(list, "周五团建去哪儿"));
		assertTrue(listShows(list, "王五"));
	}

	/** The @ button of a reply box opens the friends to mention; the picked one goes back to the box. */
	@Test
	public void mentionPageOpensAndHandsBackThePickedFriend() throws Exception {
		loginAs(user("8611", "王五", "861000"));
		user("8612", "同事甲", "861000");
		// The extras aite 1 and panduan 1 open mention mode, which lists the colleague with the
		// same qycode.
		ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class,
				new Intent().putExtra("aite", "1").putExtra("panduan", "1")).setup().get();
		waitFor(() -> shows(release, "同事甲"));
		assertTrue(shows(release, "同事甲"));
		((RecyclerView) release.findViewById(R.id.rv_togther)).getChildAt(0).performClick();
		release.findViewById(R.id.tv_ok).performClick();
		// The last broadcast is taken as the mention, so any broadcast sent earlier in the test
		// comes before it.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent mention = sent.get(sent.size() - 1);
		assertEquals("com.codes", mention.getAction());
		assertEquals("8612", mention.getStringExtra("codes"));
		// The picked name comes back with an @ in front, ready for the reply box.
		assertEquals("@同事甲", mention.getStringExtra("name"));
		assertTrue(release.isFinishing());
	}
}
