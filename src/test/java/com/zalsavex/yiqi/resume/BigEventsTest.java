/*
 * Covers choosing big events on MyResumeBigthingsActivity and their display and removal on the
 * first fragment of MyResumeDetailActivity. Dynamics are seeded with infos.php publics, chosen in
 * the offering list through each row's checkbox and tv_ok, and the result is read back from both
 * the resume page's ListView and the g array of readresum. position finds an offered event by its
 * text, so no test relies on the list's order, and pictureWidth reads a row's bitmap size to tell
 * one event's picture from another's.
 */
package com.zalsavex.yiqi.resume;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.zalsavex.yiqi.MyResumeBigthingsActivity;
import com.zalsavex.yiqi.MyResumeDetailActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Big events: the user's dynamics offered for the resume, one chosen with a word, shown on the resume, and removed. */
@RunWith(RobolectricTestRunner.class)
public class BigEventsTest extends ResumeTestBase {

	@Test
	public void choosesShowsAndRemovesABigEvent() throws Exception {
		login();
		call("infos.php", "publics", "content", "拿到了年度优秀员工", "channel", "7782", "isopen", "1");
		call("infos.php", "publics", "content", "完成了半程马拉松", "channel", "7782", "isopen", "1");
		final MyResumeBigthingsActivity a = Robolectric.buildActivity(MyResumeBigthingsActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.xlv_resume_bigthings);
		// The list loads asynchronously, so the row is located only once position finds it, and
		// the index is computed again on the next line instead of being kept.
		waitFor(() -> position(lv, "拿到了年度优秀员工") >= 0);
		View row = row(lv, position(lv, "拿到了年度优秀员工"));
		row.findViewById(R.id.cb_bigthings_select).performClick();
		((EditText) row.findViewById(R.id.et_bigthings_say)).setText("公司百人里选三人");
		a.findViewById(R.id.tv_ok).performClick();
		// isFinishing turning true is taken as the sign the choice was sent and the screen closed.
		waitFor(() -> a.isFinishing());

		final MyResumeDetailActivity resume = Robolectric.buildActivity(MyResumeDetailActivity.class).setup().get();
		// The resume page's views belong to its first fragment, reached through BaseFragment's
		// view field.
		final View page = ((BaseFragment) resume.getFragment().get(0)).view;
		final ListView events = (ListView) page.findViewById(R.id.lv_myresume_bigthings);
		waitFor(() -> events.getAdapter().getCount() == 1);
		View shown = row(events, 0);
		assertEquals("拿到了年度优秀员工", ((TextView) shown.findViewById(R.id.tv_readname_info_content)).getText().toString());
		assertEquals("公司百人里选三人", ((TextView) shown.findViewById(R.id.iv_readname_info_title)).getText().toString());

		shown.findViewById(R.id.iv_readname_info_del).performClick();
		clickDialogButton("确定");
		waitFor(() -> events.getAdapter().getCount() == 0);
		// Removal is confirmed on the server as well: the g array of readresum holds the resume's
		// chosen events and must now be empty.
		JsonObject read = call("resumone.php", "readresum").getAsJsonObject("errmsg");
		assertEquals(0, read.getAsJsonArray("g").size());
	}

