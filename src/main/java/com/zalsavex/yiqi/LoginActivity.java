/*
 * Hosts the password-recovery, login and registration pages as three pages of one view pager,
 * created by name through `FragmentFactory`, and opens on the login page. Back on a non-login page
 * first steps back through that page's inner pager, then returns to login. Fragments can switch
 * pages through `gotoFragment`.
 */
package com.zalsavex.yiqi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.KeyEvent;

import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.fragment.login.ForgetPwdFragment;
import com.zalsavex.yiqi.fragment.login.RegisterFragment;
import com.zalsavex.yiqi.manager.FragmentFactory;
import com.zalsavex.yiqi.view.BaseFragmentActivity;
import com.zalsavex.yiqi.view.MyViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LoginActivity extends BaseFragmentActivity {
	/**
	 * The three constants are the pager positions that `getItem` maps to fragment names.
	 */
	public static final int FORGET_FRAG = 0;
	public static final int LOGIN_FRAG = 1;
	public static final int REGIST_FRAG = 2;
	@ViewInject(R.id.mvp_content)
	private MyViewPager mvp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		
		FragmentManager spFragmentManager = getSupportFragmentManager();
		
		mvp.setAdapter(new FragmentPagerAdapter(spFragmentManager) {

			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Fragment getItem(int position) {
				// `getCount` limits positions to 0–2, so the empty default name is not reached
				// through the pager.
				String fragName = "";
				switch (position) {
				case FORGET_FRAG:
					fragName = "FORGET_PWD";// 忘记密码
					break;
				case LOGIN_FRAG:
					fragName = "LOGIN";// 登录fragment页面
					break;
				case REGIST_FRAG:
					fragName = "REGISTER";// 注册
					break;
				default:
					break;
				}
				return FragmentFactory.getFactory().createFragment(fragName);
			}
		});
		Log.i("kkk", "执行else登陆");
		mvp.setCurrentItem(LOGIN_FRAG);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// A first back press is always consumed here. On the login page it does nothing, so back
		// does not close this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			int currentItem = mvp.getCurrentItem();
			if (currentItem != LOGIN_FRAG) {
				//处理注册和找回密码页面的返回逻辑
				FragmentPagerAdapter adapter = (FragmentPagerAdapter) mvp.getAdapter();
				BaseFragment baseFragment = (BaseFragment) adapter.getItem(currentItem);
				MyViewPager mvpOther = null;
				if (baseFragment instanceof RegisterFragment) {
					 mvpOther = ((RegisterFragment)baseFragment).getContentViewPager();
				} else if(baseFragment instanceof ForgetPwdFragment){
					 mvpOther = ((ForgetPwdFragment)baseFragment).getContentViewPager();
				}
				
				// An inner pager that is past its first step moves back one step. Otherwise, or
				// when the page has no inner pager, the outer pager returns to login.
				if (mvpOther != null && mvpOther.getCurrentItem() > 0) {
					mvpOther.setCurrentItem(mvpOther.getCurrentItem() - 1);
				}else {
					mvp.setCurrentItem(LOGIN_FRAG);
				}
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
	
	/**
	 * Expects one of the position constants above.
	 */
	public void gotoFragment(int fragPosition){
		mvp.setCurrentItem(fragPosition);
	}
}
