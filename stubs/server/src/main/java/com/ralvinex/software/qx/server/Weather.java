package com.ralvinex.software.qx.server;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 替代服务器的一部分（代替应用的服务器）。天气部分：读数据文件（城市实况与预报、自动站），答天气 JSON、三个 SOAP 调用、预警素材图、微博资料
 */
class Weather {

	static final String DATA = "stubs/server/data/";

	/** 天气现象名，下标即代码 00..31，霾为 53 */
	static final List<String> NAMES = Arrays.asList("晴,多云,阴,阵雨,雷阵雨,雷阵雨伴有冰雹,雨夹雪,小雨,中雨,大雨,暴雨,大暴雨,特大暴雨,阵雪,小雪,中雪,大雪,暴雪,雾,冻雨,沙尘暴,小到中雨,中到大雨,大到暴雨,暴雨到大暴雨,大暴雨到特大暴雨,小到中雪,中到大雪,大到暴雪,浮尘,扬沙,强沙尘暴".split(","));

	/** 背景种类（与应用的 WEATHERTYPE 同序）及其颜色，最后两个为白天、夜间 */
	static final String[] KINDS = { "雷", "冰雹", "雪", "雨", "雾", "霾", "沙", "尘", "阴", "云", "晴" };
	static final int[] COLORS = { 0x5b3f8c, 0x9fb8c8, 0xe8f0f8, 0x4a6a8a, 0xb0b0b0, 0x9a8f6a, 0xc8a060, 0xb89870, 0x707880, 0x8fb0d0, 0x4aa0e8, 0x60b0f0, 0x1a2a50 };
	static final String[] BACKGROUNDS = new String[COLORS.length];

	/** 城市：代码|城市|纬度|经度|气象台电话|天气|气温|风向|风力|湿度|五天预报 */
	static final List<String[]> cities = load("cities.txt");
	/** 自动站：站号|站名|纬度|经度|气温|地温|小时雨量|风向|风速 */
	static final List<String[]> stations = load("stations.txt");

