// The stand-in backend's actions for the posts screens.
package com.ellaza.zzzj.server;

class PostsActions {

	static void register() {
	}
}
