/*
 * Drives the personal-information screen under Robolectric and checks each result against the
 * server through the base class's call helper. Each test logs in and opens the activity, then
 * waits until the shown phone equals the logged-in user's mobile before touching any view.
 * Top-level views are read with text, and views inside the activity's fragment pages with page and
 * pageText. The address picker is driven through list, row and click. Results are checked on
 * screen, through a reopened activity or a toast, and by reading the server afterwards.
 */
package com.zalsavex.yiqi.resume;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavex.yiqi.MyInformationActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Personal information (MyInformationActivity): the profile, its save, the phone change and the home picker. */
@RunWith(RobolectricTestRunner.class)
public class MyInformationTest extends ResumeTestBase {

	/**
	 * The wait on tv_info_phone marks the profile as loaded; fields read before that would still
	 * hold layout defaults.
	 */
	private MyInformationActivity open() throws Exception {
		final MyInformationActivity a = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
		waitFor(() -> user.getMobile().equals(text(a, R.id.tv_info_phone)));
		return a;
	}

	static String text(MyInformationActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void savesNameAndEmail() throws Exception {
		login();
		final MyInformationActivity a = open();
		assertEquals("张三", text(a, R.id.et_info_name));
		((EditText) a.findViewById(R.id.et_info_name)).setText("张小三");
		((EditText) a.findViewById(R.id.et_info_email)).setText("zxs@163.com");
		a.findViewById(R.id.tv_info_save).performClick();
		waitFor(() -> "保存成功".equals(toastText()));
		// A second activity loads the profile again, so matching values show the save reached the
		// server and not only that the edit texts kept the typed text.
		final MyInformationActivity again = open();
		assertEquals("张小三", text(again, R.id.et_info_name));
		assertEquals("zxs@163.com", text(again, R.id.et_info_email));
	}

	/** A view of page i of the activity. */
	static android.view.View page(MyInformationActivity a, int i, int id) {
		// i is a position in the activity's fragment list; the cast expects a BaseFragment whose
		// view has already been created.
		return ((com.zalsavex.yiqi.base.BaseFragment) a.getFragment().get(i)).view.findViewById(id);
	}

	static String pageText(MyInformationActivity a, int i, int id) {
		return ((TextView) page(a, i, id)).getText().toString();
	}

	@Test
	public void changesThePhoneWithTheCodeSentToIt() throws Exception {
		login();
		final MyInformationActivity a = open();
		a.findViewById(R.id.tv_info_phone).performClick();
		waitFor(() -> page(a, 3, R.id.ed_replace_phone).isShown());
		// The last four digits of nanoTime are zero-padded and appended, so a value ending in 0042
		// gives 13700000042 and repeated runs are unlikely to ask for the same number.
		final String phone = "1370000" + String.format("%04d", (int) (System.nanoTime() % 10000));
		((EditText) page(a, 3, R.id.ed_replace_phone)).setText(phone);
		page(a, 3, R.id.btn_replace_phone_next).performClick();
		waitFor(() -> page(a, 1, R.id.tv_myinfo_phone).isShown());
		page(a, 1, R.id.tv_myinfo_phone).performClick();
		// A button text starting with the countdown prefix shows the code request went out, so
		// lastCode() is read only after it.
		waitFor(() -> pageText(a, 1, R.id.tv_myinfo_phone).startsWith("倒计时"));
		((EditText) page(a, 1, R.id.ed_checkcord)).setText(lastCode());
		page(a, 1, R.id.btn_myinfo_smbit).performClick();
		// Page 2 is the success page, and the test waits until it shows exactly the new number.
		waitFor(() -> page(a, 2, R.id.tv_myinfo_success).isShown() && phone.equals(pageText(a, 2, R.id.tv_myinfo_success)));
		page(a, 2, R.id.iv_back).performClick();
		waitFor(() -> a.findViewById(R.id.tv_info_phone).isShown() && phone.equals(text(a, R.id.tv_info_phone)));
	}

	@Test
	public void picksTheHomeAddress() throws Exception {
		login();
		final MyInformationActivity a = open();
		a.findViewById(R.id.tv_info_home).performClick();
		// The picker reuses one list for each level: the test waits for the province at index 2,
		// then the city at index 1, then the district at index 0, and clicks each before the next
		// level loads.
		waitFor(() -> "广东".equals(row(a, 2)));
		click(list(a), 2);
		waitFor(() -> "深圳".equals(row(a, 1)));
		click(list(a), 1);
		waitFor(() -> "南山区".equals(row(a, 0)));
		click(list(a), 0);
		waitFor(() -> a.findViewById(R.id.tv_info_home).isShown());
		assertEquals("广东-深圳-南山区", text(a, R.id.tv_info_home));
		a.findViewById(R.id.tv_info_save).performClick();
		waitFor(() -> "保存成功".equals(toastText()));
		// The baseinfo call must return the same joined address, so the save sent it and did not
		// only change the label.
		assertEquals("广东-深圳-南山区", call("user.php", "baseinfo").getAsJsonObject("errmsg").get("homeaddr").getAsString());
	}

	static ListView list(MyInformationActivity a) {
		return (ListView) page(a, 4, R.id.lv_myeducation_address);
	}

	static String row(MyInformationActivity a, int i) {
		// Adapter items are read as AddressBean, and typenames is the name the row shows.
		return ((com.zalsavex.yiqi.modul.my.AddressBean) list(a).getAdapter().getItem(i)).typenames;
	}

	static void click(ListView lv, int position) {
		// getView builds a row for the position without needing it laid out on screen;
		// performItemClick then fires the list's item listener with that row and passes the
		// position as the id too.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}
}
