package com.welbelio;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

public interface Locating {
	/**
	 * 注册监听器
	 * @param locationListener
	 */
	public void registListener(Object locationListener);
	/**
	 * 初始化服务
	 * @param context 上下文
	 * @param locationListener 监听器
	 * @param handler 处理器
	 * @param locStart 是否启动定位
	 */
	public void initService(Context context,Object locationListener,Handler handler,Boolean locStart);
	/**
	 * 停止服务
	 */
	public void stopService();
    /**
     * 开启上传定位
     * @return 
     */
	public boolean startUploadLoc();
	/**
	 * 停止上传定位
	 * @return 
	 */
	public boolean stopUploadLoc();
	/**
	 * 是否启用
	 * @return
	 */
	public boolean isLocationEnabled(); 
	/**
	 * 获取上次位置信息
	 * @return 为NULL时表示未获取到
	 */
	public  Location getLastKnownLocation();
	
	
}
