package com.quaroren.camerawork.utils;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;

/**
 * 百度定位封装：每次 start() 定位一次，结果带周边 POI 列表。
 * The constructor throws when the user has not agreed to the privacy policy yet
 * (LocationClient.setAgreePrivacy).
 */
public class LocService {
    private final LocationClient client;

    public LocService(Context context) throws Exception {
        client = new LocationClient(context);
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
