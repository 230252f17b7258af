/*
 * Shows one image from a URL with pinch zoom and lets the user save it to external storage. The
 * URL goes from newInstance into the argument bundle and is read into mImageUrl in onCreate,
 * before both the display load in onActivityCreated and any later save. ImageLoader shows the
 * image and toggles the progress bar, and PhotoViewAttacher handles gestures: a tap finishes the
 * host activity and a long press opens a bottom popup. Its save button starts saveImageTask, which
 * downloads the URL again on a worker thread, decodes it to a Bitmap and passes it to saveBitmap
 * on the UI thread, which writes the file and triggers a media scan.
 */
package com.zalsavex.yiqi.imageshow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalsavex.yiqi.R;
import com.zalsavex.yiqi.senab.photoview.PhotoViewAttacher;
import com.zalsavex.yiqi.view.SelectPicPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ImageDetailFragment extends Fragment {
	private String mImageUrl;
	private ImageView mImageView;
	private GestureDetector mGestureDetector;
	private ProgressBar progressBar;
	private PhotoViewAttacher mAttacher;
	private FrameLayout fl_content;
	/**
	 * Created anew on each long press in showWindow; headitemsOnClick dismisses it, so clicks only
	 * arrive after showWindow has set it.
	 */
	private SelectPicPopupWindow menuWindow;// 自定义的弹出框

	/** Empty constructor as per the Fragment documentation **/
	public ImageDetailFragment() {
	}

	/** Create a new instance **/
	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		// The key must match the one read back in onCreate.
		args.putString("url", imageUrl);

		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no argument bundle the URL stays null, and null is what both the display load and
		// the save task receive.
		mImageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment,
				container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		fl_content = (FrameLayout) v.findViewById(R.id.fl_content);
		// The attacher wraps the ImageView found just above, and onLoadingComplete calls update on
		// it once the downloaded bitmap is set.
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher
				.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

					@Override
					public void onPhotoTap(View view, float x, float y) {
						// A tap anywhere on the photo closes the whole host activity, not only
						// this fragment.
						getActivity().finish();
					}
				});
		mAttacher
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						showWindow();
						// Returns false, reporting the long click as not consumed.
						return false;
					}
				});

		progressBar = (ProgressBar) v.findViewById(R.id.loading);

		return v;
	}

	public void showWindow() {
		// headitemsOnClick is a field set when the fragment is constructed, so it already exists
		// when this runs.
		menuWindow = new SelectPicPopupWindow(getActivity(), headitemsOnClick,
				"保存图片", "取消", null);
		// Anchored to fl_content and shown at the bottom, horizontally centred, with no offset.
		menuWindow.showAtLocation(fl_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ImageLoader imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton and is given the default configuration here
		// before the first display call.
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(getActivity()));

		imageLoader.displayImage(mImageUrl, mImageView,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						String message = "未知的错误";
						// Each failure type gets its own toast text; any type not listed keeps the
						// default unknown-error text.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "下载错误";
							break;
						case DECODING_ERROR:
							message = "图片无法显示";
							break;
						case NETWORK_DENIED:
							message = "网络有问题，无法下载";
							break;
						case OUT_OF_MEMORY:
							message = "图片太大无法显示";
							break;
						case UNKNOWN:
							message = "未知的错误";
							break;
						}
						Toast.makeText(getActivity(), message,
								Toast.LENGTH_SHORT).show();
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
						// Makes the attacher recompute its zoom state for the newly set drawable.
						mAttacher.update();
					}
				});
	}

	/**
	 * 为弹出窗口的item赋值监听事件
	 */
	private View.OnClickListener headitemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismissing first closes the popup for every button, cancel included.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_one:
				Log.i("hhh", "保存图片执行");
				// A fresh task is needed per click because an AsyncTask instance can be executed
				// only once; it fetches the URL again instead of reusing the displayed bitmap.
				new saveImageTask().execute(mImageUrl);
				Log.i("hhh", "url-->" + mImageUrl);
				break;
			default:
				break;
			}
		}
	};

	// 保存图片到sd卡
	public void saveBitmap(Bitmap bitmap) {
		Log.i("hhh", "正在保存");
		Date currDate = new Date(System.currentTimeMillis());
		currTime = currDate.getTime();
		// The file name is the current millisecond count plus .jpg, placed directly in the
		// external storage root.
		String filename = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
		File file = new File(filename);
		Log.i("hhh", "filename-->" + filename);
		if (!file.exists()) {
			file.mkdirs();
		}
		if (file.exists()) {
			file.delete();
		}
		// 保存图片
				try {
					// Any exception while writing shows the failure toast and returns before the
					// media scan.
					FileOutputStream fOut = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.flush();
					fOut.close();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "保存失败！", Toast.LENGTH_SHORT).show();
					return;
				}
				// 最后通知图库更新
				Uri uri = Uri.fromFile(file);
				// Asks the media scanner to index the new file so it appears in the gallery.
				Intent intent = new Intent(
						"android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
				getActivity().sendBroadcast(intent);
				Toast.makeText(getActivity(), "保存成功！", Toast.LENGTH_SHORT).show();
	}

	private Object currTime;

	// 异步步保存图片类
	class saveImageTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Log.i("hhh", "从网络中获取正在下载");
			// Runs off the UI thread. Only a 200 response yields a bitmap; another status, an
			// exception, or bytes BitmapFactory cannot decode leave it null.
			HttpClient httpClient = new DefaultHttpClient();
			Log.i("hhh", "执行了6");
			HttpGet httpGet = new HttpGet(params[0]);
			Log.i("hhh", "执行了7");
			Bitmap bitmap = null;
			HttpEntity httpEntity = null;
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					Log.i("hhh", "执行了1");
					httpEntity = httpResponse.getEntity();
					Log.i("hhh", "执行了2");
					byte[] data = EntityUtils.toByteArray(httpEntity);
					Log.i("hhh", "执行了3");
					bitmap = BitmapFactory
							.decodeByteArray(data, 0, data.length);
					Log.i("hhh", "执行了4");
				}

			} catch (Exception e) {
				Log.i("hhh", "执行了8");
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			super.onPostExecute(result);
			// The fragment may have been detached while downloading; with no activity, neither
			// toast nor save can run.
			if (getActivity() == null) {
				return;
			}

			Log.i("hhh", "result-->" + result);
			if (result == null) {
				Toast.makeText(getActivity(), "保存失败！", Toast.LENGTH_SHORT)
						.show();
				Log.i("hhh", "bitmap为null");
			} else {
				Log.i("hhh", "执行保存操作");
				// onPostExecute runs on the UI thread, so saveBitmap and its toasts run there too.
				saveBitmap(result);
			}
		}

	}

}
