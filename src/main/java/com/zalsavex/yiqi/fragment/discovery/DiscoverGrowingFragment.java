/*
 * Shows a company's growth photos in a three-column staggered grid, 12 per page, optionally
 * filtered by a date picked in a calendar popup. initView wires pull-up paging, the header and the
 * date button, and initData requests page 1. getCompanyIndex2 fetches on a background thread and
 * posts the reply to handler. handler appends photo beans to listGrowingPhotoBean and rebuilds the
 * adapter over that same list. Tapping a photo opens ImagePagerActivity with its images, and
 * choosing a date resets page and the list and fetches again; page, date and listGrowingPhotoBean
 * are the state these paths share.
 */
package com.zalsavex.yiqi.fragment.discovery;

import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.base.BaseFragment;
import com.zalsavex.yiqi.bean.CustomDate;
import com.zalsavex.yiqi.callback.ObjectCallBack;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.discovery.GrowingPhotoBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.ToastUtil;
import com.zalsavex.yiqi.view.CalendarSelectPicPopupWindow;
import com.zalsavex.yiqi.view.CircleImageViewCard;
import com.zalsavex.yiqi.view.recycleview.DefaultAdapter;
import com.zalsavex.yiqi.view.recycleview.DefaultViewHolder;
import com.zalsavex.yiqi.view.recycleview.RecyclerViewHeader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PtrRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司发现，公区成长
 * 
 */
public class DiscoverGrowingFragment extends BaseFragment {
	@ViewInject(R.id.photowall)
	PtrRecyclerView photoWallView;

	@ViewInject(R.id.ll_growing)
	LinearLayout llGrowing;
	private RecyclerView refreshableView;

	@ViewInject(R.id.ll_star)
	LinearLayout llStar;

	@ViewInject(R.id.cIVC_star1)
	CircleImageViewCard card1;

	@ViewInject(R.id.cIVC_star2)
	CircleImageViewCard card2;

	@ViewInject(R.id.rv_header)
	RecyclerViewHeader recyclerViewHeader;

	/**
	 * Company code from the "comCode" argument; it is sent as "code" with each request.
	 */
	private String comCode;

	@ViewInject(R.id.cIVC_star3)
	CircleImageViewCard card3;

	private PhotoWallAdapter photoWallAdapter;

	/**
	 * Holds every photo received since the last reset; the adapter is built over this same list,
	 * so appending to it changes what the grid shows.
	 */
	private ArrayList<GrowingPhotoBean> listGrowingPhotoBean = new ArrayList<GrowingPhotoBean>();

	/**
	 * Page to request next: initData and a date choice set it back to 1, and each pull-up raises
	 * it by one.
	 */
	private int page = 1;
	
	@ViewInject(R.id.ll_discovery_date)//点击日期
	private LinearLayout ll_discovery_date;
	
	/**
	 * Date filter sent as "dates"; birDateCallBack sets it in yyyyMMdd form.
	 */
	private String date = "";//选择的时间


