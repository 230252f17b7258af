/*
 * Posts a wish for the logged-in user straight to the server, then drives the task list screen to
 * find it. It waits for the wish title and the gym name to show, then checks that the second tab
 * hides the wish and the first tab shows it again. A click on the list row captures the started
 * intent, which must carry the wish id under "ids". That intent builds the wish detail screen,
 * whose title and gym name are checked once the server's answer has filled them.
 */
package com.zalsavex.yiqi.wishfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalsavex.yiqi.MyWishTaskDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.WishTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTasksTest extends WishFitnessTestBase {

	@Test
	public void theUsersWishIsAmongItsGoingOnTasksAndOpens() throws Exception {
		// The server's reply names the new wish's id. jsfid 102 is the gym whose name 铁人训练馆 the
		// screens below are expected to show.
		String wishid = post("yq_smallsoft.php", "action", "addwish", "code", code, "token", token, "title", "学游泳", "money", "100", "pic", "", "jsfid", "102").get("wishid").getAsString();

		Activity tasks = Robolectric.buildActivity(WishTaskActivity.class).setup().get();
		View screen = tasks.getWindow().getDecorView();
		await(() -> shows(screen, "学游泳"));
		assertTrue(shows(screen, "铁人训练馆"));

		// the finished tab doesn't hold it
		tasks.findViewById(R.id.tv_us).performClick();
		await(() -> !shows(screen, "学游泳"));
		// await gives up quietly once its tries run out, so the condition is asserted again to
		// turn a timeout into a failure.
		assertTrue(!shows(screen, "学游泳"));
		tasks.findViewById(R.id.tv_left).performClick();
		await(() -> shows(screen, "学游泳"));

		ListView list = null;
		for (ListView l : new ListView[] {tasks.findViewById(R.id.xlv_wish)}) list = l;
		// Position 1, not 0, is the row the test expects to hold the posted wish.
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(tasks).getNextStartedActivity();
		assertEquals(wishid, open.getStringExtra("ids"));
		Activity wish = Robolectric.buildActivity(MyWishTaskDetailActivity.class, open).setup().get();
		View d = wish.getWindow().getDecorView();
		await(() -> text(d, R.id.tv_fitness_wish_detail_title).length() > 0);
		assertEquals("学游泳", text(d, R.id.tv_fitness_wish_detail_title));
		assertEquals("铁人训练馆", text(d, R.id.tv_fitness_wish_username));
	}
}
