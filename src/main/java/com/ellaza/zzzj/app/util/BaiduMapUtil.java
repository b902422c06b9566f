/*
 * Turns two "lon,lat" strings into a readable distance, using the current location in
 * MyApp.mLocationBean when no end point is given.
 */
package com.ellaza.zzzj.app.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ellaza.zzzj.app.MyApp;

public class BaiduMapUtil {
	
	/**
	 * begin must be non-null and hold two comma-separated numbers. Over 1000 m the result is in km
	 * with one decimal, so 1280 m gives "1.3km"; exactly 1000 m gives "1000m".
	 */
	public static String getDistance(String begin,String end){
		String s="";
		String[] lsbegin = begin.split(",");
		LatLng pointA = new LatLng(Double.parseDouble(lsbegin[1]),Double.parseDouble(lsbegin[0]));
		LatLng pointB;
		if(end!=null){
		String[] lsend = end.split(",");
		 pointB = new LatLng(Double.parseDouble(lsend[1]),Double.parseDouble(lsend[0]));
		}else{
			pointB = new LatLng(MyApp.mLocationBean.getLatitude(),MyApp.mLocationBean.getLongitude());
		}
		double distance=DistanceUtil.getDistance(pointA, pointB);
		if(distance>1000){
			distance=distance/1000;
			s=NumUtil.BigFormatJud2(distance)+"km";
		}else{
			s=(int)distance+"m";
		}
		return s;
	}
}
