/*
 * Implements Locating over a Baidu LocationClient. initService stores a BDLocationListener and,
 * when told to start, applies default options, registers the listener and starts the client.
 * startUploadLoc and stopUploadLoc start or stop that same client, and isLocationEnabled reports
 * whether it is running.
 */
package com.welbelio;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.common.MLogger;

public class BaiduLocation implements Locating {
    private static final MLogger myLogger = new MLogger(
            BaiduLocation.class);
    public static String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private LocationClient mLocClient;
    private BDLocationListener bdListener;
    LocationManager locationManager;
    Location location;
    public static final int START_UPLOAD__BAIDU_LOCATION = 1;
    public static final int STOP_UPLOAD_BAIDU_LOCATION = 2;
    Boolean locStart;

    public BaiduLocation(Context context) {
        mLocClient = new LocationClient(context);

    }

    @Override
    public void initService(Context context, Object locationListener,
            Handler handler, Boolean locationStart) {
        locStart = locationStart;
        // The cast throws ClassCastException unless the listener is a BDLocationListener.
        bdListener = (BDLocationListener) locationListener;
        if (locStart) {
            setLocationOption();
            mLocClient.registerLocationListener(bdListener); // 注册监听函数
            // Skips start when the client already runs, so a second initService does not restart
            // it.
            if (!mLocClient.isStarted()) {
                mLocClient.start();
            }
        }

    }

    @Override
    public void stopService() {
        // Unregisters and stops only a running client; a stopped one is left alone.
        if (mLocClient.isStarted()) {
            mLocClient.unRegisterLocationListener(bdListener);
            mLocClient.stop();
        }
    }

    // 设置相关参数
    private void setLocationOption() {
        // Options are left at their defaults.
        LocationClientOption option = new LocationClientOption();
        mLocClient.setLocOption(option);

    }

    @Override
    public boolean startUploadLoc() {
        // Returns true only when this call started the client; false means it was already running.
        // It registers the listener stored by initService, so that call should come first.
        boolean iState = false;

        if (!mLocClient.isStarted()) {
            mLocClient.registerLocationListener(bdListener);
            mLocClient.start();
            iState = true;
        }
        return iState;
    }

    @Override
    public boolean stopUploadLoc() {
        try {

            if (mLocClient.isStarted()) {
                stopService();
                myLogger.debug("\u5173\u95ed\u5b9a\u4f4d\u4e0a\u4f20");
            }
            // Reports true also when nothing was running; false only if stopping threw.
            return true;
        } catch (Exception e) {
        }
        return false;

    }

    @Override
    public boolean isLocationEnabled() {

        return mLocClient.isStarted();
    }

    @Override
    public Location getLastKnownLocation() {
        // 未实现，始终返回null
        return null;
    }

    @Override
    public void registListener(Object locationListener) {

    }
}
