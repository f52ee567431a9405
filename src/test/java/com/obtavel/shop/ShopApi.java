/*
 * Hosts the shop API server on loopback for Robolectric tests, puts a network location fix on the
 * emulated device, and runs the main looper until an asynchronous answer arrives. start must run
 * before any request is sent. It publishes the server's base URL in the shop.api.host system
 * property and drops the static Volley queue held by HttpRequest, so the test's requests begin on
 * a fresh queue. setDeviceLocation feeds LocationManager, and waitFor is how tests wait for
 * replies delivered on the main looper.
 */
package com.obtavel.shop;

import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.obtavel.shop.net.HttpRequest;
import com.obtavel.shopapi.ShopApiServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Test host: the shop API stand-in on loopback, a device location, and waiting for answers. */
public final class ShopApi {
    /**
     * Created on the first start call and reused by later calls; nothing in this class stops it.
     */
    private static ShopApiServer server;

    private ShopApi() {
    }

    /**
     * Starts the stand-in once and gives this test a new Volley queue: a queue kept from an
     * earlier test holds requests whose answers were dropped with that test's main looper, and
     * Volley makes a later request for the same URL wait for them.
     */
    public static synchronized ShopApiServer start() throws Exception {
        if (server == null) {
            server = new ShopApiServer().start(0);
        }
        // Written on every call, not only when the server is created, so each test sees the base
        // URL even when the server already existed.
        System.setProperty("shop.api.host", server.getBaseUrl());
        // The private static queue is reached by reflection, so renaming that field in HttpRequest
        // makes this throw NoSuchFieldException.
        Field queue = HttpRequest.class.getDeclaredField("queue");
        queue.setAccessible(true);
        // A null field means no queue exists yet, so nothing is stopped and the field stays null.
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).stop();
            queue.set(null, null);
        }
        return server;
    }

    /** Puts a last known network fix on the device (Beijing by default). */
    public static void setDeviceLocation(double lat, double lng) {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        // The provider is enabled before the fix is simulated, so it is reported as an enabled
        // provider that has a last known location.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 000 ms from now; with 20 ms sleeps this allows roughly 500 polls,
        // fewer when idling takes time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked before the deadline, so one that becomes true on the last
            // idle still passes.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
