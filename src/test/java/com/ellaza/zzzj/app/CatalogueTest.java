package com.ellaza.zzzj.app;

import static com.ellaza.zzzj.app.Screens.app;
import static com.ellaza.zzzj.app.Screens.next;
import static com.ellaza.zzzj.app.Screens.open;
import static com.ellaza.zzzj.app.Screens.texts;
import static com.ellaza.zzzj.app.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.zzzj.app.activity.*;
import com.ellaza.zzzj.app.service.CityLocationScrvice;
import com.ellaza.zzzj.server.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The catalogue: category lists, sub-categories, search, details with comments, favourites, share, ad pages. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	@After
	public void tearDown() {
		ImageLoader.getInstance().destroy();
	}

	@Test
	public void shopListPagesFiltersSortsAndShowsDistance() throws Exception {
		app().startService(new Intent(app(), CityLocationScrvice.class).putExtra("startmode", 1));
		Screens.runStartedServices();
		assertTrue(waitFor(() -> MyApp.mLocationBean.getLatitude() > 30));
		Activity a = open(Pro2ShopListActivity.class, list(Pro2ShopListActivity.class, 12, 0, "购物"));
		see(a, "羊毛大衣");
		// the first seller stands at the location fix; five rows a page, the sixth comes with "load more"
		assertTrue(texts(a).contains("0m"));
		click(a, "0m");
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopLocationActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("120.168425,30.280114", map.getStringExtra("KEY_LOCATION"));
		assertFalse(texts(a).contains("充电宝"));
		a.findViewById(R.id.xlistview_footer_content).performClick();
		ListView lv = a.findViewById(R.id.xlistview);
		assertTrue(waitFor(() -> lv.getCount() == 8 && row(lv, 5).contains("充电宝")));
		a.findViewById(R.id.Btn_cate).performClick();
		ListView cates = a.findViewById(R.id.ListView_cate);
		assertTrue(waitFor(() -> cates.getAdapter().getCount() == 3));
		assertTrue(texts(cates).startsWith("全部(6) | 服装(3) | 数码(3)"));
		cates.performItemClick(null, 2, 2);
		assertTrue(waitFor(() -> lv.getCount() == 5 && row(lv, 0).contains("蓝牙耳机")));
		a.findViewById(R.id.Btn_sort).performClick();
		ListView sorts = a.findViewById(R.id.ListView_sort);
		sorts.performItemClick(null, 3, 3);
		assertTrue(waitFor(() -> row(lv, 0).contains("充电宝") && row(lv, 2).contains("蓝牙耳机")));
		assertTrue(texts(a).contains("最新发布"));
	}

	@Test
	public void everyKindOfListOpensItsDetailAndCallsTheSeller() throws Exception {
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
			lv.performItemClick(null, 1, 0);
			Intent detail = shadowOf(a).getNextStartedActivity();
			assertEquals(((Class<?>) k[4]).getName(), detail.getComponent().getClassName());
			assertEquals(row("products", "ti", (String) k[3]).getAsJsonObject().get("id").getAsInt(), detail.getIntExtra("KEY_PRO_ID", 0));
			if (k[0] == Pro2FoodListActivity.class) {
				a.findViewById(R.id.Btn_item_call).performClick();
				assertTrue(texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("0571-88000011"));
				click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拨打");
				assertEquals("tel:0571-88000011", shadowOf(a).getNextStartedActivity().getData().toString());
			}
		}
	}

	@Test
	public void listErrorsShowTheServersMessage() {
		Activity a = open(Pro2ShopListActivity.class, list(Pro2ShopListActivity.class, 999, 0, "购物"));
		assertTrue(waitFor(() -> "该分类不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
	}

	static Intent list(Class<?> screen, int cate, int index, String title) {
		Intent i = new Intent(app(), screen).putExtra("KEY_CATE_ID", cate).putExtra("KEY_NAV_TITLE", title).putExtra("KEY_TYPE", 1);
		return index == 0 ? i : i.putExtra("KEY_INDEX", index);
	}

	/** The texts of a list's data row (the list counts its header and footer too). */
	static String row(ListView lv, int i) {
		return texts(lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv));
	}

	static void see(Activity a, String text) {
		assertTrue(text, waitFor(() -> texts(a).contains(text)));
	}

	static void click(Activity a, String text) {
		click(a.getWindow().getDecorView(), text);
	}

	/** Clicks the visible view showing the text, or its nearest clickable parent. */
	static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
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

	/** The stand-in server's state, read across Robolectric's class loader (the server runs outside the sandbox). */
	static JsonObject db() throws Exception {
		Object db = ClassLoader.getSystemClassLoader().loadClass(StubServer.class.getName()).getField("db").get(null);
		return JsonParser.parseString(String.valueOf(db)).getAsJsonObject();
	}

	static JsonElement row(String table, String key, String value) throws Exception {
		for (JsonElement e : db().getAsJsonArray(table)) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e;
			}
		}
		return null;
	}
}
