/*
 * Adds the home fragment to a bare host activity and waits until its recommended-company list
 * holds three entries from the server, then checks the first row's company name.
 */
package com.zalsavex.yiqi.home;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.fragment.home.HomeFragment;
import com.zalsavex.yiqi.mine.MineTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home page lists the recommended companies that the server sends. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest extends MineTestBase {

	/** The home page's host hands its page numbers on (the fragment requires it). */
	public static class Host extends FragmentActivity implements HomeFragment.MyListeren {
		public void sendcount(int sendcount) {}
	}

	@Test
	public void showsRecommendedCompanies() {
		Host host = Robolectric.setupActivity(Host.class);
		// commitNow attaches the fragment synchronously, so its views can be looked up on the very
		// next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
		ListView list = (ListView) host.findViewById(R.id.lv_reccompanies);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_company_name);
		assertEquals("杭州云起科技", name.getText().toString());
	}
}