	static {
		try {
			for (int i = 0; i < COLORS.length; i++) {
				BACKGROUNDS[i] = Base64.getEncoder().encodeToString(QXServer.jpeg(new Color(COLORS[i]), 48, 80));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static List<String[]> load(String name) {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			for (String line : Files.readAllLines(new File(DATA + name).toPath())) {
				if (line.trim().length() > 0 && !line.startsWith("#")) {
					rows.add(line.trim().split("\\|"));
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("读不到数据文件 " + DATA + name + "（须在项目根目录下运行）", e);
		}
		return rows;
	}

	static String[] city(int column, String value) {
		for (String[] c : cities) {
			if (c[column].equals(value)) {
				return c;
			}
		}
		return null;
	}

	/** 北京时间 */
	static String now(String pattern) {
		return now(pattern, 0);
	}

	/** 北京时间，加上 offset 毫秒 */
	static String now(String pattern, long offset) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return format.format(new Date(System.currentTimeMillis() + offset));
	}

	/** data/cityinfo/<代码>.html 与 data/sk/<代码>.html */
	static String weatherJson(String path) {
		String[] c = city(0, path.substring(path.lastIndexOf('/') + 1).replace(".html", ""));
		if (c == null) {
			return null;
		}
		if (path.contains("/cityinfo/")) {
			String[] today = c[10].split(";")[0].split("/");
			int hour = Integer.parseInt(now("H"));
			String ptime = hour >= 18 || hour < 8 ? "18:00" : hour >= 11 ? "11:00" : "08:00";
			return QXServer.json(QXServer.map("weatherinfo", QXServer.map("city", c[1], "cityid", c[0], "temp1", today[3] + "℃",
					"temp2", today[2] + "℃", "weather", c[5], "ptime", ptime)));
		}
		return QXServer.json(QXServer.map("weatherinfo", QXServer.map("city", c[1], "cityid", c[0], "temp", c[6], "WD", c[7],
				"WS", c[8], "SD", c[9], "time", now("HH:mm"))));
	}

	/** SOAP 1.1：返回回复的信封 */
	static String soap(String action, String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")))
				.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
		Element call = firstElement(body.getFirstChild());
		String method = call.getLocalName().replace("_x0020_", " ");
		Map<String, String> p = new HashMap<String, String>();
		for (Element e = firstElement(call.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
			p.put(e.getLocalName(), e.getTextContent());
		}
		String result;
		if (!action.equals(call.getNamespaceURI() + method)) {
			result = null;
		} else if (action.equals("http://tempuri.org/home_sun")) {
			String[] c = city(0, String.valueOf(p.get("stationcode")));
			boolean admin = "admin".equals(p.get("username")) && "admin".equals(p.get("userpassword"));
			String[] sun = c == null || !admin ? null : sun(Double.parseDouble(c[2]), Double.parseDouble(c[3]));
			result = sun == null ? "" : QXServer.json(QXServer.map("sr", sun[0], "ss", sun[1]));
		} else if (action.equals("http://jsqx.com/CityWeather M2")) {
			result = dataSet(String.valueOf(p.get("cityNameList")));
		} else if (action.equals("http://tempuri.org/getcitybg")) {
			int kind = p.containsKey("weather") ? Arrays.asList(KINDS).indexOf(p.get("weather")) : "1".equals(p.get("type")) ? 12 : 11;
			result = city(1, String.valueOf(p.get("cityName"))) == null || kind < 0 ? "null" : BACKGROUNDS[kind];
		} else {
			result = null;
		}
		String head = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
		if (result == null) {
			return head + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Server did not recognize the value of HTTP Header SOAPAction: "
					+ escape(action) + ".</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		}
		String name = call.getLocalName();
		return head + "<" + name + "Response xmlns=\"" + call.getNamespaceURI() + "\"><" + name + "Result>" + escape(result)
				+ "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
	}

	private static Element firstElement(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** 五天预报的 DataSet：每个城市 5 行，hno 24..120，日期为今天 */
	static String dataSet(String cityNames) {
		StringBuilder sb = new StringBuilder("<NewDataSet>");
		// 预报在前一天发布：date_time 之后 24 小时（hno 24）是今天
		String issued = now("yyyy-MM-dd", -24L * 3600 * 1000);
		for (String name : cityNames.split(",")) {
			String[] c = city(1, name.trim());
			if (c == null) {
				continue;
			}
			String[] days = c[10].split(";");
			for (int i = 0; i < days.length; i++) {
				String[] d = days[i].split("/");
				String[][] row = { { "cityName", c[1] }, { "date_time", issued }, { "hno", (i + 1) * 24 + "" },
						{ "WeatherCode1", code(d[0]) }, { "WeatherCode2", code(d[1]) }, { "Weather", d[0].equals(d[1]) ? d[0] : d[0] + "转" + d[1] },
						{ "WindDir", d[4] }, { "WindPower", d[5] }, { "temperature", d[2] + "~" + d[3] + "℃" }, { "weather1", d[0] },
						{ "weather2", d[1] }, { "winddir1", d[4] }, { "winddir2", d[4] }, { "windpower1", d[5] }, { "windpower2", d[5] },
						{ "temmax", d[3] }, { "temmin", d[2] } };
				sb.append("<Table1>");
				for (String[] field : row) {
					sb.append('<').append(field[0]).append('>').append(escape(field[1])).append("</").append(field[0]).append('>');
				}
				sb.append("</Table1>");
			}
		}
		return sb.append("</NewDataSet>").toString();
	}

	static String code(String name) {
		int i = NAMES.indexOf(name);
		return name.equals("霾") ? "53" : i < 0 ? "99" : String.format("%02d", i);
	}

	/** 今天（北京时间）的日出日落，H:mm */
	static String[] sun(double lat, double lng) {
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		int n = day.get(Calendar.DAY_OF_YEAR);
		double decl = Math.toRadians(-23.44 * Math.cos(Math.toRadians(360.0 / 365 * (n + 10))));
		double b = Math.toRadians(360.0 / 365 * (n - 81));
		double eot = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
		double phi = Math.toRadians(lat);
		double half = Math.toDegrees(Math.acos((Math.sin(Math.toRadians(-0.83)) - Math.sin(phi) * Math.sin(decl))
				/ (Math.cos(phi) * Math.cos(decl)))) * 4;
		double noon = 720 - 4 * (lng - 120) - eot;
		return new String[] { hm(noon - half), hm(noon + half) };
	}

	private static String hm(double minutes) {
		int m = (int) Math.round(minutes);
		return m / 60 + ":" + String.format("%02d", m % 60);
	}

	/** 离某点最近的城市 */
	static String[] nearestCity(String latitude, String longitude) {
		String[] best = city(1, "南京");
		try {
			double lat = Double.parseDouble(latitude), lng = Double.parseDouble(longitude), min = Double.MAX_VALUE;
			for (String[] c : cities) {
				double d = Math.pow(Double.parseDouble(c[2]) - lat, 2) + Math.pow(Double.parseDouble(c[3]) - lng, 2);
				if (d < min) {
					min = d;
					best = c;
				}
			}
		} catch (Exception e) {
			// 没有位置时取省台
		}
		return best;
	}

	/** 预警素材图：编号按蓝、黄、橙、红四级着色 */
	static byte[] material(String id) throws Exception {
		int[] levels = { 0x1e64c8, 0xf0c800, 0xf08c00, 0xd21e1e };
		return id == null || !id.matches("\\d+") ? null : QXServer.jpeg(new Color(levels[Integer.parseInt(id) % 4]), 320, 160);
	}

	/** 微博 2/users/show.json：凭 access_token 与 uid 给出资料 */
	static String weiboUser(Map<String, String> p, String base) {
		String uid = p.get("uid");
		if (QXServer.blank(p.get("access_token")) || QXServer.blank(uid)) {
			return QXServer.json(QXServer.map("error", "invalid_access_token", "error_code", 21332, "request", "/2/users/show.json"));
		}
		return QXServer.json(QXServer.map("id", uid, "idstr", uid, "screen_name", "微博用户" + uid, "description", "",
				"avatar_hd", base + "avatar/weibo_" + uid + ".jpg"));
	}
}
