/*
 * Shows a full-screen menu of publishing entries and opens the screen that matches the tapped
 * button. initView binds every button to this activity as its click listener and hides some
 * entries based on the cached user's qycode. onClick checks the cached login status before it
 * routes anywhere. Entries that open ReleaseActivity pass a "channel" string in the extras, and
 * the others start their target activity with no extras.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.view.LoginTipCustomDialog;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
import com.zalsavex.yiqi.view.dialog.effect.Effectstype;

public class ReleaseDialogActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Holds the activity itself, so mContext.startActivity in onClick starts each target from this
	 * activity.
	 */
	private Context mContext = ReleaseDialogActivity.this;
	private ImageButton btnClose;
	private SelectPicPopupWindow menuWindow;
	private Button btnCreatePaper;
	private Button btnCreateImgs;
	private Button btn_send_xhw;
	private Button btn_send_rwfl;
	private Button btn_send_jthd;
	private Button btn_send_zctj;
	private Effectstype type = null;
	private int mDuration = -1;
	private boolean isCancelable = true;
	private TextView mMessage;
	private View mDialogView;
	private int initButtomMargin = -1;
	private static int mOrientation = 1;
	private int duration = 150;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_dialog);
		// initView must run after setContentView because its findViewById calls need the inflated
		// layout; before that they would return null.
		initView();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
	}

	private void initView() {
		btnCreatePaper = (Button) findViewById(R.id.btn_create_paper);
		btnCreateImgs = (Button) findViewById(R.id.btn_create_imgs);
		btn_send_xhw = (Button) findViewById(R.id.btn_send_xhw);
		btn_send_jthd = (Button) findViewById(R.id.btn_send_jthd);
		btn_send_rwfl = (Button) findViewById(R.id.btn_send_rwfl);
		btnClose = (ImageButton) findViewById(R.id.btn_close);
		btn_send_zctj = (Button) findViewById(R.id.btn_send_zctj);

		// All seven buttons share onClick, which tells them apart by view id.
		btnCreatePaper.setOnClickListener(this);
		btnCreateImgs.setOnClickListener(this);
		btn_send_xhw.setOnClickListener(this);
		btn_send_rwfl.setOnClickListener(this);
		btn_send_jthd.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		btn_send_zctj.setOnClickListener(this);

		// qycode 为 "0" 时只显示部分发布入口
		if (CacheManager.instance().getUserBean().getQycode().equals("0")) {
			btn_send_xhw.setVisibility(View.GONE);
			btnCreateImgs.setVisibility(View.GONE);
			btn_send_jthd.setVisibility(View.GONE);
			// When qycode is not "0", btn_send_zctj keeps whatever visibility the layout gives it;
			// only this branch sets it visible.
			btn_send_zctj.setVisibility(View.VISIBLE);
		}

	}

	public void onClick(View v) {
		// Every tap, including the close button, checks the login status first; a logged-out user
		// gets only the login tip dialog and nothing else happens.
		if (CacheManager.instance().getLoginStatus() == CacheManager.UnLogin) {
			LoginTipCustomDialog.loginDialogShow(mContext);
		} else {
			Bundle bundle = new Bundle();
			bundle.clear();
			switch (v.getId()) {
			case R.id.btn_close:
				finish();
				break;
			case R.id.btn_send_xhw:
				// The ReleaseActivity entries differ only in the "channel" value put in the
				// extras; this one sends "7787".
				bundle.putString("channel", "7787");
				Intent intentXhw = new Intent();
				intentXhw.setClass(ReleaseDialogActivity.this,
						ReleaseActivity.class);
				intentXhw.putExtras(bundle);
				mContext.startActivity(intentXhw);
				break;
			case R.id.btn_create_paper:
				// The resume and picture entries attach no extras, so the bundle built above goes
				// unused for them.
				Intent intentMpaper = new Intent();
				intentMpaper.setClass(ReleaseDialogActivity.this,
						MyResumeDetailActivity.class);
				mContext.startActivity(intentMpaper);
				break;
			case R.id.btn_create_imgs:
				Intent intentImg = new Intent();
				intentImg.setClass(ReleaseDialogActivity.this,
						MyPictureActivity.class);
				mContext.startActivity(intentImg);
				break;
			case R.id.btn_send_rwfl:
				bundle.putString("channel", "7781");
				Intent intentRwfl = new Intent(ReleaseDialogActivity.this,
						ReleaseActivity.class);
				intentRwfl.putExtras(bundle);
				mContext.startActivity(intentRwfl);
				break;
			case R.id.btn_send_jthd:
				bundle.putString("channel", "7782");
				Intent intentJthd = new Intent(ReleaseDialogActivity.this,
						ReleaseActivity.class);
				intentJthd.putExtras(bundle);
				mContext.startActivity(intentJthd);
				break;
			case R.id.btn_send_zctj:
				// Sends the same channel value as btn_send_jthd, "7782", so ReleaseActivity
				// receives identical extras from both buttons.
				bundle.putString("channel", "7782");
				Intent intentZctj = new Intent(ReleaseDialogActivity.this,
						ReleaseActivity.class);
				intentZctj.putExtras(bundle);
				mContext.startActivity(intentZctj);
				break;
			}
		}
	}
}
