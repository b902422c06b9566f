// The stand-in backend's actions for the games screens. The draws are decided plainly (HYL: one period a minute, its
// number worked out from the period; the wheels: the client's draw), the stakes and wins move the real balances.
package com.ellaza.zzzj.server;

import static com.ellaza.zzzj.server.PointsActions.add;
import static com.ellaza.zzzj.server.PointsActions.now;
import static com.ellaza.zzzj.server.StubServer.fail;
import static com.ellaza.zzzj.server.StubServer.find;
import static com.ellaza.zzzj.server.StubServer.msg;
import static com.ellaza.zzzj.server.StubServer.number;
import static com.ellaza.zzzj.server.StubServer.ok;
import static com.ellaza.zzzj.server.StubServer.on;
import static com.ellaza.zzzj.server.StubServer.page;
import static com.ellaza.zzzj.server.StubServer.pgnm;
import static com.ellaza.zzzj.server.StubServer.table;
import static com.ellaza.zzzj.server.StubServer.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Registers the HYL and wheel-game actions, which share one "bets" table. HYL bets are paid
 * lazily: betInit, bet and betList each first call settle(), which pays every unsettled bet of a
 * period that has already passed. A wheel game takes its stake and fixes its outcome and payout in
 * the init call, which returns a vCode and a betId. The betym or bet12 call that follows must send
 * back those same fields, and it then pays the stored win once by setting bflg.
 */
class GamesActions {

	/** Seconds of one HYL period. */
	static final int PERIOD = 60;
	static final List<String> KLSF = Arrays.asList("1", "2", "3", "4", "12", "13", "14", "23", "24", "34");
	static final List<String> SIGNS = Arrays.asList("鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪");

	static void register() {
		for (String cate : new String[] { "zym", "12" }) {
			StubServer.files.put("/help/" + cate + ".html", ("<html><body>" + ("zym".equals(cate)
					? "快乐四方：选一个号码或两个号码，下注后转动转盘，指针停在所选号码即中奖，停在相邻号码为打平。"
					: "十二生肖：任选生肖并下注，转盘停在所选生肖即中奖，选得越少奖得越多。")
					+ "</body></html>").getBytes(StandardCharsets.UTF_8));
		}
		on("help", p -> StubServer.files.containsKey("/help/" + p.get("cate") + ".html")
				? ok("url", "http://server.example/help/" + p.get("cate") + ".html") : fail("暂无玩法说明"));
		on("betInit", p -> {
			settle();
			long no = period();
			JsonObject last = new JsonObject();
			last.addProperty("no", no - 1);
			last.addProperty("num", draw(no - 1));
			JsonArray items = new JsonArray();
			for (long n = no; n > no - 10; n--) {
				JsonObject k = new JsonObject();
				k.addProperty("no", String.valueOf(n));
				k.addProperty("dt", new SimpleDateFormat("HH:mm").format(new Date(n * PERIOD * 1000)));
				k.addProperty("num", n == no ? "" : String.valueOf(draw(n)));
				k.addProperty("flg", n == no ? 0 : 1);
				items.add(k);
			}
			JsonObject data = new JsonObject();
			data.addProperty("no", no);
			data.addProperty("times", PERIOD - System.currentTimeMillis() / 1000 % PERIOD);
			data.add("items", items);
			JsonObject o = ok("data", data);
			o.add("lastdata", last);
			return o;
		});
		on("bet", p -> {
			settle();
			String pick = p.get("cjnum");
			int times = number(p.get("cjsub"));
			if (pick == null || !pick.matches("[0-9]|单|双")) {
				return fail("请选择要下注的号码！");
			}
			if (times < 1) {
				return fail("请填写正确的倍数！");
			}
			JsonObject bet = stake(p, "hyl", times * 10, "好运来下注");
			if (bet.has("code")) {
				return bet;
			}
			bet.addProperty("cjpart", String.valueOf(period()));
			bet.addProperty("cjnum", pick);
			bet.addProperty("cjsub", String.valueOf(times));
			bet.addProperty("flg", 0);
			return msg(ok(), "第" + period() + "期下注成功：选" + pick + "，" + times + "倍，消耗" + times * 10 + "积分，开奖后中奖积分自动到账");
		});
		on("betList", p -> {
			settle();
			JsonArray mine = bets("hyl", p.get("uid"));
			JsonObject data = new JsonObject();
			data.addProperty("size", mine.size());
			data.add("items", page(mine, pgnm(p), PointsActions.PAGE));
			return ok("data", data);
		});
		on("betymInit", p -> {
			String open = p.get("cjopen"), pick = p.get("cjnum");
			if (!KLSF.subList(0, 4).contains(open) || !KLSF.contains(pick)) {
				return fail("抱歉，请选择一个号码！");
			}
			JsonObject bet = stake(p, "klsf", number(p.get("cjsum")), "快乐四方下注");
			if (bet.has("code")) {
				return bet;
			}
			bet.addProperty("cjno", open);
			bet.addProperty("cjnum", pick);
			int end = pick.contains(open) ? 1 : pick.length() == 1 && Math.abs(Integer.parseInt(pick) - Integer.parseInt(open)) % 2 == 1 ? 2 : 0;
			bet.addProperty("end", end);
			bet.addProperty("win", end == 1 ? bet.get("stake").getAsInt() * 4 : end == 2 ? bet.get("stake").getAsInt() : 0);
			return init(bet);
		});
		on("betym", p -> award(p, "klsf", "快乐四方中奖"));
		on("bet12Init", p -> {
			String open = p.get("cjopen"), pick = p.get("cjnum");
			List<String> picks = Arrays.asList(String.valueOf(pick).split(","));
			if (!SIGNS.contains(open) || pick == null || !SIGNS.containsAll(picks) || picks.size() != picks.stream().distinct().count()) {
				return fail("抱歉，请选择生肖！");
			}
			JsonObject bet = stake(p, "sx", number(p.get("cjsum")), "十二生肖下注");
			if (bet.has("code")) {
				return bet;
			}
			bet.addProperty("cjno", open);
			bet.addProperty("cjnum", pick);
			bet.addProperty("end", picks.contains(open) ? 1 : 0);
			bet.addProperty("win", picks.contains(open) ? bet.get("stake").getAsInt() * 12 / picks.size() : 0);
			return init(bet);
		});
		on("bet12", p -> award(p, "sx", "十二生肖中奖"));
		on("betListym", p -> ok("data", Actions.items(bets("klsf", p.get("uid")))));
		on("betList12", p -> ok("data", Actions.items(bets("sx", p.get("uid")))));
		on("reduceScore", p -> {
			JsonObject cost = find(table("sqkCosts"), "ztype", p.get("ztype"));
			return cost == null ? fail("没有该游戏") : msg(ok(), "每转一次扣除" + cost.get("cost").getAsInt() + "积分");
		});
		on("toReduceScore", p -> {
			JsonObject cost = find(table("sqkCosts"), "ztype", p.get("ztype"));
			JsonObject u = user(p.get("uid"));
			if (cost == null || u == null) {
				return fail("请先登录");
			}
			int n = cost.get("cost").getAsInt();
			if (u.get("score").getAsInt() < n) {
				return fail("您的积分不足");
			}
			add(p.get("uid"), -n, cost.get("ti").getAsString());
			return msg(ok(), "已扣除" + n + "积分");
		});
	}

