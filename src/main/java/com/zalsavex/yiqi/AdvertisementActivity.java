/*
 * Shows a full-screen image read from the local file path in the "url" extra, with a four-second
 * countdown label over it. When the countdown ends, or when the label is tapped, MainActivity is
 * opened and this page closes. The isstop flag links the two paths: a tap sets it, so the timer's
 * onFinish does not open MainActivity a second time.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavex.yiqi.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 广告页面
 */
public class AdvertisementActivity extends BaseActivity {
	@ViewInject(R.id.iv_adv) private ImageView iv_adv;
	@ViewInject(R.id.tv_num) TextView tv_num;
	private TimeCount time;
	/**
	 * Kept as a string flag: "0" lets onFinish navigate, and the skip tap sets "1" to block it.
	 */
	private String isstop = "0";// 0--没有停止   1--停止了

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement);
		ViewUtils.inject(this);
		String url = getIntent().getStringExtra("url");
        // getLoacalBitmap returns null if the file is missing or cannot be decoded;
        // setImageBitmap(null) then shows no image, and the countdown still runs.
        Bitmap bitmap = getLoacalBitmap(url);
        iv_adv.setImageBitmap(bitmap);

		// Counts down 4000 ms with a tick every 1000 ms, writing into tv_num.
		time = new TimeCount(4000, 1000,tv_num);
		time.start();
		tv_num.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				isstop = "1";
				Intent intent = new Intent(AdvertisementActivity.this,MainActivity.class);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_in);
				startActivity(intent);
				finish();
			}
		});
	}

	class TimeCount extends CountDownTimer {
		private TextView timeCountTextView = null;

		public TimeCount(long millisInFuture, long countDownInterval,TextView mButton) {
			super(millisInFuture, countDownInterval);
			this.timeCountTextView = mButton;
		}

		@Override
		public void onFinish() {
			if(isstop.equals("0")){
				Intent intent = new Intent(AdvertisementActivity.this,MainActivity.class);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_in);
				startActivity(intent);
				finish();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates the remaining time, so 2500 ms left shows "2跳过".
			timeCountTextView.setText(millisUntilFinished / 1000+"跳过");
		}
	}

	/**
	 * Opens the path as a plain file and decodes it. A missing file is caught and yields null;
	 * BitmapFactory also returns null for data it cannot decode.
	 */
	public static Bitmap getLoacalBitmap(String url) {
	     try {
	          FileInputStream fis = new FileInputStream(url);
	            return BitmapFactory.decodeStream(fis);
	   } catch (FileNotFoundException e) {
	          e.printStackTrace();
	            return null;
	     }
	}
}
