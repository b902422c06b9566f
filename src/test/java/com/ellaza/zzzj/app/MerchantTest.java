/*
 * Robolectric tests of the merchant screens against the stub server, each run as shop owner 1
 * unless a test signs in someone else. setUp puts every server table except users back to its
 * seed, so each test starts from the same shops, orders, products and withdrawals. Tests chain
 * screens: a click starts an activity, and started or Screens.next opens it. They then check both
 * the rendered text and server rows read through row, table and owned. query, fromShop, confirm,
 * filter, more and product wrap the steps that repeat across tests.
 */
package com.ellaza.zzzj.app;

import static com.ellaza.zzzj.app.Screens.find;
import static com.ellaza.zzzj.app.Screens.open;
import static com.ellaza.zzzj.app.Screens.row;
import static com.ellaza.zzzj.app.Screens.rows;
import static com.ellaza.zzzj.app.Screens.table;
import static com.ellaza.zzzj.app.Screens.text;
import static com.ellaza.zzzj.app.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ellaza.zzzj.app.activity.MainActivity;
import com.ellaza.zzzj.app.myshop.activity.ActivateCodeActivity;
import com.ellaza.zzzj.app.myshop.activity.CommodityType2Activity;
import com.ellaza.zzzj.app.myshop.activity.CommodityTypeActivity;
import com.ellaza.zzzj.app.myshop.activity.ConsuStateActivity;
import com.ellaza.zzzj.app.myshop.activity.DepositManagementActivity;
import com.ellaza.zzzj.app.myshop.activity.IndentDetailActivity;
import com.ellaza.zzzj.app.myshop.activity.InvokeShopActivity;
import com.ellaza.zzzj.app.myshop.activity.MyPubDetailActivity;
import com.ellaza.zzzj.app.myshop.activity.MyShopActivity;
import com.ellaza.zzzj.app.myshop.activity.ShopInfoActivity;
import com.ellaza.zzzj.app.myshop.widget.MyRadioGroup;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The merchant back office: shop entry, redeeming codes, orders, products, withdrawals and the shop profile. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {

	@Before
	public void setUp() throws Exception {
		// The server's state lives outside the sandbox: put its seed back through its own classes, all but the users
		// (the merchant's products are among the catalogue's).
		Class<?> server = Class.forName("com.ellaza.zzzj.server.StubServer", false, ClassLoader.getSystemClassLoader());
		Object db = server.getField("db").get(null);
		Object seed = server.getMethod("seed").invoke(null);
		// JsonElement has to come from db's own loader. The sandbox's JsonElement is a different
		// class, and getMethod would find no matching add.
		Class<?> element = db.getClass().getClassLoader().loadClass("com.google.gson.JsonElement");
		// The seed's keys are read by parsing its text in the sandbox, but the values passed to
		// add are taken from seed itself, so they stay the server's own objects.
		for (String k : JsonParser.parseString(seed.toString()).getAsJsonObject().keySet()) {
			if (!k.equals("users")) {
				// Gson's JsonObject.add replaces any member with the same key, so each table is
				// swapped for its seed version.
				db.getClass().getMethod("add", String.class, element).invoke(db, k, seed.getClass().getMethod("get", String.class).invoke(seed, k));
			}
		}
		// Every test starts signed in as owner 1 with that owner's token.
		Screens.signIn("1", "13800000001", "shop-token-1");
	}

	@After
	public void tearDown() {
		ImageLoader.getInstance().destroy();
	}

	@Test
	public void meTabOpensTheDashboardWithCounts() throws Exception {
		// KEY_TOGGLE_TO 3 opens the main screen on the tab that holds the shop entry.
		Intent intent = new Intent(Screens.app(), MainActivity.class).putExtra(MainActivity.KEY_TOGGLE_TO, 3);
		MainActivity main = open(MainActivity.class, intent);
		main.findViewById(R.id.View_myshop).performClick();
		Activity shop = started(main);
		assertEquals("示例小店", shop.getIntent().getStringExtra("NAMEKEY"));
		// The three counts come from one load, so once the first appears the other two are
		// asserted without waiting.
		assertTrue(waitFor(() -> text(shop, R.id.drop_shiptxt).equals("3")));
		assertEquals("2", text(shop, R.id.consumptiontxt));
		assertEquals("1", text(shop, R.id.cvertxt));
		shop.findViewById(R.id.View_convert).performClick();
		// The exchange row opens the code screen with ACTIVATEKEY 3, while query's group-buy row
		// uses type 1.
		assertEquals(3, shadowOf(shop).getNextStartedActivity().getIntExtra("ACTIVATEKEY", 0));
	}

	@Test
	public void activationCodeActivatesTheShop() throws Exception {
		// Owner 901's shop starts out not activated (state 0).
		Screens.signIn("901", "13800000901", "shop-token-901");
		InvokeShopActivity a = open(InvokeShopActivity.class, null);
		((EditText) a.findViewById(R.id.invokeshop_edit)).setText("ACT901");
		a.findViewById(R.id.btn).performClick();
		assertTrue(waitFor(a::isFinishing));
		// The package is stripped from the short class name so that only the simple class name is
		// compared.
		assertEquals("MyShopActivity", shadowOf(a).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals(1, shop("901").get("state").getAsInt());
		a.findViewById(R.id.shopweb).performClick();
		Activity web = Screens.next(a);
		assertEquals("http://www.shop-portal.example", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// A volume key is not a reason to leave, so the web screen must stay open.
		web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(web.isFinishing());
	}

	@Test
	public void redeemTickedVoucherCodesTwiceAndAnExchangeCode() throws Exception {
		// Type 1 goes through the group-buy row; the detail screen shows order T0001 with three
		// codes.
		Activity detail = query(1, "C1002");
		assertEquals("T0001", text(detail, R.id.indentCode));
		ListView codes = detail.findViewById(R.id.detail_listview);
		assertEquals(3, codes.getAdapter().getCount());
		// C1001 drawn in the activated C1003's view, ticked and drawn again; then that view drawn as C1003 and tapped
		View reused = codes.getAdapter().getView(0, codes.getAdapter().getView(2, null, codes), codes);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.activate_img).getVisibility());
		reused.performClick();
		assertTrue(Screens.texts(codes.getAdapter().getView(0, reused, codes)).contains("未激活"));
		codes.getAdapter().getView(2, reused, codes).performClick();
		// confirm taps the button, accepts the alert and waits for the success toast. It runs
		// twice, once for each batch of ticked codes.
		confirm(detail.findViewById(R.id.activate_btn), "激活成功 ！");
		codes.getAdapter().getView(1, null, codes).performClick();
		confirm(detail.findViewById(R.id.activate_btn), "激活成功 ！");
		// After both batches every code in order 1 has cStatus 1 and the order's status is 7.
		JsonObject order = row("shopOrders", "oid", 1);
		for (JsonElement c : order.getAsJsonArray("ccodes")) {
			assertEquals("1", c.getAsJsonObject().get("cStatus").getAsString());
		}
		assertEquals("7", order.get("status").getAsString());
		detail.findViewById(R.id.active_detail).performClick();
		Activity indent = Screens.next(detail);
		assertTrue(waitFor(() -> text(indent, R.id.constate).equals("已消费")));

		Activity exchange = query(3, "X3001");
		ListView one = exchange.findViewById(R.id.detail_listview);
		one.getAdapter().getView(0, null, one).performClick();
		confirm(exchange.findViewById(R.id.activate_btn), "激活成功 ！");
		// Redeeming an exchange code moves its order, 8, to status 5.
		assertEquals("5", row("shopOrders", "oid", 8).get("status").getAsString());
		exchange.findViewById(R.id.active_detail).performClick();
		Activity taken = Screens.next(exchange);
		assertTrue(waitFor(() -> text(taken, R.id.constate).equals("已领取")));
		assertEquals(View.VISIBLE, taken.findViewById(R.id.exchange_layout).getVisibility());
		assertEquals("X3001", text(taken, R.id.excode));
		// The detail screen shows the server's checkTime verbatim.
		assertEquals(row("shopOrders", "oid", 8).get("checkTime").getAsString(), text(taken, R.id.checkTime));
	}

	@Test
	public void ordersListPageFilterWithItsNextPageAndShipWithARemark() throws Exception {
		Activity a = fromShop(R.id.View_OrderMgt);
		ListView list = a.findViewById(R.id.xlistview);
		// A page holds five orders, and rows counts only order rows.
		assertTrue(waitFor(() -> rows(list) == 5));
		// With a stale token the next-page request fails with the connection-failed toast. After
		// signing back in, the footer loads page 2 and the list reaches 10.
		Screens.signIn("1", "13800000001", "stale-token");
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(waitFor(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast())));
		Screens.signIn("1", "13800000001", "shop-token-1");
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(waitFor(() -> rows(list) == 10));
		// The unpaid filter leaves one order.
		a.findViewById(R.id.noPay).performClick();
		assertTrue(waitFor(() -> rows(list) == 1));
		a.findViewById(R.id.screen).performClick();
		ViewGroup form = a.findViewById(R.id.screen_layout);
		// The orders' filter form has three children, against two in the products' form that
		// filter checks.
		assertTrue(waitFor(() -> form.getChildCount() == 3));
		// Code T880 matches six orders: five on the first page and the sixth on the next, after
		// which the footer is hidden.
		find(form, EditText.class, 0).setText("T880");
		a.findViewById(R.id.screenItem_btn).performClick();
		assertTrue(waitFor(() -> rows(list) == 5));
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(waitFor(() -> rows(list) == 6 && !more(list)));
		a.findViewById(R.id.screen).performClick();
		// Reopening the form clears the code field.
		assertTrue(waitFor(() -> find(form, EditText.class, 0).getText().length() == 0));
		find(form, EditText.class, 0).setText("T0003");
		// Checking 0, 1 and then 0 leaves the first status chosen, so the form must honour the
		// last pick.
		for (int status : new int[] { 0, 1, 0 }) {
			((RadioButton) find(form, MyRadioGroup.class, 0).getChildAt(status)).setChecked(true);
		}
		a.findViewById(R.id.screenItem_btn).performClick();
		// Adapter position 1 is the first order, because the list's header takes position 0.
		assertTrue(waitFor(() -> rows(list) == 1 && Screens.texts(list.getAdapter().getView(1, null, list)).contains("T0003")));
		list.performItemClick(null, 1, 0);
		IndentDetailActivity detail = (IndentDetailActivity) Screens.next(a);
		waitFor(() -> text(detail, R.id.constate).equals("待发货"));
		assertEquals("李四", text(detail, R.id.indent_persion));
		detail.findViewById(R.id.indent).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_dialog_edit)).setText("顺丰 SF123");
		dialog.findViewById(R.id.submit).performClick();
		assertTrue(waitFor(() -> "发货成功 ！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("3", row("shopOrders", "oid", 3).get("status").getAsString());
		assertEquals("顺丰 SF123", row("shopOrders", "oid", 3).get("oDesc").getAsString());

		IndentDetailActivity paid = open(IndentDetailActivity.class,
				new Intent(Screens.app(), IndentDetailActivity.class).putExtra("IDKEY", 15).putExtra("TYPEKEY", 2));
		assertTrue(waitFor(() -> text(paid, R.id.pay_type).equals("微信支付")));

		// The Integer cast boxes the extra as an int extra.
		Intent toShip = new Intent(Screens.app(), ConsuStateActivity.class).putExtra("ConsuState", (Integer) 2);
		ActivityController<ConsuStateActivity> pending = Robolectric.buildActivity(ConsuStateActivity.class, toShip).setup();
		ListView left = pending.get().findViewById(R.id.xlistview);
		assertTrue(waitFor(() -> rows(left) == 2));
		// all 11 of the shop's goods orders waiting to ship, over three pages; back on the screen, page 1 again
		for (Object o : (Iterable<?>) Class.forName("com.ellaza.zzzj.server.StubServer", false, ClassLoader.getSystemClassLoader())
				.getMethod("table", String.class).invoke(null, "shopOrders")) {
			// Every server order is set to status "1" through reflection, because these are
			// server-loader Gson objects.
			o.getClass().getMethod("addProperty", String.class, String.class).invoke(o, "status", "1");
		}
		// Restarting makes the screen reload from page 1. The eleven waiting orders then load in
		// pages of 5, 10 and 11.
		pending.pause().stop().restart().resume();
		assertTrue(waitFor(() -> rows(left) == 5));
		for (int n : new int[] { 10, 11 }) {
			left.findViewById(R.id.xlistview_footer_content).performClick();
			assertTrue(waitFor(() -> rows(left) == n));
		}
		assertFalse(more(left));
		// A second restart resets the list to page 1 instead of keeping the three pages it had.
		pending.pause().stop().restart().resume();
		assertTrue(waitFor(() -> rows(left) == 5));
	}

	@Test
	public void productsOpenFilterOverPagesSortAndDeleteOrTakeOffSaleFromPage2() throws Exception {
		Activity a = fromShop(R.id.View_CodMgt);
		ListView list = a.findViewById(R.id.xlistview);
		assertTrue(waitFor(() -> rows(list) == 5));
		// Position 2 is the second product, because the header takes position 0.
		list.performItemClick(null, 2, 0);
		Activity detail = Screens.next(a);
		assertTrue(waitFor(() -> Screens.texts(detail).contains("碎花长裙")));
		a.findViewById(R.id.all_item).performClick();
		ListView cates = a.findViewById(R.id.ListView_cate);
		// The first of the two categories, with its first subcategory, matches two products.
		assertTrue(waitFor(() -> cates.getAdapter().getCount() == 2));
		cates.performItemClick(null, 0, 0);
		((ListView) a.findViewById(R.id.ListView_subcate)).performItemClick(null, 0, 0);
		assertTrue(waitFor(() -> rows(list) == 2));
		a.findViewById(R.id.sort).performClick();
		ListView sorts = a.findViewById(R.id.ListView_sort);
		assertTrue(waitFor(() -> sorts.getAdapter().getCount() == 3));
		sorts.performItemClick(null, 2, 0);
		// After the sort, the list's count must equal its adapter's count.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		assertTrue(waitFor(() -> rows(list) == 5 && product(list, 0).contains("老人手机")));
		// Filter 0 lists the products on sale: five on page 1 and eight once the footer has loaded
		// the rest.
		filter(a, 0);
		assertTrue(waitFor(() -> rows(list) == 5));
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(waitFor(() -> rows(list) == 8 && !more(list)));
		// Picking 1, then 0, then 1 ends on off-sale, which matches a single product.
		filter(a, 1, 0, 1);
		assertTrue(waitFor(() -> rows(list) == 1 && product(list, 0).contains("手机壳")));

		a.findViewById(R.id.Nav_txt).performClick();
		a.findViewById(R.id.sort).performClick();
		sorts.performItemClick(null, 0, 0);
		// each from page 2, after which the list starts again from page 1
		Object[][] picks = { { "删除成功", R.id.delete_btn }, { "下架成功", R.id.sold_out } };
		// Each round loads page 2 and ticks positions 6 and 7. With the header at 0 and page 1 at
		// 1–5, these are the first two products of page 2.
		for (Object[] pick : picks) {
			assertTrue(waitFor(() -> rows(list) == 5 && product(list, 0).contains("火锅双人套餐券")));
			list.findViewById(R.id.xlistview_footer_content).performClick();
			assertTrue(waitFor(() -> rows(list) > 5));
			list.performItemClick(null, 6, 0);
			list.performItemClick(null, 7, 0);
			a.findViewById((Integer) pick[1]).performClick();
			assertTrue(waitFor(() -> pick[0].equals(ShadowToast.getTextOfLatestToast())));
		}
		assertTrue(waitFor(() -> rows(list) == 5 && product(list, 0).contains("火锅双人套餐券")));
		// Nine products (eight on sale plus one off) minus the two deleted leaves seven. The pair
		// taken off sale, 71 and 72, now has status 0.
		assertEquals(7, products("1").size());
		assertEquals("0", row("products", "id", "72").get("status").getAsString());
		assertEquals("0", row("products", "id", "71").get("status").getAsString());
	}

	@Test
	public void publishWithCategoryAndTwoPhotosThenEdit() throws Exception {
		MyPubDetailActivity a = open(MyPubDetailActivity.class, null);
		a.findViewById(R.id.pub_type).performClick();
		Intent toType = shadowOf(a).getNextStartedActivity();
		CommodityTypeActivity type = open(CommodityTypeActivity.class, toType);
		ListView parents = type.findViewById(R.id.ListView);
		assertTrue(waitFor(() -> parents.getAdapter().getCount() == 2));
		parents.performItemClick(null, 0, 0);
		Intent toType2 = shadowOf(type).getNextStartedActivity();
		CommodityType2Activity type2 = open(CommodityType2Activity.class, toType2);
		ListView children = type2.findViewById(R.id.ListView);
		assertTrue(waitFor(() -> children.getAdapter().getCount() == 2));
		children.performItemClick(null, 1, 0);
		// Results are passed back by hand, first from the subcategory screen to the category
		// screen and then to the publish screen, because activities opened separately in
		// Robolectric do not deliver results to each other.
		shadowOf(type).receiveResult(toType2, shadowOf(type2).getResultCode(), shadowOf(type2).getResultIntent());
		shadowOf(a).receiveResult(toType, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
		assertEquals("女装", text(a, R.id.shop_type));
		GridView photos = a.findViewById(R.id.pub_detail_grid);
		// Each photo goes through the picture dialog and a faked camera result, and the grid grows
		// by one each time.
		for (int i = 1; i <= 2; i++) {
			a.findViewById(R.id.pub_detail_camara).performClick();
			takePhoto(a);
			int n = i;
			assertTrue(waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == n));
		}
		((EditText) a.findViewById(R.id.pub_text2)).setText("真丝围巾");
		((EditText) a.findViewById(R.id.pub_shop_pri)).setText("88");
		a.findViewById(R.id.pub_btn).performClick();
		assertTrue(waitFor(a::isFinishing));
		JsonObject made = row("products", "ti", "真丝围巾");
		assertEquals("1", made.get("uid").getAsString());
		// Category 1 and sort 12 come from the first parent and its second child.
		assertEquals("1", made.get("category").getAsString());
		assertEquals("12", made.get("sort").getAsString());
		assertEquals(2, made.getAsJsonArray("items").size());

		// KEY_CATE_ID opens product 73 for editing. Only the price changes, and its category 2 and
		// sort 22 are kept.
		MyPubDetailActivity edit = open(MyPubDetailActivity.class,
				new Intent(Screens.app(), MyPubDetailActivity.class).putExtra(MyPubDetailActivity.KEY_CATE_ID, "73"));
		assertTrue(waitFor(() -> text(edit, R.id.shop_type).equals("配件")));
		((EditText) edit.findViewById(R.id.pub_shop_pri)).setText("25");
		edit.findViewById(R.id.pub_btn).performClick();
		assertTrue(waitFor(edit::isFinishing));
		JsonObject changed = row("products", "id", "73");
		assertEquals("25", changed.get("pri").getAsString());
		assertEquals("2", changed.get("category").getAsString());
		assertEquals("22", changed.get("sort").getAsString());
	}

	@Test
	public void withdrawOverHttpsThenSeeTheRecord() throws Exception {
		DepositManagementActivity a = open(DepositManagementActivity.class, null);
		assertTrue(waitFor(() -> text(a, R.id.can_carry).equals("350.00")));
		assertEquals("欢迎您，  王店长", text(a, R.id.welcom));
		a.findViewById(R.id.apply_img).performClick();
		assertTrue(waitFor(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast())));
		// The whole available 350 is withdrawn, so cpri drops to 0.
		assertEquals(0, shop("1").get("cpri").getAsDouble(), 0);
		assertEquals(450, shop("1").get("tpri").getAsDouble(), 0);
		a.findViewById(R.id.withdraw).performClick();
		// The withdrawals list is checked for null first, since the tab may not have created it
		// yet.
		assertTrue(waitFor(() -> a.findViewById(R.id.xlistview) != null && rows(a.findViewById(R.id.xlistview)) == 3));
		ListView records = a.findViewById(R.id.xlistview);
		// Adapter position 1, the first record after the header, shows the 350.00 just requested.
		assertTrue(Screens.texts(records.getAdapter().getView(1, null, records)).contains("350.00"));
	}

	@Test
	public void shopProfileWithANewLogo() throws Exception {
		ShopInfoActivity a = open(ShopInfoActivity.class, null);
		assertTrue(waitFor(() -> text(a, R.id.shop_name).equals("示例小店")));
		assertEquals("S0001", text(a, R.id.shop_code));
		a.findViewById(R.id.shop_logo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera_dialog).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		// The camera result carries an 8×8 bitmap in the "data" extra, in the way a camera returns
		// a thumbnail.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		((EditText) a.findViewById(R.id.shop_name)).setText("示例小店二号");
		((EditText) a.findViewById(R.id.shop_email)).setText("boss@example.com");
		// The dialog shown after the photo is waited out before saving, and the saved logo must be
		// an uploaded path.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(waitFor(() -> !loading.isShowing()));
		a.findViewById(R.id.shop_save).performClick();
		assertTrue(waitFor(a::isFinishing));
		assertEquals("示例小店二号", shop("1").get("title").getAsString());
		assertEquals("boss@example.com", shop("1").get("email").getAsString());
		assertTrue(shop("1").get("logo").getAsString().startsWith("/uploads/"));
	}

	@Test
	public void wrongOrMissingInputIsRefusedWithItsMessage() throws Exception {
		// A shop not yet activated, and a wrong activation code.
		Screens.signIn("901", "13800000901", "shop-token-901");
		MainActivity main = open(MainActivity.class, new Intent(Screens.app(), MainActivity.class).putExtra(MainActivity.KEY_TOGGLE_TO, 3));
		main.findViewById(R.id.View_myshop).performClick();
		assertTrue(waitFor(() -> "您的店铺尚未激活".equals(ShadowToast.getTextOfLatestToast())));
		InvokeShopActivity invoke = open(InvokeShopActivity.class, null);
		((EditText) invoke.findViewById(R.id.invokeshop_edit)).setText("ACT000");
		invoke.findViewById(R.id.btn).performClick();
		assertTrue(waitFor(() -> "对不起，您填写的激活码有误".equals(ShadowToast.getTextOfLatestToast())));
		// The wrong code leaves the shop's state at 0.
		assertEquals(0, shop("901").get("state").getAsInt());

		// Codes: none typed, another shop's code, none ticked.
		Screens.signIn("1", "13800000001", "shop-token-1");
		ActivateCodeActivity code = open(ActivateCodeActivity.class, new Intent(Screens.app(), ActivateCodeActivity.class).putExtra("ACTIVATEKEY", 1));
		code.findViewById(R.id.savebtn).performClick();
		// An empty code is refused at once, before any request.
		assertEquals("请输入消费码", ShadowToast.getTextOfLatestToast());
		((EditText) code.findViewById(R.id.CodeEdit)).setText("C9001");
		code.findViewById(R.id.savebtn).performClick();
		// C9001 is not one of this shop's codes, so the server reports it as missing.
		assertTrue(waitFor(() -> "消费码不存在".equals(ShadowToast.getTextOfLatestToast())));
		Activity detail = query(1, "C2001");
		// Confirming with nothing ticked brings up the select-a-code toast instead.
		confirm(detail.findViewById(R.id.activate_btn), "请选择要激活的码");

		// Shipping: cancelling the remark dialog ships nothing.
		IndentDetailActivity indent = open(IndentDetailActivity.class,
				new Intent(Screens.app(), IndentDetailActivity.class).putExtra("IDKEY", 2).putExtra("TYPEKEY", 2));
		assertTrue(waitFor(() -> text(indent, R.id.indent_code).equals("T0002")));
		indent.findViewById(R.id.indent).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		// Cancelling the remark dialog leaves order 2 at status 1.
		assertEquals("1", row("shopOrders", "oid", 2).get("status").getAsString());

		// A product without a category, then a malformed price.
		MyPubDetailActivity fresh = open(MyPubDetailActivity.class, null);
		((EditText) fresh.findViewById(R.id.pub_text2)).setText("围巾");
		fresh.findViewById(R.id.pub_btn).performClick();
		// A missing category is refused at once, before any request.
		assertEquals("抱歉，请选择商品类别", ShadowToast.getTextOfLatestToast());
		MyPubDetailActivity pub = open(MyPubDetailActivity.class,
				new Intent(Screens.app(), MyPubDetailActivity.class).putExtra(MyPubDetailActivity.KEY_CATE_ID, "71"));
		assertTrue(waitFor(() -> text(pub, R.id.shop_type).equals("男装")));
		((EditText) pub.findViewById(R.id.pub_shop_pri)).setText("9..9");
		pub.findViewById(R.id.pub_btn).performClick();
		assertTrue(waitFor(() -> "发布失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
		// The server rejects the malformed price, so product 71 keeps its price of 99.
		assertEquals("99", row("products", "id", "71").get("pri").getAsString());

		// A malformed email, and a second withdrawal on the same query.
		ShopInfoActivity info = open(ShopInfoActivity.class, null);
		assertTrue(waitFor(() -> text(info, R.id.shop_name).equals("示例小店")));
		((EditText) info.findViewById(R.id.shop_email)).setText("boss.example.com");
		info.findViewById(R.id.shop_save).performClick();
		assertTrue(waitFor(() -> "提交失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
		// The malformed email is refused, and the stored email is unchanged.
		assertEquals("shop@example.com", shop("1").get("email").getAsString());
		DepositManagementActivity cash = open(DepositManagementActivity.class, null);
		assertTrue(waitFor(() -> text(cash, R.id.can_carry).equals("350.00")));
		cash.findViewById(R.id.apply_img).performClick();
		assertTrue(waitFor(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast())));
		cash.findViewById(R.id.apply_img).performClick();
		// A second request on the same loaded figures is refused as stale, so only the one new
		// withdrawal is added.
		assertTrue(waitFor(() -> "数据已过期，请刷新后再申请".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(3, owned("withdrawals", "1").size());
	}

	/** Looks a code up on the redeem screen (from the shop's row) and opens the detail screen it leads to. */
	private static Activity query(int type, String c) throws Exception {
		// Type 1 opens the group-buy code screen; any other value opens the exchange one.
		Activity a = fromShop(type == 1 ? R.id.View_groupbuy : R.id.View_convert);
		((EditText) a.findViewById(R.id.CodeEdit)).setText(c);
		a.findViewById(R.id.savebtn).performClick();
		return started(a);
	}

	/** The screen that a row of the merchant's shop screen opens. */
	private static Activity fromShop(int row) throws Exception {
		MyShopActivity shop = open(MyShopActivity.class, null);
		shop.findViewById(row).performClick();
		return Screens.next(shop);
	}

	private static void confirm(View button, String toast) {
		// Resetting toasts stops an earlier identical toast from satisfying the wait.
		ShadowToast.reset();
		button.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
	}

	private static Activity started(Activity from) throws Exception {
		// The screen may start its next activity only after an asynchronous answer. peek leaves
		// the intent in place for Screens.next to take.
		assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		return Screens.next(from);
	}

	private static void takePhoto(Activity a) {
		// Item 1 of the picture dialog is the one that starts the camera, whose result is then
		// faked.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent camera = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
	}

	/** Picks statuses in turn in the products' filter form, opened afresh (0 on sale, 1 off sale), and applies the last. */
	private static void filter(Activity a, int... picks) {
		a.findViewById(R.id.screen).performClick();
		ViewGroup form = a.findViewById(R.id.screen_layout);
		// The first radio button being unchecked shows that the form was opened afresh.
		assertTrue(waitFor(() -> form.getChildCount() == 2 && !find(form, RadioButton.class, 0).isChecked()));
		for (int status : picks) {
			((RadioButton) find(form, MyRadioGroup.class, 0).getChildAt(status)).setChecked(true);
		}
		a.findViewById(R.id.screenItem_btn).performClick();
	}

	/** Whether the list still offers to load more. */
	private static boolean more(ListView list) {
		// The footer is hidden once there are no more pages.
		return list.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	private static String product(ListView list, int i) {
		// i + 1 skips the list's header row.
		return Screens.texts(list.getAdapter().getView(i + 1, null, list));
	}

	private static List<JsonObject> owned(String name, String owner) throws Exception {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : table(name)) {
			// Products are owned through uid and the other tables through owner; rows without that
			// field are skipped.
			JsonElement by = e.getAsJsonObject().get(name.equals("products") ? "uid" : "owner");
			if (by != null && by.getAsString().equals(owner)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	private static JsonObject shop(String owner) throws Exception {
		// The owner's first shop is returned; get throws if the owner has none.
		return owned("shops", owner).get(0);
	}

	private static List<JsonObject> products(String owner) throws Exception {
		return owned("products", owner);
	}
}
