/*
 * Robolectric scenarios that drive the app's posting screens end to end against the HTTP server
 * whose tables Screens reads back, then check both what the screens show and what that server
 * stored. Each test signs a user in through Screens.signIn, opens a screen with an explicit
 * intent, clicks and types into its views, and follows every started activity with Screens.next or
 * the local pick helper, which runs a picker screen and feeds its result back to the form. Server
 * replies are posted to the main looper, so any check that depends on one sits inside waitFor. The
 * tests rely on seeded users, scores and posts, and several of them change that data.
 */
package com.ellaza.zzzj.app;

import static com.ellaza.zzzj.app.Screens.app;
import static com.ellaza.zzzj.app.Screens.click;
import static com.ellaza.zzzj.app.Screens.get;
import static com.ellaza.zzzj.app.Screens.next;
import static com.ellaza.zzzj.app.Screens.open;
import static com.ellaza.zzzj.app.Screens.signIn;
import static com.ellaza.zzzj.app.Screens.submitDialog;
import static com.ellaza.zzzj.app.Screens.table;
import static com.ellaza.zzzj.app.Screens.text;
import static com.ellaza.zzzj.app.Screens.texts;
import static com.ellaza.zzzj.app.Screens.type;
import static com.ellaza.zzzj.app.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.zzzj.app.activity.EditAgentActivity;
import com.ellaza.zzzj.app.activity.EditJobActivity;
import com.ellaza.zzzj.app.activity.EditRecruitActivity;
import com.ellaza.zzzj.app.activity.EditRecruitCompanyActivity;
import com.ellaza.zzzj.app.activity.EditRecruitForUpdateActivity;
import com.ellaza.zzzj.app.activity.ExActivity;
import com.ellaza.zzzj.app.activity.MyPubActivity;
import com.ellaza.zzzj.app.activity.Pro2AgentDetailActivity;
import com.ellaza.zzzj.app.activity.Pro2AgentListActivity;
import com.ellaza.zzzj.app.activity.Pro2Recruit2DetailActivity;
import com.ellaza.zzzj.app.activity.Pro2RecruitDetailActivity;
import com.ellaza.zzzj.app.activity.Pro2RecruitListActivity;
import com.ellaza.zzzj.app.activity.PubSuccessActivity;
import com.ellaza.zzzj.app.activity.ReportActivity;
import com.ellaza.zzzj.app.activity.UserLoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

