/*
 * Drives MyPictureActivity under Robolectric against the stub server, checking album creation
 * through the name dialog and the handling of an album's pictures. Each test logs in first. The
 * first types a name into the dialog the screen raises; the second seeds an album and two posts
 * through call before building the activity. Waits poll the views until the asynchronous loads
 * land, and the last check reads the stub server's store through Server.engine() instead of the
 * UI.
 */
package com.zalsavex.yiqi.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavex.yiqi.MyPictureActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Server;

/** Pictures (MyPictureActivity): a new album named by the user, then listed with the user's albums; an album opened and managed. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest extends ResumeTestBase {

	@Test
	public void createsAndListsAnAlbum() throws Exception {
		login();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MyPictureActivity.class).putExtra("typeRes", "home");
		final MyPictureActivity a = Robolectric.buildActivity(MyPictureActivity.class, open).setup().get();
		// Both halves are needed: the latest dialog may exist before its layout holds et_dialog,
		// and the && keeps findViewById from being called on a null dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog) != null);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog)).setText("毕业旅行");
		clickDialogButton("确定");
		final GridView albums = (GridView) a.findViewById(R.id.gv_picture);
		// Polled because the grid fills only after the create request answers; the test expects
		// the freshly logged-in user to hold just this one album.
		waitFor(() -> albums.getAdapter().getCount() == 1);
		assertEquals("毕业旅行", ((TextView) row(albums, 0).findViewById(R.id.tv_pictureName)).getText().toString());
		assertEquals("毕业旅行创建成功", toastText());
	}

	@Test
	public void opensAnAlbumAndManagesItsPictures() throws Exception {
		login();
		// addpics returns the new album's id in errmsg. It is used as the type of both posts so
		// they belong to this album, and at the end as the key the store is searched by.
		String album = call("user.php", "addpics", "name", "海边").get("errmsg").getAsString();
		call("infos.php", "publics", "type", album, "content", "海边日出", "pic", "upload/sunrise.png", "isopen", "1");
		call("infos.php", "publics", "type", album, "content", "海边日落", "pic", "upload/sunset.png", "isopen", "1");
		final MyPictureActivity a = Robolectric.buildActivity(MyPictureActivity.class).setup().get();
		final GridView albums = (GridView) a.findViewById(R.id.gv_picture);
		// the album's tile is seen on the albums tab; no delete button shows
		waitFor(() -> albums.isShown() && albums.getChildCount() == 1);
		assertEquals("海边", ((TextView) albums.getChildAt(0).findViewById(R.id.tv_pictureName)).getText().toString());
		assertFalse(a.findViewById(R.id.btn_del).isShown() || a.findViewById(R.id.btn_pic_del).isShown());
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		final RecyclerView pictures = (RecyclerView) a.findViewById(R.id.rclv_picture);
		// Both seeded posts must be laid out before children are indexed; the assertion after
		// expects the later-published post, 海边日落, as child 0.
		waitFor(() -> pictures.isShown() && pictures.getChildCount() == 2);
		assertFalse(albums.isShown() || a.findViewById(R.id.btn_del).isShown());
		assertEquals("海边日落", ((TextView) pictures.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
		// the menu's 管理图片 shows the delete button
		a.findViewById(R.id.iv_right).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Position 1 of the popup's list is the 管理图片 entry; a null view is passed, so the position
		// alone chooses the entry.
		menu.performItemClick(null, 1, 1);
		assertTrue(a.findViewById(R.id.btn_del).isShown());
		// both pictures checked and deleted at once
		waitFor(() -> pictures.getChildCount() == 2 && pictures.getChildAt(1).findViewById(R.id.item_select).isShown());
		pictures.getChildAt(0).findViewById(R.id.recy_item).performClick();
		pictures.getChildAt(1).findViewById(R.id.recy_item).performClick();
		a.findViewById(R.id.btn_del).performClick();
		clickDialogButton("确认");
		// find returns the stored posts whose type equals the album id; an empty result means both
		// deletions reached the server.
		waitFor(() -> Server.engine().find("post", "type", album).isEmpty());
	}
}
