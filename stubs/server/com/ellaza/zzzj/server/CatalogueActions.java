// The stand-in backend's actions for the catalogue screens: lists, search, details, comments, favourites.
package com.ellaza.zzzj.server;

import static com.ellaza.zzzj.server.StubServer.fail;
import static com.ellaza.zzzj.server.StubServer.find;
import static com.ellaza.zzzj.server.StubServer.msg;
import static com.ellaza.zzzj.server.StubServer.nextId;
import static com.ellaza.zzzj.server.StubServer.ok;
import static com.ellaza.zzzj.server.StubServer.on;
import static com.ellaza.zzzj.server.StubServer.pgnm;
import static com.ellaza.zzzj.server.StubServer.str;
import static com.ellaza.zzzj.server.StubServer.table;
import static com.ellaza.zzzj.server.StubServer.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class CatalogueActions {

	static final int PAGE = 5;
	/** Most viewed first. */
	static final Comparator<JsonObject> POPULAR = Comparator.comparingInt(o -> -o.get("number").getAsInt());

	static void register() {
		on("listItem", p -> {
			JsonObject cate = find(table("cates"), "id", p.get("id"));
			if (cate == null) {
				return paged(fail("该分类不存在"), null, p);
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject o : products()) {
				if (str(o, "cateId").equals(p.get("id")) && (p.get("inid") == null || str(o, "inid").equals(p.get("inid")))
						&& inCity(o, p)) {
					list.add(rated(o));
				}
			}
			String ord = p.getOrDefault("ord", "0");
			if ("1".equals(ord)) {
				list.sort(POPULAR);
			} else if ("2".equals(ord)) {
				list.sort(Comparator.comparingDouble(o -> -o.get("score").getAsDouble()));
			} else if ("3".equals(ord)) {
				list.sort(Comparator.comparing((JsonObject o) -> str(o, "dt")).reversed());
			} else {
				// A post with a running 置顶 (promotion colour 1, its end stored by deducBalance) comes first.
				list.sort(Comparator.comparing(o -> !o.has("until1") || o.get("until1").getAsLong() < System.currentTimeMillis()));
			}
			return paged(ok(), list, p);
		});
		on("search", p -> {
			String con = p.get("con");
			if (con == null || con.trim().isEmpty()) {
				return paged(fail("请输入检索关键字"), null, p);
			}
			String type = p.getOrDefault("type", "0");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject o : products()) {
				if (("0".equals(type) || str(o, "cateId").equals(type)) && (str(o, "ti").contains(con) || str(o, "con").contains(con))
						&& (p.get("cityId") == null || str(o, "cityId").equals(p.get("cityId")))) {
					list.add(rated(o));
				}
			}
			return paged(ok(), list, p);
		});
		on("listLeveLType", p -> {
			JsonObject data = new JsonObject();
			JsonArray items = new JsonArray();
			for (JsonElement e : table("subCates")) {
				JsonObject c = e.getAsJsonObject();
				if (str(c, "pid").equals(p.get("typeId"))) {
					JsonObject s = new JsonObject();
					s.add("typeId", c.get("id"));
					s.add("title", c.get("ti"));
					s.addProperty("imgUrl", "/img/cate" + str(c, "id") + ".png");
					items.add(s);
				}
			}
			data.add("items", items);
			JsonObject ad = find(table("cateAds"), "cateId", p.get("typeId"));
			if (ad != null) {
				data.add("obj", ad);
			}
			return ok("data", data);
		});
		on("allCate", p -> {
			JsonArray parents = new JsonArray();
			for (JsonElement e : table("cates")) {
				JsonObject c = e.getAsJsonObject();
				JsonArray subs = new JsonArray();
				for (JsonElement s : table("subCates")) {
					if (str(s, "pid").equals(str(c, "id"))) {
						subs.add(s);
					}
				}
				if (subs.size() > 0) {
					JsonObject a = new JsonObject();
					a.add("id", c.get("id"));
					a.add("ti", c.get("ti"));
					a.addProperty("type", str(c, "type"));
					a.add("typeItem", subs);
					parents.add(a);
				}
			}
			JsonObject data = new JsonObject();
			data.add("parentItem", parents);
			return ok("data", data);
		});
		on("viewPro", p -> {
			JsonObject o = find(table("products"), "id", p.get("id"));
			if (o == null) {
				return fail("该信息不存在");
			}
			o.addProperty("number", o.get("number").getAsInt() + 1);
			JsonObject d = rated(o);
			d.addProperty("lnk", "http://site.example/pro/" + str(o, "id"));
			d.addProperty("scsta", favourite(p.get("uid"), str(o, "id")) == null ? 0 : 1);
			d.addProperty("userStatus", str(o, "uid").equals(p.get("uid")) ? 1 : 2);
			JsonObject seller = new JsonObject();
			seller.add("sellerId", o.get("sellerId"));
			seller.add("sellerName", o.get("sellerName"));
			seller.add("sellerPhone", o.get("tele"));
			seller.add("sellerAddr", o.get("sellerAddr"));
			seller.add("sellerLongAlt", o.get("sellerLongAlt"));
			if (o.has("sellerLongAlt")) {
				d.add("sellerInfo", seller);
			}
			return ok("data", d);
		});
		on("listComment", p -> {
			if (find(table("products"), "id", p.get("id")) == null) {
				return paged(fail("该信息不存在"), null, p);
			}
			List<JsonObject> list = comments(p.get("id"));
			list.sort(Comparator.comparing((JsonObject o) -> str(o, "dt")).reversed());
			return paged(ok(), list, p);
		});
		on("addCollect", p -> {
			if (user(p.get("uid")) == null) {
				return fail("请先登录");
			}
			if (find(table("products"), "id", p.get("id")) == null) {
				return fail("该信息不存在");
			}
			if (favourite(p.get("uid"), p.get("id")) != null) {
				return fail("您已收藏过该信息");
			}
			JsonObject f = new JsonObject();
			f.addProperty("id", nextId(table("favourites"), "id"));
			f.addProperty("uid", p.get("uid"));
			f.addProperty("inid", Integer.parseInt(p.get("id")));
			table("favourites").add(f);
			return msg(ok(), "收藏成功");
		});
		on("listCollect", p -> {
			if (user(p.get("uid")) == null) {
				return fail("请先登录");
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : table("favourites")) {
				JsonObject f = e.getAsJsonObject();
				JsonObject o = find(table("products"), "id", str(f, "inid"));
				if (str(f, "uid").equals(p.get("uid")) && o != null) {
					JsonObject r = new JsonObject();
					r.add("id", f.get("id"));
					r.add("inid", f.get("inid"));
					for (String k : new String[] { "infoType", "ti", "con", "dt", "number" }) {
						r.add(k, o.get(k));
					}
					list.add(0, r);
				}
			}
			return paged(ok(), list, p);
		});
		// Shared by the favourites tab (type 1: favourite ids) and my posts (type 2: post ids).
		on("delBatch", p -> {
			if (user(p.get("uid")) == null) {
				return fail("请先登录");
			}
			String ids = p.getOrDefault("ids", "");
			if (!ids.matches("\\d+(,\\d+)*")) {
				return fail("请选择要删除的信息");
			}
			List<String> del = Arrays.asList(ids.split(","));
			JsonArray t = table("1".equals(p.get("type")) ? "favourites" : "products");
			int n = 0;
			for (int i = t.size() - 1; i >= 0; i--) {
				JsonObject o = t.get(i).getAsJsonObject();
				if (del.contains(str(o, "id")) && str(o, "uid").equals(p.get("uid"))) {
					t.remove(i);
					n++;
				}
			}
			return n == 0 ? fail("没有可删除的信息") : msg(ok(), "已删除" + n + "条");
		});
	}

	/** The reply of a paged list: tnum (the total, sent on errors too) and that page's items. */
	static JsonObject paged(JsonObject o, List<JsonObject> list, Map<String, String> p) {
		if (list == null) {
			o.addProperty("tnum", 0);
			return o;
		}
		JsonArray all = new JsonArray();
		list.forEach(all::add);
		return StubServer.paged(o, all, pgnm(p), PAGE);
	}

	/** Whether the product is listed in the request's city; one with no city is listed in every city. */
	static boolean inCity(JsonObject o, Map<String, String> p) {
		return p.get("cityId") == null || !o.has("cityId") || str(o, "cityId").equals(p.get("cityId"));
	}

	/** The products on offer: all but those a merchant took off sale. */
	static List<JsonObject> products() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : table("products")) {
			if (!"0".equals(str(e, "status"))) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	static List<JsonObject> comments(String pid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : table("comments")) {
			if (str(e, "pid").equals(pid)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** A copy of the product with its raters (person) and average star (score) from its comments. */
	static JsonObject rated(JsonObject o) {
		JsonObject r = o.deepCopy();
		List<JsonObject> cs = comments(str(o, "id"));
		double sum = 0;
		for (JsonObject c : cs) {
			sum += c.get("star").getAsDouble();
		}
		r.addProperty("person", cs.size());
		r.addProperty("score", cs.isEmpty() ? 0 : Math.round(sum * 10 / cs.size()) / 10.0);
		return r;
	}

	static JsonObject favourite(String uid, String inid) {
		for (JsonElement e : table("favourites")) {
			JsonObject f = e.getAsJsonObject();
			if (str(f, "uid").equals(uid) && str(f, "inid").equals(inid)) {
				return f;
			}
		}
		return null;
	}
}
