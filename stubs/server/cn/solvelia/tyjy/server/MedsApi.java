/*
 * Replacement backend, part for medication, insulin and reminders: the weekly medication and
 * insulin reminders, the weekly blood-glucose test times, the reminder switches per weekday, the
 * medication and insulin records (with their points), and the drug catalogue of the record screen
 * (seed data "drugBrands"). Part of the replacement server (see ReplacementServer).
 */
package cn.solvelia.tyjy.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MedsApi {
	/** the weekday keys of the switches (week 1 = Monday ... 7 = Sunday) */
	static final String[] DAYS = { "mon", "tue", "wed", "thu", "fri", "sat", "sun" };

	private final ReplacementServer server;
	/**
	 * medication and insulin reminders: warnid, kind ("medication" or "insulin"), uid, week (1-7),
	 * name, dose, unit, warntime (HH:mm), note
	 */
	public final List<JSONObject> warns = new ArrayList<JSONObject>();
	/** "uid kind" -> the weekday switches {mon..sun: "0"/"1"}; kind is medication, insulin or diabetes */
	public final Map<String, JSONObject> switches = new HashMap<String, JSONObject>();
	/** blood-glucose test times: uid, week (1-7), mark (1-8), warntime (HH:mm) */
	public final List<JSONObject> bgWarns = new ArrayList<JSONObject>();
	/**
	 * medication (type 1) and insulin (type 2) records: id, uid, type, name, dose, unit, mark,
	 * hour (insulin), note, recorddate (yyyy-MM-dd 00:00:00), adddate (ms)
	 */
	public final List<JSONObject> medications = new ArrayList<JSONObject>();
	/** one sequence for both kinds: the app arms an alarm per warnid, whatever the kind */
	private long nextWarnid = 1;
	private long nextId = 1;
	/** kind -> the path that deletes a reminder of that kind (one path per reminder: the id is in it) */
	private final Map<String, ReplacementServer.Route> deleteWarn = new HashMap<String, ReplacementServer.Route>();
	private ReplacementServer.Route deleteRecord;

	MedsApi(final ReplacementServer server) {
		this.server = server;
		for (final String kind : new String[] { "medication", "insulin" }) {
			deleteWarn.put(kind, new ReplacementServer.Route() {
				@Override
				public Object handle(ReplacementServer.Request r) {
					JSONObject warn = warn(Long.parseLong(r.path.substring(r.path.lastIndexOf('/') + 1)), kind);
					if (warn == null) {
						return ReplacementServer.fail("提醒不存在");
					}
					warns.remove(warn);
					return ReplacementServer.ok("删除成功", null);
				}
			});
			server.route("/interfaces/" + kind + "/getWarn", new ReplacementServer.Route() {
				@Override
				public Object handle(ReplacementServer.Request r) {
					long uid = r.getLong("uid");
					if (server.account.user(uid) == null) {
						return ReplacementServer.fail("用户不存在");
					}
					JSONArray list = new JSONArray();
					for (JSONObject warn : warns) {
						if (warn.getString("kind").equals(kind) && warn.getLongValue("uid") == uid
								&& warn.getString("week").equals(r.get("week"))) {
							list.add(warn);
						}
					}
					return ReplacementServer.ok("", list);
				}
			});
			server.route("/interfaces/" + kind + "/saveWarn", new ReplacementServer.Route() {
				@Override
				public Object handle(ReplacementServer.Request r) {
					long uid = r.getLong("uid");
					int week = Integer.parseInt(r.get("week"));
					if (server.account.user(uid) == null) {
						return ReplacementServer.fail("用户不存在");
					}
					if (week < 1 || week > 7) {
						return ReplacementServer.fail("星期错误");
					}
					JSONObject warn = new JSONObject();
					String error = fill(warn, r);
					if (error != null) {
						return ReplacementServer.fail(error);
					}
					warn = addWarn(kind, uid, week, warn.getString("name"), warn.getFloatValue("dose"),
							warn.getString("unit"), warn.getString("warntime"), warn.getString("note"));
					JSONObject data = new JSONObject();
					data.put("warnid", warn.getLongValue("warnid"));
					return ReplacementServer.ok("设置提醒成功", data);
				}
			});
			server.route("/interfaces/" + kind + "/modifyWarn", new ReplacementServer.Route() {
				@Override
				public Object handle(ReplacementServer.Request r) {
					JSONObject warn = warn(r.getLong("id"), kind);
					if (warn == null) {
						return ReplacementServer.fail("提醒不存在");
					}
					JSONObject changed = new JSONObject();
					String error = fill(changed, r);
					if (error != null) {
						return ReplacementServer.fail(error);
					}
					warn.putAll(changed);
					return ReplacementServer.ok("修改成功", null);
				}
			});
		}
		for (final String kind : new String[] { "medication", "insulin", "diabetes" }) {
			final String name = Character.toUpperCase(kind.charAt(0)) + kind.substring(1);
			server.route("/interfaces/switch/get" + name + "Switch", new ReplacementServer.Route() {
				@Override
				public Object handle(ReplacementServer.Request r) {
					long uid = r.getLong("uid");
					if (server.account.user(uid) == null) {
						return ReplacementServer.fail("用户不存在");
					}
					// never saved: no data, which the app shows as every day on
					return ReplacementServer.ok("", switches.get(uid + " " + kind));
				}
			});
			server.route("/interfaces/switch/save" + name + "Switch", new ReplacementServer.Route() {
				@Override
				public Object handle(ReplacementServer.Request r) {
					long uid = r.getLong("uid");
					if (server.account.user(uid) == null) {
						return ReplacementServer.fail("用户不存在");
					}
					JSONObject days = new JSONObject(true);
					for (String day : DAYS) {
						if (!"0".equals(r.get(day)) && !"1".equals(r.get(day))) {
							return ReplacementServer.fail("开关设置错误");
						}
						days.put(day, r.get(day));
					}
					switches.put(uid + " " + kind, days);
					return ReplacementServer.ok("保存成功", null);
				}
			});
		}
		server.route("/interfaces/diabetes/getWarn", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				long uid = r.getLong("uid");
				if (server.account.user(uid) == null) {
					return ReplacementServer.fail("用户不存在");
				}
				// always an object: a day without times is left out
				JSONObject data = new JSONObject(true);
				for (JSONObject warn : bgWarns) {
					if (warn.getLongValue("uid") == uid) {
						String day = DAYS[warn.getIntValue("week") - 1].toUpperCase();
						if (data.getJSONArray(day) == null) {
							data.put(day, new JSONArray());
						}
						JSONObject time = new JSONObject();
						time.put("mark", warn.getString("mark"));
						time.put("warntime", warn.getString("warntime"));
						data.getJSONArray(day).add(time);
					}
				}
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/diabetes/saveWarns", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				// the user's whole set of times, which replaces the one stored
				JSONArray set = JSON.parseArray(r.get("warnstr"));
				List<JSONObject> added = new ArrayList<JSONObject>();
				List<Long> uids = new ArrayList<Long>();
				for (int i = 0; i < set.size(); i++) {
					JSONObject item = set.getJSONObject(i);
					long uid = item.getLongValue("uid");
					int week = item.getIntValue("week");
					int mark = item.getIntValue("mark");
					if (server.account.user(uid) == null) {
						return ReplacementServer.fail("用户不存在");
					}
					if (week < 1 || week > 7 || mark < 1 || mark > 8 || !isTime(item.getString("warntime"))) {
						return ReplacementServer.fail("提醒设置错误");
					}
					JSONObject warn = new JSONObject();
					warn.put("uid", uid);
					warn.put("week", week);
					warn.put("mark", String.valueOf(mark));
					warn.put("warntime", item.getString("warntime"));
					added.add(warn);
					if (!uids.contains(uid)) {
						uids.add(uid);
					}
				}
				for (int i = bgWarns.size() - 1; i >= 0; i--) {
					if (uids.contains(bgWarns.get(i).getLongValue("uid"))) {
						bgWarns.remove(i);
					}
				}
				bgWarns.addAll(added);
				return ReplacementServer.ok("保存成功", null);
			}
		});
		server.route("/interfaces/drug/selectDrugsByType", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONArray brands = server.seed.getJSONObject("drugBrands").getJSONArray(r.get("type"));
				if (brands == null) {
					return ReplacementServer.fail("没有这类药物");
				}
				JSONObject data = new JSONObject();
				data.put("drugBrands", brands);
				return ReplacementServer.ok("", data);
			}
		});
		deleteRecord = new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				long id = Long.parseLong(r.path.substring(r.path.lastIndexOf('/') + 1));
				for (JSONObject record : medications) {
					if (record.getLongValue("id") == id) {
						medications.remove(record);
						return ReplacementServer.ok("删除成功", null);
					}
				}
				return ReplacementServer.fail("记录不存在");
			}
		};
		server.route("/interfaces/record/newRecordMedication", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) throws Exception {
				long uid = r.getLong("uid");
				JSONObject user = server.account.user(uid);
				int type = Integer.parseInt(r.get("type"));
				int mark = Integer.parseInt(r.get("mark"));
				if (user == null) {
					return ReplacementServer.fail("用户不存在");
				}
				if (type != 1 && type != 2) {
					return ReplacementServer.fail("记录类型错误");
				}
				if (r.get("name") == null || r.get("name").trim().isEmpty()) {
					return ReplacementServer.fail(type == 1 ? "请输入用药" : "请输入胰岛素");
				}
				if (mark < 1 || mark > 7 || type == 2 && mark % 2 == 0) {
					return ReplacementServer.fail("请选择用药时段");
				}
				float dose = Float.parseFloat(r.get("dose").trim());
				if (dose <= 0) {
					return ReplacementServer.fail("请选择用量");
				}
				// the day may come unpadded ("2026-3-5 00:00:00")
				Date day = new SimpleDateFormat("yyyy-M-d").parse(r.get("thedate").trim().split(" ")[0]);
				addRecord(uid, type, r.get("name").trim(), dose, r.get("unit"), mark, r.get("hour"),
						r.get("note") == null ? "" : r.get("note"), day);
				// the first record of a kind each day earns the points task 3 (medication) or 4 (insulin)
				JSONObject data = new JSONObject();
				String task = String.valueOf(type + 2);
				JSONObject scoreStatus = server.account.award(uid, task,
						server.seed.getJSONObject("medsTaskScore").getIntValue(task));
				if (scoreStatus != null) {
					data.put("scoreStatus", scoreStatus);
				}
				return ReplacementServer.ok("保存成功", data);
			}
		});
		server.route("/interfaces/record/getTheLatestMedicationRecord", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				long uid = r.getLong("uid");
				if (server.account.user(uid) == null) {
					return ReplacementServer.fail("用户不存在");
				}
				JSONObject latest = null;
				for (JSONObject record : medications) {
					if (record.getLongValue("uid") == uid && record.getString("type").equals(r.get("type"))
							&& (latest == null || record.getLongValue("adddate") >= latest.getLongValue("adddate"))) {
						latest = record;
					}
				}
				JSONObject data = new JSONObject();
				data.put("medication", latest == null ? null : latest.getString("name"));
				// the app reads "medication" even when there is none: it must be there, as null
				return JSON.toJSONString(ReplacementServer.ok("", data), SerializerFeature.WriteMapNullValue);
			}
		});
		server.route("/interfaces/record/newGetMedicationRecordByDate", byDate("1"));
		server.route("/interfaces/record/newGetInsulinRecordByDate", byDate("2"));
	}

	/** The records of one type of the user on the day of "recorddate", oldest first. */
	private ReplacementServer.Route byDate(final String type) {
		return new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) throws Exception {
				long uid = r.getLong("uid");
				if (server.account.user(uid) == null) {
					return ReplacementServer.fail("用户不存在");
				}
				Date day = new SimpleDateFormat("yyyy-M-d").parse(r.get("recorddate").trim().split(" ")[0]);
				String recorddate = new SimpleDateFormat("yyyy-MM-dd").format(day) + " 00:00:00";
				JSONArray list = new JSONArray();
				for (JSONObject record : medications) {
					if (record.getLongValue("uid") == uid && record.getString("type").equals(type)
							&& record.getString("recorddate").equals(recorddate)) {
						list.add(record);
					}
				}
				JSONObject data = new JSONObject();
				data.put("BasMedication", list);
				return ReplacementServer.ok("", data);
			}
		};
	}

	/** Reads a reminder's name, dose, unit, time and note from the request; an error text, or null. */
	private static String fill(JSONObject warn, ReplacementServer.Request r) {
		String name = r.get("name") == null ? "" : r.get("name").trim();
		String dose = r.get("dose") == null ? "" : r.get("dose").trim();
		if (name.isEmpty() || dose.isEmpty()) {
			return "信息不能为空";
		}
		if (!isTime(r.get("warntime"))) {
			return "提醒时间错误";
		}
		warn.put("name", name);
		warn.put("dose", Float.parseFloat(dose));
		warn.put("unit", r.get("unit") == null ? "" : r.get("unit").trim());
		warn.put("warntime", r.get("warntime"));
		warn.put("note", r.get("note") == null ? "" : r.get("note"));
		return null;
	}

	private static boolean isTime(String time) {
		return time != null && time.matches("([01]\\d|2[0-3]):[0-5]\\d");
	}

	/** The reminder of this kind with this id, or null. */
	public JSONObject warn(long warnid, String kind) {
		for (JSONObject warn : warns) {
			if (warn.getLongValue("warnid") == warnid && warn.getString("kind").equals(kind)) {
				return warn;
			}
		}
		return null;
	}

	/** Stores a reminder (saveWarn, and tests that start from reminders set earlier). */
	public JSONObject addWarn(String kind, long uid, int week, String name, float dose, String unit,
			String warntime, String note) {
		JSONObject warn = new JSONObject();
		warn.put("warnid", nextWarnid++);
		warn.put("kind", kind);
		warn.put("uid", uid);
		warn.put("week", String.valueOf(week));
		warn.put("name", name);
		warn.put("dose", dose);
		warn.put("unit", unit);
		warn.put("warntime", warntime);
		warn.put("note", note);
		warns.add(warn);
		server.route("/interfaces/" + kind + "/deleteWarn/" + warn.getLongValue("warnid"), deleteWarn.get(kind));
		return warn;
	}

	/** Stores a medication (type 1) or insulin (type 2, with hour) record of the given day. */
	public JSONObject addRecord(long uid, int type, String name, float dose, String unit, int mark, String hour,
			String note, Date day) {
		JSONObject record = new JSONObject();
		record.put("id", nextId++);
		record.put("uid", uid);
		record.put("type", String.valueOf(type));
		record.put("name", name);
		record.put("dose", dose);
		record.put("unit", unit);
		record.put("mark", mark);
		if (type == 2) {
			record.put("hour", hour);
		}
		record.put("note", note);
		record.put("recorddate", new SimpleDateFormat("yyyy-MM-dd").format(day) + " 00:00:00");
		record.put("adddate", System.currentTimeMillis());
		medications.add(record);
		server.route("/interfaces/record/deleteMedication/" + record.getLongValue("id"), deleteRecord);
		return record;
	}
}
