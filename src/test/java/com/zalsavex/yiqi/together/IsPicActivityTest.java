/*
 * Opens IsPicActivity twice. Without extras it is expected to list the user's albums; with an
 * album's ids and name it lists the pictures of posts filed under that album.
 */
package com.zalsavex.yiqi.together;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.zalsavex.yiqi.IsPicActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.bean.ResumeBean;
import com.zalsavex.yiqi.manager.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Engine.Rec;

@RunWith(RobolectricTestRunner.class)
public class IsPicActivityTest extends TogetherTestBase {

	@Test
	public void showsMyAlbumsAndAnAlbumsPictures() throws Exception {
		loginAs(user("9201", "王五", "0"));
		Rec album = save("album", new Rec().put1("code", "9201").put1("name", "团建照片"));
		save("post", new Rec().put1("code", "9201").put1("qycode", "0").put1("content", "爬山合影").put1("channel", "7782")
				.put1("pic", "upload/a.jpg").put1("type", album.get("ids")));
		// The static resume bean is filled before the activity is built, so it is in place when
		// the activity starts.
		CacheManager.resumeBean = new ResumeBean();
		CacheManager.resumeBean.setIspic("0");
		IsPicActivity albums = Robolectric.setupActivity(IsPicActivity.class);
		GridView grid = (GridView) albums.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null && shows(albums, "团建照片"));

		IsPicActivity pictures = Robolectric.buildActivity(IsPicActivity.class,
				new Intent().putExtra("ids", album.s("ids")).putExtra("name", "团建照片")).setup().get();
		RecyclerView list = (RecyclerView) pictures.findViewById(R.id.rclv_syncpicture);
		waitFor(() -> list.getAdapter() != null && shows(pictures, "爬山合影"));
		assertTrue(shows(pictures, "团建照片"));
	}
}
