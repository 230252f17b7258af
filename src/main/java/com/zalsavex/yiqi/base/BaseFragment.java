package com.zalsavex.yiqi.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavex.yiqi.manager.CacheManager;
import com.lidroid.xutils.BitmapUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's fragments: initView builds the view when the fragment creates its view, and
 * initData fills it once the hosting activity is created. From onCreate to onDestroy the fragment
 * is registered with EventBus, so a subclass's onEventMainThread overloads get the answers that
 * HttpManager posts, matched by type.
 */
public abstract class BaseFragment extends Fragment {

	public View view;
	public Context context;
	public LayoutInflater inflater;
	public CacheManager cacheManager;
	protected BitmapUtils bitmapUtils;
	/** Receivers that registerViewReceiver put on the activity; onDestroyView takes them off. */
	private final List<BroadcastReceiver> viewReceivers = new ArrayList<BroadcastReceiver>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		inflater = LayoutInflater.from(context);
		cacheManager = CacheManager.instance();
		bitmapUtils = new BitmapUtils(context);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/** Lets every fragment register; the overloads of subclasses take the events they want. */
	public void onEventMainThread(Object event) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = initView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	/**
	 * Registers a receiver of this app's own broadcasts on the activity for as long as this
	 * fragment's view exists.
	 */
	protected void registerViewReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		BaseActivity.registerAppReceiver(getActivity(), receiver, filter);
		// One receiver may take several filters; it is unregistered once.
		if (!viewReceivers.contains(receiver)) {
			viewReceivers.add(receiver);
		}
	}

	@Override
	public void onDestroyView() {
		for (BroadcastReceiver receiver : viewReceivers) {
			getActivity().unregisterReceiver(receiver);
		}
		viewReceivers.clear();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/** 初始化布局 */
	public abstract View initView();

	/** 初始化数据 */
	public abstract void initData();
}
