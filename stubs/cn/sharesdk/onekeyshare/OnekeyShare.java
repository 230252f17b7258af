// A plain stand-in of ShareSDK's one-key share panel: no sharing platform can be reached here, so
// show() opens no panel and reports onError to the callback, on the main thread.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private PlatformActionListener callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setImagePath(String imagePath) {
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Platform platform = new Platform(null);
		platform.setPlatformActionListener(callback);
		platform.share(params);
	}
}
