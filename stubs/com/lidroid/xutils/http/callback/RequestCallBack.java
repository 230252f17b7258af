// Working replacement of xUtils' RequestCallBack, written from the app's calls.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Receives the outcome of a request on the main thread. */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/** Progress of an upload or download, in bytes; total is -1 when unknown. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
