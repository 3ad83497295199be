package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the shop's PHP API server, which can't be had here; it also stands in for the SMS
 * gateway and for the UnionPay transaction-number server. A JDK HTTP server on loopback with an
 * in-memory store, seeded with a few articles, designers, categories, goods, banners and discount
 * codes. Every answer is computed from the request and the store, and every body starts with
 * U+FEFF, as the real server's did.
 *
 * <pre>
 * /api/NAME.php     the endpoints of shared/API.md, query and form parameters alike
 * /api/tnApi.php    a new UnionPay transaction number, as text
 * /msg/HttpBatchSendSM?mobile=..&amp;msg=..   records an SMS; /msg/sent?mobile=.. reads the last one back
 * /img/NAME         an uploaded image, or a plain coloured square for a seeded one
 * /down?on=1|0      a test's switch: while on, every /api/ request fails with 503
 * </pre>
 *
 * Run: java -cp target/classes shopserver.ShopServer [port]
 */
public class ShopServer {
	private static final int PAGE_SIZE = 4;
	private final String img;
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final Map<String, String> sms = new HashMap<>();
	private int nextId = 1000;
	private volatile boolean down;

	private ShopServer(String base) {
		img = base + "/img/";
		seed();
	}

	/** starts on loopback at port (0: any free one) and returns the port */
	public static int start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		final ShopServer shop = new ShopServer("http://127.0.0.1:" + http.getAddress().getPort());
		http.createContext("/", exchange -> shop.handle(exchange));
		http.start();
		return http.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("shop API:    http://127.0.0.1:" + port + "/api/");
		System.out.println("SMS gateway: http://127.0.0.1:" + port + "/msg/");
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "text/html; charset=utf-8";
		try {
			Map<String, String> p = params(exchange);
			if (path.equals("/down")) {
				// a test's own switch: while down, every API request fails with 503
				down = "1".equals(p.get("on"));
				body = new byte[0];
			} else if (down && path.startsWith("/api/")) {
				exchange.sendResponseHeaders(503, -1);
				exchange.close();
				return;
			} else if (path.startsWith("/img/")) {
				body = image(path.substring(5));
				type = "image/" + (path.endsWith(".jpg") ? "jpeg" : "png");
			} else {
				Object answer;
				synchronized (this) {
					answer = path.startsWith("/msg/") ? sms(path.substring(5), p)
							: api(path.replaceFirst("^/api/", "").replace(".php", ""), p);
				}
				if (answer == null) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				body = ("\uFEFF" + (answer instanceof String ? answer : json(answer))).getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			body = ("\uFEFF" + json(obj("result", "error", "msg", String.valueOf(e)))).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<>();
		decode(exchange.getRequestURI().getRawQuery(), p);
		try (InputStream in = exchange.getRequestBody()) {
			decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void decode(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private byte[] image(String name) throws IOException {
		if (images.containsKey(name)) {
			return images.get(name);
		}
		BufferedImage square = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int colour = 0x404040 | (name.hashCode() & 0xBFBFBF);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				square.setRGB(x, y, colour);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(square, "png", out);
		return out.toByteArray();
	}

	private Object sms(String name, Map<String, String> p) {
		if (name.equals("HttpBatchSendSM")) {
			if (p.get("mobile") == null || p.get("msg") == null) {
				return "\n107";
			}
			sms.put(p.get("mobile"), p.get("msg"));
			return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ",0\n" + (nextId++);
		}
		return name.equals("sent") ? sms.getOrDefault(p.get("mobile"), "") : null;
	}

	// ---------------------------------------------------------------- the API

	private Object api(String name, Map<String, String> p) {
		int userId = num(p.get("user_id"));
		Map<String, Object> user = find("user", "user_id", userId);
		switch (name) {
		case "pageApi":
			return page(select("article", null, null), num(p.get("page")), "article_id", "title", "file_url");
		case "pagedetailApi":
			return articleDetail(num(p.get("article_id")), "1".equals(p.get("wgl")));
		case "stylistApi":
			return pick(select("stylist", null, null), "user_id", "user_name", "stylist_img");
		case "stylist_detailApi":
			return stylistDetail(num(p.get("stylist_id")));
		case "productApi":
			return obj("product", page(select("goods", null, null), num(p.get("page")), "goods_id", "goods_name",
					"goods_thumb", "add_time"));
		case "adcodeApi":
			return obj("image", pick(select("ad", null, null), "ad_code"));
		case "product_detailsApi":
			return goodsDetail(num(p.get("goods_id")), userId);
		case "goodpriceApi":
			return goodPrice(num(p.get("goods_id")), num(p.get("goods_material_id")), num(p.get("goods_size_id")));
		case "category1Api":
			Map<String, Object> materials = new LinkedHashMap<>();
			for (Map<String, Object> m : select("material", null, null)) {
				materials.put(String.valueOf(m.get("material_id")), m.get("goods_material"));
			}
			return list(pick(select("brand", null, null), "brand_id", "brand_name"),
					pick(select("category", "kind", "type"), "cat_id", "cat_name"), materials);
		case "categoryApi":
			List<Object> pages = list(pick(select("category", "kind", "selection"), "cat_id", "cat_name"));
			for (Map<String, Object> stylist : select("stylist", null, null)) {
				pages.add(obj("data", pick(select("category", "stylist_id", stylist.get("user_id")), "cat_id", "cat_name")));
			}
			return pages;
		case "categorycha1Api":
			return filterGoods(num(p.get("cat1_id")), num(p.get("cat2_id")), p.get("cat3_id"));
		case "categorychaApi":
		case "categorycha2Api":
			return category(num(p.get("cat_id")), name.equals("categorychaApi"));
		case "testApi":
			return find("user", "mobile_phone", p.get("tel")) != null ? obj("result", "error", "msg", "该手机号已注册")
					: obj("result", "ok");
		case "registerApi":
			return register(p.get("mobile_phone"), p.get("password"));
		case "loginApi":
			Map<String, Object> login = find("user", "mobile_phone", p.get("mobile_phone"));
			if (login == null || !login.get("password").equals(p.get("password"))) {
				return obj("result", "error", "msg", "手机号或密码错误");
			}
			return obj("user_id", login.get("user_id"), "username", login.get("user_name"), "mobile_phone",
					login.get("mobile_phone"), "stylist_img", login.get("stylist_img"));
		case "modifypwdApi":
			Map<String, Object> owner = find("user", "mobile_phone", p.get("mobile_phone"));
			if (owner == null || empty(p.get("password"))) {
				return obj("result", "error", "data", "该手机号未注册");
			}
			owner.put("password", p.get("password"));
			return obj("result", "ok", "msg", "密码修改成功");
		case "personalApi":
			return personal(user, p);
		case "personalDataApi":
			return user == null ? obj("result", "error", "message", "用户不存在")
					: obj("user_name", user.get("user_name"), "stylist_img", user.get("stylist_img"));
		case "useraddressApi":
			return address(userId, p);
		case "useraddressdetailApi":
			return obj("result", true, "data", pick(select("address", "user_id", userId), "address_id", "consignee",
					"mobile", "address", "default_type"));
		case "jiacartApi":
			return addToCart(user, p);
		case "cartApi":
			List<Map<String, Object>> cart = pick(select("cart", "user_id", userId), "rec_id", "goods_id", "goods_name",
					"goods_thumb", "goods_material", "goods_size", "goods_price");
			return cart.isEmpty() ? obj("result", "error", "msg", "购物车是空的") : cart;
		case "delcartApi":
			Map<String, Object> item = find("cart", "rec_id", num(p.get("rec_id")));
			if (item == null || !item.get("user_id").equals(userId)) {
				return obj("result", "error", "msg", "购物车中没有该商品");
			}
			tables.get("cart").remove(item);
			return obj("result", "ok", "msg", "删除成功");
		case "collectionApi":
			return collect(user, num(p.get("goods_id")));
		case "collectionyeApi":
			List<Map<String, Object>> collected = new ArrayList<>();
			for (Map<String, Object> c : select("collect", "user_id", userId)) {
				collected.add(find("goods", "goods_id", c.get("goods_id")));
			}
			return collected.isEmpty() ? obj("result", "error", "msg", "暂无收藏")
					: pick(collected, "goods_id", "goods_name", "goods_thumb");
		case "commentApi":
			return comment(user, p);
		case "reservationApi":
			Map<String, Object> goods = find("goods", "goods_id", num(p.get("goods_id")));
			if (user == null || goods == null || empty(p.get("order_time"))) {
				return obj("result", "false", "data", "预约失败");
			}
			message(userId, 1, obj("order_time", p.get("order_time"), "goods_id", goods.get("goods_id"), "goods_name",
					goods.get("goods_name"), "goods_style", goods.get("goods_style")));
			return obj("result", "true", "data", "预约成功");
		case "orderpickupApi":
			if (user == null || empty(p.get("order_time"))) {
				return obj("result", "false");
			}
			List<Map<String, Object>> paid = select("cart", "user_id", userId);
			Map<String, Object> pickup = paid.isEmpty() ? obj() : order(userId, paid, "到店自取");
			pickup.put("order_time", p.get("order_time"));
			message(userId, 2, pickup);
			return obj("result", "true");
		case "buyApi":
			return buy(userId, num(p.get("address_id")), p);
		case "orderApi":
			List<Object> orders = new ArrayList<>();
			for (Map<String, Object> order : select("order", "user_id", userId)) {
				orders.add(pick(select("order_goods", "order_id", order.get("order_id")), "order_id", "order_sn", "pay_time",
						"goods_id", "goods_name", "goods_thumb", "goods_material", "goods_size", "goods_price", "com",
						"rec_id", "comment_id"));
			}
			return orders.isEmpty() ? obj("msg", "暂无订单") : orders;
		case "messageApi":
			return pick(select("message", "user_id", userId), "order_type", "order_time", "pay_time", "address",
					"goods_name", "goods_style", "goods_material", "goods_size", "order_sn", "order_id", "goods_id",
					"user_id", "add_time", "user_name", "stylist_img", "content");
		case "feedbackApi":
			if (empty(p.get("content"))) {
				return obj("result", false);
			}
			insert("feedback", obj("user_id", userId, "content", p.get("content"), "add_time", now()));
			return obj("result", true);
		case "getdiscountApi":
			return pick(select("discount", null, null), "act_name");
		case "discountApi":
			int price = num(p.get("shop_price"));
			int less = 0;
			for (Map<String, Object> code : select("discount", null, null)) {
				if (((String) code.get("act_name")).equalsIgnoreCase(p.get("act_name"))) {
					less = Math.min(price, (Integer) code.get("less"));
				}
			}
			return obj("new_price", price - less, "less", less);
		case "tnApi":
			return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (nextId++);
		default:
			return null;
		}
	}

	private Object articleDetail(int id, boolean like) {
		Map<String, Object> article = find("article", "article_id", id);
		if (article == null) {
			return obj("content", list(), "goods", list(), "num1", 0, "wgl", 0);
		}
		if (like) {
			article.put("wgl", (Integer) article.get("wgl") + 1);
		}
		List<Map<String, Object>> goods = new ArrayList<>();
		for (Object goodsId : (List<?>) article.get("goods")) {
			goods.add(find("goods", "goods_id", goodsId));
		}
		return obj("title", obj("title", article.get("title"), "file_url", article.get("file_url")), "content",
				article.get("content"), "goods", pick(goods, "goods_id", "goods_name", "goods_brief", "goods_thumb",
						"shop_price", "stylist_id"), "num1", comments(1, id).size(), "wgl", article.get("wgl"));
	}

	private Object stylistDetail(int id) {
		return obj("stylist", pick(select("stylist", "user_id", id), "user_name", "stylist_img", "stylist_detail",
				"stylist_desc"), "sheji", pick(select("category", "stylist_id", id), "cat_id", "cat_name", "cat_img"),
				"product", goodsList(select("goods", "stylist_id", id)));
	}

	private Object goodsDetail(int id, int userId) {
		Map<String, Object> goods = find("goods", "goods_id", id);
		if (goods == null) {
			return obj("result", list());
		}
		int min = 0;
		for (Map<String, Object> price : select("price", "goods_id", id)) {
			min = min == 0 ? (Integer) price.get("price") : Math.min(min, (Integer) price.get("price"));
		}
		boolean collected = false;
		for (Map<String, Object> c : select("collect", "user_id", userId)) {
			collected |= c.get("goods_id").equals(id);
		}
		return obj("result", list(pick(goods, "goods_name", "goods_style", "goods_desc")), "is_collect", collected ? 1 : 0,
				"numcomment", comments(0, id).size(), "img", goods.get("img"), "adimg", img + "ad" + id + ".png",
				"adimg_height", 400, "adimg_weight", 1000, "pack", img + "pack" + id + ".png", "material",
				pick(select("material", null, null), (List<?>) goods.get("materials"), "material_id", "goods_material"),
				"size", pick(select("size", "goods_id", id), "size_id", "goods_size"), "minprice",
				list(obj("price", min)));
	}

	private Object goodPrice(int goodsId, int materialId, int sizeId) {
		for (Map<String, Object> price : select("price", "goods_id", goodsId)) {
			if (price.get("material_id").equals(materialId) && price.get("size_id").equals(sizeId)) {
				return obj("price", price.get("price"));
			}
		}
		return obj("price", 0, "msg", "该款式暂无报价");
	}

	private Object filterGoods(int brand, int category, String material) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> goods : select("goods", null, null)) {
			boolean ok = brand == 0 || goods.get("brand_id").equals(brand);
			ok &= category == 0 || ((List<?>) goods.get("cats")).contains(category);
			if (!empty(material)) {
				Map<String, Object> m = find("material", "goods_material", material);
				ok &= m != null && ((List<?>) goods.get("materials")).contains(m.get("material_id"));
			}
			if (ok) {
				found.add(goods);
			}
		}
		return found.isEmpty() ? obj("msg", "没有符合条件的商品") : goodsList(found);
	}

	private Object category(int id, boolean withImage) {
		Map<String, Object> category = find("category", "cat_id", id);
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> goods : select("goods", null, null)) {
			if (((List<?>) goods.get("cats")).contains(id)) {
				found.add(goods);
			}
		}
		if (category == null || found.isEmpty()) {
			return obj("msg", "该分类暂无商品");
		}
		List<Object> answer = goodsList(found);
		if (withImage) {
			answer.add(0, obj("cat_img", category.get("cat_img")));
		}
		return answer;
	}

	private Object register(String phone, String password) {
		if (empty(phone) || empty(password)) {
			return obj("result", false, "data", "手机号和密码不能为空");
		}
		if (find("user", "mobile_phone", phone) != null) {
			return obj("result", false, "data", "该手机号已注册");
		}
		insert("user", obj("user_id", nextId++, "mobile_phone", phone, "password", password, "user_name", phone,
				"stylist_img", ""));
		return obj("result", true, "data", "注册成功");
	}

	private Object personal(Map<String, Object> user, Map<String, String> p) {
		if (user == null) {
			return obj("result", false, "data", "用户不存在");
		}
		if (p.containsKey("stylist_img")) {
			String name = "head" + user.get("user_id") + "_" + (nextId++) + ".jpg";
			images.put(name, Base64.getMimeDecoder().decode(p.get("stylist_img")));
			user.put("stylist_img", img + name);
			return obj("result", true, "data", "头像修改成功");
		}
		if (empty(p.get("user_name"))) {
			return obj("result", false, "data", "昵称不能为空");
		}
		user.put("user_name", p.get("user_name"));
		return obj("result", true, "data", "昵称修改成功");
	}

	private Object address(int userId, Map<String, String> p) {
		if (p.containsKey("consignee")) {
			if (find("user", "user_id", userId) == null) {
				return obj("data", "error", "result", "请先登录");
			}
			if ("1".equals(p.get("default_type"))) {
				clearDefault(userId);
			}
			insert("address", obj("address_id", nextId++, "user_id", userId, "consignee", p.get("consignee"), "mobile",
					p.get("mobile"), "tel", p.get("tel"), "address", p.get("address"), "default_type",
					num(p.get("default_type"))));
			return obj("data", "ok", "result", "添加成功");
		}
		Map<String, Object> address = find("address", "address_id", num(p.get("address_id")));
		if (address == null) {
			return obj("result", false, "data", "地址不存在");
		}
		if (p.containsKey("user_id")) {
			clearDefault(userId);
			address.put("default_type", 1);
			return obj("result", true, "data", "已设为默认地址");
		}
		tables.get("address").remove(address);
		return obj("result", true, "data", "删除成功");
	}

	private void clearDefault(int userId) {
		for (Map<String, Object> a : select("address", "user_id", userId)) {
			a.put("default_type", 0);
		}
	}

	private Object addToCart(Map<String, Object> user, Map<String, String> p) {
		Map<String, Object> goods = find("goods", "goods_id", num(p.get("goods_id")));
		if (user == null || goods == null) {
			return obj("msg", "加入购物车失败");
		}
		insert("cart", obj("rec_id", nextId++, "user_id", user.get("user_id"), "goods_id", goods.get("goods_id"),
				"goods_name", goods.get("goods_name"), "goods_thumb", goods.get("goods_thumb"), "goods_style",
				goods.get("goods_style"), "goods_material", p.get("goods_material"), "goods_size", p.get("goods_size"),
				"goods_price", num(p.get("goods_price"))));
		return obj("msg", "已加入购物车");
	}

	private Object collect(Map<String, Object> user, int goodsId) {
		if (user == null || find("goods", "goods_id", goodsId) == null) {
			return obj("result", "error", "msg", "收藏失败");
		}
		for (Map<String, Object> c : select("collect", "user_id", user.get("user_id"))) {
			if (c.get("goods_id").equals(goodsId)) {
				tables.get("collect").remove(c);
				return obj("result", "ok", "msg", "已取消收藏");
			}
		}
		insert("collect", obj("user_id", user.get("user_id"), "goods_id", goodsId));
		return obj("result", "ok", "msg", "收藏成功");
	}

	private Object comment(Map<String, Object> user, Map<String, String> p) {
		int type = num(p.get("comment_type"));
		int item = num(p.get("id_value"));
		if (!p.containsKey("content")) {
			return obj("result", true, "data", pick(comments(type, item), "comment_id", "content", "add_time", "user_name",
					"stylist_img", "uname", "uid", "goods_caizhi", "goods_size", "goods_style", "append_comment",
					"image_path"));
		}
		if (user == null || empty(p.get("content"))) {
			return obj("result", false, "data", "请先登录");
		}
		String appendTo = p.containsKey("append_id") ? p.get("append_id") : p.get("comment_id");
		Map<String, Object> bought = find("order_goods", "rec_id", num(p.get("rec_id")));
		if (appendTo != null) {
			Map<String, Object> first = find("comment", "comment_id", num(appendTo));
			if (first == null || bought == null) {
				return obj("result", false, "data", "没有可追加的评价");
			}
			first.put("append_comment", p.get("content"));
			bought.put("com", 2);
			return obj("result", true, "data", "追加评价成功");
		}
		Map<String, Object> comment = obj("comment_id", nextId++, "type", type, "item", item, "content", p.get("content"),
				"add_time", now(), "uname", user.get("user_name"), "uid", String.valueOf(user.get("user_id")), "stylist_img",
				user.get("stylist_img"), "user_name", "", "goods_caizhi", "", "goods_size", "", "goods_style", "",
				"append_comment", "", "image_path", list());
		if (bought != null) {
			if (!bought.get("com").equals(0)) {
				return obj("result", false, "data", "该商品已评价");
			}
			comment.putAll(obj("goods_caizhi", bought.get("goods_material"), "goods_size", bought.get("goods_size"),
					"goods_style", bought.get("goods_style")));
			for (int i = 0; p.containsKey("stylist_img[" + i + "]"); i++) {
				String name = "comment" + comment.get("comment_id") + "_" + i + ".jpg";
				images.put(name, Base64.getMimeDecoder().decode(p.get("stylist_img[" + i + "]")));
				((List<Object>) comment.get("image_path")).add(img + name);
			}
			bought.put("com", 1);
			bought.put("comment_id", comment.get("comment_id"));
		} else if (p.containsKey("atuser_id")) {
			comment.put("user_name", p.get("user_name"));
			message(num(p.get("atuser_id")), 4, obj("content", p.get("content"), "user_name", user.get("user_name"),
					"stylist_img", user.get("stylist_img")));
		}
		insert("comment", comment);
		return obj("result", true, "data", bought != null ? "评价成功" : p.containsKey("atuser_id") ? "回复成功" : "评论成功");
	}

	private Object buy(int userId, int addressId, Map<String, String> p) {
		List<Map<String, Object>> cart = new ArrayList<>(select("cart", "user_id", userId));
		List<Map<String, Object>> bought = new ArrayList<>();
		for (int i = 0; p.containsKey("goods_id[" + i + "]"); i++) {
			for (Iterator<Map<String, Object>> it = cart.iterator(); it.hasNext();) {
				Map<String, Object> item = it.next();
				if (item.get("goods_id").equals(num(p.get("goods_id[" + i + "]")))) {
					bought.add(item);
					it.remove();
					break;
				}
			}
		}
		if (bought.isEmpty()) {
			return obj("result", "error", "msg", "购物车中没有这些商品");
		}
		Map<String, Object> address = find("address", "address_id", addressId);
		message(userId, 3, order(userId, bought, address == null ? "" : address.get("consignee") + " "
				+ address.get("mobile") + " " + address.get("address")));
		return obj("result", "ok", "msg", "购买成功");
	}

	/** turns cart items into an order and returns the fields of its message */
	private Map<String, Object> order(int userId, List<Map<String, Object>> items, String address) {
		Map<String, Object> order = obj("order_id", nextId++, "user_id", userId, "pay_time", now(), "address", address);
		order.put("order_sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + order.get("order_id"));
		insert("order", order);
		Map<String, Object> fields = new LinkedHashMap<>(order);
		for (Map<String, Object> item : new ArrayList<>(items)) {
			tables.get("cart").remove(item);
			Map<String, Object> bought = new LinkedHashMap<>(item);
			bought.putAll(obj("rec_id", nextId++, "order_id", order.get("order_id"), "order_sn", order.get("order_sn"),
					"pay_time", order.get("pay_time"), "com", 0, "comment_id", 0));
			insert("order_goods", bought);
			for (String key : new String[] { "goods_name", "goods_style", "goods_material", "goods_size" }) {
				fields.put(key, (fields.containsKey(key) ? fields.get(key) + "、" : "") + item.get(key));
			}
		}
		return fields;
	}

	private void message(int userId, int type, Map<String, Object> fields) {
		Map<String, Object> message = obj("order_type", type, "order_time", "", "pay_time", now(), "address", "",
				"goods_name", "", "goods_style", "", "goods_material", "", "goods_size", "", "order_sn", "", "order_id", 0,
				"goods_id", 0, "add_time", now(), "user_name", "", "stylist_img", "", "content", "");
		message.putAll(fields);
		message.put("user_id", userId);
		insert("message", message);
	}

	private List<Map<String, Object>> comments(int type, int item) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> c : select("comment", "type", type)) {
			if (c.get("item").equals(item)) {
				found.add(c);
			}
		}
		return found;
	}

