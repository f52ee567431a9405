/*
 * Builds a Baidu LocationClient that asks for high-accuracy, GPS-enabled fixes in bd09ll
 * coordinates, with address, description and nearby POI list; the caller still has to register a
 * listener and start it.
 */
package com.obtavel.shop.baiduapi;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 创建与MapActivity相同定位参数的LocationClient
 */
public class LocationClientFactory {

    public static LocationClient create(Context context) {
        LocationClient locationClient = new LocationClient(context);
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setCoorType("bd09ll");
        locationClientOption.setIsNeedAddress(true);
        locationClientOption.setIsNeedLocationDescribe(true);
        locationClientOption.setIsNeedLocationPoiList(true);
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClientOption.setOpenGps(true);
        // A span of 0 asks for one fix per start rather than periodic updates.
        locationClientOption.setScanSpan(0);
        locationClient.setLocOption(locationClientOption);
        return locationClient;
    }
}
