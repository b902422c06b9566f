// The stand-in backend's actions for the account screens.
package com.ellaza.zzzj.server;

class AccountActions {

	static void register() {
	}
}
