/*
 * Drives the note screens under Robolectric: each test logs in a freshly registered user through
 * the base class, builds an activity, then polls the main looper until the server's answer has
 * reached a view before asserting on it. The index and detail tests also follow the receiver for
 * com.shareWeChatSuccess, which must be registered while the activity lives and gone once it is
 * destroyed. The code check runs twice on the same dialog, first with a wrong code that must give
 * an error toast, then with one that must open the web page screen.
 */
package com.zalsavex.yiqi.workplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReadNameTopWebView;
import com.zalsavex.yiqi.ZhujiIousActivity;
import com.zalsavex.yiqi.ZhujiIousDetailActivity;
import com.zalsavex.yiqi.ZhujiIousListActivity;
import com.zalsavex.yiqi.ZhujiLousDetailActivity;
import com.zalsavex.yiqi.ZhujiLousListActivity;
import com.zalsavex.yiqi.xlist.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Notes (IOUs): the index by kind, the lists, a note's detail and the check of its code. */
@RunWith(RobolectricTestRunner.class)
public class ZhujiNotesTest extends WorkplaceTestBase {

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView, and
	 * NullPointerException if the activity has no view with that id.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Creates and binds a holder through the adapter itself, so the row for position is built
	 * without depending on the RecyclerView having laid out any children.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	static View item(RecyclerView rv, int position) {
		RecyclerView.Adapter adapter = rv.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	/**
	 * The list's adapter counts header and footer views too, so they are taken off; with one
	 * header, one footer and two notes, 4 - 1 - 1 gives 2.
	 */
	static int rows(XListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void indexShowsTheNotesOfEachKindAndOpensOne() throws Exception {
		login("阿明");
		ActivityController<ZhujiIousActivity> c = Robolectric.buildActivity(ZhujiIousActivity.class).setup();
		Activity a = c.get();
		RecyclerView first = (RecyclerView) a.findViewById(R.id.rclv_baitiao1);
		// The adapter is checked for null before it is counted, so polling does not throw while
		// the answer has not yet arrived.
		waitFor(() -> first.getAdapter() != null && first.getAdapter().getItemCount() == 2);
		assertEquals(1, ((RecyclerView) a.findViewById(R.id.rclv_baitiao2)).getAdapter().getItemCount());
		View note = item(first, 0);
		assertEquals("安心健身", ((TextView) note.findViewById(R.id.tv_lous_companyname)).getText().toString());
		// Clicking a note must start the detail screen with the note's id in the "ids" extra, here
		// "1" for the first note.
		note.findViewById(R.id.ll_content).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ZhujiIousDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("ids"));
		assertOnlyOwnBroadcasts("com.shareWeChatSuccess");
		// The activity is taken through its whole teardown so that the next assertion sees whether
		// onDestroy unregistered the receiver.
		c.pause().stop().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.shareWeChatSuccess")));
	}

	@Test
	public void listsShowTheNotesOfAKind() throws Exception {
		login("阿明");
		for (Class<? extends Activity> screen : java.util.Arrays.asList(ZhujiIousListActivity.class, ZhujiLousListActivity.class)) {
			// Both list screens get the same "types" extra and must show the same two notes of
			// that kind.
			Activity a = Robolectric.buildActivity(screen, new Intent().putExtra("types", "1")).setup().get();
			XListView list = (XListView) a.findViewById(R.id.xlv_lous);
			waitFor(() -> rows(list) == 2);
			// Positions in the adapter include header views, so adding the header count and 1
			// picks the second note, whatever the number of headers.
			View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
			assertEquals("阳光游泳馆", ((TextView) row.findViewById(R.id.tv_lous_list_companyname)).getText().toString());
		}
	}

	@Test
	public void detailShowsTheNote() throws Exception {
		login("阿明");
		ActivityController<ZhujiIousDetailActivity> c = Robolectric.buildActivity(ZhujiIousDetailActivity.class, new Intent().putExtra("ids", "3")).setup();
		Activity a = c.get();
		// Waits on the shown name rather than on a count, since the detail is filled in only when
		// the server's answer arrives.
		waitFor(() -> "青年公寓".equals(text(a, R.id.tv_lous_detail_companyname)));
		assertEquals("杭州", text(a, R.id.tv_lous_detail_address));
		assertEquals("057188000003", text(a, R.id.tv_lous_detail_phone));
		assertOnlyOwnBroadcasts("com.shareWeChatSuccess");
		c.pause().stop().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.shareWeChatSuccess")));
	}

	@Test
	public void cardNeedsTheNotesCode() throws Exception {
		login("阿明");
		Activity a = Robolectric.buildActivity(ZhujiLousDetailActivity.class, new Intent().putExtra("ids", "1")).setup().get();
		waitFor(() -> "安心健身".equals(text(a, R.id.tv_lous_detail_companyname)));
		// The apply button opens a dialog asking for the note's code; the dialog found here is
		// reused for both attempts, so it must stay open after a wrong code.
		a.findViewById(R.id.btn_apply).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(R.id.edittext)).setText("1111");
		dialog.findViewById(R.id.btn_next).performClick();
		// A wrong code must leave the user on this screen with the error toast, not start another
		// activity.
		waitFor(() -> toast().equals("校验码错误"));
		((EditText) dialog.findViewById(R.id.edittext)).setText("2468");
		dialog.findViewById(R.id.btn_next).performClick();
		// peek leaves the intent in place, so the following getNextStartedActivity still returns
		// it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(ReadNameTopWebView.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
