// Stand-in for the Baidu map controller: records the status, location layer and listener it is given, and, as the
// SDK does, reports each camera change afterwards on the main thread to the status listener set when it was made.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapStatus mapStatus;
    private OnMapStatusChangeListener onMapStatusChangeListener;
    private boolean myLocationEnabled;
    private MyLocationConfiguration locationConfiguration;
    private MyLocationData locationData;

    BaiduMap() {
    }

    public void setMapStatus(MapStatusUpdate update) {
        final MapStatus from = mapStatus;
        final MapStatus to = update.applyTo(mapStatus);
        final OnMapStatusChangeListener listener = onMapStatusChangeListener;
        mapStatus = to;
        if (listener != null) {
            handler.post(() -> {
                listener.onMapStatusChangeStart(from);
                listener.onMapStatusChange(to);
                listener.onMapStatusChangeFinish(to);
            });
        }
    }

    /**
     * Unlike the Baidu SDK, which animates the camera over time, this applies the change at once,
     * exactly as setMapStatus does.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        onMapStatusChangeListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    public MyLocationConfiguration getLocationConfigeration() {
        return locationConfiguration;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }
}
