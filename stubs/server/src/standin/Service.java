/*
 * A stand-in for the GeoMe service, not the service: the one in-memory state behind every host the app names
 * (accounts, sessions, contacts, personal messages with receipts, rooms, topics and geo messages). Each case of
 * call() serves one request that the app's api/ and push/ classes make, and answers with the fields they read.
 * Error codes are the ones the app's callbacks map: -2 unknown token (logged out) everywhere, and also no such
 * account or wrong key at login, account taken at signup, no such account at resetpwd/resend; signup -3 mail
 * domain, -5 mail form, -6 id form, -7 password form, -8 reserved word, -9 mail taken; resetpwd -3 / resend -4
 * mail mismatch; renew_profile -3 password form, -4 old password wrong; search -3 blank,
 * -4 too many (20 a minute); modify_contact/blockswitch -3 no such user; msgmgr/send -4 no such target;
 * chatmgr/node -4 no such room or not in it, -6 already in it; pushmgr/push_ap, push_mac and ap_macs -4 an access
 * point it has no place for; -255 a request the stand-in could not read.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the whole in-memory service state and answers every request. GeoMeStandIn.answer calls the
 * synchronized call, which sends each op to one private handler. Handlers throw Fail to answer
 * with an error code. Any other runtime failure becomes -255, and the finally block wakes
 * Hook.await threads waiting on this object. Hook asks hook for each device's line under the same
 * lock. One counter, seq, numbers inbox entries, room log entries and room ids, so mids rise
 * across all of them. tokens map session tokens to users and devices map device tokens to users.
 * done keeps replies by unique_str so that send and node can be repeated safely.
 */
final class Service {

	static final String ROOM_SVR = "chat.service.example";
	/**
	 * 4 to 20 printable ASCII chars, no spaces.
	 */
	static final String PIN = "[\\x21-\\x7e]{4,20}";
	/**
	 * Checked as substrings, so "myadmin" is refused too.
	 */
	static final String[] RESERVED = {"geome", "admin", "system"};
	/**
	 * The most entries one msgmgr/get or chatmgr/fetch returns.
	 */
	static final int PAGE = 50;

	/** An error reply: the code goes out as "err". */
	static final class Fail extends RuntimeException {
		final int code;
		Fail(int code) {
			// No cause, no suppression and no stack trace: it only carries the code out of a
			// handler.
			super(null, null, false, false);
			this.code = code;
		}
	}

	static final class User {
		final String id;
		String email, key, nickname = "", statusMsg = "";
		JSONObject add;
		/**
		 * mcc is -1 until push_ci reports a country; google and live count the browser connect
		 * pages, see connect.
		 */
		int status, google, live, mcc = -1;
		/**
		 * ack is the highest ref_mid confirmed by msgmgr/get; notified is seq when hook last gave
		 * this user a line. hook compares inbox seqs with both.
		 */
		long loginTs, logoutTs, phoneTs, ack, notified;
		/**
		 * [lat, lon] of the last reported cell or access point, or null while it is unknown.
		 */
		double[] where;
		/**
		 * told holds topic room ids already pushed; items holds the digits of uploaded phone
		 * numbers.
		 */
		final Set<String> contacts = new LinkedHashSet<>(), blocked = new LinkedHashSet<>(), told = new HashSet<>(), items = new HashSet<>();
		/** The ref_mid of the user's last chatmgr/fetch on each room server. */
		final Map<String, Long> groupAck = new HashMap<>();
		final List<Entry> inbox = new ArrayList<>();
		/**
		 * Millisecond times of searches in the last minute, oldest first.
		 */
		final Deque<Long> searches = new ArrayDeque<>();
		User(String id) {
			this.id = id;
		}
	}

	/** A message in a user's inbox or a room's log, in seq order. */
	static final class Entry {
		final long seq;
		final String from;
		final JSONObject json;
		/**
		 * Set once msgmgr/get has confirmed the entry, so each entry brings at most one receipt.
		 */
		boolean receipted;
		Entry(long seq, String from, JSONObject json) {
			this.seq = seq;
			this.from = from;
			this.json = json;
		}
	}

	static final class Room {
		final String id;
		/**
		 * Type 1 rooms come from dispatch with mcc -1; type 2 are topic rooms of a country.
		 */
		final int type, mcc;
		String name, desc = "", pic = "";
		/**
		 * Member id mapped to the seq of the member's join entry; fetch and hook show a member
		 * only entries after it.
		 */
		final Map<String, Long> members = new LinkedHashMap<>();
		final List<Entry> log = new ArrayList<>();
		Room(String id, int type, int mcc) {
			this.id = id;
			this.type = type;
			this.mcc = mcc;
			this.name = id;
		}
	}

