/*
 * Checks the list of the user's own job applications twice. The first check uses
 * MyApplyDutyAllFragment with types "1", hosted in a bare FragmentActivity. The second uses
 * MyApplyDutyActivity, whose first tab is expected to list both saved applications.
 */
package com.zalsavex.yiqi.together;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.zalsavex.yiqi.MyApplyDutyActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.fragment.message.MyApplyDutyAllFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Engine.Rec;

@RunWith(RobolectricTestRunner.class)
public class ApplicationsTest extends TogetherTestBase {

	@Test
	public void listsMyApplicationsInProgress() throws Exception {
		loginAs(user("9501", "王五", "0"));
		save("apply", new Rec().put1("code", "9501").put1("comcode", "9502").put1("dutyname", "产品经理").put1("companyname", "云起科技").put1("step", "1"));
		// The two records differ only in title and step, so which titles show reveals how each
		// screen filters by step.
		save("apply", new Rec().put1("code", "9501").put1("comcode", "9502").put1("dutyname", "测试工程师").put1("companyname", "云起科技").put1("step", "0"));
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		MyApplyDutyAllFragment fragment = new MyApplyDutyAllFragment();
		Bundle args = new Bundle();
		args.putString("types", "1");
		fragment.setArguments(args);
		// commitNow attaches the fragment at once, so its views exist for the findViewById that
		// follows.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		ListView list = (ListView) host.findViewById(R.id.xlv_message);
		waitFor(() -> listShows(list, "产品经理"));
		assertTrue(listShows(list, "云起科技"));
		// With types "1", the step 0 application is expected to be left out.
		assertTrue(!listShows(list, "测试工程师"));
		// the first tab, 全部, holds every stage
		MyApplyDutyActivity all = Robolectric.buildActivity(MyApplyDutyActivity.class).setup().get();
		ListView rows = (ListView) all.findViewById(R.id.xlv_message);
		waitFor(() -> listShows(rows, "测试工程师"));
		assertTrue(listShows(rows, "测试工程师") && listShows(rows, "产品经理"));
	}
}
