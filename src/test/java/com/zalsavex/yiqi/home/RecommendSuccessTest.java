/*
 * Opens the success screen with a slogan extra. It checks that the text view shows the slogan,
 * that tapping copy puts the same text on the system clipboard, and that a confirmation toast
 * follows.
 */
package com.zalsavex.yiqi.home;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.TaskRecommendSuccessActivity;
import com.zalsavex.yiqi.mine.MineTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The success page shows the recommendation text and copies it for sharing. */
@RunWith(RobolectricTestRunner.class)
public class RecommendSuccessTest extends MineTestBase {

	@Test
	public void textIsShownAndCopied() {
		TaskRecommendSuccessActivity a = Robolectric.buildActivity(TaskRecommendSuccessActivity.class,
				new Intent().putExtra("slogo", "一起来完成任务吧")).setup().get();
		assertEquals("一起来完成任务吧", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
		a.findViewById(R.id.tv_copy).performClick();
		// The clipboard is read back through the platform service, so the check covers what
		// another app would paste.
		assertEquals("一起来完成任务吧", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("复制成功，可以发给朋友们了。", toast());
	}
}
