/*
 * Drives the company discovery screen: after login it takes the first fragment's list, waits for
 * companies to load and checks two names, then opens the industry selection, picks an industry by
 * its text, and waits until a company outside that industry drops out while the other remains. Two
 * static helpers support it. find walks the view tree depth-first and returns the first
 * RecyclerView, or null. names binds each adapter position into a fresh holder and reads the
 * company name from it.
 */
package com.zalsavex.yiqi.home;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalsavex.yiqi.DiscoveryEnterpriseActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.pager.home.HomeDiscoverChildFragment;
import com.zalsavex.yiqi.mine.MineTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Companies near the user, then narrowed to an industry chosen on the selection page. */
@RunWith(RobolectricTestRunner.class)
public class CompanyDiscoveryTest extends MineTestBase {

	static List<String> names(RecyclerView rv) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			// A new holder is bound for each position, so every item is read, including ones the
			// list has not laid out on screen.
			RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
			rv.getAdapter().bindViewHolder(h, i);
			out.add(((TextView) h.itemView.findViewById(R.id.tv_company_name)).getText().toString());
		}
		return out;
	}

	@Test
	public void companiesNarrowedToChosenIndustry() {
		login("13900006071");
		DiscoveryEnterpriseActivity a = Robolectric.buildActivity(DiscoveryEnterpriseActivity.class).setup().get();
		HomeDiscoverChildFragment companies = (HomeDiscoverChildFragment) a.getFragment().get(0);
		RecyclerView list = find(companies.getView());
		// More than one item must be loaded before the names are read, because the check needs two
		// companies.
		waitFor(() -> list.getAdapter().getItemCount() > 1);
		assertTrue(names(list).containsAll(java.util.Arrays.asList("杭州云起科技", "深圳海辰制造")));

		a.findViewById(R.id.iv_selection).performClick();
		waitFor(() -> clickText(a.getWindow().getDecorView(), "制造业"));
		waitFor(() -> !names(list).contains("杭州云起科技"));
		assertTrue(names(list).contains("深圳海辰制造"));
	}

	static RecyclerView find(View v) {
		if (v instanceof RecyclerView) return (RecyclerView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) { RecyclerView r = find(((android.view.ViewGroup) v).getChildAt(i)); if (r != null) return r; }
		return null;
	}
}
