/*
 * Drives the account screens under Robolectric against a server whose data the tests read back.
 * Each test opens a screen through the Screens helpers, types into fields and clicks buttons, then
 * checks the stored user row, the shared preferences, MyApp.uid, the screen that was started and
 * the last request for each action. Local input checks raise their toast at once, so it is
 * asserted directly. Server answers arrive later and are polled with waitFor. Tests that need a
 * signed-in user call Screens.signIn first.
 */
package com.ellaza.zzzj.app;

import static com.ellaza.zzzj.app.Screens.app;
import static com.ellaza.zzzj.app.Screens.click;
import static com.ellaza.zzzj.app.Screens.get;
import static com.ellaza.zzzj.app.Screens.open;
import static com.ellaza.zzzj.app.Screens.row;
import static com.ellaza.zzzj.app.Screens.type;
import static com.ellaza.zzzj.app.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.ellaza.zzzj.app.activity.AccountActivity;
import com.ellaza.zzzj.app.activity.ContactActivity;
import com.ellaza.zzzj.app.activity.FindPwd1Activity;
import com.ellaza.zzzj.app.activity.FindPwd2Activity;
import com.ellaza.zzzj.app.activity.FindPwd3Activity;
import com.ellaza.zzzj.app.activity.InviteFriendActivity;
import com.ellaza.zzzj.app.activity.MainActivity;
import com.ellaza.zzzj.app.activity.UserLoginActivity;
import com.ellaza.zzzj.app.activity.UserRegActivity;
import com.ellaza.zzzj.app.util.SharedPreferencesUtil;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, log in and out, find the password, account settings, the "me" tab, about and invite. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@After
	public void tearDown() {
		// Destroying the shared loader after each test lets the next test's app set it up again
		// from scratch.
		ImageLoader.getInstance().destroy();
	}

	@Test
	public void registerWithTheSmsCodeLogsIn() throws Exception {
		UserRegActivity a = open(UserRegActivity.class, null);
		type(a, R.id.EditText_un, "13800000510");
		click(a, R.id.Btn_acode);
		assertTrue(waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
		// The code the server sent for this number is read back from its outbox, so the test types
		// the real one.
		type(a, R.id.EditText_acode, get("http://server.example/outbox?un=13800000510"));
		type(a, R.id.EditText_pwd, "reg510pw");
		// EditText_code holds an existing user's number, which the server stores as the new user's
		// incode.
		type(a, R.id.EditText_code, "13800000501");
		click(a, R.id.Btn_reg);
		// A finishing screen marks success. By then registration has also logged in, as the prefs,
		// MyApp.uid, the MainActivity start and the recorded login call below show.
		assertTrue(waitFor(a::isFinishing));
		JsonObject user = row("users", "un", "13800000510");
		assertEquals("reg510pw", user.get("pwd").getAsString());
		assertEquals("13800000501", user.get("incode").getAsString());
		assertEquals(user.get("uid").getAsString(), pref("UID"));
		assertEquals(user.get("uid").getAsString(), MyApp.uid);
		assertEquals("13800000510", pref("UN"));
		assertEquals("reg510pw", pref("PWD"));
		assertEquals(user.get("u").getAsString(), pref("U"));
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("https POST action=reg", lastCall("reg"));
		assertEquals("https POST action=login", lastCall("login"));
	}

	@Test
	public void registerRefusesBadInput() throws Exception {
		UserRegActivity a = open(UserRegActivity.class, null);
		// Ten digits fail the local format check before any request, so the toast is checked
		// without waiting.
		type(a, R.id.EditText_un, "1380000051");
		click(a, R.id.Btn_acode);
		assertEquals("抱歉，手机号格式不正确！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.EditText_un, "13800000501");
		click(a, R.id.Btn_acode);
		// A well-formed but already registered number passes locally and is refused by the server,
		// hence the wait.
		assertTrue(waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
		type(a, R.id.EditText_un, "13800000511");
		// A five-character code is refused locally in a dialog, which must be dismissed before the
		// next click.
		type(a, R.id.EditText_acode, "12345");
		type(a, R.id.EditText_pwd, "reg511pw");
		click(a, R.id.Btn_reg);
		assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("验证码格式不正确"));
		ShadowDialog.getLatestDialog().dismiss();
		// Six digits pass locally and the server rejects the wrong code. The screen stays open and
		// no user row is created.
		type(a, R.id.EditText_acode, "000000");
		click(a, R.id.Btn_reg);
		assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(a.isFinishing());
		assertNull(row("users", "un", "13800000511"));
	}

	@Test
	public void logInStoresTheUserAndReturns() throws Exception {
		// ACTION_BACK makes a successful login just finish without opening another screen, as the
		// last assertion checks.
		Intent intent = new Intent(app(), UserLoginActivity.class).putExtra(UserLoginActivity.KEY_ACTION, UserLoginActivity.ACTION_BACK);
		UserLoginActivity a = open(UserLoginActivity.class, intent);
		type(a, R.id.EditText_un, "13800000501");
		click(a, R.id.Btn_login);
		assertEquals("抱歉，密码不能为空！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.EditText_pwd, "123456");
		click(a, R.id.Btn_login);
		assertTrue(waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
		// A password the server refused leaves the user signed out.
		assertNull(MyApp.uid);
		type(a, R.id.EditText_pwd, "654321");
		click(a, R.id.Btn_login);
		assertTrue(waitFor(a::isFinishing));
		assertEquals("501", MyApp.uid);
		assertEquals("501", pref("UID"));
		assertEquals("小林", pref("UNM"));
		assertEquals("token-501", pref("U"));
		assertNull(shadowOf(a).getNextStartedActivity());
		// the password goes in the body of a POST over https, not in the URL
		assertEquals("https POST action=login", lastCall("login"));
	}

	@Test
	public void logOutFromAccountAndFromTheMeTab() throws Exception {
		// signIn stores a user as a finished login would, so the logout has something to clear.
		Screens.signIn("501", "13800000501", "token-501");
		AccountActivity a = open(AccountActivity.class, null);
		click(a, R.id.Btn_logout);
		assertNull(MyApp.uid);
		assertNull(pref("UID"));
		assertNull(pref("U"));
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The flag asks Android to bring an existing MainActivity to the top and close the screens
		// above it, instead of stacking a new one.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		Screens.signIn("501", "13800000501", "token-501");
		MainActivity m = openMeTab();
		// The me tab's right nav button logs out as well, and it also clears the stored number.
		meTab(m).findViewById(R.id.Nav_Btn_right).performClick();
		assertNull(MyApp.uid);
		assertNull(pref("UN"));
		assertEquals(MainActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void findPasswordThenLogInWithTheNewOne() throws Exception {
		FindPwd1Activity a = open(FindPwd1Activity.class, null);
		type(a, R.id.EditText_phone, "13800000502");
		click(a, R.id.Btn_submit);
		assertTrue(waitFor(a::isFinishing));
		// Each step finishes once the server accepts it and starts the next step, which is taken
		// here as the following screen.
		FindPwd2Activity b = (FindPwd2Activity) Screens.next(a);
		type(b, R.id.EditText_acode, get("http://server.example/outbox?un=13800000502"));
		click(b, R.id.Btn_submit);
		assertTrue(waitFor(b::isFinishing));
		FindPwd3Activity c = (FindPwd3Activity) Screens.next(b);
		type(c, R.id.EditText_pwd, "found502");
		click(c, R.id.Btn_submit);
		assertTrue(waitFor(c::isFinishing));
		assertEquals("found502", row("users", "un", "13800000502").get("pwd").getAsString());
		assertEquals("https POST action=rePwd", lastCall("rePwd"));
		UserLoginActivity d = (UserLoginActivity) Screens.next(c);
		type(d, R.id.EditText_un, "13800000502");
		type(d, R.id.EditText_pwd, "found502");
		click(d, R.id.Btn_login);
		assertTrue(waitFor(d::isFinishing));
		assertEquals("502", MyApp.uid);
	}

	@Test
	public void findPasswordRefusesBadInput() throws Exception {
		FindPwd1Activity a = open(FindPwd1Activity.class, null);
		// Ten digits starting with 2 fail the local format check.
		type(a, R.id.EditText_phone, "2380000050");
		click(a, R.id.Btn_submit);
		assertEquals("抱歉，手机号格式不正确！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.EditText_phone, "13800000599");
		click(a, R.id.Btn_submit);
		// A number the server does not know is refused there, and step one stays open.
		assertTrue(waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(a.isFinishing());

		// Step two is opened directly with the number as KEY_PHONE, so no code has been sent or
		// checked for it.
		Intent intent = new Intent(app(), FindPwd2Activity.class).putExtra(FindPwd2Activity.KEY_PHONE, "13800000503");
		FindPwd2Activity b = open(FindPwd2Activity.class, intent);
		type(b, R.id.EditText_acode, "135790");
		click(b, R.id.Btn_submit);
		assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(b.isFinishing());

		// the new password is refused short, and by the server unless the code was checked first
		FindPwd3Activity c = open(FindPwd3Activity.class, intent.setClass(app(), FindPwd3Activity.class));
		type(c, R.id.EditText_pwd, "12345");
		click(c, R.id.Btn_submit);
		assertEquals("抱歉，密码不应小于6位！", ShadowToast.getTextOfLatestToast());
		type(c, R.id.EditText_pwd, "hacked503");
		click(c, R.id.Btn_submit);
		assertTrue(waitFor(() -> "请先验证手机号".equals(ShadowToast.getTextOfLatestToast())));
		// The stored password is still the seeded one, so the refused request changed nothing.
		assertEquals("503pass", row("users", "un", "13800000503").get("pwd").getAsString());
	}

	@Test
	public void accountSettingsChangeNicknameAndPassword() throws Exception {
		Screens.signIn("503", "13800000503", "token-503");
		AccountActivity a = open(AccountActivity.class, null);
		click(a, R.id.View_userSet);
		Activity p = Screens.next(a);
		// The profile screen opened from the settings row shows the signed-in user's number.
		assertTrue(Screens.texts(p).contains("13800000503"));
		// A nickname of a single space is refused locally.
		type(p, R.id.EditText_unm, " ");
		click(p, R.id.Btn_update);
		assertEquals("抱歉，昵称格式不正确！", ShadowToast.getTextOfLatestToast());
		type(p, R.id.EditText_unm, "阿明");
		click(p, R.id.Btn_update);
		assertTrue(waitFor(p::isFinishing));
		assertEquals("阿明", pref("UNM"));
		assertEquals("阿明", row("users", "uid", "503").get("unm").getAsString());

		click(a, R.id.View_pwdEdit);
		Activity w = Screens.next(a);
		// Two different entries are refused locally with the format toast, before any request.
		type(w, R.id.EditText_oldPwd, "new50300");
		type(w, R.id.EditText_newPwd, "new50301");
		click(w, R.id.Btn_update);
		assertEquals("抱歉，密码格式不正确！", ShadowToast.getTextOfLatestToast());
		// Matching five-character entries pass locally, and the server refuses them as too short.
		type(w, R.id.EditText_oldPwd, "new50");
		type(w, R.id.EditText_newPwd, "new50");
		click(w, R.id.Btn_update);
		assertTrue(waitFor(() -> "密码不应小于6位".equals(ShadowToast.getTextOfLatestToast())));
		// Matching eight-character entries are accepted and stored, sent as a POST over https.
		type(w, R.id.EditText_oldPwd, "new50300");
		type(w, R.id.EditText_newPwd, "new50300");
		click(w, R.id.Btn_update);
		assertTrue(waitFor(w::isFinishing));
		assertEquals("new50300", row("users", "uid", "503").get("pwd").getAsString());
		assertEquals("https POST action=pwd", lastCall("pwd"));
	}

	@Test
	public void meTabRowsOpenTheirScreens() throws Exception {
		MainActivity m = openMeTab();
		View tab = meTab(m);
		// Signed out, the header prompts to log in and the order row opens the login screen, while
		// About opens without a user.
		assertEquals("点击登录", ((TextView) tab.findViewById(R.id.TextView_username)).getText().toString());
		assertEquals("UserLoginActivity", opened(m, tab, R.id.View_my_order));
		assertEquals("ContactActivity", opened(m, tab, R.id.View_about));

		Screens.signIn("501", "13800000501", "token-501");
		// Reopened after signIn, the header shows the user's nickname once the server has
		// answered.
		m = openMeTab();
		View tab2 = meTab(m);
		assertTrue(waitFor(() -> "小林".equals(((TextView) tab2.findViewById(R.id.TextView_username)).getText().toString())));
		// rows and screens are paired by index, so both arrays must keep the same order and
		// length.
		int[] rows = { R.id.View_user, R.id.View_friend, R.id.View_my_score, R.id.View_my_order, R.id.View_my_address,
				R.id.View_my_pub, R.id.View_my_buy };
		String[] screens = { "AccountActivity", "InviteFriendActivity", "MyScoreActivity", "MyOrderActivity",
				"MyAddressActivity", "MyPubActivity", "MyBuyActivity" };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i], opened(m, tab2, rows[i]));
		}
		// The version row asks the server about updates, and the answer shows as an alert dialog.
		tab2.findViewById(R.id.View_version).performClick();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("检查到新版本!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aboutShowsTheServersPage() throws Exception {
		ContactActivity a = open(ContactActivity.class, null);
		WebView web = (WebView) a.findViewById(R.id.WebView);
		// The URL comes from the server, so the test waits for a load and then fetches that page
		// itself.
		assertTrue(waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url.startsWith("http://server.example/"));
		assertTrue(get(url).contains("关于我们"));
	}

	@Test
	public void inviteFriendsSharesTheEditedText() throws Exception {
		Screens.signIn("501", "13800000501", "token-501");
		InviteFriendActivity a = open(InviteFriendActivity.class, null);
		TextView con = (TextView) a.findViewById(R.id.EditText_con);
		// The invite text arrives from the server and contains the signed-in user's number.
		assertTrue(waitFor(() -> con.getText().toString().contains("13800000501")));
		// The text is edited before sharing, so the checks below prove that the edited text is
		// sent and not the fetched one.
		String text = con.getText() + "——老林";
		con.setText(text);
		click(a, R.id.Btn_copy);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		GridView grid = (GridView) sheet.findViewById(R.id.GridView_data);
		// WXAPIFactory.sent records WeChat requests. Its size before the tap is the index of the
		// request the tap adds.
		int sent = WXAPIFactory.sent.size();
		grid.performItemClick(null, 0, 0);
		assertEquals(sent + 1, WXAPIFactory.sent.size());
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(sent);
		assertEquals(text, ((WXTextObject) req.message.mediaObject).text);
		grid.performItemClick(null, 1, 1);
		// The Tencent share's summary is cut to the first 50 characters, so substring(0, 50) needs
		// the edited text to be at least that long.
		assertEquals(text.substring(0, 50), Tencent.shares.get(Tencent.shares.size() - 1).getString("summary"));
		grid.performItemClick(null, 2, 2);
		// The third item opens an SMS compose screen with the whole text as sms_body.
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(text, sms.getStringExtra("sms_body"));
	}

	private static MainActivity openMeTab() {
		// KEY_TOGGLE_TO 3 opens MainActivity on the me tab.
		return open(MainActivity.class, new Intent(app(), MainActivity.class).putExtra(MainActivity.KEY_TOGGLE_TO, 3));
	}

	/** The "me" tab's own view (the home tab, hidden, has the same nav ids). */
	private static View meTab(MainActivity m) {
		View v = m.findViewById(R.id.View_user);
		// Climbs from View_user until the parent is contanierMain, so v ends as the tab's top view
		// in that container. A View_user outside it would climb past the decor view and fail the
		// cast.
		while (((View) v.getParent()).getId() != R.id.contanierMain) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static String opened(Activity from, View tab, int row) {
		tab.findViewById(row).performClick();
		// Takes the next started screen and strips its package with a greedy regex, so
		// ".activity.AccountActivity" becomes "AccountActivity".
		return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	/** How the stand-in server saw the action last called: scheme, method and the URL's query. */
	private static String lastCall(String action) throws Exception {
		// The server's class is loaded by name through the system class loader, and its static
		// lastCall map is read by reflection. The map is keyed by action, and an action never
		// called gives null.
		Class<?> server = ClassLoader.getSystemClassLoader().loadClass("com.ellaza.zzzj.server.StubServer");
		return (String) ((java.util.Map<?, ?>) server.getField("lastCall").get(null)).get(action);
	}

	private static String pref(String key) {
		// The logout checks expect null here for a key that was cleared.
		return SharedPreferencesUtil.read(app(), key);
	}
}
