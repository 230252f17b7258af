/*
 * Hosts WorkPlaceReadnameFragment in a bare FragmentActivity and runs the named-post tab end to
 * end against the stub server. It covers ordering, likes, comments, follows, deleting, reporting,
 * the recommended-driver header and releasing posts with pictures. Each test seeds data as one
 * user and logs in as another where needed. open then builds a fresh activity and fragment and
 * waits for the progress layout to hide. Reopening after an action checks that the server kept the
 * change.
 */
package com.zalsavex.yiqi.workplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.view.imagepicker.bean.ImageItem;
import com.zalsavex.yiqi.OldDriverListActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReleaseActivity;
import com.zalsavex.yiqi.bean.UserBean;
import com.zalsavex.yiqi.fragment.workplace.WorkPlaceReadnameFragment;
import com.zalsavex.yiqi.xlist.view.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Server;

/** The workplace tab's named posts: the list, likes, comments, follows, deleting and reporting. */
@RunWith(RobolectricTestRunner.class)
public class WorkPlaceReadnameFragmentTest extends WorkplaceTestBase {

	private WorkPlaceReadnameFragment fragment;
	private XListView list;

	/** Opens the tab as the current user and waits for its first page. */
	private void open() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fragment = new WorkPlaceReadnameFragment();
		// commitNow attaches the fragment synchronously, so fragment.view exists before the list
		// is looked up.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		list = (XListView) fragment.view.findViewById(R.id.listView);
		waitFor(() -> fragment.view.findViewById(R.id.ll_progress).getVisibility() == View.GONE);
	}

	/** The row of the index-th post as the list shows it. */
	private View row(int index) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	private String text(int index, int id) {
		return ((TextView) row(index).findViewById(id)).getText().toString();
	}

	private int posts() {
		// Header content such as the driver strip and the release button is found through
		// list.findViewById. Those header views are subtracted here so only posts are counted.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void post(String content) throws Exception {
		call("publics", "infos.php", "content", content, "channel", "7782", "isopen", "1");
	}

	@Test
	public void listsNamedPostsNewestFirst() throws Exception {
		login("阿明");
		post("第一条动态");
		// An anonymous-channel post placed between the two named ones. The count of 2 shows it is
		// filtered out, and the row order shows the newest post comes first.
		call("publics", "infos.php", "content", "匿名的不在这里", "channel", "7784", "isopen", "1");
		post("周末又加班");
		login("小红");
		open();
		assertEquals(2, posts());
		assertEquals("周末又加班", text(0, R.id.tvContent));
		assertEquals("阿明", text(0, R.id.tvName));
		assertEquals("第一条动态", text(1, R.id.tvContent));
		assertOnlyOwnBroadcasts("com.shareWeChatSuccess");
		assertOnlyOwnBroadcasts("com.mainactivity");
	}

	@Test
	public void likeIsCounted() throws Exception {
		login("阿明");
		post("今天发工资");
		login("小红");
		open();
		row(0).findViewById(R.id.left).performClick();
		// The shown count changes only when the like is answered, so the wait reads a freshly
		// built row.
		waitFor(() -> "1".equals(text(0, R.id.tvAgree)));
		open();
		assertEquals("1", text(0, R.id.tvAgree));
	}

	@Test
	public void commentIsCounted() throws Exception {
		login("阿明");
		post("求推荐好公司");
		login("小红");
		open();
		row(0).findViewById(R.id.right).performClick();
		((EditText) fragment.view.findViewById(R.id.edt_modifyinfo)).setText("来我们公司");
		fragment.view.findViewById(R.id.btn_sure).performClick();
		// The wait keys on the send button being enabled again, after which the comment is
		// expected to be stored.
		waitFor(() -> fragment.view.findViewById(R.id.btn_sure).isEnabled());
		open();
		assertEquals("1", text(0, R.id.tvComment));
	}

	@Test
	public void followShowsTheAuthorsPostsUnderFollowing() throws Exception {
		login("阿明");
		post("阿明的动态");
		login("老王");
		post("老王的动态");
		login("小红");
		open();
		// Newest first, so the earlier author's post is row 1.
		assertEquals("阿明的动态", text(1, R.id.tvContent));
		row(1).findViewById(R.id.tv_addfollow).performClick();
		waitFor(() -> "已关注".equals(text(1, R.id.tv_addfollow)));
		// The following tab is looked up from the window's root view, not the fragment's. After
		// the switch, only the followed author's post must be listed.
		fragment.view.getRootView().findViewById(R.id.textView2).performClick();
		waitFor(() -> posts() == 1);
		assertEquals("阿明的动态", text(0, R.id.tvContent));
	}

	@Test
	public void replyByAUserWhoseNameHasAColonShows() throws Exception {
		login("阿明");
		post("新年计划");
		login("教练：阿强");
		// The post's ids is taken from the server's post table by its content, and the reply is
		// posted as the current user, whose name holds a full-width colon.
		call("talks", "infos.php", "msgid", Server.engine().find("post", "content", "新年计划").get(0).s("ids"), "content", "回复阿明：一起加油");
		open();
		ListView comments = (ListView) row(0).findViewById(R.id.mycomment_recyclerview);
		View comment = comments.getAdapter().getView(0, null, comments);
		// The shown line is the author's whole name followed directly by the reply content, so the
		// colon inside the name must not cut it short.
		assertEquals("教练：阿强回复阿明：一起加油", ((TextView) comment.findViewById(R.id.comment_items_tvName)).getText().toString());
	}

	@Test
	public void ownPostIsDeleted() throws Exception {
		login("阿明");
		post("发错了");
		open();
		row(0).findViewById(R.id.ib_myzone_delete).performClick();
		// Confirms the dialog with its 删除 (delete) button.
		clickText("删除");
		waitFor(() -> posts() == 0);
		open();
		assertEquals(0, posts());
		// The no-data layout is found through the list, among its header views.
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_notdata).getVisibility());
	}

	@Test
	public void postIsReportedOnce() throws Exception {
		login("阿明");
		post("广告");
		login("小红");
		open();
		row(0).findViewById(R.id.iv_report).performClick();
		clickText("举报");
		clickText("确定");
		// The first report is answered "reported"; the identical second one must be refused with
		// "you have already reported".
		waitFor(() -> toast().equals("已举报"));
		row(0).findViewById(R.id.iv_report).performClick();
		clickText("举报");
		clickText("确定");
		waitFor(() -> toast().equals("您已经举报过了"));
	}

	@Test
	public void recommendedDriverIsFollowed() throws Exception {
		login("老张");
		// Applying in industry 31 puts this user into the recommended strip of other users' tab.
		call("applsj", "yq_driver.php", "industry", "31");
		login("小红");
		open();
		RecyclerView drivers = (RecyclerView) list.findViewById(R.id.rclv_old_driver);
		assertEquals(1, drivers.getAdapter().getItemCount());
		assertEquals("老张", driverText(drivers, R.id.tv_old_driver_name));
		assertEquals("关注", driverText(drivers, R.id.btn_follow));
		driverView(drivers).findViewById(R.id.btn_follow).performClick();
		waitFor(() -> "已关注".equals(driverText(drivers, R.id.btn_follow)));
		// open replaces list, so the strip is looked up again from the new fragment; the old
		// drivers reference belongs to the closed one.
		open();
		assertEquals("已关注", driverText((RecyclerView) list.findViewById(R.id.rclv_old_driver), R.id.btn_follow));
		// The "all" entry of the header opens the driver list screen.
		list.findViewById(R.id.ll_headview_driver_all).performClick();
		assertEquals(OldDriverListActivity.class.getName(),
				shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}

	/** The first recommended driver as the header shows it. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static View driverView(RecyclerView drivers) {
		RecyclerView.Adapter adapter = drivers.getAdapter();
		// A holder is created and bound by hand, with no layout pass. Each call builds a new one,
		// so driverText always reflects the adapter's current data.
		RecyclerView.ViewHolder holder = adapter.createViewHolder(drivers, adapter.getItemViewType(0));
		adapter.bindViewHolder(holder, 0);
		return holder.itemView;
	}

	private static String driverText(RecyclerView drivers, int id) {
		return ((TextView) driverView(drivers).findViewById(id)).getText().toString();
	}

	/** Releases content with two pictures from the tab's release button, as a user does. */
	private void release(String content) throws Exception {
		list.findViewById(R.id.iv_release).performClick();
		// The release screen is built from the intent the tab's release button started.
		ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, shadowOf(fragment.getActivity()).getNextStartedActivity()).setup().get();
		waitFor(() -> !((CheckBox) release.findViewById(R.id.cb_synchronous)).isChecked());// no album to copy to
		GridView pics = (GridView) release.findViewById(R.id.mgv_pic_msg);
		pics.performItemClick(null, 0, 0);
		// Clicking the first grid cell opens a popup; its btn_one starts the picture picker for a
		// result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_one).performClick();
		ArrayList<ImageItem> items = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			// Real 20x20 PNG files are written, so each ImageItem path points at a readable image.
			File photo = new File(release.getCacheDir(), "photo" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(photo)) { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out); }
			items.add(new ImageItem());
			items.get(i).path = photo.getPath();
		}
		// Answers the started picker with request code 1004 and the two items under
		// extra_result_items.
		shadowOf(release).receiveResult(shadowOf(release).getNextStartedActivityForResult().intent, 1004, new Intent().putExtra("extra_result_items", items));
		// Two pictures plus the add cell give 3 grid items.
		waitFor(() -> pics.getAdapter().getCount() == 3);
		((EditText) release.findViewById(R.id.et_txt_msg)).setText(content);
		release.findViewById(R.id.tv_snd_msg).performClick();
		waitFor(release::isFinishing);
		// the grid keeps showing what it showed (two pictures and the "+")
		for (int i = 0; i < 3; i++) assertNotNull(pics.getAdapter().getView(i, null, pics));
	}

	@Test
	public void releasedPostsShowAtOnceAndTheFirstSharedGivesARedBagOnce() throws Exception {
		login("阿明");
		open();
		release("第一次发动态");
		// The new post shows at the top of the list without reopening the tab.
		waitFor(() -> posts() == 1 && "第一次发动态".equals(text(0, R.id.tvContent)));
		// The first release is followed by a dialog, which is polled until it shows the share
		// icon.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.iv_fenx) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_fenx).performClick();
		// the share service reports the share to WeChat done
		fragment.getActivity().sendBroadcast(new Intent("com.shareWeChatSuccess").putExtra("type", "1"));
		// After the share is reported, the dialog offers the red bag (iv_kai), and opening it
		// shows the amount 2.00 in text3.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_kai) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_kai).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text3) != null);
		assertEquals("2.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text3)).getText().toString());
		// A direct zjgift request made afterwards must answer errcode 100; this is the test's
		// check that the red bag is given only once.
		assertEquals(100, call("zjgift", "yq_note.php", "types", "3").getInt("errcode"));

		// Each later release adds one new top row.
		release("第二条");
		waitFor(() -> posts() == 2 && "第二条".equals(text(0, R.id.tvContent)));
		release("第三条");
		waitFor(() -> posts() == 3 && "第三条".equals(text(0, R.id.tvContent)));
		// The stored pic field joins the picture paths with |, so two pictures split into 2 parts.
		assertEquals(2, Server.engine().find("post", "content", "第三条").get(0).s("pic").split("\\|").length);
	}
}
