/*
 * Replacement backend, health records part: the users' blood-glucose records (with their status
 * judged against the user's control targets), the readings a bound glucose meter uploads, blood
 * pressure, blood lipids, the meter binding, the points for the first glucose and blood pressure
 * record of a day, and what another user may see of a user. Part of the replacement server (see
 * ReplacementServer).
 */
package cn.solvelia.tyjy.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecordsApi {
	private static final long DAY = 24L * 3600 * 1000;
	/** the periods of the day, by mark 1-7 */
	private static final String[] PERIODS = { "早餐前", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前" };
	private final ReplacementServer server;
	/** blood-glucose records: id, uid, mark (1-7), bgvalue, status, note, adddate, recorddate (ms) */
	public final List<JSONObject> diabetes = new ArrayList<JSONObject>();
	/** readings uploaded by the users' glucose meters, in the same shape as the records */
	public final List<JSONObject> meterReadings = new ArrayList<JSONObject>();
	/** blood-pressure records: id, uid, sbp, dbp, pulse, note, adddate, recorddate (ms) */
	public final List<JSONObject> bloodPressure = new ArrayList<JSONObject>();
	/** uid -> blood lipids: tg, tc, hdlc, ldlc (null when not given) */
	public final Map<Long, JSONObject> bloodFat = new HashMap<Long, JSONObject>();
	/** users whose glucose meter is bound (the binding is made by scanning the meter) */
	public final Set<Long> boundMeters = new HashSet<Long>();
	private long nextId = 1;

	RecordsApi(final ReplacementServer server) {
		this.server = server;
		server.route("/interfaces/record/recordDiabetes/v1", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) throws Exception {
				long uid = r.getLong("uid");
				int mark = mark(r.get("mark"));
				float bgvalue = Float.parseFloat(r.get("bgvalue"));
				long adddate = time(r.get("adddate"));
				long day = day(r.get("recorddate"));
				// one reading per period and day: a second one replaces it (the app asks first)
				JSONObject record = null;
				for (JSONObject old : diabetes) {
					if (old.getLongValue("uid") == uid && old.getLongValue("recorddate") == day
							&& old.getIntValue("mark") == mark) {
						record = old;
					}
				}
				if (record == null) {
					record = addDiabetes(uid, mark, bgvalue, r.get("note"), adddate);
				} else {
					record.put("bgvalue", bgvalue);
					record.put("note", r.get("note"));
					record.put("adddate", adddate);
					record.put("status", status(uid, mark, bgvalue));
				}
				record.put("recorddate", day);
				return ReplacementServer.ok("保存成功", award(uid, "1"));
			}
		});
		server.route("/interfaces/record/searchLatestDiabetesRecord", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject latest = null;
				for (JSONObject record : diabetes) {
					if (record.getLongValue("uid") == r.getLong("uid")
							&& (latest == null || record.getLongValue("adddate") >= latest.getLongValue("adddate"))) {
						latest = record;
					}
				}
				return ReplacementServer.ok("", latest);
			}
		});
		ReplacementServer.Route byDate = new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) throws Exception {
				long day = day(r.get("recorddate"));
				JSONObject data = new JSONObject();
				data.put("diabetesRecord", between(diabetes, r.getLong("uid"), day, day));
				return ReplacementServer.ok("", data);
			}
		};
		server.route("/interfaces/record/getDiabetesRecordByDate", byDate);
		server.route("/interfaces/record/getDiabetesRecordByDate/v1", byDate);
		server.route("/interfaces/record/getDiabetesRecordByWeek", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) throws Exception {
				// the seven days that end on the given day
				long day = day(r.get("recorddate"));
				JSONObject data = new JSONObject();
				data.put("diabetesRecord", between(diabetes, r.getLong("uid"), day(day - 6 * DAY + DAY / 2), day));
				return ReplacementServer.ok("", data);
			}
		});
		// the history table pages (ExcelActivity, and its link sent to the doctor): /{uid}/{yyyyMMdd}/{yyyyMMdd}
		ReplacementServer.Route table = new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) throws Exception {
				String[] parts = r.path.split("/");
				SimpleDateFormat compact = new SimpleDateFormat("yyyyMMdd");
				StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><table>"
						+ "<tr><th>时间</th><th>时段</th><th>血糖</th></tr>");
				for (Object o : between(diabetes, Long.parseLong(parts[4]), compact.parse(parts[5]).getTime(),
						compact.parse(parts[6]).getTime())) {
					JSONObject record = (JSONObject) o;
					html.append("<tr><td>").append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(record.getLongValue("adddate"))))
							.append("</td><td>").append(PERIODS[record.getIntValue("mark") - 1])
							.append("</td><td>").append(record.getString("bgvalue")).append("</td></tr>");
				}
				return html.append("</table></body></html>").toString();
			}
		};
		server.route("/view/record/list1/", table);
		server.route("/view/record/list2/", table);
		server.route("/interfaces/record/modifyDiabetes", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) throws Exception {
				JSONObject record = byId(diabetes, r.getLong("id"));
				if (record == null) {
					return ReplacementServer.fail("记录不存在");
				}
				int mark = mark(r.get("mark"));
				float bgvalue = Float.parseFloat(r.get("bgvalue"));
				record.put("mark", mark);
				record.put("bgvalue", bgvalue);
				record.put("note", r.get("note"));
				record.put("recorddate", day(r.get("recorddate")));
				record.put("status", status(record.getLongValue("uid"), mark, bgvalue));
				return ReplacementServer.ok("修改成功", null);
			}
		});
		server.route("/interfaces/standard/searchBgStandardByUid", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				return ReplacementServer.ok("", standard(r.getLong("uid")));
			}
		});
		server.route("/interfaces/user/selectServiceList", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) throws Exception {
				// the meter's readings of one day (recordDate is yyyy-MM-dd here)
				long day = day(r.get("recordDate"));
				return ReplacementServer.ok("", between(meterReadings, r.getLong("uid"), day, day));
			}
		});
		server.route("/interfaces/user/selectBinding", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				return ReplacementServer.ok("", meter(r.getLong("uId")));
			}
		});
		server.route("/interfaces/user/updateXuty", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				// the screen reads the meter from every answer: unbinding an unbound one is no error
				long uid = r.getLong("uId");
				boundMeters.remove(uid);
				return ReplacementServer.ok("解绑成功", meter(uid));
			}
		});
		server.route("/interfaces/record/recordBp", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) throws Exception {
				long uid = r.getLong("uid");
				int sbp = Integer.parseInt(r.get("sbp").trim());
				int dbp = Integer.parseInt(r.get("dbp").trim());
				int pulse = Integer.parseInt(r.get("pulse").trim());
				if (sbp <= dbp) {
					return ReplacementServer.fail("高压值必须大于低压值");
				}
				JSONObject record = new JSONObject();
				record.put("id", nextId);
				record.put("uid", uid);
				record.put("sbp", sbp);
				record.put("dbp", dbp);
				record.put("pulse", pulse);
				record.put("note", r.get("note"));
				record.put("recorddate", day(r.get("recorddate")));
				record.put("adddate", System.currentTimeMillis());
				bloodPressure.add(record);
				routeDelete("/interfaces/record/deleteBp/", bloodPressure, nextId++);
				return ReplacementServer.ok("保存成功", award(uid, "2"));
			}
		});
		server.route("/interfaces/record/getBpRecordByDate", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) throws Exception {
				long day = day(r.get("recorddate"));
				JSONObject data = new JSONObject();
				data.put("BasBp", between(bloodPressure, r.getLong("uid"), day, day));
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/record/searchBloodFatByUid", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				// all four keys, null for a value never given
				return JSON.toJSONString(ReplacementServer.ok("", bloodFat(r.getLong("uid"))),
						SerializerFeature.WriteMapNullValue);
			}
		});
		server.route("/interfaces/record/modifyBloodFat", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject fat = bloodFat(r.getLong("uid"));
				JSONObject values = new JSONObject();
				for (String key : new String[] { "tg", "tc", "hdlc", "ldlc" }) {
					String value = r.get(key);
					// a value not given (an empty field) is cleared
					values.put(key, value == null || value.trim().isEmpty() ? null : new BigDecimal(value.trim()));
				}
				fat.putAll(values);
				return ReplacementServer.ok("保存成功", null);
			}
		});
		server.route("/interfaces/user/searchUserDetails", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject user = server.account.user(r.getLong("uid"));
				if (user == null) {
					return ReplacementServer.fail("用户不存在");
				}
				JSONObject userInfo = new JSONObject();
				for (String key : new String[] { "uid", "nickname", "picture", "sex", "age", "height", "weight", "type",
						"diabetesduration" }) {
					userInfo.put(key, user.get(key));
				}
				JSONObject data = new JSONObject();
				data.put("userInfo", userInfo);
				return ReplacementServer.ok("", data);
			}
		});
	}

	/** Stores a glucose reading; its status is 1 in range, 2 low, 3 high for the user's targets. */
	public JSONObject addDiabetes(long uid, int mark, float bgvalue, String note, long adddate) {
		JSONObject record = reading(uid, mark, bgvalue, note, adddate);
		record.put("id", nextId);
		diabetes.add(record);
		routeDelete("/interfaces/record/deleteDiabetes/", diabetes, nextId++);
		return record;
	}

	/** A reading the user's bound glucose meter uploaded. */
	public JSONObject addMeterReading(long uid, int mark, float bgvalue, long adddate) {
		JSONObject record = reading(uid, mark, bgvalue, "", adddate);
		record.put("id", nextId++);
		meterReadings.add(record);
		return record;
	}

	private JSONObject reading(long uid, int mark, float bgvalue, String note, long adddate) {
		JSONObject record = new JSONObject();
		record.put("uid", uid);
		record.put("mark", mark);
		record.put("bgvalue", bgvalue);
		record.put("status", status(uid, mark, bgvalue));
		record.put("note", note);
		record.put("adddate", adddate);
		record.put("recorddate", day(adddate));
		return record;
	}

	/**
	 * The user's glucose control targets (set in the profile as bgStandard), else the usual ones:
	 * fasting for mark 1, before a meal (Ac) for 3, 5 and 7, two hours after (Pc) for 2, 4 and 6.
	 */
	public JSONObject standard(long uid) {
		JSONObject user = server.account.user(uid);
		JSONObject own = user == null ? null : user.getJSONObject("bgStandard");
		return own != null ? own : server.seed.getJSONObject("bgStandard");
	}

	private String status(long uid, int mark, float bgvalue) {
		JSONObject standard = standard(uid);
		String pair = mark == 1 ? "Fasting" : mark % 2 == 0 ? "Pc" : "Ac";
		if (bgvalue < standard.getFloatValue("low" + pair)) {
			return "2";
		}
		return bgvalue > standard.getFloatValue("high" + pair) ? "3" : "1";
	}

	private JSONObject meter(long uid) {
		JSONObject meter = new JSONObject();
		meter.putAll(server.seed.getJSONObject("glucoseMeter"));
		meter.put("isbind", boundMeters.contains(uid) ? "1" : "0");
		return meter;
	}

	private JSONObject bloodFat(long uid) {
		JSONObject fat = bloodFat.get(uid);
		if (fat == null) {
			fat = new JSONObject();
			for (String key : new String[] { "tg", "tc", "hdlc", "ldlc" }) {
				fat.put(key, null);
			}
			bloodFat.put(uid, fat);
		}
		return fat;
	}

	/**
	 * The points for the first record of this type today: the data of the answer, with scoreStatus
	 * when points were given.
	 */
	private JSONObject award(long uid, String type) {
		JSONObject data = new JSONObject();
		if (server.account.user(uid) != null) {
			JSONObject scoreStatus = server.account.award(uid, type,
					server.seed.getJSONObject("recordTaskScore").getIntValue(type));
			if (scoreStatus != null) {
				data.put("scoreStatus", scoreStatus);
			}
		}
		return data;
	}

	/** GET prefix + id deletes that record (the id is in the path). */
	private void routeDelete(String prefix, final List<JSONObject> records, final long id) {
		server.route(prefix + id, new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject record = byId(records, id);
				if (record == null) {
					return ReplacementServer.fail("记录不存在");
				}
				records.remove(record);
				return ReplacementServer.ok("删除成功", null);
			}
		});
	}

	private static JSONObject byId(List<JSONObject> records, long id) {
		for (JSONObject record : records) {
			if (record.getLongValue("id") == id) {
				return record;
			}
		}
		return null;
	}

	/** The user's records of the days from first to last (midnights), in the order they were taken. */
	private static JSONArray between(List<JSONObject> records, long uid, long first, long last) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject record : records) {
			long day = record.getLongValue("recorddate");
			if (record.getLongValue("uid") == uid && day >= first && day <= last) {
				found.add(record);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(a.getLongValue("adddate"), b.getLongValue("adddate"));
			}
		});
		return new JSONArray(new ArrayList<Object>(found));
	}

	private static int mark(String mark) {
		int value = Integer.parseInt(mark.trim());
		if (value < 1 || value > 7) {
			throw new IllegalArgumentException("mark " + mark);
		}
		return value;
	}

	/** Midnight of the day a "yyyy-MM-dd[ HH:mm:ss]" text names. */
	static long day(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd").parse(text.trim()).getTime();
	}

	/** Midnight of the day of a time. */
	static long day(long time) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			return format.parse(format.format(new Date(time))).getTime();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A "yyyy-MM-dd HH:mm[:ss]" text as a time. */
	private static long time(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text.trim()).getTime();
	}
}
