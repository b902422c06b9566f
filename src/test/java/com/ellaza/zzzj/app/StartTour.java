/*
 * Prints a walk through the opening screens. It opens the splash, lets its delay pass, then
 * follows each screen it starts, printing the screen's class name and visible texts. On each
 * screen it presses the nav back button and goes on until no screen is started or one has no such
 * button.
 */
package com.ellaza.zzzj.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start command (README): launches the manifest's launcher activity with MyApp on the stand-in server, lets
 * the splash run, follows the screens it opens (on the city choice, the nav's back button accepts the located
 * city) and prints each screen's name and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTour {

	@Test
	public void tour() throws Exception {
		Activity screen = Screens.open(SplashActivity.class, null);
		print(screen);
		Screens.runStartedServices();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		while ((screen = Screens.next(screen)) != null) {
			Screens.runStartedServices();
			// The condition never holds, so waitFor always runs to its timeout, giving the
			// screen's loads time to finish before it is printed.
			Screens.waitFor(() -> false);
			print(screen);
			if (screen.findViewById(R.id.Nav_Btn_left) == null) {
				break;
			}
			screen.findViewById(R.id.Nav_Btn_left).performClick();
		}
		// No @After method destroys the loader here, so it is destroyed at the end of the walk.
		ImageLoader.getInstance().destroy();
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		System.out.println(Screens.texts(screen));
	}
}
