/*
 * Checks the introduction editor, opened with the extra "type" set to "1". A typed text is saved,
 * then the activity finishes after broadcasting it with action com.addIntroduce and the text as an
 * extra. An empty text leaves the activity open.
 */
package com.zalsavex.yiqi.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zalsavex.yiqi.MyIntroduceActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The personal introduction: typed, saved (addmyintro), handed on to the screen that shows it. */
@RunWith(RobolectricTestRunner.class)
public class MyIntroduceTest extends ResumeTestBase {

	@Test
	public void savesTheTypedIntroduction() throws Exception {
		login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyIntroduceActivity.class).putExtra("type", "1").putExtra("text", "");
		final MyIntroduceActivity activity = Robolectric.buildActivity(MyIntroduceActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.et_text)).setText("十年Java开发，带过团队");
		activity.findViewById(R.id.btn_next).performClick();
		// Finishing is the sign that the save completed, so the broadcast is looked up only after
		// it.
		waitFor(() -> activity.isFinishing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the newest broadcast is checked, because other broadcasts may have been recorded
		// before it.
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.addIntroduce", last.getAction());
		assertEquals("十年Java开发，带过团队", last.getStringExtra("text"));
	}

	@Test
	public void anEmptyIntroductionIsRefused() throws Exception {
		login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyIntroduceActivity.class).putExtra("type", "1");
		final MyIntroduceActivity activity = Robolectric.buildActivity(MyIntroduceActivity.class, intent).setup().get();
		activity.findViewById(R.id.btn_next).performClick();
		// A refusal leaves nothing to wait on, so the test pauses a fixed 300 ms and makes one
		// waitFor call before asserting the activity has not finished.
		Thread.sleep(300);
		waitFor(() -> true);
		assertTrue(!activity.isFinishing());
	}
}
