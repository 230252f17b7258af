/*
 * Compound view that inflates layout_imageview_card into itself and binds a photo view and two
 * text views through xUtils injection. Callers set the name and nickname text and load the picture
 * into the ImageView returned by getCircleImageView.
 */
package com.zalsavex.yiqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 数据填充式自定义View
 */
public class CircleImageViewCard extends LinearLayout {

	@ViewInject(R.id.civ_photo)
	ImageView civPhoto;

	@ViewInject(R.id.tv_name)
	TextView tvName;

	@ViewInject(R.id.tv_nickname)
	TextView tvNickname;

	/**
	 * The shorter constructors delegate here, so every creation path inflates and injects; the
	 * fields stay null until initView has run.
	 */
	public CircleImageViewCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public CircleImageViewCard(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageViewCard(Context context) {
		this(context, null);
	}

	private void initView() {
		View.inflate(getContext(), R.layout.layout_imageview_card, this);
		ViewUtils.inject(this);
	}

	public void setName(String name) {
		tvName.setText(name);
	}

	public void setNickName(String nickName) {
		tvNickname.setText(nickName);
	}

	/**
	 * 获取CircleImageView进行赋值操作
	 * 
	 * @return ImageView
	 */
	public ImageView getCircleImageView() {
		// The bound view is returned as is, so image loading is left to the caller.
		return civPhoto;
	}
}
