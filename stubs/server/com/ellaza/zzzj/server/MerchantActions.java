// The stand-in backend's actions for the merchant screens: each call names the merchant by "u", and works on the
// shop, orders and withdrawals whose "owner" is that merchant's uid, and on the catalogue's products whose "uid" is.
package com.ellaza.zzzj.server;

import static com.ellaza.zzzj.server.StubServer.blank;
import static com.ellaza.zzzj.server.StubServer.fail;
import static com.ellaza.zzzj.server.StubServer.find;
import static com.ellaza.zzzj.server.StubServer.msg;
import static com.ellaza.zzzj.server.StubServer.nextId;
import static com.ellaza.zzzj.server.StubServer.ok;
import static com.ellaza.zzzj.server.StubServer.on;
import static com.ellaza.zzzj.server.StubServer.str;
import static com.ellaza.zzzj.server.StubServer.table;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Registers the merchant back-office actions, and each of them finds the merchant's shop through
 * shop() from the "u" param. Most actions refuse, or find nothing, unless the shop's state is 1,
 * which storeData/active sets once the scode sent matches. Rows are read through owned(), which
 * yields nothing without an active shop, so order, product and withdrawal lookups stay within that
 * merchant's rows. A withdrawal takes two steps: cashData/query stamps queryDate on the shop, and
 * cashData/cashout goes ahead only when that same queryDate is sent back. Cashout then moves cpri
 * into tpri and clears the stamp.
 */
class MerchantActions {

	static final int PAGE = 5;

