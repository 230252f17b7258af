/*
 * Opens the recommended-company screen for the left entry (leftOrRight 1) and waits for the two
 * companies from the stub server. It then checks the first card's name and scale and follows the
 * card's click into the company page. That page is built from the intent the click started, so its
 * own load runs against the server.
 */
package com.zalsavex.yiqi.workplace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalsavex.yiqi.DiscoveryActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.RecCompanyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recommended companies of the home page's left entry. */
@RunWith(RobolectricTestRunner.class)
public class RecCompanyTest extends WorkplaceTestBase {

	@Test
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void listsTheRecommendedCompaniesOfTheEntry() throws Exception {
		login("阿明");
		Activity a = Robolectric.buildActivity(RecCompanyActivity.class, new Intent().putExtra("leftOrRight", 1)).setup().get();
		RecyclerView list = (RecyclerView) a.findViewById(R.id.rv_discovery);
		// The item count is polled because the list fills only when the server answers.
		waitFor(() -> list.getAdapter().getItemCount() == 2);
		RecyclerView.Adapter adapter = list.getAdapter();
		// The first item is created and bound by hand through the adapter, so its views can be
		// read without waiting for the list's layout pass.
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
		adapter.bindViewHolder(holder, 0);
		View item = holder.itemView;
		assertEquals("杭州云起科技", ((TextView) item.findViewById(R.id.tv_company_name)).getText().toString());
		assertEquals("100-499人", ((TextView) item.findViewById(R.id.tv_scale)).getText().toString());
		item.performClick();
		// The intent recorded by the activity's shadow is replayed into a real DiscoveryActivity.
		Activity company = Robolectric.buildActivity(DiscoveryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		TextView collect = (TextView) company.findViewById(R.id.tv_collection);
		waitFor(() -> "+ 收藏".equals(collect.getText().toString()));   // the company's page as the server answers it for its code
	}
}
