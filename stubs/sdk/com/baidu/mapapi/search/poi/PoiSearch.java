// Stand-in for the Baidu search SDK's place search: nearby search answered on the main thread from the places file.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed || option.location == null) {
            return false;
        }
        final List<PoiInfo> found = new ArrayList<>();
        for (Places.Place place : Places.byDistance(option.location.latitude, option.location.longitude)) {
            if (found.size() >= option.pageCapacity
                    || place.distanceTo(option.location.latitude, option.location.longitude) > option.radius) {
                break;
            }
            if (option.keyword == null || place.name.contains(option.keyword)) {
                found.add(place.toPoiInfo());
            }
        }
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onGetPoiResult(new PoiResult(found));
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
