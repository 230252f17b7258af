/*
 * Takes a newly registered user from login through the profile screen to the main screen, then
 * logs in again to check that the server kept the profile. Each picker is driven the way the app
 * uses it. The picture comes back as an activity result, the date from a popup, the industry from
 * a started list screen, and the home from a province list and its city dialog. waitFor covers the
 * steps that wait on server answers, and rowShowing finds list rows by their text.
 */
package com.zalsavex.yiqi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.zalsavex.yiqi.AddressSelectActivity;
import com.zalsavex.yiqi.DiscoverySearchSelectActivity;
import com.zalsavex.yiqi.MainActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.RegisterInfoActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.view.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** A new user completes the profile (picture, name, birthday, industry, home) and reaches the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterInfoTest extends AccountTestBase {

	@Test
	public void completeProfile() throws Exception {
		registerUser("13900000051", "secret1");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, logIn("13900000051", "secret1")).setup();
		// A user without a profile is sent from the main screen to the profile screen.
		Intent toInfo = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(RegisterInfoActivity.class.getName(), toInfo.getComponent().getClassName());
		ActivityController<RegisterInfoActivity> c = Robolectric.buildActivity(RegisterInfoActivity.class, toInfo).setup();
		RegisterInfoActivity a = c.get();

		// the picture, as the image picker hands it back
		File png = File.createTempFile("head", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// A real 8×8 PNG, so the screen can decode it.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The placeholder is kept so the wait below can tell when the chosen picture has replaced
		// it.
		android.graphics.drawable.Drawable placeholder = ((ImageView) a.findViewById(R.id.iv_register_info_pic)).getDrawable();
		a.findViewById(R.id.iv_register_info_pic).performClick();
		ImageItem item = new ImageItem();
		item.path = png.getPath();
		ArrayList<ImageItem> items = new ArrayList<>();
		items.add(item);
		// Hands back the chosen image under request code 1004, with the list under the key
		// "extra_result_items".
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 1004, new Intent().putExtra("extra_result_items", items));
		waitFor(() -> ((ImageView) a.findViewById(R.id.iv_register_info_pic)).getDrawable() instanceof BitmapDrawable
				&& ((ImageView) a.findViewById(R.id.iv_register_info_pic)).getDrawable() != placeholder);
		type(a.getWindow().getDecorView(), R.id.et_register_info_name, "小王");
		a.findViewById(R.id.tv_register_info_date).performClick();
		// The date popup is accepted with the date it opens on.
		PopupWindow date = shadowOf(a.getApplication()).getLatestPopupWindow();
		date.getContentView().findViewById(R.id.tv_date_ok).performClick();
		// the industry picker lists the server's industries; the first is chosen
		a.findViewById(R.id.tv_register_info_industry).performClick();
		ActivityController<DiscoverySearchSelectActivity> pick = Robolectric.buildActivity(DiscoverySearchSelectActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		// The industry list is filled from the server, so this waits for a row. findViewById
		// returns the first match in tree order, which is the first industry.
		waitFor(() -> pick.get().findViewById(R.id.TextView) != null);
		pick.get().findViewById(R.id.TextView).performClick();
		pick.destroy();
		// the area picker lists the provinces; a province's cities are offered in its dialog
		a.findViewById(R.id.tv_register_info_address).performClick();
		ActivityController<AddressSelectActivity> area = Robolectric.buildActivity(AddressSelectActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		ListView provinces = area.get().findViewById(R.id.listview);
		int zj = rowShowing(provinces, "浙江");
		// Position and id are both the row index.
		provinces.performItemClick(provinces.getAdapter().getView(zj, null, provinces), zj, zj);
		ListView cities = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_address_dialog);
		int hz = rowShowing(cities, "杭州");
		cities.performItemClick(cities.getAdapter().getView(hz, null, cities), hz, hz);
		// Choosing a city closes the area picker, and its result fills the profile screen's
		// address field.
		assertTrue(area.get().isFinishing());
		area.destroy();
		waitFor(() -> ((TextView) a.findViewById(R.id.tv_register_info_address)).getText().toString().equals("杭州"));
		// "互联网" is the server's first industry, the one picked above.
		assertEquals("互联网", ((TextView) a.findViewById(R.id.tv_register_info_industry)).getText().toString());
		a.findViewById(R.id.tv_next).performClick();
		// The wait ends either way. An empty toast then shows that saving raised no error.
		waitFor(() -> a.isFinishing() || !lastToast().isEmpty());
		assertEquals("", lastToast());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		c.destroy();
		main.destroy();
		// the server keeps the profile: the next login brings it back
		logIn("13900000051", "secret1");
		assertEquals("0", CacheManager.instance().getUserBean().getStep());
		assertEquals("小王", CacheManager.instance().getUserBean().getUsername());
		assertTrue(CacheManager.instance().getUserBean().getHeadpic().endsWith(".png"));
		// The server's user row keeps the city as the code the picker sent, which this test
		// expects to be "330100".
		assertEquals("330100", stubserver.Server.engine().detail("user", "mobile", "13900000051").s("city"));
	}

	/** The position of the list's row that shows the text. */
	private static int rowShowing(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
			// Builds a new row view for each position and looks for any view in it whose text
			// contains the given text.
			list.getAdapter().getView(i, null, list).findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) return i;
		}
		// Fails the test when no row of the list shows the text.
		throw new AssertionError("no row shows " + text);
	}
}
