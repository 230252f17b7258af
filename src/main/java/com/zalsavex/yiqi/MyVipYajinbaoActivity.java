/*
 * Shows the VIP upgrade screen for the yajinbao feature. The cached user's isvip flag decides
 * whether a tip or the "open VIP" button is shown. The button starts the payment activity with
 * fixed values plus the yqbNum amount passed into this screen.
 */
package com.zalsavex.yiqi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyVipYajinbaoActivity extends BaseActivity {
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.iv_vip_kt)
	private ImageView iv_vip_kt;// 开通按钮
	@ViewInject(R.id.ll_tishi)
	private LinearLayout ll_tishi;
	private String yqbNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vip_yajinbao);
		ViewUtils.inject(this);
		Intent intent=getIntent();
		yqbNum=intent.getStringExtra("yqbNum");
		// Only the exact string "1" counts as VIP, and the tip and the button are always shown one
		// at a time.
		if (CacheManager.instance().getUserBean().getIsvip().equals("1")) {
			ll_tishi.setVisibility(View.VISIBLE);
			iv_vip_kt.setVisibility(View.GONE);
		}else {
			iv_vip_kt.setVisibility(View.VISIBLE);
			ll_tishi.setVisibility(View.GONE);
		}
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_vip_kt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Payment is started with fixed money "28", type "15" and isvip "1". The ybnum
				// value drops ".00" from the passed amount, so "120.00" becomes "120". This screen
				// then closes, so returning from payment skips it.
				Intent intent=new Intent(MyVipYajinbaoActivity.this,ApplyPayDividendActivity.class);
				intent.putExtra("money", "28");
				intent.putExtra("ybnum", yqbNum.replace(".00", ""));
				intent.putExtra("type", "15");
				intent.putExtra("isvip", "1");
				startActivity(intent);
				finish();
			}
		});
	}
}
