/*
 * Drives location tracking through a BaiduLocation: startLocating and stopLocating start or stop
 * the service once each, guarded by the isLocating flag, while the handler runs start, stop and
 * retry actions chosen by message code. The BDLocationListener given to the constructor is handed
 * to the service and receives its positions; MyLocationListener only logs Android Location objects
 * it is given.
 */
package com.welbelio;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocationListener;
import com.common.MLogger;

public class LocManager {
    private static final MLogger myLogger = new MLogger(
            LocManager.class);
    // gps 上传的时间间隔(ms)
    public static final int UPLOAD_GPS_INFO_CYCLE = 10000;
    /**
     * Retry delay for GET_LOCATION_INFO: 60 * 1000 ms, one minute.
     */
    public static final long LOCATE_SHORT_PERIOD = 60 * 1000;

    // 消息参数
    public static final int START_UPLOAD_LOCATION = 0;
    /**
     * 获取地点
     */
    public static final int GET_LOCATION_INFO = 1;
    /**
     * 关闭上传服务
     */
    public static final int STOP_UPLOAD_LOCATION = 2;
    public static final int START_UPLOAD__BAIDU_LOCATION = 3;
    public static final int STOP_UPLOAD_BAIDU_LOCATION = 4;
    public static final int GEOPOINT_CONVENT = 5;
    public static final int START_BAIDU_LOCATION_SERVICE = 6;

    Context mContext;
    boolean isLocating;
    /**
     * 定位实现
     */
    Locating gpsLoction;
    Locating baiDuLoction;
    /**
     * Passed to initService as true, so the Baidu client is set up and started.
     */
    private Boolean loctionStar = true;
    // 是否启动locupdate函数
    boolean locUpdate = false;
    MyLocationListener myLocationListener = new MyLocationListener();
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates this LocManager and its messages run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GET_LOCATION_INFO:
                // If location is not yet enabled, the same message is reposted after
                // LOCATE_SHORT_PERIOD, so it repeats every minute until enabled.
                if (gpsLoction.isLocationEnabled()) {
                    gpsLoction.startUploadLoc();
                } else {
                    // 定位未启用时稍后重试
                    handler.sendEmptyMessageDelayed(GET_LOCATION_INFO,
                            LOCATE_SHORT_PERIOD);
                }
                break;
            case STOP_UPLOAD_LOCATION:
                gpsLoction.stopUploadLoc();
                break;
            case START_UPLOAD__BAIDU_LOCATION:
                baiDuLoction.startUploadLoc();
                break;
            case STOP_UPLOAD_BAIDU_LOCATION:
                baiDuLoction.stopUploadLoc();
                break;
            case GEOPOINT_CONVENT:

                break;
                case START_BAIDU_LOCATION_SERVICE:
                    // Starts the service without setting isLocating, so stopLocating will not stop
                    // a service started this way.
                    baiDuLoction.initService(mContext,myBaiDuLocation,null,loctionStar);
                    break;

            default:
                break;
            }
        }

    };
    BDLocationListener myBaiDuLocation;

    /**
     * Creates the Baidu implementation at once but starts nothing; the listener is stored for
     * startLocating or the handler.
     */
    public LocManager(Context context,BDLocationListener myLocationListener) {

        mContext = context;
        baiDuLoction = new BaiduLocation(context);
        myBaiDuLocation = myLocationListener;
    }

    /**
     * 启动定位服务
     */
    public synchronized void startLocating() {

        // synchronized plus the flag make repeated calls initialise the service only once until
        // stopLocating runs.
        if (!isLocating) {

            isLocating = true;
            baiDuLoction.initService(mContext, myBaiDuLocation, null, loctionStar);

        }

    }

    public synchronized void stopLocating() {

        if (isLocating) {

            // The flag is cleared first so a following startLocating initialises again.
            isLocating = false;
            baiDuLoction.stopService();
        }
    }

    /**
     * 输出位置信息到日志
     *
     * @param location
     */
    private void updateToNewLocation(Location location) {
        double lati;
        double longi;
        // A null location is only logged, so callers may pass it.
        if (location == null) {
            myLogger.debug("\u672a\u83b7\u53d6\u5230gps\u5b9a\u4f4d!!");
            return;
        }
        longi = location.getLongitude();
        lati = location.getLatitude();
        float speed = location.getSpeed();
        double altitude = location.getAltitude();
        float bear = location.getBearing();
        long time = location.getTime();
        myLogger.debug("\u83b7\u53d6\u5230GPS\u6570\u636e : longitude:" + longi + "  latitude:" + lati
                + " speed:" + speed + "  altitude:" + altitude + "  bear:"
                + bear + " time:"
                + time);

    }

    /**
     * Reflects whether the Baidu client is running, not the isLocating flag.
     */
    public boolean isStarted() {
        return baiDuLoction.isLocationEnabled();
    }

    /**
     * Android LocationListener that logs each update; when a provider is disabled it asks
     * gpsLoction for the last known location and logs that if present.
     */
    class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            myLogger.debug("[onLocationChanged] is called");
            updateToNewLocation(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            myLogger.debug("[onProviderDisabled] is called");
            Location lcat = gpsLoction.getLastKnownLocation();
            if (null != lcat) {
                updateToNewLocation(lcat);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            myLogger.debug("[onProviderEnabled] is called");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            myLogger.debug("[onStatusChanged] is called");
        }

    }

}
