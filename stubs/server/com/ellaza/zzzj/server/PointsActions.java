// The stand-in backend's actions for the points screens.
package com.ellaza.zzzj.server;

class PointsActions {

	static void register() {
	}
}
