/*
 * Walks MyMessageActivity from its letter entry to one letter. The entry switches the screen to a
 * list titled as the letter view, and a tap on the first row shows that letter's content and
 * sender on the same screen. The saved record is then expected to be marked read.
 */
package com.zalsavex.yiqi.together;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalsavex.yiqi.MyMessageActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Engine.Rec;
import stubserver.Server;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest extends TogetherTestBase {

	@Test
	public void opensALetterFromTheListAndMarksItRead() throws Exception {
		loginAs(user("8301", "王五", "0"));
		Rec letter = save("letter", new Rec().put1("code", "8301").put1("title", "好友申请").put1("content", "赵六添加你为好友：你好")
				.put1("username", "赵六").put1("isread", "0"));
		MyMessageActivity activity = Robolectric.setupActivity(MyMessageActivity.class);
		activity.findViewById(R.id.rlyt_letter).performClick();
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_discovery);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
		// The RecyclerView only creates child views during layout, so it is measured and laid out
		// before getChildAt(0) is read.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertEquals("站内信", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("好友申请", ((TextView) list.getChildAt(0).findViewById(R.id.item_address_city)).getText().toString());
		list.getChildAt(0).findViewById(R.id.list_item).performClick();
		TextView content = (TextView) activity.findViewById(R.id.tv_content);
		// The content is filled once the server answers, so the test waits for non-empty text.
		waitFor(() -> content.getText().length() > 0);
		assertEquals("赵六添加你为好友：你好", content.getText().toString());
		assertEquals("赵六", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
		assertEquals("1", letter.s("isread"));
	}
}
