package com.zalsavex.yiqi.util;

import com.amap.api.location.AMapLocation;

public class Utils {

	/** A readable account of a location result: the place on success, else the error. */
	public static String getLocationStr(AMapLocation location) {
		if (location == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		if (location.getErrorCode() == 0) {
			sb.append("定位成功\n经度: ").append(location.getLongitude())
					.append("\n纬度: ").append(location.getLatitude())
					.append("\n精度: ").append(location.getAccuracy()).append("米")
					.append("\n城市: ").append(location.getCity())
					.append("\n地址: ").append(location.getAddress());
		} else {
			sb.append("定位失败\n错误码: ").append(location.getErrorCode());
		}
		return sb.toString();
	}
}
