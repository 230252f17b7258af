/*
 * Publishes a release. It uploads each attached picture in turn to a fixed URL and records the
 * file names and the server-returned data in the release's pic and imgsize parameters, joined by
 * "|". It then sends the release through HttpManager with a ReleaseProtocol. The chain advances
 * only from success callbacks, so the release request goes out only after every file has uploaded.
 * Any failure stops the chain, closes the loading dialog, shows a toast and broadcasts a failure
 * intent.
 */
package com.zalsavex.yiqi.manager;

import android.content.Intent;
import android.util.Log;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.protocol.BaseRequestParams;
import com.zalsavex.yiqi.protocol.ReleaseProtocol;
import com.zalsavex.yiqi.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseManager {

	/**
	 * Every picture is posted here; the URL inside the per-file params is not read.
	 */
	String uploadUrl = "http://upload.example/upfile.php";
	StringBuffer sbFilename = null;
	private HttpUtils utils = new HttpUtils();

	private ReleaseManager() {
	}

	private static class ReleaseManagerInstance {
		private static ReleaseManager INSTANCE = new ReleaseManager();
	}

	public static ReleaseManager getManager() {
		return ReleaseManagerInstance.INSTANCE;
	}

	public void relaseMsg(LinkedList<File> files,
			BaseRequestParams baseRequestParams) {
		uploadPic(files, baseRequestParams);
	}

	/**
	 * Uploads one file per request. Each success removes that file and recurses, so files go one
	 * at a time in list order and the list is consumed. An empty list sends the release. A failed
	 * upload empties the list and broadcasts com.image "defeat", as a turned-down release does.
	 */
	public void uploadPic(final LinkedList<File> list,
			final BaseRequestParams params) {

		// Base case: nothing left to upload, so the collected params are sent as the release.
		if (list.size() == 0) {
			releaseMsg(params);
			return;
		}
		final File file = list.get(0);
		// Separate params per file; the release params only gather results.
		BaseRequestParams baseRequestParams = new BaseRequestParams("uppics",
				"upfile.php");
		baseRequestParams.addBodyParameter("pictures", file);
		baseRequestParams.addBodyParameter("picname", file.getName());
		try {
			utils.send(HttpRequest.HttpMethod.POST, uploadUrl, baseRequestParams,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println("responseInfo==>"
									+ responseInfo.result);
							// Removes by object, so the same File is dropped even if others share
							// its name.
							list.remove(file);
							String json = responseInfo.result;
							try {
								JSONObject obj = new JSONObject(json);
								String data = obj.getString("data");
								Log.i("img", "data-->" + data);
								BaseRequestParams requestParams = params;
								// Both values have length() called on them, so they must not be
								// null. Example: with pic empty, a.jpg gives "a.jpg", then b.jpg
								// gives "a.jpg|b.jpg"; imgsize grows the same way from each
								// response's data.
								String fileName = requestParams.getParam("pic");
								if (fileName.length() == 0) {
									fileName = file.getName();
								} else {
									fileName = fileName + "|" + file.getName();
								}
								params.setParams("pic", fileName);
								String imageSize = requestParams
										.getParam("imgsize");
								if (imageSize.length() == 0) {
									imageSize = data;
								} else {
									imageSize = imageSize + "|" + data;
								}
								Log.i("img", "imageSize-->" + imageSize);
								params.setParams("imgsize", imageSize);
								// Recurses from inside the callback, so the next upload starts
								// only after this one succeeds.
								uploadPic(list, params);
							} catch (JSONException e) {
								e.printStackTrace();
								// A response that is not valid JSON, or lacks data, is handled
								// like a network failure, with a null error and the raw body as
								// msg.
								onFailure(null, json);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Drops the remaining files, so they are not retried.
							list.clear();
							LoadingManager.getManager().dismissLoadingDialog();
							ToastUtil.showToast(AppCommonUtil.getContext(), "网络异常!");
							// Tells listeners on "com.image" that the release failed, with
							// isAddImage "defeat" and errcode "100".
							AppCommonUtil.getContext().sendBroadcast(new Intent("com.image").putExtra("isAddImage", "defeat").putExtra("errcode", "100"));
							System.out.println("error==>" + error);
							System.out.println("msg==>" + msg);
						}
					});
		} catch (Exception e) {
			// Exceptions thrown by send itself are only logged: no toast, no broadcast, and the
			// loading dialog stays open.
			e.printStackTrace();
		}
	}

	private void releaseMsg(BaseRequestParams baseRequestParams) {
		// A new protocol object is used for each release request.
		ReleaseProtocol releaseProtocol = new ReleaseProtocol();
		HttpManager.getInstance().requestData(baseRequestParams,
				releaseProtocol);
	}

}
