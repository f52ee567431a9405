// Stand-in for the Baidu search SDK's indoor place result (callers never ask for one).
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
