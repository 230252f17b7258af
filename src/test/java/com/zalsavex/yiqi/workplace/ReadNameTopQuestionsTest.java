/*
 * Tests the question screen. An empty question is rejected with a toast. A filled one, with a
 * picked call-back time, is sent and closes the screen. The same text sent again is refused by the
 * server with a toast. ask drives one whole submission on a fresh activity.
 */
package com.zalsavex.yiqi.workplace;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReadNameTopQuestionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A question to the old drivers' service with a time to call back; the same question only once. */
@RunWith(RobolectricTestRunner.class)
public class ReadNameTopQuestionsTest extends WorkplaceTestBase {

	static Activity ask(String question) throws Exception {
		Activity a = Robolectric.buildActivity(ReadNameTopQuestionsActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_readname_question)).setText(question);
		// Opening the date picker and confirming with 确定 fills the time label, which the test
		// expects in the yyyy-MM-dd HH:mm shape.
		a.findViewById(R.id.rl_readname_question_date).performClick();
		clickText("确定");
		a.findViewById(R.id.btn_next).performClick();
		return a;
	}

	@Test
	public void questionIsSentOnce() throws Exception {
		login("阿明");
		Activity a = Robolectric.buildActivity(ReadNameTopQuestionsActivity.class).setup().get();
		a.findViewById(R.id.btn_next).performClick();
		assertEquals("请填写提问内容!", toast());
		Activity first = ask("转行要考什么证？");
		String time = ((TextView) first.findViewById(R.id.tv_readname_question_date)).getText().toString();
		assertEquals(true, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		waitFor(() -> first.isFinishing());
		// The second screen is left open; its outcome is visible only through the toast.
		ask("转行要考什么证？");
		waitFor(() -> toast().equals("已经提问过该问题，请等待客服回复！"));
	}
}
