// The stand-in backend's actions for the shopping screens: addresses, orders and their payment, reviews.
package com.ellaza.zzzj.server;

import static com.ellaza.zzzj.server.StubServer.blank;
import static com.ellaza.zzzj.server.StubServer.fail;
import static com.ellaza.zzzj.server.StubServer.find;
import static com.ellaza.zzzj.server.StubServer.images;
import static com.ellaza.zzzj.server.StubServer.msg;
import static com.ellaza.zzzj.server.StubServer.nextId;
import static com.ellaza.zzzj.server.StubServer.ok;
import static com.ellaza.zzzj.server.StubServer.on;
import static com.ellaza.zzzj.server.StubServer.paged;
import static com.ellaza.zzzj.server.StubServer.pgnm;
import static com.ellaza.zzzj.server.StubServer.str;
import static com.ellaza.zzzj.server.StubServer.table;
import static com.ellaza.zzzj.server.StubServer.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Orders move through the indexes of STATES and COLORS by way of state: addOrd creates an order at
 * 0, payOrdCallback with stat "1" and a matching zpri moves it to 1, calOrd moves 0 to 2, and
 * confirmOrd moves 3 to 4. owned and mine match a row's uid against the request's, so another
 * user's rows read as missing. same accepts an amount within 0.005 of the server's.
 */
class ShoppingActions {

	static final int PAGE = 10;
	/** Order states, as the order screens read them: delivered goods (tgStat 2) and vouchers (other tgStat). */
	static final String[] STATES = { "待付款", "待发货", "已取消", "已发货", "已收货", "", "已过期", "已消费" };
	static final String[] COLORS = { "#FF6600", "#3A8FD9", "#999999", "#3A8FD9", "#33AA33", "#999999", "#999999", "#33AA33" };

