/*
 * Drives the resume list through a real server round trip. login() registers a fresh user, and
 * call() adds two resumes under that user's token before MyResumeActivity is built, so the
 * activity's first load already sees both. Each later step clicks a row made by row(), lets
 * waitFor run the main looper until the reloaded list reaches the expected state, and then checks
 * titles and the top marker.
 */
package com.zalsavex.yiqi.resume;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavex.yiqi.MyResumeActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The resume list (MyResumeActivity): the user's resumes, one put on top, one deleted. */
@RunWith(RobolectricTestRunner.class)
public class ResumeListTest extends ResumeTestBase {

	/**
	 * Throws if the id is missing or is not a TextView. Inside waitFor that counts as not ready
	 * yet; anywhere else it fails the test.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTopsAndDeletesResumes() throws Exception {
		login();
		call("myfriend.php", "addresum", "title", "Java开发简历", "realname", "张三", "tel", user.getMobile(), "sex", "1");
		call("myfriend.php", "addresum", "title", "产品经理简历", "realname", "张三", "tel", user.getMobile(), "sex", "1");
		final MyResumeActivity a = Robolectric.buildActivity(MyResumeActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.lv_myresume);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("产品经理简历", text(row(lv, 0), R.id.tv_muresume_name));

		row(lv, 1).findViewById(R.id.ll_myresume_istop).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 2 && row(lv, 1).findViewById(R.id.tv_myresume_istop).getVisibility() == View.VISIBLE);
		assertEquals("Java开发简历", text(row(lv, 1), R.id.tv_muresume_name));
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.tv_myresume_istop).getVisibility());

		row(lv, 0).findViewById(R.id.ll_myresume_del).performClick();
		clickDialogButton("确定");
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("Java开发简历", text(row(lv, 0), R.id.tv_muresume_name));
	}
}