	/** A new bet of the user, its stake taken; or the refusal. */
	private static JsonObject stake(Map<String, String> p, String game, int stake, String ti) {
		JsonObject u = user(p.get("uid"));
		if (u == null) {
			return fail("请先登录");
		}
		if (stake < 1) {
			return fail("请先下注！");
		}
		if (u.get("score").getAsInt() < stake) {
			return fail("抱歉，您的积分不足！");
		}
		add(p.get("uid"), -stake, ti);
		JsonObject bet = new JsonObject();
		bet.addProperty("id", String.valueOf(table("bets").size() + 1));
		bet.addProperty("game", game);
		bet.addProperty("uid", p.get("uid"));
		bet.addProperty("stake", stake);
		bet.addProperty("bpoints", String.valueOf(stake));
		bet.addProperty("points", "0");
		bet.addProperty("bflg", 0);
		bet.addProperty("dt", now());
		table("bets").add(bet);
		return bet;
	}

	private static JsonObject init(JsonObject bet) {
		bet.addProperty("vCode", Integer.toHexString(new Random().nextInt(0xffffff)));
		JsonObject o = ok("vCode", bet.get("vCode"));
		o.addProperty("betId", bet.get("id").getAsInt());
		return o;
	}

	/** Pays a wheel bet that its init drew as a win (or, for KLSF, a tie), once, when the call repeats the init. */
	private static JsonObject award(Map<String, String> p, String game, String ti) {
		JsonObject bet = find(table("bets"), "id", p.get("betId"));
		if (bet == null || !bet.get("game").getAsString().equals(game) || !bet.get("uid").getAsString().equals(p.get("uid"))
				|| !bet.get("vCode").getAsString().equals(p.get("vcode")) || !bet.get("cjno").getAsString().equals(p.get("cjopen"))
				|| !bet.get("cjnum").getAsString().equals(p.get("cjnum")) || !bet.get("bpoints").getAsString().equals(p.get("cjsum"))) {
			return fail("下注信息有误");
		}
		if (bet.get("bflg").getAsInt() != 0 || !bet.get("end").getAsString().equals(p.get("cjend"))) {
			return fail("该注已结算");
		}
		int win = bet.get("win").getAsInt();
		bet.addProperty("bflg", 1);
		bet.addProperty("points", String.valueOf(win));
		add(p.get("uid"), win, ti);
		return ok("points", win);
	}

	/** The user's bets of a game, newest first. */
	private static JsonArray bets(String game, String uid) {
		JsonArray mine = new JsonArray();
		JsonArray all = table("bets");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject b = all.get(i).getAsJsonObject();
			if (b.get("game").getAsString().equals(game) && b.get("uid").getAsString().equals(uid)) {
				mine.add(b);
			}
		}
		return mine;
	}

	static long period() {
		return System.currentTimeMillis() / 1000 / PERIOD;
	}

	/** The winning number of an HYL period. */
	static int draw(long no) {
		return (int) ((no * 7 + 3) % 10);
	}

	/** Draws the HYL bets of the periods gone by: a digit pays 9 times the stake, odd/even twice. */
	private static void settle() {
		for (JsonElement e : table("bets")) {
			JsonObject b = e.getAsJsonObject();
			if (b.get("game").getAsString().equals("hyl") && b.get("flg").getAsInt() == 0 && Long.parseLong(b.get("cjpart").getAsString()) < period()) {
				int num = draw(Long.parseLong(b.get("cjpart").getAsString()));
				String pick = b.get("cjnum").getAsString();
				boolean digit = pick.equals(String.valueOf(num));
				boolean win = digit || pick.equals(num % 2 == 1 ? "单" : "双");
				int points = win ? b.get("stake").getAsInt() * (digit ? 9 : 2) : 0;
				b.addProperty("flg", 2);
				b.addProperty("bflg", win ? 1 : 0);
				b.addProperty("points", String.valueOf(points));
				if (win) {
					add(b.get("uid").getAsString(), points, "好运来中奖");
				}
			}
		}
	}
}
