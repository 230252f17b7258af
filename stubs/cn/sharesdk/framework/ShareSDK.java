// A plain stand-in of the share and sign-in service (ShareSDK): no sharing platform can be reached
// here, so every share reports to its listener that it could not be done.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
