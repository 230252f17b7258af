package com.zalsavex.yiqi.part5a;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.zalsavex.yiqi.MyPositionIntentionActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Position intentions: their list with the job-search status, a new status, and a removal. */
@RunWith(RobolectricTestRunner.class)
public class PositionIntentionTest extends Part5aTestBase {

	@Test
	public void listsChangesStatusAndDeletesAnIntention() throws Exception {
		login();
		call("resumone.php", "addduty", "did", "", "status", "在职-考虑机会", "dutyid", "3111", "industry", "601", "workcity", "440300", "salary", "804");
		call("resumone.php", "addduty", "did", "", "dutyid", "3121", "industry", "603", "workcity", "310100", "salary", "803");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MyPositionIntentionActivity.class).putExtra("intention", "1");
		final MyPositionIntentionActivity a = Robolectric.buildActivity(MyPositionIntentionActivity.class, open).setup().get();
		final View page = ((BaseFragment) a.getFragment().get(6)).view;
		final ListView lv = (ListView) page.findViewById(R.id.lv_position);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("在职-考虑机会", ((TextView) page.findViewById(R.id.tv_position_intent)).getText().toString());
		View first = row(lv, 0);
		assertEquals("Java工程师[深圳]", ((TextView) first.findViewById(R.id.tv_my_position_dutyname)).getText().toString());
		assertEquals("互联网", ((TextView) first.findViewById(R.id.tv_my_position_indutry)).getText().toString());

		page.findViewById(R.id.ll_position_intent).performClick();
		clickPopup(R.id.btn_one);
		waitFor(() -> "离职-随时到岗".equals(call("resumone.php", "getduty").getAsJsonArray("errmsg").get(1).getAsJsonObject().get("status").getAsString()));
		assertEquals("离职-随时到岗", ((TextView) page.findViewById(R.id.tv_position_intent)).getText().toString());

		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 1), 1, 1);
		clickDialogButton("确定");
		waitFor(() -> lv.getAdapter().getCount() == 1);
		waitFor(() -> call("resumone.php", "getduty").getAsJsonArray("errmsg").size() == 1);
		JsonArray left = call("resumone.php", "getduty").getAsJsonArray("errmsg");
		assertEquals("Java工程师", left.get(0).getAsJsonObject().get("dutyname").getAsString());
	}
}
