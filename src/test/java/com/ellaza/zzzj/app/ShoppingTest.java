/*
 * Robolectric scenarios for the app's shopping flow: ordering a product, paying through each
 * method, the order list and detail, the address book and reviews. Tests sign a user in through
 * Screens.signIn or clear MyApp.uid, open screens with explicit intents, follow started activities
 * with next, and check rows in the server's orders, users, addresses and comments tables. Payment
 * SDK screens are built directly and their results fed back with receiveResult, while PayTask's
 * next result is set before paying. Because replies land on the main looper, checks wait through
 * waitFor or the toast helper.
 */
package com.ellaza.zzzj.app;

import static com.ellaza.zzzj.app.Screens.click;
import static com.ellaza.zzzj.app.Screens.get;
import static com.ellaza.zzzj.app.Screens.next;
import static com.ellaza.zzzj.app.Screens.open;
import static com.ellaza.zzzj.app.Screens.row;
import static com.ellaza.zzzj.app.Screens.signIn;
import static com.ellaza.zzzj.app.Screens.submitDialog;
import static com.ellaza.zzzj.app.Screens.texts;
import static com.ellaza.zzzj.app.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.ellaza.zzzj.app.activity.EditAddressActivity;
import com.ellaza.zzzj.app.activity.MyAddressActivity;
import com.ellaza.zzzj.app.activity.MyOrderActivity;
import com.ellaza.zzzj.app.activity.OrderActivity;
import com.ellaza.zzzj.app.activity.Pro2ShopDetailActivity;
import com.ellaza.zzzj.app.activity.Pro2ShopOrderDetailActivity;
import com.ellaza.zzzj.app.activity.PubCommentActivity;
import com.ellaza.zzzj.app.activity.SubmitOrderActivity;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.ellaza.zzzj.app.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Shopping: order a shop product, pay it, my orders and their detail, addresses, reviews. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

	@After
	public void tearDown() {
		// ImageLoader is a process-wide singleton; destroying it after each test keeps its state
		// out of the next one.
		ImageLoader.getInstance().destroy();
	}

	/**
	 * Polls until the newest toast reads exactly the text, for the same 10 s limit as waitFor.
	 */
	private static boolean toast(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The order screen the product detail's buy button opens. */
	private static Activity buy() throws Exception {
		// Product 601's detail is ready once its name appears; buying it asks for a confirmation
		// first.
		Pro2ShopDetailActivity detail = open(Pro2ShopDetailActivity.class, new Intent().putExtra("KEY_PRO_ID", 601));
		assertTrue(waitFor(() -> texts(detail).contains("纯棉T恤")));
		click(detail, R.id.Btn_buy);
		// Confirming the buy dialog starts the order screen, which next opens and returns.
		submitDialog();
		return next(detail);
	}

	@Test
	public void orderAProductWithQuantityAndAnotherAddress() throws Exception {
		signIn("601", "13800006001", "shop-token-601");
		Activity order = buy();
		assertTrue(waitFor(() -> texts(order).contains("张三   13800006001")));
		// The signed-in user's phone is also shown masked in another view.
		assertTrue(texts(order).contains("138****6001"));
		// Starting from 1, add, add, reduce, add gives 3, and 3 × 39.8 = 119.4.
		click(order, R.id.Btn_add);
		click(order, R.id.Btn_add);
		click(order, R.id.Btn_reduce);
		click(order, R.id.Btn_add);
		assertTrue(texts(order).contains("￥119.4"));

		click(order, R.id.address_login);
		// peek keeps the address request in the queue for next, while its intent is saved to route
		// the picked address back.
		Intent pick = shadowOf(order).peekNextStartedActivity();
		MyAddressActivity addresses = (MyAddressActivity) next(order);
		ListView list = addresses.findViewById(R.id.xlistview);
		assertTrue(waitFor(() -> texts(addresses).contains("李四")));
		// The third address row is the one picked; clicking its info area returns it and finishes
		// the address list.
		list.getChildAt(2).findViewById(R.id.Address_info).performClick();
		assertTrue(addresses.isFinishing());
		shadowOf(order).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
		assertTrue(texts(order).contains("李四  13800006011"));

		click(order, R.id.Btn_submit);
		// Submitting waits for the server to create the order; peek leaves the started screen for
		// next.
		assertTrue(waitFor(() -> shadowOf(order).peekNextStartedActivity() != null));
		Activity pay = next(order);
		assertTrue(pay instanceof SubmitOrderActivity);
		assertTrue(texts(pay).contains("x3"));
		// The pay screen carries the new order's id, which is used to find the stored order row.
		int id = pay.getIntent().getIntExtra("KEY_ORDER_ID", 0);
		JsonObject o = row("orders", "id", String.valueOf(id));
		assertEquals("601", o.get("uid").getAsString());
		assertEquals(3, o.get("num").getAsInt());
		// The stored total must match the screen's 119.4 for 3 items, and the address must be the
		// picked one.
		assertEquals(119.4f, o.get("money").getAsFloat(), 0.001);
		assertEquals("北京市海淀区二号院2-202", o.get("adress").getAsString());
	}

	@Test
	public void guestBuysWithTheSmsCode() throws Exception {
		// A cleared uid makes the order screen ask a guest for a phone and SMS code.
		MyApp.uid = null;
		Activity order = buy();
		EditText phone = order.findViewById(R.id.EditText_phone);
		// A 10-digit number is refused by format before any code is sent.
		phone.setText("2380000609");
		click(order, R.id.Btn_acode);
		assertEquals("抱歉，手机号格式不正确！", ShadowToast.getTextOfLatestToast());
		phone.setText("13800006099");
		click(order, R.id.Btn_acode);
		assertTrue(toast("验证码已发送"));
		// The sent code is read from the server's outbox for that phone.
		String code = get("http://server.example/outbox?un=13800006099");
		((EditText) order.findViewById(R.id.Et_rec)).setText("游客");
		((EditText) order.findViewById(R.id.Et_phone)).setText("13800006099");
		((EditText) order.findViewById(R.id.Et_addr)).setText("武汉市江汉区六号");
		((EditText) order.findViewById(R.id.EditText_acode)).setText(code.equals("123456") ? "654321" : "123456");
		// The code typed just above is chosen to differ from the real one: 654321 if the real code
		// is 123456, else 123456.
		click(order, R.id.Btn_submit);
		assertEquals("抱歉，验证码不正确！", ShadowToast.getTextOfLatestToast());

		((EditText) order.findViewById(R.id.EditText_acode)).setText(code);
		// With the right code, the server registers the guest, stores the uid on the device and
		// creates the order.
		click(order, R.id.Btn_submit);
		assertTrue(waitFor(() -> shadowOf(order).peekNextStartedActivity() != null));
		String uid = row("users", "un", "13800006099").get("uid").getAsString();
		assertEquals(uid, SharedPreferencesUtil.read(order, "UID"));
		JsonObject o = row("orders", "id", String.valueOf(next(order).getIntent().getIntExtra("KEY_ORDER_ID", 0)));
		assertEquals(uid, o.get("uid").getAsString());
		assertEquals("游客", o.get("name").getAsString());
	}

	/**
	 * Builds the pay screen's intent with a fixed item count of 2; action 2 lets the user choose a
	 * method, while action 3 is paid offline, as the tests show.
	 */
	private static Intent payIntent(int orderId, float zpri, int action) {
		return new Intent(Screens.app(), SubmitOrderActivity.class).putExtra("KEY_ORDER_ID", orderId).putExtra("KEY_ZPRI", zpri)
				.putExtra("KEY_NUM", 2).putExtra("KEY_NAME", "纯棉T恤").putExtra("KEY_PAY_ACTION", action);
	}

	@Test
	public void paymentsThatTheStandInsLeaveUnpaid() throws Exception {
		signIn("602", "13800006002", "shop-token-602");
		// The controller is kept so the test can later stop and restart the screen around the
		// WeChat step.
		ActivityController<SubmitOrderActivity> c = Robolectric.buildActivity(SubmitOrderActivity.class, payIntent(601, 79.6f, 2)).setup();
		SubmitOrderActivity pay = c.get();
		click(pay, R.id.Btn_zfb);
		// With no result set on PayTask, Alipay reports a cancel, and the order info sent to it
		// must carry the order's trade number.
		click(pay, R.id.Btn_submit);
		assertTrue(toast("用户取消了支付"));
		assertTrue(PayTask.lastOrderInfo.contains("out_trade_no=\"D2024050601\""));
		// After the cancel, the progress dialog must be dismissed.
		assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));

		click(pay, R.id.Btn_yl);
		click(pay, R.id.Btn_submit);
		assertTrue(waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null));
		Intent union = shadowOf(pay).getNextStartedActivity();
		// The UnionPay plugin screen is built from the intent the pay screen started, and its
		// result is handed back.
		Activity plugin = Robolectric.buildActivity(PayActivity.class, union).setup().get();
		// Clearing toasts first means the check below sees a toast from this step, not the earlier
		// identical one.
		ShadowToast.reset();
		shadowOf(pay).receiveResult(union, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
		assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());

		// WeChat covers the pay screen; its answer comes back through WXPayEntryActivity while the screen is stopped.
		click(pay, R.id.Btn_wx);
		click(pay, R.id.Btn_submit);
		assertTrue(waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null));
		// The pay screen is paused and stopped while WXPayEntryActivity handles the answer, then
		// restarted and resumed to show it.
		c.pause().stop();
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(pay).getNextStartedActivity()).setup();
		c.restart().resume();
		assertTrue(toast("用户取消了支付"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// None of the three methods pays order 601, so its state stays 0.
		assertEquals(0, row("orders", "id", "601").get("ordSta").getAsInt());
	}

	@Test
	public void paidAndOfflinePaymentsEndInMyOrders() throws Exception {
		signIn("602", "13800006002", "shop-token-602");
		SubmitOrderActivity pay = open(SubmitOrderActivity.class, payIntent(604, 39.8f, 2));
		// Status 9000 makes Alipay report success, so the pay screen finishes, opens my orders and
		// the order's state becomes 1.
		PayTask.setNextResult("resultStatus={9000};memo={};result={}");
		click(pay, R.id.Btn_zfb);
		click(pay, R.id.Btn_submit);
		assertTrue(waitFor(pay::isFinishing));
		assertEquals(MyOrderActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, row("orders", "id", "604").get("ordSta").getAsInt());

		// Action 3 needs no method choice: submitting records pay type 3 and goes to my orders.
		SubmitOrderActivity offline = open(SubmitOrderActivity.class, payIntent(602, 88f, 3));
		click(offline, R.id.Btn_submit);
		assertTrue(waitFor(offline::isFinishing));
		assertEquals("3", row("orders", "id", "602").get("payType").getAsString());
		assertTrue(next(offline) instanceof MyOrderActivity);
	}

	@Test
	public void payingRefusedWithoutAMethodOrForACancelledOrder() throws Exception {
		signIn("602", "13800006002", "shop-token-602");
		SubmitOrderActivity pay = open(SubmitOrderActivity.class, payIntent(603, 129f, 2));
		// Submitting with no method selected is refused locally by toast.
		click(pay, R.id.Btn_submit);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		click(pay, R.id.Btn_zfb);
		click(pay, R.id.Btn_submit);
		// Order 603 is cancelled on the server, so the reply refuses payment, closes the dialog
		// and starts no pay screen.
		assertTrue(toast("订单已取消，无需支付"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void myOrdersPageAndOrderDetailPaysCancelsAndConfirms() throws Exception {
		signIn("603", "13800006003", "shop-token-603");
		MyOrderActivity orders = open(MyOrderActivity.class, null);
		ListView list = orders.findViewById(R.id.xlistview);
		// The first page holds 12 rows, and the footer click brings the count to 14.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 12));
		orders.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 14));
		// Position 12 opens the detail of order 610.
		shadowOf(list).performItemClick(12);
		Activity detail = next(orders);
		assertTrue(detail instanceof Pro2ShopOrderDetailActivity);
		assertEquals(610, detail.getIntent().getIntExtra("KEY_ORDER_ID", 0));
		assertTrue(waitFor(() -> texts(detail).contains("立即付款")));
		// While order 610 is unpaid, the first state button pays it, opening the pay screen for 1
		// item at 39.8.
		click(detail, R.id.TextView_state1);
		Activity pay = next(detail);
		assertTrue(texts(pay).contains("x1"));
		assertEquals(39.8f, pay.getIntent().getFloatExtra("KEY_ZPRI", 0), 0.001);

		assertTrue(texts(detail).contains("取消订单"));
		// The second state button cancels after a confirmation; the order's state becomes 2.
		click(detail, R.id.TextView_state2);
		submitDialog();
		assertTrue(toast("订单已取消"));
		assertTrue(waitFor(() -> texts(detail).contains("已取消")));
		assertEquals(2, row("orders", "id", "610").get("ordSta").getAsInt());
		click(detail, R.id.TextView_state1);
		// After the cancel, the pay button starts nothing.
		assertNull(shadowOf(detail).getNextStartedActivity());

		Activity shipped = open(Pro2ShopOrderDetailActivity.class, new Intent().putExtra("KEY_ORDER_ID", 611).putExtra("KEY_ORDER_PRO_ID", 602));
		assertTrue(waitFor(() -> texts(shipped).contains("确认收货")));
		// For shipped order 611, the second state button confirms receipt, after which a review
		// can be written.
		click(shipped, R.id.TextView_state2);
		submitDialog();
		assertTrue(waitFor(() -> texts(shipped).contains("立即评价")));
		assertEquals("已收货", row("orders", "id", "611").get("ordStaZh").getAsString());
		// The top-right nav button saves the product as a favourite.
		click(shipped, R.id.Nav_Btn_right_2);
		assertTrue(toast("收藏成功"));
	}

	@Test
	public void emptyOrderListShowsThePlaceholder() {
		signIn("604", "13800006004", "shop-token-604");
		MyOrderActivity orders = open(MyOrderActivity.class, null);
		// With no orders, the list shows its placeholder text.
		assertTrue(waitFor(() -> texts(orders).contains("暂无数据")));
		ListView list = orders.findViewById(R.id.xlistview);
		// Clicking the placeholder row starts nothing.
		shadowOf(list).performItemClick(1);
		assertNull(shadowOf(orders).getNextStartedActivity());
	}

	@Test
	public void addressesDeleteAddAndEdit() throws Exception {
		signIn("605", "13800006005", "shop-token-605");
		MyAddressActivity addresses = open(MyAddressActivity.class, null);
		ListView list = addresses.findViewById(R.id.xlistview);
		assertTrue(waitFor(() -> texts(addresses).contains("钱七")));
		for (String aid : new String[] { "603", "604" }) {
			// The list settles for 100 ms before each swipe, and its count is read as the
			// baseline.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			int before = list.getAdapter().getCount();
			// Deleting the second row twice removes addresses 603 and then 604; each loop waits
			// for the server row to go and the list to shrink by one.
			list.getChildAt(1).findViewById(R.id.swipe_menu).performClick();
			submitDialog();
			// the list has reloaded without the row before the next one is swiped
			assertTrue(waitFor(() -> row("addresses", "aid", aid) == null && list.getAdapter().getCount() == before - 1));
		}
		assertTrue(waitFor(() -> !texts(addresses).contains("赵六")));
		assertTrue(texts(addresses).contains("钱七"));

		click(addresses, R.id.address_new);
		Activity edit = next(addresses);
		((EditText) edit.findViewById(R.id.contactor)).setText("孙八");
		((EditText) edit.findViewById(R.id.contactorTel)).setText("2380000608");
		((EditText) edit.findViewById(R.id.contactorAdr)).setText("深圳市南山区七号");
		click(edit, R.id.alter_submit);
		// A 10-digit phone is refused with a dialog before anything is sent.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请输入正确的手机号码！"));
		((EditText) edit.findViewById(R.id.contactorTel)).setText("13800006085");
		// Marking the new address as default must clear the flag on address 605.
		click(edit, R.id.address_default);
		click(edit, R.id.alter_submit);
		assertTrue(waitFor(edit::isFinishing));
		JsonObject added = row("addresses", "userName", "孙八");
		assertEquals("1", added.get("isDef").getAsString());
		assertEquals("0", row("addresses", "aid", "605").get("isDef").getAsString());

		// Action 1 with an address id loads that address for editing instead of creating one.
		Activity change = open(EditAddressActivity.class, new Intent().putExtra("KEY_ACTION", 1).putExtra("KEY_ADDRESS_ID", 605));
		EditText addr = change.findViewById(R.id.contactorAdr);
		// The form is filled from the server, so the current address is awaited before it is
		// changed.
		assertTrue(waitFor(() -> "杭州市西湖区五号".equals(addr.getText().toString())));
		addr.setText("杭州市西湖区五号2单元");
		click(change, R.id.alter_submit);
		assertTrue(waitFor(change::isFinishing));
		assertEquals("杭州市西湖区五号2单元", row("addresses", "aid", "605").get("address").getAsString());
	}

	private static Uri photo(String name) throws Exception {
		// Writes a decodable 40 × 30 JPEG at quality 90 to the cache directory and returns its
		// file Uri.
		File f = new File(Screens.app().getCacheDir(), name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		try (FileOutputStream fo = new FileOutputStream(f)) {
			fo.write(out.toByteArray());
		}
		return Uri.fromFile(f);
	}

	@Test
	public void reviewWithPhotosAppearsInTheProductsComments() throws Exception {
		signIn("606", "13800006006", "shop-token-606");
		Activity order = open(Pro2ShopOrderDetailActivity.class, new Intent().putExtra("KEY_ORDER_ID", 630).putExtra("KEY_ORDER_PRO_ID", 602));
		assertTrue(waitFor(() -> texts(order).contains("立即评价")));
		click(order, R.id.TextView_state2);
		PubCommentActivity review = (PubCommentActivity) next(order);
		// Sending a review without a star score is refused by toast.
		click(review, R.id.Btn_comment);
		assertEquals("抱歉，请给出评价分数！", ShadowToast.getTextOfLatestToast());

		click(review, R.id.Btn_camera);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		// The album request from dialog item 0 is answered with the JPEG's Uri, which adds one
		// photo to the grid.
		Intent album = shadowOf(review).getNextStartedActivity();
		shadowOf(review).receiveResult(album, Activity.RESULT_OK, new Intent().setData(photo("a.jpg")));
		assertTrue(waitFor(() -> ((android.widget.GridView) review.findViewById(R.id.gridview)).getAdapter().getCount() == 1));

		View stars = review.findViewById(R.id.TouchGradeView);
		// A touch at 70% of the star view's width must be stored as 4 stars.
		stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() * 0.7f, 5, 0));
		((EditText) review.findViewById(R.id.EditText_item_con)).setText("音质很好");
		click(review, R.id.Btn_comment);
		assertTrue(waitFor(review::isFinishing));
		JsonObject c = row("comments", "con", "音质很好");
		assertEquals(4f, c.get("star").getAsFloat(), 0.001);
		assertEquals(1, c.getAsJsonArray("imgItems").size());
		// Sending the review marks order 630 as reviewed.
		assertEquals(1, row("orders", "id", "630").get("isComment").getAsInt());

		Activity product = open(Pro2ShopDetailActivity.class, new Intent().putExtra("KEY_PRO_ID", 602));
		ListView comments = product.findViewById(R.id.xlistview);
		assertTrue(waitFor(() -> {
			// Each poll scrolls to the last comment and lets the list run for 20 ms, so further
			// comments can load before the text check.
			comments.setSelection(comments.getCount() - 1);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			return texts(comments).contains("音质很好");
		}));
	}
}
