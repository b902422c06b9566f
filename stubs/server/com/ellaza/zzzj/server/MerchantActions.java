// The stand-in backend's actions for the merchant screens.
package com.ellaza.zzzj.server;

class MerchantActions {

	static void register() {
	}
}
