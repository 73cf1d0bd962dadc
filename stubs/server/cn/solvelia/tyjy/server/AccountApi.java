/*
 * Replacement backend, account part: users and passwords, SMS codes, login, the partner (YiLian)
 * login, IM tokens, the version check, the doctors (seed data) and the daily sign-in. Part of the
 * replacement server (see ReplacementServer).
 */
package cn.solvelia.tyjy.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Keeps accounts in memory and answers the app's account requests: the constructor registers one
 * Route per path with the server, and most routes read request fields, work on the maps below and
 * return a JSON answer built with ok or fail. Registration and password reset need an order of
 * calls: a captcha route stores a code for the phone, register or testCaptcha must then send that
 * same code, and the code is removed once used. testCaptcha also leaves the phone in verified, so
 * that one modifyPassword may follow. Points come from award, which records "type day" in signIns
 * so that done refuses a second award on the same day, and userApplyService spends them against
 * the seed's service prices. Doctors, prices, the version and the task points are only read from
 * server.seed, never written back.
 */
public class AccountApi {
	private final ReplacementServer server;
	/** uid -> user: the userinfo fields plus username, password, did, score */
	private final Map<Long, JSONObject> users = new HashMap<Long, JSONObject>();
	/** phone -> the SMS code last sent to it */
	public final Map<String, String> captchas = new HashMap<String, String>();
	/** phones whose code was confirmed (may set a new password) */
	private final List<String> verified = new ArrayList<String>();
	/** the patients' evaluations of doctors: did, uid, nickname, picture, evaluateContent, scores, evaluateTime */
	public final List<JSONObject> evaluations = new ArrayList<JSONObject>();
	/** uid -> points tasks done, "type yyyy-MM-dd" */
	private final Map<Long, List<String>> signIns = new HashMap<Long, List<String>>();
	private long nextUid = 1001;
	private final Random random = new Random();

