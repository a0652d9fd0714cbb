// Stand-in for the remote service centre and its data handler: a small HTTP server over a JSON data file.
package servicecentre;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the KINDs of DESIGN.md from the data file: tables versions, accounts, ad, feedback,
 * vehicles (CLS "s"/"w" splits the two halves of KIND 20), positions, speeding, fatigue, mileage,
 * waybills, violations and companies. Dates written "D-1 08:10:00" are resolved on load.
 */
public class ServiceCentre {
	private static final String SERVICE_PATH = "/iVehicleServiceCenter/Handler/ServiceHandler.ashx";
	private static final String DATA_PATH = "/iVehicleData/Handler/DataHandler.ashx";
	/** KIND 27 lists companies whose online rate (%) is below this, KIND 28 those with fewer waybills */
	private static final int MIN_RATE = 80, MIN_WAYBILLS = 10;
	/** "month" and "week" are the last 30 and 7 days, today included */
	private static final int MONTH = 29, WEEK = 6;
	private static final Pattern REL_DATE = Pattern.compile("D(-?\\d+)( \\d\\d:\\d\\d:\\d\\d)?");

	private final HttpServer server;
	private final ExecutorService pool;
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private JSONObject data;

	private ServiceCentre(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "service-centre");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(pool);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
	}

	public static ServiceCentre start(String dataFile) throws IOException {
		return start(dataFile, 0);
	}

	/** Port 0 picks a free port. */
	public static ServiceCentre start(String dataFile, int port) throws IOException {
		ServiceCentre sc = new ServiceCentre(port);
		sc.load(dataFile);
		sc.server.start();
		return sc;
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public String getServiceCenterUrl() {
		return getBaseUrl() + SERVICE_PATH;
	}

	/** Replaces all data; the pictures beside the data file (or beside this class) are served under /pics/. */
	public synchronized void load(String dataFile) throws IOException {
		File f = new File(dataFile).getAbsoluteFile();
		try {
			data = (JSONObject) resolve(new JSONObject(new String(Files.readAllBytes(f.toPath()), "UTF-8")), Calendar.getInstance());
		} catch (JSONException e) {
			throw new IOException(e);
		}
		if (!loadPictures(f.getParentFile()))
			loadPictures(new File("stubs/src/servicecentre"));
	}

	public synchronized JSONObject getData() {
		return data;
	}

	public void putFile(String path, byte[] body) {
		files.put(path, body);
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	private boolean loadPictures(File dir) throws IOException {
		boolean found = false;
		File[] list = dir == null ? null : dir.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			if (list[i].getName().matches(".*\\.(png|jpg|gif)")) {
				files.put("/pics/" + list[i].getName(), Files.readAllBytes(list[i].toPath()));
				found = true;
			}
		}
		return found;
	}

	private Object resolve(Object o, Calendar today) throws JSONException {
		if (o instanceof JSONObject) {
			JSONObject j = (JSONObject) o;
			JSONArray names = j.names();
			for (int i = 0; names != null && i < names.length(); i++)
				j.put(names.getString(i), resolve(j.get(names.getString(i)), today));
		} else if (o instanceof JSONArray) {
			JSONArray a = (JSONArray) o;
			for (int i = 0; i < a.length(); i++)
				a.put(i, resolve(a.get(i), today));
		} else if (o instanceof String) {
			Matcher m = REL_DATE.matcher((String) o);
			if (m.matches()) {
				Calendar c = (Calendar) today.clone();
				c.add(Calendar.DATE, Integer.parseInt(m.group(1)));
				return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + (m.group(2) == null ? "" : m.group(2));
			}
		}
		return o;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath(), query = ex.getRequestURI().getRawQuery();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[4096];
		for (int n = in.read(buf); n > 0; n = in.read(buf))
			body.write(buf, 0, n);
		byte[] out = files.get(path);
		String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "text/plain; charset=utf-8";
		int status = 200;
		try {
			if (SERVICE_PATH.equals(path) || DATA_PATH.equals(path)) {
				String form = new String(body.toByteArray(), "UTF-8");
				String p = param(query, "P");
				String answer = answer(SERVICE_PATH.equals(path), decode(p != null ? p : param(form, "P")), param(form, "PIC"));
				out = answer == null ? null : answer.getBytes("UTF-8");
			}
			if (out == null)
				status = 404;
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = null;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out == null || out.length == 0 ? -1 : out.length);
		if (out != null && out.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(out);
		}
		ex.close();
	}

	private static String param(String s, String key) {
		if (s != null) {
			for (String pair : s.split("&")) {
				if (pair.startsWith(key + "="))
					return pair.substring(key.length() + 1);
			}
		}
		return null;
	}

	/** P is Base64 of "KEY=value&…"; raw in a query, escaped in a form body. REMARK (feedback) runs to the end. */
	private static Map<String, String> decode(String p) throws IOException {
		if (p.indexOf('%') >= 0)
			p = URLDecoder.decode(p.replace("+", "%2B"), "UTF-8");
		String text = new String(Base64.getMimeDecoder().decode(p), "UTF-8");
		Map<String, String> q = new HashMap<String, String>();
		int r = text.indexOf("REMARK=");
		if (r == 0 || r > 0 && text.charAt(r - 1) == '&') {
			q.put("REMARK", text.substring(r + 7));
			text = text.substring(0, Math.max(r - 1, 0));
		}
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				q.put(pair.substring(0, i), pair.substring(i + 1));
		}
		return q;
	}

	private synchronized String answer(boolean service, Map<String, String> q, String pic) throws Exception {
		String kind = q.get("KIND");
		if (service) {
			if ("1".equals(kind))
				return "0" + new JSONArray().put(login(q));
			if ("2".equals(kind)) {
				JSONObject acc = account(q);
				if (acc == null)
					return "1";
				acc.put("PASSWORD", q.get("PASSWORD"));
				return "0";
			}
			if ("3".equals(kind)) {
				if (!data.has("feedback"))
					data.put("feedback", new JSONArray());
				data.getJSONArray("feedback").put(new JSONObject().put("PHONE", q.get("PHONE")).put("APPID", q.get("APPID"))
						.put("TYPE", q.get("TYPE")).put("REMARK", q.get("REMARK")));
				return "0";
			}
			if ("13".equals(kind)) {
				JSONArray a = new JSONArray();
				JSONObject ad = data.optJSONObject("ad");
				if (ad != null)
					a.put(new JSONObject().put("ADADDRESS", ad.optString("ADADDRESS")).put("PICADDRESS", url(ad.optString("PICADDRESS"))));
				return "0" + a;
			}
			return null;
		}
		if ("12".equals(kind) && pic != null)
			return upload(q.get("SUID"), pic);
		int k = Integer.parseInt(kind);
		switch (k) {
		case 5:
		case 14:
		case 15:
			return page(vehicles(q), q);
		case 6: {
			StringBuilder lons = new StringBuilder(), lats = new StringBuilder();
			for (JSONObject r : track(q)) {
				lons.append(lons.length() > 0 ? "," : "").append(r.optString("LON"));
				lats.append(lats.length() > 0 ? "," : "").append(r.optString("LAT"));
			}
			return lons.length() == 0 ? "" : "lons='" + lons + "';lats='" + lats + "';";
		}
		case 36:
			return page(track(q), q);
		case 7:
			return page(events("fatigue", "ONDATE", q), q);
		case 8:
			return page(events("waybills", "DANGERRUNTIME", q), q);
		case 9:
			return page(events("speeding", "STIME", q), q);
		case 10:
			return page(events("violations", "VIOLATETIME", q), q);
		case 11:
			return page(totals(events("mileage", "GPSTIME", q), null, "MILEAGE", "VEHICLENAME", "MILEAGE"), q);
		case 12:
			return page(totals(events("waybills", "DANGERRUNTIME", q), "DANGERRUNTIME", null, "DANGERTIME", "DANGERNUM"), q);
		case 37:
			return page(totals(events("speeding", "STIME", q), "STIME", null, "STIME", "SPEEDCOUNT"), q);
		case 38:
			return page(totals(events("fatigue", "ONDATE", q), "ONDATE", null, "STIME", "SPEEDCOUNT"), q);
		case 39:
			return page(totals(events("mileage", "GPSTIME", q), "GPSTIME", "MILEAGE", "GPSTIME", "MILEAGE"), q);
		case 40:
			return page(totals(events("speeding", "STIME", q), null, null, "VNAME", "SPEEDCOUNT"), q);
		case 41:
			return page(totals(events("fatigue", "ONDATE", q), null, null, "VNAME", "SPEEDCOUNT"), q);
		case 13: {
			// TYPE 1-4: class s this month, s today, w this month, w today; vehicles without a position then
			int type = Integer.parseInt(q.get("TYPE"));
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject v : vehicles(q)) {
				if (v.optString("CLS").equals(type <= 2 ? "s" : "w") && last(v.optString("SUID"), since(type % 2 == 1 ? MONTH : 0)) == null)
					l.add(v);
			}
			return page(l, q);
		}
		case 16:
			return "0" + new JSONArray().put(complexKY(q.get("SGID")));
		case 20:
			return "0" + new JSONArray().put(complex(q.get("SGID")));
		case 26:
		case 27:
		case 28: {
			List<String> areas = Arrays.asList(q.get("AREA").replace("'", "").split(","));
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject c : rows("companies")) {
				if (!areas.contains(c.optString("AREACODE")))
					continue;
				c = copy(c);
				if (k == 26 && c.optString("COMPANYNAME").contains(q.containsKey("COMPANYNAME") ? q.get("COMPANYNAME") : ""))
					l.add(c);
				else if (k == 27 && c.optInt("RATE") < MIN_RATE)
					l.add(c.put("UPLOADNUM", c.optString("RATE") + "%"));
				else if (k == 28 && c.optInt("WAYBILLS") < MIN_WAYBILLS)
					l.add(c.put("UPLOADNUM", c.optString("WAYBILLS")));
			}
			return page(l, q);
		}
		case 42: {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject v : rows("versions")) {
				if (v.optString("APPID").equals(q.get("APPID")))
					l.add(copy(v));
			}
			return page(l, q);
		}
		default:
			return null;
		}
	}

	private JSONObject login(Map<String, String> q) throws JSONException {
		String appid = q.get("APPID"), current = null;
		for (JSONObject v : rows("versions")) {
			if (v.optString("APPID").equals(appid))
				current = v.optString("VERSION");
		}
		JSONObject acc = account(q);
		boolean ok = acc != null && acc.optString("PASSWORD").equals(q.get("PASSWORD"));
		boolean cur = current != null && current.equals(q.get("VERSION"));
		return new JSONObject().put("STATUS", ok ? 0 : 1).put("VERSTATUS", cur ? 0 : 1)
				.put("HANDLERADDRESS", ok && cur ? getBaseUrl() + DATA_PATH : "")
				.put("DATA", ok && cur ? Integer.parseInt(acc.optString("6".equals(appid) ? "AREA" : "SGID")) : 0);
	}

	private JSONObject account(Map<String, String> q) throws JSONException {
		for (JSONObject a : rows("accounts")) {
			if (a.optString("APPID").equals(q.get("APPID")) && a.optString("PHONE").equals(q.get("PHONE")))
				return a;
		}
		return null;
	}

	private String upload(String suid, String hex) throws Exception {
		JSONObject v = vehicle(suid);
		if (v == null)
			return "1";
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		for (String h : hex.split(",")) {
			if (h.length() > 0)
				bo.write(Integer.parseInt(h, 16));
		}
		String path = "/pics/up_" + suid + ".jpg";
		files.put(path, bo.toByteArray());
		v.put("PIC", path);
		if (!data.has("carpics"))
			data.put("carpics", new JSONObject());
		data.getJSONObject("carpics").put(suid, Base64.getEncoder().encodeToString(bo.toByteArray()));
		return "0";
	}

	private String url(String path) {
		return path.startsWith("/") ? getBaseUrl() + path : path;
	}

	private List<JSONObject> rows(String table) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = data.optJSONArray(table);
		for (int i = 0; a != null && i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	private static JSONObject copy(JSONObject o) throws JSONException {
		return new JSONObject(o.toString());
	}

	private JSONObject vehicle(String suid) throws JSONException {
		for (JSONObject v : rows("vehicles")) {
			if (v.optString("SUID").equals(suid))
				return v;
		}
		return null;
	}

	/** The vehicle is in SGID (or, without SGID, in the SUID list "a,b") and its name contains VNAME. */
	private static boolean mine(JSONObject v, Map<String, String> q) {
		String sgid = q.get("SGID"), vname = q.get("VNAME");
		boolean in = sgid != null ? sgid.equals(v.optString("SGID"))
				: Arrays.asList(q.get("SUID").replace(" ", "").split(",")).contains(v.optString("SUID"));
		return in && (vname == null || v.optString("VNAME").contains(vname));
	}

	/** VehicleInfo rows; the last position (or "0", "0", "") comes from the positions table. */
	private List<JSONObject> vehicles(Map<String, String> q) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject v : rows("vehicles")) {
			if (!mine(v, q))
				continue;
			JSONObject o = copy(v), last = last(v.optString("SUID"), "");
			o.put("LASTLON", last == null ? "0" : last.optString("LON")).put("LASTLAT", last == null ? "0" : last.optString("LAT"));
			o.put("LASTTIME", last == null ? "" : last.optString("GPSTIME")).put("LASTADDRESS", last == null ? "" : last.optString("ADDR"));
			l.add(o.put("PIC", url(v.optString("PIC"))));
		}
		return l;
	}

	/** Rows of a table whose vehicle is the caller's (see mine) and whose time lies in SEARCHDATE / STIME..ETIME. */
	private List<JSONObject> events(String table, String timeKey, Map<String, String> q) throws JSONException {
		String day = q.get("SEARCHDATE"), s = q.get("STIME"), e = q.get("ETIME");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : rows(table)) {
			JSONObject v = vehicle(r.optString("SUID"));
			String t = r.optString(timeKey);
			if (v != null && mine(v, q) && (day == null || t.startsWith(day)) && (s == null || t.compareTo(s) >= 0)
					&& (e == null || t.compareTo(e) <= 0))
				l.add(copy(r).put("VEHICLENAME", v.optString("VNAME")).put("VEHICLEID", v.optString("SUID")));
		}
		return l;
	}

	private List<JSONObject> track(Map<String, String> q) throws JSONException {
		List<JSONObject> l = events("positions", "GPSTIME", q);
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return a.optString("GPSTIME").compareTo(b.optString("GPSTIME"));
			}
		});
		return l;
	}

	/** One row per day of timeKey (or per vehicle when timeKey is null): the count of rows, or the sum of sumKey. */
	private static List<JSONObject> totals(List<JSONObject> rows, String timeKey, String sumKey, String keyOut, String valOut)
			throws JSONException {
		Map<String, Double> m = timeKey != null ? new TreeMap<String, Double>() : new LinkedHashMap<String, Double>();
		for (JSONObject r : rows) {
			String key = timeKey != null ? r.optString(timeKey).substring(0, 10) : r.optString("VEHICLENAME");
			Double d = m.get(key);
			m.put(key, (d == null ? 0 : d) + (sumKey == null ? 1 : r.optDouble(sumKey, 0)));
		}
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Map.Entry<String, Double> e : m.entrySet()) {
			String val = sumKey == null ? String.valueOf(e.getValue().intValue()) : String.format(Locale.US, "%.1f", e.getValue());
			l.add(new JSONObject().put(keyOut, e.getKey()).put(valOut, val));
		}
		return l;
	}

	/** Sets RECORDCOUNT (all matching rows) on each row and cuts PAGEINDEX (1-based) / PAGESIZE when given. */
	private static String page(List<JSONObject> rows, Map<String, String> q) throws JSONException {
		long from = 0, size = rows.size();
		if (q.get("PAGEINDEX") != null && q.get("PAGESIZE") != null) {
			size = Long.parseLong(q.get("PAGESIZE"));
			from = (Long.parseLong(q.get("PAGEINDEX")) - 1) * size;
		}
		JSONArray a = new JSONArray();
		for (int i = 0; i < rows.size(); i++) {
			if (i >= from && i < from + size)
				a.put(rows.get(i).put("RECORDCOUNT", String.valueOf(rows.size())));
		}
		return "0" + a;
	}

	private static String since(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** The vehicle's latest position from the day from on, or null. */
	private JSONObject last(String suid, String from) throws JSONException {
		JSONObject last = null;
		for (JSONObject p : rows("positions")) {
			String t = p.optString("GPSTIME");
			if (p.optString("SUID").equals(suid) && t.compareTo(from) >= 0 && (last == null || t.compareTo(last.optString("GPSTIME")) > 0))
				last = p;
		}
		return last;
	}

	private static String rate(int n, int total) {
		return (total == 0 ? 0 : Math.round(100.0 * n / total)) + "%";
	}

	/** Per class s / w of the group: vehicles, online (with a position) this month / today, not online, online rate. */
	private JSONObject complex(String sgid) throws JSONException {
		JSONObject o = new JSONObject();
		for (String c : new String[] { "s", "w" }) {
			int total = 0, month = 0, day = 0;
			for (JSONObject v : rows("vehicles")) {
				if (v.optString("SGID").equals(sgid) && v.optString("CLS").equals(c)) {
					total++;
					month += last(v.optString("SUID"), since(MONTH)) != null ? 1 : 0;
					day += last(v.optString("SUID"), since(0)) != null ? 1 : 0;
				}
			}
			String p = c.toUpperCase();
			o.put(p + "INTOTAL", "" + total).put(p + "INTOTAL2", "" + total).put(p + "INL", "" + month).put(p + "INL2", "" + day);
			o.put(p + "NOL", "" + (total - month)).put(p + "NOL2", "" + (total - day)).put(p + "INP", rate(month, total)).put(p + "INP2", rate(day, total));
		}
		return o;
	}

	/** S today, W this week: vehicles, online, not online, stopped (last position at speed 0), online rate. */
	private JSONObject complexKY(String sgid) throws JSONException {
		JSONObject o = new JSONObject();
		for (String p : new String[] { "S", "W" }) {
			int total = 0, on = 0, stop = 0;
			for (JSONObject v : rows("vehicles")) {
				if (v.optString("SGID").equals(sgid)) {
					JSONObject last = last(v.optString("SUID"), since(p.equals("S") ? 0 : WEEK));
					total++;
					on += last != null ? 1 : 0;
					stop += last != null && last.optDouble("SPEED", 0) == 0 ? 1 : 0;
				}
			}
			o.put(p + "INTOTAL", "" + total).put(p + "ONLINE", "" + on).put(p + "NOTLINE", "" + (total - on)).put(p + "STOP", "" + stop)
					.put(p + "ONLP", rate(on, total));
		}
		return o;
	}
}
