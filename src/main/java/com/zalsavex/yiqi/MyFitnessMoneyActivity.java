/*
 * Shows the user's 心愿币 balance and record list, and lets the user transfer coins to another phone
 * number. Each network call runs on a worker thread and posts its raw JSON reply to the
 * main-thread handler: message 1 for the list, message 2 for a transfer. The handler parses the
 * reply and updates the views. The record list, the balance string jsb, the transfer amount num
 * and the date filter are fields shared by the click callbacks, the handler and the adapter.
 * Choosing a date clears the list and reloads it, because list replies are appended to what is
 * already there.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.datewheel.timewheel.DatePopupWindow;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.FitnessMoneyBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.DateUtil;
import com.zalsavex.yiqi.view.dialog.FitnessBZhuanZengDialog;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFitnessMoneyActivity extends BaseActivity implements
		View.OnClickListener {
	/********************** 头部声明 *************************/
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.iv_back2)
	private ImageView iv_back2;
	@ViewInject(R.id.iv_right)
	private ImageView iv_right;

	/********************** 中间内容声明 *************************/
	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;
	@ViewInject(R.id.ll_fitness_money_zz)
	private LinearLayout ll_fitness_money_zz;
	@ViewInject(R.id.ll_fitness_money_all)
	private LinearLayout ll_fitness_money_all;
	@ViewInject(R.id.tv_fitness_money_monthNum)
	private TextView tv_fitness_money_monthNum;
	@ViewInject(R.id.tv_fitness_money_num)
	private TextView tv_fitness_money_num;
	/**
	 * Backing list for MyAdapter. List replies append to it, a date change clears it, and a
	 * successful transfer inserts at index 0. It is only touched on the main thread; the worker
	 * runnables never read it.
	 */
	private List<FitnessMoneyBean> fitnessMoneyBeans = new ArrayList<FitnessMoneyBean>();
	@ViewInject(R.id.lv_fitness_money)
	private ListView lv_fitness_money;
	@ViewInject(R.id.tv_fitness_monty_date)
	private TextView tv_fitness_monty_date;
	@ViewInject(R.id.ll_notdata)
	private LinearLayout ll_notdata;
	private MyAdapter adapter;
	private FitnessBZhuanZengDialog dialog;

	/********************** 转赠后数据声明 *************************/
	@ViewInject(R.id.iv_fitness_money_success)
	private ImageView iv_fitness_money_success;
	@ViewInject(R.id.tv_fitness_money_success_name)
	private TextView tv_fitness_money_success_name;
	@ViewInject(R.id.tv_fitness_money_success_num)
	private TextView tv_fitness_money_success_num;
	@ViewInject(R.id.ll_jsb_success)
	private LinearLayout ll_jsb_success;
	@ViewInject(R.id.ll_jsb)
	private LinearLayout ll_jsb;

	private DatePopupWindow window;
	/**
	 * jsb is the balance text from the last list reply, lowered after each successful transfer.
	 * num is the amount from the latest transfer submit, and handler case 2 reads it back to build
	 * the success text and the new record.
	 */
	private String jsb, num;
	/**
	 * Empty means no filter. Otherwise it holds the first six characters of the picked value, and
	 * jsbList sends it as "dates".
	 */
	private String date = "";
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Built without a Looper argument, so it runs on the thread that created the activity, which
	 * is the main thread. All view updates from both requests happen here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					// The month total and the balance are read and shown before errcode is
					// checked, so they update for any code. A missing key throws JSONException,
					// which skips the rest of the block.
					int errcode = jsonObject.getInt("errcode");
					String monthNum = jsonObject.getString("errmsg2");
					tv_fitness_money_monthNum.setText(monthNum);
					jsb = jsonObject.getString("num");
					tv_fitness_money_num.setText(jsb);
					// Code 0 appends to the existing entries rather than replacing them. Code 100
					// shows the no-data panel only when nothing is loaded yet. Other codes leave
					// the list unchanged.
					if (errcode == 0) {
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String string = array.getJSONObject(i).toString();
							// Each element is turned back into a string so Gson can map its keys
							// onto FitnessMoneyBean fields by name.
							FitnessMoneyBean moneyBean = new Gson().fromJson(string, FitnessMoneyBean.class);
							fitnessMoneyBeans.add(moneyBean);
						}
						adapter.notifyDataSetChanged();
						ll_notdata.setVisibility(View.GONE);
						lv_fitness_money.setVisibility(View.VISIBLE);
					} else if (errcode == 100 && fitnessMoneyBeans.size() == 0) {
						ll_notdata.setVisibility(View.VISIBLE);
						lv_fitness_money.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the catch, so the loading dialog closes even when parsing fails.
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 2:
				String json2 = (String) msg.obj;
				try {
					JSONObject jsonObject2 = new JSONObject(json2);
					int errcode = jsonObject2.getInt("errcode");
					// On success the transfer dialog closes and the success panel replaces ll_jsb
					// until iv_back2 is tapped.
					if (errcode == 0) {
						dialog.dismiss();
						String susername = jsonObject2.getString("username");
						String headpic = jsonObject2.getString("headpic");
						ll_jsb_success.setVisibility(View.VISIBLE);
						ll_jsb.setVisibility(View.GONE);
						tv_fitness_money_success_name.setText(susername);
						tv_fitness_money_success_num.setText(num + "个心愿币！");
						imageLoader.displayImage("http://www.fitness-app.example/"
								+ headpic, iv_fitness_money_success, options);

						// The local record is built like a server record. addtime is in seconds as
						// a string (for example, 12345678 ms becomes "12345"), which getView
						// formats with TimeStamp2Date. Type "2" renders with a minus sign, and
						// index 0 puts the record at the top.
						FitnessMoneyBean moneyBean = new FitnessMoneyBean();
						moneyBean.addtime = System.currentTimeMillis() / 1000
								+ "";
						moneyBean.num = num;
						moneyBean.title = "转赠" + susername;
						moneyBean.type = "2";
						fitnessMoneyBeans.add(0, moneyBean);
						adapter.notifyDataSetChanged();
						// The shown balance is the current balance minus this amount, e.g. jsb
						// "100" and num "30" show "70". The jsb field is updated to the new
						// value.
						jsb = (Integer.parseInt(jsb) - Integer.parseInt(num)) + "";
						tv_fitness_money_num.setText(jsb);
						
					} else {
						Toast.makeText(MyFitnessMoneyActivity.this,
								jsonObject2.getString("errmsg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fitness_money);
		ViewUtils.inject(this);

		// The global ImageLoader is configured before getInstance() is used for display. The
		// options draw picture_default while loading, for an empty URI and on failure, cache on
		// disk only, and fade in over 500 ms.
		initImageLoader(this);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default)
				// 加载过程中显示的图片
				.showImageForEmptyUri(R.drawable.picture_default)
				// url为空的时候显示的图片
				.showImageOnFail(R.drawable.picture_default)
				// 加载失败时显示的图片
				.cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
				// 内存缓存
				.displayer(new FadeInBitmapDisplayer(500))
				// 图片显示效果
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
		imageLoader = ImageLoader.getInstance();

		iv_back.setOnClickListener(this);
		ll_fitness_money_zz.setOnClickListener(this);
		ll_fitness_money_all.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_back2.setOnClickListener(this);
		// The adapter is set before jsbList so the handler's notifyDataSetChanged has a target.
		// The loading dialog shown next is dismissed by handler case 1.
		adapter = new MyAdapter(this);
		lv_fitness_money.setAdapter(adapter);
		LoadingManager.getManager().showLoadingDialog(this);
		jsbList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_right:
			Intent intent = new Intent(this, ReadNameTopWebView.class);
			intent.putExtra("url",
					"http://www.fitness-app.example/newhtml/jiansb/jiansb.html");
			intent.putExtra("title", "心愿币说明");
			startActivity(intent);
			break;
		case R.id.ll_fitness_money_zz:
			// A new dialog is made on each tap and kept in the field so handler case 2 can dismiss
			// it. The listener reads phone and amount each time the dialog invokes it.
			dialog = new FitnessBZhuanZengDialog(this);
			dialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String phone = dialog.getPhone();
					num = dialog.getNum();
					// If either field is empty, only a toast is shown and no request is sent.
					if (TextUtils.isEmpty(num) || TextUtils.isEmpty(phone)) {
						Toast.makeText(MyFitnessMoneyActivity.this, "请填写完整",
								Toast.LENGTH_SHORT).show();
					} else {
						// Both values are parsed as integers, so the check compares amounts rather
						// than strings. The balance used is the last loaded one, less any transfers since.
						if (Integer.parseInt(num) > Integer.parseInt(jsb)) {
							Toast.makeText(MyFitnessMoneyActivity.this,
									"心愿币余额不足！", Toast.LENGTH_SHORT).show();
						} else {
							LoadingManager.getManager().showLoadingDialog(
									MyFitnessMoneyActivity.this);
							jsbGiven(phone, num);
						}
					}
				}
			});
			break;
		case R.id.ll_fitness_money_all:
			// The picker callback sets the date filter, then clears the list before reloading,
			// because case 1 appends.
			window = new DatePopupWindow(this, "选择时间",
					new DatePopupWindow.OnDateSelectListener() {

						@Override
						public void onDateSelect(String value) {
							if (TextUtils.isEmpty(value)) {
								MyFitnessMoneyActivity.this.date = "";
								tv_fitness_monty_date.setText("全部");
							} else {
								// For example, a value beginning "202403" sets date to "202403"
								// and the label to "2024年03月". The value needs at least six
								// characters.
								MyFitnessMoneyActivity.this.date = value
										.substring(0, 6);
								tv_fitness_monty_date
										.setText(MyFitnessMoneyActivity.this.date
												.substring(0, 4)
												+ "年"
												+ MyFitnessMoneyActivity.this.date
														.substring(4, 6) + "月");
							}
							LoadingManager.getManager().showLoadingDialog(
									MyFitnessMoneyActivity.this);
							fitnessMoneyBeans.clear();
							jsbList();
						}
					}, null);
			window.showWindow(ll_content);
			break;
		// Returns from the transfer success panel to the main balance panel.
		case R.id.iv_back2:
			ll_jsb.setVisibility(View.VISIBLE);
			ll_jsb_success.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Reads the activity's fitnessMoneyBeans directly, so every change to that list needs
	 * notifyDataSetChanged afterwards.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return fitnessMoneyBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return fitnessMoneyBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A recycled row that has a ViewHolder tag reuses its cached views. Otherwise the row
			// is inflated and its holder is stored as the tag.
			if (convertView != null && convertView.getTag() != null) {
				vh = (ViewHolder) convertView.getTag();
			} else {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_fitness_money, null);
				vh.tv_fitness_money_text = (TextView) convertView
						.findViewById(R.id.tv_fitness_money_text);
				vh.tv_fitness_money_date = (TextView) convertView
						.findViewById(R.id.tv_fitness_money_date);
				vh.tv_fitness_money_moeny = (TextView) convertView
						.findViewById(R.id.tv_fitness_money_moeny);
				vh.iv_fitness_money_pic = (ImageView) convertView
						.findViewById(R.id.iv_fitness_money_pic);
				convertView.setTag(vh);
			}
			FitnessMoneyBean moneyBean = fitnessMoneyBeans.get(position);
			vh.tv_fitness_money_text.setText(moneyBean.title);
			vh.tv_fitness_money_date.setText(DateUtil.TimeStamp2Date(
					moneyBean.addtime, "yyyy-MM-dd"));
			// Type "1" shows "+num" and any other type shows "-num". For example, type "2" with
			// num "30" shows "-30".
			if (moneyBean.type.equals("1")) {
				vh.tv_fitness_money_moeny.setText("+" + moneyBean.num);
			} else {
				vh.tv_fitness_money_moeny.setText("-" + moneyBean.num);
			}
			// The picture view is hidden when pic is empty, so a recycled row does not keep a
			// previous row's visible image.
			if (!TextUtils.isEmpty(moneyBean.pic)) {
				imageLoader.displayImage("http://www.fitness-app.example/"
						+ moneyBean.pic, vh.iv_fitness_money_pic, options);
				vh.iv_fitness_money_pic.setVisibility(View.VISIBLE);
			} else {
				vh.iv_fitness_money_pic.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_fitness_money_text, tv_fitness_money_date,
					tv_fitness_money_moeny;
			ImageView iv_fitness_money_pic;
		}

	}

	/**
	 * Sends a "jsblist" request with the user's code, the current date filter, page "1" and pnum
	 * "31", and blocks on the worker thread until the reply arrives. Only that first page is
	 * requested. The date field is read when the runnable runs.
	 */
	private void jsbList() {
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"jsblist", "yq_note.php");
				baseRequestParams.addBodyParameter("code", CacheManager
						.instance().getUserBean().getCode());
				baseRequestParams.addBodyParameter("dates", date);
				baseRequestParams.addBodyParameter("page", "1");
				baseRequestParams.addBodyParameter("pnum", "31");
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("fitness", "心愿币列表---->" + load);
			}
		});
	}

	/**
	 * Sends a "jsbgiven" request with the recipient phone and amount, then posts the reply as
	 * message 2. The num parameter shadows the field but carries the same value taken from the
	 * dialog.
	 */
	private void jsbGiven(final String tel, final String num) {
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"jsbgiven", "yq_note.php");
				baseRequestParams.addBodyParameter("code", CacheManager
						.instance().getUserBean().getCode());
				baseRequestParams.addBodyParameter("tel", tel);
				baseRequestParams.addBodyParameter("num", num);
				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);
				Message message = new Message();
				message.what = 2;
				message.obj = load;
				handler.sendMessage(message);
				Log.i("fitness", "转赠---->" + load);
			}

		});
	}

	/**
	 * Sets up the ImageLoader singleton with 3 threads and LIFO order, so the most recently
	 * requested images load first. It uses a 4 MB frequency-limited memory cache, a disk cache of
	 * 50 MB and 100 files, and timeouts of 5 s to connect and 30 s to read.
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				// 线程池内加载的数量
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				// 将保存的时候的URI名称用HASHCODE加密
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) // 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				// connectTimeout (5 s), readTimeout (30 s)超时时间
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.build();
		// 单例模式ImageLoader
		ImageLoader.getInstance().init(config);
	}

}
