// The stand-in backend's actions for the posts screens: hiring posts (publish type 1), agent listings (2) and
// resumes (3), kept in table "products" with their owner's uid; publishing and promotion cost points (users' score).
package com.ellaza.zzzj.server;

import static com.ellaza.zzzj.server.StubServer.fail;
import static com.ellaza.zzzj.server.StubServer.find;
import static com.ellaza.zzzj.server.StubServer.images;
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
 * Publishing runs as follows: judgeBalance reports the fee that postFees sets for a category,
 * addRelease checks the params and takes that fee straight off the user's score without a scoreLog
 * entry, and fill then derives the fields the list and detail screens read. modifyRelease runs
 * fill again on the same post. deducBalance charges a promotion's day cost and stamps the post
 * with it.
 */
class PostsActions {

	private static final int PAGE = 10;
	private static final String[] FIELDS = { "posit", "name", "tele", "price", "con", "adre", "longAlt", "imgurl", "gender",
			"year", "education", "saly", "seny", "compName", "compAdre", "compCont" };

	static void register() {
		on("judgeBalance", p -> {
			JsonObject u = user(p.get("uid"));
			if (u == null) {
				return fail("请先登录");
			}
			int fee = fee(p.get("id")), score = u.get("score").getAsInt();
			JsonObject o = ok("msg", score >= fee ? "发布信息需要" + fee + "积分，您当前有" + score + "积分"
					: "积分不足：发布信息需要" + fee + "积分，您当前只有" + score + "积分");
			o.addProperty("sta", score >= fee);
			return o;
		});
		on("addComp", p -> {
			JsonObject u = user(p.get("uid"));
			if (u == null) {
				return fail("请先登录");
			}
			for (String k : new String[] { "compName", "compAdre", "compCont" }) {
				if (p.getOrDefault(k, "").isEmpty()) {
					return fail("请填写完整的企业资料！");
				}
				u.addProperty(k, p.get(k));
			}
			return ok("msg", "企业资料已保存");
		});
		on("addRelease", p -> {
			JsonObject u = user(p.get("uid"));
			if (u == null) {
				return fail("请先登录");
			}
			JsonObject sub = find(table("subCates"), "id", p.get("tyid"));
			String error = check(p, sub);
			if (error != null) {
				return fail(error);
			}
			int fee = fee(sub.get("pid").getAsString()), score = u.get("score").getAsInt();
			if (score < fee) {
				return fail("积分不足，发布信息需要" + fee + "积分");
			}
			u.addProperty("score", score - fee);
			JsonObject post = new JsonObject();
			post.addProperty("id", nextId(table("products"), "id"));
			post.addProperty("uid", u.get("uid").getAsString());
			post.addProperty("type", Integer.parseInt(p.get("type")));
			post.addProperty("number", 0);
			post.addProperty("dt", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			fill(post, p, sub);
			table("products").add(post);
			return ok("msg", "发布成功，扣除" + fee + "积分");
		});
		on("preRelease", p -> {
			JsonObject post = find(table("products"), "id", p.get("id"));
			if (post == null || !str(post, "uid").equals(p.get("uid"))) {
				return fail("信息不存在或不是您发布的");
			}
			JsonObject d = post.deepCopy();
			d.add("tyid", post.get("cateId"));
			d.add("spid", post.get("inid"));
			JsonArray items = new JsonArray();
			for (JsonElement i : post.getAsJsonArray("items")) {
				JsonObject img = new JsonObject();
				img.add("imgurl", i.getAsJsonObject().get("img"));
				items.add(img);
			}
			d.add("imgurl", items.size() > 0 ? items.remove(0).getAsJsonObject().get("imgurl") : null);
			d.add("item", items);
			return ok("data", d);
		});
		on("modifyRelease", p -> {
			JsonObject post = find(table("products"), "id", p.get("id"));
			if (post == null || !str(post, "uid").equals(p.get("uid"))) {
				return fail("信息不存在或不是您发布的");
			}
			JsonObject sub = find(table("subCates"), "id", p.get("tyid"));
			String error = check(p, sub);
			if (error != null) {
				return fail(error);
			}
			fill(post, p, sub);
			return ok("msg", "修改成功");
		});
		on("listMyRelease", p -> {
			JsonArray mine = new JsonArray();
			for (int i = table("products").size() - 1; i >= 0; i--) {
				JsonObject post = table("products").get(i).getAsJsonObject();
				if (str(post, "uid").equals(p.get("uid"))) {
					JsonObject row = new JsonObject();
					for (String k : new String[] { "id", "ti", "dt", "number" }) {
						row.add(k, post.get(k));
					}
					row.add("con", post.get(post.has("compName") ? "compName" : "con"));
					row.addProperty("infoType", post.get("type").getAsInt() + 1);
					mine.add(row);
				}
			}
			return paged(ok(), mine, pgnm(p), PAGE);
		});
		on("delMyRelease", p -> {
			JsonObject post = find(table("products"), "id", p.get("id"));
			if (post == null || !str(post, "uid").equals(p.get("uid"))) {
				return fail("信息不存在或不是您发布的");
			}
			table("products").remove(post);
			return ok("msg", "删除成功");
		});
		on("listDeduc", p -> {
			JsonObject data = new JsonObject();
			data.add("item", table("deducs"));
			return ok("data", data);
		});
		on("deducBalance", p -> {
			JsonObject u = user(p.get("uid"));
			JsonObject post = find(table("products"), "id", p.get("inid"));
			if (u == null || post == null || !post.get("uid").equals(u.get("uid"))) {
				return fail("信息不存在或不是您发布的");
			}
			for (JsonElement e : table("deducs")) {
				JsonObject deduc = e.getAsJsonObject();
				for (JsonElement d : deduc.getAsJsonArray("itemDays")) {
					JsonObject day = d.getAsJsonObject();
					if (!day.get("id").getAsString().equals(p.get("id"))) {
						continue;
					}
					int cost = day.get("score").getAsInt(), score = u.get("score").getAsInt();
					if (score < cost) {
						return fail("积分不足，当前积分" + score);
					}
					u.addProperty("score", score - cost);
					post.add("deduc", deduc.get("ti"));
					post.add("color", deduc.get("hex"));
					post.add("deducDays", day.get("days"));
					post.addProperty("until" + str(deduc, "color"), System.currentTimeMillis() + day.get("days").getAsLong() * 86400000L);
					return ok("msg", deduc.get("ti").getAsString() + day.get("days") + "天成功，扣除" + cost + "积分，剩余" + (score - cost) + "积分");
				}
			}
			return fail("请选择推广天数");
		});
		on("addPreport", p -> {
			if (find(table("products"), "id", p.get("id")) == null || !p.getOrDefault("type", "").matches("[1-4]")) {
				return fail("举报的信息不存在");
			}
			for (JsonElement e : table("reports")) {
				JsonObject r = e.getAsJsonObject();
				if (r.get("id").getAsString().equals(p.get("id")) && p.get("uid") != null && p.get("uid").equals(str(r, "uid"))) {
					return fail("您已举报过该信息");
				}
			}
			table("reports").add(StubServer.GSON.toJsonTree(p));
			return ok("msg", "举报成功，我们会尽快处理");
		});
	}

	/** The reason a post's params are refused, or null. */
	private static String check(Map<String, String> p, JsonObject sub) {
		if (sub == null) {
			return "请选择分类！";
		}
		if (p.getOrDefault("posit", "").isEmpty() || p.getOrDefault("tele", "").isEmpty()) {
			return "请填写标题和联系电话！";
		}
		return null;
	}

	/** Stores the sent fields on the post and derives what the list and detail screens read. */
	private static void fill(JsonObject post, Map<String, String> p, JsonObject sub) {
		for (String k : FIELDS) {
			if (p.containsKey(k)) {
				post.addProperty(k, p.get(k));
			}
		}
		int type = post.get("type").getAsInt();
		post.add("ti", post.get("posit"));
		post.add("fpri", post.get(type == 2 ? "price" : "saly"));
		post.addProperty("infoType", type == 1 ? 3 : type == 3 ? 4 : 5);
		post.add("cateId", sub.get("pid"));
		post.add("inid", sub.get("id"));
		post.add("tyTitle", sub.get("ti"));
		JsonArray items = images(str(post, "imgurl"));
		post.add("items", items);
		post.addProperty("img", items.size() > 0 ? items.get(0).getAsJsonObject().get("img").getAsString() : "");
		if (type == 3) {
			post.addProperty("information", str(post, "gender") + " " + str(post, "year") + "年生 "
					+ str(post, "education") + " 工作" + str(post, "seny"));
		}
		for (String k : new String[] { "sellerId", "sellerName", "sellerAddr", "sellerLongAlt" }) {
			post.remove(k);
		}
		if (str(post, "longAlt").matches("[-\\d.]+,[-\\d.]+")) {
			post.addProperty("sellerId", post.get("uid").getAsInt());
			post.add("sellerName", post.get(type == 1 ? "compName" : "name"));
			post.add("sellerAddr", post.get("adre"));
			post.add("sellerLongAlt", post.get("longAlt"));
		}
	}

	/** Points that publishing in a category costs. */
	private static int fee(String cateId) {
		JsonObject f = find(table("postFees"), "cateId", cateId);
		return f == null ? 0 : f.get("fee").getAsInt();
	}
}
