/*
 * Answers the app's HTTP calls from one in-process server. handle() reads the query string, and
 * for form posts also the body, into one map, then takes the instance lock and picks the reply in
 * this order: a body queued by answerOnce for that path, the avatar upload, an avatar picture, the
 * captcha picture, or the JSON handler that answer() chooses by path. Members, logins, saved
 * people, orders and trips live only in this one instance's fields, so they are lost when its
 * class loader goes. Seat counts are never stored: seatsLeft works them out again from every order
 * that is not cancelled.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * A stand-in for the travel back end that HttpRequest.rootUrl names: the real server can't be had
 * here. It runs in-process on 127.0.0.1 at a free port, keeps members, sessions, captchas, saved
 * passengers and contacts, addresses, avatars, orders and trip plans in memory, and reads cities,
 * airlines and the daily timetable from travel-data.json beside it. Every answer is
 * {"success": "1"|"0"|"-1", "data": ...}: "1" with the data, "0" for an unknown or expired
 * session, "-1" with a Chinese text for a refusal.
 *
 * Time goes through java.time, never System.currentTimeMillis: Robolectric rewrites those calls
 * in the classes it loads and would hand this server its paused clock.
 */
public class TravelBackend {

	private static TravelBackend instance;

	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter SERIAL = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	private static final String[] TRIP_KEYS = { "destination", "startplace", "startdate", "tripdays",
			"person_number", "service", "email", "telphone", "stay_place", "stay_price",
			"stay_environment", "stay_other", "foodservice", "carservice", "shopping", "guide",
			"amusement", "local_attractions" };
	/** The captcha digits 0-9 as 5x7 dots, row by row, so drawing needs no font. */
	private static final String[] DIGITS = {
			"01110100011001110101110011000101110", "00100011000010000100001000010001110",
			"01110100010000100010001000100011111", "11111000100010000010000011000101110",
			"00010001100101010010111110001000010", "11111100001111000001000011000101110",
			"00110010001000011110100011000101110", "11111000010001000100010000100001000",
			"01110100011000101110100011000101110", "01110100011000101111000010001001100" };

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer server;
	private final Data data;

	private final Map<String, String> captchas = new HashMap<String, String>();
	private final Map<String, Member> logins = new HashMap<String, Member>();
	private final List<Member> members = new ArrayList<Member>();
	private final List<Person> people = new ArrayList<Person>();
	private final List<Receipt> receipts = new ArrayList<Receipt>();
	private final List<Order> orders = new ArrayList<Order>();
	private final List<Map<String, String>> trips = new ArrayList<Map<String, String>>();
	private int serial;
	private final Map<String, String> once = new HashMap<String, String>();

	/** Starts the server once per class loader and returns it. */
	public static synchronized TravelBackend start() {
		if (instance == null) {
			System.setProperty("java.awt.headless", "true");
			try {
				instance = new TravelBackend();
			} catch (IOException e) {
				throw new IllegalStateException("后台启动失败", e);
			}
		}
		return instance;
	}

