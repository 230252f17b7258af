/*
 * Two tests of the gym page's wall. The first posts through the release screen, which must refuse
 * empty text and finish after sending. The new post must then sit first on the wall with its
 * follow button hidden. The second renames the member with a colon in the name, then posts and
 * replies through the server. The wall must show the name and the reply text joined exactly.
 */
package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zalsavex.yiqi.MyGymActivity;
import com.zalsavex.yiqi.MyGymReleaseActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.xlist.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GymWallTest extends WishFitnessTestBase {

	@Test
	public void aPostOnTheGymsWallShowsThere() throws Exception {
		Activity gym = Robolectric.buildActivity(MyGymActivity.class).setup().get();
		View page = gym.getWindow().getDecorView();
		await(() -> gym.findViewById(R.id.tv_my_gym_shopname) != null && text(page, R.id.tv_my_gym_shopname).length() > 0);

		gym.findViewById(R.id.ll_gym_send).performClick();
		Intent open = shadowOf(gym).getNextStartedActivity();
		// The wall's send entry opens the release screen with types set to 1.
		assertEquals("1", open.getStringExtra("types"));
		Activity release = Robolectric.buildActivity(MyGymReleaseActivity.class, open).setup().get();
		release.findViewById(R.id.tv_send).performClick();
		// Sending with no text is refused with a toast before any request is made.
		assertEquals("请填写发送内容！", ShadowToast.getTextOfLatestToast());
		((EditText) release.findViewById(R.id.et_content)).setText("今天练腿，深蹲五组");
		release.findViewById(R.id.tv_send).performClick();
		// The release screen finishes once sending succeeds, so its finishing marks the post as
		// saved.
		await(release::isFinishing);
		assertTrue(release.isFinishing());

		await(() -> shows(page, "今天练腿，深蹲五组"));
		assertTrue(shows(page, "今天练腿，深蹲五组"));
		// the member's own post (the newest) offers no follow
		XListView wall = gym.findViewById(R.id.xlv_gym);
		// The adapter counts header views first, so position getHeaderViewsCount() is the first
		// real row, where the newest post sits.
		View mine = wall.getAdapter().getView(wall.getHeaderViewsCount(), null, wall);
		assertEquals(View.GONE, mine.findViewById(R.id.tv_gym_follow).getVisibility());
	}

	@Test
	public void aReplyByAMemberWhoseNameHasAColonShowsOnTheWall() throws Exception {
		post("user.php", "action", "savebaseinfo", "token", token, "code", code, "username", "教练：阿强");
		// The post goes into channel 15273, and the gym page must list it. The answer's ids names
		// the post that the reply attaches to.
		String ids = post("infos.php", "action", "publics", "token", token, "content", "今天练背", "channel", "15273", "isopen", "1").get("ids").getAsString();
		post("infos.php", "action", "talks", "token", token, "msgid", ids, "content", "回复阿明：动作很标准");
		Activity gym = Robolectric.buildActivity(MyGymActivity.class).setup().get();
		View page = gym.getWindow().getDecorView();
		await(() -> shows(page, "今天练背"));
		// The expected line is the full new name followed directly by the reply text, with both
		// colons kept.
		assertTrue(shows(page, "教练：阿强回复阿明：动作很标准"));
	}
}