/** Publish hiring posts, resumes and agent listings; my posts; promotion; delete from the detail; report. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {

	@After
	public void tearDown() {
		// ImageLoader is a process-wide singleton, so destroying it after each test keeps loader
		// state from carrying over into the next test.
		ImageLoader.getInstance().destroy();
	}

	@Test
	public void publishHiringPostAppearsInItsList() throws Exception {
		// User 800 starts with 300 points, as the confirmation dialog below quotes, and is charged
		// 10 for publishing, so the stored score must end at 290.
		signIn("800", "13800008800", "posts-token-800");
		// Category 168 at index 0 is the hiring list; the same list is opened again at the end to
		// find the new post.
		Activity list = list(Pro2RecruitListActivity.class, 168, 0);
		click(list, R.id.Nav_Btn_right_2);
		// The cost dialog's text is filled only after the server has replied with the user's
		// score, so it is polled instead of read once.
		assertTrue(waitFor(() -> dialogText().contains("发布信息需要10积分，您当前有300积分")));
		submitDialog();
		// Confirming the cost dialog starts the company screen, which next then opens as the
		// system would.
		Activity company = next(list);
		assertTrue(company instanceof EditRecruitCompanyActivity);
		// The company name is filled in from the server, so the test waits for it before editing
		// the intro.
		assertTrue(waitFor(() -> text(company, R.id.EditText_name).equals("顺达物流有限公司")));
		type(company, R.id.EditText_intro, "物流配送，仓储");
		click(company, R.id.Btn_save);
		assertTrue(waitFor(() -> dialogText().equals("企业资料已保存")));
		submitDialog();
		// Confirming the saved dialog moves on to the post form, which already carries the
		// company's address.
		Activity form = next(company);
		assertTrue(form instanceof EditRecruitActivity);
		assertEquals("北京市朝阳区建国路88号", text(form, R.id.EditText_addr));
		click(form, R.id.Btn_pub);
		// The title check runs before any request is sent, so the dialog text can be read at once
		// without waitFor.
		assertEquals("请填写职位名称！", dialogText());
		type(form, R.id.EditText_posit, "仓库管理员");
		// Salary row 4 is stored as the range checked below; rows 5 and 6 in the later tests map
		// to the next two ranges.
		pick(form, R.id.Btn_row_saly, row(4));
		pick(form, R.id.Btn_row_subcate, row(1));
		pick(form, R.id.Btn_row_seny, row(2));
		pick(form, R.id.Btn_row_req, note("有仓库经验"));
		type(form, R.id.EditText_name, "王经理");
		click(form, R.id.Btn_pub);
		// The form finishes only once the server has accepted the post, and then starts the
		// success screen.
		assertTrue(waitFor(form::isFinishing));
		Activity done = next(form);
		assertTrue(done instanceof PubSuccessActivity);
		assertTrue(texts(done).contains("发布成功，扣除10积分"));
		// last scans the products table in stored order, so it returns the post this test just
		// added for user 800.
		JsonObject post = last("800");
		assertEquals("仓库管理员", post.get("ti").getAsString());
		// Subcategory row 1, picked under category 168, is stored as inid 1682.
		assertEquals(1682, post.get("inid").getAsInt());
		assertEquals(3, post.get("infoType").getAsInt());
		assertEquals("3000-5000元", post.get("fpri").getAsString());
		assertEquals("有仓库经验", post.get("con").getAsString());
		assertEquals("物流配送，仓储", post.get("compCont").getAsString());
		assertEquals("13800008800", post.get("tele").getAsString());
		// The location field must hold two runs of digits and dots joined by a comma.
		assertTrue(post.get("longAlt").getAsString().matches("[\\d.]+,[\\d.]+"));
		// 300 points minus the 10-point charge gives 290.
		assertEquals(290, Screens.row("users", "uid", "800").get("score").getAsInt());
		// A new list screen is opened so that the post has to come back from the server and not
		// from the old screen's adapter.
		Activity again = list(Pro2RecruitListActivity.class, 168, 0);
		assertTrue(waitFor(() -> rows(again).contains("仓库管理员")));
	}

	@Test
	public void publishResumeAppearsInTheSeekerList() throws Exception {
		signIn("802", "13800008802", "posts-token-802");
		// Index 1 of category 167 is the seeker list, which already holds a seeded resume.
		Activity list = list(Pro2RecruitListActivity.class, 167, 1);
		assertTrue(waitFor(() -> rows(list).contains("电工")));
		click(list, R.id.Nav_Btn_right_2);
		assertTrue(waitFor(() -> dialogText().contains("5积分")));
		submitDialog();
		Activity form = next(list);
		assertTrue(form instanceof EditJobActivity);
		type(form, R.id.EditText_posit, "焊工");
		pick(form, R.id.Btn_row_subcate, row(1));
		type(form, R.id.EditText_name, "张三");
		type(form, R.id.EditText_birth, "1990");
		pick(form, R.id.Btn_row_edu, row(1));
		pick(form, R.id.Btn_row_saly, row(5));
		pick(form, R.id.Btn_row_seny, row(3));
		pick(form, R.id.Btn_row_com, note("能吃苦"));
		type(form, R.id.EditText_addr, "北京市丰台区");
		click(form, R.id.Btn_pub);
		// Gender is checked after every other field is filled, so its dialog is the only one left
		// to see here.
		assertEquals("请选择性别！", dialogText());
		// Row 1 of the gender picker is stored as the gender asserted below.
		pick(form, R.id.Btn_row_sex, row(1));
		click(form, R.id.Btn_pub);
		assertTrue(waitFor(form::isFinishing));
		assertTrue(next(form) instanceof PubSuccessActivity);
		JsonObject post = last("802");
		assertEquals(4, post.get("infoType").getAsInt());
		assertEquals("女", post.get("gender").getAsString());
		assertEquals("专科", post.get("education").getAsString());
		assertEquals("5000-8000元", post.get("fpri").getAsString());
		assertEquals("能吃苦", post.get("con").getAsString());
		// The dialog quoted a 5-point charge, and the stored score must end at 95.
		assertEquals(95, Screens.row("users", "uid", "802").get("score").getAsInt());
		Activity again = list(Pro2RecruitListActivity.class, 167, 1);
		assertTrue(waitFor(() -> rows(again).contains("焊工")));
	}

	@Test
	public void publishAgentListingWithAlbumAndCameraPhotos() throws Exception {
		signIn("803", "13800008803", "posts-token-803");
		// Category 19 is the agent list; publishing there opens the agent form with its photo
		// grid.
		Activity list = list(Pro2AgentListActivity.class, 19, 0);
		click(list, R.id.Nav_Btn_right_2);
		assertTrue(waitFor(() -> dialogText().contains("10积分")));
		submitDialog();
		Activity form = next(list);
		assertTrue(form instanceof EditAgentActivity);
		type(form, R.id.EditText_title, "三居室出售");
		type(form, R.id.EditText_price, "2800000");
		type(form, R.id.EditText_contactor, "赵先生");
		type(form, R.id.EditText_con, "南北通透");
		// Focus is put on the address field before it is typed into, so whatever the form does on
		// focus for that field runs as it would for a user.
		EditText addr = form.findViewById(R.id.EditText_addr);
		addr.requestFocus();
		type(form, R.id.EditText_addr, "北京市西城区");
		// A small file stands in as the album pick; only its bytes reaching the server are
		// checked, not that it decodes.
		File photo = File.createTempFile("album", ".png");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		click(form, R.id.Btn_camera);
		// Item 0 of the photo source dialog goes to the album, item 1 to the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
		// The album's answer comes back as a data Uri pointing at the file, through the same
		// request intent the form started.
		shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		AdapterView<?> photos = form.findViewById(R.id.gridview);
		assertTrue(waitFor(() -> photos.getAdapter().getCount() == 1));
		// The provider is registered under MediaStore.AUTHORITY only now, right before the camera
		// branch, which asks it for a file Uri.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		click(form, R.id.Btn_camera);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
		// The camera request carries the output Uri in EXTRA_OUTPUT; the test writes the photo
		// there as a camera app would.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), new byte[] { 4, 5, 6 });
		// The camera result has no data intent, because the photo is already at the output Uri.
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertTrue(waitFor(() -> photos.getAdapter().getCount() == 2));
		click(form, R.id.Btn_pub);
		// Publishing without a category is refused with a dialog; waitFor is used because the
		// photo uploads may still be settling.
		assertTrue(waitFor(() -> "请选择分类！".equals(dialogText())));
		pick(form, R.id.Btn_row_cate, row(1));
		click(form, R.id.Btn_pub);
		assertTrue(waitFor(form::isFinishing));
		assertTrue(next(form) instanceof PubSuccessActivity);
		JsonObject post = last("803");
		// Both photos must be stored as a comma-separated list of server paths, with one item
		// entry each.
		String[] paths = post.get("imgurl").getAsString().split(",");
		assertEquals(2, paths.length);
		assertEquals(2, post.getAsJsonArray("items").size());
		// Each stored path is fetched from the server to check that the upload left a non-empty
		// file behind.
		assertTrue(get("http://server.example" + paths[0]).length() > 0 && get("http://server.example" + paths[1]).length() > 0);
		assertEquals(192, post.get("inid").getAsInt());
		assertEquals("2800000", post.get("fpri").getAsString());
		assertTrue(post.has("sellerLongAlt"));
		Activity again = list(Pro2AgentListActivity.class, 19, 0);
		assertTrue(waitFor(() -> rows(again).contains("三居室出售")));
	}

	@Test
	public void myPostsPageOpenAndBatchDelete() throws Exception {
		// Eleven posts are seeded straight through the server for user 805, with titles 0 to 10,
		// so the list needs two pages.
		for (int i = 0; i < 11; i++) {
			get("http://server.example/zzzj/reqData?action=addRelease&uid=805&type=2&tyid=191&tele=1&price=1&posit=" + i);
		}
		signIn("805", "13800008805", "posts-token-805");
		MyPubActivity mine = open(MyPubActivity.class, null);
		ListView lv = mine.findViewById(R.id.xlistview);
		// The first row starting with 10 shows the list is ordered newest first.
		assertTrue(waitFor(() -> texts(row(lv, 0)).startsWith("10")));
		assertEquals(10, adapter(lv).getCount());
		// Clicking the footer loads the second page, which adds the eleventh post: 10 + 1 = 11.
		click(mine, R.id.xlistview_footer_content);
		assertTrue(waitFor(() -> adapter(lv).getCount() == 11));
		// Before selection mode, clicking a row opens the agent detail for that post's id.
		row(lv, 0).performClick();
		Intent detail = shadowOf(mine).getNextStartedActivity();
		assertEquals(Pro2AgentDetailActivity.class.getName(), detail.getComponent().getClassName());
		int newest = last("805").get("id").getAsInt();
		assertEquals(newest, detail.getIntExtra("KEY_PRO_ID", 0));
		// After the nav button, row clicks mark rows instead of opening them, so rows 0 and 2 are
		// selected for Btn_del.
		click(mine, R.id.Nav_Btn_right);
		row(lv, 0).performClick();
		row(lv, 2).performClick();
		click(mine, R.id.Btn_del);
		submitDialog();
		// Deleting two of eleven leaves 9 rows after the reload.
		assertTrue(waitFor(() -> adapter(lv).getCount() == 9));
		assertEquals("已删除2条", ShadowToast.getTextOfLatestToast());
		// With ids assigned in order and the list newest first, rows 0 and 2 are ids newest and
		// newest - 2, while newest - 1 must survive.
		assertNull(Screens.row("products", "id", newest));
		assertNull(Screens.row("products", "id", newest - 2));
		assertTrue(Screens.row("products", "id", newest - 1) != null);
	}

	@Test
	public void editLoadsThePostAndSavesIt() throws Exception {
		signIn("806", "13800008806", "posts-token-806");
		MyPubActivity mine = open(MyPubActivity.class, null);
		ListView lv = mine.findViewById(R.id.xlistview);
		// User 806 has two posts: the agent post 804 in row 0 and the hiring post 803 in row 1.
		assertTrue(waitFor(() -> adapter(lv).getCount() == 2 && texts(row(lv, 1)).contains("理货员")));
		// Editing a hiring post opens the update form, which loads the post's fields from the
		// server.
		row(lv, 1).findViewById(R.id.Btn_item_edit).performClick();
		Activity recruit = next(mine);
		assertTrue(recruit instanceof EditRecruitForUpdateActivity);
		assertTrue(waitFor(() -> text(recruit, R.id.EditText_name).equals("孙主管")));
		assertEquals("宏达超市", text(recruit, R.id.EditText_cmp_name));
		pick(recruit, R.id.Btn_row_req, note("认真负责"));
		click(recruit, R.id.Btn_pub);
		assertTrue(waitFor(recruit::isFinishing));
		// Only the changed requirement text may differ; category and contact name must be kept.
		JsonObject post = Screens.row("products", "id", 803);
		assertEquals("认真负责", post.get("con").getAsString());
		assertEquals(1682, post.get("inid").getAsInt());
		assertEquals("孙主管", post.get("name").getAsString());
		row(lv, 0).findViewById(R.id.Btn_item_edit).performClick();
		Activity agent = next(mine);
		assertTrue(agent instanceof EditAgentActivity);
		assertTrue(waitFor(() -> text(agent, R.id.EditText_price).equals("2000")));
		assertEquals("出租", ((TextView) agent.findViewById(R.id.TextView_cate)).getText().toString());
		// The title is cleared to check that the agent form refuses an empty title.
		type(agent, R.id.EditText_title, "");
		// Focus moves onto and then off the address field, and the looper is drained, so any
		// handling tied to that focus change has run before publishing.
		agent.findViewById(R.id.EditText_addr).requestFocus();
		agent.findViewById(R.id.EditText_con).requestFocus();
		shadowOf(Looper.getMainLooper()).idle();
		click(agent, R.id.Btn_pub);
		assertEquals("请输入标题！", dialogText());
		type(agent, R.id.EditText_title, "临街商铺出租");
		type(agent, R.id.EditText_price, "2200");
		click(agent, R.id.Btn_pub);
		assertTrue(waitFor(agent::isFinishing));
		// The refusal must come from the form's own title dialog, not from this toast.
		assertFalse(ShadowToast.showedToast("请填写标题和联系电话！"));
		post = Screens.row("products", "id", 804);
		assertEquals("2200", post.get("fpri").getAsString());
		// The post's existing photos are kept when the edit adds none.
		assertEquals("/img/shop1.png,/img/shop2.png", post.get("imgurl").getAsString());
		assertEquals(191, post.get("inid").getAsInt());

		// Signing in again switches the current user without restarting anything; screens opened
		// after this read user 802.
		signIn("802", "13800008802", "posts-token-802");
		MyPubActivity seeker = open(MyPubActivity.class, null);
		ListView posts = seeker.findViewById(R.id.xlistview);
		assertTrue(waitFor(() -> rows(seeker).contains("电工")));
		// The resume row's position is not fixed, so rows are searched for the seeded title; the
		// earlier wait guarantees it exists.
		int i = 0;
		while (!texts(row(posts, i)).contains("电工")) {
			i++;
		}
		row(posts, i).findViewById(R.id.Btn_item_edit).performClick();
		Activity resume = next(seeker);
		assertTrue(resume instanceof EditJobActivity);
		assertTrue(waitFor(() -> text(resume, R.id.EditText_name).equals("李师傅")));
		// Salary row 6 is stored as the range checked below, while gender and category keep their
		// loaded values.
		pick(resume, R.id.Btn_row_saly, row(6));
		click(resume, R.id.Btn_pub);
		assertTrue(waitFor(resume::isFinishing));
		assertTrue(next(resume) instanceof PubSuccessActivity);
		post = Screens.row("products", "id", 801);
		assertEquals("8000-12000元", post.get("fpri").getAsString());
		assertEquals("男", post.get("gender").getAsString());
		assertEquals(1672, post.get("inid").getAsInt());
	}

	@Test
	public void promoteFromExAndTheDetailOwnerBar() throws Exception {
		signIn("804", "13800008804", "posts-token-804");
		// ExActivity lists the promotion options for post 805.
		Intent intent = new Intent(app(), ExActivity.class).putExtra("KEY_ID", 805);
		ExActivity ex = open(ExActivity.class, intent);
		ListView lv = ex.findViewById(R.id.listview);
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 2));
		// Option 0 opens the pin dialog, whose state label is checked next.
		lv.performItemClick(null, 0, 0);
		// topDialog(null) accepts any showing dialog that has a state label.
		Dialog top = topDialog(null);
		assertEquals("置顶", ((TextView) top.findViewById(R.id.TextView_state)).getText().toString());
		((AdapterView<?>) top.findViewById(R.id.Gridview)).performItemClick(null, 1, 1);
		// Grid item 1 is the 3-day option; buying it costs 25 points and leaves 15, so user 804
		// had 40.
		top.findViewById(R.id.Btn_buy).performClick();
		assertTrue(waitFor(() -> dialogText().equals("置顶3天成功，扣除25积分，剩余15积分")));
		submitDialog();
		// Confirming the success dialog finishes ExActivity.
		assertTrue(ex.isFinishing());
		assertEquals(15, Screens.row("users", "uid", "804").get("score").getAsInt());
		assertEquals("#F9A655", Screens.row("products", "id", 805).get("color").getAsString());
		Activity list = list(Pro2AgentListActivity.class, 19, 0);
		// The pinned post must now come first in its list.
		assertTrue(waitFor(() -> rows(list).startsWith("学区房出售")));

		// On the owner's own post the call bar stays hidden and the owner bar is shown instead.
		Activity detail = detail(Pro2AgentDetailActivity.class, 805);
		assertEquals(View.GONE, detail.findViewById(R.id.contanier_call).getVisibility());
		click(detail, R.id.Btn_bottom_must);
		// Passing the pin dialog makes the wait skip it, so the urgent dialog is the one returned.
		Dialog urgent = topDialog(top);
		assertEquals("十万火急", ((TextView) urgent.findViewById(R.id.TextView_state)).getText().toString());
		urgent.findViewById(R.id.Btn_buy).performClick();
		// With 15 points left, the urgent promotion is refused by toast and nothing is charged.
		assertTrue(waitFor(() -> "积分不足，当前积分15".equals(ShadowToast.getTextOfLatestToast())));
		click(detail, R.id.Btn_bottom_del);
		submitDialog();
		assertTrue(waitFor(detail::isFinishing));
		assertNull(Screens.row("products", "id", 805));

		// Still signed in as 804, who can delete resume 806 from its detail.
		Activity resume = detail(Pro2Recruit2DetailActivity.class, 806);
		click(resume, R.id.Btn_bottom_del);
		submitDialog();
		assertTrue(waitFor(resume::isFinishing));
		assertNull(Screens.row("products", "id", 806));

		// User 806 promotes its own hiring post 803.
		signIn("806", "13800008806", "posts-token-806");
		Activity hiring = detail(Pro2RecruitDetailActivity.class, 803);
		click(hiring, R.id.Btn_bottom_must);
		Dialog must = topDialog(urgent);
		((AdapterView<?>) must.findViewById(R.id.Gridview)).performItemClick(null, 0, 0);
		// Grid item 0 is the 1-day urgent option; it costs 20 and leaves 80, so 806 had 100.
		must.findViewById(R.id.Btn_buy).performClick();
		assertTrue(waitFor(() -> dialogText().equals("十万火急1天成功，扣除20积分，剩余80积分")));
		assertEquals("#d71217", Screens.row("products", "id", 803).get("color").getAsString());

		signIn("803", "13800008803", "posts-token-803");
		// User 803 does not own post 800, so the call bar shows and the edit bar stays hidden.
		Activity other = detail(Pro2RecruitDetailActivity.class, 800);
		assertEquals(View.VISIBLE, other.findViewById(R.id.contanier_call).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.contanier_edit).getVisibility());
	}

	@Test
	public void reportAPostOnce() throws Exception {
		signIn("802", "13800008802", "posts-token-802");
		// Post 9999 is not on the server; the detail still builds its rows, and their buttons must
		// start nothing.
		Activity missing = open(Pro2AgentDetailActivity.class, new Intent(app(), Pro2AgentDetailActivity.class).putExtra("KEY_PRO_ID", 9999));
		View con = row((ListView) missing.findViewById(R.id.xlistview), 1);
		con.findViewById(R.id.Btn_report).performClick();
		con.findViewById(R.id.Btn_item_phone).performClick();
		assertNull(shadowOf(missing).getNextStartedActivity());
		// The cast matches the class detail was asked to open.
		Pro2AgentDetailActivity detail = (Pro2AgentDetailActivity) detail(Pro2AgentDetailActivity.class, 802);
		ListView lv = detail.findViewById(R.id.xlistview);
		// Only some rows have a report button, so the first one found is clicked.
		for (int i = 0; i < adapter(lv).getCount(); i++) {
			View report = row(lv, i).findViewById(R.id.Btn_report);
			if (report != null) {
				report.performClick();
				break;
			}
		}
		// The report intent is kept and copied for each round, so both rounds report the same
		// post.
		Intent intent = shadowOf(detail).getNextStartedActivity();
		for (int round = 0; round < 2; round++) {
			ReportActivity report = open(ReportActivity.class, new Intent(intent));
			AdapterView<?> reasons = report.findViewById(R.id.GridView_report);
			// The fourth reason must be fully inside the grid's padding, not clipped at its
			// bottom.
			View phone = reasons.getChildAt(3);
			assertEquals("联系电话虚假", ((TextView) phone).getText().toString());
			assertTrue(phone.getBottom() <= reasons.getHeight() - reasons.getPaddingBottom());
			reasons.performItemClick(phone, 3, 3);
			type(report, R.id.EditText_con, "图片与实物不符");
			click(report, R.id.Btn_submit);
			// The first report succeeds and closes the screen; the second is refused and the
			// screen stays.
			String msg = round == 0 ? "举报成功，我们会尽快处理" : "您已举报过该信息";
			assertTrue(waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast())));
			assertEquals(round == 0, report.isFinishing());
		}
		// The newest report row must be this test's: post 802, type 4 for the reason at position
		// 3, and the typed text.
		JsonObject stored = table("reports").get(table("reports").size() - 1).getAsJsonObject();
		assertEquals("802", stored.get("id").getAsString());
		assertEquals("4", stored.get("type").getAsString());
		assertEquals("图片与实物不符", stored.get("con").getAsString());
	}

	@Test
	public void publishingNeedsALoginAndEnoughPoints() throws Exception {
		// With no uid, publishing starts the login screen instead of asking about points.
		MyApp.uid = null;
		Activity list = list(Pro2AgentListActivity.class, 19, 0);
		click(list, R.id.Nav_Btn_right_2);
		assertEquals(UserLoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		signIn("801", "13800008801", "posts-token-801");
		click(list, R.id.Nav_Btn_right_2);
		// User 801 has only 3 points, so the cost dialog refuses the 10-point post.
		assertTrue(waitFor(() -> dialogText().equals("积分不足：发布信息需要10积分，您当前只有3积分")));
		submitDialog();
		// Confirming the refusal starts nothing.
		assertNull(shadowOf(list).getNextStartedActivity());
		// Opening the form directly skips the list's points check, so the server's own check is
		// tested.
		Intent intent = new Intent(app(), EditAgentActivity.class).putExtra("KEY_CATE_ID", 19);
		EditAgentActivity form = open(EditAgentActivity.class, intent);
		type(form, R.id.EditText_title, "车位出租");
		type(form, R.id.EditText_price, "300");
		type(form, R.id.EditText_contactor, "钱女士");
		type(form, R.id.EditText_addr, "北京市");
		type(form, R.id.EditText_con, "地下车位");
		pick(form, R.id.Btn_row_cate, row(0));
		click(form, R.id.Btn_pub);
		// The server refuses too; the form stays open and the score is left at 3.
		assertTrue(waitFor(() -> "积分不足，发布信息需要10积分".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(form.isFinishing());
		assertEquals(3, Screens.row("users", "uid", "801").get("score").getAsInt());
	}

	/** The device's media scanner, which hands a camera app a file the app names (Robolectric has none). */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * List screens read the category, title and tab index from these extras.
	 */
	private static Activity list(Class<? extends Activity> screen, int cateId, int index) {
		Intent intent = new Intent(app(), screen).putExtra("KEY_CATE_ID", cateId).putExtra("KEY_NAV_TITLE", "列表")
				.putExtra("KEY_INDEX", index);
		return open(screen, intent);
	}

	private static Activity detail(Class<? extends Activity> screen, int id) {
		// The detail is ready once one of the two bars is visible: the call bar for others' posts,
		// the edit bar for the owner's.
		Activity a = open(screen, new Intent(app(), screen).putExtra("KEY_PRO_ID", id).putExtra("KEY_NAV_TITLE", "详情"));
		assertTrue(waitFor(() -> a.findViewById(R.id.contanier_call).getVisibility() == View.VISIBLE
				|| a.findViewById(R.id.contanier_edit).getVisibility() == View.VISIBLE));
		return a;
	}

	/** Opens the picker behind a form row, lets choose act in it, and hands its result back to the form. */
	private static void pick(Activity form, int rowBtn, Consumer<Activity> choose) throws Exception {
		// The row button starts the picker for a result; the request intent is kept so the answer
		// can be routed back.
		click(form, rowBtn);
		ShadowActivity.IntentForResult req = shadowOf(form).getNextStartedActivityForResult();
		@SuppressWarnings("unchecked")
		Activity picker = open((Class<Activity>) Class.forName(req.intent.getComponent().getClassName()), new Intent(req.intent));
		choose.accept(picker);
		// A picker that did not finish would not have set its final result, so it must be
		// finishing here.
		assertTrue(picker.isFinishing());
		// The picker's result code and data go back to the form as the system would deliver them.
		shadowOf(form).receiveResult(req.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * Waits until the picker's list holds more than i rows, then clicks row i with i as both
	 * position and id.
	 */
	private static Consumer<Activity> row(int i) {
		return picker -> {
			ListView lv = picker.findViewById(R.id.listview);
			assertTrue(waitFor(() -> lv.getAdapter().getCount() > i));
			lv.performItemClick(null, i, i);
		};
	}

	/**
	 * Types the text into the picker's text field and completes it.
	 */
	private static Consumer<Activity> note(String text) {
		return picker -> {
			type(picker, R.id.EditText_con, text);
			click(picker, R.id.Btn_complete);
		};
	}

	/**
	 * A ListView with headers or footers wraps its adapter in HeaderViewListAdapter; unwrapping
	 * makes index 0 the first data row and getCount the data count.
	 */
	private static ListAdapter adapter(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The texts of all rows of a list screen, shown or scrolled off. */
	private static String rows(Activity a) {
		// Rows come from the adapter, not the visible children, so rows scrolled off screen are
		// included.
		ListView lv = a.findViewById(R.id.xlistview);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter(lv).getCount(); i++) {
			sb.append(texts(row(lv, i))).append('\n');
		}
		return sb.toString();
	}

	/**
	 * Each call builds a fresh, detached row view from the adapter; clicks on it reach whatever
	 * listeners getView sets.
	 */
	private static View row(ListView lv, int i) {
		return adapter(lv).getView(i, null, lv);
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// With no dialog, a hidden one, or no message view, the result is an empty string, so
		// waitFor conditions can call contains on it.
		View msg = d == null || !d.isShowing() ? null : d.findViewById(R.id.TextView_msg);
		return msg instanceof TextView ? ((TextView) msg).getText().toString() : "";
	}

	/** The promotion dialog shown after the given one. */
	private static Dialog topDialog(Dialog before) {
		// The dialog must differ from the one passed in, be showing, and have a state label.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.TextView_state) != null));
		return ShadowDialog.getLatestDialog();
	}

	/** The newest post of a user. */
	private static JsonObject last(String uid) throws Exception {
		// Rows without a uid are skipped; the last match wins, so the table's stored order decides
		// which post is newest.
		JsonObject last = null;
		for (JsonElement e : table("products")) {
			if (e.getAsJsonObject().has("uid") && e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
				last = e.getAsJsonObject();
			}
		}
		return last;
	}
}
