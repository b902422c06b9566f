// The stand-in backend's actions for the points screens: balances (the users' "score"), their history, recharge
// packages and cards, the points shop and the ad quiz.
package com.ellaza.zzzj.server;

import static com.ellaza.zzzj.server.StubServer.fail;
import static com.ellaza.zzzj.server.StubServer.find;
import static com.ellaza.zzzj.server.StubServer.msg;
import static com.ellaza.zzzj.server.StubServer.number;
import static com.ellaza.zzzj.server.StubServer.ok;
import static com.ellaza.zzzj.server.StubServer.on;
import static com.ellaza.zzzj.server.StubServer.page;
import static com.ellaza.zzzj.server.StubServer.paged;
import static com.ellaza.zzzj.server.StubServer.pgnm;
import static com.ellaza.zzzj.server.StubServer.table;
import static com.ellaza.zzzj.server.StubServer.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Registers the points actions by name through StubServer.on, and they all read and change the
 * shared in-memory tables, so each action sees what earlier ones wrote. Recharge runs in order:
 * addRechargeOrd stores an unpaid order, payOnlineBuy builds payment parameters for it, and
 * payOnBuyCallBack with rstat "1" marks it paid and credits smScore times rnum. Every balance
 * change here goes through add, which also appends to scoreLog, and listIntegral pages that log
 * newest first. A points-shop order from gxSe starts in a state taken from the product's tgStat,
 * and confirmConvert then moves it from 3 to 4 or from 10 to 9.
 */
class PointsActions {

	static final int PAGE = 10;

