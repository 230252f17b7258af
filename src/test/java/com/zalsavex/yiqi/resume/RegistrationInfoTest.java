/*
 * Walks the information steps after registering, shown in a MyViewPager of fragment pages. Page 0
 * holds personal data, page 1 the credit record and page 2 a shared text-entry page. type opens
 * page 2 from a row, fills et_info, confirms with iv_right and waits until the pager leaves page
 * 2. Each step's data is checked on the server through baseinfo and readresum once the pager has
 * moved on.
 */
package com.zalsavex.yiqi.resume;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.SettingMyInformationAcitvity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.view.MyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The information steps after registering (SettingMyInformationAcitvity): personal data, then the credit record. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationInfoTest extends ResumeTestBase {

	/**
	 * The activity under test, set in the test before page and current read through it.
	 */
	private SettingMyInformationAcitvity a;

	private View page(int i) {
		return ((BaseFragment) a.getFragment().get(i)).view;
	}

	private int current() {
		return ((MyViewPager) a.findViewById(R.id.mvp_content)).getCurrentItem();
	}

	/** Opens the text page from a row, types and confirms. */
	private void type(View form, int row, String text) throws Exception {
		form.findViewById(row).performClick();
		// Until the fragment's view exists page(2) is null, so both the pager position and the
		// view are awaited.
		waitFor(() -> current() == 2 && page(2) != null);
		((EditText) page(2).findViewById(R.id.et_info)).setText(text);
		page(2).findViewById(R.id.iv_right).performClick();
		// Waiting until the pager leaves page 2 keeps the next type call from clicking a form row
		// while the text page is still showing.
		waitFor(() -> current() != 2);
	}

	@Test
	public void savesPersonalDataThenTheCreditRecord() throws Exception {
		login();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SettingMyInformationAcitvity.class).putExtra("type", "1");
		a = Robolectric.buildActivity(SettingMyInformationAcitvity.class, open).setup().get();
		waitFor(() -> page(0) != null);
		final View personal = page(0);
		type(personal, R.id.rl_personal_name, "赵六");
		type(personal, R.id.rl_personal_email, "zl@163.com");
		personal.findViewById(R.id.rb_personal_woman).performClick();
		// btn_next saves the personal data and moves the pager to page 1; the server is read only
		// after that move.
		personal.findViewById(R.id.btn_next).performClick();
		waitFor(() -> current() == 1 && page(1) != null);
		JsonObject info = call("user.php", "baseinfo").getAsJsonObject("errmsg");
		assertEquals("赵六", info.get("username").getAsString());
		// The woman radio button is expected to be stored as sex "2".
		assertEquals("2", info.get("sex").getAsString());
		assertEquals("zl@163.com", info.get("email").getAsString());

		final View credit = page(1);
		type(credit, R.id.rl_credit_record_company, "丁公司");
		type(credit, R.id.rl_credit_record_duty, "运营专员");
		credit.findViewById(R.id.tv_credit_record_addtime).performClick();
		// The start is picked as year 2018, month 3 and the end as 2020, month 1, so the end
		// follows the start.
		pickDate(2018, 3);
		credit.findViewById(R.id.tv_credit_record_endtime).performClick();
		pickDate(2020, 1);
		((EditText) credit.findViewById(R.id.et_credit_record)).setText("负责社群运营和活动策划");
		credit.findViewById(R.id.btn_next).performClick();
		// The credit step's next button moves the pager to page 3, and the new entry then sits
		// first in readresum's "b" array.
		waitFor(() -> current() == 3);
		JsonObject work = call("resumone.php", "readresum").getAsJsonObject("errmsg").getAsJsonArray("b").get(0).getAsJsonObject();
		assertEquals("丁公司", work.get("companyname").getAsString());
		assertEquals("运营专员", work.get("dutyname").getAsString());
	}
}