	/** A geo message: delivered once to each recipient whose reported cell lies in its circle, inside its time window. */
	static final class Geo {
		final JSONObject json;
		final double lat, lon;
		final int radius;
		final long begin, end;
		/**
		 * Recipient id mapped to the mid for that recipient; due removes the entry on delivery.
		 */
		final Map<String, Long> to = new HashMap<>();
		Geo(JSONObject json) {
			// msg may be a JSON string or an object; toString then parse reads both.
			JSONObject m = new JSONObject(json.get("msg").toString());
			this.json = json;
			lat = m.getDouble("lat");
			lon = m.getDouble("lon");
			// With no radius it is 0, so only a place at exactly that point matches.
			radius = m.optInt("radius");
			begin = when(m.optString("begin_ts_str"), Long.MIN_VALUE);
			end = when(m.optString("end_ts_str"), Long.MAX_VALUE);
		}
	}

	private final String cluster, pushDomain;
	private final int pushPort;
	/**
	 * users keep signup order, which search and recommend follow; tokens and devices gain an entry
	 * at each login and never lose one.
	 */
	private final Map<String, User> users = new LinkedHashMap<>(), tokens = new HashMap<>(), devices = new HashMap<>();
	private final Map<String, Room> rooms = new LinkedHashMap<>();
	private final List<Geo> geos = new ArrayList<>();
	/**
	 * cells are keyed "mcc:mnc:lac:ci" as parsed ints, aps by MAC; each value is [lat, lon].
	 */
	private final Map<String, double[]> cells = new HashMap<>(), aps = new HashMap<>();
	/**
	 * Keyed by user id and unique_str, plus the room action for node.
	 */
	private final Map<String, JSONObject> done = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private long seq;
	/** The service's notice to every app (service/index status 0 with its text); blank while there is none. */
	private String notice = "";

	Service(String cluster, String pushDomain, int pushPort) {
		this.cluster = cluster;
		this.pushDomain = pushDomain;
		this.pushPort = pushPort;
	}

