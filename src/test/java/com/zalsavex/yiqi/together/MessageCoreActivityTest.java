/*
 * Saves one unread letter for the logged-in user and checks that MessageCoreActivity shows its
 * title in the message list.
 */
package com.zalsavex.yiqi.together;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.zalsavex.yiqi.MessageCoreActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Engine.Rec;

@RunWith(RobolectricTestRunner.class)
public class MessageCoreActivityTest extends TogetherTestBase {

	@Test
	public void showsTheLettersSentToTheUser() throws Exception {
		Rec me = user("8101", "王五", "0");
		loginAs(me);
		save("letter", new Rec().put1("code", "8101").put1("title", "好友申请").put1("content", "赵六添加你为好友").put1("isread", "0"));
		MessageCoreActivity activity = Robolectric.setupActivity(MessageCoreActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.xlv_message);
		waitFor(() -> list.getAdapter().getCount() > 2);
		// Measuring and laying out the list creates its child views, and getChildAt returns
		// nothing before that. Child 1 is where the letter's row is expected.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		TextView title = (TextView) list.getChildAt(1).findViewById(R.id.tv_message_core_title);
		assertEquals("好友申请", title.getText().toString());
	}
}
