package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the two outside services the app calls, which cannot be reached here: the weather
 * service behind the strings wui_geo_lookup, wui_airport, wui_pws and wui_forecast
 * (src/main/res/values/service.xml, all on http://localhost/) and Google's reverse geocoder at
 * maps.google.com (stubs/hosts points that name at this machine; stubs/maps.jks holds its
 * certificate). It answers on 127.0.0.1 port 80 (http) and 443 (https), each answer computed from
 * the query and the places and stations of stubs/server/stubs/taiwan.txt:
 * <ul>
 * <li>/geolookup?query=Q: "lat,lon" or a full place name gives that (nearest) place with its
 * nearby stations (a location element); "lat:lon" (also "0:lat:lon:label"), a postal code or part
 * of a name gives the matching places, nearest first (a locations element); else wui_error.</li>
 * <li>/airport?v=1&amp;lat=..&amp;lon=..&amp;stationID=ID and /pws?v=...: the observation of that
 * station, else (a place name) of the station nearest to lat, lon (either path serves any station:
 * the app reloads saved stations as airports).</li>
 * <li>/forecast?v=1&amp;lat=..&amp;lon=..&amp;stationID=ID: 40 periods of that station (or the nearest), 1-26 three
 * hours each from now, 27-40 day and night halves of the next seven days.</li>
 * <li>/maps/api/geocode/json?latlng=LAT,LON: the nearest place within 50 km as
 * "&lt;zip&gt;台灣&lt;place&gt;", else ZERO_RESULTS.</li>
 * </ul>
 * Units are those of the tag names (the data file's are metric), except the forecast's wind_mph,
 * which carries m/s with a decimal point: ForecastDay2 reads it against Beaufort bands in m/s.
 */
public class WeatherServiceStub {

	private static final String DATA = "stubs/server/stubs/taiwan.txt";
	private static final String KEYSTORE = "stubs/maps.jks";
	private static final char[] PASSWORD = "changeit".toCharArray();
	private static final ZoneId TAIPEI = ZoneId.of("Asia/Taipei");
	private static final String[] CONDITIONS = {"晴天", "多雲", "陰", "霧", "下雨機會", "下大雨機會", "下雪機會", "雷雨機會"};
	private static final String[] ICONS = {"clear", "mostlycloudy", "cloudy", "fog", "chancerain", "rain", "chancesnow", "chancetstorms"};
	private static final double[] RAIN_IN = {0, 0, 0, 0, 0.04, 0.47, 0.08, 0.2};
	private static final String[] WEEKDAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
	private static final String NUMBER = "(-?\\d+(?:\\.\\d+)?)";
	private static final Pattern POINT = Pattern.compile(NUMBER + ",\\s*" + NUMBER);
	private static final Pattern NEAR = Pattern.compile("(?:0:)?" + NUMBER + ":" + NUMBER + "(?::.*)?");

	private static final List<String[]> places = new ArrayList<>();
	private static final List<String[]> stations = new ArrayList<>();
	private static boolean started;

	/** Starts both servers once per class loader; a port already bound is left to its holder. */
	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			// Read from the project root, the working directory of the tests and of the start command.
			for (String line : Files.readAllLines(Path.of(DATA), StandardCharsets.UTF_8)) {
				if (!line.isBlank() && !line.startsWith("#")) {
					String[] f = line.trim().split("\\|", -1);
					(f[0].equals("P") ? places : stations).add(f);
				}
			}
			KeyStore keys = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream(KEYSTORE)) {
				keys.load(in, PASSWORD);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, PASSWORD);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create();
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			ExecutorService pool = Executors.newCachedThreadPool(task -> {
				Thread thread = new Thread(task, "weather-service-stub");
				thread.setDaemon(true);
				return thread;
			});
			serve(HttpServer.create(), 80, pool);
			serve(https, 443, pool);
		} catch (Exception e) {
			throw new RuntimeException("weather service stand-in did not start", e);
		}
		started = true;
	}

	/** Runs the stand-in on its own until the process is killed. */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("weather service stand-in on http://localhost/ and https://maps.google.com/");
		Thread.currentThread().join();
	}

	private static void serve(HttpServer server, int port, ExecutorService pool) throws Exception {
		try {
			server.bind(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			System.err.println("weather service stand-in: port " + port + " not bound here (" + e.getMessage() + "), using the one there");
			return;
		}
		server.createContext("/", WeatherServiceStub::answer);
		server.setExecutor(pool);
		// Started from a daemon thread, so that the server's own dispatcher thread is one too.
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		starter.join();
	}

	private static void answer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
			}
		}
		String type = "text/xml; charset=UTF-8";
		String body;
		int status = 200;
		try {
			switch (exchange.getRequestURI().getPath()) {
				case "/geolookup": body = geoLookup(query.getOrDefault("query", "")); break;
				case "/airport": case "/pws": body = observation(station(query)); break;
				case "/forecast": body = forecast(station(query)); break;
				case "/maps/api/geocode/json": body = geocode(query.getOrDefault("latlng", "")); type = "application/json; charset=UTF-8"; break;
				default: status = 404; body = "not found";
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			body = e.toString();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String error(String type, String description) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<wui_error><type>" + type + "</type><description>" + description + "</description></wui_error>\n";
	}

	private static String geoLookup(String text) {
		String q = text.replace('臺', '台').replace(" ", "");
		List<String[]> found = new ArrayList<>();
		Matcher m = POINT.matcher(q);
		if (m.matches()) {
			List<String[]> near = nearest(places, num(m.group(1)), num(m.group(2)), 100, 1);
			return near.isEmpty() ? error("querynotfound", "附近沒有地點") : location(near.get(0));
		} else if ((m = NEAR.matcher(q)).matches()) {
			found = nearest(places, num(m.group(1)), num(m.group(2)), 100, 5);
		} else if (q.matches("\\d{3}(\\d{2})?")) {
			places.stream().filter(p -> p[1].equals(q.substring(0, 3))).forEach(found::add);
		} else if (!q.isEmpty()) {
			for (String[] p : places) {
				if ((p[2] + p[3]).equals(q)) {
					return location(p);
				} else if ((p[2] + p[3]).contains(q) || q.contains(p[2] + p[3])) {
					found.add(p);
				}
			}
		}
		if (found.isEmpty()) {
			return error("querynotfound", "查無符合的地點");
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<locations>\n");
		for (String[] p : found) {
			xml.append("<location type=\"CITY\"><name>").append(p[2]).append(p[3]).append("</name><zip>").append(p[1]).append("</zip></location>\n");
		}
		return xml.append("</locations>\n").toString();
	}

	/** A place with its two nearest airports and three nearest personal stations. */
	private static String location(String[] p) {
		double lat = num(p[4]), lon = num(p[5]);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<location type=\"CITY\">\n<country>TW</country><state>")
				.append(p[2]).append("</state><city>").append(p[3]).append("</city><zip>").append(p[1])
				.append("</zip><lat>").append(p[4]).append("</lat><lon>").append(p[5]).append("</lon>\n<nearby_weather_stations>\n<airport>\n");
		for (String[] s : nearest(kind("A"), lat, lon, Double.MAX_VALUE, 2)) {
			xml.append("<station><city>").append(s[2]).append("</city><state>").append(s[3]).append("</state><country>TW</country><icao>")
					.append(s[1]).append("</icao><lat>").append(s[5]).append("</lat><lon>").append(s[6]).append("</lon></station>\n");
		}
		xml.append("</airport>\n<pws>\n");
		for (String[] s : nearest(kind("W"), lat, lon, Double.MAX_VALUE, 3)) {
			double km = km(lat, lon, num(s[5]), num(s[6]));
			xml.append("<station><neighborhood>").append(s[2]).append("</neighborhood><city>").append(s[4]).append("</city><state>").append(s[3])
					.append("</state><country>TW</country><id>").append(s[1]).append("</id><lat>").append(s[5]).append("</lat><lon>").append(s[6])
					.append("</lon><distance_km>").append(Math.round(km)).append("</distance_km><distance_mi>").append(Math.round(km / 1.609344)).append("</distance_mi></station>\n");
		}
		return xml.append("</pws>\n</nearby_weather_stations>\n</location>\n").toString();
	}

	private static String observation(String[] s) {
		if (s == null) {
			return error("stationnotfound", "查無此測站");
		}
		LocalTime at = LocalTime.parse(s[8]);
		ZonedDateTime now = ZonedDateTime.now(TAIPEI), time = now.with(at).truncatedTo(ChronoUnit.MINUTES);
		// The last report: today at its time, or yesterday when that time is still to come.
		time = time.isAfter(now) ? time.minusDays(1) : time;
		boolean night = at.isBefore(LocalTime.parse(s[19])) || !at.isBefore(LocalTime.parse(s[20]));
		double t = num(s[10]), rh = num(s[11]);
		double g = Math.log(rh / 100) + 17.62 * t / (243.12 + t), dew = 243.12 * g / (17.62 - g);
		double heat = t < 27 ? Double.NaN : (0.5 * (f(t) + 61 + (f(t) - 68) * 1.2 + rh * 0.094) - 32) / 1.8;
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<current_observation>\n<station_id>" + s[1] + "</station_id>\n"
				+ "<observation_location><city>" + (s[0].equals("A") ? s[2] : s[4]) + "</city><state>" + s[3] + "</state><country>TW</country>"
				+ "<latitude>" + s[5] + "</latitude><longitude>" + s[6] + "</longitude><elevation>" + s[7] + " ft</elevation></observation_location>\n"
				+ "<observation_time_rfc822>" + DateTimeFormatter.RFC_1123_DATE_TIME.format(time) + "</observation_time_rfc822>\n"
				+ "<weather>" + (night ? "nt_" : "") + s[9] + "</weather>\n"
				+ "<temp_f>" + fmt("%.1f", f(t)) + "</temp_f><temp_c>" + s[10] + "</temp_c><relative_humidity>" + s[11] + "%</relative_humidity>\n"
				+ "<wind_dir>" + s[12] + "</wind_dir><wind_mph>" + fmt("%.1f", num(s[13]) / 0.44704) + "</wind_mph><wind_gust_mph>" + fmt("%.1f", num(s[14]) / 0.44704) + "</wind_gust_mph>\n"
				+ "<pressure_in>" + fmt("%.2f", num(s[16]) * 0.02953) + "</pressure_in><dewpoint_f>" + Math.round(f(dew)) + "</dewpoint_f><dewpoint_c>" + Math.round(dew) + "</dewpoint_c>\n"
				+ "<heat_index>" + (Double.isNaN(heat) ? "NA" : Math.round(heat)) + "</heat_index><visibility_mi>" + fmt("%.1f", num(s[17]) / 1.609344) + "</visibility_mi><UV>" + s[18] + "</UV>\n"
				+ "<precip_today_in>" + fmt("%.2f", num(s[15]) / 25.4) + "</precip_today_in><sunrise>" + s[19] + " CST</sunrise><sunset>" + s[20] + " CST</sunset>\n"
				+ "</current_observation>\n";
	}

	/**
	 * Period 1 is now, with the station's weather (and its alert, if any, as the text); the other
	 * periods take the outlook's condition of their day, temperatures swinging between the low at
	 * dawn and the high at 14:00, a degree up or down from day to day. A period's title ("星期四 15時",
	 * "星期四白天", "星期四晚上") is also its weekday.
	 */
	private static String forecast(String[] s) {
		if (s == null) {
			return error("stationnotfound", "查無此測站");
		}
		String[] outlook = s[23].split("/");
		ZonedDateTime now = ZonedDateTime.now(TAIPEI).truncatedTo(ChronoUnit.HOURS);
		ZonedDateTime first = now.withHour(now.getHour() / 3 * 3);
		StringBuilder txt = new StringBuilder("<txt_forecast>\n<date>" + DateTimeFormatter.RFC_1123_DATE_TIME.format(now) + "</date>\n");
		StringBuilder simple = new StringBuilder("<simpleforecast>\n");
		for (int period = 1; period <= 40; period++) {
			ZonedDateTime start;
			boolean night;
			String title;
			int day;
			if (period <= 26) {
				start = first.plusHours(3 * (period - 1));
				day = (int) ChronoUnit.DAYS.between(now.toLocalDate(), start.toLocalDate());
				night = start.getHour() < 6 || start.getHour() >= 18;
				title = WEEKDAYS[start.getDayOfWeek().getValue() - 1] + " " + start.getHour() + "時";
			} else {
				day = 1 + (period - 27) / 2;
				night = (period - 27) % 2 == 1;
				start = now.plusDays(day).withHour(night ? 18 : 6);
				title = WEEKDAYS[start.getDayOfWeek().getValue() - 1] + (night ? "晚上" : "白天");
			}
			double high = num(s[21]) + day % 3 - 1, low = num(s[22]) + day % 3 - 1;
			double temp = period > 26 ? (night ? low : high) : low + (high - low) * (1 + Math.cos(2 * Math.PI * (start.getHour() - 14) / 24)) / 2;
			String condition = period == 1 ? s[9] : outlook[day % outlook.length];
			int c = Arrays.asList(CONDITIONS).indexOf(condition);
			String icon = (night ? "nt_" : "") + ICONS[c];
			txt.append("<forecastday><period>").append(period).append("</period><icon>").append(icon).append("</icon><title>").append(title)
					.append("</title><fcttext>").append(period == 1 && !s[24].isEmpty() ? s[24] : condition).append("</fcttext></forecastday>\n");
			simple.append("<forecastday><period>").append(period).append("</period><date><day>").append(start.getDayOfMonth()).append("</day><month>")
					.append(start.getMonthValue()).append("</month><weekday>").append(title).append("</weekday></date>")
					.append("<high><fahrenheit>").append(Math.round(f(high))).append("</fahrenheit><celsius>").append(Math.round(high)).append("</celsius></high>")
					.append("<low><fahrenheit>").append(Math.round(f(low))).append("</fahrenheit><celsius>").append(Math.round(low)).append("</celsius></low>")
					.append("<conditions>").append(condition).append("</conditions><icon>").append(icon).append("</icon>")
					.append("<observation_time_rfc822>").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(start)).append("</observation_time_rfc822>")
					.append("<temp_f>").append(Math.round(f(temp))).append("</temp_f><precip_today_in>").append(fmt("%.2f", RAIN_IN[c])).append("</precip_today_in>")
					.append("<wind_dir>").append(s[12]).append("</wind_dir><wind_mph>").append(fmt("%.1f", Math.max(0, num(s[13]) + (period % 4 - 1.5) * 0.6)))
					.append("</wind_mph></forecastday>\n");
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<forecast>\n" + txt + "</txt_forecast>\n" + simple + "</simpleforecast>\n</forecast>\n";
	}

	private static String geocode(String latlng) {
		Matcher m = POINT.matcher(latlng);
		if (!m.matches()) {
			return "{\"results\":[],\"status\":\"INVALID_REQUEST\"}";
		}
		List<String[]> near = nearest(places, num(m.group(1)), num(m.group(2)), 50, 1);
		// Google's reverse geocoder returns several results, each with address_components,
		// geometry, place_id and types as well as formatted_address. This stub returns at most one
		// result, carrying only formatted_address. That result is the nearest place within 50 km
		// in the data file, written as its zip, then 台灣, then its two name fields.
		return near.isEmpty() ? "{\"results\":[],\"status\":\"ZERO_RESULTS\"}"
				: "{\"results\":[{\"formatted_address\":\"" + near.get(0)[1] + "台灣" + near.get(0)[2] + near.get(0)[3] + "\"}],\"status\":\"OK\"}";
	}

	/** The station the id names, else (a place name, as the update service sends) the one nearest to lat, lon. */
	private static String[] station(Map<String, String> query) {
		String[] named = station(query.get("stationID"));
		if (named != null || !query.containsKey("lat") || !query.containsKey("lon")) {
			return named;
		}
		List<String[]> near = nearest(stations, num(query.get("lat")), num(query.get("lon")), Double.MAX_VALUE, 1);
		return near.isEmpty() ? null : near.get(0);
	}

	private static String[] station(String id) {
		return stations.stream().filter(s -> s[1].equalsIgnoreCase(id == null ? "" : id)).findFirst().orElse(null);
	}

	private static List<String[]> kind(String kind) {
		List<String[]> list = new ArrayList<>();
		stations.stream().filter(s -> s[0].equals(kind)).forEach(list::add);
		return list;
	}

	/** Up to max records within maxKm of the point, nearest first; records hold lat, lon after their names. */
	private static List<String[]> nearest(List<String[]> records, double lat, double lon, double maxKm, int max) {
		int at = records == places ? 4 : 5;
		List<String[]> list = new ArrayList<>();
		records.stream().filter(r -> km(lat, lon, num(r[at]), num(r[at + 1])) <= maxKm)
				.sorted(Comparator.comparingDouble(r -> km(lat, lon, num(r[at]), num(r[at + 1])))).limit(max).forEach(list::add);
		return list;
	}

	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	private static double num(String text) {
		return Double.parseDouble(text);
	}

	private static double f(double celsius) {
		return celsius * 9 / 5 + 32;
	}

	private static String fmt(String format, double value) {
		return String.format(Locale.ROOT, format, value);
	}
}