	/** Serves "service/action" at host with the last path segment arg; null for a path the app never asks for. */
	synchronized JSONObject call(String host, String op, String arg, Map<String, String> p) {
		try {
			switch (op) {
			case "promgr/signup": return signup(p);
			// For login the path argument is the user id, not a token.
			case "promgr/login": return login(arg, p.get("key"));
			case "promgr/resetpwd": return reset(p);
			case "promgr/resend": return resend(p);
			// status is 1 while there is no notice and 0 with the notice text.
			case "service/index": return ok().put("status", notice.isEmpty() ? 1 : 0).put("status_text", notice);
			// The form field holds a JSON object that wraps the profile again under the same name.
			case "promgr/renew_profile": return renew(me(arg), new JSONObject(p.get("profile_json")).getJSONObject("profile_json"));
			case "promgr/modify_contact": return modify(me(arg), new JSONObject(p.get("modi_json")).getJSONObject("modi_json"));
			case "promgr/list_contact": return listContact(me(arg));
			case "promgr/blockswitch": return block(me(arg), p.get("user_id"));
			case "promgr/search": return search(me(arg), p.getOrDefault("keyword", ""));
			case "promgr/recommandation": return recommend(me(arg));
			case "promgr/add_refitem": return addItems(me(arg), p.get("item_json"));
			case "promgr/status": return status(me(arg), p, false);
			case "promgr/status_picture": return status(me(arg), p, true);
			case "promgr/search_picture": return picture(me(arg), p.get("search_user_id"));
			case "msgmgr/send": return send(me(arg), p);
			case "msgmgr/get": return get(me(arg), Long.parseLong(p.getOrDefault("ref_mid", "0")));
			case "chatmgr/fetch": return fetch(me(arg), host, Long.parseLong(p.getOrDefault("ref_mid", "0")));
			case "chatmgr/node": return node(me(arg), p);
			case "roomdispatcher/dispatch": return dispatch(me(arg));
			case "roomdispatcher/list_chatroom": return listRooms(me(arg));
			case "roomdispatcher/topics": return topics(me(arg), new JSONObject(p.get("query_json")).optInt("mcc", -1));
			case "pushmgr/push_ci": return pushCi(me(arg), p);
			case "pushmgr/push_lac": return pushLac(me(arg), p);
			// me rejects an unknown token first; place throws -4 for an unknown MAC.
			case "pushmgr/push_ap": me(arg); return ok().put("lat", place(p.get("mac"))[0]).put("lon", place(p.get("mac"))[1]);
			// The reported access point becomes the user's place before due is computed.
			case "pushmgr/push_mac": me(arg).where = place(p.get("mac")); return ok().put("ref_ts", now()).put("ret", due(me(arg)));
			case "pushmgr/ap_macs": return apMacs(place(p.get("mac")));
			case "standin/cell": return cell(p);
			case "standin/topic": return topic(p);
			case "standin/ap": aps.put(p.get("mac"), new double[] {Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lon"))}); return ok();
			case "standin/notice": notice = p.getOrDefault("text", ""); return ok();
			// null makes answer reply 404.
			default: return null;
			}
		} catch (Fail f) {
			return err(f.code);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return err(-255);
		} finally {
			// Runs after every call, even a failed or read-only one; woken Hook threads simply ask
			// hook again.
			notifyAll();
		}
	}

	/** The browser sign-in pages: counts a linked account; 0, or -2 for an unknown token. */
	synchronized int connect(String page, String token) {
		// Only the count changes; login reports it as google_connect or live_connect.
		User u = tokens.get(token);
		if (u == null) {
			return -2;
		}
		if (page.equals("connectgoogle")) {
			u.google++;
		} else {
			u.live++;
		}
		return 0;
	}

	private JSONObject signup(Map<String, String> p) {
		String id = p.getOrDefault("userid", ""), pin = p.getOrDefault("pincode", ""), mail = p.getOrDefault("email", "").trim();
		// The order of checks decides which code wins: id form -6, reserved word -8, password form
		// -7, mail form -5, mail domain -3, id taken -2, mail taken -9. For example, "geome_fan"
		// gets -8.
		if (!id.matches("[a-z0-9_.]{3,20}")) {
			throw new Fail(-6);
		}
		for (String word : RESERVED) {
			if (id.contains(word)) {
				throw new Fail(-8);
			}
		}
		if (!pin.matches(PIN)) {
			throw new Fail(-7);
		}
		if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new Fail(-5);
		}
		String domain = mail.substring(mail.indexOf('@') + 1).toLowerCase();
		if (domain.endsWith(".invalid") || domain.endsWith(".localhost")) {
			throw new Fail(-3);
		}
		if (users.containsKey(id)) {
			throw new Fail(-2);
		}
		for (User o : users.values()) {
			if (o.email.equalsIgnoreCase(mail)) {
				throw new Fail(-9);
			}
		}
		User u = new User(id);
		u.email = mail;
		// Only the lowercase SHA-1 hex of the password is kept; login compares its key with this
		// as sent.
		u.key = sha1(pin);
		u.add = new JSONObject(p.getOrDefault("add_json", "{}"));
		users.put(id, u);
		return ok();
	}

	private JSONObject login(String id, String key) {
		User u = users.get(id);
		if (u == null || !u.key.equals(key)) {
			throw new Fail(-2);
		}
		// Each login makes a new session token and device token; those from earlier logins stay
		// valid.
		String token = newToken(), device = newToken();
		tokens.put(token, u);
		devices.put(device, u);
		// push_port and status go out as strings, the other numbers as numbers.
		return ok().put("token", token).put("device_token", device).put("cluster_domain", cluster)
				.put("push_domain", pushDomain).put("push_port", String.valueOf(pushPort))
				.put("status", String.valueOf(u.status)).put("status_msg", u.statusMsg).put("nickname", u.nickname)
				.put("add_json", u.add.toString()).put("google_connect", u.google).put("live_connect", u.live)
				.put("phone_ts", u.phoneTs);
	}

	/** Sets a new password and "mails" it: the stand-in has no mail, so it prints the mail. */
	private JSONObject reset(Map<String, String> p) {
		User u = owner(p, -3);
		// The new password is the first 10 hex chars of a random token.
		String pin = newToken().substring(0, 10);
		u.key = sha1(pin);
		System.out.println("standin mail to " + u.email + ": the new password of " + u.id + " is " + pin);
		return ok();
	}

	/** Accounts are active from signup; a resend writes the activation mail again. */
	private JSONObject resend(Map<String, String> p) {
		User u = owner(p, -4);
		System.out.println("standin mail to " + u.email + ": the account " + u.id + " is active");
		return ok();
	}

	private User owner(Map<String, String> p, int mismatch) {
		User u = users.get(p.get("userid"));
		if (u == null) {
			throw new Fail(-2);
		}
		// Compared ignoring case, after trimming the given mail; the mismatch code is the
		// caller's: -3 for resetpwd, -4 for resend.
		if (!u.email.equalsIgnoreCase(p.getOrDefault("email", "").trim())) {
			throw new Fail(mismatch);
		}
		return u;
	}

	private JSONObject renew(User u, JSONObject j) {
		if (j.has("old_pincode")) {
			// old_pincode is compared with the stored hash as sent, while the new pincode is
			// checked against PIN and then hashed.
			if (!u.key.equals(j.getString("old_pincode"))) {
				throw new Fail(-4);
			}
			if (!j.optString("pincode").matches(PIN)) {
				throw new Fail(-3);
			}
			u.key = sha1(j.getString("pincode"));
		}
		if (j.optInt("login") == 1) {
			u.loginTs = now();
		}
		if (j.optInt("logout") == 1) {
			u.logoutTs = now();
		}
		// Fields that are missing keep their current values.
		u.status = j.optInt("status", u.status);
		u.statusMsg = j.optString("status_msg", u.statusMsg);
		u.nickname = j.optString("nickname", u.nickname);
		if (j.has("add_json")) {
			u.add = j.getJSONObject("add_json");
		}
		return ok();
	}

	private JSONObject modify(User u, JSONObject j) {
		List<String> add = strings(j.optJSONArray("add"));
		// Every id is checked before any change, so one unknown id, or the user's own, leaves the
		// contacts as they were.
		for (String id : add) {
			if (!users.containsKey(id) || id.equals(u.id)) {
				throw new Fail(-3);
			}
		}
		u.contacts.addAll(add);
		// Deleting an id that is not a contact is ignored.
		u.contacts.removeAll(strings(j.optJSONArray("del")));
		return ok();
	}

	private JSONObject listContact(User u) {
		return ok().put("active_user", new JSONArray(u.contacts)).put("block_user", new JSONArray(u.blocked));
	}

	private JSONObject block(User u, String id) {
		if (!users.containsKey(id)) {
			throw new Fail(-3);
		}
		// Toggles: blocks a user not yet blocked and unblocks one who was; the reply's block is 1
		// when the user is now blocked.
		if (!u.blocked.remove(id)) {
			u.blocked.add(id);
		}
		return ok().put("block", u.blocked.contains(id) ? 1 : 0);
	}

	/** Users whose id or full name holds the keyword, or whose e-mail or phone number is the keyword. */
	private JSONObject search(User u, String keyword) {
		String k = keyword.trim().toLowerCase();
		if (k.isEmpty()) {
			throw new Fail(-3);
		}
		long t = System.currentTimeMillis();
		// Drops searches older than 60 s. With 20 left, this one is refused with -4 and not
		// recorded.
		while (!u.searches.isEmpty() && u.searches.peekFirst() < t - 60000) {
			u.searches.pollFirst();
		}
		if (u.searches.size() >= 20) {
			throw new Fail(-4);
		}
		u.searches.addLast(t);
		JSONArray a = new JSONArray();
		for (User o : users.values()) {
			// Ids are lowercase by signup's rule, so a substring match works; the mail and phone
			// must match whole, and phones are compared as stored, not as digits.
			if (o != u && (o.id.contains(k) || o.add.optString("fullname").toLowerCase().contains(k)
					|| o.email.equalsIgnoreCase(k) || phones(o).contains(k))) {
				a.put(card(o));
			}
		}
		return ok().put("search_json", a);
	}

	/** Users who have this user as a contact, or whose phone number is in this user's uploaded items. */
	private JSONObject recommend(User u) {
		JSONArray a = new JSONArray();
		for (User o : users.values()) {
			if (o == u || u.contacts.contains(o.id) || u.blocked.contains(o.id)) {
				continue;
			}
			boolean known = o.contacts.contains(u.id);
			for (String phone : phones(o)) {
				// Both sides are compared as digits only, so "+1 555-0100" matches an uploaded
				// "15550100".
				known |= u.items.contains(digits(phone));
			}
			if (known) {
				a.put(card(o).put("picture", o.add.optString("picture")));
			}
		}
		return ok().put("recmd_json", a);
	}

	/** item_json {"item_json":[{"fullname":…,"phone_no":…},…]}: the uploaded phone book, whose numbers it keeps. */
	private JSONObject addItems(User u, String items) {
		JSONArray a = new JSONObject(items).getJSONArray("item_json");
		// Each upload replaces the previous phone book; phoneTs goes back to the app at login.
		u.items.clear();
		for (int i = 0; i < a.length(); i++) {
			u.items.add(digits(a.getJSONObject(i).optString("phone_no")));
		}
		u.phoneTs = now();
		return ok();
	}

	private JSONObject status(User u, Map<String, String> p, boolean picture) {
		JSONArray a = new JSONArray();
		for (String id : strings(new JSONObject(p.get("userid_json")).getJSONArray("userid_json"))) {
			User o = users.get(id);
			// Unknown ids are skipped without an error.
			if (o == null) {
				continue;
			}
			JSONObject s = new JSONObject().put("query_userid", o.id);
			if (picture) {
				s.put("picture", o.add.optString("picture"));
			} else {
				s.put("nickname", o.nickname).put("fullname", o.add.optString("fullname")).put("city", o.add.optString("city"))
						.put("status", o.status).put("status_msg", o.statusMsg).put("login_ts", o.loginTs).put("logout_ts", o.logoutTs);
				if (o.where != null) {
					// The place goes out under the key "lon", as an object holding lat and lon.
					s.put("lon", new JSONObject().put("lat", o.where[0]).put("lon", o.where[1]));
				}
			}
			a.put(s);
		}
		return ok().put("status_json", a);
	}

	private JSONObject picture(User u, String id) {
		User o = users.get(id);
		String pic = o == null ? "" : o.add.optString("picture");
		// "n/a" both for an unknown user and for one with no picture.
		return ok().put("picture", pic.isEmpty() ? "n/a" : pic);
	}

	/** One message to each target: a mid per target; a pushmsg waits as a geo message, the rest in the inbox. */
	private JSONObject send(User u, Map<String, String> p) {
		String once = u.id + " " + p.get("unique_str");
		// A repeated unique_str returns the stored reply and changes nothing; without a unique_str
		// nothing is stored, so nothing is replayed.
		if (done.containsKey(once)) {
			return done.get(once);
		}
		JSONObject m = new JSONObject(p.get("json_msg"));
		// Targets are separated by ':'; all are checked before any delivery, so one unknown
		// target, or an empty list (which splits to ""), gives -4 and sends nothing.
		String[] to = p.getOrDefault("target_user_id", "").split(":");
		for (String t : to) {
			if (!users.containsKey(t)) {
				throw new Fail(-4);
			}
		}
		long ts = now();
		m.put("from", u.id).put("ts", ts);
		Geo geo = "pushmsg".equals(m.optString("type")) ? new Geo(m) : null;
		JSONArray mids = new JSONArray();
		for (String t : to) {
			// A target who blocked the sender still gets a mid in the reply, but nothing is stored
			// for them.
			long mid = ++seq;
			mids.put(new JSONObject().put("uid", t).put("mid", mid));
			User r = users.get(t);
			if (r.blocked.contains(u.id)) {
				continue;
			}
			if (geo != null) {
				geo.to.put(t, mid);
			} else {
				// Each recipient gets its own copy carrying its own mid.
				r.inbox.add(new Entry(mid, u.id, new JSONObject(m.toString()).put("mid", mid)));
			}
		}
		if (geo != null) {
			geos.add(geo);
		}
		return replay(p, once, ok().put("mid_arr", mids).put("ts", ts));
	}

	/**
	 * Personal messages after ref_mid. Asking after ref_mid confirms all up to it: each sender then gets an
	 * "arrive" with the highest mid that reached this user.
	 */
	private JSONObject get(User u, long ref) {
		Map<String, Long> arrived = new LinkedHashMap<>();
		for (Entry e : u.inbox) {
			// Entries up to ref that are not yet confirmed are confirmed now. arrive and read
			// entries bring no receipt of their own, so receipts never answer receipts.
			if (e.seq <= ref && !e.receipted) {
				e.receipted = true;
				String type = e.json.optString("type");
				if (!type.equals("arrive") && !type.equals("read")) {
					// Keeps the highest seq per sender. With seqs 3 and 5 from A, 7 from B and ref
					// 6, A gets one arrive with mid 5 and B gets none yet.
					arrived.merge(e.from, e.seq, Math::max);
				}
			}
		}
		for (Map.Entry<String, Long> a : arrived.entrySet()) {
			users.get(a.getKey()).inbox.add(new Entry(++seq, u.id, new JSONObject().put("type", "arrive")
					.put("from", u.id).put("reply", 0).put("mid", a.getValue()).put("ts", now())));
		}
		// ack never goes down, even if an older ref_mid comes again.
		u.ack = Math.max(u.ack, ref);
		JSONArray out = new JSONArray();
		long last = ref;
		for (Entry e : u.inbox) {
			// At most 50 entries after ref. ref_mid is the seq of the last one returned, or ref
			// itself when none, so passing it back reads the next page.
			if (e.seq > ref && out.length() < PAGE) {
				out.put(e.json);
				last = e.seq;
			}
		}
		return ok().put("ref_mid", last).put("json_msg", out);
	}

	/**
	 * Group messages of every room the user is in on this room server (all rooms are on ROOM_SVR), after ref_mid
	 * and after the user joined; not the user's own.
	 */
	private JSONObject fetch(User u, String svr, long ref) {
		// Kept per host and never lowered; hook reads the value for ROOM_SVR.
		u.groupAck.merge(svr, ref, Math::max);
		List<Entry> all = new ArrayList<>();
		for (Room r : rooms.values()) {
			Long since = r.members.get(u.id);
			// Every room lives on ROOM_SVR, so a fetch from any other host returns nothing.
			if (since != null && svr.equals(ROOM_SVR)) {
				for (Entry e : r.log) {
					if (e.seq > Math.max(ref, since)) {
						all.add(e);
					}
				}
			}
		}
		// Entries from several rooms are merged into one seq order before paging.
		all.sort(Comparator.comparingLong(e -> e.seq));
		JSONArray out = new JSONArray();
		long last = ref;
		for (Entry e : all.subList(0, Math.min(PAGE, all.size()))) {
			// The user's own entries are left out but still advance ref_mid, so a page may hold
			// fewer than 50.
			if (!e.from.equals(u.id)) {
				out.put(e.json);
			}
			last = e.seq;
		}
		return ok().put("ref_mid", last).put("json_msg", out);
	}

	/** chatmgr/node: join, who, quit, setname, speak. -4 no such room or not in it, -6 already in it. */
	private JSONObject node(User u, Map<String, String> p) {
		Room r = rooms.get(p.get("room_id"));
		String act = p.getOrDefault("room_act", ""), once = u.id + " " + p.get("unique_str") + " " + act;
		if (r == null) {
			throw new Fail(-4);
		}
		// who is never replayed or stored, since it changes nothing.
		if (!act.equals("who") && done.containsKey(once)) {
			return done.get(once);
		}
		JSONObject reply = ok();
		boolean member = r.members.containsKey(u.id);
		switch (act) {
		case "who":
			break;
		case "join":
			if (member) {
				throw new Fail(-6);
			}
			// The stored seq is that of the join entry itself, so the joiner sees neither earlier
			// talk nor its own join.
			r.members.put(u.id, post(r, u, new JSONObject().put("type", "join").put("reply", 0)));
			break;
		case "quit":
			if (!member) {
				throw new Fail(-4);
			}
			// The quit is logged before removal, so the other members still get it.
			post(r, u, new JSONObject().put("type", "quit").put("reply", 0));
			r.members.remove(u.id);
			break;
		case "setname":
		case "speak":
			if (!member) {
				throw new Fail(-4);
			}
			JSONObject m = new JSONObject(p.get("json_msg"));
			if (act.equals("setname")) {
				// The new name is the text inside msg, which may be a JSON string or an object.
				r.name = new JSONObject(m.get("msg").toString()).getString("text");
			}
			long mid = post(r, u, m);
			// ts and mid are the values post just wrote into m.
			reply.put("ts", m.getLong("ts")).put("mid", mid);
			break;
		default:
			// An unknown action is answered -255.
			throw new Fail(-255);
		}
		JSONArray who = new JSONArray();
		for (String id : r.members.keySet()) {
			who.put(new JSONObject().put("user_id", id));
		}
		reply.put("room_name", r.name).put("room_user_id", who).put("room_pic", r.pic).put("room_type", r.type);
		return act.equals("who") ? reply : replay(p, once, reply);
	}

	/** Keeps a reply for its unique_str, so that a request sent again gets the same answer and changes nothing twice. */
	private JSONObject replay(Map<String, String> p, String once, JSONObject reply) {
		if (p.get("unique_str") != null) {
			done.put(once, reply);
		}
		return reply;
	}

	private long post(Room r, User u, JSONObject m) {
		// Overwrites from, room_id, ts and mid on the caller's object, which is then kept in the
		// log and sent as is by fetch.
		m.put("from", u.id).put("room_id", r.id).put("ts", now()).put("mid", ++seq);
		r.log.add(new Entry(seq, u.id, m));
		return seq;
	}

	private JSONObject dispatch(User u) {
		// The creator is not made a member here; membership comes only from a chatmgr/node join.
		Room r = new Room("room-" + (++seq), 1, -1);
		rooms.put(r.id, r);
		return ok().put("room_id", r.id).put("room_svr", ROOM_SVR);
	}

	private JSONObject listRooms(User u) {
		JSONArray a = new JSONArray();
		for (Room r : rooms.values()) {
			if (r.members.containsKey(u.id)) {
				a.put(new JSONObject().put("room_id", r.id).put("room_svr", ROOM_SVR).put("room_name", r.name));
			}
		}
		return ok().put("room_arr", a);
	}

	/** Topic rooms of a country code; -1 (no cell known) lists them all. */
	private JSONObject topics(User u, int mcc) {
		JSONArray a = new JSONArray();
		for (Room r : rooms.values()) {
			// A negative mcc lists the topic rooms of every country.
			if (r.type == 2 && (mcc < 0 || r.mcc == mcc)) {
				a.put(new JSONObject().put("desc", r.desc).put("room_id", r.id).put("room_svr", ROOM_SVR).put("room_name", r.name)
						.put("room_pic", r.pic).put("current_count", r.members.size()));
			}
		}
		return ok().put("topics", a);
	}

	private JSONObject pushCi(User u, Map<String, String> p) {
		u.mcc = Integer.parseInt(p.get("mcc"));
		// An unknown cell leaves where null: no geo message is due then, but topics of the country
		// still are.
		u.where = cells.get(cellKey(p));
		return ok().put("ref_ts", now()).put("ret", due(u));
	}

	/**
	 * Which known cells of an area (mcc, mnc, lac) have geo messages due for the user now; -1 (any cell) while a
	 * topic of the country is not yet told. Nothing is delivered.
	 */
	private JSONObject pushLac(User u, Map<String, String> p) {
		int mcc = Integer.parseInt(p.get("mcc"));
		// The trailing ':' stops lac 1 from matching keys of lac 12.
		String area = mcc + ":" + Integer.parseInt(p.get("mnc")) + ":" + Integer.parseInt(p.get("lac")) + ":";
		JSONArray ci = new JSONArray();
		for (Map.Entry<String, double[]> c : cells.entrySet()) {
			for (Geo g : geos) {
				// One due geo message is enough to list a cell; break moves on to the next cell.
				if (c.getKey().startsWith(area) && due(g, u, c.getValue(), now())) {
					ci.put(Integer.parseInt(c.getKey().substring(area.length())));
					break;
				}
			}
		}
		for (Room r : rooms.values()) {
			if (r.type == 2 && r.mcc == mcc && !u.told.contains(r.id)) {
				// Added once, however many topics are still untold; pushLac marks nothing as told.
				ci.put(-1);
				break;
			}
		}
		return ok().put("ci", ci);
	}

	/** The place of an access point, set by standin/ap. */
	private double[] place(String mac) {
		double[] at = aps.get(mac);
		if (at == null) {
			throw new Fail(-4);
		}
		return at;
	}

	/** The access points within 100 m of a place. */
	private JSONObject apMacs(double[] at) {
		JSONArray macs = new JSONArray();
		for (Map.Entry<String, double[]> a : aps.entrySet()) {
			// Within 100 m, including the access point itself at 0 m.
			if (metres(at, a.getValue()[0], a.getValue()[1]) <= 100) {
				macs.put(a.getKey());
			}
		}
		return ok().put("macs", macs);
	}

	/** Whether a geo message waits for the user at that place now. */
	private static boolean due(Geo g, User u, double[] where, long t) {
		// The window is inclusive and in seconds, and the distance must be at most the radius.
		return g.to.containsKey(u.id) && where != null && g.begin <= t && t <= g.end && metres(where, g.lat, g.lon) <= g.radius;
	}

	/** Geo messages now due at the user's place and topics of the user's country not yet told; each only once. */
	private JSONArray due(User u) {
		JSONArray ret = new JSONArray();
		long t = now();
		for (Geo g : geos) {
			if (due(g, u, u.where, t)) {
				// remove both gives this recipient's mid and stops a second delivery; the stored
				// message stays as it was.
				ret.put(new JSONObject(g.json.toString()).put("mid", g.to.remove(u.id)));
			}
		}
		for (Room r : rooms.values()) {
			// Set.add is true only the first time, so each topic goes out once per user.
			if (r.type == 2 && r.mcc == u.mcc && u.told.add(r.id)) {
				ret.put(new JSONObject().put("type", "topic_incoming").put("reply", 0).put("ts", t)
						.put("msg", new JSONObject().put("topic_id", r.id).put("topic_name", r.name).put("topic_pic", r.pic)
								.put("topic_desc", r.desc).put("room_svr", ROOM_SVR).put("room_id", r.id)));
			}
		}
		return ret;
	}

	/**
	 * The hook line for a device, or null while nothing new waits for it (unless expired). See Hook for the
	 * format: msg is 1 while personal messages wait after the last msgmgr/get, rooms lists the room servers with
	 * group messages after the last chatmgr/fetch there, ret holds the due push events.
	 */
	synchronized JSONObject hook(String device, boolean expired) {
		User u = devices.get(device);
		if (u == null) {
			// An unknown device gets null, so Hook keeps waiting, until the hold expires and it
			// gets -2.
			return expired ? err(-2).put("ref_ts", now()) : null;
		}
		boolean msg = false, fresh = false;
		for (Entry e : u.inbox) {
			// msg stays 1 while any entry is past ack; fresh is true only for entries past
			// notified, that is, new since the last line sent.
			if (e.seq > u.ack) {
				msg = true;
				fresh |= e.seq > u.notified;
			}
		}
		Set<String> news = new LinkedHashSet<>();
		for (Room r : rooms.values()) {
			Long since = r.members.get(u.id);
			// Walks each log from the newest entry back until it reaches the later of the last
			// fetch and the join.
			for (int i = r.log.size() - 1; since != null && i >= 0; i--) {
				Entry e = r.log.get(i);
				if (e.seq <= Math.max(u.groupAck.getOrDefault(ROOM_SVR, 0L), since)) {
					break;
				}
				if (!e.from.equals(u.id)) {
					news.add(ROOM_SVR);
					fresh |= e.seq > u.notified;
				}
			}
		}
		// Computed before the early return, yet an early return happens only when this is empty,
		// so no due event is lost.
		JSONArray ret = due(u);
		if (!fresh && ret.length() == 0 && !expired) {
			return null;
		}
		// Later calls treat everything up to the current seq as told. An entry seen before raises
		// no new line, but msg still reports it until a msgmgr/get confirms it.
		u.notified = seq;
		return ok().put("ref_ts", now()).put("msg", msg ? 1 : 0).put("rooms", new JSONArray(news)).put("ret", ret);
	}

	/**
	 * For runs and tests only: where a cell (mcc, mnc, lac, ci) is, as the real service knows from its cell data;
	 * standin/ap (mac, lat, lon) does the same for a Wi-Fi access point.
	 */
	private JSONObject cell(Map<String, String> p) {
		// cellKey parses every part as an int, so "001" and "1" give the same key.
		cells.put(cellKey(p), new double[] {Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lon"))});
		return ok();
	}

	/** For runs and tests only: a topic room (type 2) for a country code (mcc), with name, desc and pic. */
	private JSONObject topic(Map<String, String> p) {
		// Shares seq with the message ids, so topic ids never repeat.
		Room r = new Room("topic-" + (++seq), 2, Integer.parseInt(p.get("mcc")));
		r.name = p.getOrDefault("name", r.id);
		r.desc = p.getOrDefault("desc", "");
		r.pic = p.getOrDefault("pic", "");
		rooms.put(r.id, r);
		return ok().put("room_id", r.id);
	}

	private User me(String token) {
		User u = tokens.get(token);
		if (u == null) {
			throw new Fail(-2);
		}
		return u;
	}

	private static JSONObject card(User o) {
		return new JSONObject().put("user_id", o.id).put("fullname", o.add.optString("fullname")).put("city", o.add.optString("city"));
	}

	private static List<String> phones(User o) {
		List<String> a = strings(o.add.optJSONArray("phone_no"));
		// Empty numbers are dropped so they never match an empty keyword or item.
		a.removeIf(String::isEmpty);
		return a;
	}

	private static String digits(String phone) {
		return phone.replaceAll("\\D", "");
	}

	private static List<String> strings(JSONArray a) {
		List<String> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.getString(i));
		}
		return l;
	}

	private static String cellKey(Map<String, String> p) {
		return Integer.parseInt(p.get("mcc")) + ":" + Integer.parseInt(p.get("mnc")) + ":" + Integer.parseInt(p.get("lac")) + ":" + Integer.parseInt(p.get("ci"));
	}

	private static double metres(double[] a, double lat, double lon) {
		// Haversine distance on a sphere of radius 6371000 m; 0.001 degrees of latitude gives
		// about 111 m.
		double dLat = Math.toRadians(lat - a[0]), dLon = Math.toRadians(lon - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** begin_ts_str/end_ts_str: seconds (or ms) since 1970, or a local "yyyy-MM-dd HH:mm[:ss]" (month 1-12); blank is open. */
	static long when(String s, long open) {
		List<Long> f = new ArrayList<>();
		// Only runs of digits count; separators of any kind are ignored.
		Matcher m = Pattern.compile("\\d+").matcher(s);
		while (m.find()) {
			f.add(Long.parseLong(m.group()));
		}
		if (f.isEmpty()) {
			return open;
		}
		if (f.size() == 1) {
			// A single number above 100000000000 is taken as milliseconds and divided by 1000; a
			// smaller one is used as seconds.
			return f.get(0) > 100000000000L ? f.get(0) / 1000 : f.get(0);
		}
		// Missing fields become 0, so "HH:mm" gets 0 seconds; with only two numbers the day is 0
		// and LocalDateTime throws, which call answers with -255.
		while (f.size() < 6) {
			f.add(0L);
		}
		// Read in the JVM's default time zone.
		return LocalDateTime.of(f.get(0).intValue(), f.get(1).intValue(), f.get(2).intValue(), f.get(3).intValue(), f.get(4).intValue(),
				f.get(5).intValue()).atZone(ZoneId.systemDefault()).toEpochSecond();
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static JSONObject ok() {
		return err(0);
	}

	static JSONObject err(int code) {
		return new JSONObject().put("err", code);
	}

	private String newToken() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		// 16 random bytes become 32 hex chars.
		return hex(b);
	}

	static String sha1(String s) {
		try {
			return hex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			// Masking with 0xff prints a negative byte as its two hex digits, so 0xff gives "ff",
			// not "ffffffff".
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
