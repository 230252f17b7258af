/*
 * Tests the colleague screen. Without a code extra it lists the logged-in user's colleagues by
 * department. With a code extra it shows that friend's detail, the impressions given, and a form
 * to give one. Company membership follows qycode, so a user with another qycode must not be
 * listed.
 */
package com.zalsavex.yiqi.together;

import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zalsavex.yiqi.R;
import stubserver.Server;

import com.zalsavex.yiqi.TogtherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Engine.Rec;

@RunWith(RobolectricTestRunner.class)
public class TogtherActivityTest extends TogetherTestBase {

	@Test
	public void listsColleaguesByDepartment() throws Exception {
		loginAs(user("8401", "王五", "840000"));
		// put changes the record that user stored in the table, so the colleague gets a
		// department.
		user("8402", "赵六", "840000").put("dept", "研发部");
		// Another qycode, so this user is outside the company.
		user("8403", "外人", "849999");
		TogtherActivity activity = Robolectric.setupActivity(TogtherActivity.class);
		waitFor(() -> shows(activity, "赵六"));
		assertTrue(shows(activity, "研发部"));
		assertTrue(!shows(activity, "外人"));
	}

	@Test
	public void friendDetailShowsTheImpressionsGiven() throws Exception {
		loginAs(user("8411", "王五", "0"));
		user("8412", "赵六", "0");
		save("impress", new Rec().put1("code", "8412").put1("fromcode", "8411").put1("username", "王五").put1("tags", "靠谱"));
		// The code extra switches the screen to the detail of that friend.
		TogtherActivity activity = Robolectric.buildActivity(TogtherActivity.class, new Intent().putExtra("code", "8412")).setup().get();
		waitFor(() -> shows(activity, "靠谱"));
		assertTrue(shows(activity, "赵六"));
	}

	@Test
	public void givesAFriendAnImpressionAndSeesWhoGaveWhich() throws Exception {
		loginAs(user("8421", "王五", "0"));
		user("8422", "赵六", "0");
		TogtherActivity activity = Robolectric.buildActivity(TogtherActivity.class, new Intent().putExtra("code", "8422")).setup().get();
		waitFor(() -> shows(activity, "赵六"));
		activity.findViewById(R.id.ll_impress).performClick();
		// The impression input appears only after ll_impress is tapped, so findViewById can return
		// null until then.
		waitFor(() -> activity.findViewById(R.id.et_impression) != null && activity.findViewById(R.id.et_impression).isShown());
		((EditText) activity.findViewById(R.id.et_impression)).setText("热心肠");
		activity.findViewById(R.id.tv_submit).performClick();
		waitFor(() -> !Server.engine().find("impress", "code", "8422").isEmpty());
		assertEquals("热心肠", Server.engine().find("impress", "code", "8422").get(0).s("tags"));
		// Runs the posted work, so the submit answer is handled before the tag list is opened.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.tv_check_tag).performClick();
		waitFor(() -> shows(activity, "王五"));
		assertTrue(shows(activity, "热心肠"));
	}
}
