// A plain stand-in of the AMap location SDK (no device or network under Robolectric): the options
// of one AMapLocationClient. The client hands over one location whatever the mode or once-setting,
// with the address only when it is asked for.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Battery_Saving
	}

	boolean needAddress = true;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
		return this;
	}

	public AMapLocationClientOption setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
		return this;
	}
}
