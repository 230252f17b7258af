// A plain stand-in of the AMap location SDK (no device or network under Robolectric): the
// listener that AMapLocationClient hands its location to.
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
