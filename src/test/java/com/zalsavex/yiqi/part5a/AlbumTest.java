package com.zalsavex.yiqi.part5a;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zalsavex.yiqi.MyPictureActivity;
import com.zalsavex.yiqi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Pictures (MyPictureActivity): a new album named by the user, then listed with the user's albums. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest extends Part5aTestBase {

	@Test
	public void createsAndListsAnAlbum() throws Exception {
		login();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MyPictureActivity.class).putExtra("typeRes", "home");
		final MyPictureActivity a = Robolectric.buildActivity(MyPictureActivity.class, open).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog) != null);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog)).setText("毕业旅行");
		clickDialogButton("确定");
		final GridView albums = (GridView) a.findViewById(R.id.gv_picture);
		waitFor(() -> albums.getAdapter().getCount() == 1);
		assertEquals("毕业旅行", ((TextView) row(albums, 0).findViewById(R.id.tv_pictureName)).getText().toString());
		assertEquals("毕业旅行创建成功", toastText());
	}
}
