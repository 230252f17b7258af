// A plain stand-in of a ShareSDK sharing platform: no platform can be reached here, so share()
// reports onError to the listener, on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike ShareSDK, which shares to the named platform, this only posts onError on the main
	 * looper, or does nothing without a listener.
	 */
	public void share(ShareParams params) {
		final PlatformActionListener listener = this.listener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(Platform.this, ACTION_SHARE, new IllegalStateException("sharing is not available"));
			}
		});
	}

	public static class ShareParams {
		private int shareType;
		private String imageUrl, text, title, url;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
