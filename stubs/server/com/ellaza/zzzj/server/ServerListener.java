// Starts the stand-in backend once for the test JVM, outside Robolectric's sandbox (named in surefire's listener).
package com.ellaza.zzzj.server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class ServerListener extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		StubServer.start();
	}
}
