// A plain stand-in of the AMap location SDK (no device or network under Robolectric): startLocation
// hands one location to the listener on the main thread, read from the system property
// amap.location ("lat,lng,province,city,district,address"), else the fixed location below.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	static final String DEFAULT_LOCATION = "39.908692,116.397477,北京市,北京市,东城区,北京市东城区东长安街";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean destroyed;

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		final boolean needAddress = option.needAddress;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onLocationChanged(locate(needAddress));
				}
			}
		});
	}

	public void onDestroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}

	private static AMapLocation locate(boolean needAddress) {
		String[] f = System.getProperty("amap.location", DEFAULT_LOCATION).split(",", 6);
		double latitude = Double.parseDouble(f[0].trim());
		double longitude = Double.parseDouble(f[1].trim());
		if (!needAddress) {
			return new AMapLocation(latitude, longitude, "", "", "", "");
		}
		return new AMapLocation(latitude, longitude, field(f, 2), field(f, 3), field(f, 4), field(f, 5));
	}

	private static String field(String[] f, int i) {
		return i < f.length ? f[i].trim() : "";
	}
}