	private TravelBackend() throws IOException {
		try (InputStream in = TravelBackend.class.getResourceAsStream("travel-data.json")) {
			data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "travel-backend");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public String rootUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The captcha shown for a session id, for tests, which can't read the picture. */
	public synchronized String captchaOf(String sessionId) {
		return captchas.get(sessionId);
	}

	/** For a test: the next request for path gets body with status 200, in place of its answer. */
	public synchronized void answerOnce(String path, String body) {
		once.put(path, body);
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			Map<String, String> p = new HashMap<String, String>();
			readForm(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			synchronized (this) {
				if (once.containsKey(path)) {
					reply = new Reply(200, once.remove(path));
				} else if (path.equals("uploadImage.json")) {
					reply = upload(p, body); // the body is the picture itself
				} else if (path.startsWith("avatar/")) {
					reply = avatar(path.substring("avatar/".length()));
				} else if (path.equals("validatacodeApp.json")) {
					reply = captchaImage(p.get("sessionId"));
				} else {
					readForm(new String(body, StandardCharsets.UTF_8), p);
					reply = answer(path, p);
				}
			}
		} catch (RuntimeException e) {
			reply = new Reply(500, answer("-1", "服务器内部错误"));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private static void readForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private Reply answer(String path, Map<String, String> p) {
		switch (path) {
		case "getSessionIdAsCode.json": return newCaptcha();
		case "checkPhoneApp.json": return checkPhone(p);
		case "registerApp.json": return register(p);
		case "validataloginApp.json": return login(p);
		case "getPwdApp.json": return findPassword(p);
		case "memberInfoApp.json": return memberInfo(p);
		case "memberInfoEditApp.json": return editMember(p);
		case "memberInfoEditpassApp.json": return editPassword(p);
		case "downloadImage.json": return avatarUrl(p);
		case "citysForApp.json": return cities();
		case "searchTicketForApp.json": return searchFlights(p);
		case "thirdtyDayTicketForApp.json": return calendar(p);
		case "searchTicketMoreCabinsForApp.json": return moreCabins(p);
		case "searchSpeicalTicketForApp.json": return specials();
		case "selectCommonPassengerForApp.json": return listPeople(p);
		case "addCommonusePassengerForApp.json": return addPerson(p);
		case "selectuseReceiptForApp.json": return listReceipts(p);
		case "addCommonuseReceiptForApp.json": return addReceipt(p);
		case "submitTicketOrderForAppAndroid.json": return submitOrder(p);
		case "memberTicketApp.json": return listOrders(p);
		case "memberTicketCancelApp.json": return cancelOrder(p);
		case "tripApp.json": return addTrip(p);
		case "memberTripApp.json": return listTrips(p);
		case "uppay_tn.json": return unionPayTn(p);
		default: return new Reply(404, answer("-1", "没有这个接口：" + path));
		}
	}

	private String answer(String success, Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("success", success);
		m.put("data", data);
		return gson.toJson(m);
	}

	private Reply ok(Object data) {
		return new Reply(200, answer("1", data));
	}

	private Reply refuse(String text) {
		return new Reply(200, answer("-1", text));
	}

	private Reply expired() {
		return new Reply(200, answer("0", "登录已失效，请重新登录"));
	}

	// ---- members ----

	private Reply newCaptcha() {
		String sessionId = token();
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			code.append(random.nextInt(10));
		}
		captchas.put(sessionId, code.toString());
		return ok(sessionId);
	}

	private Reply captchaImage(String sessionId) {
		String code = captchas.get(sessionId);
		if (code == null) {
			return new Reply(404, "验证码已过期", "text/plain;charset=UTF-8");
		}
		BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(236, 240, 244));
		g.fillRect(0, 0, 100, 40);
		for (int i = 0; i < 6; i++) {
			g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
		}
		for (int i = 0; i < code.length(); i++) {
			String dots = DIGITS[code.charAt(i) - '0'];
			int x = 10 + i * 22, y = 4 + random.nextInt(6);
			g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
			for (int k = 0; k < dots.length(); k++) {
				if (dots.charAt(k) == '1') {
					g.fillRect(x + k % 5 * 3, y + k / 5 * 4, 3, 4);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", png);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return new Reply(200, png.toByteArray(), "image/png");
	}

	private Reply checkPhone(Map<String, String> p) {
		String phone = p.get("phone");
		if (!isPhone(phone)) {
			return refuse("手机号码格式不正确");
		}
		if (memberByPhone(phone) != null) {
			return refuse("该手机号已被注册");
		}
		return ok("该手机号可以注册");
	}

	private Reply register(Map<String, String> p) {
		String sessionId = p.get("sessionId");
		String code = captchas.get(sessionId);
		if (code == null) {
			return new Reply(200, answer("0", "验证码已过期，请刷新"));
		}
		if (!code.equalsIgnoreCase(p.get("code"))) {
			return refuse("验证码错误");
		}
		String phone = p.get("phone");
		if (!isPhone(phone)) {
			return refuse("手机号码格式不正确");
		}
		if (memberByPhone(phone) != null) {
			return refuse("该手机号已被注册");
		}
		if (!isPassword(p.get("password"))) {
			return refuse("密码应为6到20位字母或数字");
		}
		captchas.remove(sessionId);
		Member m = new Member();
		m.id = members.size() + 1;
		m.memberId = String.format("RB%06d", m.id);
		m.name = phone;
		m.nickname = phone;
		m.phone = phone;
		m.password = p.get("password");
		members.add(m);
		return ok("注册成功");
	}

	private Reply login(Map<String, String> p) {
		Member m = memberByPhone(p.get("phone"));
		if (m == null || !m.password.equals(p.get("password"))) {
			return refuse("手机号或密码错误");
		}
		String sessionId = token();
		logins.put(sessionId, m);
		return ok(memberJson(m, sessionId));
	}

	/**
	 * Only checks that the phone belongs to a member and answers with the message. No password is
	 * sent anywhere, whatever the text says.
	 */
	private Reply findPassword(Map<String, String> p) {
		String phone = p.get("phone");
		if (memberByPhone(phone) == null) {
			return refuse("该手机号尚未注册");
		}
		return ok("密码已发送至手机" + phone.substring(0, 3) + "****" + phone.substring(7) + "，请注意查收");
	}

	private Reply memberInfo(Map<String, String> p) {
		Member m = owner(p);
		return m == null ? expired() : ok(memberJson(m, p.get("sessionId")));
	}

	private Reply editMember(Map<String, String> p) {
		Member m = owner(p);
		if (m == null) {
			return expired();
		}
		String nickname = p.get("nickname"), email = p.get("email"), qq = p.get("qq");
		if (nickname != null && nickname.trim().isEmpty()) {
			return refuse("昵称不能为空");
		}
		if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return refuse("邮箱格式不正确");
		}
		if (qq != null && !qq.isEmpty() && !qq.matches("[1-9][0-9]{4,11}")) {
			return refuse("QQ号码格式不正确");
		}
		if (nickname != null) {
			m.nickname = nickname.trim();
		}
		if (email != null) {
			m.email = email;
		}
		if (qq != null) {
			m.qq = qq;
		}
		if (p.get("address") != null) {
			m.address = p.get("address");
		}
		return ok(memberJson(m, p.get("sessionId")));
	}

	private Reply editPassword(Map<String, String> p) {
		Member m = owner(p);
		if (m == null) {
			return expired();
		}
		if (!m.password.equals(p.get("password"))) {
			return refuse("原密码不正确");
		}
		if (!isPassword(p.get("newPassword"))) {
			return refuse("新密码应为6到20位字母或数字");
		}
		m.password = p.get("newPassword");
		return ok(memberJson(m, p.get("sessionId")));
	}

	private Reply upload(Map<String, String> p, byte[] body) {
		Member m = owner(p);
		if (m == null) {
			return expired();
		}
		if (imageType(body) == null) {
			return refuse("头像只能是PNG或JPEG图片");
		}
		m.avatar = body;
		return ok("头像上传成功");
	}

	private Reply avatarUrl(Map<String, String> p) {
		Member m = owner(p);
		if (m == null) {
			return expired();
		}
		if (m.avatar == null) {
			return new Reply(200, answer("0", "还没有上传头像"));
		}
		return ok(rootUrl() + "avatar/" + m.memberId);
	}

	private Reply avatar(String memberId) {
		for (Member m : members) {
			if (m.memberId.equals(memberId) && m.avatar != null) {
				return new Reply(200, m.avatar, imageType(m.avatar));
			}
		}
		return new Reply(404, "没有头像", "text/plain;charset=UTF-8");
	}

	private Member memberByPhone(String phone) {
		for (Member m : members) {
			if (m.phone.equals(phone)) {
				return m;
			}
		}
		return null;
	}

	/** The member logged in under sessionId, if memberId and user_id (when sent) are that member's. */
	private Member owner(Map<String, String> p) {
		Member m = logins.get(p.get("sessionId"));
		if (m == null) {
			return null;
		}
		String memberId = p.get("memberId"), userId = p.get("user_id");
		if (memberId != null && !memberId.equals(m.memberId)) {
			return null;
		}
		if (userId != null && !userId.equals(String.valueOf(m.id))) {
			return null;
		}
		return m;
	}

	private Map<String, Object> memberJson(Member m, String sessionId) {
		Map<String, Object> j = new LinkedHashMap<String, Object>();
		j.put("id", m.id);
		j.put("memberId", m.memberId);
		j.put("name", m.name);
		j.put("nickname", m.nickname);
		j.put("phone", m.phone);
		j.put("email", m.email);
		j.put("qq", m.qq);
		j.put("address", m.address);
		j.put("password", m.password);
		j.put("sessionId", sessionId);
		return j;
	}

	// ---- cities and flights ----

	private Reply cities() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (City c : data.cities) {
			Map<String, String> j = new LinkedHashMap<String, String>();
			j.put("name", c.name);
			j.put("pinyin", c.pinyin);
			j.put("shortpy", c.shortpy);
			list.add(j);
		}
		return ok(list);
	}

	private Reply searchFlights(Map<String, String> p) {
		City from = city(p.get("fromcity")), to = city(p.get("tocity"));
		LocalDate day = date(p.get("date"));
		String refusal = checkTrip(p, from, to, day);
		if (refusal != null) {
			return refuse(refusal);
		}
		String carrier = p.get("carrier");
		boolean all = carrier == null || carrier.matches("[0-3]?");
		List<Offer> offers = new ArrayList<Offer>();
		for (Route r : routes(from, to)) {
			for (Sched s : r.flights) {
				Offer o = cheapest(r, s, day, c -> true);
				if (o != null && (all || s.carrier.equals(carrier))) {
					offers.add(o);
				}
			}
		}
		// in departure order, as a timetable lists them; the list screen sorts them itself
		offers.sort(Comparator.comparing(o -> o.sched.dpt));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Offer o : offers) {
			list.add(flightJson(o));
		}
		return ok(list);
	}

	/** Lowest fare (tax not included) of each day from today to the given date. */
	private Reply calendar(Map<String, String> p) {
		City from = city(p.get("fromcity")), to = city(p.get("tocity"));
		LocalDate last = date(p.get("date"));
		String refusal = checkTrip(p, from, to, last);
		if (refusal != null) {
			return refuse(refusal);
		}
		LocalDate today = LocalDate.now();
		if (last.isAfter(today.plusDays(365))) {
			last = today.plusDays(365);
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (LocalDate day = today; !day.isAfter(last); day = day.plusDays(1)) {
			Integer low = null;
			for (Route r : routes(from, to)) {
				for (Sched s : r.flights) {
					Offer o = cheapest(r, s, day, c -> true);
					if (o != null && (low == null || o.fare < low)) {
						low = o.fare;
					}
				}
			}
			if (low != null) {
				Map<String, String> j = new LinkedHashMap<String, String>();
				j.put("date", day.toString());
				j.put("week", WEEK[day.getDayOfWeek().getValue() - 1]);
				j.put("price", String.valueOf(low));
				list.add(j);
			}
		}
		return ok(list);
	}

	private String checkTrip(Map<String, String> p, City from, City to, LocalDate day) {
		if (from == null || to == null) {
			return "没有找到城市：" + (from == null ? p.get("fromcity") : p.get("tocity"));
		}
		if (from == to) {
			return "出发城市和到达城市不能相同";
		}
		if (day == null) {
			return "日期格式应为yyyy-MM-dd";
		}
		return day.isBefore(LocalDate.now()) ? "出发日期不能早于今天" : null;
	}

	private Reply moreCabins(Map<String, String> p) {
		String hbs = p.get("hbs");
		int slash = hbs == null ? -1 : hbs.indexOf('/');
		LocalDate day = slash < 0 ? null : date(hbs.substring(slash + 1));
		Route route = slash < 0 ? null : routeOf(hbs.substring(0, slash));
		if (route == null || day == null) {
			return refuse("没有找到该航班");
		}
		Sched s = schedOf(route, hbs.substring(0, slash));
		if (!runs(s, day)) {
			return refuse("该航班当天不飞");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (CabinClass c : data.cabins) {
			int left = seatsLeft(s, day, c);
			if (s.cabins.indexOf(c.code) >= 0 && left > 0) {
				Map<String, Object> j = new LinkedHashMap<String, Object>();
				j.put("code", c.code);
				j.put("status", status(left));
				j.put("type", c.type);
				j.put("price", String.valueOf(fare(route, c)));
				j.put("zk", c.zk);
				j.put("codeName", c.codeName);
				j.put("tpgd", rule(c).tpgd);
				j.put("qzgd", rule(c).qzgd);
				list.add(j);
			}
		}
		return ok(list);
	}

	/** The cheapest discounted flight to each city from specialFrom in the coming days, cheapest first. */
	private Reply specials() {
		City from = city(data.specialFrom);
		List<Offer> best = new ArrayList<Offer>();
		for (Route r : data.routes) {
			if (!r.from.equals(from.code)) {
				continue;
			}
			Offer low = null;
			for (int d = 1; d <= data.specialDays; d++) {
				for (Sched s : r.flights) {
					Offer o = cheapest(r, s, LocalDate.now().plusDays(d), c -> Double.parseDouble(c.zk) < 1);
					if (o != null && (low == null || o.fare < low.fare)) {
						low = o;
					}
				}
			}
			if (low != null) {
				best.add(low);
			}
		}
		best.sort(Comparator.comparingInt(o -> o.fare));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Offer o : best) {
			list.add(flightJson(o));
		}
		return ok(list);
	}

	/** The keys Flight.parseJson reads; tax and ypirce are the fuel tax, airTax the airport tax. */
	private Map<String, Object> flightJson(Offer o) {
		City a = cityByCode(o.route.from), b = cityByCode(o.route.to);
		Airline airline = null;
		for (Airline al : data.airlines) {
			if (al.code.equals(o.sched.carrier)) {
				airline = al;
			}
		}
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("dpt", a.code);
		f.put("arr", b.code);
		f.put("dptName", a.airport);
		f.put("arrName", b.airport);
		f.put("fromcity", a.name);
		f.put("arrcity", b.name);
		f.put("date", o.day.toString());
		f.put("carrier", o.sched.carrier);
		f.put("code", o.sched.code);
		f.put("hbs", o.sched.code + "/" + o.day);
		f.put("dptTime", o.sched.dpt);
		f.put("arrTime", o.sched.arr);
		f.put("plantype", o.sched.plane);
		f.put("codeShare", false);
		f.put("stops", 0);
		f.put("eticket", true);
		f.put("meal", o.sched.meal);
		f.put("airTax", String.valueOf(data.airTax));
		f.put("tax", String.valueOf(o.route.fuel));
		f.put("ypirce", String.valueOf(o.route.fuel));
		f.put("price", String.valueOf(o.fare + data.airTax + o.route.fuel));
		f.put("lowCode", o.cabin.code);
		f.put("lowStatus", status(seatsLeft(o.sched, o.day, o.cabin)));
		f.put("lowType", o.cabin.type);
		f.put("lowZk", o.cabin.zk);
		f.put("lowCodeName", o.cabin.codeName);
		f.put("lowtpgd", rule(o.cabin).tpgd);
		f.put("lowqzgd", rule(o.cabin).qzgd);
		f.put("shortairname", airline.shortname);
		f.put("airsimplename", Collections.singletonMap("airname", airline.name));
		for (Plane pl : data.planes) {
			if (pl.code.equals(o.sched.plane)) {
				Map<String, String> model = new LinkedHashMap<String, String>();
				model.put("id", pl.code);
				model.put("planecode", pl.code);
				model.put("planename", pl.name);
				f.put("planemodel", model);
			}
		}
		return f;
	}

	/** The flight's cheapest cabin that test accepts and still has seats that day, or null. */
	private Offer cheapest(Route r, Sched s, LocalDate day, Predicate<CabinClass> test) {
		if (!runs(s, day)) {
			return null;
		}
		Offer best = null;
		for (CabinClass c : data.cabins) {
			if (s.cabins.indexOf(c.code) >= 0 && test.test(c) && seatsLeft(s, day, c) > 0
					&& (best == null || fare(r, c) < best.fare)) {
				best = new Offer(r, s, day, c, fare(r, c));
			}
		}
		return best;
	}

	/** The route's full fare times the class factor and the discount, to the nearest 10 yuan. */
	private static int fare(Route r, CabinClass c) {
		return (int) Math.round(r.fare * c.factor * Double.parseDouble(c.zk) / 10) * 10;
	}

	private Rule rule(CabinClass c) {
		for (Rule r : data.rules) {
			if (Double.parseDouble(c.zk) >= r.minZk) {
				return r;
			}
		}
		return data.rules.get(data.rules.size() - 1);
	}

	private static String status(int left) {
		return left >= 10 ? "充足" : "剩" + left + "张";
	}

	private int seatsLeft(Sched s, LocalDate day, CabinClass c) {
		int left = c.seats;
		for (Order o : orders) {
			for (Offer leg : o.legs) {
				if (!o.cancelled && leg.sched == s && leg.day.equals(day) && leg.cabin == c) {
					left -= o.param.passengers.size();
				}
			}
		}
		return left;
	}

	private static boolean runs(Sched s, LocalDate day) {
		return s.days == null || s.days.indexOf('0' + day.getDayOfWeek().getValue()) >= 0;
	}

	private List<Route> routes(City from, City to) {
		List<Route> list = new ArrayList<Route>();
		for (Route r : data.routes) {
			if (r.from.equals(from.code) && r.to.equals(to.code)) {
				list.add(r);
			}
		}
		return list;
	}

	private Route routeOf(String flightCode) {
		for (Route r : data.routes) {
			if (schedOf(r, flightCode) != null) {
				return r;
			}
		}
		return null;
	}

	private static Sched schedOf(Route r, String flightCode) {
		for (Sched s : r.flights) {
			if (s.code.equals(flightCode)) {
				return s;
			}
		}
		return null;
	}

	private City city(String name) {
		for (City c : data.cities) {
			if (c.name.equals(name)) {
				return c;
			}
		}
		return null;
	}

	private City cityByCode(String code) {
		for (City c : data.cities) {
			if (c.code.equals(code)) {
				return c;
			}
		}
		return null;
	}

	// ---- saved passengers, contacts and addresses ----

	private Reply listPeople(Map<String, String> p) {
		Member m = owner(p);
		if (m == null) {
			return expired();
		}
		String category = p.get("category");
		List<Person> list = new ArrayList<Person>();
		for (Person x : people) {
			if (x.user_id.equals(m.id) && x.category.equals(category)) {
				list.add(x);
			}
		}
		return ok(list);
	}

	/** Saves a passenger (category 1, known by certificate number) or a contact (0, by name). */
	private Reply addPerson(Map<String, String> p) {
		Member m = owner(p);
		if (m == null) {
			return expired();
		}
		String category = p.get("category"), name = p.get("name");
		String certificate = p.get("certificate_code"), phone = p.get("contact_telphone");
		if (!"0".equals(category) && !"1".equals(category)) {
			return refuse("类别不正确");
		}
		if (name == null || name.trim().isEmpty()) {
			return refuse("姓名不能为空");
		}
		if (category.equals("1") && (certificate == null || certificate.isEmpty())) {
			return refuse("证件号码不能为空");
		}
		if (category.equals("0") && (phone == null || phone.isEmpty())) {
			return refuse("联系电话不能为空");
		}
		Person x = null;
		for (Person y : people) {
			if (y.user_id.equals(m.id) && y.category.equals(category)
					&& (category.equals("1") ? y.certificate_code.equals(certificate) : y.name.equals(name.trim()))) {
				x = y;
			}
		}
		String now = LocalDateTime.now().format(STAMP);
		if (x == null) {
			x = new Person();
			x.id = ++serial;
			x.user_id = m.id;
			x.category = category;
			x.inputdate = now;
			people.add(x);
		}
		x.name = name.trim();
		x.type = p.get("type") == null || !p.get("type").matches("\\d+") ? 1 : Integer.valueOf(p.get("type"));
		x.certificate = p.get("certificate");
		x.certificate_code = certificate == null ? "" : certificate;
		x.birth_date = p.get("birth_date");
		x.contact_telphone = phone;
		x.contact_email = p.get("contact_email");
		x.updatedate = now;
		return ok("保存成功");
	}

	private Reply listReceipts(Map<String, String> p) {
		Member m = owner(p);
		if (m == null) {
			return expired();
		}
		List<Receipt> list = new ArrayList<Receipt>();
		for (Receipt r : receipts) {
			if (r.userId == m.id) {
				list.add(r);
			}
		}
		return ok(list);
	}

	private Reply addReceipt(Map<String, String> p) {
		Member m = owner(p);
		if (m == null) {
			return expired();
		}
		Receipt r = new Receipt();
		r.userId = m.id;
		r.receipt_name = p.get("receipt_name");
		r.receipt_phone = p.get("receipt_phone");
		r.receipt_address = p.get("receipt_address");
		if (isBlank(r.receipt_name) || isBlank(r.receipt_phone) || isBlank(r.receipt_address)) {
			return refuse("收件人、电话和地址都不能为空");
		}
		for (Receipt x : receipts) {
			if (x.userId == m.id && x.receipt_name.equals(r.receipt_name) && x.receipt_phone.equals(r.receipt_phone)
					&& x.receipt_address.equals(r.receipt_address)) {
				return ok("保存成功");
			}
		}
		receipts.add(r);
		return ok("保存成功");
	}

	// ---- orders ----

	private Reply submitOrder(Map<String, String> p) {
		OrderParam o;
		try {
			o = gson.fromJson(p.get("app"), OrderParam.class);
		} catch (JsonParseException e) {
			o = null;
		}
		if (o == null) {
			return refuse("订单数据不完整");
		}
		Member m = logins.get(o.sessionId);
		if (m == null || (o.memberId != null && !o.memberId.equals(m.memberId))) {
			return expired();
		}
		int legCount = "2".equals(o.tripType) ? 2 : 1;
		if (o.segments == null || o.segments.size() != legCount) {
			return refuse("航段信息不正确");
		}
		if (o.passengers == null || o.passengers.isEmpty()) {
			return refuse("请添加乘机人");
		}
		for (Pax x : o.passengers) {
			if (isBlank(x.name) || isBlank(x.certificateNumber)) {
				return refuse("乘机人姓名和证件号码不能为空");
			}
		}
		int n = o.passengers.size();
		if (o.adultNumber != null && !o.adultNumber.equals(String.valueOf(n))) {
			return refuse("乘机人数不符");
		}
		List<Offer> legs = new ArrayList<Offer>();
		for (int i = 0; i < legCount; i++) {
			Seg seg = o.segments.get(i);
			LocalDate day = date(i == 0 ? o.dptDate : o.bakDate);
			if (day == null) {
				return refuse("日期格式应为yyyy-MM-dd");
			}
			if (day.isBefore(i == 0 ? LocalDate.now() : legs.get(0).day)) {
				return refuse(i == 0 ? "出发日期不能早于今天" : "返程日期不能早于去程日期");
			}
			Route r = routeOf(seg.airLine);
			Sched s = r == null ? null : schedOf(r, seg.airLine);
			if (s == null || !r.from.equals(seg.dpt) || !r.to.equals(seg.arr) || !runs(s, day)) {
				return refuse("没有找到航班：" + seg.airLine + " " + day);
			}
			CabinClass cabin = null;
			for (CabinClass c : data.cabins) {
				if (c.code.equals(seg.code) && s.cabins.indexOf(c.code) >= 0) {
					cabin = c;
				}
			}
			if (cabin == null) {
				return refuse(seg.airLine + "航班没有" + seg.code + "舱");
			}
			if (seatsLeft(s, day, cabin) < n) {
				return refuse(seg.airLine + "航班" + cabin.codeName + "余票不足");
			}
			legs.add(new Offer(r, s, day, cabin, fare(r, cabin)));
		}
		if (legCount == 2 && !(legs.get(1).route.from.equals(legs.get(0).route.to)
				&& legs.get(1).route.to.equals(legs.get(0).route.from))) {
			return refuse("返程航段与去程不符");
		}
		boolean mailed = !isBlank(o.route) || !isBlank(o.recipient) || !isBlank(o.rcptAddress);
		if (mailed && (isBlank(o.recipient) || isBlank(o.rcptAddress) || isBlank(o.contactMobile))) {
			return refuse("请填写完整的邮寄地址");
		}
		Order order = new Order();
		order.member = m;
		order.param = o;
		order.legs = legs;
		for (Offer leg : legs) {
			order.fare += leg.fare;
			order.airTax += data.airTax;
			order.fuel += leg.route.fuel;
		}
		for (Pax x : o.passengers) {
			if ("1".equals(x.insuranceDeal)) {
				order.insurance += data.insurance;
			}
		}
		order.postage = mailed ? data.postage : 0;
		order.total = n * (order.fare + order.airTax + order.fuel) + order.insurance + order.postage;
		order.booked = LocalDateTime.now();
		order.number = "RB" + order.booked.format(SERIAL) + String.format("%04d", ++serial);
		orders.add(order);

		Map<String, Object> j = new LinkedHashMap<String, Object>();
		j.put("orderNumber", order.number);
		j.put("memberId", m.memberId);
		j.put("tripType", String.valueOf(legCount));
		j.put("dptDate", legs.get(0).day.toString());
		j.put("bakDate", legCount == 2 ? legs.get(1).day.toString() : null);
		j.put("adultNumber", String.valueOf(n));
		j.put("sellingPrice", String.valueOf(n * order.fare));
		j.put("insurancePrice", String.valueOf(order.insurance));
		j.put("postPrice", String.valueOf(order.postage));
		j.put("fareTotal", String.valueOf(order.total));
		j.put("orderStatus", "待支付");
		j.put("bookingDate", order.booked.format(STAMP));
		return ok(j);
	}

	private Reply listOrders(Map<String, String> p) {
		Member m = owner(p);
		if (m == null) {
			return expired();
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Order o : orders) {
			if (o.member != m || o.cancelled) {
				continue;
			}
			Offer go = o.legs.get(0);
			City a = cityByCode(go.route.from), b = cityByCode(go.route.to);
			StringBuilder numbers = new StringBuilder(), names = new StringBuilder();
			for (Offer leg : o.legs) {
				numbers.append(numbers.length() == 0 ? "" : "/").append(leg.sched.code);
			}
			for (Pax x : o.param.passengers) {
				names.append(names.length() == 0 ? "" : ",").append(x.name);
			}
			int n = o.param.passengers.size();
			Map<String, String> j = new LinkedHashMap<String, String>();
			j.put("orderNumber", o.number);
			j.put("bookingDate", o.booked.format(STAMP));
			j.put("flightType", o.legs.size() == 2 ? "R" : "S");
			j.put("airRange", "D");
			j.put("airLine", go.sched.carrier);
			j.put("flightNumber", numbers.toString());
			j.put("departureDate", go.day.toString());
			j.put("cfsj", go.sched.dpt.substring(0, 2) + ":" + go.sched.dpt.substring(2));
			j.put("ddsj", go.sched.arr.substring(0, 2) + ":" + go.sched.arr.substring(2));
			j.put("departureCity", a.code);
			j.put("departureCityName", a.name);
			j.put("formCityAirPort", a.airport);
			j.put("arrivalCity", b.code);
			j.put("arrivalCityName", b.name);
			j.put("arrivalCityAirPort", b.airport);
			j.put("adultNumber", String.valueOf(n));
			j.put("chileNumber", "0");
			j.put("infNumber", "0");
			j.put("boardPeople", names.toString());
			j.put("memberName", m.name);
			j.put("memberContact", m.phone);
			j.put("sellingPrice", String.valueOf(n * o.fare));
			j.put("airportBuildingFee", String.valueOf(n * o.airTax));
			j.put("fuelDCosts", String.valueOf(n * o.fuel));
			j.put("bxjg", String.valueOf(o.insurance));
			j.put("fareTotal", String.valueOf(o.total));
			j.put("orderStatus", "待支付");
			j.put("payNo", "0");
			list.add(0, j);
		}
		return ok(list);
	}

	private Reply cancelOrder(Map<String, String> p) {
		Member m = owner(p);
		if (m == null) {
			return expired();
		}
		Order o = order(p.get("orderNumber"));
		if (o == null || o.member != m) {
			return refuse("订单不存在");
		}
		if (o.cancelled) {
			return refuse("该订单已经取消");
		}
		o.cancelled = true;
		return ok("订单已取消");
	}

	/** A UnionPay transaction number for an open order whose total, in fen, is the price sent. */
	private Reply unionPayTn(Map<String, String> p) {
		Order o = order(p.get("orderNumber"));
		if (o == null || o.cancelled) {
			return refuse("订单不存在或已取消");
		}
		BigDecimal price;
		try {
			price = new BigDecimal(p.get("price"));
		} catch (RuntimeException e) {
			return refuse("支付金额格式不正确");
		}
		if (price.compareTo(BigDecimal.valueOf(o.total * 100L)) != 0) {
			return refuse("支付金额与订单金额不符");
		}
		// The transaction number is built here from the clock and the serial that people, orders
		// and trips also use. No payment service is asked for it, and PayActivity answers for it
		// without taking any payment.
		return ok(LocalDateTime.now().format(SERIAL) + String.format("%07d", ++serial));
	}

	private Order order(String number) {
		for (Order o : orders) {
			if (o.number.equals(number)) {
				return o;
			}
		}
		return null;
	}

	// ---- trip plans ----

	private Reply addTrip(Map<String, String> p) {
		Member m = owner(p);
		if (m == null) {
			return expired();
		}
		LocalDate start = date(p.get("startdate"));
		if (isBlank(p.get("startplace")) || isBlank(p.get("destination"))) {
			return refuse("出发地和目的地不能为空");
		}
		if (start == null || start.isBefore(LocalDate.now())) {
			return refuse("出发日期应为今天或以后（yyyy-MM-dd）");
		}
		if (!isCount(p.get("tripdays")) || !isCount(p.get("person_number"))) {
			return refuse("行程天数和出行人数应为正整数");
		}
		if (isBlank(p.get("email")) || isBlank(p.get("telphone"))) {
			return refuse("Email和手机号必须要填写");
		}
		Map<String, String> trip = new LinkedHashMap<String, String>();
		trip.put("id", String.valueOf(++serial));
		for (String key : TRIP_KEYS) {
			trip.put(key, p.get(key) == null ? "" : p.get(key));
		}
		trip.put("user_id", String.valueOf(m.id));
		trip.put("inputdate", LocalDateTime.now().format(STAMP));
		trips.add(trip);
		return ok("行程定制已提交");
	}

	private Reply listTrips(Map<String, String> p) {
		Member m = owner(p);
		if (m == null) {
			return expired();
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : trips) {
			if (t.get("user_id").equals(String.valueOf(m.id))) {
				list.add(0, t);
			}
		}
		return ok(list);
	}

	// ---- small helpers ----

	private String token() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			s.append(String.format("%02x", random.nextInt(256)));
		}
		return s.toString();
	}

