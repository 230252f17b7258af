/*
 * Lets the user pick up to eight of their events from a paged, pull-to-refresh list, attach a
 * short note to each picked one, and submit the picks. Network calls run on a worker thread
 * through AppCommonUtil.runOnSubThread and post the raw JSON to the handler, with what 1 for a
 * page of events and what 2 for the submit reply. The handler appends beans to allBigthingsBeans
 * and writes the static isSelected and isText maps under the same running index, then hands all
 * three to the adapter. The adapter's checkbox and text listeners update those beans and maps as
 * the user edits them. The OK button reads them back to build the submit request, and a successful
 * submit broadcasts a reload and closes the screen.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.imageshow.ImagePagerActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.modul.my.MyResumeBigthingsBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.protocol.RequstYQLH;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.xlist.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大事记添加
 * */
public class MyResumeBigthingsActivity extends BaseActivity implements XListView.IXListViewListener,
View.OnClickListener{

	@ViewInject(R.id.img_back)
	private ImageView img_back;
	@ViewInject(R.id.xlv_resume_bigthings)
	private XListView xlv_resume_bigthings;
	@ViewInject(R.id.tv_ok)
	private TextView tv_ok;
	@ViewInject(R.id.ll_nodata)
	private LinearLayout ll_nodata;
	@ViewInject(R.id.tv_goto_release)
	private TextView tv_goto_release;

	private MyReseumeBigthingsAdapter adapter;

	/**
	 * Every event loaded since the last refresh, in display order; an event's index here is also
	 * its key in isSelected and isText.
	 */
	private List<MyResumeBigthingsBean> allBigthingsBeans = new ArrayList<MyResumeBigthingsBean>();
	private int pageNum = 1;//	页数
	/**
	 * Count of currently picked events. It starts from the server's num field on the first
	 * response and moves by one on each checkbox change; picking is refused once it reaches 8.
	 */
	private int num = 0;
	/**
	 * Last key written into the maps; the next loaded event is stored under selectNum+1.
	 */
	private int selectNum = 0;
	/**
	 * Number of events added since the last reset; while it is 0 the next event takes key 0 and
	 * seeds selectNum.
	 */
	private int isFirst = 0;
	/**
	 * True until the first response has been handled. onRefresh sets it back, so errmsg2 is
	 * read on the first load and on each refresh.
	 */
	private boolean isLoad = true;
	/**
	 * Picked state and note text per list position. They are static and shared by reference with
	 * the adapter, so edits made in the adapter are what onClick reads here.
	 */
	private static HashMap<Integer,Boolean> isSelected = new HashMap<Integer,Boolean>();
	private static HashMap<Integer,String> isText = new HashMap<Integer,String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_resume_bigthings);
		// Fills the @ViewInject fields, which stay null until this call, so the listeners can only
		// be attached after it.
		ViewUtils.inject(this);
		img_back.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		tv_goto_release.setOnClickListener(this);
		adapter = new MyReseumeBigthingsAdapter(this);
		xlv_resume_bigthings.setAdapter(adapter);
		xlv_resume_bigthings.setXListViewListener(this);
		xlv_resume_bigthings.setPullLoadEnable(true);
		xlv_resume_bigthings.setPullRefreshEnable(true);
		getMyEvents(pageNum,10);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ok:
			if(allBigthingsBeans.size() == 0){
				Toast.makeText(this, "当前无大事记！", Toast.LENGTH_SHORT).show();
			} else{
				String ids = "";
				String content = "";
				for (int i = 0; i < allBigthingsBeans.size(); i++) {
					MyResumeBigthingsBean bean = allBigthingsBeans.get(i);
					// An event is sent only if both its map entry and its bean mark it picked. Ids
					// are joined with | and notes with |*|, so picked ids 12 and 15 with notes a
					// and b give ids 12|15 and content a|*|b.
					if(isSelected.get(i) 
							&& !TextUtils.isEmpty(bean.isselect)
							&& bean.isselect.equals("1")){
						if(ids.length() == 0){
							ids = bean.ids;
							content = bean.istext;
						} else {
							ids = ids + "|" + bean.ids;
							content = content + "|*|" + bean.istext;
						}
					}
					
				}
				
				Log.i("tbt", "ids--->" +ids + "、、、content--->" + content);
				if(ids.length() ==0){
					Toast.makeText(this, "请选择需要添加的大事记！", Toast.LENGTH_SHORT).show();
				}else{
					addEvent(ids, content);
				}
			}
			break;
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_goto_release:
			Bundle bundle = new Bundle(); 
			// The release screen gets this fixed channel extra, and this screen closes behind it.
			bundle.putString("channel", "7782");
            Intent intent =new Intent(this,ReleaseActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
			break;
		}

	}
	/**
	 * Fetches one page of the user's events off the main thread and posts the raw reply as what 1;
	 * all parsing and list changes happen later in the handler.
	 */
	private void getMyEvents(final int pageNum, final int reqCount){
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.MYEVENT);
				params.addBodyParameter("code", cacheManager.getCode());
				params.addBodyParameter("page", String.valueOf(pageNum));
				params.addBodyParameter("pnum", String.valueOf(reqCount));
				LoginProtocol protocol = new LoginProtocol();
				String result = protocol.load(params);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
				Log.i("tbt", result);
			}
		});
			
	}
	@Override
	public void onRefresh() {
		// Paging restarts at 1, and the list and both maps are emptied together, so positions and
		// keys restart at 0. isLoad is set again so the preselected events and num are reloaded.
		pageNum =1;
		isLoad = true;
		selectNum = 0;
		isFirst = 0;
		allBigthingsBeans.clear();
		isSelected.clear();
		isText.clear();
		getMyEvents(pageNum, 10);
	}

	@Override
	public void onLoadMore() {
		// isLoad is already false here, so only the errmsg items of the next page are appended
		// after the existing ones.
		pageNum++;
		getMyEvents(pageNum, 10);
	}
	/**
	 * Renders the rows from its own copy of the list, but holds the activity's maps by reference,
	 * so the maps stay shared.
	 */
	class MyReseumeBigthingsAdapter extends BaseAdapter{

		private Context context;
		private List<MyResumeBigthingsBean> bigthingsBeans = new ArrayList<MyResumeBigthingsBean>();
		private View view;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		String[] strs = null;
		private HashMap<Integer,Boolean> isSelected = new HashMap<Integer,Boolean>();
		private HashMap<Integer,String> isText = new HashMap<Integer,String>();
		
		public MyReseumeBigthingsAdapter(Context context){
			this.context = context;
			initImageLoader(context);
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.picture_default) // resource or drawable 在加载过程中显示的图片
			.showImageForEmptyUri(R.drawable.picture_default) // resource or drawable 在空url显示的图片
			.showImageOnFail(R.drawable.picture_default) // resource or drawable 如果出现异常，加载失败显示的图片
			.cacheInMemory(false) // 是否缓存在内存中
			.cacheOnDisc(true) // 是否缓存在sd卡中
			.considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(500)) // 设置渐现效果
			.bitmapConfig(Bitmap.Config.ALPHA_8) // 配置加载为ALPHA_8
			.build(); 
			imageLoader = ImageLoader.getInstance();
		}
		
		/**
		 * Copies the beans into the adapter's list but keeps the maps themselves; callers follow
		 * it with notifyDataSetChanged so the rows redraw.
		 */
		public void notifyList(List<MyResumeBigthingsBean> beans,HashMap<Integer,Boolean> isSelected, HashMap<Integer,String> isText){
			this.bigthingsBeans.clear();
			this.bigthingsBeans.addAll(beans);
			this.isSelected = isSelected;
			this.isText = isText;
		}
		@Override
		public int getCount() {
			return bigthingsBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return bigthingsBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows without a ViewHolder tag are inflated fresh; recycled rows reuse their holder,
			// so every field below must be reset for the new position.
			if(convertView == null || convertView.getTag() == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_resume_bigthings, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_bigthings_name = (TextView) convertView
						.findViewById(R.id.tv_bigthings_name);
				viewHolder.tv_bigthings_date = (TextView) convertView
						.findViewById(R.id.tv_bigthings_date);
				viewHolder.tv_bigthings_companyname = (TextView) convertView
						.findViewById(R.id.tv_bigthings_companyname);
				viewHolder.tv_bigthings_content = (TextView) convertView
						.findViewById(R.id.tv_bigthings_content);
				viewHolder.et_bigthings_say = (EditText) convertView
						.findViewById(R.id.et_bigthings_say);
				viewHolder.iv_bigthings_pic = (ImageView) convertView
						.findViewById(R.id.iv_bigthings_pic);
				viewHolder.cb_bigthings_select = (CheckBox) convertView
						.findViewById(R.id.cb_bigthings_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			view = convertView;
			final ViewHolder finalViewHolder = viewHolder;
			final MyResumeBigthingsBean bean = bigthingsBeans.get(position);
			viewHolder.tv_bigthings_name.setText(bean.username);
			viewHolder.tv_bigthings_date.setText(DateUtil.getStringDate(bean.addtime));
			viewHolder.tv_bigthings_companyname.setText("");
			viewHolder.tv_bigthings_content.setText(bean.content);
			viewHolder.tv_bigthings_companyname.setText(bean.aname);
			viewHolder.cb_bigthings_select.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("num", "选中数量--->" +num);
					if(isSelected.get(position)){
						num--;
						isSelected.put(position, false);
						setIsSelected(isSelected);
						// The map entry is already false here, so this row's watcher ignores the
						// clear; the bean's note is reset directly below instead.
						finalViewHolder.et_bigthings_say.setText("");
						bean.isselect = "0";
						bean.istext = "";
						allBigthingsBeans.set(position, bean);
						finalViewHolder.et_bigthings_say.setVisibility(View.GONE);
					}else{
						if(num >= 8){
							Toast.makeText(context, "大事记最多可添加8条！", Toast.LENGTH_SHORT).show();
							finalViewHolder.cb_bigthings_select.setChecked(false);
						} else {
							num++;
							isSelected.put(position, true);
							setIsSelected(isSelected);
							bean.isselect = "1";
							bean.istext = "";
							allBigthingsBeans.set(position, bean);
							finalViewHolder.et_bigthings_say.setText("");
							finalViewHolder.et_bigthings_say.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			// The old watcher is bound to whatever position this recycled row showed before.
			// Removing it before the setText below keeps the restored text from being written into
			// that earlier position's bean and map entry.
			if(viewHolder.watcher != null){
				viewHolder.et_bigthings_say.removeTextChangedListener(viewHolder.watcher);
			}
			// A position missing from the map unboxes null and throws; the catch just skips the
			// step.
			try {
				if(!isSelected.get(position)){
					viewHolder.et_bigthings_say.setVisibility(View.GONE);
				}else {
					viewHolder.et_bigthings_say.setText(isText.get(position));
					viewHolder.et_bigthings_say.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}
			try {
				viewHolder.cb_bigthings_select.setChecked(isSelected.get(position));
			} catch (Exception e) {
			}
			
			// The new watcher, bound to this position, is attached only after the stored note has
			// been restored, so restoring it does not fire the watcher.
			viewHolder.et_bigthings_say.addTextChangedListener(viewHolder.watcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Typing is recorded only while the position is picked: the trimmed text goes
					// into both the bean and isText, and the bean is marked picked.
					try {
						if(isSelected.get(position)){
							String str = s.toString().trim();
							bean.istext = str;
							bean.isselect = "1";
							try {
								allBigthingsBeans.set(position, bean);
							} catch (Exception e) {
							}
							isText.put(position, str);
							setIsText(isText);
							Log.i("rrrrrrr", "" + isText);
						}
					} catch (Exception e) {
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			// pic may hold several names separated by |, and the row shows only the first. The
			// split pattern is a character class because a bare | means alternation in a regex.
			String imgPath = bean.pic;
			if(imgPath.contains("|")){
				strs = imgPath.split("[|]");
				imageLoader.displayImage(
						("http://www.imagehost.example/" + strs[0]), viewHolder.iv_bigthings_pic,
						options);
			} else {
				imageLoader.displayImage(
						("http://www.imagehost.example/" + bean.pic), viewHolder.iv_bigthings_pic,
						options);
			}
			// Tapping opens the viewer with every image of the event, starting at the first; a
			// single name becomes a one-item list.
			viewHolder.iv_bigthings_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String[] strs = null;
					String imgPath = bean.pic;
					if(imgPath.contains("|")){
						strs = imgPath.split("[|]");
					}
					ArrayList<String> arrayList = new ArrayList<String>();
					if(strs != null){
						for (int i = 0; i < strs.length; i++) {
							arrayList.add("http://www.imagehost.example/" + strs[i]);
						}
						imageBrower(0, arrayList, "");
					}else {
						arrayList.add("http://www.imagehost.example/" + bean.pic);
						imageBrower(0, arrayList, "");
					}
				}
			});
			return convertView;
		}
		/**
		 * Configures the shared ImageLoader singleton with memory and disk cache limits, three
		 * loader threads and network timeouts. It runs from the adapter constructor, so it is set
		 * up before getView calls displayImage.
		 */
		private void initImageLoader(Context context) {
			context.getExternalCacheDir();// 获取到缓存的目录地址
			// 创建配置ImageLoader
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽
					.threadPoolSize(3) // 线程池内加载的数量
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory() //当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
					.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024)) // You can pass your own memory cache
																					// implementation/你可以通过自己的内存缓存实现
					.memoryCacheSize(4 * 1024 * 1024)  // 内存缓存的最大值
					.discCacheSize(50 * 1024 * 1024)     // SD卡缓存的最大值
					.discCacheFileNameGenerator(new HashCodeFileNameGenerator()) // 将保存的时候的URI名称用hashCode命名
					.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100) // 缓存的文件数量
					.defaultDisplayImageOptions(DisplayImageOptions.createSimple()) // 默认的图片显示选项
					.imageDownloader(new BaseImageDownloader(context,5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
					.build(); // 开始构建
			ImageLoader.getInstance().init(config);
		}
		
		class ViewHolder{
			TextView tv_bigthings_name;
			TextView tv_bigthings_date;
			TextView tv_bigthings_companyname;
			TextView tv_bigthings_content;
			EditText et_bigthings_say;
			ImageView iv_bigthings_pic;
			CheckBox cb_bigthings_select;
			TextWatcher watcher;
		}
		
	    /**
	     * 打开图片查看器
	     * 
	     * @param position
	     * @param urls2
	     * @param intro
	     */
	    protected void imageBrower(int position, ArrayList<String> urls2, String intro) {
	            // The viewer receives the URL list, the start index and the caption text as
	            // extras.
	            Intent intent = new Intent(context, ImagePagerActivity.class);
	            intent.putExtra("image_urls", urls2);
	            intent.putExtra("image_index", position);
	            intent.putExtra("txt_instruct", intro);
	            context.startActivity(intent);
	    	
	    }
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views and the list.
	 * what 1 carries a page of events and what 2 the submit reply.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// Only the first response after creation or a refresh reads errmsg2, the
					// events already picked. Each is added picked, with its title as its note. A
					// missing or malformed errmsg2 is swallowed, so the page itself still loads.
					if(isLoad){
						try {
							JSONArray jsonArray2 = jsonObject.getJSONArray("errmsg2");
							for (int i = 0; i < jsonArray2.length(); i++) {
								String strString = jsonArray2.get(i).toString();
								MyResumeBigthingsBean bigthingsBean = new Gson().fromJson(strString, MyResumeBigthingsBean.class);
								bigthingsBean.isselect = "1";
								bigthingsBean.istext = bigthingsBean.title;
								allBigthingsBeans.add(bigthingsBean);
								// Keys continue the list index across both arrays and later pages.
								// With two picked events and three in errmsg, the keys are 0 and
								// 1, then 2, 3 and 4, matching positions in allBigthingsBeans.
								if(isFirst == 0){
									isSelected.put(i, true);
									selectNum = i;
									isText.put(i, bigthingsBean.title);
								} else {
									isSelected.put(selectNum+1, true);
									isText.put(selectNum+1, bigthingsBean.title);
									selectNum++;
								}
								
								
								isFirst++;
							}
						} catch (Exception e) {
						}
						// The server's count of already picked events seeds the limit check in the
						// checkbox handler.
						num = Integer.parseInt(jsonObject.getString("num"));
						isLoad = false;
					}
					// errcode 0 appends this page's events unpicked with empty notes. errcode 100
					// appends nothing and, if the list is still empty, swaps it for the no-data
					// view.
					if(errcode == 0){
						JSONArray jsonArray = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < jsonArray.length(); i++) {
							String strString = jsonArray.get(i).toString();
							MyResumeBigthingsBean bigthingsBean = new Gson().fromJson(strString, MyResumeBigthingsBean.class);
							bigthingsBean.isselect = "0";
							bigthingsBean.istext = "";
							allBigthingsBeans.add(bigthingsBean);
							if(isFirst == 0){
								isSelected.put(i, false);
								selectNum = i;
								isText.put(i, "");
							} else {
								isSelected.put(selectNum+1, false);
								isText.put(selectNum+1, "");
								selectNum++;
							}
							
							
							isFirst++;
						}
						adapter.notifyList(allBigthingsBeans, isSelected, isText);
						adapter.notifyDataSetChanged();
					}else if(errcode == 100){
						if(allBigthingsBeans.size() == 0){
							ll_nodata.setVisibility(View.VISIBLE);
							xlv_resume_bigthings.setVisibility(View.GONE);
						}
						adapter.notifyList(allBigthingsBeans, isSelected, isText);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also runs after a JSON error, so the pull header and footer stop spinning.
				onLoad();
				break;
			case 2:
				String json2 = (String) msg.obj;
				try {
					// On errcode 0, screens listening for com.resume are told to reload and this
					// one closes. Any other code shows a failure toast, and an unparsable reply is
					// ignored.
					int errcode = new JSONObject(json2).getInt("errcode");
					if(errcode == 0){
						Intent intent = new Intent();
						intent.setAction("com.resume");
						intent.putExtra("addResume", "load");
						sendBroadcast(intent);
						finish();
					} else {
						Toast.makeText(MyResumeBigthingsActivity.this, "添加失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
				break;
			}
		};
	};
	private void onLoad() {
		xlv_resume_bigthings.stopRefresh();
		xlv_resume_bigthings.stopLoadMore();
		xlv_resume_bigthings.setRefreshTime("刚刚");
	}
	/**
	 * Submits the picked ids and notes on a worker thread, with types fixed at 1, and posts the
	 * reply as what 2. Unlike getMyEvents, it reads the code through CacheManager.instance().
	 */
	public void  addEvent(final String ids, final String content){
		AppCommonUtil.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {
				BaseRequestParams params = new BaseRequestParams(RequstYQLH.ADDEVENT);
				params.addBodyParameter("code", CacheManager.instance().getUserBean().getCode());
				params.addBodyParameter("ids", ids);
				params.addBodyParameter("content", content);
				params.addBodyParameter("types", "1");
				LoginProtocol protocol = new LoginProtocol();
				String result = protocol.load(params);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = result;
				handler.sendMessage(msg);
				Log.i("tbt", "添加大事记" + result);
			}
		});
	}
	/**
	 * Static accessors for the shared maps. The setters replace the map this activity reads; the
	 * adapter calls them with its own reference.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		MyResumeBigthingsActivity.isSelected = isSelected;
	}
	
	public static void setIsText(HashMap<Integer, String> isText) {
		MyResumeBigthingsActivity.isText = isText;
	}
	
}
