/*
 * Fills the form of MyIdentityAuthActivity, company and duty through a text page and a work-card
 * picture through the picture popup, then submits it and checks the record getidentity returns.
 * Fragment 0 is the form and fragment 1 is the text page that type opens from a form row. The
 * picture must be in iv_pic as a BitmapDrawable before btn_next is clicked.
 */
package com.zalsavex.yiqi.resume;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalsavex.yiqi.MyIdentityAuthActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Identity authentication (MyIdentityAuthActivity): company, duty and a picture of the work card, sent with uppaper. */
@RunWith(RobolectricTestRunner.class)
public class IdentityAuthTest extends ResumeTestBase {

	@Test
	public void sendsCompanyDutyAndPicture() throws Exception {
		login();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MyIdentityAuthActivity.class).putExtra("isAuth", "").putExtra("types", "1");
		final MyIdentityAuthActivity a = Robolectric.buildActivity(MyIdentityAuthActivity.class, open).setup().get();
		final View form = ((BaseFragment) a.getFragment().get(0)).view;
		type(a, form, R.id.rl_sfrz_company, "一起科技有限公司");
		type(a, form, R.id.rl_sfrz_duty, "产品经理");
		assertEquals("一起科技有限公司", ((TextView) form.findViewById(R.id.tv_sfrz_company)).getText().toString());

		form.findViewById(R.id.iv_pic).performClick();
		clickPopup(R.id.btn_one);
		pickPicture(a);
		// Waits for iv_pic to hold a BitmapDrawable, the sign the picked picture has been loaded
		// into the form.
		waitFor(() -> ((android.widget.ImageView) form.findViewById(R.id.iv_pic)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		form.findViewById(R.id.btn_next).performClick();
		waitFor(() -> a.isFinishing());
		// errcode 0 from getidentity marks that a record exists; its fields are read only after
		// that.
		waitFor(() -> call("yqmine.php", "getidentity").get("errcode").getAsInt() == 0);
		JsonObject sent = call("yqmine.php", "getidentity").getAsJsonArray("errmsg").get(0).getAsJsonObject();
		assertEquals("一起科技有限公司", sent.get("companyname").getAsString());
		assertEquals("产品经理", sent.get("myduty").getAsString());
		// ischeck is "0" for a freshly sent record.
		assertEquals("0", sent.get("ischeck").getAsString());
	}

	/** Opens the text page from a row of the form, types and confirms. */
	private void type(MyIdentityAuthActivity a, View form, int row, String text) throws Exception {
		form.findViewById(row).performClick();
		// Both rows open the same fragment 1; which field it edits depends on the row clicked.
		final BaseFragment jump = (BaseFragment) a.getFragment().get(1);
		waitFor(() -> jump.view.isShown());
		View page = jump.view;
		((EditText) page.findViewById(R.id.et_info)).setText(text);
		// iv_right confirms the text; waiting for the form to show again makes sure the page has
		// closed before the next row is clicked.
		page.findViewById(R.id.iv_right).performClick();
		waitFor(() -> form.isShown());
	}
}
