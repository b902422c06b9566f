// The stand-in backend's actions for the shopping screens.
package com.ellaza.zzzj.server;

class ShoppingActions {

	static void register() {
	}
}
