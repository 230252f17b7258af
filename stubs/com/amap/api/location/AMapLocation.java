// A plain stand-in of the AMap location SDK (no device or network under Robolectric): one located
// position with its address, as AMapLocationClient builds it from the amap.location setting.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final String province;
	private final String city;
	private final String district;
	private final String address;

	AMapLocation(double latitude, double longitude, String province, String city, String district,
			String address) {
		super("amap");
		setLatitude(latitude);
		setLongitude(longitude);
		this.province = province;
		this.city = city;
		this.district = district;
		this.address = address;
	}

	/** 0: located. */
	public int getErrorCode() {
		return 0;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}
}
