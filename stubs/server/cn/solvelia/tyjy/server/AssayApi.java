/*
 * Replacement backend, part for lab sheets and sport. Part of the replacement server
 * (see ReplacementServer): the users' lab sheets and their photos, the daily walking boards
 * (steps, ranks, likes, covers), the sport videos' tasks, shares, comments and achievements, the
 * walking-task points and the friend circle's signed-in page. The videos and the achievements'
 * targets are seed data (sportVideos, sportAchievements, sportTaskScore, walkCover).
 */
package cn.solvelia.tyjy.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.math.BigInteger;
import java.security.MessageDigest;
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

/**
 * Keeps lab sheets, walks, board covers, video completions and shares in public in-memory lists,
 * and its constructor registers one Route per path with the server. Users and points come from
 * server.account; videos, achievements, task points and the default cover come from server.seed. A
 * sheet's photo URLs are built from its lid and each photo's position, and uploaded bytes are
 * handed to server.serve under that URL. A walk is one record per user and day, updated in place
 * by later syncs; board sorts a day's walks by steps and then by earlier addTime, ranks them from
 * 1, and myView picks the viewer out of it. completionRank counts completions per video and
 * calendar day, task gives the shared points task "6" through account.award once a day, and
 * sheets, walks and shares all take their ids from the one counter nextId.
 */
public class AssayApi {
	/** the names of the 11 lab-sheet types, type 1..11 */
	public static final int SHEET_TYPES = 11;
	/** at most this many photos on one sheet */
	public static final int SHEET_PHOTOS = 9;

	/** lab sheets: lid, uid, type (1..11), note (or absent), addDate (ms), urls (photo URLs), commentViews */
	public final List<JSONObject> sheets = new ArrayList<JSONObject>();
	/** one walk a user and day: id, uid, day (yyyy-MM-dd), stepCount, addTime (ms), likes (uids) */
	public final List<JSONObject> walks = new ArrayList<JSONObject>();
	/** the boards' covers: day (yyyy-MM-dd) -> cover URL */
	public final JSONObject covers = new JSONObject();
	/** finished video tasks: uid, svid, day, addTime (ms) */
	public final List<JSONObject> completions = new ArrayList<JSONObject>();
	/** shared experiences: id, uid, svid, comment, dayCount, addTime (ms), likes (uids), comments */
	public final List<JSONObject> shares = new ArrayList<JSONObject>();
	private long nextId = 1;
	private final ReplacementServer server;

