// The stand-in backend's actions for the account screens: SMS codes, registration, login, password and profile.
package com.ellaza.zzzj.server;

import static com.ellaza.zzzj.server.StubServer.db;
import static com.ellaza.zzzj.server.StubServer.fail;
import static com.ellaza.zzzj.server.StubServer.files;
import static com.ellaza.zzzj.server.StubServer.find;
import static com.ellaza.zzzj.server.StubServer.msg;
import static com.ellaza.zzzj.server.StubServer.nextId;
import static com.ellaza.zzzj.server.StubServer.ok;
import static com.ellaza.zzzj.server.StubServer.on;
import static com.ellaza.zzzj.server.StubServer.outbox;
import static com.ellaza.zzzj.server.StubServer.table;
import static com.ellaza.zzzj.server.StubServer.user;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

class AccountActions {

	private static final Random random = new Random();
	/** Phones whose password-reset code was checked, until the new password is set. */
	private static final Set<String> verified = new HashSet<String>();

	static void register() {
		JsonObject about = db.getAsJsonObject("about");
		String page = about.get("weburl").getAsString();
		files.put(page.substring(page.indexOf('/', 7)), about.get("page").getAsString().getBytes(StandardCharsets.UTF_8));
		on("sendCode", p -> {
			String un = p.get("un");
			JsonObject user = find(table("users"), "un", un);
			String type = p.get("type");
			if ("5".equals(type) && user != null) {
				return fail("该手机号已注册");
			}
			if ("6".equals(type) && user == null) {
				return fail("该手机号未注册");
			}
			if (un == null || !un.matches("1\\d{10}")) {
				return fail("手机号格式不正确");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			outbox.put(un, code);
			JsonObject o = msg(ok(), "验证码已发送");
			if ("7".equals(type)) {
				// a guest buyer: the phone gets an account, whose login the app uses once the code is typed
				if (user == null) {
					user = add(un, String.format("%06d", random.nextInt(1000000)), null);
				}
				o.add("un", user.get("un"));
				o.add("pwd", user.get("pwd"));
				o.addProperty("sdCode", code);
			}
			return o;
		});
		on("reg", p -> {
			String un = p.get("un");
			String pwd = p.get("pwd");
			JsonObject user = find(table("users"), "un", un);
			String code = outbox.get(un);
			if (code == null || !code.equals(p.get("mcode"))) {
				return fail("验证码错误");
			}
			if (pwd == null || pwd.isEmpty()) {
				// the password-reset screens check the code through this call, with no password
				if (user == null) {
					return fail("该手机号未注册");
				}
				verified.add(un);
				return ok();
			}
			if (user != null) {
				return fail("该手机号已注册");
			}
			if (pwd.length() < 6) {
				return fail("密码不应小于6位");
			}
			String incode = p.get("incode");
			if (incode != null && find(table("users"), "un", incode) == null) {
				return fail("邀请码不存在");
			}
			add(un, pwd, incode);
			return msg(ok(), "注册成功");
		});
		on("login", p -> {
			JsonObject user = find(table("users"), "un", p.get("un"));
			if (user == null) {
				return fail("该手机号未注册");
			}
			if (!user.get("pwd").getAsString().equals(p.get("pwd"))) {
				return fail("密码错误");
			}
			JsonObject data = new JsonObject();
			for (String k : new String[] { "uid", "un", "pwd", "unm", "u" }) {
				if (user.has(k)) {
					data.add(k, user.get(k));
				}
			}
			JsonObject o = msg(ok(), "登录成功");
			o.add("data", data);
			return o;
		});
		on("logout", p -> ok());
		on("rePwd", p -> {
			String un = p.get("un");
			String pwd = p.get("pwd");
			if (!verified.contains(un)) {
				return fail("请先验证手机号");
			}
			if (pwd == null || pwd.length() < 6) {
				return fail("密码不应小于6位");
			}
			verified.remove(un);
			find(table("users"), "un", un).addProperty("pwd", pwd);
			return msg(ok(), "密码已重置");
		});
		on("pwd", p -> {
			JsonObject user = user(p.get("uid"));
			String pwd = p.get("pwd");
			if (user == null) {
				return fail("用户不存在");
			}
			if (pwd == null || !pwd.equals(p.get("repwd"))) {
				return fail("两次密码不一致");
			}
			if (pwd.length() < 6) {
				return fail("密码不应小于6位");
			}
			user.addProperty("pwd", pwd);
			return msg(ok(), "密码已修改");
		});
		on("addProfile", p -> {
			JsonObject user = user(p.get("uid"));
			String unm = p.get("unm");
			if (user == null) {
				return fail("用户不存在");
			}
			if (unm == null || unm.trim().isEmpty() || unm.length() > 16) {
				return fail("昵称应为1-16个字");
			}
			user.addProperty("unm", unm.trim());
			return msg(ok(), "已保存");
		});
		on("profile", p -> {
			JsonObject user = user(p.get("uid"));
			if (user == null) {
				return fail("用户不存在");
			}
			JsonObject data = new JsonObject();
			if (user.has("unm")) {
				data.add("unm", user.get("unm"));
			}
			return ok("data", data);
		});
		on("contact", p -> {
			JsonObject data = new JsonObject();
			data.add("weburl", about.get("weburl"));
			return ok("data", data);
		});
		on("invitation", p -> {
			JsonObject user = user(p.get("uid"));
			if (user == null) {
				return fail("请先登录");
			}
			JsonObject data = new JsonObject();
			data.addProperty("con", String.format(about.get("invitation").getAsString(), user.get("un").getAsString()));
			return ok("data", data);
		});
	}

	/** A new user with the next uid, no nickname and no points; incode is the phone of the one who invited them. */
	private static JsonObject add(String un, String pwd, String incode) {
		int uid = nextId(table("users"), "uid");
		JsonObject u = new JsonObject();
		u.addProperty("uid", String.valueOf(uid));
		u.addProperty("un", un);
		u.addProperty("pwd", pwd);
		u.addProperty("unm", "");
		u.addProperty("u", "token-" + uid);
		u.addProperty("score", 0);
		if (incode != null) {
			u.addProperty("incode", incode);
		}
		table("users").add(u);
		return u;
	}
}
