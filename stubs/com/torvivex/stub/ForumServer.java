package com.torvivex.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the forum's API server: answers the app's form POSTs (plaza, deals, forum lists,
 * login, personal info, notice) with JSON built from stubs/forum.json, and serves the placeholder
 * images under GET /img/&lt;name&gt;. Absolute urls in replies are "http://" + the request's Host
 * header + the stored path. Sessions ("sid=&lt;id&gt;") live in memory only.
 */
public class ForumServer {

	private static final String DATA_FILE = "stubs/forum.json";
	private static final String IMG_DIR = "stubs/img";
	private static final int PAGE_SIZE = 20;

	// 新帖按发帖时间、热帖按查看数、新回复按最后回复时间倒序
	private static final Comparator<Post> BY_DATELINE = (a, b) -> b.dateline.compareTo(a.dateline);
	private static final Comparator<Post> BY_VIEWS = (a, b) -> Integer.compare(Integer.parseInt(b.views),
			Integer.parseInt(a.views));
	private static final Comparator<Post> BY_LASTPOST = (a, b) -> b.lastpost.compareTo(a.lastpost);

	private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
	private final Data mData;
	private final HttpServer mServer;
	private final Map<String, User> mSessions = new ConcurrentHashMap<>();
	private final Map<String, Integer> mViews = new ConcurrentHashMap<>();

