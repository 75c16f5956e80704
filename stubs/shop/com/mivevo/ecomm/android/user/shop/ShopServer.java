/*
 * Stand-in for the shop's HTTP API, which these machines lack: user.htm, store.htm and mall.htm
 * under Constant.path.AppRootUrl, pictures under IMGRootUrl + UpLoad, the update package under
 * apkdownloadUrl. Written from the app's callers (DataHandle, the beans, the screens that read the
 * replies). It keeps its state in memory, seeded from shop-seed.json beside it (no users: they
 * register), and answers every doAction by doing it. Replies carry CommonData's fields; dates are
 * "yyyy-MM-dd HH:mm:ss". Listens on 127.0.0.1 on a free port; start() points the app at it.
 */
package com.mivevo.ecomm.android.user.shop;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.fankutil.MapDistance;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class ShopServer {

	static final String ROOT = "/gateway/mall/";
	/** Order status texts, by status number. */
	static final String[] STATUS_INFO = {"信息待完善", "待付款", "商家待确认", "商家待送货", "待确认收货", "已确认", "已完成", "已终止"};

	/** A request that fails with an error code. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		Fail(String code) {
			super(code, null, false, false);
			this.code = code;
		}
	}

	private final Gson gson = new Gson();
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final HttpServer http;
	/**
	 * The update package is 16384 filler bytes whose length checkUpdate reports as fileLength; a
	 * real update download would be an installable APK instead.
	 */
	private final byte[] apk = new byte[16384];
	// Seeded; keys starting with "_" are the stand-in's own links and never leave it.
	private final JsonObject version;
	private final List<JsonObject> areas, markets, stores, categories, products, helperCategories, helpers, ads;
	// Made by the app's calls; newest first where the app lists them so.
	private final List<JsonObject> users = new ArrayList<>(), addresses = new ArrayList<>(), cart = new ArrayList<>(),
			orders = new ArrayList<>(), comments = new ArrayList<>(), messages = new ArrayList<>(), board = new ArrayList<>();
	private final Map<String, JsonObject> payments = new HashMap<>();
	private long seq = 1000;

	/** Starts a server and points Constant.path's AppRootUrl, IMGRootUrl and apkdownloadUrl at it. */
	public static ShopServer start() throws IOException {
		ShopServer s = new ShopServer();
		String base = "http://127.0.0.1:" + s.http.getAddress().getPort();
		Constant.path.apkdownloadUrl = base;
		Constant.path.AppRootUrl = base + ROOT;
		Constant.path.IMGRootUrl = base;
		return s;
	}

	ShopServer() throws IOException {
		JsonObject seed;
		try (Reader r = new InputStreamReader(ShopServer.class.getResourceAsStream("/shop-seed.json"), StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(r).getAsJsonObject();
		}
		areas = list(seed, "areas");
		markets = list(seed, "markets");
		stores = list(seed, "stores");
		categories = list(seed, "categories");
		products = list(seed, "products");
		helperCategories = list(seed, "helperCategories");
		helpers = list(seed, "helpers");
		ads = list(seed, "advertisements");
		version = seed.getAsJsonObject("version");
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) (i * 31);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "shop-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/**
	 * The store's own side, which has no screen here: moves an order on (3 packed, 4 sent, 7
	 * stopped) and tells its user by a site message.
	 */
	public synchronized void storeUpdatesOrder(String orderId, int status) {
		status(need(orders, orderId), status);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body;
			String type = "application/json;charset=UTF-8";
			if (path.startsWith(ROOT)) {
				Map<String, String> p = form(ex.getRequestURI().getRawQuery());
				p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				JsonObject reply;
				synchronized (this) {
					reply = answer(path.substring(ROOT.length()), p);
				}
				body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
			} else if (path.equals(str(version, "param"))) {
				body = apk;
				type = "application/vnd.android.package-archive";
			} else if (path.startsWith(Constant.path.UpLoad + "/")) {
				body = png(path);
				type = "image/png";
			} else {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null)
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		return m;
	}

	private JsonObject answer(String htm, Map<String, String> p) {
		String action = p.getOrDefault("doAction", "");
		try {
			if (!htm.equals(htmOf(action)))
				throw new Fail("5001");
			return act(action, p);
		} catch (Fail f) {
			return reply(f.code, null, null);
		} catch (RuntimeException e) {
			// Values the stand-in cannot read: a number, a JSON string, a missing key.
			return reply("5002", null, null);
		}
	}

	private static String htmOf(String action) {
		switch (action) {
		case "getAllProductCategories":
		case "getStoreMallProfile":
		case "getStoreProductCategories":
		case "getStores":
			return Constant.path.StoreHtm;
		case "nearbyMark":
		case "queryMark":
			return Constant.path.MallHtm;
		default:
			return Constant.path.UserHtm;
		}
	}

	private JsonObject act(String a, Map<String, String> p) {
		JsonObject u;
		switch (a) {
		case "register": {
			String email = p.get("email"), phone = p.get("phoneNumber");
			if (email == null || p.get("pwd") == null)
				throw new Fail("5002");
			if (find(users, "email", email) != null)
				throw new Fail("1001");
			if (phone != null && find(users, "phoneNumber", phone) != null)
				throw new Fail("1002");
			u = new JsonObject();
			u.addProperty("id", String.valueOf(++seq));
			u.addProperty("email", email);
			u.addProperty("phoneNumber", phone);
			u.addProperty("_pwd", p.get("pwd"));
			u.addProperty("token", UUID.randomUUID().toString());
			u.addProperty("status", "1");
			u.addProperty("createtime", now());
			u.add("_favorites", new JsonArray());
			u.add("_viewed", new JsonArray());
			users.add(u);
			return ok(userOut(u, true));
		}
		case "login":
			u = find(users, "email", p.get("email"));
			if (u == null || !str(u, "_pwd").equals(p.get("pwd")))
				throw new Fail("1011");
			return ok(userOut(u, true));
		case "checkEmail":
			return free("email", p.get("email"), "1001");
		case "checkUserName":
			return free("userName", p.get("userName"), "1005");
		case "checkPhoneNumber":
			return free("phoneNumber", p.get("phoneNumber"), "1002");
		case "forgetPwd":
			// No mail leaves this machine: a known address is answered as sent.
			if (find(users, "email", p.get("email")) == null)
				throw new Fail("1004");
			return ok(null);
		case "modifyPwd":
			u = user(p);
			if (!str(u, "_pwd").equals(p.get("oldPwd")))
				throw new Fail("1003");
			u.addProperty("_pwd", required(p, "pwd"));
			return ok(userOut(u, true));
		case "modifyUserName": {
			u = user(p);
			JsonObject other = find(users, "userName", required(p, "newUserName"));
			if (other != null && other != u)
				throw new Fail("1005");
			u.addProperty("userName", p.get("newUserName"));
			return ok(userOut(u, true));
		}
		case "modifyUserImg":
			u = user(p);
			u.addProperty("picturePath", required(p, "url"));
			return ok(userOut(u, true));
		case "userAccess":
			return ok(null);
		case "sendBoardMessage": {
			JsonObject b = new JsonObject();
			b.addProperty("_user", id(user(p)));
			b.addProperty("comments", required(p, "comments"));
			b.addProperty("createtime", now());
			board.add(b);
			return ok(null);
		}

		case "addUserAddress":
		case "editUserAddress": {
			u = user(p);
			JsonObject ad;
			if (a.startsWith("add")) {
				required(p, "address");
				ad = new JsonObject();
				ad.addProperty("id", ++seq);
				ad.addProperty("_user", id(u));
				ad.addProperty("status", "1");
				ad.addProperty("isDefault", where(addresses, "_user", id(u)).isEmpty() ? "1" : "0");
				ad.addProperty("createtime", now());
				addresses.add(ad);
			} else
				ad = address(u, p);
			for (String k : new String[] {"address", "realName", "phoneNumber", "cityName"})
				if (p.containsKey(k))
					ad.addProperty(k, p.get(k));
			for (String k : new String[] {"lat", "lng"})
				if (p.containsKey(k))
					ad.addProperty(k, Double.valueOf(p.get(k)));
			ad.addProperty("operateTime", now());
			return ok(pub(ad));
		}
		case "deleteUserAddress":
			addresses.remove(address(user(p), p));
			return ok(null);
		case "getUserAddressList":
			return page(p, pubs(where(addresses, "_user", id(user(p)))));
		case "getDefultAddress":
			for (JsonObject ad : where(addresses, "_user", id(user(p))))
				if ("1".equals(str(ad, "isDefault")))
					return ok(pub(ad));
			return ok(null);
		case "applyDefultAddress": {
			u = user(p);
			JsonObject ad = address(u, p);
			for (JsonObject other : where(addresses, "_user", id(u)))
				other.addProperty("isDefault", other == ad ? "1" : "0");
			return ok(pub(ad));
		}

		case "addUserStoreFavorite": {
			JsonArray favorites = user(p).getAsJsonArray("_favorites");
			for (String id : split(p.get("storeIds"))) {
				need(stores, id);
				if (!favorites.contains(new JsonPrimitive(id)))
					favorites.add(id);
			}
			return ok(null);
		}
		case "removeUserStoreFavoriteStore":
			user(p).getAsJsonArray("_favorites").remove(new JsonPrimitive(required(p, "storeId")));
			return ok(null);
		case "getUserFavoriteStore":
		case "getUserViewedStore": {
			JsonArray ids = user(p).getAsJsonArray(a.contains("Favorite") ? "_favorites" : "_viewed");
			List<JsonObject> l = new ArrayList<>();
			for (int i = ids.size() - 1; i >= 0; i--)
				l.add(storeOut(need(stores, ids.get(i).getAsString())));
			return page(p, l);
		}
		case "getStoreMallProfile":
		case "getStoreProductCategories": {
			u = guest(p);
			JsonObject s = need(stores, p.get("storeId")), r = new JsonObject(), spc = new JsonObject();
			r.add("store", storeOut(s));
			spc.add("categories", tree(storeCategories(s)));
			r.add("storeProductCategories", spc);
			if (u != null && a.equals("getStoreMallProfile")) {
				JsonPrimitive id = new JsonPrimitive(str(s, "id"));
				u.getAsJsonArray("_viewed").remove(id);
				u.getAsJsonArray("_viewed").add(id);
				r.addProperty("isCollected", u.getAsJsonArray("_favorites").contains(id) ? "1" : "0");
			}
			return ok(r);
		}
		case "getStoreOrderDoneCount": {
			String id = str(need(stores, p.get("storeId")), "id");
			long done = orders.stream().filter(o -> id.equals(str(o, "_store")) && "6".equals(str(o, "status"))).count();
			return ok(new JsonPrimitive(String.valueOf(done)));
		}

		case "nearbyMark":
		case "queryMark": {
			String city = p.get("city"), kw = p.get("kw");
			boolean at = p.containsKey("lat") && p.containsKey("lng");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject m : markets) {
				if (city != null && !sameCity(city, str(need(areas, str(m, "_area")), "name")))
					continue;
				if (kw != null && !has(m, kw, "name", "address"))
					continue;
				JsonObject o = marketOut(m);
				if (at)
					o.addProperty("distance", String.valueOf(Math.round(MapDistance.getDistance(Double.parseDouble(p.get("lat")),
							Double.parseDouble(p.get("lng")), dec(m, "lat").doubleValue(), dec(m, "lng").doubleValue()))));
				l.add(o);
			}
			if (at)
				l.sort(Comparator.comparingLong(o -> Long.parseLong(str(o, "distance"))));
			return page(p, l);
		}
		case "getStores": {
			String market = p.get("marketId"), classify = p.get("classify"), kw = p.get("kw");
			String flag = sendwayFlag(p.getOrDefault("sendway", "all"));
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject s : stores) {
				if (market != null && !market.equals(str(s, "_market")) || kw != null && !has(s, kw, "name", "intro")
						|| flag != null && !"0".equals(str(s, flag))
						|| classify != null && !"all".equals(classify) && listed(s, classify, null).isEmpty())
					continue;
				l.add(storeOut(s));
			}
			return page(p, l);
		}
		case "getProducts":
			guest(p);
			return page(p, listed(need(stores, p.get("storeId")), p.get("classify"), p.get("kw")).stream()
					.map(this::productOut).collect(Collectors.toList()));
		case "getAllProductCategories":
			return ok(tree(null));

		case "addShoppingCart": {
			u = user(p);
			JsonObject s = need(stores, p.get("storeId"));
			if (!"1".equals(str(s, "status")))
				throw new Fail("9".equals(str(s, "status")) ? "1024" : "1035");
			// The user's city, when sent, must be the city of the store's market.
			if (p.containsKey("city") && !sameCity(p.get("city"), str(need(areas, str(need(markets, str(s, "_market")), "_area")), "name")))
				throw new Fail("1030");
			JsonObject info = JsonParser.parseString(required(p, "shoppingInfo")).getAsJsonObject();
			for (JsonElement e : info.getAsJsonArray("shoppingCarItemVos")) {
				JsonObject item = e.getAsJsonObject(), pr = find(products, "id", str(item, "proudctId")), c = null;
				if (pr == null || !str(s, "id").equals(str(pr, "_store")))
					throw new Fail("1020");
				if (!"1".equals(str(pr, "status")))
					throw new Fail("1021");
				BigDecimal q = dec(item, "quantity");
				if (q.signum() <= 0)
					throw new Fail("5002");
				for (JsonObject x : where(cart, "_user", id(u)))
					if (str(pr, "id").equals(str(x, "_product")))
						c = x;
				if (c == null) {
					c = new JsonObject();
					c.addProperty("id", ++seq);
					c.addProperty("_user", id(u));
					c.addProperty("_store", str(s, "id"));
					c.addProperty("_product", str(pr, "id"));
					c.addProperty("createtime", now());
					cart.add(c);
				}
				c.addProperty("number", dec(c, "number").add(q));
				c.addProperty("operateTime", now());
			}
			return ok(storeOut(s));
		}
		case "getShoppingCartList": {
			// One cart per store, holding the user's items from it.
			Map<String, JsonObject> carts = new LinkedHashMap<>();
			for (JsonObject c : where(cart, "_user", id(user(p)))) {
				JsonObject g = carts.computeIfAbsent(str(c, "_store"), id -> {
					JsonObject o = new JsonObject();
					o.addProperty("id", Long.valueOf(id));
					o.add("store", storeOut(need(stores, id)));
					o.add("userShoppingCartItems", new JsonArray());
					o.addProperty("checked", false);
					return o;
				});
				JsonObject item = pub(c), pr = need(products, str(c, "_product"));
				item.add("price", pr.get("price"));
				item.add("originalPrice", pr.get("originalPrice"));
				item.addProperty("needPayment", dec(pr, "price").multiply(dec(c, "number")));
				item.addProperty("status", "1");
				item.addProperty("checked", false);
				item.add("storeProduct", productOut(pr));
				g.getAsJsonArray("userShoppingCartItems").add(item);
			}
			return page(p, new ArrayList<>(carts.values()));
		}
		case "removeShoppingCartItem":
			u = user(p);
			for (String id : split(p.get("shoppingCartItemsIds")))
				cart.remove(cartItem(u, id));
			return ok(null);

		case "createOrder": {
			// shoppingInfo: the app's carts holding the checked items, with the numbers it shows.
			u = user(p);
			Map<String, List<JsonObject>> byStore = new LinkedHashMap<>();
			for (JsonElement ce : JsonParser.parseString(required(p, "shoppingInfo")).getAsJsonArray())
				for (JsonElement ie : ce.getAsJsonObject().getAsJsonArray("userShoppingCartItems")) {
					JsonObject item = ie.getAsJsonObject(), c = cartItem(u, str(item, "id"));
					JsonObject s = need(stores, str(c, "_store")), pr = need(products, str(c, "_product"));
					if (!"1".equals(str(s, "status")))
						throw new Fail("9".equals(str(s, "status")) ? "1024" : "1033");
					if (!"1".equals(str(pr, "status")))
						throw new Fail("1021");
					if (item.has("number"))
						c.addProperty("number", dec(item, "number"));
					byStore.computeIfAbsent(str(s, "id"), k -> new ArrayList<>()).add(c);
				}
			if (byStore.isEmpty())
				throw new Fail("1008");
			JsonArray made = new JsonArray();
			for (Map.Entry<String, List<JsonObject>> e : byStore.entrySet()) {
				JsonObject o = new JsonObject();
				JsonArray items = new JsonArray();
				BigDecimal sum = BigDecimal.ZERO;
				StringBuilder desc = new StringBuilder();
				for (JsonObject c : e.getValue()) {
					JsonObject pr = need(products, str(c, "_product")), it = new JsonObject();
					BigDecimal q = dec(c, "number"), pay = dec(pr, "price").multiply(q);
					it.addProperty("id", ++seq);
					it.addProperty("_product", str(pr, "id"));
					it.addProperty("quantity", q);
					it.add("price", pr.get("price"));
					it.add("originalPrice", pr.get("originalPrice"));
					it.addProperty("needPayment", pay);
					it.addProperty("status", "1");
					it.addProperty("createtime", now());
					items.add(it);
					sum = sum.add(pay);
					desc.append(desc.length() > 0 ? "、" : "").append(str(pr, "name")).append("×")
							.append(q.stripTrailingZeros().toPlainString()).append(str(pr, "unit"));
					cart.remove(c);
				}
				o.addProperty("id", String.valueOf(++seq));
				o.addProperty("_user", id(u));
				o.addProperty("_store", e.getKey());
				o.add("_items", items);
				o.addProperty("originalPrice", sum);
				o.addProperty("needPayment", sum);
				o.addProperty("freight", BigDecimal.ZERO);
				o.addProperty("reFreight", BigDecimal.ZERO);
				o.addProperty("description", desc.toString());
				o.addProperty("transportType", "1");
				o.addProperty("status", "0");
				o.addProperty("statusInfo", STATUS_INFO[0]);
				o.addProperty("status2", "0");
				o.addProperty("createtime", now());
				o.addProperty("operateTime", now());
				orders.add(0, o);
				message(id(u), "订单已生成", "您在" + str(need(stores, e.getKey()), "name") + "的订单" + str(o, "id") + "已生成，请确认订单信息。");
				made.add(orderOut(o));
			}
			return ok(made);
		}
		case "getConfrimOrderInfo": {
			u = user(p);
			JsonObject o = order(u, p.get("orderId")), s = need(stores, str(o, "_store")), r = new JsonObject();
			r.add("order", orderOut(o));
			r.add("store", storeOut(s));
			r.add("user", userOut(u, false));
			r.addProperty("storeDeliveryTimes", str(s, "_deliveryTimes"));
			r.addProperty("instDeliveryFees", str(s, "reFreight"));
			r.addProperty("isUpdatePrice", false);
			return ok(r);
		}
		case "sumbitOrder": {
			u = user(p);
			JsonObject info = JsonParser.parseString(required(p, "orderSumitInfo")).getAsJsonObject();
			JsonObject o = order(u, str(info, "orderId")), s = need(stores, str(o, "_store"));
			String way = str(info, "transportType"), flag = sendwayFlag("1".equals(way) ? "self"
					: "2".equals(way) ? "delivery" : "3".equals(way) ? "otherdelivery" : "none");
			if (Integer.parseInt(str(o, "status")) > 1)
				throw new Fail("5001");
			if (flag == null || !"0".equals(str(s, flag)))
				throw new Fail("5002");
			// The fees as the submit screen reckons them: no freight for pick-up, nor once goods and
			// freight reach the store's free-delivery sum; the extra fee only for sending on.
			BigDecimal goods = dec(o, "originalPrice"), freight = "1".equals(way) ? BigDecimal.ZERO : dec(s, "freight"),
					reFreight = "3".equals(way) ? dec(s, "reFreight") : BigDecimal.ZERO;
			if (goods.add(freight).compareTo(dec(s, "startFreeMoney")) >= 0)
				freight = BigDecimal.ZERO;
			o.addProperty("freight", freight);
			o.addProperty("reFreight", reFreight);
			o.addProperty("needPayment", goods.add(freight).add(reFreight));
			o.addProperty("adress", str(info, "address"));
			for (String k : new String[] {"phoneNumber", "userName", "userComments", "deliveryTime", "transportType"})
				o.addProperty(k, str(info, k));
			o.addProperty("status2", "1");
			status(o, 1);
			return ok(info);
		}
		case "getOrderListbyStatus":
		case "getOrderList": {
			String type = p.getOrDefault("type", "");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : where(orders, "_user", id(user(p)))) {
				String st = str(o, "status");
				boolean in;
				switch (type) {
				case "non_pay":
					in = "01".contains(st);
					break;
				case "payed":
					in = "234".contains(st);
					break;
				case "non_comment":
					in = "56".contains(st) && !o.has("_commented");
					break;
				case "stoped":
					in = "7".equals(st);
					break;
				default:
					in = type.isEmpty() || type.equals(st);
				}
				if (in)
					l.add(orderOut(o));
			}
			return page(p, l);
		}
		case "getOrderLists": {
			guest(p);
			String store = str(need(stores, p.get("storeId")), "id"), status = p.get("status");
			return page(p, orders.stream().filter(o -> store.equals(str(o, "_store")) && (status == null || status.equals(str(o, "status"))))
					.map(this::orderOut).collect(Collectors.toList()));
		}
		case "getOrder":
			return ok(orderOut(order(user(p), p.get("orderId"))));
		case "deleteOrder": {
			JsonObject o = order(user(p), p.get("orderId"));
			if (Integer.parseInt(str(o, "status")) > 1)
				throw new Fail("1007");
			orders.remove(o);
			return ok(null);
		}
		case "ConfirmRecived": {
			JsonObject o = order(user(p), p.get("orderId"));
			if (!"4".equals(str(o, "status")))
				throw new Fail("1022");
			status(o, 6);
			return ok(orderOut(o));
		}

		case "getTn": {
			// A transaction number for unpaid orders ("@@"-joined ids), checked for stock.
			u = user(p);
			JsonArray ids = new JsonArray();
			for (String id : split(p.get("orderId"))) {
				JsonObject o = order(u, id);
				if (!"1".equals(str(o, "status")))
					throw new Fail("1009");
				if (!"1".equals(str(need(stores, str(o, "_store")), "status")))
					throw new Fail("1035");
				for (JsonElement e : o.getAsJsonArray("_items"))
					if (dec(e.getAsJsonObject(), "quantity").compareTo(dec(need(products, str(e.getAsJsonObject(), "_product")), "quantity")) > 0)
						throw new Fail("1032");
				ids.add(id);
			}
			if (ids.size() == 0)
				throw new Fail("5002");
			String merDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			JsonObject tn = new JsonObject();
			// The transaction number is built here from the local time and the shared counter, not
			// requested from UnionPay's payment service as a merchant's tn normally is; payInform
			// only checks it against the payments map.
			tn.addProperty("orderTn", String.format("%s%07d", merDate, ++seq));
			tn.addProperty("orderNum", String.valueOf(++seq));
			tn.addProperty("merDate", merDate);
			tn.add("_orders", ids);
			payments.put(str(tn, "orderTn"), tn);
			return ok(pub(tn));
		}
		case "payInform": {
			// The app's word that the pay plug-in answered success for this transaction.
			JsonObject tn = payments.get(p.get("tn"));
			List<String> ids = split(p.get("orderId"));
			if (tn == null || !str(tn, "merDate").equals(p.get("merDate")) || !str(tn, "orderNum").equals(p.get("orderNum")))
				throw new Fail("1025");
			for (String id : ids)
				if (!tn.getAsJsonArray("_orders").contains(new JsonPrimitive(id)))
					throw new Fail("1025");
			for (String id : ids) {
				JsonObject o = find(orders, "id", id);
				if (o == null || !"1".equals(str(o, "status")))
					continue;
				for (JsonElement e : o.getAsJsonArray("_items")) {
					JsonObject pr = need(products, str(e.getAsJsonObject(), "_product"));
					pr.addProperty("quantity", dec(pr, "quantity").subtract(dec(e.getAsJsonObject(), "quantity")).max(BigDecimal.ZERO));
				}
				o.addProperty("payTime", now());
				o.addProperty("status2", "8");
				status(o, 2);
			}
			return ok(pub(tn));
		}

		case "submitComments": {
			u = user(p);
			JsonObject o = order(u, p.get("orderId")), c = new JsonObject();
			if (o.has("_commented"))
				throw new Fail("1017");
			if (!"56".contains(str(o, "status")))
				throw new Fail("1018");
			int level = Integer.parseInt(required(p, "level"));
			if (level < 1 || level > 5)
				throw new Fail("5002");
			c.addProperty("id", ++seq);
			c.addProperty("_user", id(u));
			c.addProperty("_store", str(o, "_store"));
			c.addProperty("_order", str(o, "id"));
			c.addProperty("level", level);
			c.addProperty("comments", p.get("comments"));
			c.addProperty("createtime", now());
			c.addProperty("operateTime", now());
			comments.add(0, c);
			o.addProperty("_commented", true);
			return ok(null);
		}
		case "getCommentsList":
			guest(p);
			return page(p, where(comments, "_store", str(need(stores, p.get("storeId")), "id")).stream()
					.map(this::commentOut).collect(Collectors.toList()));
		case "getUserCommentsList":
			return page(p, where(comments, "_user", id(user(p))).stream().map(this::commentOut).collect(Collectors.toList()));

		case "getSiteMessageList":
			return page(p, pubs(where(messages, "_user", id(user(p)))));
		case "getSiteMessage": {
			JsonObject m = siteMessage(user(p), p.get("siteMessageId"));
			m.addProperty("alreadyRead", "1");
			return ok(pub(m));
		}
		case "removeSiteMessage":
			messages.remove(siteMessage(user(p), p.get("siteMessageId")));
			return ok(null);
		case "getUserSiteMessageCount": {
			long unread = where(messages, "_user", id(user(p))).stream().filter(m -> "0".equals(str(m, "alreadyRead"))).count();
			return ok(new JsonPrimitive(String.valueOf(unread)));
		}

		case "getAdvertisement":
			return ok(array(pubs(ads)));
		case "getHelperCookCategorys":
			return ok(array(pubs(helperCategories)));
		case "getHelper": {
			String type = p.get("helperType"), kw = p.get("kw"), code = p.get("code");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject h : helpers)
				if ((type == null || type.equals(str(h, "type"))) && (code == null || code.equals(str(h, "_category")))
						&& (kw == null || has(h, kw, "title", "content"))) {
					JsonObject o = pub(h);
					o.add("helperCategory", pub(find(helperCategories, "code", str(h, "_category"))));
					l.add(o);
				}
			return page(p, l);
		}
		case "getAllUserCitys":
			return page(p, pubs(areas));
		case "checkUpdate": {
			JsonObject v = pub(version);
			v.addProperty("fileLength", apk.length);
			return ok(v);
		}
		default:
			throw new Fail("5001");
		}
	}

	// ---- replies

	private JsonObject reply(String code, JsonElement data, JsonObject paginate) {
		JsonObject r = new JsonObject();
		r.addProperty("reCode", code);
		r.addProperty("msg", "1000".equals(code) ? "success" : "fail");
		if (paginate != null)
			r.add("paginatData", paginate);
		r.add("reData", data);
		return r;
	}

	private JsonObject ok(JsonElement data) {
		return reply("1000", data, null);
	}

	/**
	 * One page: currentPage counts from 0, as the screens send it; without pageSize, everything.
	 * countPage carries the number of records, which the store page shows as its comment count.
	 */
	private JsonObject page(Map<String, String> p, List<JsonObject> all) {
		int size = Integer.parseInt(p.getOrDefault("pageSize", "0")), cur = Integer.parseInt(p.getOrDefault("currentPage", "0"));
		if (size <= 0)
			size = Math.max(1, all.size());
		int from = Math.min(all.size(), cur * size), to = Math.min(all.size(), from + size);
		JsonObject vo = new JsonObject();
		vo.addProperty("currentPage", cur);
		vo.addProperty("pageSize", size);
		vo.addProperty("countPage", all.size());
		vo.addProperty("startId", from);
		vo.addProperty("endId", to);
		vo.addProperty("hasNext", to < all.size());
		return reply("1000", array(all.subList(from, to)), vo);
	}

	private JsonObject userOut(JsonObject u, boolean own) {
		JsonObject o = pub(u);
		if (!own)
			o.remove("token");
		return o;
	}

	private JsonObject marketOut(JsonObject m) {
		JsonObject o = pub(m);
		o.add("area", pub(need(areas, str(m, "_area"))));
		return o;
	}

	private JsonObject storeOut(JsonObject s) {
		JsonObject o = pub(s);
		o.add("market", marketOut(need(markets, str(s, "_market"))));
		return o;
	}

	private JsonObject productOut(JsonObject pr) {
		JsonObject o = pub(pr), c = need(categories, str(pr, "_category")), parent = find(categories, "id", str(c, "parentId"));
		JsonObject co = pub(c);
		if (parent != null)
			co.add("productCategories", pub(parent));
		o.add("productCategories", co);
		o.add("store", storeOut(need(stores, str(pr, "_store"))));
		return o;
	}

	private JsonObject orderOut(JsonObject order) {
		JsonObject o = pub(order);
		JsonArray items = new JsonArray();
		for (JsonElement e : order.getAsJsonArray("_items")) {
			JsonObject it = pub(e.getAsJsonObject()), sp = productOut(need(products, str(e.getAsJsonObject(), "_product")));
			sp.add("price", it.get("price")); // the price the order was made at
			it.add("storeProduct", sp);
			items.add(it);
		}
		o.add("orderItems", items);
		o.add("store", storeOut(need(stores, str(order, "_store"))));
		o.add("user", userOut(need(users, str(order, "_user")), false));
		o.addProperty("checked", false);
		return o;
	}

	private JsonObject commentOut(JsonObject c) {
		JsonObject o = pub(c);
		o.add("user", userOut(need(users, str(c, "_user")), false));
		o.add("order", orderOut(need(orders, str(c, "_order"))));
		return o;
	}

	/** Top-level categories with their sub-categories; only those in ids when given. */
	private JsonArray tree(Set<String> ids) {
		JsonArray top = new JsonArray();
		for (JsonObject c : categories)
			if (str(c, "parentId") == null && (ids == null || ids.contains(str(c, "id")))) {
				JsonObject o = pub(c);
				JsonArray sons = new JsonArray();
				for (JsonObject s : categories)
					if (str(c, "id").equals(str(s, "parentId")) && (ids == null || ids.contains(str(s, "id"))))
						sons.add(pub(s));
				o.add("sonCategories", sons);
				top.add(o);
			}
		return top;
	}

	/** The categories (and their parents) of what the store has on sale. */
	private Set<String> storeCategories(JsonObject s) {
		Set<String> ids = new HashSet<>();
		for (JsonObject pr : listed(s, null, null)) {
			JsonObject c = need(categories, str(pr, "_category"));
			ids.add(str(c, "id"));
			if (str(c, "parentId") != null)
				ids.add(str(c, "parentId"));
		}
		return ids;
	}

	/**
	 * The store's products on sale (status 1) under a classify code ("all" or none; "sales": below
	 * the original price; a category or its parent) whose name or intro holds kw.
	 */
	private List<JsonObject> listed(JsonObject s, String classify, String kw) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject pr : where(products, "_store", str(s, "id"))) {
			JsonObject c = need(categories, str(pr, "_category")), parent = find(categories, "id", str(c, "parentId"));
			boolean in = classify == null || classify.isEmpty() || "all".equals(classify)
					|| "sales".equals(classify) && dec(pr, "price").compareTo(dec(pr, "originalPrice")) < 0
					|| classify.equals(str(c, "code")) || parent != null && classify.equals(str(parent, "code"));
			if (in && "1".equals(str(pr, "status")) && (kw == null || has(pr, kw, "name", "intro")))
				l.add(pr);
		}
		return l;
	}

	/** The store flag ("0": offered) of a send way code. */
	private static String sendwayFlag(String way) {
		switch (way) {
		case "self":
			return "bookService";
		case "delivery":
			return "deliveryService";
		case "otherdelivery":
			return "instDeliveryService";
		default:
			return null;
		}
	}

	// ---- state

	/** The user that userId and token name; 1010 when either is missing or wrong. */
	private JsonObject user(Map<String, String> p) {
		JsonObject u = find(users, "id", p.get("userId"));
		if (u == null || !str(u, "token").equals(p.get("token")))
			throw new Fail("1010");
		return u;
	}

	/** For what guests may see too: no user when neither key is sent. */
	private JsonObject guest(Map<String, String> p) {
		return p.containsKey("userId") || p.containsKey("token") ? user(p) : null;
	}

	private JsonObject free(String key, String value, String usedCode) {
		if (value == null)
			throw new Fail("5002");
		if (find(users, key, value) != null)
			throw new Fail(usedCode);
		return ok(null);
	}

	private JsonObject address(JsonObject u, Map<String, String> p) {
		return mine(u, need(addresses, p.get("addressId")));
	}

	private JsonObject cartItem(JsonObject u, String id) {
		return mine(u, need(cart, id));
	}

	private JsonObject order(JsonObject u, String id) {
		return mine(u, need(orders, id));
	}

	private JsonObject siteMessage(JsonObject u, String id) {
		return mine(u, need(messages, id));
	}

	private static JsonObject mine(JsonObject u, JsonObject o) {
		if (!id(u).equals(str(o, "_user")))
			throw new Fail("5002");
		return o;
	}

	private void status(JsonObject order, int status) {
		order.addProperty("status", String.valueOf(status));
		order.addProperty("statusInfo", STATUS_INFO[status]);
		order.addProperty("operateTime", now());
		message(str(order, "_user"), "订单状态变更", "您的订单" + str(order, "id") + "：" + STATUS_INFO[status]);
	}

	private void message(String userId, String subject, String content) {
		JsonObject m = new JsonObject();
		m.addProperty("id", ++seq);
		m.addProperty("_user", userId);
		m.addProperty("subject", subject);
		m.addProperty("content", content);
		m.addProperty("alreadyRead", "0");
		m.addProperty("receivedTime", now());
		m.addProperty("createtime", now());
		messages.add(0, m);
	}

	private String now() {
		return sdf.format(new Date());
	}

	// ---- JSON helpers

	private static List<JsonObject> list(JsonObject seed, String key) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray(key))
			l.add(e.getAsJsonObject());
		return l;
	}

	private static JsonArray array(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}

	/** A copy without the stand-in's own "_" keys. */
	private static JsonObject pub(JsonObject o) {
		JsonObject c = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet())
			if (!e.getKey().startsWith("_"))
				c.add(e.getKey(), e.getValue().deepCopy());
		return c;
	}

	private static List<JsonObject> pubs(List<JsonObject> l) {
		return l.stream().map(ShopServer::pub).collect(Collectors.toList());
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static BigDecimal dec(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? BigDecimal.ZERO : e.getAsBigDecimal();
	}

	private static String id(JsonObject o) {
		return str(o, "id");
	}

	private static String required(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null || v.trim().isEmpty())
			throw new Fail("5002");
		return v;
	}

	private static JsonObject find(List<JsonObject> l, String key, String value) {
		if (value != null)
			for (JsonObject o : l)
				if (value.equals(str(o, key)))
					return o;
		return null;
	}

	private static JsonObject need(List<JsonObject> l, String id) {
		JsonObject o = find(l, "id", id);
		if (o == null)
			throw new Fail("5002");
		return o;
	}

	private static List<JsonObject> where(List<JsonObject> l, String key, String value) {
		return l.stream().filter(o -> value != null && value.equals(str(o, key))).collect(Collectors.toList());
	}

	private static boolean has(JsonObject o, String kw, String... keys) {
		for (String k : keys)
			if (str(o, k) != null && str(o, k).contains(kw))
				return true;
		return false;
	}

	private static List<String> split(String ids) {
		List<String> l = new ArrayList<>();
		if (ids != null)
			for (String id : ids.split(Constant.EcommSeparator))
				if (!id.isEmpty())
					l.add(id);
		return l;
	}

	/** "成都" and "成都市" are one city. */
	private static boolean sameCity(String a, String b) {
		return a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
	}

	/** A small plain picture, one light colour per path. */
	private static byte[] png(String path) throws IOException {
		// Any path under UpLoad gets a generated 48×48 PNG rather than a stored upload, so a
		// picture URL never fails here, unlike a real picture server given a path it has no
		// picture for.
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x808080 | path.hashCode() & 0x7f7f7f));
		g.fillRect(0, 0, 48, 48);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
