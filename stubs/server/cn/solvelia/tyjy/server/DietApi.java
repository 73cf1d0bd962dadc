/*
 * Replacement backend, part for diet, knowledge, doctors' evaluations, follow-up and phrases. Part of the replacement server
 * (see ReplacementServer). The articles and recipes and the doctors' follow-up plans are seed data (posts,
 * followUpPlans); views, favourites, evaluations, follow-up visits and the users' common phrases are kept here.
 */
package cn.solvelia.tyjy.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Each instance registers all of its routes on the server from the constructor, and the handlers
 * then share the lists below as in-memory state. Nothing is persisted: every list starts empty,
 * and posts starts as a copy of the seed.
 */
public class DietApi {
	/** evaluations and follow-up visits a page */
	static final int PAGE_SIZE = 10;
	/**
	 * The page size for both follow-up lists (future and past). It is used both for slicing the
	 * visits and for working out totalPage.
	 */
	static final int FOLLOW_UP_PAGE_SIZE = 5;

	/**
	 * Gives the routing, the seed data and the account store (users, doctors and evaluations) that
	 * the handlers read.
	 */
	private final ReplacementServer server;
	/** the articles and recipes (a copy of the seed): id, postType 1-7, titles, author, pictures, pageViewCount, recommend */
	public final List<JSONObject> posts = new ArrayList<JSONObject>();
	/** favourites, newest last: uid, pid */
	public final List<JSONObject> collections = new ArrayList<JSONObject>();
	/** the users' common phrases: id, uid, language */
	public final List<JSONObject> phrases = new ArrayList<JSONObject>();
	/** follow-up visits: id, uid, did, purposeTime (ms), purpose, note */
	public final List<JSONObject> followUps = new ArrayList<JSONObject>();
	/**
	 * Phrase ids start at 1 and rise by one per added phrase. They are not reused after a
	 * deletion.
	 */
	private long nextPhraseId = 1;
	/**
	 * Visit ids come from one sequence shared by all users, so a visit id is unique across the
	 * store. This is what lets selectById find a visit by id alone.
	 */
	private long nextFollowUpId = 1;
	/**
	 * Picks the index of the random recipe in getACookBookByRand.
	 */
	private final Random random = new Random();

