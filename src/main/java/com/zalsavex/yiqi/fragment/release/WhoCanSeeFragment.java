/*
 * Picker for who can see a post. initData fills the option list with public (checked by default)
 * and private. Tapping a row makes it the single checked option, and positions past 1 switch to
 * tab 3. The send view copies the checked option's label into the ReleaseFragment at index 0 and
 * returns to tab 0. Separately, a receiver registered in onCreateView listens for "com.headpic"
 * broadcasts and shows the received image paths in a grid through MyAdapter, which loads each
 * image with Universal Image Loader.
 */
package com.zalsavex.yiqi.fragment.release;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.ReleaseActivity;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.modul.WhoCanSeeBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布谁可见
 */
public class WhoCanSeeFragment extends BaseFragment {
	@ViewInject(R.id.tv_cancel)
	ImageView tvCancel;
	@ViewInject(R.id.lv_who_can_see)
	ListView lvWhoCanSee;
	@ViewInject(R.id.tv_snd_msg)
	TextView tvSndMsg;
	private WhoCanSeeAdapter whoCanSeeAdapter;
	/**
	 * Index order matters: 0 is public and 1 is private, which the item click relies on.
	 */
	private ArrayList<WhoCanSeeBean> arrayList = new ArrayList<WhoCanSeeBean>();
	private GridView gv_release;

	@Override
	public View initView() {
		view = View.inflate(getActivity(), R.layout.frag_who_can_see, null);
		ViewUtils.inject(this, view);
		gv_release = (GridView) view.findViewById(R.id.gv_release);
		whoCanSeeAdapter = new WhoCanSeeAdapter();
		lvWhoCanSee.setAdapter(whoCanSeeAdapter);
		lvWhoCanSee.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (arrayList.size() > 0) {
					ReleaseActivity activity = (ReleaseActivity) getActivity();
					// After the loop, exactly the tapped row has isCheck set and every other row
					// is cleared.
					for (int i = 0; i < arrayList.size(); i++) {
						if (i == position) {
							arrayList.get(i).isCheck = true;
						} else {
							arrayList.get(i).isCheck = false;
						}
						whoCanSeeAdapter.notifyDataSetChanged();
					}
					if (position == 0 || position == 1) {

					} else {
						activity.showTab(3);
					}

				}

			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((ReleaseActivity) getActivity()).showTab(0);
			}
		});

		tvSndMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReleaseActivity activity = (ReleaseActivity) getActivity();
				ReleaseFragment baseFragment = (ReleaseFragment) activity.getFragment().get(0);
				// The loop stops at the first checked option and passes its label as the
				// visibility value.
				for (int i = 0; i < 3; i++) {
					WhoCanSeeBean bean = arrayList.get(i);
					if (bean.isCheck) {
						baseFragment.setWhoCanSee(bean.whoCanSee);
						break;
					}
				}
				activity.showTab(0);
			}
		});

		return view;
	}

	@Override
	public void initData() {
		// Clearing first keeps repeated initData calls from adding duplicate options.
		arrayList.clear();
		WhoCanSeeBean publics = new WhoCanSeeBean("公开", "所有人可见", R.drawable.selector_release_msg);
		WhoCanSeeBean privates = new WhoCanSeeBean("私有", "仅自己可见", R.drawable.selector_release_msg);
		publics.isCheck = true;

		arrayList.add(publics);
		arrayList.add(privates);
	}

	private static final String ACTION_HEADPIC = "com.headpic";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new receiver is registered through registerViewReceiver each time onCreateView runs,
		// before the base class builds the view.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_HEADPIC);
		registerViewReceiver(new MyReceiver(), intentFilter);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String act = intent.getAction();
			if (ACTION_HEADPIC.equals(act)) {
				// The "headpic" extra holds relative image paths. A fresh adapter replaces
				// whatever the grid showed before.
				ArrayList<String> headpic_list = intent.getStringArrayListExtra("headpic");
				MyAdapter adapter = new MyAdapter(getActivity(), headpic_list);
				gv_release.setAdapter(adapter);
			}

		}

	}

	public class WhoCanSeeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public WhoCanSeeBean getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.holder_who_can_see, null);
			}
			TextView tvPublic = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tvDes = (TextView) convertView.findViewById(R.id.tv_public);
			CheckBox ivIcon = (CheckBox) convertView.findViewById(R.id.iv_icon);
			// The checkbox is set from the bean on every bind because row views are recycled.
			ivIcon.setChecked(getItem(position).isCheck);

			WhoCanSeeBean whoCanSeeBean = arrayList.get(position);

			tvPublic.setText(whoCanSeeBean.whoCanSee);
			tvDes.setText(whoCanSeeBean.describe);

			ivIcon.setBackgroundResource(whoCanSeeBean.resId);
			// The checkbox is disabled so it only reflects isCheck; selection changes only through
			// the row click handler.
			ivIcon.setEnabled(false);

			return convertView;
		}

	}
	class MyAdapter extends BaseAdapter {
		BitmapUtils utils;
		private Context mContext;
		private LayoutInflater mInflater;
		private List<String> mDatas;

		public MyAdapter(Context context, ArrayList<String> mDatas) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
			this.mDatas = mDatas;
			utils = new BitmapUtils(context);
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 初始化配置
		private void initImageLoader(Context context) {
			context.getExternalCacheDir();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
					.memoryCacheExtraOptions(480, 800) // max width, max height
					.threadPoolSize(3)// 线程池内加载的数量
					.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
					.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
					.memoryCacheSize(4 * 1024 * 1024)
					.discCacheSize(50 * 1024 * 1024)
					.discCacheFileNameGenerator(new HashCodeFileNameGenerator())// 用URI的hashCode作为缓存文件名
					.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100) // 缓存的文件数量
					.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
					 .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5s), readTimeout (30s)超时时间
					.build();// 开始构建
			ImageLoader.getInstance().init(config);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("123", mDatas.get(0).toString());
			initImageLoader(getActivity());
			// Images are cached on disk only and use ALPHA_8. The second displayer call replaces
			// the fade-in one, so images are drawn rounded with radius 180.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(500))
					.bitmapConfig(Bitmap.Config.ALPHA_8)
					.displayer(new RoundedBitmapDisplayer(180))
					.build();
			ImageLoader imageLoader = ImageLoader.getInstance();
			BitmapUtils bitmapUtil = new BitmapUtils(getActivity());
			ViewHolder holder = null;
			// A new row stores its ImageView in a tag; recycled rows fetch it back instead of
			// calling findViewById again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_release_gridview, parent, false);
				holder.mImg = (ImageView) convertView.findViewById(R.id.iv_release_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String icon = mDatas.get(position);
			// Each path is appended to a fixed server base to form the image address.
			imageLoader.displayImage("http://www.app-server.example/" + icon, holder.mImg, options);
			return convertView;
		}

		private class ViewHolder {
			ImageView mImg;
		}
	}
}