	static void register() {
		on("addressList", p -> user(p.get("uid")) == null ? fail("请先登录") : ok("data", Actions.items(mine(table("addresses"), p))));
		on("addressDefault", p -> {
			JsonObject def = new JsonObject();
			for (JsonElement a : mine(table("addresses"), p)) {
				if ("1".equals(str(a, "isDef"))) {
					def = a.getAsJsonObject();
				}
			}
			return ok("data", def);
		});
		on("addressEdit", p -> {
			JsonObject a = owned(table("addresses"), "aid", p.get("aid"), p);
			if (a == null) {
				return fail("地址不存在");
			}
			JsonObject data = new JsonObject();
			data.add("obj", a);
			return ok("data", data);
		});
		on("addressSave", p -> {
			if (user(p.get("uid")) == null) {
				return fail("请先登录");
			}
			if (blank(p.get("userName")) || blank(p.get("address")) || !String.valueOf(p.get("cellPhone")).matches("1[0-9]{10}")) {
				return fail("请填写联系人、正确的手机号码和地址");
			}
			JsonObject a = p.containsKey("aid") ? owned(table("addresses"), "aid", p.get("aid"), p) : new JsonObject();
			if (a == null) {
				return fail("地址不存在");
			}
			if (!a.has("aid")) {
				a.addProperty("aid", nextId(table("addresses"), "aid"));
				a.addProperty("uid", p.get("uid"));
				table("addresses").add(a);
			}
			if ("1".equals(p.get("isDef"))) {
				for (JsonElement o : mine(table("addresses"), p)) {
					o.getAsJsonObject().addProperty("isDef", "0");
				}
			}
			for (String k : new String[] { "userName", "cellPhone", "address", "gender", "isDef" }) {
				a.addProperty(k, p.getOrDefault(k, "0"));
			}
			return ok();
		});
		on("addressDel", p -> {
			JsonObject a = owned(table("addresses"), "aid", p.get("aid"), p);
			if (a == null) {
				return fail("地址不存在");
			}
			table("addresses").remove(a);
			return ok();
		});

		on("addOrd", p -> {
			JsonObject pro = find(table("products"), "id", p.get("id"));
			int num = Integer.parseInt(p.getOrDefault("num", "0"));
			if (user(p.get("uid")) == null) {
				return fail("请先登录");
			}
			if (pro == null) {
				return fail("商品不存在");
			}
			if (num < 1 || num > 99) {
				return fail("购买数量为1-99");
			}
			float money = Math.round(pro.get("fpri").getAsFloat() * num * 100) / 100f;
			if (!same(p.get("zpri"), money)) {
				return fail("订单金额有误");
			}
			int tg = pro.get("tgStat").getAsInt();
			if (tg == 2 && (blank(p.get("name")) || blank(p.get("tele")) || blank(p.get("adre")))) {
				return fail("请填写收货信息");
			}
			JsonObject o = new JsonObject();
			int id = nextId(table("orders"), "id");
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			o.addProperty("id", id);
			o.addProperty("uid", p.get("uid"));
			o.addProperty("inid", pro.get("id").getAsInt());
			for (String k : new String[] { "ti", "con", "img", "fpri", "pri", "tgStat", "items", "dt" }) {
				o.add(k, pro.get(k));
			}
			o.addProperty("num", num);
			o.addProperty("payNum", String.valueOf(num));
			o.addProperty("money", money);
			o.addProperty("payMoney", 0);
			o.addProperty("numb", "D" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
			o.addProperty("jt", now);
			o.addProperty("isComment", 0);
			if (tg == 2) {
				o.addProperty("name", p.get("name"));
				o.addProperty("telephone", p.get("tele"));
				o.addProperty("adress", p.get("adre"));
			}
			state(o, 0);
			table("orders").add(o);
			return msg(ok("id", id), "下单成功");
		});
		on("listOrd", p -> {
			JsonArray mine = new JsonArray();
			JsonArray all = mine(table("orders"), p);
			for (int i = all.size() - 1; i >= 0; i--) {
				mine.add(all.get(i));
			}
			JsonObject r = user(p.get("uid")) == null ? fail("请先登录") : paged(ok(), mine, pgnm(p), PAGE);
			r.addProperty("tnum", mine.size());
			return r;
		});
		on("viewOrd", p -> {
			JsonObject o = owned(table("orders"), "id", p.get("id"), p);
			return o == null ? fail("订单不存在") : ok("data", o);
		});
		on("calOrd", p -> move(p, 0, 2, "订单已取消", "只有待付款的订单可以取消"));
		on("confirmOrd", p -> move(p, 3, 4, "已确认收货", "订单尚未发货"));
		on("payOrd", p -> {
			JsonObject o = owned(table("orders"), "id", p.get("id"), p);
			if (o == null) {
				return fail("订单不存在");
			}
			if (o.get("ordSta").getAsInt() != 0) {
				return fail("订单" + o.get("ordStaZh").getAsString() + "，无需支付");
			}
			String type = p.get("type");
			String no = o.get("numb").getAsString();
			String ts = String.valueOf(System.currentTimeMillis() / 1000);
			o.addProperty("payType", type);
			JsonObject pay = new JsonObject();
			JsonObject data = new JsonObject();
			if ("1".equals(type)) {
				pay.addProperty("partner", "2088000000000000");
				pay.addProperty("seller_id", "pay@shop.example");
				pay.addProperty("notify_url", "http://shop.example/zzzj/notify");
				pay.addProperty("total_fee", o.get("money").getAsString());
				pay.addProperty("out_trade_no", no);
				pay.addProperty("subject", o.get("ti").getAsString());
				pay.addProperty("body", o.get("con").getAsString());
				pay.addProperty("rsa_private", Integer.toHexString((no + o.get("money")).hashCode()));
				data.add("alipayObj", pay);
			} else if ("2".equals(type)) {
				pay.addProperty("tn", ts + no);
				pay.addProperty("txnTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
				data.add("unionpayObj", pay);
			} else if ("5".equals(type)) {
				pay.addProperty("partnerid", "1900000109");
				pay.addProperty("prepayid", "wx" + ts + no);
				pay.addProperty("noncestr", Integer.toHexString(no.hashCode()));
				pay.addProperty("timestamp", ts);
				pay.addProperty("package", "Sign=WXPay");
				pay.addProperty("sign", Integer.toHexString(("wx" + ts + no).hashCode()).toUpperCase());
				data.add("weixinObj", pay);
			} else if ("3".equals(type)) {
				o.addProperty("ordStaZh", "待付款(线下支付)");
			} else {
				return fail("不支持的支付方式");
			}
			return ok("data", data);
		});
		on("payOrdCallback", p -> {
			JsonObject o = owned(table("orders"), "id", p.get("id"), p);
			if (o == null) {
				return fail("订单不存在");
			}
			if (!"1".equals(p.get("stat"))) {
				return msg(ok(), "支付未完成");
			}
			if (o.get("ordSta").getAsInt() != 0 || !same(p.get("zpri"), o.get("money").getAsFloat())) {
				return fail("支付信息有误");
			}
			o.addProperty("payMoney", o.get("money").getAsFloat());
			state(o, 1);
			return msg(ok(), "支付成功");
		});

		on("addComment", p -> {
			JsonObject u = user(p.get("uid"));
			String pid = p.containsKey("inid") ? p.get("inid") : p.get("id");
			// The points shop's order detail sends its order's id, the shop's order detail the product's.
			JsonObject convert = owned(table("scoreOrders"), "id", pid, p);
			pid = convert == null ? pid : str(convert, "inid");
			JsonObject pro = find(table("products"), "id", pid);
			float star = Float.parseFloat(p.getOrDefault("star", "0"));
			if (u == null) {
				return fail("请先登录");
			}
			if (pro == null) {
				return fail("商品不存在");
			}
			if (star <= 0 || star > 5 || blank(p.get("con"))) {
				return fail("请给出评分并填写评价");
			}
			JsonObject c = new JsonObject();
			c.addProperty("id", nextId(table("comments"), "id"));
			c.addProperty("pid", pro.get("id").getAsInt());
			c.addProperty("uid", p.get("uid"));
			c.add("un", u.get("un"));
			c.add("unm", u.get("unm"));
			c.addProperty("star", star);
			c.addProperty("con", p.get("con"));
			c.addProperty("dt", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			c.add("imgItems", images(p.getOrDefault("imgUrls", "")));
			table("comments").add(c);
			if (convert != null) {
				convert.addProperty("isComment", 1);
			}
			for (JsonElement o : mine(table("orders"), p)) {
				if (o.getAsJsonObject().get("inid").getAsString().equals(pid)) {
					o.getAsJsonObject().addProperty("isComment", 1);
				}
			}
			return msg(ok(), "评价成功");
		});
	}

	/** Moves one of the user's orders from one state to another. */
	private static JsonObject move(Map<String, String> p, int from, int to, String done, String refused) {
		JsonObject o = owned(table("orders"), "id", p.get("id"), p);
		if (o == null) {
			return fail("订单不存在");
		}
		if (o.get("ordSta").getAsInt() != from) {
			return fail(refused);
		}
		state(o, to);
		return msg(ok(), done);
	}

	static void state(JsonObject o, int sta) {
		o.addProperty("ordSta", sta);
		o.addProperty("ordStaZh", sta == 1 && o.get("tgStat").getAsInt() != 2 ? "已付款" : STATES[sta]);
		o.addProperty("ordColor", COLORS[sta]);
	}

	/** The row with this key, if it belongs to the calling user. */
	static JsonObject owned(JsonArray t, String key, String value, Map<String, String> p) {
		JsonObject o = find(t, key, value);
		return o != null && p.get("uid") != null && p.get("uid").equals(str(o, "uid")) ? o : null;
	}

	static JsonArray mine(JsonArray t, Map<String, String> p) {
		JsonArray r = new JsonArray();
		for (JsonElement e : t) {
			if (p.get("uid") != null && p.get("uid").equals(str(e, "uid"))) {
				r.add(e);
			}
		}
		return r;
	}

	/** An amount sent by the app (a float's text) equals the server's. */
	static boolean same(String sent, float amount) {
		try {
			return Math.abs(Float.parseFloat(sent) - amount) < 0.005f;
		} catch (Exception e) {
			return false;
		}
	}
}
