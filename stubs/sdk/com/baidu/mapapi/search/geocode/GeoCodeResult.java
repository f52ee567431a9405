// Stand-in for the Baidu search SDK's forward geocoding result (callers never ask for one).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