	/**
	 * server.seed must already be loaded when this runs, because posts and their page routes are
	 * built here. server.account is read only later, inside handlers, when requests arrive.
	 */
	DietApi(final ReplacementServer server) {
		this.server = server;
		for (Object o : server.seed.getJSONArray("posts")) {
			// The JSON round trip makes a separate object, so view counts raised later change this
			// copy and not the seed.
			final JSONObject post = (JSONObject) JSON.parse(((JSONObject) o).toJSONString());
			posts.add(post);
			// the article page the app shows in its web view
			server.route("/view/post/to/" + post.getString("id"), new ReplacementServer.Route() {
				@Override
				public Object handle(ReplacementServer.Request r) {
					// Each page load counts as a view. This is separate from the count that
					// getAPostPage adds.
					post.put("pageViewCount", post.getIntValue("pageViewCount") + 1);
					return "<html><head><meta charset=\"utf-8\"><title>" + post.getString("postTitle") + "</title></head><body><h1>"
							+ post.getString("postTitle") + "</h1><p>" + post.getString("postDescription") + "</p></body></html>";
				}
			});
		}

		server.route("/interfaces/post/getPostMainPage", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				// under each tile of the encyclopedia the title of its newest article
				JSONObject data = new JSONObject();
				// The tiles map to post types: sport 1, diet 2 or 3, discovery 4, complication 5,
				// medication 6 and zyty 7. A tile whose types have no post gets "".
				data.put("sportTitle", newestTitle("1"));
				data.put("dietTitle", newestTitle("2", "3"));
				data.put("discoveryTitle", newestTitle("4"));
				data.put("complicationTitle", newestTitle("5"));
				data.put("medicationTitle", newestTitle("6"));
				data.put("zytyTitle", newestTitle("7"));
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/post/selectPostByType", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				// postType is compared as a string. A missing parameter matches nothing and gives
				// empty lists.
				String type = r.get("postType");
				JSONArray recommend = new JSONArray();
				JSONArray list = new JSONArray();
				// Lists come out in descending numeric id order. A recommended post appears both
				// in recommendPosts and in posts.
				for (JSONObject post : newestFirst()) {
					if (post.getString("postType").equals(type)) {
						list.add(row(post));
						if (post.getBooleanValue("recommend")) {
							recommend.add(row(post));
						}
					}
				}
				JSONObject data = new JSONObject();
				// recommendPosts is left out of the response when it is empty, instead of being
				// sent as an empty array.
				if (!recommend.isEmpty()) {
					data.put("recommendPosts", recommend);
				}
				data.put("posts", list);
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/post/getAPostPage", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject post = post(r.get("pid"));
				if (post == null) {
					return ReplacementServer.fail("文章不存在");
				}
				// The count is raised before row() copies it, so the response already shows this
				// view.
				post.put("pageViewCount", post.getIntValue("pageViewCount") + 1);
				JSONObject data = new JSONObject();
				data.put("htmlUrl", "http://articles.example/view/post/to/" + post.getString("id"));
				data.put("post", row(post));
				// store is "1" when this uid has favourited the post, and "0" otherwise.
				data.put("store", collected(r.getLong("uid"), post.getString("id")) ? "1" : "0");
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/post/getACookBookByRand", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				List<JSONObject> recipes = new ArrayList<JSONObject>();
				for (JSONObject post : posts) {
					// Only type "2" counts as a recipe, not type "3". Candidates are gathered in
					// the order of posts.
					if ("2".equals(post.getString("postType"))) {
						recipes.add(post);
					}
				}
				if (recipes.isEmpty()) {
					return ReplacementServer.fail("暂无食谱");
				}
				JSONObject data = new JSONObject();
				// nextInt(size) gives an index from 0 to size - 1, so each recipe is equally
				// likely.
				data.put("pid", recipes.get(random.nextInt(recipes.size())).getString("id"));
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/post/collectThePost", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				long uid = r.getLong("uid");
				JSONObject post = post(r.get("pid"));
				// An unknown user and an unknown post both give the same message.
				if (server.account.user(uid) == null || post == null) {
					return ReplacementServer.fail("文章不存在");
				}
				// Refusing duplicates keeps at most one favourite per uid and pid. collection()
				// and the favourite counts rely on that.
				if (collected(uid, post.getString("id"))) {
					return ReplacementServer.fail("已经收藏过了");
				}
				JSONObject collection = new JSONObject();
				collection.put("uid", uid);
				collection.put("pid", post.getString("id"));
				collections.add(collection);
				return ReplacementServer.ok("收藏成功", null);
			}
		});
		server.route("/interfaces/post/cancelPostCollection", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				// Looks up by the raw pid. Only an existing favourite can be cancelled.
				JSONObject collection = collection(r.getLong("uid"), r.get("pid"));
				if (collection == null) {
					return ReplacementServer.fail("没有收藏这篇文章");
				}
				collections.remove(collection);
				return ReplacementServer.ok("已取消收藏", null);
			}
		});
		server.route("/interfaces/post/getPostCollectionList", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				long uid = r.getLong("uid");
				JSONArray list = new JSONArray();
				// Walks backwards because favourites are appended, so the newest comes first.
				for (int i = collections.size() - 1; i >= 0; i--) {
					JSONObject collection = collections.get(i);
					// collectThePost only stores pids it has found in posts, so this lookup finds
					// the post.
					JSONObject post = post(collection.getString("pid"));
					// A missing postType parameter matches no post.
					if (collection.getLongValue("uid") == uid && post.getString("postType").equals(r.get("postType"))) {
						list.add(row(post));
					}
				}
				JSONObject data = new JSONObject();
				data.put("postList", list);
				return ReplacementServer.ok("", data);
			}
		});

		server.route("/interfaces/user/checkType", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				// an IM user id is a patient's uid or a doctor's did
				JSONObject data = new JSONObject();
				// The uid is tried as a patient first. An id that names both a patient and a
				// doctor reports type "1".
				if (server.account.user(r.getLong("uid")) != null) {
					data.put("type", "1");
				} else if (server.account.doctor(r.get("uid")) != null) {
					data.put("type", "2");
				} else {
					return ReplacementServer.fail("用户不存在");
				}
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/evaluate/selectByPage", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				if (server.account.doctor(r.get("did")) == null) {
					return ReplacementServer.fail("医生不存在");
				}
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject evaluation : server.account.evaluations) {
					// dids are compared as strings.
					if (evaluation.getString("did").equals(r.get("did"))) {
						list.add(evaluation);
					}
				}
				// Sorts newest first. getLongValue parses the millisecond string stored by insert.
				Collections.sort(list, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						return Long.compare(b.getLongValue("evaluateTime"), a.getLongValue("evaluateTime"));
					}
				});
				JSONObject data = new JSONObject();
				// The page count is rounded up. For example, 23 evaluations give (23 + 9) / 10 = 3
				// pages, and none give 0.
				data.put("totalPage", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
				// A currentPage that is not a number throws NumberFormatException. A page past the
				// end gives an empty list.
				data.put("doctorEvaluateList", page(list, Integer.parseInt(r.get("currentPage")), PAGE_SIZE));
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/evaluate/insert", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject user = server.account.user(r.getLong("uid"));
				JSONObject doctor = server.account.doctor(r.get("did"));
				if (user == null || doctor == null) {
					return ReplacementServer.fail("医生不存在");
				}
				// Allows one evaluation per user per doctor.
				for (JSONObject evaluation : server.account.evaluations) {
					if (evaluation.getString("did").equals(doctor.getString("did"))
							&& evaluation.getLongValue("uid") == user.getLongValue("uid")) {
						return ReplacementServer.fail("您已评价过该医生");
					}
				}
				double[] scores = new double[3];
				String[] names = { "answerScore", "speedScore", "attitudeScore" };
				for (int i = 0; i < 3; i++) {
					// Each score must lie in the range 0 to 10 inclusive, so 10 passes and 10.5
					// fails. A missing score makes parseDouble throw.
					scores[i] = Double.parseDouble(r.get(names[i]));
					if (scores[i] < 0 || scores[i] > 10) {
						return ReplacementServer.fail("评分应在0到10分之间");
					}
				}
				JSONObject evaluation = new JSONObject();
				evaluation.put("did", doctor.getString("did"));
				evaluation.put("uid", user.getLongValue("uid"));
				evaluation.put("nickname", user.getString("nickname"));
				// A missing picture or content is stored as "", so the app never gets null for
				// these.
				evaluation.put("picture", user.getString("picture") == null ? "" : user.getString("picture"));
				evaluation.put("evaluateContent", r.get("evaluateContent") == null ? "" : r.get("evaluateContent"));
				for (int i = 0; i < 3; i++) {
					evaluation.put(names[i], scores[i]);
				}
				// The time is stored as a string of milliseconds. selectByPage reads it back as a
				// number to sort.
				evaluation.put("evaluateTime", String.valueOf(System.currentTimeMillis()));
				server.account.evaluations.add(evaluation);
				return ReplacementServer.ok("评价成功", null);
			}
		});

		server.route("/interfaces/follow/up/userFollowUpListByPage/future", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) throws Exception {
				// Future and past share followUpPage and differ only in the last flag.
				return followUpPage(r.getLong("uid"), Integer.parseInt(r.get("currentPage")), true);
			}
		});
		server.route("/interfaces/follow/up/userFollowUpListByPage/past", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) throws Exception {
				return followUpPage(r.getLong("uid"), Integer.parseInt(r.get("currentPage")), false);
			}
		});
		server.route("/interfaces/follow/up/selectById", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				// The id is matched across every user's visits, compared as strings.
				for (JSONObject visit : followUps) {
					if (visit.getString("id").equals(r.get("id"))) {
						JSONObject data = new JSONObject();
						data.put("followUpRecordView", view(visit));
						return ReplacementServer.ok("", data);
					}
				}
				return ReplacementServer.fail("随访记录不存在");
			}
		});

		server.route("/interfaces/commonLanguage/list", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				long uid = r.getLong("uid");
				JSONArray list = new JSONArray();
				for (JSONObject phrase : phrases) {
					if (phrase.getLongValue("uid") == uid) {
						// Returns only id and language, not the uid.
						JSONObject item = new JSONObject();
						item.put("id", phrase.get("id"));
						item.put("language", phrase.get("language"));
						list.add(item);
					}
				}
				JSONObject data = new JSONObject();
				data.put("commonLanguages", list);
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/commonLanguage/add", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				long uid = r.getLong("uid");
				// The text is trimmed first, so text that is only spaces is rejected. An unknown
				// user gets the same message.
				String language = r.get("language").trim();
				if (server.account.user(uid) == null || language.isEmpty()) {
					return ReplacementServer.fail("请输入常用语");
				}
				for (JSONObject phrase : phrases) {
					// A duplicate is an exact match, after trimming, among this user's own
					// phrases.
					if (phrase.getLongValue("uid") == uid && phrase.getString("language").equals(language)) {
						return ReplacementServer.fail("该常用语已存在");
					}
				}
				JSONObject phrase = new JSONObject();
				phrase.put("id", nextPhraseId++);
				phrase.put("uid", uid);
				phrase.put("language", language);
				phrases.add(phrase);
				return ReplacementServer.ok("添加成功", null);
			}
		});
		server.route("/interfaces/commonLanguage/deleteByIds", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				// "3,7," : the ids, each followed by a comma
				List<JSONObject> gone = new ArrayList<JSONObject>();
				// split drops trailing empty strings, so "3,7," gives 3 and 7. Ids are matched
				// against the phrases as trimmed strings.
				for (String id : r.get("ids").split(",")) {
					for (JSONObject phrase : phrases) {
						if (phrase.getString("id").equals(id.trim())) {
							gone.add(phrase);
						}
					}
				}
				// The request fails only when no id matched. Unknown ids mixed with known ones are
				// ignored.
				if (gone.isEmpty()) {
					return ReplacementServer.fail("常用语不存在");
				}
				phrases.removeAll(gone);
				return ReplacementServer.ok("删除成功", null);
			}
		});
	}

	/** The seed post with this id, or null. */
	public JSONObject post(String pid) {
		// A linear search with a string comparison. The id kept in posts is what the collections
		// store.
		for (JSONObject post : posts) {
			if (post.getString("id").equals(pid)) {
				return post;
			}
		}
		return null;
	}

	private List<JSONObject> newestFirst() {
		// Sorts a copy, so the order of posts, which getACookBookByRand walks, stays as seeded.
		List<JSONObject> list = new ArrayList<JSONObject>(posts);
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.getLongValue("id"), a.getLongValue("id"));
			}
		});
		return list;
	}

	private String newestTitle(String... types) {
		// Returns the title of the highest-id post whose type is any of the given ones.
		for (JSONObject post : newestFirst()) {
			for (String type : types) {
				if (post.getString("postType").equals(type)) {
					return post.getString("postTitle");
				}
			}
		}
		return "";
	}

	/** A post as the lists show it, with its current favourite count. */
	private JSONObject row(JSONObject post) {
		JSONObject row = new JSONObject();
		// Copies only these fields, so each row is a new object separate from the stored post.
		for (String key : new String[] { "id", "postTitle", "postDescription", "postAuthor", "postThumbnail", "postPreview",
				"pageViewCount" }) {
			row.put(key, post.get(key));
		}
		int count = 0;
		// Counts every user's favourites of this post, recomputed on each call.
		for (JSONObject collection : collections) {
			if (collection.getString("pid").equals(post.getString("id"))) {
				count++;
			}
		}
		row.put("storeUpCount", count);
		return row;
	}

	private JSONObject collection(long uid, String pid) {
		for (JSONObject collection : collections) {
			if (collection.getLongValue("uid") == uid && collection.getString("pid").equals(pid)) {
				return collection;
			}
		}
		return null;
	}

	private boolean collected(long uid, String pid) {
		return collection(uid, pid) != null;
	}

	private static <T> List<T> page(List<T> list, int page, int size) {
		// Pages start at 1, and a page of 0 or below gives page 1. For example, with 12 items and
		// a size of 5, page 3 runs from 10 to 12 (2 items). Page 4 has from = 15, clamped to 12,
		// which gives an empty list.
		int from = Math.max(0, (page - 1) * size);
		// Returns a copy, so callers can reverse it without touching the source list.
		return new ArrayList<T>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
	}

	/**
	 * A patient's visits: made from their doctor's plan (seed followUpPlans) the first time they are asked for,
	 * the plan's day 0 being the user's serviceDate (yyyy-MM-dd) or else that day.
	 */
	public List<JSONObject> followUpsOf(long uid) throws Exception {
		JSONObject user = server.account.user(uid);
		List<JSONObject> list = new ArrayList<JSONObject>();
		// Gives an empty list when there is no user, or when the user's did names no doctor.
		if (user == null || server.account.doctor(user.get("did")) == null) {
			return list;
		}
		// Uses the doctor's own did string, so it matches the string comparison below and the plan
		// key.
		String did = server.account.doctor(user.get("did")).getString("did");
		for (JSONObject visit : followUps) {
			if (visit.getLongValue("uid") == uid && visit.getString("did").equals(did)) {
				list.add(visit);
			}
		}
		JSONArray plan = server.seed.getJSONObject("followUpPlans").getJSONArray(did);
		// The plan is made only when this user has no visits with the current doctor. After a
		// change of doctor, the new doctor's plan is made, and the earlier visits stay in
		// followUps.
		if (list.isEmpty() && plan != null) {
			// Without a serviceDate the plan starts today, because the hour and minute are
			// replaced below.
			Calendar start = Calendar.getInstance();
			if (user.getString("serviceDate") != null) {
				start.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(user.getString("serviceDate")));
			}
			for (Object o : plan) {
				JSONObject step = (JSONObject) o;
				Calendar day = (Calendar) start.clone();
				// Adds the step's day offset. For example, day 7 with time "09:30" gives 7 days
				// after the start at 09:30:00.000.
				day.add(Calendar.DAY_OF_MONTH, step.getIntValue("day"));
				String[] time = step.getString("time").split(":");
				day.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
				day.set(Calendar.MINUTE, Integer.parseInt(time[1]));
				// Zeroing seconds and milliseconds leaves whole minutes, so visits compare cleanly
				// against startOfDay.
				day.set(Calendar.SECOND, 0);
				day.set(Calendar.MILLISECOND, 0);
				JSONObject visit = new JSONObject();
				visit.put("id", nextFollowUpId++);
				visit.put("uid", uid);
				visit.put("did", did);
				visit.put("purposeTime", day.getTimeInMillis());
				visit.put("purpose", step.getString("purpose"));
				visit.put("note", step.getString("note"));
				followUps.add(visit);
				list.add(visit);
			}
		}
		// Sorts soonest first, which both followUpPage and callers rely on.
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(a.getLongValue("purposeTime"), b.getLongValue("purposeTime"));
			}
		});
		return list;
	}

	/**
	 * One page of the visits from today on (soonest first), or of the earlier ones (page 1 the latest, each page
	 * in time order, as the list puts older pages above).
	 */
	private JSONObject followUpPage(long uid, int page, boolean future) throws Exception {
		// Anything from today's midnight on counts as future, including visits earlier today.
		long today = startOfDay(0);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject visit : followUpsOf(uid)) {
			if ((visit.getLongValue("purposeTime") >= today) == future) {
				list.add(visit);
			}
		}
		if (!future) {
			// Reversing puts the latest first, so page 1 holds the most recent visits. The page is
			// then turned back into time order. For example, with visits t1 to t7, page 1 is t3 to
			// t7 and page 2 is t1 and t2.
			Collections.reverse(list);
		}
		List<JSONObject> views = new ArrayList<JSONObject>();
		for (JSONObject visit : page(list, page, FOLLOW_UP_PAGE_SIZE)) {
			views.add(view(visit));
		}
		if (!future) {
			Collections.reverse(views);
		}
		JSONObject data = new JSONObject();
		// totalPage counts only the filtered visits, rounded up by 5. For example, 7 visits give 2
		// pages.
		data.put("totalPage", (list.size() + FOLLOW_UP_PAGE_SIZE - 1) / FOLLOW_UP_PAGE_SIZE);
		if (!views.isEmpty()) {
			// no list at all when there are none (the app then shows that there are no visits)
			data.put("followUpRecordViews", views);
		}
		return ReplacementServer.ok("", data);
	}

	/** A visit as the app shows it; tag 1 today, 2 tomorrow, 3 the day after, 0 other days. */
	private JSONObject view(JSONObject visit) {
		JSONObject doctor = server.account.doctor(visit.get("did"));
		long time = visit.getLongValue("purposeTime");
		String tag = "0";
		// The windows run from today to the day after tomorrow and do not overlap, so at most one
		// sets the tag. Past visits keep "0".
		for (int day = 0; day < 3; day++) {
			if (time >= startOfDay(day) && time < startOfDay(day + 1)) {
				tag = String.valueOf(day + 1);
			}
		}
		JSONObject view = new JSONObject();
		view.put("id", visit.get("id"));
		// purposeTime is sent as a string of milliseconds.
		view.put("purposeTime", String.valueOf(time));
		view.put("tag", tag);
		view.put("doctorPicture", doctor.getString("picture") == null ? "" : doctor.getString("picture"));
		view.put("doctorRealName", doctor.getString("realname"));
		view.put("purpose", visit.getString("purpose"));
		view.put("note", visit.getString("note"));
		return view;
	}

	/**
	 * Local midnight, n calendar days from today. Calendar.add carries the count across month and
	 * year ends.
	 */
	private static long startOfDay(int daysFromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysFromToday);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTimeInMillis();
	}
}
