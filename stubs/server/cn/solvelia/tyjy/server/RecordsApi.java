/*
 * Replacement backend, health records part: the users' blood-glucose records. Part of the
 * replacement server (see ReplacementServer).
 */
package cn.solvelia.tyjy.server;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RecordsApi {
	/** blood-glucose records: id, uid, mark (1-7), bgvalue, status, note, adddate, recorddate (ms) */
	public final List<JSONObject> diabetes = new ArrayList<JSONObject>();
	private long nextId = 1;

	RecordsApi(ReplacementServer server) {
		server.route("/interfaces/record/recordDiabetes/v1", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) throws Exception {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				addDiabetes(r.getLong("uid"), Integer.parseInt(r.get("mark")), Float.parseFloat(r.get("bgvalue")),
						r.get("note"), format.parse(r.get("adddate")).getTime());
				return ReplacementServer.ok("保存成功", null);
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
	}

	/** Stores a glucose reading; its status is 1 in range, 2 low, 3 high for the time of day. */
	public JSONObject addDiabetes(long uid, int mark, float bgvalue, String note, long adddate) {
		float low = mark == 1 ? 4.0f : 4.4f;
		float high = mark == 1 || mark == 3 || mark == 5 ? 7.0f : 10.0f;
		JSONObject record = new JSONObject();
		record.put("id", nextId++);
		record.put("uid", uid);
		record.put("mark", mark);
		record.put("bgvalue", bgvalue);
		record.put("status", bgvalue < low ? "2" : bgvalue > high ? "3" : "1");
		record.put("note", note);
		record.put("adddate", adddate);
		record.put("recorddate", adddate);
		diabetes.add(record);
		return record;
	}
}