	@Override
	public View initView() {
		view = View.inflate(context, R.layout.page_discovery_growing, null);
		ViewUtils.inject(this, view);
		// getArguments must be non-null and hold "comCode"; there is no fallback.
		comCode = getArguments().getString("comCode");
		// BOTH turns on pull-down and pull-up, but only pull-up loads data.
		photoWallView.setMode(PullToRefreshBase.Mode.BOTH);
		photoWallView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				// Pull-down only stops the animation; it does not reload or reset page.
				refreshView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<RecyclerView> refreshView) {
				// Ends the pull first, then asks for the following page, whose results handler
				// appends.
				refreshView.onRefreshComplete();
				page++;
				getCompanyIndex2();
			}
		});
		// Three columns laid out top to bottom, with item heights allowed to differ.
		StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
				3, StaggeredGridLayoutManager.VERTICAL);
		photoWallView.setLayoutManager(staggeredGridLayoutManager);
		refreshableView = photoWallView.getRefreshableView();
		// Attaching the header to the inner RecyclerView makes it scroll with the grid.
		recyclerViewHeader.attachTo(refreshableView);
		
		ll_discovery_date.setOnClickListener(new View.OnClickListener() {//点击日期
			@Override
			public void onClick(View v) {
				CalendarSelectPicPopupWindow menuWindow1 = new CalendarSelectPicPopupWindow(
						getActivity(), new birDateCallBack());
				
				// The popup is anchored to the hosting activity's mvp_content view, so that view
				// must exist in the activity layout.
				menuWindow1.showAtLocation((View) getActivity().findViewById(R.id.mvp_content),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					
			}
		});
		
		return view;
	}

	@Override
	public void initData() {
		page = 1;
		getCompanyIndex2();
	}

	/**
	 * handler calls this on every successful reply, so each time a new PhotoWallAdapter and click
	 * listener replace the old ones and the grid is rebound over the full list.
	 */
	public void initAdapter() {
		llGrowing.setVisibility(View.VISIBLE);
		photoWallAdapter = new PhotoWallAdapter(listGrowingPhotoBean);
		photoWallView.setAdapter(photoWallAdapter);
		photoWallAdapter.setOnItemClickListener(new DefaultAdapter.OnItemClickListener() {

			@Override
			public void onClick(View v, int position) {
				GrowingPhotoBean b = listGrowingPhotoBean.get(position);
				// pic holds several image paths joined by '|'; blank pieces are dropped and
				// getIconUrl turns each remaining path into a full URL.
				String picUrls[] = b.pic.split("\\|");
				ArrayList<String> urls = new ArrayList<String>();
				for (int i = 0; i < picUrls.length; i++) {
					if (picUrls[i].trim().length() != 0) {
						urls.add(AppCommonUtil.getIconUrl(picUrls[i]));
					}
				}
				String intro = TextUtils.isEmpty(b.content) ? "" : b.content;
				// Opens at the last image: for pic "a|b|", urls is [a, b] and the index is 1.
				imageBrower(urls.size() - 1, urls, intro);
			}
		});
	}

	public class PhotoWallAdapter extends DefaultAdapter {
		/**
		 * Position bound most recently, or -1 before any bind.
		 */
		private int currentIndex = -1;

		public PhotoWallAdapter(ArrayList<GrowingPhotoBean> mDatas) {
			super(mDatas);
		}

		@Override
		public DefaultViewHolder onCreateViewHolder(ViewGroup parent,
				int position) {
			return super.onCreateViewHolder(parent,
					position);
		}

		public int getCurrentIndex() {
			return currentIndex;
		}

		@Override
		protected void initHolder(DefaultViewHolder holder, int position) {
			currentIndex = position;
			PhotoWallHolder vh = (PhotoWallHolder) holder;
			ImageView imageView = vh.ivPic;
			if (listGrowingPhotoBean.size() == 0) {
				ToastUtil.showToast(getActivity(), "没有更多数据!");
			} else {
				GrowingPhotoBean t = listGrowingPhotoBean.get(position);
				// imgsize holds "width:height" pairs joined by '|'; only the first sizes the tile,
				// and 800:600 is used when it is empty.
				String[] imgsize = t.imgsize.split("\\|");
				String theWidth = imgsize[0];
				if (TextUtils.isEmpty(theWidth)) {
					theWidth = "800:600";
				}
				int width = Integer.valueOf(theWidth.split(":")[0]);
				int height = Integer.valueOf(theWidth.split(":")[1]);
				Point p = AppCommonUtil.getWindowSize(getActivity());
				// The tile is half the screen wide and keeps the image ratio by integer division;
				// on a 1080-pixel-wide screen with 800:600, x is 540 and h is 540*600/800 = 405.
				int x = p.x / 2;
				int y = p.y / 2;
				int h = x * height / width;

				try {
					imageView.setMinimumHeight(h);
					imageView.setMinimumWidth(x);
					imageView.setMaxHeight(h);
					imageView.setMaxWidth(x);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				GrowingPhotoBean b = listGrowingPhotoBean.get(position);
				// getIconUrl is applied to the whole joined string, and only the first piece after
				// splitting is shown.
				String[] pic = AppCommonUtil.getIconUrl(b.pic)
						.split("\\|");
				String url = pic[0];
				String des = b.content;
				bitmapUtils.display(vh.ivPic, url);
				vh.tvDes.setText(des);
			}
		}

		@Override
		protected DefaultViewHolder getHolder(View view) {
			return new PhotoWallHolder(view);
		}

		@Override
		protected int getResource() {
			return R.layout.holder_growing;
		}
	}

	/**
	 * Holds the image and caption views of one holder_growing tile.
	 */
	public class PhotoWallHolder extends DefaultViewHolder {
		public ImageView ivPic;
		public TextView tvDes;

		public PhotoWallHolder(View view) {
			super(view);
			ivPic = (ImageView) view.findViewById(R.id.iv_photo);
			tvDes = (TextView) view.findViewById(R.id.tv_discribe);
		}
	}

	/**
	 * Reads page and date when the background task runs and asks for 12 items per page.
	 */
	public void getCompanyIndex2() {
		AppCommonUtil.runOnSubThread(new Runnable() {
			public void run() {
				BaseRequestParams params = new BaseRequestParams(
						RequstYQLH.COMPANY_INDEX2);
				params.addBodyParameter("code", comCode);
				// Needs a cached user bean to supply the user code.
				params.addBodyParameter("ucode", CacheManager.instance()
						.getUserBean().getCode());
				params.addBodyParameter("page", "" + page);
				params.addBodyParameter("pnum", "12");
				params.addBodyParameter("dates", date);

				LoginProtocol pro = new LoginProtocol();
				final String result = pro.load(params);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
				Log.i("tbt", "公司成长-->" + result);
			}
		});
	}

	/**
	 * Runs on the main thread and dismisses the loading dialog before parsing, so the dialog
	 * closes even when the reply is not valid JSON.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					LoadingManager.getManager().dismissLoadingDialog();
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// Photos sit in the "c" array inside the "errmsg" object, and Gson maps each
					// one to a GrowingPhotoBean; any other errcode leaves the list and adapter
					// unchanged.
					if (errcode == 0) {
						JSONObject errmsg = jsonObject.getJSONObject("errmsg");
						JSONArray array = errmsg.getJSONArray("c");
						for (int i = 0; i < array.length(); i++) {
							String str = array.getJSONObject(i).toString();
							GrowingPhotoBean photoBean = new Gson()
									.fromJson(str, GrowingPhotoBean.class);
							listGrowingPhotoBean.add(photoBean);
						}
						initAdapter();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 公司成长：查看大图
	 * 
	 * @param position
	 * @param urls
	 * @param intro
	 */
	protected void imageBrower(int position, ArrayList<String> urls, String intro) {
		// Passes the URL list, the start index and the caption under the extras "image_urls",
		// "image_index" and "txt_instruct".
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.putExtra("txt_instruct", intro);
		context.startActivity(intent);
	}
	
	//公司成长-选择时间
	class birDateCallBack implements ObjectCallBack{

		@Override
		public void onBtnClick(android.support.v7.widget.RecyclerView.ViewHolder viewHolder,
				Object o, int position) {
			// Month and day below 10 get a leading zero, so month 3 and day 15 give "03" and "15",
			// which follow the year digits.
			CustomDate datetime = (CustomDate) o;
			String year = String.valueOf(datetime.year);
            String month;
            if(datetime.month < 10){
                month = "0" + String.valueOf(datetime.month);
            }else{
                month = String.valueOf(datetime.month);
            }
            String day;
            if(datetime.day < 10){
                day = "0" + String.valueOf(datetime.day);
            }else{
                day = String.valueOf(datetime.day);
            }
            
            String dates = year + month + day;
            Log.i("111", "日期---->" + dates);
            // The new date replaces the filter, page goes back to 1, and the list is emptied and
            // redrawn before the refetch, so the grid then shows only results for this date.
            date = dates;
            page = 1;
            listGrowingPhotoBean.clear();
            if (photoWallAdapter != null) {
                photoWallAdapter.notifyDataSetChanged();
            }
            getCompanyIndex2();
			
		}
		
	}

}