	static void register() {
		on("storeData/me", p -> {
			JsonObject shop = shop(p, false);
			if (shop == null) {
				return fail("您还没有开通店铺");
			}
			if (shop.get("state").getAsInt() != 1) {
				return fail("您的店铺尚未激活");
			}
			JsonObject o = new JsonObject();
			o.add("state", shop.get("state"));
			o.add("logo", shop.get("logo"));
			o.add("title", shop.get("title"));
			return data("obj", o);
		});
		on("storeData/active", p -> {
			JsonObject shop = shop(p, false);
			if (shop == null || shop.get("state").getAsInt() == 1 || !str(shop, "scode").equals(p.get("scode"))) {
				return fail("激活码有误");
			}
			shop.addProperty("state", 1);
			return ok();
		});
		on("storeData/edit", p -> {
			JsonObject shop = shop(p, true);
			return shop == null ? fail("请先登录") : data("obj", shop);
		});
		on("storeData/save", p -> {
			JsonObject shop = shop(p, true);
			if (shop == null) {
				return fail("请先登录");
			}
			if (blank(p.get("title"))) {
				return fail("店铺名称不能为空");
			}
			if (!blank(p.get("phone")) && !p.get("phone").matches("[0-9-]{7,13}")) {
				return fail("联系电话格式不对");
			}
			if (!blank(p.get("email")) && !p.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return fail("邮箱格式不对");
			}
			for (String k : new String[] { "title", "man", "phone", "email", "addr", "logo" }) {
				if (p.get(k) != null) {
					shop.addProperty(k, p.get(k));
				}
			}
			return ok();
		});
		on("taskCount", p -> {
			JsonObject shop = shop(p, true);
			if (shop == null) {
				return fail("请先登录");
			}
			JsonObject o = new JsonObject();
			o.add("logo", shop.get("logo"));
			o.add("title", shop.get("title"));
			int unConsume = pending(p, "1").size();
			o.addProperty("unConsume", String.valueOf(unConsume));
			o.addProperty("unSend", String.valueOf(pending(p, "2").size()));
			o.addProperty("unExchange", String.valueOf(pending(p, "3").size()));
			o.addProperty("consuState", unConsume > 0 ? 1 : 0);
			return ok("data", o);
		});
		on("taskOrder", p -> shop(p, true) == null ? fail("请先登录") : page(list(pending(p, p.get("orderType"))), p, 1));
		on("orderData/list", p -> {
			if (shop(p, true) == null) {
				return fail("请先登录");
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject o : owned(p, "shopOrders")) {
				String type = str(o, "orderType");
				boolean unpaid = str(o, "status").equals("0");
				if ((p.get("orderType") == null ? !type.equals("3") : type.equals(p.get("orderType")))
						&& !("1".equals(p.get("payType")) && unpaid) && !("2".equals(p.get("payType")) && !unpaid)
						&& matches(o, p, 2)) {
					list.add(o);
				}
			}
			return page(list(list), p, 1);
		});
		on("orderData/detail", p -> {
			JsonObject o = order(p);
			if (o == null) {
				return fail("订单不存在");
			}
			JsonObject obj = o.deepCopy();
			obj.addProperty("releaseSend", sendable(o) && str(o, "orderType").equals("2") ? 1 : 0);
			obj.addProperty("releaseExchage", sendable(o) && str(o, "orderType").equals("3") ? 1 : 0);
			return data("obj", obj);
		});
		on("orderData/send", p -> {
			JsonObject o = order(p);
			if (o == null || !sendable(o)) {
				return fail("该订单不能发货");
			}
			o.addProperty("status", "3");
			o.addProperty("oDesc", p.get("oDesc") == null ? "" : p.get("oDesc"));
			return ok();
		});
		on("queryOptionDic", p -> {
			JsonArray items = new JsonArray();
			for (JsonElement e : table("queryOptions")) {
				if (e.getAsJsonObject().get("queryType").getAsString().equals(p.get("queryType"))) {
					items.add(e);
				}
			}
			return items.size() == 0 ? fail("没有筛选条件") : data("items", items);
		});
		on("queryOrderDic", p -> {
			JsonArray items = new JsonArray();
			for (JsonElement e : table("orderDics")) {
				if (e.getAsJsonObject().get("queryType").getAsString().equals(p.get("queryType"))) {
					items.add(e);
				}
			}
			return data("items", items);
		});
		on("consumerData/query", p -> {
			String type = p.get("orderType");
			for (JsonObject o : owned(p, "shopOrders")) {
				if (str(o, "orderType").equals(type) && (code(o, p.get("ccode")) != null || str(o, "excode").equals(p.get("ccode")))) {
					JsonObject d = new JsonObject();
					d.add("obj", o);
					if (o.has("ccodes")) {
						d.add("items", o.get("ccodes"));
					}
					return ok("data", d);
				}
			}
			return fail("1".equals(type) ? "消费码不存在" : "兑换码不存在");
		});
		on("consumerData/activate", p -> {
			List<String> codes = new ArrayList<String>(Arrays.asList(p.getOrDefault("ccodes", "").split(",")));
			codes.removeIf(String::isEmpty);
			if (codes.isEmpty()) {
				return fail("请选择要激活的码");
			}
			List<JsonObject> found = new ArrayList<JsonObject>();
			List<JsonObject> orders = new ArrayList<JsonObject>();
			for (String c : codes) {
				JsonObject hit = null;
				for (JsonObject o : owned(p, "shopOrders")) {
					if (str(o, "orderType").equals(p.get("orderType"))) {
						JsonObject cc = str(o, "excode").equals(c) ? o : code(o, c);
						if (cc != null) {
							hit = cc;
							orders.add(o);
						}
					}
				}
				if (hit == null) {
					return fail(c + " 不存在");
				}
				if (!str(hit, "cStatus").equals("0")) {
					return fail(c + " 已激活过");
				}
				found.add(hit);
			}
			for (JsonObject cc : found) {
				cc.addProperty("cStatus", "1");
			}
			for (JsonObject o : orders) {
				if (o.has("excode")) {
					o.addProperty("status", "5");
					o.addProperty("checkTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
				} else if (code(o, null) == null) {
					o.addProperty("status", "7");
				}
			}
			return ok();
		});
		on("productData/list", p -> {
			if (shop(p, true) == null) {
				return fail("请先登录");
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject o : owned(p, "products")) {
				JsonObject r = shopRow(o);
				String cate = p.get("cateId");
				if ((cate == null || cate.equals(str(r, "category")) || cate.equals(str(r, "sort"))) && matches(r, p, 1)) {
					list.add(r);
				}
			}
			String by = p.get("orderby");
			if (by != null) {
				String field = by.replace("-", "");
				Comparator<JsonObject> c = Comparator.comparingDouble(o -> Double.parseDouble(str(o, field)));
				list.sort(by.startsWith("-") ? c.reversed() : c);
			}
			return page(list(list), p, 1);
		});
		on("productData/cateData", p -> {
			JsonArray parents = new JsonArray();
			for (JsonElement e : table("shopCates")) {
				JsonObject c = e.getAsJsonObject();
				if (str(c, "pid").equals("0")) {
					JsonObject item = cate(c);
					JsonArray subs = new JsonArray();
					for (JsonElement e2 : table("shopCates")) {
						if (str(e2, "pid").equals(str(c, "tid"))) {
							subs.add(cate(e2.getAsJsonObject()));
						}
					}
					if (subs.size() > 0) {
						item.add("typeItem", subs);
					}
					parents.add(item);
				}
			}
			return data("parentItem", parents);
		});
		on("productData/category", p -> {
			JsonArray items = new JsonArray();
			for (JsonElement e : table("shopCates")) {
				if (str(e, "pid").equals(p.getOrDefault("tid", "0"))) {
					items.add(e);
				}
			}
			return data("items", items);
		});
		on("productData/delete", p -> {
			List<JsonObject> picked = picked(p);
			if (picked.isEmpty()) {
				return fail("请选择商品");
			}
			for (JsonObject o : picked) {
				table("products").remove(o);
			}
			return ok();
		});
		on("productData/putaway", p -> {
			List<JsonObject> picked = picked(p);
			if (picked.isEmpty() || !("0".equals(p.get("status")) || "1".equals(p.get("status")))) {
				return fail("请选择商品");
			}
			for (JsonObject o : picked) {
				o.addProperty("status", p.get("status"));
			}
			return ok();
		});
		on("productData/edit", p -> {
			JsonObject o = product(p);
			if (o == null) {
				return fail("商品不存在");
			}
			JsonObject obj = shopRow(o);
			obj.addProperty("sortTitle", str(find(table("shopCates"), "tid", str(o, "sort")), "title"));
			return data("obj", obj);
		});
		on("productData/save", p -> {
			if (shop(p, true) == null) {
				return fail("请先登录");
			}
			JsonObject sort = find(table("shopCates"), "tid", p.get("sort"));
			if (blank(p.get("title"))) {
				return fail("请输入商品标题");
			}
			if (sort == null || !str(sort, "pid").equals(p.get("category"))) {
				return fail("请选择商品类别");
			}
			if (!num(p.get("pri")) || !(blank(p.get("dpri")) || num(p.get("dpri")))) {
				return fail("价格格式不对");
			}
			JsonObject o = p.get("inid") == null ? new JsonObject() : product(p);
			if (o == null) {
				return fail("商品不存在");
			}
			if (p.get("inid") == null) {
				// a product of the shop in the catalogue's shopping category (12), in the shop's city
				JsonObject shop = shop(p, true);
				o.addProperty("id", nextId(table("products"), "id"));
				o.addProperty("uid", str(shop, "owner"));
				o.addProperty("infoType", 1);
				o.addProperty("cateId", 12);
				o.add("cityId", shop.get("cityId"));
				o.addProperty("dt", LocalDate.now().toString());
				o.addProperty("number", 0);
				o.addProperty("tgStat", 2);
				o.addProperty("status", "1");
				table("products").add(o);
			}
			JsonArray imgs = StubServer.images(p.getOrDefault("imgs", ""));
			o.add("items", imgs);
			o.addProperty("img", imgs.size() > 0 ? str(imgs.get(0), "img") : "");
			o.add("inid", sort.get("inid"));
			String[][] fields = { { "title", "ti" }, { "category", "category" }, { "sort", "sort" }, { "pri", "pri" },
					{ "keyword", "keyWord" }, { "desc", "con" } };
			for (String[] f : fields) {
				o.addProperty(f[1], p.getOrDefault(f[0], ""));
			}
			o.addProperty("fpri", blank(p.get("dpri")) ? str(o, "pri") : p.get("dpri"));
			return ok();
		});
		on("cashData/query", p -> {
			JsonObject shop = shop(p, true);
			if (shop == null) {
				return fail("请先登录");
			}
			shop.addProperty("queryDate", LocalDateTime.now().toString());
			JsonObject o = new JsonObject();
			o.add("unm", shop.get("man"));
			o.addProperty("cpri", String.format("%.2f", shop.get("cpri").getAsDouble()));
			o.addProperty("tpri", String.format("%.2f", shop.get("tpri").getAsDouble()));
			o.add("queryDate", shop.get("queryDate"));
			return data("obj", o);
		});
		on("cashData/cashout", p -> {
			JsonObject shop = shop(p, true);
			if (shop == null) {
				return fail("请先登录");
			}
			if (p.get("queryDate") == null || !p.get("queryDate").equals(str(shop, "queryDate"))) {
				return fail("数据已过期，请刷新后再申请");
			}
			double cpri = shop.get("cpri").getAsDouble();
			if (cpri <= 0) {
				return fail("没有可提现的金额");
			}
			JsonObject w = new JsonObject();
			w.add("owner", shop.get("owner"));
			w.addProperty("dt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
			w.addProperty("pri", String.format("%.2f", cpri));
			w.addProperty("stat", "申请中");
			table("withdrawals").add(w);
			shop.addProperty("tpri", shop.get("tpri").getAsDouble() + cpri);
			shop.addProperty("cpri", 0.0);
			shop.remove("queryDate");
			return msg(ok(), "提现申请已提交");
		});
		on("cashData/detail", p -> {
			if (shop(p, true) == null) {
				return fail("请先登录");
			}
			List<JsonObject> list = owned(p, "withdrawals");
			Collections.reverse(list);
			return page(list(list), p, 0);
		});
	}

	/** The shop of the merchant named by "u" (only an active one when asked), or null. */
	static JsonObject shop(Map<String, String> p, boolean active) {
		JsonObject u = find(table("users"), "u", p.get("u"));
		JsonObject shop = u == null ? null : find(table("shops"), "owner", str(u, "uid"));
		return shop != null && (!active || shop.get("state").getAsInt() == 1) ? shop : null;
	}

	/** The rows of a table that belong to the merchant of an active shop (products by their "uid"). */
	static List<JsonObject> owned(Map<String, String> p, String name) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		JsonObject shop = shop(p, true);
		for (JsonElement e : table(name)) {
			if (shop != null && str(e, name.equals("products") ? "uid" : "owner").equals(str(shop, "owner"))) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** Orders still waiting: 1 codes to consume, 2 to ship, 3 to exchange. */
	static List<JsonObject> pending(Map<String, String> p, String type) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : owned(p, "shopOrders")) {
			if (str(o, "orderType").equals(type) && str(o, "status").equals(type.equals("1") ? "6" : "1")) {
				list.add(o);
			}
		}
		return list;
	}

	static boolean sendable(JsonObject o) {
		return !str(o, "orderType").equals("1") && str(o, "status").equals("1");
	}

	static JsonObject order(Map<String, String> p) {
		return find(owned(p, "shopOrders"), "oid", p.get("oid"));
	}

	static JsonObject product(Map<String, String> p) {
		return find(owned(p, "products"), "id", p.get("inid"));
	}

	/** A copy of a catalogue product with the names the back office reads; off sale only where "status" is "0". */
	static JsonObject shopRow(JsonObject o) {
		JsonObject r = o.deepCopy();
		r.add("productId", o.get("id"));
		r.add("type", o.get("infoType"));
		r.add("title", o.get("ti"));
		r.add("desc", o.get("con"));
		r.addProperty("dpri", str(o, "fpri").equals(str(o, "pri")) ? "" : str(o, "fpri"));
		r.addProperty("status", "0".equals(str(o, "status")) ? "0" : "1");
		JsonArray imgs = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("items")) {
			imgs.add(e.getAsJsonObject().get("img"));
		}
		r.add("imgs", imgs);
		return r;
	}