	AccountApi(final ReplacementServer server) {
		this.server = server;
		server.route("/interfaces/log/phoneLogin", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject user = byName(r.get("username"));
				if (user == null || !user.getString("password").equals(r.get("password"))) {
					return ReplacementServer.fail("用户名或密码错误");
				}
				return ReplacementServer.ok("登录成功", loginEntity(user));
			}
		});
		server.route("/bsoftnew.svc/LoginNew", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				for (Object o : server.seed.getJSONArray("partnerUsers")) {
					JSONObject partner = (JSONObject) o;
					if (partner.getString("username").equals(r.get("username"))
							&& partner.getString("password").equals(r.get("password"))) {
						JSONObject answer = new JSONObject();
						answer.put("code", "0");
						JSONObject data = new JSONObject();
						data.put("realname", partner.getString("realname"));
						answer.put("data", data);
						return answer;
					}
				}
				JSONObject answer = new JSONObject();
				answer.put("code", "1");
				JSONObject header = new JSONObject();
				header.put("errreason", "用户名或密码错误");
				answer.put("header", header);
				return answer;
			}
		});
		server.route("/interfaces/log/ylPhoneLogin", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject user = byName(r.get("username"));
				if (user == null) {
					user = addUser(r.get("username"), r.get("password"));
					user.put("nickname", r.get("nickname"));
					user.put("source", r.get("source"));
				} else if (!r.get("source").equals(user.getString("source"))) {
					return ReplacementServer.fail("该手机号已注册，请用手机号登录");
				}
				return ReplacementServer.ok("登录成功", loginEntity(user));
			}
		});
		server.route("/interfaces/im/getToken", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject user = users.get(r.getLong("userId"));
				if (user == null) {
					return ReplacementServer.fail("用户不存在");
				}
				user.put("token", UUID.randomUUID().toString());
				JSONObject data = new JSONObject();
				data.put("token", user.getString("token"));
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/account/registercaptcha", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				if (byName(r.get("username")) != null) {
					return ReplacementServer.fail("该手机号已注册");
				}
				return sendCaptcha(r.get("username"));
			}
		});
		server.route("/interfaces/account/register/v1", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				String username = r.get("username");
				if (byName(username) != null) {
					return ReplacementServer.fail("该手机号已注册");
				}
				if (!r.get("captcha").equals(captchas.get(username))) {
					return ReplacementServer.fail("验证码错误");
				}
				captchas.remove(username);
				return ReplacementServer.ok("注册成功", loginEntity(addUser(username, r.get("password"))));
			}
		});
		server.route("/interfaces/account/getCaptchaWhenForget", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				if (byName(r.get("username")) == null) {
					return ReplacementServer.fail("该手机号未注册");
				}
				return sendCaptcha(r.get("username"));
			}
		});
		server.route("/interfaces/account/testCaptcha", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				String username = r.get("username");
				if (!r.get("captcha").equals(captchas.get(username))) {
					return ReplacementServer.fail("验证码错误");
				}
				captchas.remove(username);
				verified.add(username);
				return ReplacementServer.ok("验证成功", null);
			}
		});
		server.route("/interfaces/account/modifyPassword", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject user = byName(r.get("username"));
				if (user == null || !verified.remove(r.get("username"))) {
					return ReplacementServer.fail("请先验证手机号");
				}
				user.put("password", r.get("password"));
				return ReplacementServer.ok("密码修改成功", null);
			}
		});
		server.route("/interfaces/account/checkBind", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject data = new JSONObject();
				data.put("username", user(r.getLong("uid")).getString("username"));
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/setting/searchVersion", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject data = new JSONObject();
				data.put("version", server.seed.getJSONObject("version"));
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/download/tyjy.apk", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				// Answers one line of text naming the seed's version, not an installation package.
				return "installation package of version " + server.seed.getJSONObject("version").getString("version");
			}
		});
		server.route("/interfaces/user/listDoctor", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject data = new JSONObject();
				data.put("doctors", server.seed.getJSONArray("doctors"));
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/user/newSearchDoctorInfo", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject doctor = doctor(r.get("did"));
				if (doctor == null) {
					return ReplacementServer.fail("医生不存在");
				}
				JSONArray list = new JSONArray();
				double[] sums = new double[3];
				for (JSONObject evaluation : evaluations) {
					if (evaluation.getString("did").equals(doctor.getString("did"))) {
						list.add(evaluation);
						sums[0] += evaluation.getDoubleValue("answerScore");
						sums[1] += evaluation.getDoubleValue("speedScore");
						sums[2] += evaluation.getDoubleValue("attitudeScore");
					}
				}
				JSONObject score = new JSONObject();
				score.put("answerScore", list.isEmpty() ? 0 : sums[0] / list.size());
				score.put("speedScore", list.isEmpty() ? 0 : sums[1] / list.size());
				score.put("attitudeScore", list.isEmpty() ? 0 : sums[2] / list.size());
				JSONArray specialty = new JSONArray();
				for (Object tag : doctor.getJSONArray("specialty")) {
					JSONObject label = new JSONObject();
					label.put("specialtyTag", tag);
					specialty.add(label);
				}
				JSONObject data = new JSONObject();
				data.put("doctor", doctor);
				data.put("doctorEvaluateScore", score);
				data.put("doctorEvaluateList", list);
				data.put("doctorSpecialty", specialty);
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/service/listServicePrice", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject data = new JSONObject();
				data.put("servicePrice", server.seed.getJSONArray("servicePrice"));
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/user/searchScoreByUid", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject data = new JSONObject();
				data.put("score", user(r.getLong("uid")).getIntValue("score"));
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/service/userApplyService", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject user = user(r.getLong("uid"));
				JSONObject answer = ReplacementServer.ok("", null);
				JSONObject apply = user.getJSONObject("apply");
				if (apply != null && apply.getString("did").equals(r.get("did"))) {
					answer.put("code", "1");
				} else if (r.get("did").equals(user.getString("did"))) {
					answer.put("code", "2");
				} else {
					int price = -1;
					for (Object o : server.seed.getJSONArray("servicePrice")) {
						if (((JSONObject) o).getString("serviceWeek").equals(r.get("serviceWeek"))) {
							price = ((JSONObject) o).getIntValue("serviceScore");
						}
					}
					if (price < 0 || doctor(r.get("did")) == null) {
						return ReplacementServer.fail("没有这项服务");
					}
					if (user.getIntValue("score") < price) {
						return ReplacementServer.fail("积分不足");
					}
					user.put("score", user.getIntValue("score") - price);
					apply = new JSONObject();
					apply.put("did", r.get("did"));
					apply.put("serviceWeek", r.get("serviceWeek"));
					apply.put("date", today());
					user.put("apply", apply);
					answer.put("code", "4");
				}
				return answer;
			}
		});
		server.route("/interfaces/setting/searchSetting", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject data = new JSONObject();
				data.put("setting", setting(r.getLong("uid")));
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/setting/saveSetting", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject setting = setting(r.getLong("uid"));
				for (String key : setting.keySet()) {
					if (r.get(key) != null) {
						setting.put(key, r.get(key));
					}
				}
				return ReplacementServer.ok("保存成功", null);
			}
		});
		server.route("/interfaces/score/checkStatus", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject data = new JSONObject();
				data.put("status", done(r.getLong("uid"), r.get("type")) ? "1" : "0");
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/user/userSignIn", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				long uid = r.getLong("uid");
				String type = r.get("type") == null ? "5" : r.get("type");
				if (done(uid, type)) {
					return ReplacementServer.fail("今天已经完成过了");
				}
				JSONObject data = new JSONObject();
				data.put("scoreStatus", award(uid, type, server.seed.getJSONObject("taskScore").getIntValue(type)));
				return ReplacementServer.ok("签到成功", data);
			}
		});
	}

	/** A new user with the given phone and password; no doctor, profile not filled in yet. */
	public JSONObject addUser(String username, String password) {
		JSONObject user = new JSONObject();
		user.put("uid", nextUid++);
		user.put("username", username);
		user.put("password", password);
		user.put("nickname", username);
		user.put("score", 0);
		users.put(user.getLong("uid"), user);
		signIns.put(user.getLong("uid"), new ArrayList<String>());
		return user;
	}

	public JSONObject user(long uid) {
		return users.get(uid);
	}

	public JSONObject byName(String username) {
		for (JSONObject user : users.values()) {
			if (user.getString("username").equals(username)) {
				return user;
			}
		}
		return null;
	}

	/** The seed doctor with this id, or null. */
	public JSONObject doctor(Object did) {
		for (Object o : server.seed.getJSONArray("doctors")) {
			if (((JSONObject) o).getString("did").equals(String.valueOf(did))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** What login and register answer: the LoginReponseEntity of the user, marks included. */
	public JSONObject loginEntity(JSONObject user) {
		JSONObject userinfo = new JSONObject();
		for (String key : new String[] { "uid", "nickname", "picture", "source", "age", "height", "weight", "sex",
				"type", "diabetesduration" }) {
			userinfo.put(key, user.get(key));
		}
		JSONObject accountinfo = new JSONObject();
		accountinfo.put("username", user.getString("username"));
		JSONObject doctor = doctor(user.get("did"));
		JSONObject mark = new JSONObject();
		mark.put("showSelectDoctorPage", doctor == null && user.get("apply") == null ? "1" : "0");
		mark.put("showPersonalInformationPage", user.get("sex") == null || user.get("age") == null ? "1" : "0");
		mark.put("showScorePage", "0");
		mark.put("doctorMark", doctor == null ? "0" : "1");
		mark.put("date", today());
		JSONObject entity = new JSONObject();
		entity.put("userinfo", userinfo);
		entity.put("accountinfo", accountinfo);
		entity.put("doctorinfo", doctor);
		entity.put("regUserInfoReponse", new JSONObject());
		entity.put("mark", mark);
		return entity;
	}

	private JSONObject sendCaptcha(String username) {
		// Only stores a four-digit code (1000 to 9999) for the phone and sends no SMS, so a client
		// can learn the code only from the public captchas map.
		String code = String.valueOf(1000 + random.nextInt(9000));
		captchas.put(username, code);
		return ReplacementServer.ok("验证码已发送", null);
	}

	/** The user's settings: update check, messages and push on, the three reminders off at first. */
	public JSONObject setting(long uid) {
		JSONObject user = user(uid);
		if (user.getJSONObject("setting") == null) {
			JSONObject setting = new JSONObject();
			for (String on : new String[] { "autoupdate", "msg", "push" }) {
				setting.put(on, "1");
			}
			for (String off : new String[] { "diabetes", "medication", "insulin" }) {
				setting.put(off, "0");
			}
			user.put("setting", setting);
		}
		return user.getJSONObject("setting");
	}

	/**
	 * Marks the points task of this type done today and gives its points, once a day: the
	 * scoreStatus the app reads, or null when it was done already.
	 */
	public JSONObject award(long uid, String type, int points) {
		if (done(uid, type)) {
			return null;
		}
		signIns.get(uid).add(type + " " + today());
		JSONObject user = user(uid);
		user.put("score", user.getIntValue("score") + points);
		JSONObject scoreStatus = new JSONObject();
		scoreStatus.put("type", type);
		scoreStatus.put("score", points);
		return scoreStatus;
	}

	/** Whether the user did the points task of this type today (5 is the daily sign-in). */
	public boolean done(long uid, String type) {
		return signIns.get(uid).contains(type + " " + today());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