	static void register() {
		on("urbal", p -> {
			JsonObject u = user(p.get("uid"));
			if (u == null) {
				return fail("请先登录");
			}
			JsonObject o = ok("bal", u.get("score").getAsInt());
			for (String k : new String[] { "compName", "compAdre", "compCont" }) {
				if (u.has(k)) {
					o.add(k, u.get(k));
				}
			}
			return o;
		});
		on("uPoints", p -> {
			JsonObject u = user(p.get("uid"));
			if (u == null) {
				return fail("请先登录");
			}
			JsonObject o = ok("points", u.get("score").getAsInt());
			for (String k : new String[] { "name", "telephone", "address" }) {
				o.addProperty(k, u.has(k) ? u.get(k).getAsString() : "");
			}
			return o;
		});
		on("listIntegral", p -> {
			if (user(p.get("uid")) == null) {
				return fail("请先登录");
			}
			JsonArray mine = new JsonArray();
			JsonArray log = table("scoreLog");
			for (int i = log.size() - 1; i >= 0; i--) {
				if (log.get(i).getAsJsonObject().get("uid").getAsString().equals(p.get("uid"))) {
					mine.add(log.get(i));
				}
			}
			return paged(ok(), mine, pgnm(p), PAGE);
		});
		on("listRechargeSetMeal", p -> ok("data", Actions.items(table("rechargeMeals"))));
		on("addRechargeOrd", p -> {
			JsonObject meal = find(table("rechargeMeals"), "smId", p.get("smId"));
			int num = number(p.get("rnum"));
			if (user(p.get("uid")) == null) {
				return fail("请先登录");
			}
			if (meal == null || num < 1 || num > 99) {
				return fail("套餐或数量有误");
			}
			float total = Math.round(meal.get("smMoney").getAsFloat() * num * 100) / 100f;
			if (p.get("rzpri") == null || Math.abs(Float.parseFloat(p.get("rzpri")) - total) > 0.01f) {
				return fail("订单金额有误");
			}
			JsonObject order = new JsonObject();
			order.addProperty("rid", table("rechargeOrders").size() + 1);
			order.addProperty("uid", p.get("uid"));
			order.addProperty("smId", meal.get("smId").getAsInt());
			order.addProperty("rnum", num);
			order.addProperty("rzpri", total);
			order.addProperty("rtele", p.get("rtele"));
			order.addProperty("paid", false);
			table("rechargeOrders").add(order);
			return msg(ok("rid", order.get("rid").getAsInt()), "订单已提交");
		});
		on("payOnlineBuy", p -> {
			JsonObject order = rechargeOrder(p);
			if (order == null) {
				return fail("订单不存在或已支付");
			}
			String no = "R" + order.get("rid").getAsString();
			String total = order.get("rzpri").getAsString();
			JsonObject data = new JsonObject();
			JsonObject pay = new JsonObject();
			switch (p.get("rtype")) {
			case "1":
				pay.addProperty("partner", "2088000000000000");
				pay.addProperty("seller_id", "pay@server.example");
				pay.addProperty("notify_url", "http://api.example/app/notify");
				pay.addProperty("total_fee", total);
				pay.addProperty("out_trade_no", no);
				pay.addProperty("subject", "积分充值");
				pay.addProperty("body", "积分充值 " + order.get("rnum").getAsInt() + " 份");
				pay.addProperty("rsa_private", "stand-in-key");
				data.add("alipayObj", pay);
				break;
			case "2":
				pay.addProperty("tn", "TN" + no);
				pay.addProperty("txnTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
				data.add("unionpayObj", pay);
				break;
			case "5":
				pay.addProperty("partnerid", "1900000000");
				pay.addProperty("prepayid", "WX" + no);
				pay.addProperty("noncestr", no);
				pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
				pay.addProperty("package", "Sign=WXPay");
				pay.addProperty("sign", Integer.toHexString((no + total).hashCode()));
				data.add("weixinObj", pay);
				break;
			default:
				return fail("不支持的支付方式");
			}
			return msg(ok("data", data), "正在支付");
		});
		on("payOnBuyCallBack", p -> {
			JsonObject order = rechargeOrder(p);
			if (order == null) {
				return fail("订单不存在或已支付");
			}
			if (!"1".equals(p.get("rstat"))) {
				return fail("支付未完成");
			}
			order.addProperty("paid", true);
			JsonObject meal = find(table("rechargeMeals"), "smId", order.get("smId").getAsString());
			add(p.get("uid"), meal.get("smScore").getAsInt() * order.get("rnum").getAsInt(), "在线充值");
			return msg(ok(), "支付成功，积分已到账");
		});
		on("Recharge", p -> {
			JsonObject card = find(table("rechargeCards"), "recode", p.get("recode"));
			if (user(p.get("uid")) == null) {
				return fail("请先登录");
			}
			if (card == null || card.get("used").getAsBoolean()) {
				return fail("充值密码无效或已使用");
			}
			card.addProperty("used", true);
			add(p.get("uid"), card.get("score").getAsInt(), "充值卡充值");
			return msg(ok(), "充值成功，获得" + card.get("score").getAsInt() + "积分");
		});
		on("jsSe", p -> {
			JsonObject u = user(p.get("uid"));
			JsonObject pro = find(table("products"), "id", p.get("id"));
			if (u == null) {
				return fail("请先登录");
			}
			if (pro == null || !pro.has("tgStat")) {
				return fail("该商品不能兑购");
			}
			if (u.get("score").getAsInt() < pro.get("fpri").getAsInt()) {
				return fail("您的积分不足");
			}
			JsonObject data = new JsonObject();
			data.addProperty("tgStat", pro.get("tgStat").getAsInt());
			return ok("data", data);
		});
		on("gxSe", p -> {
			JsonObject u = user(p.get("uid"));
			JsonObject pro = find(table("products"), "id", p.get("id"));
			if (u == null) {
				return fail("请先登录");
			}
			if (pro == null || !pro.has("tgStat")) {
				return fail("该商品不能兑购");
			}
			int cost = pro.get("fpri").getAsInt();
			int tg = pro.get("tgStat").getAsInt();
			if (tg == 1 && (empty(p.get("per")) || empty(p.get("adre")) || !String.valueOf(p.get("tel")).matches("1[0-9]{10}"))) {
				return fail("请填写完整的收货信息");
			}
			if (u.get("score").getAsInt() < cost) {
				return fail("您的积分不足");
			}
			JsonArray orders = table("scoreOrders");
			JsonObject o = new JsonObject();
			o.addProperty("id", orders.size() + 701);
			o.addProperty("inid", pro.get("id").getAsInt());
			o.addProperty("uid", p.get("uid"));
			for (String k : new String[] { "ti", "con", "img" }) {
				o.add(k, pro.get(k));
			}
			o.add("url", pro.get("img"));
			o.add("items", pro.has("items") ? pro.get("items") : new JsonArray());
			o.addProperty("pre", cost);
			o.addProperty("tgStat", tg);
			o.addProperty("apTime", now());
			o.addProperty("isComment", 0);
			o.addProperty("code", String.valueOf(100000 + orders.size() * 7919 % 900000));
			if (tg == 1) {
				o.addProperty("name", p.get("per"));
				o.addProperty("telephone", p.get("tel"));
				o.addProperty("adress", p.get("adre"));
				u.addProperty("name", p.get("per"));
				u.addProperty("telephone", p.get("tel"));
				u.addProperty("address", p.get("adre"));
			}
			state(o, tg == 1 ? 1 : tg == 2 ? 0 : 10);
			orders.add(o);
			pro.addProperty("num", pro.has("num") ? pro.get("num").getAsInt() + 1 : 1);
			add(p.get("uid"), -cost, "兑购 " + pro.get("ti").getAsString());
			return msg(ok(), "兑购成功");
		});
		on("myList", p -> {
			JsonArray mine = new JsonArray();
			JsonArray orders = table("scoreOrders");
			for (int i = orders.size() - 1; i >= 0; i--) {
				if (orders.get(i).getAsJsonObject().get("uid").getAsString().equals(p.get("uid"))) {
					mine.add(orders.get(i));
				}
			}
			JsonObject page = new JsonObject();
			page.addProperty("all", (mine.size() + PAGE - 1) / PAGE);
			JsonObject o = user(p.get("uid")) == null ? fail("请先登录") : ok("data", page(mine, pgnm(p), PAGE));
			o.add("page", page);
			return o;
		});
		on("viewConvert", p -> {
			JsonObject o = scoreOrder(p);
			return o == null ? fail("订单不存在") : ok("data", o);
		});
		on("confirmConvert", p -> {
			JsonObject o = scoreOrder(p);
			int sta = o == null ? 0 : o.get("ordSta").getAsInt();
			if (sta != 3 && sta != 10) {
				return fail("该订单不能确认");
			}
			state(o, sta == 3 ? 4 : 9);
			return msg(ok(), sta == 3 ? "已确认收货" : "领取成功");
		});
		on("ktList", p -> {
			JsonArray ads = new JsonArray();
			for (JsonElement e : table("quizAds")) {
				JsonObject a = e.getAsJsonObject();
				if (!a.has("cityId") || a.get("cityId").getAsString().equals(p.get("cityId"))) {
					JsonObject row = new JsonObject();
					for (String k : new String[] { "id", "url", "con" }) {
						row.add(k, a.get(k));
					}
					ads.add(row);
				}
			}
			return ok("udata", ads);
		});
		on("ktPre", p -> quiz(p, false));
		on("next", p -> quiz(p, true));
		on("ktSe", p -> {
			JsonObject ad = find(table("quizAds"), "id", p.get("id"));
			if (user(p.get("uid")) == null || ad == null) {
				return fail("答题信息有误");
			}
			if (done(p.get("uid"), p.get("id"))) {
				return fail("您已答过这组题");
			}
			JsonObject d = new JsonObject();
			d.addProperty("uid", p.get("uid"));
			d.addProperty("id", p.get("id"));
			table("quizDone").add(d);
			add(p.get("uid"), ad.get("score").getAsInt(), "看广告答题");
			return msg(ok(), "答题成功，获得" + ad.get("score").getAsInt() + "积分");
		});
	}

	/** The first quiz from the asked ad (or, for "next", the one after it) on, wrapping round, that this user has not done yet. */
	private static JsonObject quiz(Map<String, String> p, boolean next) {
		if (user(p.get("uid")) == null) {
			return fail("请先登录");
		}
		JsonArray ads = table("quizAds");
		int from = 0;
		for (int i = 0; i < ads.size(); i++) {
			if (ads.get(i).getAsJsonObject().get("id").getAsString().equals(p.get("id"))) {
				from = next ? i + 1 : i;
			}
		}
		for (int i = 0; i < ads.size(); i++) {
			JsonObject a = ads.get((from + i) % ads.size()).getAsJsonObject();
			if (!done(p.get("uid"), a.get("id").getAsString())) {
				JsonObject o = ok("id", a.get("id"));
				o.addProperty("urlRm", "http://service.example/app" + a.get("url").getAsString());
				o.add("ques", a.get("ques"));
				return o;
			}
		}
		return fail("暂无新的题目");
	}

	private static boolean done(String uid, String id) {
		for (JsonElement e : table("quizDone")) {
			JsonObject d = e.getAsJsonObject();
			if (d.get("uid").getAsString().equals(uid) && d.get("id").getAsString().equals(id)) {
				return true;
			}
		}
		return false;
	}

	private static final String[] STATES = { "申请中", "已申请", "", "未领取", "已领取", "", "", "", "", "已领取", "未领取" };

	private static void state(JsonObject order, int sta) {
		order.addProperty("ordSta", sta);
		order.addProperty("ordStaZh", STATES[sta]);
		order.addProperty("ordColor", sta == 4 || sta == 9 ? "#999999" : "#d71217");
	}

	private static JsonObject scoreOrder(Map<String, String> p) {
		JsonObject o = find(table("scoreOrders"), "id", p.get("id"));
		return o != null && o.get("uid").getAsString().equals(p.get("uid")) ? o : null;
	}

	private static JsonObject rechargeOrder(Map<String, String> p) {
		JsonObject o = find(table("rechargeOrders"), "rid", p.get("rid"));
		return o != null && o.get("uid").getAsString().equals(p.get("uid")) && !o.get("paid").getAsBoolean() ? o : null;
	}

	/** Changes the user's points balance and writes the change into the history. */
	static void add(String uid, int points, String ti) {
		JsonObject u = user(uid);
		u.addProperty("score", u.get("score").getAsInt() + points);
		JsonObject log = new JsonObject();
		log.addProperty("uid", uid);
		log.addProperty("ti", ti);
		log.addProperty("score", (points > 0 ? "+" : "") + points);
		log.addProperty("dt", now());
		table("scoreLog").add(log);
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty() || s.equals("null");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