	private static LocalDate date(String s) {
		try {
			return s == null ? null : LocalDate.parse(s);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	private static boolean isPhone(String s) {
		return s != null && s.matches("1[0-9]{10}");
	}

	private static boolean isPassword(String s) {
		return s != null && s.matches("[A-Za-z0-9]{6,20}");
	}

	private static boolean isCount(String s) {
		return s != null && s.matches("0*[1-9][0-9]{0,3}");
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String imageType(byte[] b) {
		if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "image/png";
		}
		return b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "image/jpeg" : null;
	}

	private static class Reply {
		final int status;
		final byte[] body;
		final String type;

		Reply(int status, String json) {
			this(status, json.getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
		}

		Reply(int status, String text, String type) {
			this(status, text.getBytes(StandardCharsets.UTF_8), type);
		}

		Reply(int status, byte[] body, String type) {
			this.status = status;
			this.body = body;
			this.type = type;
		}
	}

	/** One cabin of one flight on one day, with its fare. */
	private static class Offer {
		final Route route;
		final Sched sched;
		final LocalDate day;
		final CabinClass cabin;
		final int fare;

		Offer(Route route, Sched sched, LocalDate day, CabinClass cabin, int fare) {
			this.route = route;
			this.sched = sched;
			this.day = day;
			this.cabin = cabin;
			this.fare = fare;
		}
	}

	private static class Member {
		Integer id;
		String memberId, name, nickname, phone, password, email = "", qq = "", address = "";
		byte[] avatar;
	}

	/** Serialised as the client's CommonPassenger; category is 0 for contacts, 1 for passengers. */
	private static class Person {
		Integer id, type, user_id;
		String name, certificate, certificate_code, birth_date, contact_telphone, contact_email, inputdate, updatedate;
		transient String category;
	}

	/** Serialised as the client's CommonReceipt. */
	private static class Receipt {
		String receipt_name, receipt_phone, receipt_address;
		transient int userId;
	}

	private static class Order {
		String number;
		Member member;
		OrderParam param;
		List<Offer> legs;
		int fare, airTax, fuel, insurance, postage, total; // fare and taxes per passenger, the rest per order
		LocalDateTime booked;
		boolean cancelled;
	}

	/** The client's TicketOrderInfoParamForApp, as Gson writes it into "app". */
	private static class OrderParam {
		String sessionId, memberId, dptDate, bakDate, tripType, adultNumber, route, recipient, rcptAddress,
				contactMobile;
		List<Seg> segments;
		List<Pax> passengers;
	}

	private static class Seg {
		String dpt, arr, airLine, code;
	}

	private static class Pax {
		String name, certificateNumber, insuranceDeal;
	}

	// ---- travel-data.json ----

	private static class Data {
		int airTax, insurance, postage, specialDays;
		String specialFrom;
		List<City> cities;
		List<Airline> airlines;
		List<Plane> planes;
		List<CabinClass> cabins;
		List<Rule> rules;
		List<Route> routes;
	}

	private static class City {
		String name, pinyin, shortpy, code, airport;
	}

	private static class Airline {
		String code, name, shortname;
	}

	private static class Plane {
		String code, name;
	}

	private static class CabinClass {
		String code, codeName, type, zk;
		double factor;
		int seats;
	}

	private static class Rule {
		double minZk;
		String tpgd, qzgd;
	}

	private static class Route {
		String from, to;
		int fare, fuel;
		List<Sched> flights;
	}

	/** One daily flight; days lists the weekdays (1 = Monday) it flies on, none for every day. */
	private static class Sched {
		String code, carrier, dpt, arr, plane, cabins, days;
		boolean meal;
	}
}
