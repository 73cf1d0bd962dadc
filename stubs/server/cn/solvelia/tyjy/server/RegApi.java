/*
 * Replacement backend, part for the profile and the personal settings. Part of the replacement server
 * (see ReplacementServer).
 *
 * The profile lives on the user (server.account): nickname, sex, age, height, weight, type (the
 * diabetes type as the app labels it: 1型, 2型, 妊娠型, 其它类型), diabetesduration, picture, hba1c,
 * otherdiseases, bgStandard (the glucose control plan) and updateRecord (who changed the plan, latest
 * first); the user's oral drugs, insulins and complications are the arrays medications, insulins and
 * complications. Also here: changing the password, binding another phone, the avatar sync and the
 * feedback.
 */
package cn.solvelia.tyjy.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegApi {
	/** the diabetes types by the code the app sends (diabetestype 1..4) */
	static final String[] TYPES = { "1型", "2型", "妊娠型", "其它类型" };
	/** the control plan's six bounds, as the app names them */
	static final String[] PLAN = { "lowFasting", "lowAc", "lowPc", "highFasting", "highAc", "highPc" };

	private final ReplacementServer server;
	/** uploaded avatars: picture URL -> image bytes */
	public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	/** the last name and picture synced to the partner site, by uid */
	public final Map<Long, JSONObject> synced = new HashMap<Long, JSONObject>();
	/** the users' feedback: uid, content, time */
	public final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	private long nextId = 1;

	RegApi(final ReplacementServer server) {
		this.server = server;
		server.route("/interfaces/user/updateUser", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject user = server.account.user(r.getLong("id"));
				if (user == null) {
					return ReplacementServer.fail("用户不存在");
				}
				for (String key : new String[] { "nickname", "sex", "age", "height", "weight", "diabetesduration" }) {
					if (r.get(key) != null) {
						user.put(key, r.get(key));
					}
				}
				if (r.get("diabetestype") != null) {
					user.put("type", TYPES[Integer.parseInt(r.get("diabetestype")) - 1]);
				}
				if (r.get("hba1c") != null) {
					user.put("hba1c", r.get("hba1c").isEmpty() ? null : r.get("hba1c"));
				}
				if (r.get("otherdisease") != null) {
					user.put("otherdiseases", r.get("otherdisease"));
				}
				if (r.get(PLAN[0]) != null) {
					JSONObject plan = new JSONObject(true);
					for (String key : PLAN) {
						plan.put(key, Double.parseDouble(r.get(key)));
					}
					if (!samePlan(plan, bgStandard(user))) {
						user.put("bgStandard", plan);
						JSONObject record = new JSONObject();
						record.put("type", "1");
						record.put("nickName", user.getString("nickname"));
						record.put("recordTime", System.currentTimeMillis());
						updateRecord(user).add(0, record);
					}
				}
				return ReplacementServer.ok("保存成功", null);
			}
		});
		server.route("/interfaces/user/searchUserDetailedInfo", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject user = server.account.user(r.getLong("uid"));
				if (user == null) {
					return ReplacementServer.fail("用户不存在");
				}
				JSONObject info = new JSONObject(true);
				for (String key : new String[] { "nickname", "hba1c", "sex", "age", "height", "weight" }) {
					info.put(key, user.get(key));
				}
				int type = Arrays.asList(TYPES).indexOf(user.getString("type"));
				info.put("diabetestype", type < 0 ? null : type + 1);
				info.put("diabetesduration", user.get("diabetesduration"));
				info.put("otherdiseases", user.get("otherdiseases"));
				info.put("medications", list(user, "medications"));
				info.put("insulins", list(user, "insulins"));
				info.put("complications", list(user, "complications"));
				info.put("bgStandard", bgStandard(user));
				info.put("updateRecord", updateRecord(user));
				JSONObject data = new JSONObject();
				data.put("userInfo", info);
				// every key present, unset ones as null: the screen reads each of them
				return JSON.toJSONString(ReplacementServer.ok("", data), SerializerFeature.WriteMapNullValue);
			}
		});
		server.route("/interfaces/user/changePictureByBase64", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject user = server.account.user(r.getLong("uid"));
				byte[] image;
				try {
					image = Base64.getDecoder().decode(r.get("base64Code"));
				} catch (IllegalArgumentException e) {
					image = new byte[0];
				}
				// the name follows what the bytes are, whatever extension the app claims
				String extension = image.length > 3 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8 ? "jpg"
						: image.length > 3 && image[0] == (byte) 0x89 && image[1] == 'P' ? "png" : null;
				if (user == null || extension == null) {
					return ReplacementServer.fail("上传头像失败");
				}
				String url = "http://api.example/upload/head/" + user.getLong("uid") + "_" + nextId++ + "." + extension;
				pictures.put(url, image);
				server.serve(url, image);
				user.put("picture", url);
				JSONObject data = new JSONObject();
				data.put("uid", user.getLong("uid"));
				data.put("picture", url);
				return ReplacementServer.ok("上传头像成功", data);
			}
		});
		ReplacementServer.Route sync = new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject entry = new JSONObject();
				entry.put("picture", r.get("picture"));
				entry.put("nickname", r.get("nickname"));
				synced.put(r.getLong("uid"), entry);
				return ReplacementServer.ok("", null);
			}
		};
		server.route("/sync/", sync);
		server.route("/tyjysync/", sync);
		drugList("/interfaces/record/usedrug/searchUserMedication", "/interfaces/record/usedrug/userAddMedication",
				"medications", "dose");
		drugList("/interfaces/record/usedrug/searchUserInsulin", "/interfaces/record/usedrug/userAddInsulin",
				"insulins", "dose");
		drugList("/interfaces/record/complication/searchUserComplication",
				"/interfaces/record/complication/userAddComplication", "complications", "duration");
		server.route("/interfaces/record/usedrug/deleteBasUsedrug", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject user = server.account.user(r.getLong("uid"));
				return remove(list(user, "medications"), r.getLong("id")) || remove(list(user, "insulins"), r.getLong("id"))
						? ReplacementServer.ok("删除成功", null) : ReplacementServer.fail("没有这条记录");
			}
		});
		server.route("/interfaces/record/complication/deleteBasComplication", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject user = server.account.user(r.getLong("uid"));
				return remove(list(user, "complications"), r.getLong("id"))
						? ReplacementServer.ok("删除成功", null) : ReplacementServer.fail("没有这条记录");
			}
		});
		server.route("/interfaces/account/changePasswordByUid", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject user = server.account.user(r.getLong("uid"));
				if (user == null || !user.getString("password").equals(r.get("password"))) {
					return ReplacementServer.fail("旧密码不正确");
				}
				user.put("password", r.get("newpassword"));
				return ReplacementServer.ok("修改成功", null);
			}
		});
		server.route("/interfaces/account/bindMobile/v1", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject user = server.account.user(r.getLong("uid"));
				String username = r.get("username");
				JSONObject holder = server.account.byName(username);
				if (holder != null && holder != user) {
					return ReplacementServer.fail("该手机号已绑定其他账号");
				}
				if (!r.get("captcha").equals(server.account.captchas.get(username))) {
					return ReplacementServer.fail("验证码错误");
				}
				server.account.captchas.remove(username);
				user.put("username", username);
				return ReplacementServer.ok("绑定成功", null);
			}
		});
		server.route("/interfaces/setting/saveFeedback", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				if (server.account.user(r.getLong("uid")) == null) {
					return ReplacementServer.fail("用户不存在");
				}
				JSONObject feedback = new JSONObject();
				feedback.put("uid", r.getLong("uid"));
				feedback.put("content", r.get("content"));
				feedback.put("time", System.currentTimeMillis());
				feedbacks.add(feedback);
				return ReplacementServer.ok("提交成功", null);
			}
		});
	}

	/** The paths that list and add to one of the user's lists; amount is dose or duration. */
	private void drugList(String search, String add, final String name, final String amount) {
		server.route(search, new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject user = server.account.user(r.getLong("uid"));
				if (user == null) {
					return ReplacementServer.fail("用户不存在");
				}
				JSONObject data = new JSONObject();
				data.put(name, list(user, name));
				return ReplacementServer.ok("", data);
			}
		});
		server.route(add, new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject user = server.account.user(r.getLong("uid"));
				if (user == null) {
					return ReplacementServer.fail("用户不存在");
				}
				JSONObject item = new JSONObject(true);
				item.put("id", nextId++);
				item.put("name", r.get("name"));
				item.put(amount, Float.parseFloat(r.get(amount)));
				if (r.get("unit") != null) {
					item.put("unit", r.get("unit"));
					item.put("times", Integer.parseInt(r.get("times")));
				}
				list(user, name).add(item);
				JSONObject data = new JSONObject();
				data.put("id", item.getLong("id"));
				return ReplacementServer.ok("添加成功", data);
			}
		});
	}

	/** The user's list under this name (medications, insulins, complications), made empty at first. */
	public JSONArray list(JSONObject user, String name) {
		if (user.getJSONArray(name) == null) {
			user.put(name, new JSONArray());
		}
		return user.getJSONArray(name);
	}

	private static boolean remove(JSONArray list, long id) {
		for (int i = 0; i < list.size(); i++) {
			if (list.getJSONObject(i).getLongValue("id") == id) {
				list.remove(i);
				return true;
			}
		}
		return false;
	}

	/** The user's glucose control plan; the standard one (seed data) until the user sets another. */
	public JSONObject bgStandard(JSONObject user) {
		if (user.getJSONObject("bgStandard") == null) {
			user.put("bgStandard", JSON.parseObject(server.seed.getJSONObject("bgStandard").toJSONString()));
		}
		return user.getJSONObject("bgStandard");
	}

	private static boolean samePlan(JSONObject a, JSONObject b) {
		for (String key : PLAN) {
			if (a.getDoubleValue(key) != b.getDoubleValue(key)) {
				return false;
			}
		}
		return true;
	}

	private static JSONArray updateRecord(JSONObject user) {
		if (user.getJSONArray("updateRecord") == null) {
			user.put("updateRecord", new JSONArray());
		}
		return user.getJSONArray("updateRecord");
	}
}
