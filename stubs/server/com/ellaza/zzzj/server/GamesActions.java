// The stand-in backend's actions for the games screens.
package com.ellaza.zzzj.server;

class GamesActions {

	static void register() {
	}
}
