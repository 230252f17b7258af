// A plain stand-in of the AMap search SDK (no network under Robolectric): one POI of PoiSearch's
// data, with its name (title), coordinates and city.
package com.amap.api.services.core;

public class PoiItem {
	private final String title;
	private final LatLonPoint latLonPoint;
	private final String cityName;

	public PoiItem(String title, LatLonPoint latLonPoint, String cityName) {
		this.title = title;
		this.latLonPoint = latLonPoint;
		this.cityName = cityName;
	}

	public String getTitle() {
		return title;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getCityName() {
		return cityName;
	}
}
