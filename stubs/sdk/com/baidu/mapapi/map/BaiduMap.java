// Stand-in for the Baidu map SDK's BaiduMap (a renderer): keeps the markers, centre and zoom it is given, shows the info window as a child of its MapView; a tap on the map taps the last marker.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public final List<Marker> markers = new ArrayList<Marker>();
	public LatLng target;
	public float zoom;
	private final MapView view;
	private OnMarkerClickListener markerClickListener;
	private InfoWindow infoWindow;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker m = options.build();
		markers.add(m);
		return m;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (update.zoom > 0) {
			zoom = update.zoom;
		}
	}

	/**
	 * Applies the change at once, while the SDK animates it.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/**
	 * Centres the view in the MapView and ignores the window's LatLng, while the SDK places it at
	 * that point.
	 */
	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		window.view.setTranslationY(window.yOffset);
		view.addView(window.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	boolean tap() {
		if (markers.isEmpty() || markerClickListener == null) {
			return false;
		}
		markerClickListener.onMarkerClick(markers.get(markers.size() - 1));
		return true;
	}

	void clear() {
		hideInfoWindow();
		markers.clear();
	}
}
