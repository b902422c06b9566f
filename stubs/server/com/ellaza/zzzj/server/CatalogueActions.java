// The stand-in backend's actions for the catalogue screens.
package com.ellaza.zzzj.server;

class CatalogueActions {

	static void register() {
	}
}
