/*
 * Drives the catalogue screens under Robolectric against server data. The tests check what each
 * screen shows, which screen it opens with which extras, and what the server's tables hold
 * afterwards. Lists are read through their adapters, offset past the header row, so rows below the
 * screen count too. Views are found and clicked by their visible text, and server answers are
 * polled with waitFor. detail and list build the intents the screens expect, and shares are
 * checked through the requests that WXAPIFactory, Tencent and WeiboAuth record.
 */
package com.ellaza.zzzj.app;

import static com.ellaza.zzzj.app.Screens.app;
import static com.ellaza.zzzj.app.Screens.next;
import static com.ellaza.zzzj.app.Screens.open;
import static com.ellaza.zzzj.app.Screens.texts;
import static com.ellaza.zzzj.app.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.zzzj.app.activity.*;
import com.ellaza.zzzj.app.adapter.Pro2FoodAdapter;
import com.ellaza.zzzj.app.adapter.Pro2ServiceAdapter;
import com.ellaza.zzzj.app.adapter.Pro2ShopAdapter;
import com.ellaza.zzzj.app.bean.ProductBean;
import com.ellaza.zzzj.app.bean.ProductDetailBean;
import com.ellaza.zzzj.app.service.CityLocationScrvice;
import com.ellaza.zzzj.app.widget.imgrollview.ImgRollView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The catalogue: category lists, sub-categories, search, details with comments, favourites, share, ad pages. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	@After
	public void tearDown() {
		// Destroying the shared loader lets the next test's app set it up afresh.
		ImageLoader.getInstance().destroy();
	}

	@Test
	public void shopListPagesFiltersSortsAndShowsDistance() throws Exception {
		// A city id and a started location service give the list a position to measure seller
		// distances from. The wait holds until a latitude above 30 has arrived.
		MyApp.cid = "179";
		app().startService(new Intent(app(), CityLocationScrvice.class).putExtra("startmode", 1));
		Screens.runStartedServices();
		assertTrue(waitFor(() -> MyApp.mLocationBean.getLatitude() > 30));
		// Category 12 with no KEY_INDEX, so the shop list opens on its default.
		Activity a = open(Pro2ShopListActivity.class, list(Pro2ShopListActivity.class, 12, 0, "购物"));
		see(a, "羊毛大衣");
		// the first seller stands at the location fix; five rows a page, the sixth comes with "load more"
		assertTrue(texts(a).contains("0m"));
		click(a, "0m");
		// Tapping the distance opens the map screen with KEY_LOCATION in the longitude,latitude
		// order of sellerLongAlt.
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopLocationActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("120.168425,30.280114", map.getStringExtra("KEY_LOCATION"));
		// a row reused for an item without its seller's place shows no distance and opens no map
		ProductBean near = new Gson().fromJson("{\"ti\":\"近\",\"img\":\"/a.png\",\"sellerLongAlt\":\"120.168425,30.280114\"}", ProductBean.class);
		ProductBean far = new Gson().fromJson("{\"ti\":\"远\",\"img\":\"/b.png\"}", ProductBean.class);
		// One adapter per row layout. Shop and food show the distance in TextView_item_time and
		// service shows it in TextView_item_datetime, hence i < 2.
		android.widget.BaseAdapter[] adapters = { new Pro2ShopAdapter(a, Arrays.asList(near, far)), new Pro2FoodAdapter(a, Arrays.asList(near, far)),
				new Pro2ServiceAdapter(a, Arrays.asList(near, far)) };
		for (int i = 0; i < 3; i++) {
			View r = adapters[i].getView(0, null, null);
			TextView dist = r.findViewById(i < 2 ? R.id.TextView_item_time : R.id.TextView_item_datetime);
			assertEquals("0m", dist.getText().toString());
			// Passing r back as convertView recycles it for the item without sellerLongAlt. The
			// old 0m text and its click listener must both be gone.
			adapters[i].getView(1, r, null);
			assertEquals("", dist.getText().toString());
			assertFalse(dist.hasOnClickListeners());
		}
		// the map screen hands the place to the map client when that is installed
		android.content.pm.ResolveInfo baidu = new android.content.pm.ResolveInfo();
		baidu.activityInfo = new android.content.pm.ActivityInfo();
		baidu.activityInfo.packageName = "com.baidu.BaiduMap";
		baidu.activityInfo.name = "com.baidu.BaiduMap.Main";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.baidu.BaiduMap"), baidu);
		Activity place = open(ShopLocationActivity.class, map);
		// rightNavBtnBack is private, so reflection calls it with menu item 0, which hands the
		// place to the installed map app.
		java.lang.reflect.Method menu = ShopLocationActivity.class.getDeclaredMethod("rightNavBtnBack", int.class);
		menu.setAccessible(true);
		menu.invoke(place, 0);
		assertEquals("com.baidu.BaiduMap", shadowOf(place).getNextStartedActivity().getPackage());
		assertFalse(texts(a).contains("充电宝"));
		// The footer's load more fetches the second page.
		a.findViewById(R.id.xlistview_footer_content).performClick();
		ListView lv = a.findViewById(R.id.xlistview);
		// Eight entries are the header, six rows and the footer, and the sixth row at index 5 is
		// the one from page two.
		assertTrue(waitFor(() -> lv.getCount() == 8 && row(lv, 5).contains("充电宝")));
		// pulling the list down reloads its first page
		long t = android.os.SystemClock.uptimeMillis();
		// A down at y 0, a move to y 600 and an up at 600, all at one timestamp, make a pull-down
		// that the list treats as a refresh.
		for (int[] e : new int[][] { { android.view.MotionEvent.ACTION_DOWN, 0 }, { android.view.MotionEvent.ACTION_MOVE, 600 },
				{ android.view.MotionEvent.ACTION_UP, 600 } }) {
			lv.onTouchEvent(android.view.MotionEvent.obtain(t, t, e[0], 0, e[1], 0));
		}
		// Seven entries are page one's five rows plus header and footer, so the refresh replaced
		// both pages.
		assertTrue(waitFor(() -> lv.getCount() == 7 && row(lv, 0).contains("羊毛大衣")));
		a.findViewById(R.id.Btn_cate).performClick();
		ListView cates = a.findViewById(R.id.ListView_cate);
		assertTrue(waitFor(() -> cates.getAdapter().getCount() == 3));
		// Each category shows its item count. Picking position 2 keeps the third category's three
		// items, giving 3 rows plus header and footer.
		assertTrue(texts(cates).startsWith("全部(6) | 服装(3) | 数码(3)"));
		cates.performItemClick(null, 2, 2);
		assertTrue(waitFor(() -> lv.getCount() == 5 && row(lv, 0).contains("蓝牙耳机")));
		a.findViewById(R.id.Btn_sort).performClick();
		ListView sorts = a.findViewById(R.id.ListView_sort);
		// Sort item 3 puts the newest first and shows its label on the screen.
		sorts.performItemClick(null, 3, 3);
		assertTrue(waitFor(() -> row(lv, 0).contains("充电宝") && row(lv, 2).contains("蓝牙耳机")));
		assertTrue(texts(a).contains("最新发布"));
		a.findViewById(R.id.Btn_sort).performClick();
		sorts.performItemClick(null, 1, 1);
		// most viewed first
		assertTrue(waitFor(() -> row(lv, 0).contains("充电宝") && row(lv, 2).contains("蓝牙耳机") && texts(a).contains("人气最高")));
	}

	@Test
	public void everyKindOfListOpensItsDetailAndCallsTheSeller() throws Exception {
		// Each row holds a list screen, a category id, a KEY_INDEX, a title on that list and the
		// detail screen its row opens. Category 167 with index 1 is the job seekers' list, which
		// opens Pro2Recruit2DetailActivity.
		Object[][] kinds = { { Pro2FoodListActivity.class, 14, 0, "老杭州火锅", Pro2FoodDetailActivity.class },
				{ Pro2RecruitListActivity.class, 168, 0, "招聘销售代表", Pro2RecruitDetailActivity.class },
				{ Pro2RecruitListActivity.class, 167, 1, "求职销售主管", Pro2Recruit2DetailActivity.class },
				{ Pro2AgentListActivity.class, 19, 0, "西湖区两居室出租", Pro2AgentDetailActivity.class },
				{ Pro2ScoreBuyListActivity.class, 13, 0, "保温杯", Pro2ScoreBuyDetailActivity.class },
				{ Pro2ServiceListActivity.class, 20, 0, "家庭保洁", Pro2ServiceDetailActivity.class } };
		for (Object[] k : kinds) {
			@SuppressWarnings("unchecked")
			Activity a = open((Class<Activity>) k[0], list((Class<?>) k[0], (Integer) k[1], (Integer) k[2], "列表"));
			see(a, (String) k[3]);
			ListView lv = a.findViewById(R.id.xlistview);
			// Position 1 is the first data row, after the header.
			lv.performItemClick(null, 1, 0);
			Intent detail = shadowOf(a).getNextStartedActivity();
			assertEquals(((Class<?>) k[4]).getName(), detail.getComponent().getClassName());
			// The detail must get the product's id as stored in the server's products table.
			assertEquals(Screens.row("products", "ti", k[3]).get("id").getAsInt(), detail.getIntExtra("KEY_PRO_ID", 0));
			if (k[0] == Pro2FoodListActivity.class) {
				a.findViewById(R.id.Btn_item_call).performClick();
				// On the food list, the row's call button asks first, and only the dialog's call
				// button starts the dial intent.
				assertTrue(texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("0571-88000011"));
				click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拨打");
				assertEquals("tel:0571-88000011", shadowOf(a).getNextStartedActivity().getData().toString());
			}
		}
	}

	@Test
	public void listErrorsShowTheServersMessage() {
		Activity a = open(Pro2ShopListActivity.class, list(Pro2ShopListActivity.class, 999, 0, "购物"));
		// String.valueOf turns a missing toast into "null", so polling before any toast does not
		// throw.
		assertTrue(waitFor(() -> "该分类不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
	}

	@Test
	public void subCategoriesAndMoreOpenTheirListsAndTheAdItsDetail() throws Exception {
		Intent i = new Intent(app(), SubCategoryActivity.class).putExtra("KEY_CATE_ID", 12).putExtra("KEY_CATE_TYPE", 1)
				.putExtra("KEY_NAV_TITLE", "购物").putExtra("KEY_TYPE", 1);
		Activity s = open(SubCategoryActivity.class, i);
		see(s, "数码");
		s.findViewById(R.id.Nav_Btn_right_1).performClick();
		TextView sub = s.findViewById(R.id.EditText_search_con);
		sub.setText("外套");
		// The sub-category search goes out on the keyboard's send key. The second poll checks that
		// only one screen was started.
		pressAction(s, sub, EditorInfo.IME_ACTION_SEND);
		assertEquals("外套", shadowOf(s).getNextStartedActivity().getStringExtra("KEY_CON"));
		assertNull(shadowOf(s).getNextStartedActivity());
		click(s, "数码");
		Intent l = shadowOf(s).getNextStartedActivity();
		assertEquals(Pro2ShopListActivity.class.getName(), l.getComponent().getClassName());
		// Tapping a sub-category opens the shop list with that sub-category, 102, preselected.
		assertEquals(102, l.getIntExtra("KEY_CATE_INIT", 0));
		s.findViewById(R.id.Sub_ad_img).performClick();
		Intent d = shadowOf(s).getNextStartedActivity();
		assertEquals(Pro2ShopDetailActivity.class.getName(), d.getComponent().getClassName());
		// The ad image opens the shop detail of product 2.
		assertEquals(2, d.getIntExtra("KEY_PRO_ID", 0));

		Activity m = open(MoreActivity.class, null);
		ListView lv = m.findViewById(R.id.listview);
		// Nine entries, with the seekers' group at data row 3.
		assertTrue(waitFor(() -> lv.getCount() == 9 && row(lv, 3).startsWith("求职")));
		// the job seekers' "销售" opens the seekers' list on that sub-category; its search finds seekers only
		View seekers = lv.getAdapter().getView(3 + lv.getHeaderViewsCount(), null, lv);
		((android.widget.GridView) seekers.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		// Tapping the first sub-category in the seekers' grid opened the seekers' list, which
		// shows seekers and no recruiters.
		Activity list = next(m);
		assertEquals(Pro2RecruitListActivity.class, list.getClass());
		see(list, "求职销售主管");
		assertFalse(texts(list).contains("招聘销售代表"));
		list.findViewById(R.id.Nav_Btn_right_1).performClick();
		list.findViewById(R.id.search_txt).performClick();
		// An empty search field is refused before any screen opens.
		assertEquals("抱歉，请输入检索关键字！", ShadowToast.getTextOfLatestToast());
		TextView field = list.findViewById(R.id.EditText_search_con);
		field.setText("销售");
		// the keyboard's search key and a hardware Enter each open the search once
		pressAction(list, field, EditorInfo.IME_ACTION_SEARCH);
		assertEquals(SearchActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(list).getNextStartedActivity());
		// A down and an up together open one search. The second poll proves the up did not open
		// another.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertNotNull(shadowOf(list).getNextStartedActivity());
		assertNull(shadowOf(list).getNextStartedActivity());
		list.findViewById(R.id.search_txt).performClick();
		Activity search = next(list);
		assertEquals(SearchActivity.class, search.getClass());
		ListView hits = search.findViewById(R.id.xlistview);
		// Three entries are one hit between header and footer, and it opens product 31.
		assertTrue(waitFor(() -> hits.getCount() == 3 && row(hits, 0).contains("求职销售主管")));
		hits.performItemClick(null, 1, 0);
		Intent hit = shadowOf(search).getNextStartedActivity();
		assertEquals(Pro2Recruit2DetailActivity.class.getName(), hit.getComponent().getClassName());
		assertEquals(31, hit.getIntExtra("KEY_PRO_ID", 0));
	}

	@Test
	public void searchWithoutAHitShowsNothingAndAnEmptyKeywordIsRefused() {
		Intent i = list(SearchActivity.class, 12, 0, "购物").putExtra("KEY_CON", "火锅");
		Activity search = open(SearchActivity.class, i);
		// Two entries are only the header and footer, because no product in category 12 matches.
		assertTrue(waitFor(() -> texts(search).contains("当前搜索: 火锅") && ((ListView) search.findViewById(R.id.xlistview)).getCount() == 2));
		open(SearchActivity.class, list(SearchActivity.class, 12, 0, "购物").putExtra("KEY_CON", " "));
		// A keyword of one space is refused as empty.
		assertTrue(waitFor(() -> "请输入检索关键字".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
	}

	@Test
	public void detailsOfEveryKindWithCommentsMapAndImages() throws Exception {
		Object[][] kinds = { { Pro2ShopDetailActivity.class, 1, "羊毛大衣" }, { Pro2FoodDetailActivity.class, 11, "老杭州火锅" },
				{ Pro2RecruitDetailActivity.class, 21, "招聘销售代表" }, { Pro2Recruit2DetailActivity.class, 31, "求职销售主管" },
				{ Pro2AgentDetailActivity.class, 41, "西湖区两居室出租" }, { Pro2ScoreBuyDetailActivity.class, 51, "保温杯" },
				{ Pro2ServiceDetailActivity.class, 61, "家庭保洁" } };
		for (Object[] k : kinds) {
			@SuppressWarnings("unchecked")
			Activity a = open((Class<Activity>) k[0], detail((Class<?>) k[0], (Integer) k[1]));
			see(a, (String) k[2]);
		}
		// a detail with its seller's info can be passed on as a serializable extra
		new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream())
				.writeObject(new Gson().fromJson("{\"ti\":\"老杭州火锅\",\"sellerInfo\":{\"sellerName\":\"西湖商行\"}}", ProductDetailBean.class));
		// Comments load after the detail, so the test waits for one before reading the other rows.
		Activity food = open(Pro2FoodDetailActivity.class, detail(Pro2FoodDetailActivity.class, 11));
		ListView rows = food.findViewById(R.id.xlistview);
		assertTrue(waitFor(() -> all(rows).contains("锅底很香")));
		// all reads every data row through the adapter, including rows below the screen, joined
		// with " | ".
		assertTrue(all(rows).contains("地 址：杭州市延安路101号") && all(rows).contains("3.5分 | 2人评价"));
		((android.widget.GridView) rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows).findViewById(R.id.GridView_item_imgs))
				.performItemClick(null, 1, 1);
		// Tapping the second image in the second data row's grid opens the image pager at image 2
		// of 2.
		Activity imgs = next(food);
		assertEquals(ScrollImgActivity.class, imgs.getClass());
		assertTrue(texts(imgs).contains("2/2"));
		// The location button sits in the row that shows the seller's name.
		clickRow(rows, "西湖商行", R.id.Btn_item_location);
		Intent map = shadowOf(food).getNextStartedActivity();
		assertEquals(ShopLocationActivity.class.getName(), map.getComponent().getClassName());
		food.findViewById(R.id.Btn_call).performClick();
		click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拨打");
		assertEquals("tel:0571-88000011", shadowOf(food).getNextStartedActivity().getData().toString());

		Activity shop = open(Pro2ShopDetailActivity.class, detail(Pro2ShopDetailActivity.class, 1));
		ListView shopRows = shop.findViewById(R.id.xlistview);
		// The shop detail lists its comments, and the sixth is the newest.
		assertTrue(waitFor(() -> all(shopRows).contains("第6条评价：质量不错")));
		// An id of 0 makes clickRow tap the count text itself, which opens the full comment list.
		clickRow(shopRows, "6人评价", 0);
		Activity all = next(shop);
		assertEquals(CommentActivity.class, all.getClass());
		ListView lv = all.findViewById(R.id.xlistview);
		// Seven entries are five comments with header and footer. Load more brings the sixth, the
		// oldest, to index 5.
		assertTrue(waitFor(() -> lv.getCount() == 7));
		all.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(waitFor(() -> lv.getCount() == 8 && row(lv, 5).contains("第1条评价")));
		// the newest comment carries two photos; the second opens the image pager there
		android.widget.GridView photos = lv.getAdapter().getView(1, null, lv).findViewById(R.id.gridview);
		// The photo cell's click handler may sit on a child view, so clickable looks for the first
		// view with a listener.
		clickable(photos.getAdapter().getView(1, null, photos)).performClick();
		Activity pager = next(all);
		assertEquals(ScrollImgActivity.class, pager.getClass());
		assertTrue(texts(pager).contains("2/2"));
	}

	@Test
	public void commentOnceTheDetailHasLoadedWithAPhotoKeptAcrossARecreatedScreen() throws Exception {
		Screens.signIn("401", "13800000401", "cat-token-401");
		Intent form = null;
		for (Object[] k : new Object[][] { { Pro2FoodDetailActivity.class, 11, "老杭州火锅" }, { Pro2ServiceDetailActivity.class, 62, "家电维修" } }) {
			// The controller stops after create, so the detail has not arrived when the comment
			// button is first tapped.
			@SuppressWarnings("unchecked")
			ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) k[0], detail((Class<?>) k[0], (Integer) k[1])).create();
			// tapped before the detail has come, the comment button does nothing
			c.get().findViewById(R.id.Btn_comment).performClick();
			assertNull(shadowOf(c.get()).getNextStartedActivity());
			// Finishing the lifecycle lets the detail load. After that, the button opens the form
			// with the title as KEY_PRO_TI.
			Activity d = c.start().postCreate(null).resume().visible().get();
			see(d, (String) k[2]);
			d.findViewById(R.id.Btn_comment).performClick();
			// form keeps the last detail's intent, the service one, for the comment form below.
			form = shadowOf(d).getNextStartedActivity();
			assertEquals(k[2], form.getStringExtra("KEY_PRO_TI"));
		}
		// the camera's photo is read back even when the form was recreated while the camera was in front
		Robolectric.setupContentProvider(PostsTest.MediaScanner.class, android.provider.MediaStore.AUTHORITY);
		ActivityController<PubCommentActivity> pc = Robolectric.buildActivity(PubCommentActivity.class, form).setup();
		pc.get().findViewById(R.id.Btn_camera).performClick();
		// Item 1 of the photo source dialog starts the camera for a result, with EXTRA_OUTPUT
		// naming the file to write.
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(pc.get()).getNextStartedActivityForResult().intent;
		android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		// The test plays the camera by writing a 40 by 30 JPEG to that file.
		try (java.io.FileOutputStream f = new java.io.FileOutputStream(out.getPath())) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, f);
		}
		// recreate replaces the screen, so the result reaches a new instance that must still know
		// the output file.
		PubCommentActivity again = pc.recreate().get();
		shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
		android.widget.GridView photos = again.findViewById(R.id.gridview);
		// One photo in the grid shows that the file was found after the recreation.
		assertTrue(waitFor(() -> photos.getAdapter().getCount() == 1));
	}

	@Test
	public void favouriteFromTheDetailThenListOpenAndDeleteInTheTab() throws Exception {
		Activity guest = open(Pro2ServiceDetailActivity.class, detail(Pro2ServiceDetailActivity.class, 62));
		guest.findViewById(R.id.Nav_Btn_right_2).performClick();
		// A guest who taps favourite is sent to the login screen.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		// with no favourites the tab shows its placeholder, and tapping it opens nothing
		Screens.signIn("400", "13800000400", "cat-token-400");
		Activity none = open(Host.class, null);
		ListView empty = none.findViewById(R.id.xlistview);
		see(none, "暂无数据");
		// Position 1 is the placeholder row, and tapping it starts nothing.
		empty.performItemClick(null, 1, 0);
		assertEquals(null, shadowOf(none).getNextStartedActivity());
		Screens.signIn("401", "13800000401", "cat-token-401");
		Activity a = open(Pro2ServiceDetailActivity.class, detail(Pro2ServiceDetailActivity.class, 62));
		see(a, "家电维修");
		android.widget.ImageView fav = a.findViewById(R.id.Nav_Btn_right_2);
		// The icon's resource id shows the state: uncollect before adding and collect after.
		assertEquals(R.drawable.uncollect, shadowOf(fav.getDrawable()).getCreatedFromResId());
		fav.performClick();
		assertTrue(waitFor(() -> "收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		assertEquals(R.drawable.collect, shadowOf(fav.getDrawable()).getCreatedFromResId());
		fav.performClick();
		assertTrue(waitFor(() -> "您已收藏过该信息".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		// Seven favourites for user 401 after one add and one refused repeat, so the repeat stored
		// nothing.
		assertEquals(7, favourites("401"));

		Activity h = open(Host.class, null);
		ListView lv = h.findViewById(R.id.xlistview);
		// Seven entries are five rows with header and footer, newest first.
		assertTrue(waitFor(() -> lv.getCount() == 7 && row(lv, 0).contains("家电维修")));
		lv.performItemClick(null, 1, 0);
		Intent d = shadowOf(h).getNextStartedActivity();
		assertEquals(Pro2ServiceDetailActivity.class.getName(), d.getComponent().getClassName());
		assertEquals(62, d.getIntExtra("KEY_PRO_ID", 0));
		// Edit mode shows the selection controls. Deleting with nothing selected is refused after
		// the confirm.
		click(h, "编辑");
		h.findViewById(R.id.Btn_del).performClick();
		click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertEquals("请选择要删除的信息！", ShadowToast.getTextOfLatestToast());
		lv.performItemClick(null, 2, 1);
		// After one row is picked, select all marks every loaded row. The delete removes the five
		// shown and leaves 2 of the 7.
		h.findViewById(R.id.Btn_all_sel).performClick();
		h.findViewById(R.id.Btn_del).performClick();
		click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertTrue(waitFor(() -> "已删除5条".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		assertEquals(2, favourites("401"));
	}

	@Test
	public void shareAProductToWeChatWeiboAndQZone() throws Exception {
		Activity a = open(Pro2ShopDetailActivity.class, detail(Pro2ShopDetailActivity.class, 1));
		see(a, "羊毛大衣");
		// Targets 0 and 1 send a WeChat web page to a chat and to the timeline. Targets 2 and 3
		// are checked after the loop, through the recorded QZone share and the Weibo flow.
		for (int target = 0; target < 4; target++) {
			a.findViewById(R.id.Nav_Btn_right_1).performClick();
			android.widget.GridView sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.GridView_data);
			// The size of sent before the tap lets the wait see a new request and read it as the
			// last one.
			int shared = com.tencent.mm.sdk.openapi.WXAPIFactory.sent.size();
			sheet.performItemClick(null, target, target);
			if (target < 2) {
				assertTrue(waitFor(() -> com.tencent.mm.sdk.openapi.WXAPIFactory.sent.size() > shared));
				com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req req = (com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req)
						com.tencent.mm.sdk.openapi.WXAPIFactory.sent.get(com.tencent.mm.sdk.openapi.WXAPIFactory.sent.size() - 1);
				assertEquals(target == 0 ? com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req.WXSceneSession
						: com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req.WXSceneTimeline, req.scene);
				assertEquals("羊毛大衣", req.message.title);
				assertEquals("http://site.example/pro/1", ((com.tencent.mm.sdk.modelmsg.WXWebpageObject) req.message.mediaObject).webpageUrl);
			}
		}
		// Weibo: the authorisation comes back, then the editable post goes to the Weibo app
		// (a QZone share was recorded meanwhile)
		android.os.Bundle auth = new android.os.Bundle();
		auth.putString("uid", "w1");
		auth.putString("access_token", "t1");
		auth.putString("expires_in", "3600");
		android.os.Bundle qzone = com.tencent.tauth.Tencent.shares.get(com.tencent.tauth.Tencent.shares.size() - 1);
		assertEquals("qzone", qzone.getString("target"));
		assertEquals("羊毛大衣", qzone.getString("title"));
		// Completing the recorded Weibo authorisation with a uid, a token and an expiry opens the
		// post dialog.
		com.sina.weibo.sdk.auth.WeiboAuth.last.listener.onComplete(auth);
		View post = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(texts(post).contains("分享到新浪微博"));
		post.findViewById(R.id.Btn_share).performClick();
		// With no app answering the Weibo send intent, sharing is refused with an install toast.
		assertEquals("请先安装新浪微博客户端", ShadowToast.getTextOfLatestToast());
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.sina.weibo");
		android.content.pm.ResolveInfo weibo = new android.content.pm.ResolveInfo();
		weibo.activityInfo = new android.content.pm.ActivityInfo();
		weibo.activityInfo.packageName = "com.sina.weibo";
		weibo.activityInfo.name = "com.sina.weibo.Share";
		// Once a com.sina.weibo activity resolves ACTION_SEND for text/plain, the share starts it.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(send, weibo);
		post.findViewById(R.id.Btn_share).performClick();
		// The send is started from the application context, so it is read from app().
		Intent sent = shadowOf(app()).getNextStartedActivity();
		// The post text joins the title, the description and the product link.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("羊毛大衣 冬季新款羊毛大衣 链接：http://site.example/pro/1"));
	}

	@Test
	public void aWebAdOpensItsPage() throws Exception {
		Activity main = open(MainActivity.class, null);
		// the list builds the roll anew on each refresh: the ads have come when the roll on screen shows their pages
		assertTrue(waitFor(() -> {
			// Each poll looks up the roll again, since a refresh may have replaced the one seen
			// before. A missing roll or pager just fails that poll.
			ImgRollView roll = Screens.find(main.getWindow().getDecorView(), ImgRollView.class, 0);
			android.support.v4.view.ViewPager pages = roll == null ? null : Screens.find(roll, android.support.v4.view.ViewPager.class, 0);
			return pages != null && pages.getAdapter() != null && pages.getAdapter().getCount() == 2;
		}));
		// The second ad, index 1, is a web ad and opens MainWebDetailActivity.
		Screens.find(main.getWindow().getDecorView(), ImgRollView.class, 0).getOnItemClickLisener().onItemClick(1);
		Activity web = next(main);
		assertEquals(MainWebDetailActivity.class, web.getClass());
		ViewGroup con = web.findViewById(R.id.webview_con);
		// The page's WebView is the first child of webview_con.
		String url = shadowOf((android.webkit.WebView) con.getChildAt(0)).getLastLoadedUrl();
		assertEquals("http://server.example/page/ad2.html", url);
		assertTrue(Screens.get(url).contains("夏季家电节"));
	}

	/**
	 * Hosts FavFragment alone in the content view, so the favourites tab is tested without
	 * MainActivity.
	 */
	public static class Host extends android.support.v4.app.FragmentActivity {
		@Override
		protected void onCreate(android.os.Bundle state) {
			super.onCreate(state);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.ellaza.zzzj.app.view.FavFragment()).commit();
		}
	}

	/**
	 * Depth first: returns v itself if it has a click listener, otherwise the first such
	 * descendant in child order, otherwise null.
	 */
	static View clickable(View v) {
		if (v.hasOnClickListeners()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = clickable(((ViewGroup) v).getChildAt(i));
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}

	/** Presses the keyboard's action key in a field of a screen that has the input focus, as a person typing there does. */
	static void pressAction(Activity a, TextView field, int action) {
		((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(a.getWindow().getDecorView().getViewRootImpl()))
				.callWindowFocusChanged(true);
		// The window is marked focused first, so the field takes focus as it would in a window in
		// front. Afterwards the main looper is idled, so whatever the action posted has run before
		// the caller checks.
		field.requestFocus();
		field.onEditorAction(action);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static int favourites(String uid) throws Exception {
		int n = 0;
		// Counts the rows of the server's favourites table whose uid matches. A row without a uid
		// would throw.
		for (JsonElement e : Screens.table("favourites")) {
			n += e.getAsJsonObject().get("uid").getAsString().equals(uid) ? 1 : 0;
		}
		return n;
	}

	static Intent detail(Class<?> screen, int id) {
		// Every detail screen takes the product id as KEY_PRO_ID.
		return new Intent(app(), screen).putExtra("KEY_PRO_ID", id).putExtra("KEY_NAV_TITLE", "详情");
	}

	static Intent list(Class<?> screen, int cate, int index, String title) {
		Intent i = new Intent(app(), screen).putExtra("KEY_CATE_ID", cate).putExtra("KEY_NAV_TITLE", title).putExtra("KEY_TYPE", 1);
		// KEY_INDEX is added only when nonzero, so index 0 leaves the screen on its default. For
		// example, list(Pro2RecruitListActivity.class, 167, 1, ...) opens the job seekers.
		return index == 0 ? i : i.putExtra("KEY_INDEX", index);
	}

	/** The texts of a list's data row (the list counts its header and footer too). */
	static String row(ListView lv, int i) {
		return texts(lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv));
	}

	/** The texts of all data rows of a list, built by its adapter (rows below the screen included). */
	static String all(ListView lv) {
		StringBuilder sb = new StringBuilder();
		// Header and footer are left out of the count, and each row ends with " | ", so the result
		// ends with one too.
		for (int i = 0; i < lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) {
			sb.append(row(lv, i)).append(" | ");
		}
		return sb.toString();
	}

	/** Clicks the view by id (0: the text itself) in the first data row that shows the text. */
	static void clickRow(ListView lv, String text, int id) {
		for (int i = 0; i < lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) {
			View r = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
			if (texts(r).contains(text)) {
				if (id == 0) {
					click(r, text);
				} else {
					r.findViewById(id).performClick();
				}
				return;
			}
		}
		// When no row shows the text, the test fails with the text as its message.
		throw new AssertionError(text);
	}

	static void see(Activity a, String text) {
		// The text is also the failure message.
		assertTrue(text, waitFor(() -> texts(a).contains(text)));
	}

	static void click(Activity a, String text) {
		click(a.getWindow().getDecorView(), text);
	}

	/** Clicks the visible view showing the text, or its nearest clickable parent. */
	static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		// Climbs to the nearest clickable ancestor. At the top, where the parent is no longer a
		// View, it clicks the view it reached.
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static View find(View v, String text) {
		// An invisible or gone view hides its whole subtree from the search.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Matches the whole text exactly, and the first match depth first wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
