/*
 * Wraps the platform LocationManager in a singleton that reports results by posting LocationBean
 * events on the default EventBus. getLocation picks an enabled provider using fine-accuracy,
 * low-power criteria, then calls updateView with null, which registers locationListener for
 * network updates and posts a bean that has no location. The first fix that reaches
 * onLocationChanged is reverse-geocoded and posted as a success bean, and then the update listener
 * and the GPS status listener are both removed.
 */
package com.zalsavex.yiqi.manager;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.modul.location.LocationBean;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * 类名 MyLocationManager 描述 定位管理类
 */

public class MyLocationManager {
	private String TAG = "locationManager";

	/**
	 * Created along with the singleton, so AppCommonUtil.getContext() must already return a usable
	 * context by the first getManager call.
	 */
	private LocationManager lm = (LocationManager) AppCommonUtil.getContext().getSystemService(
			Context.LOCATION_SERVICE);

	public final static int GET_LOCATION_FAIL = 0x00;// 定位失败

	public final static int GET_LOCATION_SUCCESS = 0x01;// 定位成功

	/**
	 * 获取定位信息
	 */
	public void getLocation() {
		// Stays null, so the updateView call below always takes its null branch and starts network
		// updates.
		Location location = null;
		// 获取位置提供者，GPS或是NetWork
		String provider = lm.getBestProvider(getCriteria(), true);
		// With enabledOnly set to true, getBestProvider returns null when no enabled provider
		// fits; then only a failure bean is posted and no listener is registered.
		if (provider == null) {
			// 没有可用的位置提供者
			LocationBean bean = new LocationBean();
			bean.msg = GET_LOCATION_FAIL;
			EventBus.getDefault().post(bean);
			return;
		}
		// 查询上次的位置，结果不使用
		lm.getLastKnownLocation(provider);
		// 位置为空，由updateView请求网络定位更新
		updateView(location);
		// 监听GPS状态
		lm.addGpsStatusListener(listener);

	}

	private LocationListener locationListener = new LocationListener() {
		// 位置状态发生改变
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
			// GPS状态为可见时
			case LocationProvider.AVAILABLE:
				Log.i(TAG, "当前GPS状态为可见状态");
				break;
			// GPS状态为服务区外时
			case LocationProvider.OUT_OF_SERVICE:
				Log.i(TAG, "当前GPS状态为服务区外状态");
				break;
			// GPS状态为暂停服务时
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				Log.i(TAG, "当前GPS状态为暂停服务状态");
				break;
			}
		}

		// 位置发生改变
		@Override
		public void onLocationChanged(Location location) {
			// 更新当前的位置信息
			updateView(location);
			// The fix asked for by getLocation is in, so stop the updates and the GPS status listener.
			lm.removeUpdates(this);
			// The status listener added in getLocation is removed with the updates, so satellite
			// logging ends at the first fix.
			lm.removeGpsStatusListener(listener);
			Log.i(TAG, "时间：" + location.getTime());
			Log.i(TAG, "经度：" + location.getLongitude());
			Log.i(TAG, "纬度：" + location.getLatitude());
			Log.i(TAG, "海拔：" + location.getAltitude());
		}

		// provider被启用时触发
		@Override
		public void onProviderEnabled(String provider) {
			// getLastKnownLocation can return null here, and a null makes updateView register
			// network updates again.
			Location location = lm.getLastKnownLocation(provider);
			Log.i(TAG, "开启 " + location);
			updateView(location);
		}

		// provider被禁用时触发该函数,关闭GPS使用此方法
		@Override
		public void onProviderDisabled(String provider) {
			Location location = lm.getLastKnownLocation(provider);
			Log.i(TAG, "关闭 " + location);
			updateView(location);
		}
	};

	// GPS状态监听
	GpsStatus.Listener listener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
			switch (event) {
			// 第一次定位
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				Log.i(TAG, "第一次定位");
				break;
			// 卫星状态改变
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				Log.i(TAG, "卫星状态改变");
				// 获取当前状态
				GpsStatus gpsStatus = lm.getGpsStatus(null);
				// 获取卫星颗数的默认最大值
				int maxSatellites = gpsStatus.getMaxSatellites();
				// 创建一个迭代器保存所有卫星
				Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
						.iterator();
				int count = 0;
				// Counts the reported satellites, and the loop also ends once count goes past
				// maxSatellites; the total is only printed.
				while (iters.hasNext() && count <= maxSatellites) {
					iters.next();
					count++;
				}
				System.out.println("搜索到：" + count + "颗卫星");
				break;
			// 定位启动
			case GpsStatus.GPS_EVENT_STARTED:
				Log.i(TAG, "定位启动");
				break;
			// 定位结束
			case GpsStatus.GPS_EVENT_STOPPED:
				Log.i(TAG, "定位结束");
				break;
			}
		};
	};

	private MyLocationManager() {
	}

	public static MyLocationManager getManager() {
		return LocationManagerInstance.INSTANCE;
	}

	private Criteria getCriteria() {
		Criteria criteria = new Criteria();
		// 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// 设置是否要求速度
		criteria.setSpeedRequired(false);
		// 设置是否允许运营商收费
		criteria.setCostAllowed(false);
		// 设置是否需要方位信息
		criteria.setBearingRequired(false);
		// 设置是否需要海拔信息
		criteria.setAltitudeRequired(false);
		// 设置对电源的需求
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}

	/***
	 * 显示地理位置经度和纬度信息
	 * 
	 * @param location
	 */
	private void updateView(Location location) {
		// A bean is posted on both branches, but only a non-null location sets msg to success.
		LocationBean bean = new LocationBean();
		// 成功定位
		if (location != null) {		
			bean.msg = GET_LOCATION_SUCCESS;
			bean.location = location;
			Geocoder gc = new Geocoder(AppCommonUtil.getContext());
			// Asks for at most one address; on IOException, list stays unset while the bean still
			// carries the success code and the location.
			try {
				bean.list = gc.getFromLocation(
						location.getLatitude(), location.getLongitude(), 1);
			} catch (IOException e) {
				e.printStackTrace();
			}						
		} else {
			// Asks for updates at most every 1000 ms and after 1 m of movement; they go to
			// locationListener, which removes itself after its first fix.
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					1000, 1, locationListener);
		}
		EventBus.getDefault().post(bean);
	}

	/**
	 * INSTANCE is created when this holder is first used, which is on the first getManager call.
	 */
	private static class LocationManagerInstance {
		private static MyLocationManager INSTANCE = new MyLocationManager();
	}
}
