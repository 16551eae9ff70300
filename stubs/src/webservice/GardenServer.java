// Stand-in for the garden's web service: a small HTTP server on the loopback address that answers the app's
// WirelessInterface, GetVersionInfo and image requests from the data files in stubs/data. start() points the JVM's
// http.proxyHost/http.proxyPort at it, so the app's fixed hosts reach it and it tells them apart by the absolute URI.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GardenServer {
	static final File DATA = new File(System.getProperty("webservice.data", "stubs/data"));
	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
	private static final Object lock = new Object();
	private static HttpServer server;
	private static List<Map<String, Object>> users, spots, stores;
	private static Map<String, Object> contents;
	private static final Set<String> sessions = new HashSet<String>();
	private static final Map<String, List<Map<String, String>>> records = new HashMap<String, List<Map<String, String>>>();

	public static synchronized int start() throws IOException {
		if (server == null) {
			synchronized (lock) {
				users = list(load("users.json"));
				spots = list(load("spots.json"));
				stores = list(load("stores.json"));
				contents = map(load("contents.json"));
				sessions.clear();
				records.clear();
			}
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", GardenServer::serve);
			server.start();
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** Requests recorded for func createNewTrade, BookTicket, UrgencyCallForHelp or UrgencyCallForHelpx, oldest first. */
	public static List<Map<String, String>> records(String func) {
		synchronized (lock) {
			return records.containsKey(func) ? new ArrayList<Map<String, String>>(records.get(func)) : new ArrayList<Map<String, String>>();
		}
	}

	/** Changes the version DynVersion or RecommendVersion answers, until the next start. */
	public static void setVersion(String findName, int version) {
		synchronized (lock) {
			contents.put(findName, Long.valueOf(version));
		}
	}

	public static void main(String[] args) throws IOException {
		System.out.println("garden web service stand-in on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + start());
	}

	private static Object load(String name) throws IOException {
		String text = new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
		return Json.parse(text.replaceAll("(?m)^//.*$", ""));
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Object o) {
		return (List<Map<String, Object>>) o;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	private static void serve(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String at = uri.getHost() + uri.getPath();
		try {
			if (ex.getRequestMethod().equals("GET")) {
				File img = new File(DATA, "img/" + at.substring(at.lastIndexOf('/') + 1));
				if (at.matches("(wx\\.scenic-host\\.example/GeGradenObject|nearby\\.example/axis2)/img/[\\w.]+") && img.isFile()) {
					reply(ex, 200, "image/png", Files.readAllBytes(img.toPath()));
				} else {
					reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			Map<String, String> p = new LinkedHashMap<String, String>();
			for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			synchronized (lock) {
				if (at.equals("api.example/GeGradenObject/GetVersionInfo")) {
					reply(ex, 200, "application/json; charset=UTF-8", Json.write(versionInfo(p.get("findName"))).getBytes(StandardCharsets.UTF_8));
				} else if (at.equals("api.example/axis2/servlet/WirelessInterface") || at.equals("nearby.example/axis2/")) {
					reply(ex, 200, "application/json; charset=GB2312", Json.write(wireless(p)).getBytes("GB2312"));
				} else {
					reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static Map<String, Object> result(String code, String explain) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("retCode", code);
		r.put("retExplain", explain);
		return r;
	}

	private static Map<String, Object> find(List<Map<String, Object>> items, String key, String value) {
		for (Map<String, Object> item : items) {
			if (item.get(key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	private static Map<String, Object> wireless(Map<String, String> p) {
		String func = String.valueOf(p.get("func"));
		if (func.equals("login")) {
			Map<String, Object> user = find(users, "userid", p.get("userid"));
			if (user == null || !user.get("vPass").equals(p.get("vPass"))) {
				return result("-1", "用户名或密码错误");
			}
			String session = UUID.randomUUID().toString().replace("-", "");
			sessions.add(session);
			Map<String, Object> r = result("1", "登录成功");
			r.put("session", session);
			return r;
		}
		if (!func.equals("getWeatherOfBeautySportWithSpotName") && !sessions.contains(p.get("session"))) {
			return result("-3", "会话无效，请重新登录");
		}
		switch (func) {
		case "getWeatherOfBeautySportWithSpotName":
			return weather(p.get("spotName"));
		case "getBeautySpotDiscountInfo":
			return tickets(p.get("BeautySpotId"));
		case "createNewTrade":
			if (find(stores, "GoodsCode", p.get("goodsCode")) == null) {
				return result("0", "没有该商品");
			}
			return record(p, "phone", "goodsCode");
		case "BookTicket":
			return record(p, "Code", "phone", "name", "num");
		case "UrgencyCallForHelp":
		case "UrgencyCallForHelpx":
			return record(p, "Phone", "px", "py");
		case "getStoreListOfSelfAroundPosition":
			return storeList(p);
		case "getStoreInfoOfAffirmed":
			Map<String, Object> store = find(stores, "Id", p.get("storeId"));
			if (store == null) {
				return result("0", "没有该商户");
			}
			Map<String, Object> r = result("1", "成功");
			r.put("StoreInfo", store);
			return r;
		case "getNoticeOfBeautySport":
			return notices(p.get("BeautySportName"), p.get("timeStamp"));
		default:
			return result("-9", "未知的功能" + func);
		}
	}

	private static Map<String, Object> weather(String spotName) {
		Map<String, Object> spot = find(spots, "name", spotName);
		if (spot == null) {
			return result("0", "没有该景区的天气信息");
		}
		List<Object> days = new ArrayList<Object>();
		Calendar day = Calendar.getInstance();
		int hour = day.get(Calendar.HOUR_OF_DAY);
		for (Object o : (List<?>) spot.get("forecast")) {
			Map<String, Object> f = map(o);
			long low = (Long) f.get("low");
			long high = (Long) f.get("high");
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("sDay", new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
			d.put("sWeek", WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]);
			d.put("sWeather", f.get("weather"));
			d.put("sTemp", low + "/" + high + "°C");
			d.put("sWind", f.get("wind"));
			d.put("sImgs", f.get("img"));
			if (days.isEmpty()) {
				// warmest at 14:00, coolest twelve hours away from it
				d.put("sCurTemp", (low + (high - low) * Math.max(0, 12 - Math.abs(hour - 14)) / 12) + "°C");
				d.put("sCurAdvice", spot.get("advice"));
				d.put("sCurHumidity", spot.get("humidity"));
			}
			days.add(d);
			day.add(Calendar.DATE, 1);
		}
		Map<String, Object> r = result("1", "成功");
		r.put("retList", days);
		return r;
	}

	private static Map<String, Object> tickets(String spotId) {
		Map<String, Object> spot = find(spots, "id", spotId);
		if (spot == null) {
			return result("0", "没有该景区的票务信息");
		}
		List<Object> items = new ArrayList<Object>();
		for (Object t : (List<?>) spot.get("tickets")) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("sSpecial", t);
			items.add(item);
		}
		Map<String, Object> r = result("1", "成功");
		r.put("retList", items);
		return r;
	}

	private static Map<String, Object> record(Map<String, String> p, String... required) {
		for (String key : required) {
			if (p.get(key) == null || p.get(key).trim().isEmpty()) {
				return result("-2", "缺少参数" + key);
			}
		}
		records.computeIfAbsent(p.get("func"), k -> new ArrayList<Map<String, String>>()).add(p);
		return result("1", "成功");
	}

	private static Map<String, Object> storeList(Map<String, String> p) {
		final double x, y, max;
		try {
			x = Double.parseDouble(p.get("PositionX"));
			y = Double.parseDouble(p.get("PositionY"));
			max = Double.parseDouble(p.get("distance"));
		} catch (RuntimeException e) {
			return result("-2", "位置或距离不正确");
		}
		String type = p.get("type");
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : stores) {
			if (metres(x, y, s) <= max && (type == null || type.isEmpty() || type.equals(s.get("Type")))) {
				found.add(s);
			}
		}
		found.sort(Comparator.comparingDouble(s -> metres(x, y, s)));
		Map<String, Object> r = result("1", "成功");
		r.put("StoreList", found);
		return r;
	}

	private static double metres(double x, double y, Map<String, Object> store) {
		double x2 = Double.parseDouble((String) store.get("X"));
		double y2 = Double.parseDouble((String) store.get("Y"));
		double a = Math.pow(Math.sin(Math.toRadians(y2 - y) / 2), 2)
				+ Math.cos(Math.toRadians(y)) * Math.cos(Math.toRadians(y2)) * Math.pow(Math.sin(Math.toRadians(x2 - x) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static Map<String, Object> notices(String spotName, String since) {
		Map<String, Object> spot = find(spots, "name", spotName);
		if (spot == null) {
			return result("0", "没有该景区的消息");
		}
		if (since == null) {
			since = "";
		}
		String newest = since;
		List<Object> found = new ArrayList<Object>();
		for (Object o : (List<?>) spot.get("notices")) {
			String time = (String) map(o).get("noticeTime");
			if (time.compareTo(since) > 0) {
				found.add(o);
				if (time.compareTo(newest) > 0) {
					newest = time;
				}
			}
		}
		Map<String, Object> r = result("1", "成功");
		r.put("timeStamp", newest);
		r.put("retList", found);
		return r;
	}

	private static Map<String, Object> versionInfo(String findName) {
		Object v = findName == null ? null : contents.get(findName);
		if (v == null) {
			return result("-1", "没有" + findName + "的信息");
		}
		List<Object> info = new ArrayList<Object>();
		if (findName.endsWith("Version")) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("version", v);
			info.add(item);
		} else {
			for (Object o : (List<?>) v) {
				Map<String, Object> item = new LinkedHashMap<String, Object>(map(o));
				if (item.get("Content") instanceof List) {
					// the app reads Content as a string holding a JSON array
					item.put("Content", Json.write(item.get("Content")));
				}
				info.add(item);
			}
		}
		Map<String, Object> r = result("1", "成功");
		r.put("retInfo", info);
		return r;
	}
}
