/*
 * Lets the user recommend a new member by name, an 11-character phone number and sex, and shows a
 * paged, pull-to-refresh list of members already recommended, with a placeholder view when there
 * are none. Network calls run on worker threads and return their raw JSON through handler: message
 * 1 fills the list from jsftjlist, and message 2 reports the jsftjadd submission. A successful
 * submission clears the form and restarts the list from page 1, the same way onRefresh does.
 * onCreate configures the global image loader before sending any list request, and builds a
 * one-time honor dialog on the first visit, keyed by a shared-preference flag.
 */
package com.zalsavex.yiqi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.LoadingManager;
import com.zalsavex.yiqi.modul.my.MyFitnessRecommendBean;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;
import com.zalsavex.yiqi.view.adapter.MyFitnessRecommentAdapter;
import com.zalsavex.yiqi.view.dialog.MyFitnessHonorDialog;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFitnessRecommendActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;// 返回按钮

	@ViewInject(R.id.tv_title)
	private TextView tv_title;// 标题

	@ViewInject(R.id.ll_wytj)
	private LinearLayout ll_wytj;// 我要推荐页面
	@ViewInject(R.id.ll_notdata)
	private LinearLayout ll_notdata;

	@ViewInject(R.id.xlv_recomment)
	private XListView xlv_recomment;

	private MyFitnessRecommentAdapter adapter;

	@ViewInject(R.id.et_fitness_recomment_name)
	private EditText et_fitness_recomment_name;// 会员姓名
	@ViewInject(R.id.et_fitness_recomment_num)
	private EditText et_fitness_recomment_num;// 会员手机号码

	@ViewInject(R.id.tv_fitness_recomment_btn)
	private TextView tv_fitness_recomment_btn;// 推荐按钮

	@ViewInject(R.id.iv_fitness_recomm_men)
	private ImageView iv_fitness_recomm_men;// 男
	@ViewInject(R.id.iv_fitness_recomm_women)
	private ImageView iv_fitness_recomm_women;// 女

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Sent as "1" for male or "2" for female and starts as male; the two sex buttons switch it and
	 * swap their checked and unchecked images.
	 */
	private String sex = "1";// 性别
	private int pageNum = 1;
	/**
	 * Holds every page loaded since the last reset; the handler appends to it, and both onRefresh
	 * and a successful submission clear it.
	 */
	private List<MyFitnessRecommendBean> recommendBeans = new ArrayList<MyFitnessRecommendBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fitness_recomment);
		ViewUtils.inject(this);
		
		initImageLoader(this);
		// The picture_default placeholder covers loading, an empty URI and a failed load; images
		// are cached on disk only, fade in over 500 ms and are decoded as ALPHA_8.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_default)
				.showImageForEmptyUri(R.drawable.picture_default)
				.showImageOnFail(R.drawable.picture_default)
				.cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.bitmapConfig(Bitmap.Config.ALPHA_8).build();
		imageLoader = ImageLoader.getInstance();

		iv_back.setOnClickListener(this);
		tv_fitness_recomment_btn.setOnClickListener(this);
		iv_fitness_recomm_men.setOnClickListener(this);
		iv_fitness_recomm_women.setOnClickListener(this);

		adapter = new MyFitnessRecommentAdapter(this);
		xlv_recomment.setAdapter(adapter);
		xlv_recomment.setXListViewListener(this);
		xlv_recomment.setPullLoadEnable(true);
		xlv_recomment.setPullRefreshEnable(true);
		
		LoadingManager.getManager().showLoadingDialog(this);
		jsfList(pageNum, 10);

		// An empty stored value marks the first visit; the flag is saved as "1" before the dialog
		// is built so later visits skip it, and any exception here is caught so it cannot stop the
		// page from opening.
		try {// 第一次进入
			if (TextUtils.isEmpty(SharedPreferencesUtil.getString(this,
					cacheManager.isRecommend, ""))) {
				SharedPreferencesUtil.saveString(this, cacheManager.isRecommend, "1");

				MyFitnessHonorDialog dialog = new MyFitnessHonorDialog(this);
				dialog.setImage(R.drawable.img_fitness_tuijian);
			}
		} catch (Exception e) {}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回按钮
			// The back arrow doubles as a page switch: with the form visible it closes the
			// activity, otherwise it shows the form again and restores its title instead of
			// leaving.
			if (ll_wytj.getVisibility() == View.VISIBLE) {// 左上角关闭推荐页面
				finish();
			} else {// 左上角点击隐藏推荐页面
				tv_title.setText("我要推荐");
				ll_wytj.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.iv_fitness_recomm_men:// 男
			sex = "1";
			iv_fitness_recomm_men.setImageResource(R.drawable.xuanzhong);
			iv_fitness_recomm_women.setImageResource(R.drawable.weixuanzhong);
			break;
		case R.id.iv_fitness_recomm_women:// 女
			sex = "2";
			iv_fitness_recomm_men.setImageResource(R.drawable.weixuanzhong);
			iv_fitness_recomm_women.setImageResource(R.drawable.xuanzhong);
			break;
		case R.id.tv_fitness_recomment_btn:// 推荐
			// Checks run in order and stop at the first failure: empty name, then empty phone,
			// then length. The phone check is on the trimmed length only, so for example a
			// 10-character entry gets the third toast.
			String name = et_fitness_recomment_name.getText().toString().trim();
			String num = et_fitness_recomment_num.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "请填写会员姓名！", Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(num)) {
				Toast.makeText(this, "请填写手机号码！", Toast.LENGTH_SHORT).show();
				return;
			} else if (num.length() != 11) {
				Toast.makeText(this, "请填写正确的手机号码！", Toast.LENGTH_SHORT).show();
				return;
			}

			// The spinner is closed by the handler's message-2 branch.
			LoadingManager.getManager().showLoadingDialog(this);
			// The button stays disabled until handler case 2 re-enables it when the response
			// is handled, so repeated taps cannot submit twice meanwhile.
			tv_fitness_recomment_btn.setClickable(false);
			tv_fitness_recomment_btn.setEnabled(false);
			jsfAdd(name, num);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Clearing first makes the reply rebuild the list from page 1.
		pageNum = 1;
		recommendBeans.clear();
		jsfList(pageNum, 10);
	}

	@Override
	public void onLoadMore() {
		// Each pull asks for the next page of 10, e.g. page=2 after the first load.
		pageNum++;
		jsfList(pageNum, 10);
	}

	private void onLoad() {
		xlv_recomment.stopRefresh();
		xlv_recomment.stopLoadMore();
		xlv_recomment.setRefreshTime("刚刚");
	}

	/**
	 * 页面处理
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread, because the Handler is created with the activity and bound to
		// that thread's looper, so view and list changes happen only there.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					int errcode = jsonObject.getInt("errcode");
					// Each success appends its page and forces the list visible, undoing an
					// earlier empty state.
					if (errcode == 0) {
						JSONArray array = jsonObject.getJSONArray("errmsg");
						for (int i = 0; i < array.length(); i++) {
							String itemJson = array.getJSONObject(i).toString();
							MyFitnessRecommendBean bean = new Gson().fromJson(
									itemJson, MyFitnessRecommendBean.class);
							recommendBeans.add(bean);
						}
						
						adapter.notifyList(recommendBeans);
						adapter.notifyDataSetChanged();
						
						xlv_recomment.setVisibility(View.VISIBLE);
						ll_notdata.setVisibility(View.GONE);
					} else if (errcode == 100) {
						if (recommendBeans.size() == 0) {// 没有推荐的会员
							xlv_recomment.setVisibility(View.GONE);
							ll_notdata.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after success, after other codes and after a JSON error alike, so both pull
				// indicators and the spinner close.
				onLoad();
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			case 2:
				String json2 = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json2);
					int errcode = jsonObject.getInt("errcode");
					// Success empties the form, re-enables the button and restarts the list at
					// page 1 so the list is reloaded including the new entry; the reload's own
					// message-1 reply closes its indicators.
					if (errcode == 0) {
						et_fitness_recomment_name.setText("");
						et_fitness_recomment_num.setText("");
						Toast.makeText(MyFitnessRecommendActivity.this, "推荐成功！",
								Toast.LENGTH_LONG).show();
						tv_fitness_recomment_btn.setClickable(true);
						tv_fitness_recomment_btn.setEnabled(true);
						
						pageNum = 1;
						recommendBeans.clear();
						jsfList(pageNum, 10);
					} else {
						// A server rejection shows its errmsg text and re-enables the button,
						// keeping the typed values for another try.
						String errMsg = jsonObject.getString("errmsg");
						Toast.makeText(MyFitnessRecommendActivity.this, errMsg,
								Toast.LENGTH_LONG).show();
						tv_fitness_recomment_btn.setClickable(true);
						tv_fitness_recomment_btn.setEnabled(true);
					}
				} catch (JSONException e) {
					// An unparsable reply also re-enables the button; otherwise it would stay
					// disabled for as long as the page is open.
					e.printStackTrace();
					Toast.makeText(MyFitnessRecommendActivity.this, "推荐失败，请重试！",
							Toast.LENGTH_LONG).show();
					tv_fitness_recomment_btn.setClickable(true);
					tv_fitness_recomment_btn.setEnabled(true);
				}
				// Closes the submit spinner; the list reload started on success does not reopen
				// it.
				LoadingManager.getManager().dismissLoadingDialog();
				break;
			}
		};
	};

	/**
	 * 获取推荐列表
	 * @param pageNum
	 * @param reqCount
	 */
	private void jsfList(final int pageNum, final int reqCount) {
		// pageNum and reqCount are captured at call time, so a later onLoadMore increment does not
		// change a request that is already queued.
		AppCommonUtil.runOnSubThread(new Runnable() {

			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"jsftjlist", "yq_note.php");
				baseRequestParams.addBodyParameter("code",
						CacheManager.instance().getUserBean().getCode());
				baseRequestParams.addBodyParameter("page", String.valueOf(pageNum));
				baseRequestParams.addBodyParameter("pnum", String.valueOf(reqCount));

				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);

				Message message = new Message();
				message.what = 1;
				message.obj = load;
				handler.sendMessage(message);

				Log.i("fitness", "续卡信息---->" + load);
			}
		});
	}
	
	/**
	 * 提交推荐
	 * @param username
	 * @param tel
	 */
	private void jsfAdd(final String username, final String tel) {
		// username and tel are captured at call time, but sex is read from the field when the
		// worker runs, so it reflects the selection at that moment.
		AppCommonUtil.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				BaseRequestParams baseRequestParams = new BaseRequestParams(
						"jsftjadd", "yq_note.php");
				baseRequestParams.addBodyParameter("code",
						CacheManager.instance().getUserBean().getCode());
				baseRequestParams.addBodyParameter("username", username);
				baseRequestParams.addBodyParameter("tel", tel);
				baseRequestParams.addBodyParameter("sex", sex);

				LoginProtocol loginProtocol = new LoginProtocol();
				String load = loginProtocol.load(baseRequestParams);

				Message message = new Message();
				message.what = 2;
				message.obj = load;
				handler.sendMessage(message);

				Log.i("fitness", "续卡信息---->" + load);
			}
		});
	}
	
	/**
	 * 初始化imageloader
	 * @param context
	 */
	private void initImageLoader(Context context) {
		context.getExternalCacheDir();
		// Sets up the process-wide loader: a usage-frequency-limited 4 MB memory cache that keeps
		// one size per image, download threads two steps below normal priority, and LIFO order, so
		// the most recently queued image loads first.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).memoryCacheExtraOptions(480, 800)
				// max width, max height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				// 缓存到文件的最大大小
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				// 设置缓存的详细信息，使用HashCodeFileNameGenerator
				.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(
						100) // 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(
						new BaseImageDownloader(context, 5 * 1000,
								30 * 1000)) // connectTimeout(5s),
				// readTimeout(30s)超时时间
				.build();
		ImageLoader.getInstance().init(configuration); // 全局初始化此配置
	}
}
