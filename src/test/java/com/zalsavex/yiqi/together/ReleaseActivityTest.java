package com.zalsavex.yiqi.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class ReleaseActivityTest extends TogetherTestBase {

	@Test
	public void releasesATopicThatTheFeedThenShows() throws Exception {
		loginAs(user("8601", "王五", "860000"));
		ReleaseDialogActivity menu = Robolectric.setupActivity(ReleaseDialogActivity.class);
		menu.findViewById(R.id.btn_send_rwfl).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(ReleaseActivity.class.getName(), next.getComponent().getClassName());
		ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, next).setup().get();
		assertTrue(shows(release, "话题讨论"));
		((EditText) release.findViewById(R.id.et_txt_msg)).setText("周五团建去哪儿");
		release.findViewById(R.id.tv_snd_msg).performClick();
		waitFor(() -> !Server.engine().find("post", "code", "8601").isEmpty());
		assertEquals("7781", Server.engine().find("post", "code", "8601").get(0).s("channel"));
		assertTrue(release.isFinishing());

		TogtherCommentAllActovity feed = Robolectric.buildActivity(TogtherCommentAllActovity.class,
				new Intent().putExtra("code", "8601").putExtra("qycode", "0")).setup().get();
		ListView list = (ListView) feed.findViewById(R.id.listView);
		waitFor(() -> listShows(list, "周五团建去哪儿"));
		assertTrue(listShows(list, "王五"));
	}
}
