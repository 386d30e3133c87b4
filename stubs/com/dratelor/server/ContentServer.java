// Stand-in for the content servers that the community, ad and upload code calls (/fep/message/<messageId>, the upload
// form): a small in-memory HTTP server on loopback that answers from what was posted or seeded to it; it starts empty.
package com.dratelor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Use: {@code String base = ContentServer.start();} then point the app at it with
 * {@code MySharedPreference.putString("SERVER_OVERRIDE", base)}. {@link #reset()} empties the store.
 * Articles and ads, which no screen writes, are added by POST /seed/info and /seed/ad (or
 * {@link #seed(String, String)}). Every path that holds "/fep/" is answered from the part after it,
 * so a prefix such as /service/ does not matter.
 */
public final class ContentServer {
	public static final int PAGE_SIZE = 10;

	private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*src=\"([^\"]+)\"");
	private static HttpServer sServer;
	private static volatile String sBase;
	private static Store sStore = new Store();

	private ContentServer() {
	}

	/** Starts the server on a free loopback port if it is not running; returns its base URL. */
	public static synchronized String start() throws IOException {
		if (sServer != null) {
			return sBase;
		}
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ContentServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "content-server");
			t.setDaemon(true);
			return t;
		}));
		// the dispatcher thread takes its daemon flag from the thread that starts it
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		sServer = server;
		sBase = "http://127.0.0.1:" + server.getAddress().getPort();
		return sBase;
	}

	public static String baseUrl() {
		return sBase;
	}

	/** Empties the store: no users, posts, notices, ads or pictures. */
	public static void reset() {
		synchronized (Store.class) {
			sStore = new Store();
		}
	}

	/** Same as POST /seed/KIND with the JSON body; returns the answer. */
	public static String seed(String kind, String json) {
		return answer("seed/" + kind, json).toString();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			int fep = path.indexOf("/fep/");
			String route = fep >= 0 ? path.substring(fep + 5) : path.substring(1);
			byte[] body = readAll(ex.getRequestBody());
			if ("GET".equals(ex.getRequestMethod())) {
				byte[] file;
				String type;
				synchronized (Store.class) {
					file = sStore.files.get(route);
					type = sStore.fileTypes.get(route);
				}
				if (file == null) {
					send(ex, 404, "application/json; charset=utf-8",
							status(-1, "not found: " + path).toString().getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, type, file);
				}
				return;
			}
			JSONObject out;
			if (route.equals("common/upload/form")) {
				out = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
			} else {
				out = answer(route, new String(body, StandardCharsets.UTF_8));
			}
			send(ex, out == null ? 404 : 200, "application/json; charset=utf-8",
					(out == null ? "{}" : out.toString()).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException | JSONException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static JSONObject answer(String route, String text) {
		try {
			JSONObject in = text == null || text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
			String messageId;
			if (route.startsWith("message/")) {
				messageId = route.substring(8);
				if (messageId.isEmpty()) {
					messageId = in.optString("messageId");
				}
			} else if (route.startsWith("seed/")) {
				messageId = route;
			} else {
				return null;
			}
			synchronized (Store.class) {
				JSONObject out = sStore.dispatch(messageId, in);
				if (out != null && !out.has("messageId")) {
					out.put("messageId", messageId);
				}
				return out;
			}
		} catch (JSONException e) {
			return status(-1, "bad request: " + e.getMessage());
		}
	}

	/** One file part (any name) and the "type" field; the file is kept and served back by GET. */
	private static JSONObject upload(String contentType, byte[] body) throws JSONException {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			return status(-1, "no multipart body");
		}
		String boundary = "--" + contentType.substring(b + 9).replace("\"", "").trim();
		String raw = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : raw.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0 || !part.substring(0, head).contains("filename=")) {
				continue;
			}
			String headers = part.substring(0, head);
			String data = part.substring(head + 4);
			if (data.endsWith("\r\n")) {
				data = data.substring(0, data.length() - 2);
			}
			Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			String name = m.find() ? m.group(1) : "";
			Matcher t = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
			return status(0, "").put("filePath", keep(name, t.find() ? t.group(1) : "application/octet-stream",
					data.getBytes(StandardCharsets.ISO_8859_1)));
		}
		return status(-1, "no file");
	}

	/** Keeps a picture as the upload form does (e.g. for a seeded ad); returns the URL it is served at. */
	public static String keep(String fileName, String type, byte[] data) {
		String ext = fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase(Locale.ROOT) : "";
		synchronized (Store.class) {
			String key = "files/" + sStore.nextId() + ext;
			sStore.files.put(key, data);
			sStore.fileTypes.put(key, type);
			return baseUrl() + "/fep/" + key;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(data);
		}
	}

	static JSONObject status(int code, String message) {
		try {
			return new JSONObject().put("statusCode", code).put("statusMessage", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** The img src URLs of an HTML text, as the list rows want them: none, one, or three and more. */
	static String imgUrl(String html) {
		List<String> urls = new ArrayList<>();
		Matcher m = IMG_SRC.matcher(html == null ? "" : html);
		while (m.find()) {
			urls.add(m.group(1));
		}
		if (urls.isEmpty()) {
			return null;
		}
		return urls.size() < 3 ? urls.get(0) : String.join(",", urls);
	}

	static <T> List<T> page(List<T> all, JSONObject in) {
		int p = Math.max(0, in.optInt("pageNum", 0));
		int from = Math.min(all.size(), p * PAGE_SIZE);
		return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	static final class User {
		String name;
		String session;
		String key1;
	}

	static final class Info {
		int id;
		int isHot;
		int pageviews;
		String title;
		String source;
		String content;
		String imgUrl;
		String author;
		String createTime;
		long order;
		Set<String> likes = new LinkedHashSet<>();
		Set<String> favs = new LinkedHashSet<>();
		List<Comment> comments = new ArrayList<>();
	}

	static final class Comment {
		int id;
		Info info;
		String user;
		String content;
		String createTime;
		Set<String> likes = new LinkedHashSet<>();
	}

	static final class Question {
		int id;
		int pageviews;
		String title;
		String description;
		String imgUrl;
		String user;
		String createTime;
		long order;
		Set<String> followers = new LinkedHashSet<>();
		List<Answer> answers = new ArrayList<>();
	}

	static final class Answer {
		int id;
		int pageviews;
		Question question;
		String user;
		String description;
		String createTime;
	}

	/** kind: "liked", "commented" or "answered"; type 11 article, 12/21 answer, as the notice screens read it. */
	static final class Notice {
		String kind;
		String to;
		String from;
		int type;
		int refId;
		int rsrvId;
		String content;
		String title;
		String createTime;
		boolean read;
	}

	static final class Store {
		private static final SecureRandom RANDOM = new SecureRandom();
		/** The messages of a logged-in user: an unknown sessionId gets -200. */
		private static final Set<String> USER_MESSAGES = new HashSet<>(Arrays.asList("saveFavForInfomation",
				"saveLikeForInfomation", "submitInfoComment", "saveLikeForInfoComment", "saveFavForQuestion",
				"submitQuestion", "submitAnswer", "getFavListForUser", "getLikedNotificationList",
				"getCommentedNotificationList", "getAnsweredNotificationList", "getAnswerListForUser",
				"getQuestionListForUserAttention"));
		int lastId;
		long clock;
		Map<String, User> sessions = new HashMap<>();
		Map<String, User> users = new HashMap<>();
		List<Info> infos = new ArrayList<>();
		List<Question> questions = new ArrayList<>();
		Map<Integer, Answer> answers = new HashMap<>();
		List<Notice> notices = new ArrayList<>();
		List<JSONObject> ads = new ArrayList<>();
		Map<String, byte[]> files = new HashMap<>();
		Map<String, String> fileTypes = new HashMap<>();

		int nextId() {
			return ++lastId;
		}

		JSONObject dispatch(String id, JSONObject in) throws JSONException {
			User user = sessions.get(in.optString("sessionId"));
			switch (id) {
				case "login":
					return login(in);
				case "seed/info":
					return seedInfo(in);
				case "seed/ad":
					ads.add(new JSONObject(in.toString()));
					return status(0, "");
				case "getAdList":
					return getAdList(in);
				case "getHotNewsList":
					return getHotNewsList(in);
				case "getQuestionList":
					return questionList(in, newest(questions));
				case "getHotspotQuestionList":
					return questionList(in, hotspot());
				case "getAutoCompleteListForQuestion":
					return autoComplete(in);
				case "getInfoList":
					return getInfoList(in);
				case "getInfoDetail":
					return getInfoDetail(in, user);
				case "getCommentListForInfo":
					return getCommentListForInfo(in, user);
				case "getQuestionDetail":
					return getQuestionDetail(in);
				case "getAnswerDetail":
					return getAnswerDetail(in);
				default:
					break;
			}
			if (!USER_MESSAGES.contains(id)) {
				return status(-1, "unknown message " + id);
			}
			if (user == null) {
				return status(-200, "not logged in");
			}
			if (!signed(in, user)) {
				return status(-1, "bad signature");
			}
			switch (id) {
				case "saveFavForInfomation":
				case "saveLikeForInfomation":
				case "submitInfoComment":
				case "saveLikeForInfoComment":
					return infoAction(id, in, user);
				case "saveFavForQuestion":
					return follow(in, user);
				case "submitQuestion":
					return submitQuestion(in, user);
				case "submitAnswer":
					return submitAnswer(in, user);
				case "getFavListForUser":
					return getFavList(in, user);
				case "getLikedNotificationList":
					return notices(in, user, "liked", "likedList");
				case "getCommentedNotificationList":
					return notices(in, user, "commented", "commentedList");
				case "getAnsweredNotificationList":
					return notices(in, user, "answered", "answeredList");
				case "getAnswerListForUser":
					return getAnswerListForUser(in, user);
				default:
					return getQuestionListForUserAttention(in, user);
			}
		}

		private JSONObject login(JSONObject in) throws JSONException {
			String name = in.optString("loginName").trim();
			if (name.isEmpty()) {
				return status(-1, "loginName is empty");
			}
			User u = users.get(name);
			if (u == null) {
				u = new User();
				u.name = name;
				users.put(name, u);
			}
			sessions.remove(u.session);
			u.session = UUID.randomUUID().toString();
			sessions.put(u.session, u);
			u.key1 = key();
			return status(0, "").put("sessionId", u.session).put("key1", u.key1).put("key2", key());
		}

		/** mac must be the HMAC-SHA1 (key1) of the message's bytes. */
		private static boolean signed(JSONObject in, User user) {
			try {
				javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
				mac.init(new javax.crypto.spec.SecretKeySpec(Base64.getDecoder().decode(user.key1), "HmacSHA1"));
				byte[] expected = mac.doFinal(Base64.getDecoder().decode(in.optString("message")));
				return java.security.MessageDigest.isEqual(expected, Base64.getDecoder().decode(in.optString("mac")));
			} catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
				return false;
			}
		}

		private static String key() {
			byte[] k = new byte[16];
			RANDOM.nextBytes(k);
			return Base64.getEncoder().encodeToString(k);
		}

		private JSONObject seedInfo(JSONObject in) throws JSONException {
			Info i = new Info();
			i.id = nextId();
			i.order = ++clock;
			i.title = in.optString("title");
			i.source = in.optString("source");
			i.content = in.optString("content");
			i.isHot = in.optInt("isHot", 0);
			i.author = in.optString("author", null);
			i.createTime = in.optString("createTime", now());
			i.imgUrl = in.has("imgUrl") ? in.optString("imgUrl") : imgUrl(i.content);
			infos.add(i);
			files.put("files/info-" + i.id + ".html", i.content.getBytes(StandardCharsets.UTF_8));
			fileTypes.put("files/info-" + i.id + ".html", "text/html; charset=utf-8");
			return status(0, "").put("id", i.id);
		}

		private JSONObject getAdList(JSONObject in) throws JSONException {
			JSONArray list = new JSONArray();
			for (JSONObject ad : ads) {
				if (ad.optInt("placeId") == in.optInt("placeId")) {
					list.put(new JSONObject().put("name", ad.optString("name")).put("filePath", ad.optString("filePath"))
							.put("linkUrl", ad.optString("linkUrl")));
				}
			}
			return status(0, "").put("adList", list);
		}

		private <T> List<T> newest(List<T> all) {
			List<T> out = new ArrayList<>(all);
			Collections.reverse(out);
			return out;
		}

		private List<Question> hotspot() {
			List<Question> out = newest(questions);
			out.sort(Comparator.comparingInt((Question q) -> q.answers.size() + q.followers.size()).reversed());
			return out;
		}

		private JSONObject getQuestionListForUserAttention(JSONObject in, User user) throws JSONException {
			List<Question> out = new ArrayList<>();
			for (Question q : newest(questions)) {
				if (q.followers.contains(user.name)) {
					out.add(q);
				}
			}
			return questionList(in, out);
		}

		private JSONObject getHotNewsList(JSONObject in) throws JSONException {
			List<Object> all = new ArrayList<>(infos);
			all.addAll(questions);
			all.sort(Comparator.comparingLong((Object o) -> o instanceof Info ? ((Info) o).order : ((Question) o).order)
					.reversed());
			JSONArray list = new JSONArray();
			for (Object o : page(all, in)) {
				JSONObject row = new JSONObject();
				if (o instanceof Info) {
					Info i = (Info) o;
					row.put("id", i.id).put("type", 1).put("title", i.title).put("source", i.source)
							.put("pageviews", i.pageviews).put("createTime", i.createTime).put("imgUrl", i.imgUrl)
							.put("answerAmt", 0);
				} else {
					Question q = (Question) o;
					row.put("id", q.id).put("type", 2).put("title", q.title).put("source", q.user)
							.put("pageviews", q.pageviews).put("createTime", q.createTime).put("imgUrl", q.imgUrl)
							.put("answerAmt", q.answers.size());
				}
				list.put(row);
			}
			return status(0, "").put("hotNewsList", list);
		}

		private JSONObject questionList(JSONObject in, List<Question> all) throws JSONException {
			JSONArray list = new JSONArray();
			for (Question q : page(all, in)) {
				list.put(questionRow(q));
			}
			return status(0, "").put("questionList", list);
		}

		private JSONObject questionRow(Question q) throws JSONException {
			return new JSONObject().put("id", q.id).put("title", q.title).put("answerAmt", q.answers.size())
					.put("imgUrl", q.imgUrl).put("createTime", q.createTime);
		}

		private JSONObject autoComplete(JSONObject in) throws JSONException {
			String key = in.optString("keyword").trim().toLowerCase(Locale.ROOT);
			JSONArray list = new JSONArray();
			for (Question q : newest(questions)) {
				if (!key.isEmpty() && q.title.toLowerCase(Locale.ROOT).contains(key) && list.length() < PAGE_SIZE) {
					list.put(questionRow(q));
				}
			}
			return status(0, "").put("questionList", list);
		}

		private JSONObject getInfoList(JSONObject in) throws JSONException {
			JSONArray list = new JSONArray();
			for (Info i : page(newest(infos), in)) {
				list.put(new JSONObject().put("id", i.id).put("isHot", i.isHot).put("title", i.title)
						.put("source", i.source).put("pageviews", i.pageviews).put("createTime", i.createTime)
						.put("imgUrl", i.imgUrl));
			}
			return status(0, "").put("infoList", list);
		}

		private Info info(int id) {
			for (Info i : infos) {
				if (i.id == id) {
					return i;
				}
			}
			return null;
		}

		private Question question(int id) {
			for (Question q : questions) {
				if (q.id == id) {
					return q;
				}
			}
			return null;
		}

		private JSONObject getInfoDetail(JSONObject in, User user) throws JSONException {
			Info i = info(in.optInt("id"));
			if (i == null) {
				return status(-1, "no article " + in.optInt("id"));
			}
			i.pageviews++;
			JSONArray rec = new JSONArray();
			for (Info r : newest(infos)) {
				if (r != i && rec.length() < 2) {
					rec.put(new JSONObject().put("recId", r.id).put("recTitle", r.title).put("recSource", r.source)
							.put("recCreateTime", r.createTime).put("recPageviews", r.pageviews));
				}
			}
			String name = user == null ? null : user.name;
			return status(0, "").put("content", i.content).put("recInfoList", rec).put("title", i.title)
					.put("source", i.source).put("createTime", i.createTime).put("commentAmt", i.comments.size())
					.put("likeAmt", i.likes.size()).put("shareUrl", sBaseOrEmpty() + "/fep/files/info-" + i.id + ".html")
					.put("isFav", i.favs.contains(name) ? 1 : 0).put("isLike", i.likes.contains(name) ? 1 : 0);
		}

		private JSONObject getCommentListForInfo(JSONObject in, User user) throws JSONException {
			Info i = info(in.optInt("id"));
			if (i == null) {
				return status(-1, "no article " + in.optInt("id"));
			}
			JSONArray list = new JSONArray();
			for (Comment c : page(i.comments, in)) {
				list.put(new JSONObject().put("id", c.id).put("nickName", c.user).put("content", c.content)
						.put("createTime", c.createTime).put("likeAmt", c.likes.size())
						.put("isLike", user != null && c.likes.contains(user.name) ? 1 : 0));
			}
			return status(0, "").put("commentList", list);
		}

		private JSONObject infoAction(String id, JSONObject in, User user) throws JSONException {
			Info i = info(in.optInt("infoId"));
			if (i == null) {
				return status(-1, "no article " + in.optInt("infoId"));
			}
			switch (id) {
				case "saveFavForInfomation":
					if (!i.favs.remove(user.name)) {
						i.favs.add(user.name);
					}
					return status(0, "");
				case "saveLikeForInfomation":
					if (!i.likes.add(user.name)) {
						return status(-1, "已点赞");
					}
					notice("liked", i.author, user, 11, i.id, 0, null, i.title);
					return status(0, "");
				case "submitInfoComment":
					String text = in.optString("content").trim();
					if (text.isEmpty()) {
						return status(-1, "评论内容不能为空");
					}
					Comment c = new Comment();
					c.id = nextId();
					c.info = i;
					c.user = user.name;
					c.content = text;
					c.createTime = now();
					i.comments.add(c);
					notice("commented", i.author, user, 11, i.id, c.id, text, i.title);
					return status(0, "");
				default:
					for (Comment cm : i.comments) {
						if (cm.id == in.optInt("infoCmtId")) {
							if (!cm.likes.add(user.name)) {
								return status(-1, "已点赞");
							}
							notice("liked", cm.user, user, 11, i.id, cm.id, cm.content, i.title);
							return status(0, "");
						}
					}
					return status(-1, "no comment " + in.optInt("infoCmtId"));
			}
		}

		private void notice(String kind, String to, User from, int type, int refId, int rsrvId, String content,
				String title) {
			if (to == null) {
				return;
			}
			Notice n = new Notice();
			n.kind = kind;
			n.to = to;
			n.from = from.name;
			n.type = type;
			n.refId = refId;
			n.rsrvId = rsrvId;
			n.content = content;
			n.title = title;
			n.createTime = now();
			notices.add(n);
		}

		private JSONObject notices(JSONObject in, User user, String kind, String listName) throws JSONException {
			List<Notice> mine = new ArrayList<>();
			for (Notice n : newest(notices)) {
				if (n.kind.equals(kind) && n.to.equals(user.name)) {
					mine.add(n);
				}
			}
			String who = kind.equals("liked") ? "likeUser" : kind.equals("commented") ? "commentUser" : "answerUser";
			JSONArray list = new JSONArray();
			for (Notice n : page(mine, in)) {
				JSONObject row = new JSONObject().put("refId", n.refId).put(who + "NickName", n.from)
						.put("createTime", n.createTime).put("content", n.content).put("title", n.title)
						.put("isRead", n.read ? 1 : 0);
				if (!kind.equals("answered")) {
					row.put("type", n.type).put("rsrvId", n.rsrvId);
				}
				list.put(row);
				n.read = true;
			}
			return status(0, "").put(listName, list);
		}

		private JSONObject getQuestionDetail(JSONObject in) throws JSONException {
			Question q = question(in.optInt("id"));
			if (q == null) {
				return status(-1, "no question " + in.optInt("id"));
			}
			if (in.optInt("pageNum", 0) == 0) {
				q.pageviews++;
			}
			JSONArray list = new JSONArray();
			for (Answer a : page(q.answers, in)) {
				list.put(new JSONObject().put("answerId", a.id).put("answerUserNickName", a.user)
						.put("answerCreateTime", a.createTime).put("answerDesc", a.description));
			}
			return status(0, "").put("title", q.title).put("description", q.description)
					.put("attentionAmt", q.followers.size()).put("answerAmt", q.answers.size()).put("answerList", list);
		}

		private JSONObject getAnswerDetail(JSONObject in) throws JSONException {
			Answer a = answers.get(in.optInt("answerId"));
			if (a == null) {
				return status(-1, "no answer " + in.optInt("answerId"));
			}
			if (in.optInt("pageNum", 0) == 0) {
				a.pageviews++;
			}
			// no message posts comments on an answer
			return status(0, "").put("commentList", new JSONArray()).put("totalCount", "0")
					.put("questionTitle", a.question.title).put("answerTime", a.createTime)
					.put("answerUserHeadPortrait", "").put("answerUserNickName", a.user)
					.put("answerDesc", a.description);
		}

		private JSONObject follow(JSONObject in, User user) throws JSONException {
			Question q = question(in.optInt("questionId"));
			if (q == null) {
				return status(-1, "no question " + in.optInt("questionId"));
			}
			if (!q.followers.remove(user.name)) {
				q.followers.add(user.name);
			}
			return status(0, "").put("attentionAmt", q.followers.size());
		}

		private JSONObject submitQuestion(JSONObject in, User user) throws JSONException {
			String title = in.optString("title").trim();
			if (title.isEmpty()) {
				return status(-1, "问题标题不能为空");
			}
			Question q = new Question();
			q.id = nextId();
			q.order = ++clock;
			q.title = title;
			q.description = in.optString("description");
			q.imgUrl = imgUrl(q.description);
			q.user = user.name;
			q.createTime = now();
			questions.add(q);
			return status(0, "").put("id", q.id);
		}

		private JSONObject submitAnswer(JSONObject in, User user) throws JSONException {
			Question q = question(in.optInt("questionId"));
			String text = in.optString("description").trim();
			if (q == null) {
				return status(-1, "no question " + in.optInt("questionId"));
			}
			if (text.isEmpty()) {
				return status(-1, "回答内容不能为空");
			}
			Answer a = new Answer();
			a.id = nextId();
			a.question = q;
			a.user = user.name;
			a.description = text;
			a.createTime = now();
			q.answers.add(a);
			answers.put(a.id, a);
			notice("answered", q.user, user, 0, a.id, 0, text, q.title);
			return status(0, "").put("id", a.id);
		}

		private JSONObject getFavList(JSONObject in, User user) throws JSONException {
			List<Info> favs = new ArrayList<>();
			for (Info i : newest(infos)) {
				if (i.favs.contains(user.name)) {
					favs.add(i);
				}
			}
			JSONArray list = new JSONArray();
			for (Info i : page(favs, in)) {
				list.put(new JSONObject().put("type", 1).put("id", i.id).put("title", i.title).put("source", i.source)
						.put("createTime", i.createTime).put("imgUrl", i.imgUrl).put("pageviews", i.pageviews)
						.put("likeAmt", i.likes.size()));
			}
			return status(0, "").put("favList", list);
		}

		private JSONObject getAnswerListForUser(JSONObject in, User user) throws JSONException {
			List<Answer> mine = new ArrayList<>();
			for (Question q : newest(questions)) {
				for (Answer a : q.answers) {
					if (a.user.equals(user.name)) {
						mine.add(a);
					}
				}
			}
			JSONArray list = new JSONArray();
			for (Answer a : page(mine, in)) {
				list.put(new JSONObject().put("answerId", a.id).put("questionId", a.question.id)
						.put("questionTitle", a.question.title).put("answerDesc", a.description)
						.put("answerPageviews", a.pageviews).put("answerCreateTime", a.createTime));
			}
			return status(0, "").put("answerList", list);
		}

		private static String sBaseOrEmpty() {
			String base = baseUrl();
			return base == null ? "" : base;
		}
	}
}