	AssayApi(final ReplacementServer server) {
		this.server = server;
		// ---- lab sheets
		server.route("/interfaces/record/searchLaboratorySheet", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				long uid = r.getLong("uid");
				JSONArray list = new JSONArray();
				for (JSONObject sheet : sheets) {
					if (sheet.getLongValue("uid") == uid) {
						JSONObject entry = new JSONObject(true);
						entry.put("lid", sheet.getLong("lid"));
						entry.put("id", sheet.getLong("lid"));
						entry.put("uid", uid);
						entry.put("type", sheet.getString("type"));
						entry.put("addDate", sheet.getString("addDate"));
						entry.put("imageCount", sheet.getJSONArray("urls").size());
						entry.put("note", sheet.getString("note"));
						list.add(0, entry);
					}
				}
				return ReplacementServer.ok("", list);
			}
		});
		server.route("/interfaces/record/deleteLaboratorySheetByLid", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject sheet = sheet(r.getLong("lid"));
				if (sheet == null) {
					return ReplacementServer.fail("没有这张化验单");
				}
				sheets.remove(sheet);
				return ReplacementServer.ok("删除成功", null);
			}
		});
		server.route("/interfaces/record/searchLaboratorySheetByLidWithComment", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject sheet = sheet(r.getLong("lid"));
				if (sheet == null) {
					return ReplacementServer.fail("没有这张化验单");
				}
				JSONObject data = new JSONObject(true);
				JSONArray urls = new JSONArray();
				for (Object url : sheet.getJSONArray("urls")) {
					JSONObject one = new JSONObject();
					one.put("url", url);
					urls.add(one);
				}
				data.put("urls", urls);
				data.put("type", sheet.getIntValue("type"));
				// a sheet without a note answers "note":null
				data.put("note", sheet.getString("note"));
				if (!sheet.getJSONArray("commentViews").isEmpty()) {
					data.put("commentViews", sheet.getJSONArray("commentViews"));
				}
				return JSON.toJSONString(ReplacementServer.ok("", data), SerializerFeature.WriteMapNullValue);
			}
		});
		// the uploads answer "1" when stored
		server.route("/interfaces/record/insertLaboratorySheet2", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				int type = Integer.parseInt(r.get("type"));
				List<String> pictures = r.files.get("pictures");
				if (server.account.user(r.getLong("uid")) == null || type < 1 || type > SHEET_TYPES
						|| pictures == null || pictures.size() > SHEET_PHOTOS) {
					return ReplacementServer.fail("化验单不完整");
				}
				addPhotos(addSheet(r.getLong("uid"), type, r.get("note"), new ArrayList<String>(), System.currentTimeMillis()),
						pictures, r.uploads);
				return "1";
			}
		});
		server.route("/interfaces/record/editLaboratorySheet2", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject sheet = sheet(r.getLong("id"));
				List<String> pictures = r.files.get("pictures");
				if (sheet == null || pictures == null
						|| sheet.getJSONArray("urls").size() + pictures.size() > SHEET_PHOTOS) {
					return ReplacementServer.fail("不能添加这些照片");
				}
				if (r.get("note") != null) {
					sheet.put("note", r.get("note"));
				}
				addPhotos(sheet, pictures, r.uploads);
				return "1";
			}
		});

		// ---- walking boards
		server.route("/interfaces/sport/syncSportWalk", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) throws Exception {
				syncWalk(r);
				return ReplacementServer.ok("", null);
			}
		});
		server.route("/interfaces/sport/syncAndShowSportWalkPage/android", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) throws Exception {
				long uid = r.getLong("uid");
				String day = syncWalk(r);
				JSONObject data = new JSONObject(true);
				data.put("mySportWorkView", myView(uid, day));
				data.put("sportWalkViews", board(uid, day));
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/sport/showSportWalkHistory", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) throws Exception {
				long uid = r.getLong("uid");
				JSONArray history = new JSONArray();
				List<JSONObject> mine = new ArrayList<JSONObject>();
				for (JSONObject walk : walks) {
					if (walk.getLongValue("uid") == uid) {
						mine.add(walk);
					}
				}
				// newest day first
				Collections.sort(mine, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						return b.getString("day").compareTo(a.getString("day"));
					}
				});
				for (JSONObject walk : mine) {
					String day = walk.getString("day");
					JSONArray board = board(uid, day);
					JSONObject entry = new JSONObject(true);
					entry.put("addDate", new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime());
					entry.put("rank", myView(uid, day).getIntValue("rank"));
					entry.put("stepCount", walk.getIntValue("stepCount"));
					entry.put("nickname", board.getJSONObject(0).getString("nickname"));
					history.add(entry);
				}
				JSONObject data = new JSONObject();
				data.put("sportWalkHistory", history);
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/sport/showSportWalkRank", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) throws Exception {
				long uid = r.getLong("uid");
				String day = r.get("addDate").substring(0, 10);
				JSONArray board = board(uid, day);
				if (board.isEmpty()) {
					return ReplacementServer.fail("这一天没有排行");
				}
				JSONObject data = new JSONObject(true);
				data.put("coverUrl", covers.containsKey(day) ? covers.getString(day)
						: server.seed.getString("walkCover"));
				data.put("sportWalkViews", board);
				data.put("mySportWorkView", myView(uid, day));
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/sport/likeSportWalkByUid", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject walk = byId(walks, r.getLong("wId"));
				long uid = r.getLong("uid");
				if (walk == null || walk.getLongValue("uid") == uid || walk.getJSONArray("likes").contains(uid)) {
					return ReplacementServer.fail("不能点赞");
				}
				walk.getJSONArray("likes").add(uid);
				return ReplacementServer.ok("点赞成功", null);
			}
		});
		server.route("/interfaces/sport/unlikeSportWalkByUid", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject walk = byId(walks, r.getLong("wId"));
				if (walk == null || !walk.getJSONArray("likes").remove((Object) r.getLong("uid"))) {
					return ReplacementServer.fail("没有点过赞");
				}
				return ReplacementServer.ok("取消成功", null);
			}
		});
		// the request names no user or day: the cover goes to the newest board
		server.route("/interfaces/sport/changeCover", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				List<String> files = r.files.get("coverFile");
				String newest = null;
				for (JSONObject walk : walks) {
					if (newest == null || walk.getString("day").compareTo(newest) > 0) {
						newest = walk.getString("day");
					}
				}
				if (files == null || newest == null) {
					return ReplacementServer.fail("更换失败");
				}
				String url = "http://api.example/upload/cover/" + newest + "/" + files.get(0);
				covers.put(newest, url);
				server.serve(url, r.uploads.get(files.get(0)));
				JSONObject data = new JSONObject();
				data.put("coverUrl", url);
				return ReplacementServer.ok("更换成功", data);
			}
		});
		server.route("/interfaces/user/userTaskBigStep", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject data = new JSONObject();
				JSONObject scoreStatus = task(r.getLong("uid"));
				if (scoreStatus != null) {
					data.put("scoreStatus", scoreStatus);
				}
				return ReplacementServer.ok("", data);
			}
		});

		// ---- today's sport
		server.route("/interfaces/sport/showMainPageByUid", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				long uid = r.getLong("uid");
				Set<Long> today = new HashSet<Long>();
				for (JSONObject done : completions) {
					if (done.getString("day").equals(today())) {
						today.add(done.getLong("uid"));
					}
				}
				JSONArray featured = new JSONArray();
				for (Object video : server.seed.getJSONArray("sportVideos")) {
					if (featured.size() < 5) {
						featured.add(video);
					}
				}
				JSONArray views = new JSONArray();
				for (JSONObject share : shares) {
					views.add(0, shareView(uid, share));
				}
				JSONObject data = new JSONObject(true);
				data.put("count", String.valueOf(today.size()));
				data.put("sportVideos", featured);
				data.put("sportShareViews", views);
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/sport/sportVideoLibrary", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject data = new JSONObject();
				data.put("sportVideos", server.seed.getJSONArray("sportVideos"));
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/sport/showSportVideoDetail", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				long uid = r.getLong("uid");
				JSONObject video = video(r.getLong("svid"));
				if (video == null) {
					return ReplacementServer.fail("没有这个视频");
				}
				JSONObject view = (JSONObject) video.clone();
				int rank = completionRank(uid, video.getLongValue("id"));
				view.put("completionStatus", rank > 0 ? "1" : "0");
				view.put("completionRank", rank);
				view.put("count", Math.min(timesDone(uid, video.getLongValue("id")), video.getIntValue("courseOfTreatment")));
				JSONObject data = new JSONObject();
				data.put("sportVideo", view);
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/sport/completeVideoTask", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				long uid = r.getLong("uid");
				long svid = r.getLong("svid");
				if (video(svid) == null || completionRank(uid, svid) > 0) {
					return ReplacementServer.fail("今天已经完成过了");
				}
				complete(uid, svid, System.currentTimeMillis());
				JSONObject data = new JSONObject();
				data.put("scoreStatus", task(uid));
				data.put("completionRank", completionRank(uid, svid));
				return ReplacementServer.ok("", data);
			}
		});
		server.route("/interfaces/sport/sendSportShare", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				long uid = r.getLong("uid");
				long svid = r.getLong("svid");
				String comment = r.get("comment") == null ? "" : r.get("comment").trim();
				if (completionRank(uid, svid) == 0) {
					return ReplacementServer.fail("请先看完视频后，再分享经验");
				}
				if (comment.isEmpty()) {
					return ReplacementServer.fail("请先填写分享内容");
				}
				share(uid, svid, comment, System.currentTimeMillis());
				return ReplacementServer.ok("分享成功", null);
			}
		});
		server.route("/interfaces/sport/likeTheShareByUid", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject share = byId(shares, r.getLong("sId"));
				if (share == null || share.getJSONArray("likes").contains(r.getLong("uid"))) {
					return ReplacementServer.fail("不能点赞");
				}
				share.getJSONArray("likes").add(r.getLong("uid"));
				return ReplacementServer.ok("点赞成功", null);
			}
		});
		server.route("/interfaces/sport/unlikeTheShareByUid", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject share = byId(shares, r.getLong("sId"));
				if (share == null || !share.getJSONArray("likes").remove((Object) r.getLong("uid"))) {
					return ReplacementServer.fail("没有点过赞");
				}
				return ReplacementServer.ok("取消成功", null);
			}
		});
		server.route("/interfaces/sport/commentAndReply/v1", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				JSONObject share = byId(shares, r.getLong("sId"));
				JSONObject user = server.account.user(r.getLong("uid"));
				long atId = r.getLong("atId");
				JSONObject at = atId == 0 ? null : server.account.user(atId);
				String comment = r.get("comment") == null ? "" : r.get("comment").trim();
				if (share == null || user == null || (atId != 0 && at == null) || comment.isEmpty()) {
					return ReplacementServer.fail("评论失败");
				}
				JSONObject data = new JSONObject();
				data.put("sportCommentView", comment(share, user, at, comment));
				return ReplacementServer.ok("评论成功", data);
			}
		});
		server.route("/interfaces/sport/showAchievement", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) {
				long uid = r.getLong("uid");
				List<Long> times = new ArrayList<Long>();
				for (JSONObject done : completions) {
					if (done.getLongValue("uid") == uid) {
						times.add(done.getLong("addTime"));
					}
				}
				Collections.sort(times);
				JSONArray views = new JSONArray();
				for (Object one : server.seed.getJSONArray("sportAchievements")) {
					JSONObject achievement = (JSONObject) one;
					int target = achievement.getIntValue("target");
					JSONObject view = new JSONObject(true);
					view.put("title", achievement.getString("title"));
					// reached: the day it was reached; else the latest task, or today
					view.put("addTime", times.size() >= target ? times.get(target - 1)
							: times.isEmpty() ? System.currentTimeMillis() : times.get(times.size() - 1));
					view.put("progress", Math.min(1.0, times.size() / (double) target));
					views.add(view);
				}
				JSONObject data = new JSONObject();
				data.put("sportAchievementViews", views);
				return ReplacementServer.ok("", data);
			}
		});

		// ---- the friend circle's site: signs the user in by the token
		server.route("/tyjylogin", new ReplacementServer.Route() {
			@Override
			public Object handle(ReplacementServer.Request r) throws Exception {
				String uid = r.get("id");
				String expected = md5(md5(uid + r.get("timestamp") + "YOUR_TOKEN_SALT_1") + "YOUR_TOKEN_SALT_2").toUpperCase();
				JSONObject user = server.account.user(Long.parseLong(uid));
				if (user == null || !expected.equals(r.get("token"))) {
					return "<html><head><title>登录失败</title></head><body>登录失败</body></html>";
				}
				// Only a one-line welcome page with the nickname is returned; no page of the
				// friend circle itself is served.
				return "<html><head><title>糖友圈</title></head><body>" + user.getString("nickname")
						+ "，欢迎来到糖友圈</body></html>";
			}
		});
	}

	/** A finished video task. */
	public JSONObject complete(long uid, long svid, long time) {
		JSONObject done = new JSONObject();
		done.put("uid", uid);
		done.put("svid", svid);
		done.put("day", new SimpleDateFormat("yyyy-MM-dd").format(new Date(time)));
		done.put("addTime", time);
		completions.add(done);
		return done;
	}

	/** A shared experience of a video task; dayCount is how many times the user has done it. */
	public JSONObject share(long uid, long svid, String comment, long time) {
		JSONObject share = new JSONObject();
		share.put("id", nextId++);
		share.put("uid", uid);
		share.put("svid", svid);
		share.put("comment", comment);
		share.put("dayCount", timesDone(uid, svid));
		share.put("addTime", time);
		share.put("likes", new JSONArray());
		share.put("comments", new JSONArray());
		shares.add(share);
		return share;
	}

	/** A comment on a share, or with at (else null) a reply to at's comment. */
	public JSONObject comment(JSONObject share, JSONObject user, JSONObject at, String comment) {
		JSONObject view = new JSONObject(true);
		view.put("uid", user.getLong("uid"));
		view.put("uidNickname", user.getString("nickname"));
		view.put("uidPicture", user.getString("picture"));
		view.put("atId", at == null ? 0 : at.getLongValue("uid"));
		view.put("atIdNickname", at == null ? null : at.getString("nickname"));
		view.put("comment", comment);
		share.getJSONArray("comments").add(view);
		return view;
	}

	/** Stores a sheet with photos named by the uploaded files. */
	public JSONObject addSheet(long uid, int type, String note, List<String> pictures, long addDate) {
		JSONObject sheet = new JSONObject();
		sheet.put("lid", nextId++);
		sheet.put("uid", uid);
		sheet.put("type", String.valueOf(type));
		sheet.put("note", note);
		sheet.put("addDate", String.valueOf(addDate));
		sheet.put("urls", new JSONArray());
		sheet.put("commentViews", new JSONArray());
		addPhotos(sheet, pictures, new HashMap<String, byte[]>());
		sheets.add(sheet);
		return sheet;
	}

	/** Adds photos named by the uploaded files; those uploaded (name -> bytes) are served. */
	private void addPhotos(JSONObject sheet, List<String> pictures, Map<String, byte[]> uploads) {
		JSONArray urls = sheet.getJSONArray("urls");
		for (String picture : pictures) {
			String url = "http://health.example/upload/sheet/" + sheet.getLong("lid") + "/" + (urls.size() + 1) + "-"
					+ picture;
			urls.add(url);
			if (uploads.get(picture) != null) {
				server.serve(url, uploads.get(picture));
			}
		}
	}

	public JSONObject sheet(long lid) {
		for (JSONObject sheet : sheets) {
			if (sheet.getLongValue("lid") == lid) {
				return sheet;
			}
		}
		return null;
	}

	/** Sets a user's steps for a day (yyyy-MM-dd); the day's walk is made on the first steps. */
	public JSONObject addWalk(long uid, String day, int stepCount, long addTime) {
		for (JSONObject walk : walks) {
			if (walk.getLongValue("uid") == uid && walk.getString("day").equals(day)) {
				walk.put("stepCount", stepCount);
				walk.put("addTime", addTime);
				return walk;
			}
		}
		JSONObject walk = new JSONObject();
		walk.put("id", nextId++);
		walk.put("uid", uid);
		walk.put("day", day);
		walk.put("stepCount", stepCount);
		walk.put("addTime", addTime);
		walk.put("likes", new JSONArray());
		walks.add(walk);
		return walk;
	}

	/** The steps the app sent, stored on the day of their addTime; returns that day. */
	private String syncWalk(ReplacementServer.Request r) throws Exception {
		long uid = r.getLong("uid");
		if (server.account.user(uid) == null) {
			throw new IllegalArgumentException("no such user");
		}
		Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(r.get("addTime"));
		String day = new SimpleDateFormat("yyyy-MM-dd").format(time);
		addWalk(uid, day, Integer.parseInt(r.get("stepCount")), time.getTime());
		return day;
	}

	/** A day's board, most steps first (the earlier walker first on a tie), ranked from 1. */
	private JSONArray board(long viewer, String day) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject walk : walks) {
			if (walk.getString("day").equals(day)) {
				list.add(walk);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int steps = b.getIntValue("stepCount") - a.getIntValue("stepCount");
				return steps != 0 ? steps : Long.compare(a.getLongValue("addTime"), b.getLongValue("addTime"));
			}
		});
		JSONArray board = new JSONArray();
		for (JSONObject walk : list) {
			board.add(walkView(viewer, walk, board.size() + 1));
		}
		return board;
	}

	private JSONObject walkView(long viewer, JSONObject walk, int rank) {
		JSONObject user = server.account.user(walk.getLongValue("uid"));
		JSONArray likes = walk.getJSONArray("likes");
		JSONObject view = new JSONObject(true);
		view.put("id", walk.getLong("id"));
		view.put("uid", walk.getLong("uid"));
		view.put("picture", user.getString("picture"));
		view.put("nickname", user.getString("nickname"));
		view.put("rank", rank);
		view.put("stepCount", walk.getIntValue("stepCount"));
		view.put("likeCount", likes.size());
		view.put("likeMark", likes.contains(viewer) ? 1 : 0);
		return view;
	}

	/** The viewer's own entry of a day's board; rank -1 when they did not walk that day. */
	private JSONObject myView(long uid, String day) {
		for (Object one : board(uid, day)) {
			if (((JSONObject) one).getLongValue("uid") == uid) {
				return (JSONObject) one;
			}
		}
		JSONObject user = server.account.user(uid);
		JSONObject view = new JSONObject(true);
		view.put("uid", uid);
		view.put("picture", user.getString("picture"));
		view.put("nickname", user.getString("nickname"));
		view.put("rank", -1);
		view.put("stepCount", 0);
		view.put("likeCount", 0);
		view.put("likeMark", 0);
		return view;
	}

	private JSONObject shareView(long viewer, JSONObject share) {
		JSONObject user = server.account.user(share.getLongValue("uid"));
		JSONArray likes = share.getJSONArray("likes");
		JSONObject view = new JSONObject(true);
		view.put("id", share.getLong("id"));
		view.put("picture", user.getString("picture"));
		view.put("nickname", user.getString("nickname"));
		view.put("comment", share.getString("comment"));
		view.put("svTitle", video(share.getLongValue("svid")).getString("title"));
		view.put("dayCount", share.getIntValue("dayCount"));
		view.put("likeCount", likes.size());
		view.put("likeMark", likes.contains(viewer) ? "1" : "0");
		view.put("addTime", share.getLong("addTime"));
		// oldest first
		view.put("sportCommentViews", share.getJSONArray("comments"));
		return view;
	}

	public JSONObject video(long svid) {
		for (Object one : server.seed.getJSONArray("sportVideos")) {
			if (((JSONObject) one).getLongValue("id") == svid) {
				return (JSONObject) one;
			}
		}
		return null;
	}

	/** The user's place among today's finishers of a video, 0 while not finished today. */
	private int completionRank(long uid, long svid) {
		int rank = 0;
		for (JSONObject done : completions) {
			if (done.getLongValue("svid") == svid && done.getString("day").equals(today())) {
				rank++;
				if (done.getLongValue("uid") == uid) {
					return rank;
				}
			}
		}
		return 0;
	}

	private int timesDone(long uid, long svid) {
		int times = 0;
		for (JSONObject done : completions) {
			if (done.getLongValue("uid") == uid && done.getLongValue("svid") == svid) {
				times++;
			}
		}
		return times;
	}

	/**
	 * The health task (6: a timed walk or a whole video), once a day whichever it is: adds its
	 * points and returns the score status, else null.
	 */
	private JSONObject task(long uid) {
		if (server.account.user(uid) == null) {
			return null;
		}
		return server.account.award(uid, "6", server.seed.getJSONObject("taskScore").getIntValue("6"));
	}

	private static JSONObject byId(List<JSONObject> list, long id) {
		for (JSONObject one : list) {
			if (one.getLongValue("id") == id) {
				return one;
			}
		}
		return null;
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