	static List<JsonObject> picked(Map<String, String> p) {
		List<String> ids = Arrays.asList(p.getOrDefault("inids", "").split(","));
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : owned(p, "products")) {
			if (ids.contains(str(o, "id"))) {
				list.add(o);
			}
		}
		return list;
	}

	/** The order's consumption code of that value, or with a null value its first unused one. */
	static JsonObject code(JsonObject order, String c) {
		if (order.has("ccodes")) {
			for (JsonElement e : order.getAsJsonArray("ccodes")) {
				JsonObject cc = e.getAsJsonObject();
				if (c == null ? str(cc, "cStatus").equals("0") : str(cc, "ccode").equals(c)) {
					return cc;
				}
			}
		}
		return null;
	}

	static JsonObject cate(JsonObject c) {
		JsonObject o = new JsonObject();
		o.addProperty("id", Integer.parseInt(str(c, "tid")));
		o.addProperty("ti", str(c, "title"));
		return o;
	}

	/** Whether a row passes the filter form's fields of that query type that the request fills in. */
	static boolean matches(JsonObject o, Map<String, String> p, int queryType) {
		for (JsonElement e : table("queryOptions")) {
			JsonObject opt = e.getAsJsonObject();
			String v = p.get(str(opt, "parName"));
			if (opt.get("queryType").getAsInt() != queryType || blank(v)) {
				continue;
			}
			String field = str(o, str(opt, "parName"));
			String type = str(opt, "optType");
			if (type.equals("1") && !field.equals(v) || type.equals("2") && !field.contains(v.trim())) {
				return false;
			}
			if (type.equals("3")) {
				String[] d = v.split("-");
				LocalDate day = LocalDate.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
				if (!field.startsWith(day.toString())) {
					return false;
				}
			}
		}
		return true;
	}

	static JsonArray list(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) {
			JsonObject c = o.deepCopy();
			if (c.has("orderDate")) {
				c.addProperty("createDate", str(c, "orderDate"));
			}
			a.add(c);
		}
		return a;
	}

	/** One page of the list (pgnm counts from first) with the total. */
	static JsonObject page(JsonArray all, Map<String, String> p, int first) {
		int n = Integer.parseInt(p.getOrDefault("pgnm", String.valueOf(first))) - first + 1;
		JsonObject o = data("items", StubServer.page(all, n, PAGE));
		o.getAsJsonObject("data").addProperty("tnum", all.size());
		return o;
	}

	static JsonObject data(String key, JsonElement value) {
		JsonObject d = new JsonObject();
		d.add(key, value);
		return ok("data", d);
	}

	static boolean num(String v) {
		return v != null && v.trim().matches("\\d+(\\.\\d{1,2})?");
	}
}
