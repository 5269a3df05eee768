/*
 * Wraps an AMap location client set to high-accuracy mode and relays its lifecycle to a
 * LocationCallBack through a Handler. startLocation and stopLocation queue a START or STOP message
 * before calling the client. The listener queues each non-null fix as a FINISH message carrying
 * the AMapLocation. dispatchMessage then calls the matching callback method on the handler's
 * thread. destory releases the client and must be the last call.
 */
package com.belvatia.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationManager {
	
	public static final int MSG_LOCATION_START = 0;
	public static final int MSG_LOCATION_FINISH = 1;
	public static final int MSG_LOCATION_STOP = 2;
	
	Context context;
	AMapLocationClient locationClient = null;
	AMapLocationClientOption locationOption = null;
	LocationCallBack locationCallBack;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this manager, so
	 * every callback runs on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		// Each case checks locationCallBack for null, so a manager built with a null callback
		// still runs the client but reports nothing.
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOCATION_START:
				if (locationCallBack != null) {
					locationCallBack.onStart();
				}
				break;
			case MSG_LOCATION_FINISH:
				if (locationCallBack != null) {
					AMapLocation locaiton = (AMapLocation) msg.obj;
					locationCallBack.onFinish(locaiton);
				}
				break;
			case MSG_LOCATION_STOP:
				if (locationCallBack != null) {
					locationCallBack.onStop();
				}
				break;
			}
		}
	};
	
	public interface LocationCallBack{
		public void onFinish(AMapLocation location);
		public void onStart();
		public void onStop();
	}
	
	
	
	public LocationManager(Context context, LocationCallBack locationCallBack) {
		super();
		this.context = context;
		this.locationCallBack = locationCallBack;
		init();
	}

	protected void init(){
		// The client gets the application context rather than the context passed in.
		locationClient = new AMapLocationClient(context.getApplicationContext());
		locationOption = new AMapLocationClientOption();
		//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置定位参数
		locationClient.setLocationOption(locationOption);
		locationClient.setLocationListener(getAMapLocationListener());
		locationOption.setOnceLocation(true);
	}
	
	public void startLocation(){
		// START is queued before the client starts, so onStart reaches the callback ahead of any
		// onFinish from this run.
		mHandler.sendEmptyMessage(MSG_LOCATION_START);
		locationClient.startLocation();
	}
	
	public void stopLocation(){
		mHandler.sendEmptyMessage(MSG_LOCATION_STOP);
		locationClient.stopLocation();
	}
	
	/**
	 * The null check makes a second call do nothing.
	 */
	public void destory(){
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}
	
	protected AMapLocationListener getAMapLocationListener(){
		return new AMapLocationListener() {
			
			@Override
			public void onLocationChanged(AMapLocation location) {
				// Null fixes are dropped, so onFinish never receives null.
				if (location != null) {
					Message message = mHandler.obtainMessage();
					message.obj = location;
					message.what = MSG_LOCATION_FINISH;
					mHandler.sendMessage(message);
				}
			}
		};
	}
}
