// A plain stand-in of the analytics service (Umeng): there is no analytics server here, so events
// and page visits are not recorded.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onEvent(Context context, String eventId) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
