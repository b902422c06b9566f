// The stand-in backend's actions, each answer computed from the stored state and the request.
package com.ellaza.zzzj.server;

import static com.ellaza.zzzj.server.StubServer.db;
import static com.ellaza.zzzj.server.StubServer.fail;
import static com.ellaza.zzzj.server.StubServer.ok;
import static com.ellaza.zzzj.server.StubServer.on;
import static com.ellaza.zzzj.server.StubServer.table;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class Actions {

	static void register() {
		CatalogueActions.register();
		AccountActions.register();
		ShoppingActions.register();
		PointsActions.register();
		PostsActions.register();
		GamesActions.register();
		MerchantActions.register();
		JsonObject version = db.getAsJsonObject("version");
		String apk = version.get("lnk").getAsString();
		StubServer.files.put(apk.substring(apk.indexOf('/', apk.indexOf("//") + 2)), "stand-in update package".getBytes(StandardCharsets.UTF_8));
		on("version", p -> {
			JsonObject o = ok();
			for (String k : version.keySet()) {
				o.add(k, version.get(k));
			}
			return o;
		});
		on("upfile", p -> p.get("file") == null ? fail("请选择图片") : ok("path", p.get("file")));
		on("listCity", p -> ok("data", items(table("cities"))));
		on("listFocusAd", p -> ok("data", items(table("focusAds"))));
		// an ad with a link serves its page there
		for (JsonElement ad : table("focusAds")) {
			String lnk = StubServer.str(ad, "lnk");
			if (!lnk.isEmpty()) {
				StubServer.files.put(lnk.substring(lnk.indexOf('/', lnk.indexOf("//") + 2)), StubServer.str(ad, "page").getBytes(StandardCharsets.UTF_8));
			}
		}
		on("listCate", p -> {
			JsonObject data = new JsonObject();
			if ("5".equals(p.get("type"))) {
				for (String group : new String[] { "Dt", "Xt", "Tj", "Zq" }) {
					JsonArray list = new JsonArray();
					for (JsonElement c : table("cates")) {
						if (group.equals(c.getAsJsonObject().get("group").getAsString())) {
							list.add(c);
						}
					}
					data.add("item" + group, list);
				}
				// the city's hot products: its most viewed
				List<JsonObject> hot = new ArrayList<JsonObject>();
				for (JsonObject o : CatalogueActions.products()) {
					if (StubServer.str(o, "cityId").equals(p.get("cityId"))) {
						hot.add(CatalogueActions.rated(o));
					}
				}
				hot.sort(CatalogueActions.POPULAR);
				JsonArray rm = new JsonArray();
				hot.stream().limit(CatalogueActions.PAGE).forEach(rm::add);
				data.add("itemRm", rm);
				return ok("data", data);
			}
			JsonArray subs = new JsonArray();
			for (JsonElement c : table("subCates")) {
				if (c.getAsJsonObject().get("pid").getAsString().equals(p.get("id"))) {
					JsonObject s = c.getAsJsonObject().deepCopy();
					int count = 0;
					for (JsonObject o : CatalogueActions.products()) {
						count += StubServer.str(o, "inid").equals(s.get("id").getAsString())
								&& CatalogueActions.inCity(o, p) ? 1 : 0;
					}
					s.addProperty("count", count);
					subs.add(s);
				}
			}
			return ok("data", items(subs));
		});
	}

	static JsonObject items(JsonArray list) {
		JsonObject o = new JsonObject();
		o.add("items", list);
		return o;
	}
}