	@Test
	public void anEventWithoutPictureDoesNotShowTheRemovedOnesPicture() throws Exception {
		login();
		String first = call("infos.php", "publics", "content", "拿到了年度优秀员工", "channel", "7782", "isopen", "1", "pic", "upload/prize1.png").get("ids").getAsString();
		String second = call("infos.php", "publics", "content", "完成了半程马拉松", "channel", "7782", "isopen", "1").get("ids").getAsString();
		// Puts both events on the resume directly, without the choosing screen; only the first
		// carries a picture.
		call("resumone.php", "addevent", "ids", first + "|" + second, "content", "|*|");
		final MyResumeDetailActivity resume = Robolectric.buildActivity(MyResumeDetailActivity.class).setup().get();
		final ListView events = (ListView) ((BaseFragment) resume.getFragment().get(0)).view.findViewById(R.id.lv_myresume_bigthings);
		// the first event's own picture (16 px wide) has come
		waitFor(() -> events.getChildCount() == 2 && pictureWidth(events.getChildAt(0)) == 16);
		// ListView reuses row views, so after this removal the remaining event may be bound to the
		// view that just held the 16 px picture; the last assertion checks it was not left there.
		events.getChildAt(0).findViewById(R.id.iv_readname_info_del).performClick();
		clickDialogButton("确定");
		waitFor(() -> events.getAdapter().getCount() == 1 && events.getChildCount() == 1);
		View shown = events.getChildAt(0);
		assertEquals("完成了半程马拉松", ((TextView) shown.findViewById(R.id.tv_readname_info_content)).getText().toString());
		// pictureWidth would throw if the row held no BitmapDrawable, so the row must show some
		// bitmap, just not one 16 px wide.
		org.junit.Assert.assertNotEquals(16, pictureWidth(shown));
	}

	/** The width of the picture an event's row shows. */
	static int pictureWidth(View row) {
		// The cast chain assumes the ImageView holds a BitmapDrawable; a null or other drawable
		// throws instead of giving a width.
		return ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) row.findViewById(R.id.iv_readname_info_pic)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void aChosenEventStaysChosenAfterTheListIsPulledToRefresh() throws Exception {
		login();
		call("infos.php", "publics", "content", "拿到了年度优秀员工", "channel", "7782", "isopen", "1");
		call("infos.php", "publics", "content", "完成了半程马拉松", "channel", "7782", "isopen", "1");
		final MyResumeBigthingsActivity first = Robolectric.buildActivity(MyResumeBigthingsActivity.class).setup().get();
		final ListView firstList = (ListView) first.findViewById(R.id.xlv_resume_bigthings);
		waitFor(() -> position(firstList, "拿到了年度优秀员工") >= 0);
		row(firstList, position(firstList, "拿到了年度优秀员工")).findViewById(R.id.cb_bigthings_select).performClick();
		first.findViewById(R.id.tv_ok).performClick();
		waitFor(() -> first.isFinishing());

		// the list is pulled with a finger, so its window is in touch mode and shows its top (the refresh header) first
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		final MyResumeBigthingsActivity a = Robolectric.buildActivity(MyResumeBigthingsActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.xlv_resume_bigthings);
		waitFor(() -> position(lv, "完成了半程马拉松") >= 0);
		// pulled down and let go: the list loads again from its first page, with new rows
		final Object before = lv.getAdapter().getItem(position(lv, "完成了半程马拉松"));
		// Down at y 0, move to y 400, up at y 400: a 400-pixel downward drag, which the test
		// relies on to release into a refresh.
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
		waitFor(() -> position(lv, "完成了半程马拉松") >= 0 && lv.getAdapter().getItem(position(lv, "完成了半程马拉松")) != before);
		row(lv, position(lv, "完成了半程马拉松")).findViewById(R.id.cb_bigthings_select).performClick();
		a.findViewById(R.id.tv_ok).performClick();
		waitFor(() -> a.isFinishing());

		// Two events in g means the one chosen on the first screen and the one chosen after the
		// refresh are both on the resume.
		assertEquals(2, call("resumone.php", "readresum").getAsJsonObject("errmsg").getAsJsonArray("g").size());
	}

	/** The list position of the offered event with the given text, or -1 while the list does not show it. */
	static int position(ListView lv, String content) {
		// A row without tv_bigthings_content gives a null TextView and is skipped, so rows of
		// another layout do not end the search.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			TextView t = (TextView) row(lv, i).findViewById(R.id.tv_bigthings_content);
			if (t != null && content.equals(t.getText().toString())) return i;
		}
		return -1;
	}
}
