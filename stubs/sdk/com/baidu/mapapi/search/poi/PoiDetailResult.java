// Stand-in for the Baidu search SDK's place detail result (callers never ask for one).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
