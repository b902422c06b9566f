/*
 * Drives the points screens end to end under Robolectric: each test signs in its own user, opens
 * activities through the Screens helpers, clicks views and polls with waitFor until the
 * asynchronous server answers arrive. It then checks both the UI (toasts, visible texts, the next
 * started activity) and the server's tables, read through score, last and row. Reading score
 * before and after an action shows exactly how many points it added or took. The payment SDK
 * classes are given their next result through static setters before the click that uses it.
 * waitForNext and payScreen wrap the common steps of waiting for a started activity and bringing
 * it up.
 */
package com.ellaza.zzzj.app;

import static com.ellaza.zzzj.app.Screens.next;
import static com.ellaza.zzzj.app.Screens.open;
import static com.ellaza.zzzj.app.Screens.row;
import static com.ellaza.zzzj.app.Screens.rows;
import static com.ellaza.zzzj.app.Screens.signIn;
import static com.ellaza.zzzj.app.Screens.texts;
import static com.ellaza.zzzj.app.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.zzzj.app.activity.AdListActivity;
import com.ellaza.zzzj.app.activity.ChargeListActivity;
import com.ellaza.zzzj.app.activity.ChargeOrderActivity;
import com.ellaza.zzzj.app.activity.ChargePwdActivity;
import com.ellaza.zzzj.app.activity.ChargeSubmitOrderActivity;
import com.ellaza.zzzj.app.activity.MyBuyActivity;
import com.ellaza.zzzj.app.activity.MyScoreActivity;
import com.ellaza.zzzj.app.activity.Pro2ScoreBuyDetailActivity;
import com.ellaza.zzzj.app.activity.Pro2ScoreBuyListActivity;
import com.ellaza.zzzj.app.activity.Pro2ScoreBuyOrderDetailActivity;
import com.ellaza.zzzj.app.activity.PubCommentActivity;
import com.ellaza.zzzj.app.activity.SubmitScoreBuyActivity;
import com.ellaza.zzzj.app.bean.ProductBean;
import com.ellaza.zzzj.app.wxapi.WXPayEntryActivity;
import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Points: the balance and its history, recharges, the points shop and the ad quiz, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	/**
	 * ImageLoader is a process-wide singleton, so it is destroyed after every test; otherwise the
	 * next test would inherit the loader this test's list screens set up.
	 */
	@After
	public void tearDown() {
		ImageLoader.getInstance().destroy();
	}

	@Test
	public void myPointsShowsBalanceAndHistory() {
		// The first argument is the uid that score() looks up, so the balance checks below read
		// this same user.
		signIn("700", "13800007001", "points-token-700");
		// KEY_INDEX 1 should open the screen on its second tab, which is checked through
		// Btn_tab_2.
		Intent intent = new Intent(Screens.app(), MyScoreActivity.class).putExtra(MyScoreActivity.KEY_INDEX, 1);
		MyScoreActivity a = open(MyScoreActivity.class, intent);
		assertTrue(waitFor(() -> texts(a).contains("看广告答题") && texts(a).contains("注册赠送")));
		assertTrue(a.findViewById(R.id.Btn_tab_2).isSelected());
		// The balance is shown as a double, so a stored score of 120 appears as "120.0";
		// formatting score("700") the same way lets the strings match.
		assertTrue(waitFor(() -> ((android.widget.TextView) a.findViewById(R.id.TextView_score)).getText()
				.toString().equals(String.valueOf((double) score("700")))));
		a.findViewById(R.id.Btn_buy).performClick();
		// getNextStartedActivity consumes the queued intent, so the second check sees only the
		// intent started by Btn_pwd.
		assertEquals(ChargeListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.Btn_pwd).performClick();
		assertEquals(ChargePwdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rechargePackageIsPaidWithAlipayAfterAnUnpaidTry() throws Exception {
		signIn("702", "13800007003", "points-token-702");
		int before = score("702");
		ChargeListActivity list = open(ChargeListActivity.class, null);
		ListView lv = list.findViewById(R.id.xlistview);
		// Three packages are expected; clickRow(lv, 1) then picks the second data row, past the
		// pull header.
		assertTrue(waitFor(() -> rows(lv) == 3));
		clickRow(lv, 1);
		Activity order = next(list);
		// Each tap on Btn_add adds one, so two taps take the count from 1 to 3, as the next
		// assertion shows.
		order.findViewById(R.id.Btn_add).performClick();
		order.findViewById(R.id.Btn_add).performClick();
		assertEquals("3", ((EditText) order.findViewById(R.id.EditText_count)).getText().toString());
		order.findViewById(R.id.Btn_submit).performClick();
		// The pay screen opens only after the order is stored, which is why last("rechargeOrders")
		// is read after this wait.
		Activity pay = waitForNext(order);
		JsonObject stored = last("rechargeOrders");
		assertEquals("13800007003", stored.get("rtele").getAsString());
		assertEquals(59.4f, stored.get("rzpri").getAsFloat(), 0.001f);

		// No PayTask result is set for this first try, so the payment must be reported unfinished
		// and the balance must not change.
		pay.findViewById(R.id.Btn_submit).performClick();
		assertTrue(waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(before, score("702"));
		// A resultStatus of 9000 counts as paid; the balance then grows by 3 units times 220
		// points, so before + 660.
		PayTask.setNextResult("resultStatus={9000};memo={};result={}");
		pay.findViewById(R.id.Btn_submit).performClick();
		Activity myScore = waitForNext(pay);
		assertEquals(MyScoreActivity.class, myScore.getClass());
		assertEquals(before + 3 * 220, score("702"));
		// Reopening the pay screen with the same intent tries to pay the same order twice; the
		// server refuses it and the progress dialog must be closed afterwards.
		Activity again = open(ChargeSubmitOrderActivity.class, pay.getIntent());
		again.findViewById(R.id.Btn_submit).performClick();
		assertTrue(waitFor(() -> "订单不存在或已支付".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void rechargeWithWeChatAndUnionPay() throws Exception {
		signIn("702", "13800007003", "points-token-702");
		int before = score("702");
		ActivityController<ChargeSubmitOrderActivity> c = payScreen();
		ChargeSubmitOrderActivity pay = c.get();
		// Btn_yl switches the payment method; the started activity carries the transaction number
		// as "tn", built as "TNR" plus the stored order id.
		pay.findViewById(R.id.Btn_yl).performClick();
		pay.findViewById(R.id.Btn_submit).performClick();
		Activity union = waitForNext(pay);
		assertEquals("TNR" + last("rechargeOrders").get("rid").getAsString(), union.getIntent().getStringExtra("tn"));
		// Handing back the started intent as the result, with no success answer set, must be read
		// as a user cancel that credits no points.
		shadowOf(pay).receiveResult(union.getIntent(), Activity.RESULT_OK, union.getIntent());
		assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
		assertEquals(before, score("702"));

		// WeChat covers the pay screen; its answer comes back through WXPayEntryActivity while the screen is stopped.
		pay.findViewById(R.id.Btn_wx).performClick();
		// Result code 0 is set for the next WeChat payment before the submit that starts it.
		WXAPIFactory.setNextPayResult(0);
		pay.findViewById(R.id.Btn_submit).performClick();
		assertTrue(waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null));
		// The pay screen is paused and stopped while WXPayEntryActivity handles the answer, then
		// restarted and resumed, so the credit is checked after the screen comes back.
		c.pause().stop();
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(pay).getNextStartedActivity()).setup();
		c.restart().resume();
		// payScreen orders two units of package 1, so a successful payment adds 2 * 100 points.
		assertTrue(waitFor(() -> score("702") == before + 2 * 100));
		assertEquals(MyScoreActivity.class, waitForNext(pay).getClass());
		UPPayAssistEx.setNextResult("cancel");
	}

	@Test
	public void rechargeCardIsUsedOnce() {
		signIn("702", "13800007003", "points-token-702");
		ChargePwdActivity a = open(ChargePwdActivity.class, null);
		EditText pwd = a.findViewById(R.id.EditText_pwd);
		// An empty password is refused with a toast at once; this check does not wait for a server
		// answer.
		a.findViewById(R.id.Btn_submit).performClick();
		assertEquals("抱歉，请填写充值密码！", ShadowToast.getTextOfLatestToast());
		pwd.setText("ZZ7000012");
		a.findViewById(R.id.Btn_submit).performClick();
		// The first code is refused by the server; the second must credit exactly 300 points, and
		// the test name says a card can be used only once.
		assertTrue(waitFor(() -> "充值密码无效或已使用".equals(ShadowToast.getTextOfLatestToast())));
		int before = score("702");
		pwd.setText("ZZ7000011");
		a.findViewById(R.id.Btn_submit).performClick();
		assertTrue(waitFor(() -> "充值成功，获得300积分".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(before + 300, score("702"));
	}

	@Test
	public void redeemFromTheShopListDeductsPoints() throws Exception {
		signIn("703", "13800007004", "points-token-703");
		int before = score("703");
		Pro2ScoreBuyListActivity list = open(Pro2ScoreBuyListActivity.class, new Intent(Screens.app(), Pro2ScoreBuyListActivity.class)
				.putExtra("KEY_CATE_ID", 13).putExtra("KEY_NAV_TITLE", "积分兑购").putExtra("KEY_TYPE", 1));
		ListView lv = list.findViewById(R.id.xlistview);
		assertTrue(waitFor(() -> rows(lv) == 4));
		View recycled = null;
		// Each position is rendered twice, always reusing the last view, so stale text from an
		// earlier row would show up. With 4 rows, k runs 0 to 7 and pos cycles through the four
		// data rows twice. The time text must be empty exactly when getSellerLongAlt is null.
		for (int k = 0; k < 2 * rows(lv); k++) {
			int pos = lv.getHeaderViewsCount() + k % rows(lv);
			recycled = lv.getAdapter().getView(pos, recycled, lv);
			assertEquals(((ProductBean) lv.getAdapter().getItem(pos)).getSellerLongAlt() == null,
					((TextView) recycled.findViewById(R.id.TextView_item_time)).getText().length() == 0);
		}
		int i = lv.getHeaderViewsCount();
		// Searches data rows by title rather than by position, rendering each row into a fresh
		// view.
		while (!texts(lv.getAdapter().getView(i, null, lv)).contains("保温杯")) {
			i++;
		}
		lv.getAdapter().getView(i, null, lv).findViewById(R.id.Btn_item_buy).performClick();
		Activity submit = waitForNext(list);
		EditText phone = submit.findViewById(R.id.Et_phone);
		// The phone field is filled in from the signed-in user's number asynchronously, so it is
		// polled.
		assertTrue(waitFor(() -> phone.getText().toString().equals("13800007004")));
		// A seven-digit number fails the check; the error appears in a dialog rather than a toast.
		phone.setText("1380000");
		submit.findViewById(R.id.Btn_submit).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请填写正确的手机号码！"));
		phone.setText("13900007004");
		((EditText) submit.findViewById(R.id.Et_addr)).setText("上海市 & 浦东新区 100%");
		submit.findViewById(R.id.Btn_submit).performClick();
		Activity mine = waitForNext(submit);
		assertEquals(MyBuyActivity.class, mine.getClass());
		// Redeeming this product takes 300 points.
		assertEquals(before - 300, score("703"));
		JsonObject o = last("scoreOrders");
		assertEquals("上海市 & 浦东新区 100%", o.get("adress").getAsString());
		assertEquals("13900007004", o.get("telephone").getAsString());
		assertTrue(waitFor(() -> texts(mine).contains("保温杯")));

		// a redeemed service is claimed once; the claimed order's badge asks nothing more
		Activity service = open(SubmitScoreBuyActivity.class, new Intent().putExtra("KEY_PRO_ID", 702).putExtra("KEY_PRO_TI", "洗车服务")
				.putExtra("KEY_PRO_PRI", "150").putExtra("KEY_PRO_IMGURL", "/img/pro702.png").putExtra("KEY_PRO_TG_TYPE", 3));
		// Submitting with KEY_PRO_TG_TYPE 3 creates a new order; waitForNext here only waits for
		// the screen to change.
		service.findViewById(R.id.Btn_submit).performClick();
		waitForNext(service);
		// The newest scoreOrders row is now the service order just created, so its id opens that
		// order's detail.
		Activity claim = open(Pro2ScoreBuyOrderDetailActivity.class, new Intent().putExtra("KEY_ORDER_ID", last("scoreOrders").get("id").getAsInt()));
		assertTrue(waitFor(() -> texts(claim).contains("点击领取")));
		claim.findViewById(R.id.TextView_state1).performClick();
		// Clicking the badge opens a confirmation dialog, and its Btn_submit claims the order.
		// Once the order is claimed, a second click must not show a dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.Btn_submit).performClick();
		assertTrue(waitFor(() -> texts(claim).contains("已领取")));
		claim.findViewById(R.id.TextView_state1).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void redeemIsRefusedWhenPointsAreShort() throws Exception {
		signIn("701", "13800007002", "points-token-701");
		Pro2ScoreBuyDetailActivity detail = open(Pro2ScoreBuyDetailActivity.class, new Intent().putExtra("KEY_PRO_ID", 702));
		assertTrue(waitFor(() -> texts(detail).contains("洗车服务")));
		detail.findViewById(R.id.Btn_mustBuy).performClick();
		assertTrue(waitFor(() -> "您的积分不足".equals(ShadowToast.getTextOfLatestToast())));
		// A refused redeem must not start the order screen.
		assertNull(shadowOf(detail).getNextStartedActivity());
		// User 701's balance stays at 20, too few points for product 702.
		assertEquals(20, score("701"));
	}

	@Test
	public void myPurchasesPageAndAreConfirmedThenReviewed() throws Exception {
		signIn("700", "13800007001", "points-token-700");
		MyBuyActivity a = open(MyBuyActivity.class, null);
		ListView lv = a.findViewById(R.id.xlistview);
		// The first page holds 10 rows; clicking the list footer loads the next page, giving 11.
		assertTrue(waitFor(() -> rows(lv) == 10));
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(waitFor(() -> rows(lv) == 11));
		// Data row 10 is the first row of the second page; the checks below read it as order id
		// 700.
		clickRow(lv, 10);
		Activity detail = next(a);
		assertTrue(waitFor(() -> texts(detail).contains("确认收货")));
		detail.findViewById(R.id.TextView_state2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.Btn_submit).performClick();
		assertTrue(waitFor(() -> texts(detail).contains("立即评价")));
		// After the receipt is confirmed the order's ordSta is 4 on the server.
		assertEquals(4, row("scoreOrders", "id", "700").get("ordSta").getAsInt());
		detail.findViewById(R.id.TextView_state2).performClick();
		Activity review = next(detail);
		assertEquals(PubCommentActivity.class, review.getClass());
		View stars = review.findViewById(R.id.TouchGradeView);
		// A touch at 90% of the grade view's width, 5 pixels down, sets a high star rating before
		// the review is sent.
		stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() * 0.9f, 5, 0));
		((EditText) review.findViewById(R.id.EditText_item_con)).setText("杯子很保温");
		review.findViewById(R.id.Btn_comment).performClick();
		assertTrue(waitFor(review::isFinishing));
		// The stored comment's pid is 701, which ties the review to the product of order 700.
		assertEquals(701, row("comments", "con", "杯子很保温").get("pid").getAsInt());
		assertEquals(1, row("scoreOrders", "id", "700").get("isComment").getAsInt());
	}

	@Test
	public void adQuizLocksOnAWrongAnswerAndCreditsTheSet() throws Exception {
		signIn("704", "13800007005", "points-token-704");
		AdListActivity list = open(AdListActivity.class, null);
		ListView lv = list.findViewById(R.id.xlistview);
		// The list must show the ad's title and its reward formatted as 50.0 before a row is
		// picked.
		assertTrue(waitFor(() -> texts(list).contains("暑期游泳班招生") && texts(list).contains("50.0")));
		clickRow(lv, 1);
		Activity quiz = next(list);
		ListView answers = quiz.findViewById(R.id.listview);
		assertTrue(waitFor(() -> answers.getAdapter().getCount() == 3));
		quiz.findViewById(R.id.Btn_next).performClick();
		// Answer position 2 is the right one for the first ad and credits 30 points.
		answers.performItemClick(null, 2, 2);
		assertTrue(waitFor(() -> "答题成功，获得30积分".equals(ShadowToast.getTextOfLatestToast())));
		quiz.findViewById(R.id.Btn_next).performClick();
		assertTrue(waitFor(() -> texts(quiz).contains("80.0") && texts(quiz).contains("新店开业全场打几折？")));
		// Answer 0 makes TextView_time visible. Another tap then shows 1/2, and after the main
		// looper idles 9 seconds the next tap moves on to 2/2.
		answers.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.TextView_time).getVisibility());
		answers.performItemClick(null, 1, 1);
		assertTrue(texts(quiz).contains("1/2"));
		shadowOf(Looper.getMainLooper()).idleFor(9, TimeUnit.SECONDS);
		answers.performItemClick(null, 1, 1);
		assertTrue(texts(quiz).contains("2/2"));
		answers.performItemClick(null, 0, 0);
		assertTrue(waitFor(() -> "答题成功，获得20积分".equals(ShadowToast.getTextOfLatestToast())));
		// Together, 30 and 20 points were credited in this test, leaving a final balance of 100.
		assertEquals(100, score("704"));
	}

	static int score(String uid) {
		// Reads the users row whose uid column equals uid; every balance check in this class goes
		// through here.
		return row("users", "uid", uid).get("score").getAsInt();
	}

	private static JsonObject last(String table) {
		com.google.gson.JsonArray rows = Screens.table(table);
		// Returns the row appended last; on an empty table the index is -1 and JsonArray.get
		// throws.
		return rows.get(rows.size() - 1).getAsJsonObject();
	}

	/** Taps the given data row of a list with a pull header, as a finger would. */
	private static void clickRow(ListView lv, int index) {
		// index counts data rows only, so the header views are added to get the adapter position.
		int pos = index + lv.getHeaderViewsCount();
		lv.performItemClick(null, pos, lv.getAdapter().getItemId(pos));
	}

	private static Activity waitForNext(Activity from) throws Exception {
		// The one-element array lets the lambda hand out the activity it finds. Exceptions thrown
		// by next() before anything has started are treated as "not yet", so waitFor keeps
		// polling.
		Activity[] next = new Activity[1];
		assertTrue(waitFor(() -> {
			try {
				return (next[0] = next(from)) != null;
			} catch (Exception e) {
				return false;
			}
		}));
		return next[0];
	}

	/** The pay screen of a new recharge order of one package, two of it. */
	private static ActivityController<ChargeSubmitOrderActivity> payScreen() throws Exception {
		// Opens the order screen directly for package 1 at price 9.9; one Btn_add tap raises the
		// count from 1 to 2.
		Intent intent = new Intent(Screens.app(), ChargeOrderActivity.class).putExtra(ChargeOrderActivity.KEY_ID, 1)
				.putExtra(ChargeOrderActivity.KEY_DPRI, 9.9f).putExtra(ChargeOrderActivity.KEY_NAME, "套餐1");
		ChargeOrderActivity order = open(ChargeOrderActivity.class, intent);
		order.findViewById(R.id.Btn_add).performClick();
		order.findViewById(R.id.Btn_submit).performClick();
		assertTrue(waitFor(() -> shadowOf(order).peekNextStartedActivity() != null));
		// The pay screen is built through a controller from the started intent, so a test can
		// drive its lifecycle by hand.
		return Robolectric.buildActivity(ChargeSubmitOrderActivity.class, shadowOf(order).getNextStartedActivity()).setup();
	}
}
