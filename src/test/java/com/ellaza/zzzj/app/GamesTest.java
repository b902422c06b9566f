/*
 * Robolectric tests that play each game screen against the server and check both what the screens
 * show and the balances and bets stored on the server. Each test first signs in a user through
 * Screens.signIn, then opens an activity, clicks its views and polls with waitFor until the
 * asynchronous answers have been drawn. game and page reach the fragments behind the game screen's
 * ViewPager. spin submits a stake and runs the main looper past the wheel's turn until the result
 * dialog shows. lastBet reads the newest server bet row for a game so that assertions can follow
 * whatever the server drew.
 */
package com.ellaza.zzzj.app;

import static com.ellaza.zzzj.app.PointsTest.score;
import static com.ellaza.zzzj.app.Screens.open;
import static com.ellaza.zzzj.app.Screens.row;
import static com.ellaza.zzzj.app.Screens.signIn;
import static com.ellaza.zzzj.app.Screens.texts;
import static com.ellaza.zzzj.app.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ellaza.zzzj.app.activity.EnjoyActivity;
import com.ellaza.zzzj.app.activity.EnjoyDetail4SQKActivity;
import com.ellaza.zzzj.app.activity.EnjoyDetailActivity;
import com.ellaza.zzzj.app.activity.UserLoginActivity;
import com.ellaza.zzzj.app.adapter.EnjoyDetailAdapter;
import com.ellaza.zzzj.app.view.enjoy.HYLKjListFragment;
import com.ellaza.zzzj.app.widget.LotteryRotateView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** Games: the hub, HYL, the zodiac and KLSF wheels and the who-treats wheel, their stakes and wins on real balances. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	@After
	public void tearDown() {
		// ImageLoader is a process-wide singleton, so destroying it after every test stops its
		// configuration and caches from carrying into the next test's application.
		ImageLoader.getInstance().destroy();
	}

	@Test
	public void hubNeedsLoginThenOpensEachGame() throws Exception {
		// With no uid the hub counts as signed out, so the good-luck button must start the login
		// screen instead of a game.
		MyApp.uid = null;
		EnjoyActivity hub = open(EnjoyActivity.class, null);
		hub.findViewById(R.id.Btn_goodLuck).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		signIn("711", "13800007102", "games-token-711");
		// The hub is reopened after signing in so that it reads the new session; h is an
		// effectively final copy that the lambda can capture.
		hub = open(EnjoyActivity.class, null);
		EnjoyActivity h = hub;
		// The balance is drawn as a float, so an integer score such as 120 appears as "120.0".
		assertTrue(waitFor(() -> texts(h).contains(score("711") + ".0")));
		hub.findViewById(R.id.Btn_srsx).performClick();
		Intent sx = shadowOf(hub).getNextStartedActivity();
		// The index passed in the extra selects which game the detail screen builds; 1 is the
		// zodiac game, the same index game(1) uses below.
		assertEquals(1, sx.getIntExtra(EnjoyDetailActivity.KEY_WITCH_ENJOY, -1));
		hub.findViewById(R.id.Btn_enjoySgh).performClick();
		Intent sgh = shadowOf(hub).getNextStartedActivity();
		// This game opens a different activity and chooses its variant through KEY_TYPE rather
		// than KEY_WITCH_ENJOY.
		assertEquals(EnjoyDetail4SQKActivity.class.getName(), sgh.getComponent().getClassName());
		assertEquals(2, sgh.getIntExtra(EnjoyDetail4SQKActivity.KEY_TYPE, 0));
	}

	@Test
	public void hylBetTakesTheStakeAndListsDrawsAndBets() throws Exception {
		// the bet is listed undrawn only within the minute it is made in
		while (System.currentTimeMillis() / 1000 % 60 > 40) {
			// Sleeping while the second of the minute is above 40 leaves about 20 seconds for the
			// bet. For example, at second 47 the loop sleeps until second 0 of the next minute.
			Thread.sleep(500);
		}
		signIn("710", "13800007101", "games-token-710");
		EnjoyDetailActivity a = game(0);
		View kj = page(a, 1);
		// Seeing the draw list on page 1 shows the game has loaded its current issue before any
		// bet is placed.
		assertTrue(waitFor(() -> texts(kj).contains("期中奖号")));
		int before = score("710");
		// Grid position 3 is the pick shown as 3, and a multiplier of 3 costs 30 points, so each
		// unit is 10 points (3 × 10 = 30).
		View bet = page(a, 0);
		((GridView) bet.findViewById(R.id.GridView_nums)).performItemClick(null, 3, 3);
		((EditText) bet.findViewById(R.id.EditText_num)).setText("3");
		bet.findViewById(R.id.Btn_submit).performClick();
		assertTrue(waitFor(() -> dialogText().contains("下注成功：选3，3倍，消耗30积分")));
		assertEquals(before - 30, score("710"));
		// The third tab moves the pager to page 2, the bet list. Idling the main looper lets the
		// page switch and start its load before polling.
		a.findViewById(R.id.Btn_tab_3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View zj = page(a, 2);
		assertTrue(waitFor(() -> texts(zj).contains("选: 3(3倍)") && texts(zj).contains("未开奖")));
		// The listed possible win of 180 is six times the 30-point stake.
		assertTrue(texts(zj).contains("赚: 180"));
		// The bet's server row still holds 0 points because it has not been drawn yet.
		assertEquals("0", row("bets", "id", "g2").get("points").getAsString());
	}

	@Test
	public void hylRefusesAMissingPickAZeroMultiplierAndAShortBalance() {
		signIn("712", "13800007103", "games-token-712");
		View bet = page(game(0), 0);
		bet.findViewById(R.id.Btn_submit).performClick();
		// The missing-pick toast is asserted without waiting, so this refusal happens before any
		// request is made.
		assertEquals("请选择要下注的号码！", ShadowToast.getTextOfLatestToast());
		bet.findViewById(R.id.Btn_d).performClick();
		((EditText) bet.findViewById(R.id.EditText_num)).setText("0");
		bet.findViewById(R.id.Btn_submit).performClick();
		assertTrue(waitFor(() -> "请填写正确的倍数！".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) bet.findViewById(R.id.EditText_num)).setText("3");
		bet.findViewById(R.id.Btn_submit).performClick();
		assertTrue(waitFor(() -> "抱歉，您的积分不足！".equals(ShadowToast.getTextOfLatestToast())));
		// None of the refused bets deducted anything, so the balance is still 25.
		assertEquals(25, score("712"));
	}

	@Test
	public void klsfWheelTakesTheStakeAndPaysWhatTheServerAnswers() {
		signIn("711", "13800007102", "games-token-711");
		EnjoyDetailActivity a = game(2);
		// loaded waits until the bet page shows a non-zero balance, so the game checks the stake
		// against the real balance.
		View bet = loaded(page(a, 0));
		int before = score("711");
		((GridView) bet.findViewById(R.id.GridView_nums)).performItemClick(null, 5, 5);
		bet.findViewById(R.id.Btn_one_add).performClick();
		spin(bet);
		JsonObject b = lastBet("klsf");
		assertEquals("12", b.get("cjnum").getAsString());
		assertEquals(20, b.get("stake").getAsInt());
		// The dialog depends on the server's end flag. With 0 it shows the loss message; otherwise
		// it shows the win as a float, so a win of 40 appears as "获得40.0积分".
		assertTrue(dialogText().contains(b.get("end").getAsInt() == 0 ? "抱歉，您未中奖!" : "获得" + (float) b.get("win").getAsInt() + "积分"));
		// The final balance is before − 20 + win, whichever way the draw went.
		assertTrue(waitFor(() -> score("711") == before - 20 + b.get("win").getAsInt()));
		// Two reduces bring the amount back down, so submit is refused locally with the "bet
		// first" toast.
		bet.findViewById(R.id.Btn_one_reduce).performClick();
		bet.findViewById(R.id.Btn_one_reduce).performClick();
		bet.findViewById(R.id.Btn_submit).performClick();
		assertTrue(waitFor(() -> "请先下注！".equals(ShadowToast.getTextOfLatestToast())));
		a.findViewById(R.id.Btn_tab_3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Page 2 holds the help WebView, and each game loads its own help page.
		WebView help = page(a, 2).findViewById(R.id.webview);
		assertTrue(waitFor(() -> "http://server.example/help/zym.html".equals(shadowOf(help).getLastLoadedUrl())));
		// A freshly opened screen loads its records after the bet was saved, so the new bet must
		// be among them.
		View records = page(game(2), 1);
		assertTrue(waitFor(() -> texts(records).contains("选: 12") && texts(records).contains("使用: 20")));
	}

	@Test
	public void zodiacWheelWithTwoSignsAndItsRecordsAndRules() {
		signIn("711", "13800007102", "games-token-711");
		EnjoyDetailActivity a = game(1);
		View bet = loaded(page(a, 0));
		// Submitting with no sign selected is refused before any stake is taken.
		bet.findViewById(R.id.Btn_submit).performClick();
		assertTrue(waitFor(() -> "抱歉，请选择生肖！".equals(ShadowToast.getTextOfLatestToast())));
		int before = score("711");
		GridView signs = bet.findViewById(R.id.GridView_nums);
		// Positions 0 and 4 become the two signs that the server stores, comma-joined, as cjnum.
		signs.performItemClick(null, 0, 0);
		signs.performItemClick(null, 4, 4);
		spin(bet);
		JsonObject b = lastBet("sx");
		assertEquals("鼠,龙", b.get("cjnum").getAsString());
		assertTrue(dialogText().contains("开奖属相为：" + b.get("cjno").getAsString()));
		// A win on this bet pays 60 and a loss pays 0; the stake for two signs is 10, as the
		// balance check below shows.
		assertEquals(b.get("end").getAsInt() == 1 ? 60 : 0, b.get("win").getAsInt());
		assertTrue(waitFor(() -> score("711") == before - 10 + b.get("win").getAsInt()));
		a.findViewById(R.id.Btn_tab_3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView help = page(a, 2).findViewById(R.id.webview);
		assertTrue(waitFor(() -> "http://server.example/help/12.html".equals(shadowOf(help).getLastLoadedUrl())));
		View records = page(game(1), 1);
		assertTrue(waitFor(() -> texts(records).contains("选: 鼠,龙")));
	}

	@Test
	public void whoTreatsWheelChargesEachSpinWhileTheBalanceLasts() throws Exception {
		signIn("712", "13800007103", "games-token-712");
		EnjoyDetail4SQKActivity a = open(EnjoyDetail4SQKActivity.class,
				new Intent(Screens.app(), EnjoyDetail4SQKActivity.class).putExtra(EnjoyDetail4SQKActivity.KEY_TYPE, 1));
		assertTrue(waitFor(() -> texts(a).contains("每转一次扣除10积分") && texts(a).contains("25.0")));
		LotteryRotateView wheel = a.findViewById(R.id.lotteryView);
		for (int i = 0; i < 3; i++) {
			wheel.performClick();
			// Six seconds of looper time lets each rotation finish before the next click.
			shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
		}
		// soundPool is private, so it is read by reflection to check that the right sound was
		// played at least once.
		Field pool = EnjoyDetail4SQKActivity.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		assertTrue(shadowOf((SoundPool) pool.get(a)).wasResourcePlayed(R.raw.right));
		assertTrue(waitFor(() -> Screens.text(a, R.id.Nav_txt).equals("5.0")));
		assertEquals(5, score("712"));
	}

	@Test
	public void leavingHylEndsItsDrawCountdown() throws Exception {
		signIn("711", "13800007102", "games-token-711");
		ActivityController<EnjoyDetailActivity> hyl = Robolectric.buildActivity(EnjoyDetailActivity.class,
				new Intent(Screens.app(), EnjoyDetailActivity.class).putExtra(EnjoyDetailActivity.KEY_WITCH_ENJOY, 0)).setup();
		assertTrue(waitFor(() -> texts(page(hyl.get(), 1)).contains("期中奖号")));
		// The fragment at adapter position 1 is the draw list, whose mHandler drives the countdown
		// to the next draw.
		Fragment kj = ((EnjoyDetailAdapter) ((ViewPager) hyl.get().findViewById(R.id.viewpager)).getAdapter()).getItem(1);
		Field countdown = HYLKjListFragment.class.getDeclaredField("mHandler");
		countdown.setAccessible(true);
		// The activity is taken through its full teardown, and then two seconds are idled. If the
		// countdown had reposted itself, a message with what 0 would still be queued.
		hyl.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertFalse(((Handler) countdown.get(kj)).hasMessages(0));
	}

	/**
	 * The index chooses the game: 0 is HYL, 1 is the zodiac wheel and 2 is the KLSF wheel, as the
	 * tests use them.
	 */
	private static EnjoyDetailActivity game(int which) {
		return open(EnjoyDetailActivity.class,
				new Intent(Screens.app(), EnjoyDetailActivity.class).putExtra(EnjoyDetailActivity.KEY_WITCH_ENJOY, which));
	}

	/**
	 * Views are read from the fragment that getItem returns, so the tests expect it to be the same
	 * instance the pager displays.
	 */
	private static View page(EnjoyDetailActivity a, int i) {
		return ((EnjoyDetailAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter()).getItem(i).getView();
	}

	/** The bet page once the game's balance has loaded into it. */
	private static View loaded(View bet) {
		TextView left = bet.findViewById(R.id.TextView_all_score);
		// The pattern requires a full-width colon followed by a number that starts with 1–9.
		// "…：25.0" passes, while "…：0" or an empty value keeps the wait going.
		assertTrue(waitFor(() -> left.getText().toString().matches(".*：[1-9][0-9.]*")));
		return bet;
	}

	/** Bets after the balance has loaded, and lets the wheel turn to its stop. */
	private static void spin(View bet) {
		bet.findViewById(R.id.Btn_submit).performClick();
		// The wheel container becomes visible only once the stake has been accepted.
		assertTrue(waitFor(() -> bet.findViewById(R.id.containerLottery).getVisibility() == View.VISIBLE));
		// Six seconds of looper time covers the wheel's turn, after which the result dialog is
		// expected.
		shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// An empty string is returned when no dialog is showing, so contains checks fail instead
		// of throwing.
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}

	private static JsonObject lastBet(String game) {
		JsonArray bets = Screens.table("bets");
		// The scan runs from the end so that the newest bet of that game wins; the method returns
		// null if the game has no bets.
		for (int i = bets.size() - 1; i >= 0; i--) {
			if (bets.get(i).getAsJsonObject().get("game").getAsString().equals(game)) {
				return bets.get(i).getAsJsonObject();
			}
		}
		return null;
	}
}
