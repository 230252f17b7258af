/*
 * Requests a single low-power location fix with address info through one shared AMap client. The
 * result arrives in onLocationChanged, goes to mHandler as message 1, is passed to
 * Utils.getLocationStr and is posted on the default EventBus, so subscribers receive the
 * AMapLocation itself.
 */
package com.zalsavex.yiqi.manager;

import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.hakulamatata.utils.AppCommonUtil;
import com.zalsavex.yiqi.util.Utils;

import de.greenrobot.event.EventBus;

public class GaodeManager implements AMapLocationListener {
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;

	private GaodeManager(){
		locationClient = new AMapLocationClient(AppCommonUtil.getContext());
		//初始化定位参数
		locationOption = new AMapLocationClientOption();
	}


	/**
	 * The holder class builds the manager on the first getManager call, so
	 * AppCommonUtil.getContext must be usable by then.
	 */
	private static class GaodeManagerInstance {
		private static GaodeManager manager = new GaodeManager();
	}

	public static GaodeManager getManager() {
		return GaodeManagerInstance.manager;
	}

	//设置定位参数
	public void getLocation() {
		//设置定位模式为低功耗模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		//设置定位监听
		locationClient.setLocationListener(this);
		//设置定位一次
		locationOption.setOnceLocation(true);
		//设置需要地址信息
		locationOption.setNeedAddress(true);
		//给定位客户端对象设置定位参数
		locationClient.setLocationOption(locationOption);
		//启动定位
		locationClient.startLocation();
	}
	//定位监听
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Null results are dropped, so subscribers receive nothing for them.
		if (amapLocation != null){
			Message msg=mHandler.obtainMessage();
			msg.obj=amapLocation;
			msg.what=1;
			mHandler.sendMessage(msg);
		}
	}
	//0：正在定位，1：定位成功，2：定位停止
	Handler mHandler= new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			// onLocationChanged only ever sends 1; cases 0 and 2 just print.
			switch (msg.what){
				case 0:
					System.out.println("正在定位...");
					break;
				case 1:
					AMapLocation loc=(AMapLocation)msg.obj;
					Utils.getLocationStr(loc);
					EventBus.getDefault().post(loc);
					break;
				case 2:
					System.out.println("定位停止");
					break;
			}
		}
	};
}
