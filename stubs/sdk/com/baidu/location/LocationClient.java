// Stand-in for the Baidu location SDK's client: posts to the main thread the last known fix from Android's LocationManager,
// with the address parts of the nearest place in reach.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;
    private boolean pending;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Unlike the Baidu SDK, which keeps locating every scan span once one of 1000 ms or more is
     * set, this start delivers a single fix; the stored option is never read.
     */
    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for one fix; a request made while one is still waiting to be delivered joins it. */
    public void requestLocation() {
        if (!started || pending) {
            return;
        }
        pending = true;
        handler.post(() -> {
            pending = false;
            if (started) {
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                try {
                    Location fix = manager.getLastKnownLocation(provider);
                    if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                        best = fix;
                    }
                } catch (SecurityException e) {
                    // no permission for this provider
                }
            }
        }
        if (best == null) {
            return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, 0, 0, null, null, null);
        }
        // A fix far from every known place comes without address parts.
        Places.Place place = Places.nearest(best.getLatitude(), best.getLongitude());
        int type = LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // Latitude and longitude are Android's as they are, whatever coordinate type the option
        // names, whereas the Baidu SDK converts fixes to the requested type such as bd09ll.
        return new BDLocation(type, best.getLatitude(), best.getLongitude(), best.getAccuracy(),
                best.getBearing(), place == null ? null : place.province, place == null ? null : place.city,
                place == null ? null : place.district);
    }
}
