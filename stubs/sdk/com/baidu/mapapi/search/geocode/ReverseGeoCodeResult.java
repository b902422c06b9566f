// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: callback parameter type only (the app never reverse-geocodes).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
