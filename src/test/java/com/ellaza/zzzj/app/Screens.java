/*
 * Helpers that drive app screens under Robolectric and read back the server's data. Tests open
 * activities with open, follow whatever they start with next, run started services with
 * runStartedServices, and poll with waitFor, which drains the main looper where replies land.
 * signIn sets the same preferences and MyApp.uid that login leaves. table and row read the
 * server's tables through the system class loader, and texts and find walk view trees for checks.
 */
package com.ellaza.zzzj.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Drives the app's screens as the system would: starts what they start, waits for the stand-in server's replies. */
public final class Screens {

	private Screens() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper (where HTTP replies are posted) until the condition holds, for at most 10 s. */
	public static boolean waitFor(BooleanSupplier condition) {
		// The 10000 ms limit bounds each wait; the loop returns false if it runs out.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idling runs everything posted to the main looper so far, including replies handed
			// back by background requests.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				// The short sleep gives background threads time to post their replies; an
				// interrupt ends the wait with false.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// A null intent becomes an explicit intent for the screen; setup takes it through create,
		// start and resume.
		ActivityController<T> c = Robolectric.buildActivity(screen, intent == null ? new Intent(app(), screen) : intent);
		return c.setup().get();
	}

	/** The next screen that the given one started, opened as the system would, or null. */
	@SuppressWarnings("unchecked")
	public static Activity next(Activity from) throws Exception {
		// Screens started from an activity are recorded on it; those started from the application
		// context are recorded on the application, so both are checked.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(app()).getNextStartedActivity();
		}
		// An intent without a component cannot be opened here, so the result is null.
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Runs the services that were started, as the system would (Robolectric only records them). */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		Intent intent;
		// Loops until no started service is left, so services started by these ones run too; each
		// gets create and one start command.
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			ComponentName name = intent.getComponent();
			Class<Service> type = (Class<Service>) Class.forName(name.getClassName());
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
		}
	}

	/** A signed-in user, as the login screen leaves it. */
	public static void signIn(String uid, String un, String u) {
		SharedPreferencesUtil.write(app(), "UID", uid);
		SharedPreferencesUtil.write(app(), "UN", un);
		SharedPreferencesUtil.write(app(), "U", u);
		// MyApp.uid is set as well as the preferences, since the tests clear it to act as a
		// signed-out user.
		MyApp.uid = uid;
	}

	/** A copy of a table of the stand-in server, which runs outside Robolectric's sandbox with its own classes. */
	public static JsonArray table(String name) {
		try {
			// The server's classes live outside the sandbox, so the class is loaded through the
			// system class loader and called by reflection.
			Class<?> server = ClassLoader.getSystemClassLoader().loadClass("com.ellaza.zzzj.server.StubServer");
			// The table comes back as text and is parsed anew, so changing the returned array does
			// not touch the server.
			return JsonParser.parseString(server.getMethod("table", String.class).invoke(null, name).toString()).getAsJsonArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The first row of a table copy whose field key reads as the value, or null. */
	public static JsonObject row(String table, String key, Object value) {
		for (JsonElement e : table(table)) {
			// Values compare as strings, so an int 803 and the string 803 both match a stored 803.
			if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(String.valueOf(value))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** What the stand-in server serves at the URL, read as a phone or a browser would. */
	public static String get(String url) throws Exception {
		// The whole body is read and decoded as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void submitDialog() {
		// Clicks the submit button of the newest dialog; there must be one.
		ShadowDialog.getLatestDialog().findViewById(R.id.Btn_submit).performClick();
	}

	/** The data rows of a list (it counts its header and footer too). */
	public static int rows(ListView lv) {
		// Example: an adapter count of 12 with one header and one footer gives 10 data rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The first view of the type (and the id, unless 0) in the tree, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View v, Class<T> type, int id) {
		// Depth-first, parent before children; an id of 0 matches any id.
		if (type.isInstance(v) && (id == 0 || v.getId() == id)) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type, id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts a person sees on the screen, in order. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		// Example: two TextViews A and B give A | B | before the trim, A | B | after it with the
		// last space removed.
		return sb.toString().trim();
	}

	private static void collect(View v, StringBuilder sb) {
		// Views that are not visible are skipped with their subtree; zero height skips a view only
		// once it has been laid out, so detached adapter rows still give their text.
		if (v.getVisibility() != View.VISIBLE || v.isLaidOut() && v.getHeight() == 0) {
			return;
		}
		// Empty texts are skipped, so no empty separators appear.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	public static String texts(Activity a) {
		// Starts at the decor view so the whole window, not just the content view, is read.
		return texts(a.getWindow().getDecorView());
	}
}
