package com.ralvinex.software.qx.server;

import static com.ralvinex.software.qx.server.QXServer.blank;
import static com.ralvinex.software.qx.server.QXServer.json;
import static com.ralvinex.software.qx.server.QXServer.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 替代服务器的一部分（代替应用的服务器）。PersonalCenter.aspx 与 PublishInfo.aspx：按 action 处理，用户、反馈、评论、点赞、留言、汇报都存在内存里。
 * 用户类型：0 信息员，1 志愿者，2 游客，3 及以上为第三方登录
 */
class Store {

	private final List<Map<String, String>> users = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> posts = new ArrayList<Map<String, String>>();
	private final Map<String, List<Object>> comments = new HashMap<String, List<Object>>();
	private final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
	/** 文字汇报、视频反馈、举报、意见（静态：测试经系统类加载器查看） */
	static final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
	private int seq = 1000;

	Store() {
		for (String[] row : Weather.load("informants.txt")) {
			newUser("0", row[0], row[1]).put("age", row[2]);
		}
	}

	synchronized String action(String page, Map<String, String> p, String base) {
		String a = page + "/" + p.get("action");
		Map<String, String> u = user(p.get("userid"));
		if (a.equals("PersonalCenter.aspx/login")) {
			for (Map<String, String> v : users) {
				if ("0".equals(p.get("usertype")) && v.get("type").equals("0") && v.get("passport").equals(p.get("passport"))) {
					return json(map("UserID", v.get("id"), "InfoName", v.get("name"), "InfoAge", v.get("age"), "Score", v.get("score"),
							"ISSHOW", v.get("isshow")));
				}
				if ("1".equals(p.get("usertype")) && v.get("type").equals("1") && v.get("passport").equals(p.get("passport"))
						&& v.get("password").equalsIgnoreCase(String.valueOf(p.get("password")))) {
					return json(info(v));
				}
			}
			return "\"-1\"";
		} else if (a.equals("PersonalCenter.aspx/register")) {
			if (blank(p.get("passport")) || blank(p.get("password")) || find("1", p.get("passport")) != null) {
				return "false";
			}
			Map<String, String> v = newUser("1", p.get("passport"), p.get("nickname"));
			v.put("password", p.get("password"));
			v.put("device", String.valueOf(p.get("device_id")));
			return json(map("result", v.get("id")));
		} else if (a.equals("PersonalCenter.aspx/getTempUser")) {
			Map<String, String> v = find("2", String.valueOf(p.get("device_id")));
			if (v == null) {
				v = newUser("2", String.valueOf(p.get("device_id")), "");
				v.put("device", v.get("passport"));
			}
			return json(map("result", v.get("id")));
		} else if (a.equals("PersonalCenter.aspx/oneKeyRegister")) {
			if (blank(p.get("passport"))) {
				return "\"-1\"";
			}
			String type = blank(p.get("logintype")) ? "3" : p.get("logintype");
			Map<String, String> v = find(type, p.get("passport"));
			if (v == null) {
				v = newUser(type, p.get("passport"), String.valueOf(p.get("nickname")));
				v.put("head", blank(p.get("headimage")) ? "" : p.get("headimage"));
				v.put("device", String.valueOf(p.get("device_id")));
			}
			return json(info(v));
		} else if (a.equals("PersonalCenter.aspx/updateLocation")) {
			u = u != null ? u : find("2", String.valueOf(p.get("device_id")));
			if (u == null || blank(p.get("latitude")) || blank(p.get("longitude"))) {
				return "false";
			}
			u.put("lat", p.get("latitude"));
			u.put("lng", p.get("longitude"));
			return "true";
		} else if (a.equals("PersonalCenter.aspx/getNearStationAndPerson")) {
			return near(p);
		} else if (a.equals("PublishInfo.aspx/feedbackList")) {
			return feedbackList(p);
		} else if (a.equals("PublishInfo.aspx/getfeedbackInfo")) {
			Map<String, String> post = post(p.get("feedbackid"));
			List<Object> list = new ArrayList<Object>();
			if (post != null) {
				Map<String, String> poster = user(post.get("userid"));
				list.add(map("imageurl", post.get("image"), "zan", post.get("zan"), "headurl", poster == null || blank(poster.get("head")) ? "null"
						: poster.get("head"), "time", post.get("time"), "adjunctinfoid", post.get("adjunct"), "usertype", post.get("usertype"),
						"username", poster == null ? "" : poster.get("name"), "commenList", comments.get(post.get("id"))));
			}
			return json(map("feedbackInfo", list));
		} else if (a.equals("PublishInfo.aspx/feedbackComment")) {
			Map<String, String> post = post(p.get("feedbackinfo"));
			if (post == null || blank(p.get("content"))) {
				return json(map("feedbackInfo", Collections.singletonList(map("adjunctinfoid", "", "commenList", new ArrayList<Object>()))));
			}
			comments.get(post.get("id")).add(map("userid", String.valueOf(p.get("userid")), "username", u == null ? "" : u.get("name"),
					"content", p.get("content"), "head", u == null ? "" : u.get("head"), "time", Weather.now("yyyy/M/d H:mm:ss"),
					"type", String.valueOf(p.get("usertype"))));
			return json(map("feedbackInfo", Collections.singletonList(map("adjunctinfoid", post.get("adjunct"), "commenList",
					comments.get(post.get("id"))))));
		} else if (a.equals("PublishInfo.aspx/feedbackIsGood")) {
			Map<String, String> post = post(p.get("feedbackinfo"));
			if (post == null) {
				return "false";
			}
			post.put("zan", Integer.parseInt(post.get("zan")) + 1 + "");
			return "true";
		} else if (a.equals("PublishInfo.aspx/getWeatherOfficeInfo")) {
			String[] c = Weather.nearestCity(p.get("latitude"), p.get("longitude"));
			return json(map("introduce", c[1] + "市气象台负责" + c[1] + "市的天气预报、灾害性天气预警和公众气象服务，拨打" + c[4] + "可收听最新天气预报。",
					"tel", c[4]));
		} else if (a.equals("PublishInfo.aspx/Leavemessage") || a.equals("PublishInfo.aspx/reply")) {
			Map<String, String> my = user(p.get("myuserid"));
			if (my == null || user(p.get("Otheruserid")) == null || blank(p.get("Leavecontent"))) {
				return "-1";
			}
			messages.add(0, QXServer.<String> map("_LID", ++seq + "", "_MYUSERID", my.get("id"), "_OTHERUSERID", p.get("Otheruserid"), "_NAME",
					String.valueOf(p.get("Name")), "_UNAME", blank(p.get("UName")) ? "" : p.get("UName"), "_LEAVECONTENT", p.get("Leavecontent"),
					"_LTIME", Weather.now("yyyy/M/d H:mm:ss"), "_ISREPLYDATE", "1".equals(p.get("isreplydate")) ? "1" : "0", "_HEAD", my.get("head")));
			return "true";
		} else if (a.equals("PublishInfo.aspx/viewcomments")) {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, String> m : messages) {
				String owner = m.get("_ISREPLYDATE").equals("1") ? m.get("_MYUSERID") : m.get("_OTHERUSERID");
				if (owner.equals(p.get("userid"))) {
					list.add(m);
				}
			}
			return json(map("code", list.isEmpty() ? null : list));
		} else if (a.equals("PublishInfo.aspx/userFeedback")) {
			if (blank(p.get("image"))) {
				return json(map("result", "false"));
			}
			Map<String, String> post = map("id", ++seq + "", "adjunct", ++seq + "", "ordinal", posts.size() + 1 + "", "userid",
					String.valueOf(p.get("userid")), "usertype", String.valueOf(p.get("usertype")), "content", String.valueOf(p.get("content")),
					"tag", String.valueOf(p.get("tag")), "address", String.valueOf(p.get("address")), "lat", p.get("latitude"), "lng",
					p.get("longitude"), "image", p.get("image"), "height", p.containsKey("image.height") ? p.get("image.height") : "0", "time",
					Weather.now("yyyy/M/d H:mm:ss"), "zan", "0");
			posts.add(post);
			comments.put(post.get("id"), new ArrayList<Object>());
			return json(map("result", "true"));
		} else if (a.equals("PublishInfo.aspx/addSuggestion")) {
			return json(map("result", record(p, "content") ? "true" : "false"));
		} else if (a.equals("PublishInfo.aspx/videofeedback")) {
			return json(map("result", record(p, "video") ? "true" : "false"));
		} else if (a.equals("PublishInfo.aspx/writing") || a.equals("PublishInfo.aspx/report")) {
			boolean ok = a.endsWith("writing") ? record(p, "type") : post(p.get("FEEDBACKINFOID")) != null && record(p, "REASON");
			return ok ? "true" : "false";
		}
		// 以下都要已知的用户
		if (u == null) {
			return a.equals("PersonalCenter.aspx/feedbackInfo") ? "[]" : "false";
		} else if (a.equals("PersonalCenter.aspx/getUserInfo")) {
			return json(info(u));
		} else if (a.equals("PersonalCenter.aspx/updatePassword")) {
			if (!u.containsKey("password") || !u.get("password").equalsIgnoreCase(String.valueOf(p.get("oldpassword"))) || blank(p.get("newpassword"))) {
				return "false";
			}
			u.put("password", p.get("newpassword"));
			return "true";
		} else if (a.equals("PersonalCenter.aspx/updateSignature")) {
			u.put("autograph", String.valueOf(p.get("signature")));
			return "true";
		} else if (a.equals("PersonalCenter.aspx/updateHeadUrl")) {
			if (blank(p.get("headImage"))) {
				return "";
			}
			u.put("head", p.get("headImage"));
			return json(map("result", u.get("head")));
		} else if (a.equals("PersonalCenter.aspx/feedbackInfo")) {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, String> post : posts) {
				if (post.get("userid").equals(u.get("id"))) {
					list.add(0, item(post));
				}
			}
			return json(list);
		} else if (a.equals("PersonalCenter.aspx/updateScore")) {
			u.put("score", Integer.parseInt(u.get("score")) + Integer.parseInt(p.get("score")) + "");
			return "true";
		} else if (a.equals("PersonalCenter.aspx/updateisshow")) {
			// 应用送来的是旧值，在本地翻转，这里同样翻转
			u.put("isshow", "1".equals(p.get("isshow")) ? "0" : "1");
			return "true";
		}
		return null;
	}

	private Map<String, String> newUser(String type, String passport, String name) {
		Map<String, String> u = map("id", ++seq + "", "type", type, "passport", passport, "name", name, "head", "", "autograph", "",
				"score", "0", "isshow", "1");
		users.add(u);
		return u;
	}

	private Map<String, String> user(String id) {
		for (Map<String, String> u : users) {
			if (u.get("id").equals(id)) {
				return u;
			}
		}
		return null;
	}

	private Map<String, String> find(String type, String passport) {
		for (Map<String, String> u : users) {
			if (u.get("type").equals(type) && u.get("passport").equals(passport)) {
				return u;
			}
		}
		return null;
	}

	/** 按反馈编号或附件编号找反馈 */
	private Map<String, String> post(String id) {
		for (Map<String, String> post : posts) {
			if (post.get("id").equals(id) || post.get("adjunct").equals(id)) {
				return post;
			}
		}
		return null;
	}

	private Map<String, Object> info(Map<String, String> u) {
		return map("VOLUNTEERID", u.get("id"), "VOLUNTEERNAME", u.get("name"), "ACCOUNTS", u.get("passport"), "HEAD", u.get("head"),
				"Score", Integer.parseInt(u.get("score")), "AUTOGRAPH", u.get("autograph"), "ISSHOW", u.get("isshow"), "USERTYPE",
				Integer.parseInt(u.get("type")));
	}

	private Map<String, Object> item(Map<String, String> post) {
		return map("ADDRESS", post.get("address"), "CONTENT", post.get("content"), "FEEDBACKINFOID", post.get("id"), "IMAGEURL",
				post.get("image"), "SENDEDAT", post.get("time"), "UserID", post.get("userid"), "Praiseno", post.get("zan"), "ordinal",
				Integer.parseInt(post.get("ordinal")), "height", Integer.parseInt(post.get("height")));
	}

	/** 某地址的反馈：direction 0 取比 ordinal 新的，1 取比它旧的，新的在前，每次 10 条 */
	private String feedbackList(Map<String, String> p) {
		String address = p.get("address");
		int ordinal = blank(p.get("ordinal")) ? 0 : Integer.parseInt(p.get("ordinal"));
		boolean older = "1".equals(p.get("direction")) && ordinal > 0;
		List<Object> list = new ArrayList<Object>();
		for (int i = posts.size() - 1; i >= 0 && list.size() < 10; i--) {
			Map<String, String> post = posts.get(i);
			int o = Integer.parseInt(post.get("ordinal"));
			if ((blank(address) || "null".equals(address) || post.get("address").contains(address)) && (older ? o < ordinal : o > ordinal)) {
				list.add(item(post));
			}
		}
		return json(map("feedbackList", list.isEmpty() ? null : list));
	}

	/** 点周围（纬度、经度各加减半幅）的自动站和公开位置的用户 */
	private String near(Map<String, String> p) {
		double[] area = new double[4];
		try {
			area[0] = Double.parseDouble(p.get("latitude"));
			area[1] = Double.parseDouble(p.get("longitude"));
			area[2] = Double.parseDouble(p.get("latitudeSpan"));
			area[3] = Double.parseDouble(p.get("longitudeSpan"));
		} catch (Exception e) {
			return "";
		}
		List<Object> people = new ArrayList<Object>();
		for (Map<String, String> u : users) {
			if (!u.get("type").equals("2") && "1".equals(u.get("isshow")) && u.containsKey("lat")) {
				try {
					double y = Double.parseDouble(u.get("lat")), x = Double.parseDouble(u.get("lng"));
					if (inside(area, y, x)) {
						people.add(map("_ACCOUNTS", u.get("passport"), "_AUTOGRAPH", u.get("autograph"), "_HEAD", u.get("head"), "_SCORE",
								u.get("score"), "_VOLUNTEERID", u.get("id"), "_VOLUNTEERNAME", u.get("name"), "_USERTYPE",
								Integer.parseInt(u.get("type")), "_latitude", y, "_longitude", x));
					}
				} catch (NumberFormatException e) {
					// 位置不是数字
				}
			}
		}
		List<Object> zdz = new ArrayList<Object>();
		for (String[] s : Weather.stations) {
			double y = Double.parseDouble(s[2]), x = Double.parseDouble(s[3]);
			if (inside(area, y, x)) {
				zdz.add(map("_Data_time", Weather.now("yyyy-MM-dd HH:00:00"), "_Ground_Temperature", (int) Double.parseDouble(s[5]),
						"_Rain_1hCur", (int) Double.parseDouble(s[6]), "_Station_Num", s[0], "_Temperature", Double.parseDouble(s[4]),
						"_WindDirection_10M_ave", (int) Double.parseDouble(s[7]), "_WindSpeed_10M_ave", Double.parseDouble(s[8]),
						"_latitude", y, "_longitude", x));
			}
		}
		return json(map("_volunteer", people, "_zdz", zdz));
	}

	/** area：纬度、经度、纬度半幅、经度半幅 */
	private static boolean inside(double[] area, double y, double x) {
		return Math.abs(y - area[0]) <= area[2] && Math.abs(x - area[1]) <= area[3];
	}

	/** 存一条汇报，必填字段为空则不存 */
	private boolean record(Map<String, String> p, String required) {
		if (blank(p.get(required))) {
			return false;
		}
		records.add(new HashMap<String, String>(p));
		return true;
	}
}
