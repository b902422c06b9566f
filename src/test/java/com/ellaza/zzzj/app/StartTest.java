/*
 * Drives the app's opening screens under Robolectric: the splash, the city choice, the main
 * activity's tabs, update and exit, and the home tab's grid, rows, carousel and recruit zone. Each
 * test opens a screen through the Screens helpers, runs the services it started, and then either
 * idles the main looper or polls with waitFor until the server's data has arrived. It then acts on
 * views and follows the activity started next. saveCity is the shared precondition that stands for
 * an earlier city choice: without it the splash leads to the city choice, and with it the main
 * screen opens.
 */
package com.ellaza.zzzj.app;

import static com.ellaza.zzzj.app.Screens.app;
import static com.ellaza.zzzj.app.Screens.find;
import static com.ellaza.zzzj.app.Screens.next;
import static com.ellaza.zzzj.app.Screens.open;
import static com.ellaza.zzzj.app.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.zzzj.app.activity.AdListActivity;
import com.ellaza.zzzj.app.activity.EnjoyActivity;
import com.ellaza.zzzj.app.activity.LocationActivity;
import com.ellaza.zzzj.app.activity.MainActivity;
import com.ellaza.zzzj.app.activity.MoreActivity;
import com.ellaza.zzzj.app.activity.MyScoreActivity;
import com.ellaza.zzzj.app.activity.Pro2RecruitListActivity;
import com.ellaza.zzzj.app.activity.Pro2ShopDetailActivity;
import com.ellaza.zzzj.app.activity.SubCategoryActivity;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.ellaza.zzzj.app.widget.LetterListView;
import com.ellaza.zzzj.app.widget.imgrollview.ImgRollView;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The start: launch, city choice, the main tabs and the home tab, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * ImageLoader is a process-wide singleton, so it is destroyed after every test, which lets the
	 * next test's application configure it afresh.
	 */
	@After
	public void tearDown() {
		ImageLoader.getInstance().destroy();
	}

	/**
	 * Five seconds of main-looper time let the splash's delayed start fire, and next then returns
	 * the screen it launched.
	 */
	private static Activity splashUntilNext() throws Exception {
		Activity splash = open(SplashActivity.class, null);
		Screens.runStartedServices();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return next(splash);
	}

	/**
	 * The code 179 matches the city code the location client reports by default. MyApp.cid is set
	 * beside the stored values so that both agree.
	 */
	private static void saveCity() {
		SharedPreferencesUtil.write(app(), "CITY_CODE", "179");
		SharedPreferencesUtil.write(app(), "CITY_NAME", "杭州市");
		SharedPreferencesUtil.write(app(), "CITY_NAME_SHORT", "杭州");
		MyApp.cid = "179";
	}

	@Test
	public void launchWithoutCityAsksForOneAndWithACityOpensMain() throws Exception {
		// a splash left and come back to before the delay, then backed out of, stops cleanly and opens nothing
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		left.pause().stop().restart().resume().pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
		// Nothing is stored yet at this point, so the city choice opens. After saveCity, the same
		// path reaches MainActivity.
		assertEquals(LocationActivity.class, splashUntilNext().getClass());
		saveCity();
		assertEquals(MainActivity.class, splashUntilNext().getClass());
	}

	@Test
	public void pickCity() throws Exception {
		LocationActivity screen = open(LocationActivity.class, null);
		Screens.runStartedServices();
		ExpandableListView list = ((PullToRefreshExpandableListView) screen.findViewById(R.id.ExListView)).getRefreshableView();
		// The groups are counted as ten, and the wait fails if the list never reaches that number.
		assertTrue(waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 10));
		assertTrue(Screens.texts(list.getExpandableListAdapter().getGroupView(0, true, null, list)).contains("热门城市"));
		assertTrue(waitFor(() -> "杭州市".equals(((TextView) screen.findViewById(R.id.TextView_currentCity)).getText().toString())));

		LetterListView letters = (LetterListView) screen.findViewById(R.id.LetterListView);
		// The touch is centred in the band of the 22nd letter out of 26 equal bands. For example,
		// a height of 520 gives y = 520 × 22.5 / 26 = 450.
		float y = letters.getHeight() * ('W' - 'A' + 0.5f) / 26;
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
		assertEquals("W", ((TextView) screen.findViewById(R.id.ContainerTip)).getText().toString());
		// Only after idling has the list scrolled, so that group 8's header lies within the
		// visible range and the list is no longer at the top.
		shadowOf(Looper.getMainLooper()).idle();
		int w = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(8));
		assertTrue(list.getFirstVisiblePosition() > 0 && list.getLastVisiblePosition() >= w);

		((PullToRefreshExpandableListView) screen.findViewById(R.id.ExListView)).setRefreshing();
		assertTrue(waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 10));

		// Child 3 of group 0, the hot-city group, is clicked through its flat position. It must
		// store the code 340 and open the main screen.
		long packed = ExpandableListView.getPackedPositionForChild(0, 3);
		int flat = list.getFlatListPosition(packed);
		list.performItemClick(null, flat, list.getItemIdAtPosition(flat));
		assertEquals("340", SharedPreferencesUtil.read(app(), "CITY_CODE"));
		assertEquals(MainActivity.class, next(screen).getClass());
	}

	@Test
	public void leavingTheCityChoiceNeedsAKnownCity() throws Exception {
		// The unknown code 999 makes the located city unknown. It is cleared in finally so that
		// later tests in the same JVM get the default 179.
		System.setProperty("baidu.citycode", "999");
		try {
			LocationActivity screen = open(LocationActivity.class, null);
			Screens.runStartedServices();
			ExpandableListView list = ((PullToRefreshExpandableListView) screen.findViewById(R.id.ExListView)).getRefreshableView();
			assertTrue(waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 10));
			screen.findViewById(R.id.Nav_Btn_left).performClick();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请选择所在城市"));
			assertTrue(!screen.isFinishing());
		} finally {
			System.clearProperty("baidu.citycode");
		}
	}

	@Test
	public void mainTabsUpdateAndExit() throws Exception {
		saveCity();
		// The KEY_NEED_UPDATE extra makes the main screen offer an update. Confirming it downloads
		// update.apk into the cache directory.
		MainActivity main = open(MainActivity.class, new android.content.Intent(app(), MainActivity.class).putExtra("KEY_NEED_UPDATE", true));
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
		android.app.AlertDialog update = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File apk = new File(main.getCacheDir(), "update.apk");
		// The size check ends only once the whole body has been written, because its length must
		// equal that string's length.
		assertTrue(waitFor(() -> apk.length() == "stand-in update package".length()));

		main.findViewById(R.id.Btn_tab_user).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.Btn_tab_user).isSelected());
		assertNotNull(main.findViewById(R.id.Btn_tab_user));
		// rebuilt from its saved state on the user tab, the screen still switches tabs
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		again.get().findViewById(R.id.Btn_tab_user).performClick();
		// recreate saves and restores the activity while it is on the user tab. Clicking the
		// message tab afterwards must move the selection off the user tab.
		again.recreate().get().findViewById(R.id.Btn_tab_message).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(again.get().findViewById(R.id.Btn_tab_message).isSelected() && !again.get().findViewById(R.id.Btn_tab_user).isSelected());

		// The first back only shows the app_exit toast and keeps the screen open.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app().getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
		// The second press within 2 s finishes and ends the process: the exit is caught here.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} catch (SecurityException exit) {
			assertTrue(main.isFinishing());
			return;
		} finally {
			System.setSecurityManager(null);
		}
		// This line is reached only if the second back returned without attempting an exit.
		throw new AssertionError("the second back did not exit");
	}

	@Test
	public void homeShowsCategoriesAndAdsAndOpensThem() throws Exception {
		saveCity();
		MainActivity main;
		// the stand-in answers one call at a time: held, its ads arrive after the carousel is built
		synchronized (ClassLoader.getSystemClassLoader().loadClass("com.ellaza.zzzj.server.StubServer")) {
			main = open(MainActivity.class, null);
			// The one second of idling happens while the lock is held, so the carousel is built
			// before any ad is answered.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		View home = main.findViewById(R.id.contanierMain);
		ListView rows = find(home, ListView.class, R.id.xlistview);
		assertTrue(waitFor(() -> find(home, AdapterView.class, R.id.gridview) != null && Screens.rows(rows) == 11
				&& find(home, ImgRollView.class, 0) != null
				&& find(find(home, ImgRollView.class, 0), android.support.v4.view.ViewPager.class, 0).getAdapter().getCount() == 2));
		// the city's most viewed products are listed; the carousel, built before the ads came, rolls for a minute
		assertTrue(Screens.texts(rows.getAdapter().getView(rows.getHeaderViewsCount() + 6, null, rows)).contains("家电维修"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		AdapterView<?> grid = find(home, AdapterView.class, R.id.gridview);
		// The grid has four items. Item 0 opens the sub-categories for id 12, and item 3 opens the
		// ad list.
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Activity cate = next(main);
		assertEquals(SubCategoryActivity.class, cate.getClass());
		assertEquals(12, cate.getIntent().getIntExtra("KEY_CATE_ID", 0));
		grid.performItemClick(null, 3, 3);
		assertEquals(AdListActivity.class, next(main).getClass());
		// Row 2 after the headers is itself an AdapterView of tiles. Its items 2 to 4 map, in
		// order, to the three classes below.
		AdapterView<?> others = (AdapterView<?>) rows.getAdapter().getView(rows.getHeaderViewsCount() + 2, null, rows);
		Class<?>[] tiles = { EnjoyActivity.class, MyScoreActivity.class, MoreActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			others.performItemClick(null, i + 2, i + 2);
			// Only the started intent's class name is compared, so these three screens are never
			// created.
			assertEquals(tiles[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// 招聘 opens the recruit zone: its 招聘 lists the hiring posts, its 求职 the job seekers
		String[][] zone = { { "招聘销售代表", "求职销售主管" }, { "求职销售主管", "招聘销售代表" } };
		// Pass i opens the i-th zone item. For example, i = 0 must show 招聘销售代表 and must not show
		// 求职销售主管.
		for (int i = 0; i < 2; i++) {
			grid.performItemClick(null, 2, 2);
			// row 1 built anew (a scroll, a refresh) keeps the shown section shown
			assertEquals(View.VISIBLE, rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows).findViewById(R.id.contanier_zq).getVisibility());
			find(home, AdapterView.class, R.id.gridview_cate).performItemClick(null, i, i);
			Activity sub = next(main);
			CatalogueTest.see(sub, "销售");
			CatalogueTest.click(sub, "销售");
			Activity recruit = next(sub);
			assertEquals(Pro2RecruitListActivity.class, recruit.getClass());
			assertEquals(i, recruit.getIntent().getIntExtra("KEY_INDEX", 0));
			CatalogueTest.see(recruit, zone[i][0]);
			assertTrue(!Screens.texts(recruit).contains(zone[i][1]));
		}

		// Clicking page 0 of the carousel opens the shop detail for product id 1.
		ViewGroup pager = find(find(home, ImgRollView.class, 0), android.support.v4.view.ViewPager.class, 0);
		pager.getChildAt(0).performClick();
		Activity ad = next(main);
		assertEquals(Pro2ShopDetailActivity.class, ad.getClass());
		assertEquals(1, ad.getIntent().getIntExtra("KEY_PRO_ID", 0));

		home.findViewById(R.id.location_btn).performClick();
		assertEquals(LocationActivity.class, next(main).getClass());
	}
}
