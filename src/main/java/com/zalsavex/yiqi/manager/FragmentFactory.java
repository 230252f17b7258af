/*
 * Hands out fragments by tag and caches each result in a static map, so later requests for a tag
 * return the same object. The login, register, forget-password and mine tags build new fragments.
 * The other listed tags, and any unknown tag, produce null, which is stored and returned. Callers
 * reach it through the single instance from getFactory, but the cache is static and lives as long
 * as the class.
 */
package com.zalsavex.yiqi.manager;

import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.fragment.home.MyFragment;
import com.zalsavex.yiqi.fragment.login.ForgetPwdFragment;
import com.zalsavex.yiqi.fragment.login.LoginFragment;
import com.zalsavex.yiqi.fragment.login.RegisterFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {

	private FragmentFactory() {
	}

	private static class FragmentFactoryInstance{
		private static FragmentFactory INSTANCE = new FragmentFactory();
	}
	
	public static FragmentFactory getFactory(){
		return FragmentFactoryInstance.INSTANCE;
	}
	
	/**
	 * Cache keyed by tag string and shared by every caller of the factory.
	 */
	private static Map<String, BaseFragment> mFragments = new HashMap<String, BaseFragment>();

	public static final String TAG_HOME = "TAG_HOME";
	public static final String TAG_TOGTHER="TAG_TOGTHER";
	public static final String TAG_DISCOVERY="TAG_DISCOVERY";
	public static final String TAG_FRIENDS="TAG_FRIENDS";
	public static final String TAG_MINE = "TAG_MINE";
	public static final String TAG_LOGIN = "LOGIN";
	public static final String TAG_REGISTER = "REGISTER";
	public static final String TAG_FORGET_PWD = "FORGET_PWD";
	public static final String TAG_JOB_DETAIL = "TAG_JOB_DETAIL";
	public static final String TAG_COM_DETAIL = "TAG_COM_DETAIL";
	public static final String TAG_COMP_PUBLIC = "TAG_COMP_PUBLIC";
	
	public BaseFragment createFragment(String fragTag) {
		// A stored null reads the same as a missing entry, so a tag that builds nothing goes
		// through the branch again on each call.
		BaseFragment baseFragment = mFragments.get(fragTag);

		// Example: the first call with TAG_MINE builds a MyFragment and caches it; a second call
		// with TAG_MINE returns that same object.
		if ( baseFragment == null) {
			// 如果没有loadFragment
			if (fragTag.equals(TAG_LOGIN)) {
				baseFragment = new LoginFragment();
			} else if (fragTag.equals(TAG_REGISTER)) {
				baseFragment = new RegisterFragment();
			} else if (fragTag.equals(TAG_FORGET_PWD)) {
				baseFragment = new ForgetPwdFragment();
			} else if (fragTag.equals(TAG_COM_DETAIL)) {
			} else if (fragTag.equals(TAG_HOME)) {
			} else if (fragTag.equals(TAG_TOGTHER)) {
			} else if (fragTag.equals(TAG_DISCOVERY)) {
			} else if (fragTag.equals(TAG_FRIENDS)) {
			} else if (fragTag.equals(TAG_MINE)) {
				baseFragment = new MyFragment();
			}

			// Stores the result even when it is null, as it is for TAG_HOME or an unknown tag.
			mFragments.put(fragTag, baseFragment);
		} 
		return baseFragment;

	}

}