	private List<Object> goodsList(List<Map<String, Object>> goods) {
		return new ArrayList<Object>(pick(goods, "goods_id", "goods_name", "goods_thumb", "add_time"));
	}

	private List<Map<String, Object>> page(List<Map<String, Object>> rows, int page, String... keys) {
		int from = Math.max(0, (Math.max(page, 1) - 1) * PAGE_SIZE);
		return pick(rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size())), keys);
	}

	// ---------------------------------------------------------------- the store

	private void insert(String table, Map<String, Object> row) {
		tables.computeIfAbsent(table, t -> new ArrayList<>()).add(row);
	}

	/** the rows whose key equals value; all rows when key is null */
	private List<Map<String, Object>> select(String table, String key, Object value) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> row : tables.getOrDefault(table, new ArrayList<Map<String, Object>>())) {
			if (key == null || String.valueOf(row.get(key)).equals(String.valueOf(value))) {
				rows.add(row);
			}
		}
		return rows;
	}

	private Map<String, Object> find(String table, String key, Object value) {
		List<Map<String, Object>> rows = select(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** copies of rows with only keys, in their order */
	private static List<Map<String, Object>> pick(List<Map<String, Object>> rows, String... keys) {
		return pick(rows, null, keys);
	}

	/** as pick, keeping only the rows whose first key's value is in ids */
	private static List<Map<String, Object>> pick(List<Map<String, Object>> rows, List<?> ids, String... keys) {
		List<Map<String, Object>> picked = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			if (ids == null || ids.contains(row.get(keys[0]))) {
				picked.add(pick(row, keys));
			}
		}
		return picked;
	}

	private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
		Map<String, Object> picked = new LinkedHashMap<>();
		for (String key : keys) {
			picked.put(key, row.get(key));
		}
		return picked;
	}

	private static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static List<Object> list(Object... items) {
		List<Object> list = new ArrayList<>();
		for (Object item : items) {
			list.add(item);
		}
		return list;
	}

	private static int num(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static boolean empty(String text) {
		return text == null || text.trim().isEmpty();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static String json(Object value) {
		if (value instanceof Map) {
			StringBuilder out = new StringBuilder("{");
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				out.append(out.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
			}
			return out.append('}').toString();
		}
		if (value instanceof List) {
			StringBuilder out = new StringBuilder("[");
			for (Object item : (List<?>) value) {
				out.append(out.length() > 1 ? "," : "").append(json(item));
			}
			return out.append(']').toString();
		}
		if (value instanceof String) {
			StringBuilder out = new StringBuilder("\"");
			for (char c : ((String) value).toCharArray()) {
				out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
			return out.append('"').toString();
		}
		return String.valueOf(value);
	}

	// ---------------------------------------------------------------- the seed

	private void seed() {
		String[][] stylists = { { "101", "林清", "独立珠宝设计师，擅长竹节金工", "作品取材江南园林，以线条见长" },
				{ "102", "Mia Chen", "海洋主题珠宝设计师", "用贝母与银勾勒海岸的光" } };
		for (String[] s : stylists) {
			insert("stylist", obj("user_id", num(s[0]), "user_name", s[1], "stylist_img", img + "stylist" + s[0] + ".png",
					"stylist_detail", s[2], "stylist_desc", s[3]));
		}
		String[] brands = { "晶石坊", "银月", "金缕" };
		for (int i = 0; i < brands.length; i++) {
			insert("brand", obj("brand_id", i + 1, "brand_name", brands[i]));
		}
		String[] materials = { "18K金", "925银", "铂金" };
		for (int i = 0; i < materials.length; i++) {
			insert("material", obj("material_id", i + 1, "goods_material", materials[i], "add", new int[] { 800, 0, 1500 }[i]));
		}
		Object[][] categories = { { 10, "戒指", "type", 0 }, { 11, "项链", "type", 0 }, { 12, "耳饰", "type", 0 },
				{ 20, "青竹系列", "series", 101 }, { 21, "星河系列", "series", 101 }, { 22, "海岸系列", "series", 102 },
				{ 30, "新品推荐", "selection", 0 }, { 31, "经典热卖", "selection", 0 } };
		for (Object[] c : categories) {
			insert("category", obj("cat_id", c[0], "cat_name", c[1], "kind", c[2], "stylist_id", c[3], "cat_img",
					img + "cat" + c[0] + ".png"));
		}
		// name, brand, type, series, selection, designer, base price, materials, sizes
		Object[][] goods = { { "青竹戒指", 1, 10, 20, 30, 101, 1200, list(1, 2), "12号,14号,16号" },
				{ "竹影项链", 1, 11, 20, 31, 101, 2600, list(1, 3), "40cm,45cm" },
				{ "星河耳钉", 2, 12, 21, 30, 101, 680, list(2), "均码" },
				{ "星光戒指", 2, 10, 21, 31, 101, 1800, list(1, 3), "12号,14号" },
				{ "海浪项链", 3, 11, 22, 30, 102, 990, list(2, 3), "40cm,45cm" },
				{ "贝壳耳坠", 3, 12, 22, 31, 102, 560, list(1, 2), "均码" } };
		for (int g = 0; g < goods.length; g++) {
			Object[] d = goods[g];
			int id = g + 1;
			insert("goods", obj("goods_id", id, "goods_name", d[0], "goods_brief", d[0] + "，手工打磨", "goods_style",
					"简约", "goods_desc", "<p>" + d[0] + "，灵感来自自然。</p><p>每件均由匠人手工制作。</p>", "goods_thumb",
					img + "goods" + id + ".png", "add_time", "2026-12-0" + id, "brand_id", d[1], "cats",
					list(d[2], d[3], d[4]), "stylist_id", d[5], "shop_price", d[6], "materials", d[7], "img",
					list(obj("img_original", img + "goods" + id + "_1.png", "img_width", 800, "img_height", 800),
							obj("img_original", img + "goods" + id + "_2.png", "img_width", 800, "img_height", 600))));
			String[] sizes = ((String) d[8]).split(",");
			for (int s = 0; s < sizes.length; s++) {
				int sizeId = id * 10 + s;
				insert("size", obj("size_id", sizeId, "goods_id", id, "goods_size", sizes[s]));
				for (Object m : (List<?>) d[7]) {
					insert("price", obj("goods_id", id, "material_id", m, "size_id", sizeId, "price", (Integer) d[6]
							+ (Integer) find("material", "material_id", m).get("add") + 100 * s));
				}
			}
		}
		String[] titles = { "春季新品：青竹系列", "如何挑选一枚婚戒", "星河系列设计手记", "珍珠与银饰的保养", "海岸系列的灵感",
				"黄金工艺的传承" };
		for (int a = 0; a < titles.length; a++) {
			int id = a + 1;
			insert("article", obj("article_id", id, "title", titles[a], "file_url", img + "article" + id + ".png", "wgl", 0,
					"content", list(obj("smalltitle", "缘起", "content", titles[a] + "的故事从一次旅行开始。", "article_img",
							img + "article" + id + "_1.png"), obj("smalltitle", "细节", "content", "每一处弧线都经过反复推敲。",
									"article_img", "")), "goods", list(a % 6 + 1, (a + 3) % 6 + 1)));
		}
		for (int i = 1; i <= 3; i++) {
			insert("ad", obj("ad_code", img + "ad_banner" + i + ".png"));
		}
		insert("discount", obj("act_name", "VIP100", "less", 100));
		insert("discount", obj("act_name", "NEW50", "less", 50));
	}
}
