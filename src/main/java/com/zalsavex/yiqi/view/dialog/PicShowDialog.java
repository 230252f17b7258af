package com.zalsavex.yiqi.view.dialog;

import android.content.Context;

/**
 * The picture dialog that opens from a page's banner: shows as soon as it is built, closes by its close button.
 */
public class PicShowDialog extends WorkPlacePicShowDialog {

	public PicShowDialog(Context context) {
		super(context);
	}
}
