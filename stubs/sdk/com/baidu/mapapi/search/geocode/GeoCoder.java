// Stand-in for the Baidu search SDK's geocoder: reverse geocoding answered on the main thread from the places file
// (the address of the nearest place, and the places within the service's default 1000 m POI radius; nothing
// found for a point far from every place).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.Places;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private static final int MAX_POIS = 10;
    private static final int POI_RADIUS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option.location == null) {
            return false;
        }
        final LatLng point = option.location;
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onGetReverseGeoCodeResult(answer(point));
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }

    private static ReverseGeoCodeResult answer(LatLng point) {
        // Far from every place the search finds nothing: no places, no address parts.
        if (Places.nearest(point.latitude, point.longitude) == null) {
            return new ReverseGeoCodeResult(null, null);
        }
        List<Places.Place> near = Places.byDistance(point.latitude, point.longitude);
        List<PoiInfo> pois = new ArrayList<>();
        for (Places.Place place : near.subList(0, Math.min(MAX_POIS, near.size()))) {
            if (place.distanceTo(point.latitude, point.longitude) > POI_RADIUS) {
                break;
            }
            pois.add(place.toPoiInfo());
        }
        Places.Place nearest = near.get(0);
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        detail.province = nearest.province;
        detail.city = nearest.city;
        detail.district = nearest.district;
        detail.street = nearest.street;
        return new ReverseGeoCodeResult(pois, detail);
    }
}