	/** Reads stubs/forum.json and binds 127.0.0.1:port; {@link #start()} begins serving. */
	public ForumServer(int port) {
		try (Reader r = new InputStreamReader(new FileInputStream(DATA_FILE), StandardCharsets.UTF_8)) {
			mData = mGson.fromJson(r, Data.class);
			mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		mServer.createContext("/", this::handle);
	}

	public void start() {
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		new ForumServer(port).start();
		System.out.println("ForumServer listening on http://127.0.0.1:" + port);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				sendImage(ex, path.substring("/img/".length()));
				return;
			}
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			Map<String, Object> reply = route(path, parseForm(ex.getRequestBody()), base);
			if (reply == null) {
				send(ex, 404, "application/json; charset=utf-8", json(fail("接口不存在")));
			} else {
				send(ex, 200, "application/json; charset=utf-8", json(reply));
			}
		} finally {
			ex.close();
		}
	}

	/** Picks the call by path: /plaza/..., or /{type}/name for the forum calls. Null when unknown. */
	private Map<String, Object> route(String path, Map<String, String> p, String base) {
		switch (path) {
		case "/plaza":
			return plaza(base);
		case "/plaza/list":
			return plazaList(p.get("id"), null);
		case "/plaza/search":
			return plazaList(p.get("id"), p.get("key") == null ? "" : p.get("key"));
		case "/plaza/content":
			return plazaContent(p.get("id"));
		case "/plaza/view":
			return plazaView(p.get("id"));
		}
		String[] seg = path.split("/");
		if (seg.length != 3 || seg[1].isEmpty()) {
			return null;
		}
		String cookie = p.get("cookie");
		User user = session(cookie);
		// 只回显仍然有效的会话
		String echo = user == null ? "" : cookie;
		switch (seg[2]) {
		case "forumdisplay":
			return forumDisplay(p.get("url"), user, echo, base);
		case "newthread":
			return threadList(p.get("url"), user, echo, base, BY_DATELINE);
		case "hotthread":
			return threadList(p.get("url"), user, echo, base, BY_VIEWS);
		case "newreply":
			return threadList(p.get("url"), user, echo, base, BY_LASTPOST);
		case "login":
			return login(p.get("username"), p.get("password"));
		case "personalinfo":
			if (user == null) {
				return fail("请先登录");
			}
			return ok("cookie", echo, "data", obj("uid", user.uid, "username", user.username,
					"userimg", base + user.image));
		case "notice":
			// 没有有效会话时按没有帖子的游客回答
			int count = 0;
			for (Post t : collect(mData.forum, true, new ArrayList<Post>())) {
				if (user != null && user.username.equals(t.author)) {
					count++;
				}
			}
			return ok("cookie", echo, "data", obj("myposttotals", count == 0 ? "" : String.valueOf(count)));
		default:
			return null;
		}
	}

	// ---- 交易广场 ----

	private Map<String, Object> plaza(String base) {
		List<Object> plaze = new ArrayList<>();
		for (Plate pl : mData.plaze) {
			List<Object> childs = new ArrayList<>();
			for (Child c : pl.childs) {
				childs.add(obj("id", c.id, "parentid", c.parentid, "name", c.name, "image", base + c.image,
						"desc", c.desc));
			}
			plaze.add(obj("id", pl.id, "parentid", pl.parentid, "name", pl.name, "childs", childs));
		}
		JsonArray feed = mData.feed.deepCopy();
		for (JsonElement e : feed) {
			for (String key : new String[] { "jiong", "meng" }) {
				JsonObject entry = e.getAsJsonObject();
				if (entry.has(key)) {
					JsonObject img = entry.getAsJsonObject(key);
					img.addProperty("imgUrl", base + img.get("imgUrl").getAsString());
				}
			}
		}
		return ok("plaze", plaze, "feed", feed);
	}

	/** Deals of one plaza child; with a key (search) only titles containing it, and "1" if none. */
	private Map<String, Object> plazaList(String id, String key) {
		Child child = null;
		for (Plate pl : mData.plaze) {
			for (Child c : pl.childs) {
				if (c.id.equals(id)) {
					child = c;
				}
			}
		}
		if (child == null) {
			return fail("该分类不存在");
		}
		List<Object> items = new ArrayList<>();
		for (Deal d : child.deals) {
			if (key == null || d.title.contains(key)) {
				items.add(obj("id", d.id, "title", d.title));
			}
		}
		if (key != null && items.isEmpty()) {
			return fail("没有找到与“" + key + "”相关的内容");
		}
		return ok("data", items);
	}

	private Map<String, Object> plazaContent(String id) {
		Deal d = findDeal(id);
		if (d == null) {
			return fail("该内容不存在");
		}
		return ok("data", obj("title", d.title, "dateline", d.dateline, "deputytitle", d.deputytitle,
				"content", d.content, "starttime", d.starttime, "endtime", d.endtime, "addr", d.addr,
				"phone", d.phone));
	}

	private Map<String, Object> plazaView(String id) {
		if (findDeal(id) == null) {
			return fail("该内容不存在");
		}
		int views = mViews.merge(id, 1, Integer::sum);
		return ok("views", String.valueOf(views));
	}

	private Deal findDeal(String id) {
		for (Plate pl : mData.plaze) {
			for (Child c : pl.childs) {
				for (Deal d : c.deals) {
					if (d.id.equals(id)) {
						return d;
					}
				}
			}
		}
		return null;
	}

	// ---- 论坛 ----

	/** One forum page: its own threads (latest reply first), its sub-forums and a summary line. */
	private Map<String, Object> forumDisplay(String url, User user, String echo, String base) {
		Forum f = findForum(mData.forum, pathOf(url));
		if (f == null) {
			return fail("版块不存在");
		}
		if (f.login && user == null) {
			return needLogin(echo);
		}
		List<Post> posts = new ArrayList<>(f.threads);
		Collections.sort(posts, BY_LASTPOST);
		int replies = 0;
		for (Post t : posts) {
			replies += Integer.parseInt(t.replies);
		}
		List<Object> subs = new ArrayList<>();
		for (Forum s : f.subforums) {
			subs.add(obj("title", s.title, "urls", base + s.path));
		}
		int pages = Math.max(1, (posts.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		return ok("cookie", echo, "data", obj("loginsign", "1", "message", "", "forumlist", firstPage(posts, base),
				"subforumlist", subs, "postdatainfo", "主题 " + posts.size() + " 篇，回复 " + replies + " 条",
				"pageinfo", obj("curpage", "1", "totalpage", String.valueOf(pages))));
	}

	/** Threads of a forum and its sub-forums (members-only ones only with a session), sorted. */
	private Map<String, Object> threadList(String url, User user, String echo, String base, Comparator<Post> order) {
		Forum f = findForum(mData.forum, pathOf(url));
		if (f == null) {
			return fail("版块不存在");
		}
		if (f.login && user == null) {
			return needLogin(echo);
		}
		List<Post> posts = collect(f, user != null, new ArrayList<Post>());
		Collections.sort(posts, order);
		return ok("cookie", echo, "data", obj("loginsign", "1", "message", "", "forumlist", firstPage(posts, base)));
	}

	private Map<String, Object> login(String username, String password) {
		for (User u : mData.users) {
			if (u.username.equals(username) && u.password.equals(password)) {
				String sid = UUID.randomUUID().toString().replace("-", "");
				mSessions.put(sid, u);
				return ok("cookie", "sid=" + sid, "data", obj("success", "1", "uid", u.uid));
			}
		}
		return fail("用户名或密码错误");
	}

	private Map<String, Object> needLogin(String echo) {
		return ok("cookie", echo, "data", obj("loginsign", "0", "message", "该版块需要登录后才能访问"));
	}

	private List<Post> collect(Forum f, boolean loggedIn, List<Post> out) {
		out.addAll(f.threads);
		for (Forum s : f.subforums) {
			if (!s.login || loggedIn) {
				collect(s, loggedIn, out);
			}
		}
		return out;
	}

	private Forum findForum(Forum f, String path) {
		if (f.path.equals(path)) {
			return f;
		}
		for (Forum s : f.subforums) {
			Forum found = findForum(s, path);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The path part of a posted url, without a trailing "/"; null when it does not parse. */
	private static String pathOf(String url) {
		if (url == null) {
			return null;
		}
		try {
			String path = new URI(url.trim()).getPath();
			return path != null && path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		} catch (URISyntaxException e) {
			return null;
		}
	}

	private List<Object> firstPage(List<Post> posts, String base) {
		List<Object> list = new ArrayList<>();
		for (Post t : posts.subList(0, Math.min(PAGE_SIZE, posts.size()))) {
			list.add(obj("title", t.title, "urls", base + t.path, "author", t.author, "dateline", t.dateline,
					"views", t.views, "replies", t.replies, "lastpost", t.lastpost, "lastposter", t.lastposter));
		}
		return list;
	}

	/** The live session named by a "sid=..." cookie, or null. */
	private User session(String cookie) {
		if (cookie == null) {
			return null;
		}
		for (String part : cookie.split(";")) {
			part = part.trim();
			if (part.startsWith("sid=")) {
				return mSessions.get(part.substring("sid=".length()));
			}
		}
		return null;
	}

	// ---- HTTP ----

	private static Map<String, String> parseForm(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		Map<String, String> params = new HashMap<>();
		for (String pair : new String(buf.toByteArray(), StandardCharsets.UTF_8).split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return params;
	}

	private void sendImage(HttpExchange ex, String name) throws IOException {
		File file = new File(IMG_DIR, name);
		if (!name.matches("\\w+\\.png") || !file.isFile()) {
			send(ex, 404, "application/json; charset=utf-8", json(fail("图片不存在")));
			return;
		}
		// a plain byte stream: on a desktop JVM URL.getContent() turns image/png into an AWT image, not a stream as on Android
		send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private byte[] json(Object reply) {
		return mGson.toJson(reply).getBytes(StandardCharsets.UTF_8);
	}

	/** An ordered JSON object from key/value pairs. */
	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	private static Map<String, Object> ok(Object... kv) {
		Map<String, Object> map = obj("status", "0");
		map.putAll(obj(kv));
		return map;
	}

	private static Map<String, Object> fail(String msg) {
		return obj("status", "1", "msg", msg);
	}

	// ---- forum.json ----

	private static class Data {
		Forum forum;
		List<User> users = new ArrayList<>();
		List<Plate> plaze = new ArrayList<>();
		JsonArray feed = new JsonArray();
	}

	private static class Forum {
		String title;
		String path;
		boolean login;
		List<Post> threads = new ArrayList<>();
		List<Forum> subforums = new ArrayList<>();
	}

	private static class Post {
		String title, path, author, dateline, views, replies, lastpost, lastposter;
	}

	private static class User {
		String username, password, uid, image;
	}

	private static class Plate {
		String id, parentid, name;
		List<Child> childs = new ArrayList<>();
	}

	private static class Child {
		String id, parentid, name, image, desc;
		List<Deal> deals = new ArrayList<>();
	}

	private static class Deal {
		String id, title, content, dateline, deputytitle, starttime, endtime, addr, phone;
	}
}
