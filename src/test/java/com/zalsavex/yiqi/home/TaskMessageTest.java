/*
 * Checks that a leader's review of a sent task reaches the task owner's message list. The owner's
 * task is seeded through TaskRecordsTest.sentTask, and a second user then rejects it on the
 * accept-comment screen. After the owner logs back in, the message screen's view tree is searched
 * for a message list that has rows, and its first row must show the task title and the
 * not-approved verdict.
 */
package com.zalsavex.yiqi.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavex.yiqi.HomeAcceptCommentActivity;
import com.zalsavex.yiqi.HomeSalaryMessageAcitvity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.mine.MineTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Engine;

/** A leader's review reaches the task's owner as a message, with its verdict. */
@RunWith(RobolectricTestRunner.class)
public class TaskMessageTest extends MineTestBase {

	/**
	 * Walks the view tree depth first and collects every ListView with the message id, since the
	 * test does not assume which nested view holds the list.
	 */
	static void lists(View v, List<ListView> out) {
		if (v instanceof ListView && v.getId() == R.id.xlv_message) out.add((ListView) v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
	}

	@Test
	public void reviewIsShownInOwnersMessages() {
		Engine.Rec owner = login("13900006051");
		Engine.Rec t = TaskRecordsTest.sentTask(owner, "月度汇报");
		login("13900006052");
		// The final assertion expects an accept value of "2" to appear as the not-approved verdict
		// in the owner's messages.
		HomeAcceptCommentActivity c = Robolectric.buildActivity(HomeAcceptCommentActivity.class,
				new Intent().putExtra("tid", t.s("ids")).putExtra("accept", "2")).setup().get();
		((EditText) c.findViewById(R.id.ed_home_accept)).setText("数据不全");
		c.findViewById(R.id.tv_home_set_accpet).performClick();
		// Waiting for the comment screen to finish ensures the review is saved before the owner
		// logs back in.
		waitFor(c::isFinishing);

		login("13900006051");
		HomeSalaryMessageAcitvity a = Robolectric.buildActivity(HomeSalaryMessageAcitvity.class).setup().get();
		List<ListView> found = new ArrayList<>();
		waitFor(() -> {
			// Cleared on each poll so lists found in an earlier pass are not counted twice.
			found.clear();
			lists(a.getWindow().getDecorView(), found);
			return found.stream().anyMatch(l -> l.getAdapter().getCount() > l.getHeaderViewsCount() + l.getFooterViewsCount());
		});
		ListView list = found.stream().filter(l -> l.getAdapter().getCount() > l.getHeaderViewsCount() + l.getFooterViewsCount()).findFirst().get();
		// Position getHeaderViewsCount() is the first data row, past any header views.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("月度汇报", ((TextView) row.findViewById(R.id.tv_msg_title)).getText().toString());
		assertEquals("领导不认可", ((TextView) row.findViewById(R.id.tv_msg_accept)).getText().toString());
	}
}
