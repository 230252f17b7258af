/*
 * Hosts a WelfareFragment as a child in layout_content, with a pop-up release menu and a search
 * button. initView adds the child when the "type" argument is empty, or when reading the arguments
 * throws. A receiver registered in onCreateView listens for "com.mainjump" broadcasts; one whose
 * "type" is "2" hides the release button and shows the child through addOrShowFragment.
 * addOrShowFragment keeps currentFragment as the one visible child. The menu's three items open,
 * by position, the release dialog, the management list and the user's own welfare page.
 */
package com.zalsavex.yiqi.fragment.searchjob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zalsavex.yiqi.MyReleaseWelfareListActivity;
import com.zalsavex.yiqi.MyWelfareActivity;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.SearchActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.view.PopMenu;
import com.zalsavex.yiqi.view.dialog.ReleaseWelfareDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchJobFragment extends BaseFragment implements View.OnClickListener {

	private static final String ACTION_MAINJUMP = "com.mainjump";

	@ViewInject(R.id.iv_search)
	private ImageView iv_search;

	@ViewInject(R.id.iv_searchjob_release)
	private ImageView iv_searchjob_release;

	/**
	 * Only compayFragment is ever created here, always as a WelfareFragment; dutyFragment is
	 * declared alongside it.
	 */
	private Fragment compayFragment, dutyFragment;// 公司,职务

	/**
	 * Child currently shown. addOrShowFragment hides it before showing another one and compares
	 * against it to skip no-op switches.
	 */
	private Fragment currentFragment;
	private PopMenu popMenu;

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.frag_search_job, null);
		ViewUtils.inject(this, view);
		iv_searchjob_release.setOnClickListener(this);
		iv_search.setOnClickListener(this);

		// A missing arguments bundle throws here, and the catch below repeats the same add. When
		// "type" is non-empty, initView adds no child at all.
		try {
			String type = getArguments().getString("type");
			if (TextUtils.isEmpty(type)) {
				if (compayFragment == null) {
					compayFragment = new WelfareFragment();
				}
				// The isAdded check stops a second add of the same instance if initView runs again
				// while it is attached.
				if (!compayFragment.isAdded()) {
					getChildFragmentManager().beginTransaction()
							.add(R.id.layout_content, compayFragment).commit();
					currentFragment = compayFragment;
				}
			}
		} catch (Exception e) {
			try {
				if (compayFragment == null) {
					compayFragment = new WelfareFragment();
				}
				if (!compayFragment.isAdded()) {
					getChildFragmentManager().beginTransaction()
							.add(R.id.layout_content, compayFragment).commit();
					currentFragment = compayFragment;
				}
			} catch (Exception e2) {
			}
		}
		return view;
	}

	/**
	 * Only reads errcode, so a malformed response just logs a JSONException; the loading dialog is
	 * dismissed either way.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					jsonObject.getInt("errcode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			}
		}
	};

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each menu item is a map with "text" and "img" keys. The insertion order must match the
		// positions 0 to 2 handled in popmenuItemClickListener.
		case R.id.iv_searchjob_release:
			popMenu = new PopMenu(getActivity(), popmenuItemClickListener);
			List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> item;

			item = new HashMap<String, Object>();
			item.put("text", "发布福利");
			item.put("img", R.drawable.img_release_wel_1);
			items.add(item);
			item = new HashMap<String, Object>();
			item.put("text", "福利管理");
			item.put("img", R.drawable.img_release_wel_2);
			items.add(item);
			item = new HashMap<String, Object>();
			item.put("text", "我的福利");
			item.put("img", R.drawable.img_release_wel_3);
			items.add(item);

			popMenu.addHashItems(items);
			popMenu.showAtLocation(iv_searchjob_release, Gravity.TOP
					| Gravity.CENTER_HORIZONTAL, 0, 0);
			
			break;
		// Every other click (here, the search icon) records an analytics event and opens
		// SearchActivity.
		default:
			MobclickAgent.onEvent(getActivity(), "company_search");
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * 切换Fragment
	 */
	private void addOrShowFragment(FragmentTransaction transaction,
			Fragment willShowFragment) {
		// Switching to the fragment already shown does nothing. currentFragment, when set, is
		// hidden before the new one is added or shown.
		if (currentFragment != willShowFragment) {
			if (currentFragment != null) {
				transaction.hide(currentFragment);
			}
			// Both branches commit the transaction; the fragment is added to layout_content only
			// the first time and merely shown after that.
			if (!willShowFragment.isAdded()) {
				transaction.add(R.id.layout_content, willShowFragment).commit();
			} else {
				transaction.show(willShowFragment)
						.commit();
			}
			// Updated only when a switch happens, so the next call knows which child to hide.
			currentFragment = willShowFragment;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_MAINJUMP);
		// The receiver is registered on every onCreateView call, before the view is built by the
		// superclass.
		registerViewReceiver(new MyReceiver(), filter);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts on this action must carry a "type" extra, because equals is called on its
			// value.
			if (ACTION_MAINJUMP.equals(action)
					&& intent.getStringExtra("type").equals("2")) {
				if (compayFragment == null) {
					compayFragment = new WelfareFragment();
				}
				// The release menu button stays hidden after this broadcast; nothing in this class
				// shows it again.
				iv_searchjob_release.setVisibility(View.GONE);
				// Any exception from building or committing the transaction is swallowed, leaving
				// the current child in place.
				try {
					addOrShowFragment(getChildFragmentManager()
							.beginTransaction(), compayFragment);
				} catch (Exception e) {
				}
			}
		}

	}

	/** 弹出菜单点击监听 */
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The menu is dismissed before acting, so it is closed for every position, including
			// unknown ones.
			popMenu.dismiss();
			switch (position) {
			// 发布福利
			case 0:
				new ReleaseWelfareDialog(getActivity());
				break;
			// 福利管理
			case 1:
				Intent intent1 = new Intent(getActivity(),
						MyReleaseWelfareListActivity.class);
				startActivity(intent1);
				break;
			// 我的福利
			case 2:
				Intent intent = new Intent(getActivity(),
						MyWelfareActivity.class);
				startActivity(intent);

				break;
			default:
				break;
			}
		}
	};
}
