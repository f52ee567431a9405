// Stand-in for a Baidu map camera change: a new centre and/or zoom, the unset parts kept from the current status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final LatLng target;
    private final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus current) {
        LatLng newTarget = target != null || current == null ? target : current.target;
        float newZoom = !Float.isNaN(zoom) || current == null ? zoom : current.zoom;
        return new MapStatus(newTarget, newZoom);
    }
}
