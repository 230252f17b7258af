/*
 * Runs the startup screen: it checks the network, asks the server for the newest version code, and
 * then takes one of several paths. If the installed build is older, a dialog offers to download
 * and install the new APK, but only after its signature matches this app's. Otherwise a cached
 * user is logged in again in the background, or an advertisement picture is fetched. Background
 * requests report back through `handler` with `what` 0 (login) or 1 (picture), and `urlname` and
 * `filename` carry the picture name and path between those steps. Most paths end by opening the
 * main, login or advertisement screen and finishing, usually after a 2-second `Timer` delay.
 */
package com.zalsavex.yiqi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.base.BaseActivity;
import com.zalsavex.yiqi.bean.LoginUserBean;
import com.zalsavex.yiqi.bean.UserBean;
import com.zalsavex.yiqi.eventbus.LoginEvent;
import com.zalsavex.yiqi.manager.CacheManager;
import com.zalsavex.yiqi.manager.HttpManager;
import com.zalsavex.yiqi.modul.version.VersionBean;
import com.zalsavex.yiqi.protocol.BaseProtocol;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.LoginProtocol;
import com.zalsavex.yiqi.util.SharedPreferencesUtil;
import com.zalsavex.yiqi.util.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends BaseActivity {


	/**
	 * Picture name cut out of `picurl` in handler case 1. `saveBitmap` builds its file path from
	 * it, so it must be set before `saveImageTask` finishes.
	 */
	private String urlname="";
	private Gson gson = new Gson();
	private UserBean userBean;
	private LoginUserBean loginUserBean;
	/**
	 * Absolute path of the local advertisement image, passed to `AdvertisementActivity` as the
	 * "url" extra.
	 */
	private String filename;
	private String filename2;

	/**
	 * Built as a field of the activity on the main thread, so `handleMessage` runs there and may
	 * touch the UI. `msg.obj` is the raw response string from `loginUser` (`what` 0) or `getPic`
	 * (`what` 1).
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			switch (msg.what) {
				case 0: {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String data = jsonObject.getString("errmsg");
						int errcode = jsonObject.getInt("errcode");
						// A nonzero `errcode` logs the user out in memory and in preferences,
						// stores an empty user string and posts a logout event. The flow still
						// continues to `MainActivity` below.
						if(errcode !=0){
							cacheManager.setLoginStatus(CacheManager.UnLogin);
							SharedPreferencesUtil.saveInt(GuideActivity.this, cacheManager.loginStr, cacheManager.getLoginStatus());
							SharedPreferencesUtil.saveString(getApplicationContext(), cacheManager.userStr, "");
							EventBus.getDefault().post(new LoginEvent(cacheManager.LoginOut));
						}else{
							String isvip = jsonObject.getString("isvip");
							String isopen = jsonObject.getString("isopen");
							String isjsf = jsonObject.getString("isjsf");

							// On success, "errmsg" holds a JSON array whose first element is the
							// user record. A top-level "token", if present, replaces the record's
							// token.
							JSONArray array = new JSONArray(data);
							loginUserBean = gson.fromJson(array.getString(0).toString(), LoginUserBean.class);
							if(jsonObject.has("token")){
								loginUserBean.token = jsonObject.getString("token");
							}
							userBean = new UserBean();
							userBean.setCode(loginUserBean.code);
							userBean.setUsername(loginUserBean.username);
							userBean.setHeadpic(loginUserBean.headpic);
							userBean.setInfos(loginUserBean.infos);
							userBean.setIsreal(loginUserBean.isreal);
							userBean.setMobile(loginUserBean.mobile);
							// The password is not read from the response. It is kept from the
							// cached user so the next automatic login can send it again.
							userBean.setPassword(cacheManager.getUserBean().getPassword());
							userBean.setQycode(loginUserBean.qycode);
							userBean.setToken(loginUserBean.token);
							userBean.setDuty(loginUserBean.duty);
							userBean.setQrcode(loginUserBean.qrcode);
							userBean.setCompanyname(loginUserBean.companyname);
							userBean.setLevelid(loginUserBean.levelid);
							userBean.setRealname(loginUserBean.realname);
							userBean.setStep(loginUserBean.step);
							userBean.setNickpic(loginUserBean.nickpic);
							userBean.setNickname(loginUserBean.nickname);
							userBean.setIsvip(isvip);
							userBean.setIsopen(isopen);
							userBean.setIsjsf(isjsf);

							cacheManager.setLoginStatus(CacheManager.IsLogin);
							cacheManager.setUserBean(userBean);
							SharedPreferencesUtil.saveInt(GuideActivity.this, cacheManager.loginStr, cacheManager.getLoginStatus());
							// The merged user is saved as JSON under `userStr`, next to the login
							// status, so both survive a restart.
							SharedPreferencesUtil.saveString(GuideActivity.this, cacheManager.userStr, new Gson().toJson(userBean));
							EventBus.getDefault().post(new LoginEvent(cacheManager.loginIn));
						}
						// A logout, a successful login and a `JSONException` all lead to
						// `MainActivity` after the 2-second delay.
						close();
					} catch (JSONException e) {
						e.printStackTrace();
						close();
					}
				}
				break;
				case 1:

					try {
						JSONObject json = new JSONObject(result);
						String url1=json.getString("picurl");

						Log.i("tbt","执行----1");
						// Drops the first 16 characters and the last 4. For example, a
						// 30-character `picurl` keeps indices 16 through 25, which is ten
						// characters. A `picurl` shorter than 20 characters throws here and is
						// handled by the catch below.
						urlname=url1.substring(16,url1.length()-4);
						Log.i("tbt","执行----3");
						// If the picture is already stored on external storage, it is shown
						// directly. Otherwise `saveImageTask` downloads it from the server base
						// plus the relative `picurl`.
						if (fileIsExists(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+urlname+".jpg")){
							Log.i("tbt","执行----9");
							filename = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+urlname+".jpg";
							Log.i("tbt","有该文件"+filename);
							Intent intent = new Intent(GuideActivity.this, AdvertisementActivity.class);
							intent.putExtra("url", filename);
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_in);
							startActivity(intent);
							finish();
						}else {
							Log.i("tbt","没有该文件");
							Log.i("tbt","执行----10");
							new GuideActivity.saveImageTask().execute(new String[] { "http://www.app-server.example/"+ url1});
						}
					}catch (Exception e){
						Log.i("tbt","执行----出错了"+e.toString());
						Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_in);
						startActivity(intent);
						finish();
					}


					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		// Without a network connection, the version check is skipped and `LoginActivity` opens
		// after 2 seconds.
		if (!AppCommonUtil.isNetworkConnected()) {
			ToastUtil.showToast(this, "未发现网络!");
			close2();
		} else {
			BaseProtocol<VersionBean> protocol = new BaseProtocol<VersionBean>() {
				@Override
				public VersionBean paserJson(String json) {
					VersionBean bean = null;
					try {
						JSONObject  jo = new JSONObject(json);

						String	versionCode=jo.getString("versioncode");
						String	versionName=jo.getString("versionname");
						bean = new VersionBean();
						bean.version=versionName;

						bean.versionCode = Integer.valueOf(versionCode);
					} catch (Exception e) {
						try {
							bean = new VersionBean();
							bean.isNetDown = true;
						} catch (Exception e1) {
							bean = new VersionBean();
							bean.isNetDown = true;
						}
					}
					return bean;
				}
				@Override
				public String getKey() {
					return "GET_VERSION";
				}
			};

			BaseRequestParams params = new BaseRequestParams("getversion", "myfriend.php");
			HttpManager.getInstance().requestData(params, protocol);
		}

	}

	/**
	 * Waits 2000 ms on a `Timer` thread, then calls `getPic`, which moves the request to another
	 * worker thread.
	 */
	public void gotopager() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				getPic();
			}
		};

		Timer timer = new Timer();
		timer.schedule(task, 2000);
	}

	/**
	 * Each call creates a new `Timer`, whose thread starts `MainActivity` and finishes this screen
	 * after 2000 ms.
	 */
	public void close() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent(GuideActivity.this, MainActivity.class);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_in);
				startActivity(intent);
				finish();
			}
		};

		Timer timer = new Timer();
		timer.schedule(task, 2000);
	}
	/**
	 * Same as `close`, but the target is `LoginActivity`.
	 */
	public void close2() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_in);
				startActivity(intent);
				finish();
			}
		};

		Timer timer = new Timer();
		timer.schedule(task, 2000);
	}

	/**
	 * The update dialog appears only when the installed `versionCode` is strictly lower than the
	 * server's. For example, installed 5 against server 6 shows it, while 6 against 6 skips it.
	 * Cancel continues exactly like the up-to-date path: a logged-in user is logged in again with
	 * the cached mobile number and password, and anyone else goes on to the advertisement picture.
	 */
	public void onEventMainThread(VersionBean bean) {
		if (bean.isNetDown) {
			ToastUtil.showToast(this, "服务器异常");
			close();
		} else {
			PackageInfo packageInfo = AppCommonUtil.getAppVersionName();
			int versionCode = packageInfo.versionCode;
			String versionName = packageInfo.versionName;
			System.out.println("当前的版本信息是==>" + versionCode);


			if (versionCode < bean.versionCode) {
				new AlertDialog.Builder(this).setTitle("提示").setMessage(("竹迹最新版本为"+bean.version + ",是否需要更新?"))
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								update();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						if (cacheManager.isLogin()) {
							loginUser(cacheManager.getUserBean().getMobile(),cacheManager.getUserBean().getPassword());
						} else {
							gotopager();
						}
					}
				}).show();
			} else{
				if (cacheManager.isLogin()) {
					loginUser(cacheManager.getUserBean().getMobile(),cacheManager.getUserBean().getPassword());
				} else {
					gotopager();
				}
			}
		}
	}

	/**
	 * Treats `result` as the APK download address. A leftover `myKendo.apk` is deleted first, so
	 * the download with resume enabled and renaming disabled always starts from an empty file.
	 */
	@Override
	public void onEventMainThread(String result) {
		HttpUtils http = new HttpUtils();
		File destFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/download","myKendo.apk");
		// 如果下载的文件已经存在,需要删除
		if (destFile.exists()) {
			destFile.delete();
		}
		http.download(result, destFile.getAbsolutePath(), true, false,new RequestCallBack<File>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.err.println(arg0);
				ToastUtil.showToast(GuideActivity.this, "下载失败");
				close();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// The percentage uses long arithmetic and multiplies before dividing, so integer
				// division does not truncate early. For example, 512 of 2048 bytes gives 51200 /
				// 2048 = 25%.
				System.out.println((current * 100) / total + "%");
				ToastUtil.showToast(GuideActivity.this, "正在下载,进度:" + (current * 100) / total + "%");
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				File file = responseInfo.result;
				// Installation runs only when the downloaded file exists and passes the signature
				// check. Any other case shows a toast and goes to `MainActivity`.
				if (file != null && file.exists() && isSignedLikeThisApp(file)) {
					// 安装app
					AppCommonUtil.install(GuideActivity.this, file);
				} else {
					ToastUtil.showToast(GuideActivity.this, "下载文件错误,安装失败");
					close();
				}
			}
		});

	}

	/**
	 * Reads the archive's signatures and requires the archive to declare this app's own package
	 * name. `Arrays.equals` then demands the same number of signatures, in the same order, as the
	 * installed package. Any exception counts as a mismatch.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Requests "geturl" from `myfriend.php`. The parser returns "downurl", or an empty string when
	 * the JSON cannot be read.
	 */
	private void update() {
		BaseRequestParams params = new BaseRequestParams("geturl", "myfriend.php");
		BaseProtocol<String> protocol = new BaseProtocol<String>() {
			@Override
			public String paserJson(String json) {
				String downUrl = "";
				try {
					JSONObject jo = new JSONObject(json);
					downUrl = jo.getString("downurl");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return downUrl;
			}

			@Override
			public String getKey() {
				return "GET_URL";
			}
		};
		HttpManager.getInstance().requestData(params, protocol);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Runs the blocking login call off the main thread, sending the mobile number as "username".
	 * The raw response goes to `handler` as `what` 0.
	 */
	private void loginUser(final String phoneStr,final String passStr) {

		AppCommonUtil.runOnSubThread(new Runnable() {
			public void run() {
				BaseRequestParams params = new BaseRequestParams("login", "user.php");
				params.addBodyParameter("username", phoneStr);
				params.addBodyParameter("userpwd", passStr);
				LoginProtocol protocol = new LoginProtocol();
				String response = protocol.load(params);
				Message message = new Message();
				message.what = 0;
				message.obj = response;
				handler.sendMessage(message);
				Log.i("login", "login response received");
			}
		});
	}
	/**
	 * Fetches the advertisement picture record off the main thread and hands the response to
	 * `handler` as `what` 1.
	 */
	private void getPic() {
		AppCommonUtil.runOnSubThread(new Runnable() {
			public void run() {
				BaseRequestParams params = new BaseRequestParams("getpics", "myfriend.php");
				LoginProtocol protocol = new LoginProtocol();
				String response = protocol.load(params);
				Message message = new Message();
				message.what = 1;
				message.obj = response;
				handler.sendMessage(message);
				Log.i("tbt", response);
			}
		});
	}
	/**
	 * Writes the bitmap at quality 100 to the path built from `urlname` and asks the media scanner
	 * to index it. It then opens `AdvertisementActivity` with that path. A write failure is only
	 * printed, and the advertisement screen still opens.
	 */
	public void saveBitmap(Bitmap bm) {
		filename = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+urlname+".jpg";
		File f = new File(filename);
		if (!f.exists()) {
			f.mkdirs();
		}
		if (f.exists()) {
			f.delete();
		}

		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Uri uri = Uri.fromFile(f);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		sendBroadcast(intent);

		Intent intent2 = new Intent(GuideActivity.this, AdvertisementActivity.class);
		intent2.putExtra("url", filename);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_in);
		startActivity(intent2);
		finish();


	}

	/**
	 * Returns true only when the path exists. Any exception while checking gives false.
	 */
	public boolean fileIsExists(String strFile){
		try{
			File f=new File(strFile);
			if(f.exists()){
				return true;
			}
		}catch (Exception e){
			return false;
		}
		return false;
	}

	// 下载广告图片的异步任务：参数为图片地址,不更新进度,结果为图片
	class saveImageTask extends AsyncTask<String, Void, Bitmap> {

		//预执行
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		//执行主要方法
		@Override
		protected Bitmap doInBackground(String... arg0) {
			// 这里通过GET方式连接网络，下载图片
			HttpClient client = new DefaultHttpClient();
			// Only the first argument is used as the picture URL.
			HttpGet get = new HttpGet(arg0[0]);
			Bitmap bitmap = null;
			try {
				HttpResponse response = client.execute(get);
				// Only a 200 status is decoded. Any other status, an exception, or bytes that
				// `BitmapFactory` cannot decode all leave `bitmap` null.
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = response.getEntity();
					byte[] data = EntityUtils.toByteArray(entity);
					bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
				}
			} catch (Exception e) {
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A missing picture skips the advertisement and opens `LoginActivity` after the delay.
			if (result != null) {
				saveBitmap(result);
			} else {
				close2();
			}
		}

	}
}
