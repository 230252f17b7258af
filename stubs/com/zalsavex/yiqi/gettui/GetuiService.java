// A plain stand-in of the push service's Android service (Getui), which the manifest names: there
// is no push server here, so it only runs and binds nothing.
package com.zalsavex.yiqi.gettui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GetuiService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
