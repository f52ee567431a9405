// Stand-in for the Baidu map SDK's integer geo point.
package com.baidu.mapapi.model.inner;

public class GeoPoint {
    private final int latitude;
    private final int longitude;

    public GeoPoint(int latitude, int longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
