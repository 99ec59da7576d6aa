/*
 * Storage of the replacement server (stubs/server), standing in for the app's own server's database, which
 * can't be had here: accounts and tokens, feeds and articles loaded from seed.json, and for each user the
 * subscriptions, folders, tags, article state (read, starred, liked...), stream preferences and the extras
 * (annotations, summaries, highlighters, rules, comments, follows), and the seed's teams. Everything lives in memory.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.regex.Pattern;

/**
 * Keeps a reader service's data in memory and answers queries on it: feeds and their articles,
 * accounts with salted SHA-256 password hashes and random hex tokens, and each user's
 * subscriptions, labels and per-article state. The constructor reads the seed JSON in a fixed
 * order: feeds and articles first, then users, then teams. That order matters because registering
 * a user subscribes it to the starter feeds already loaded, and team articles are found by
 * matching links against items already loaded. Stream ids are normalised to the user/-/ form
 * before stream() and hasTag() pick articles, and most streams come back sorted newest first by
 * usec(). One shared counter gives feeds, labels and teams their hex sortids.
 */
final class Store {
    static final String ITEM_PREFIX = "tag:google.com,2005:reader/item/";
    static final String ST = "user/-/state/com.google/";
    static final String LABEL = "user/-/label/";
    static final int SUB_LIMIT = 150, TAG_LIMIT = 100, PIN_LIMIT = 3, TAGGED_LIMIT = 500;
    static final int TRANSLATE_LIMIT = 10, SUMMARY_LIMIT = 10, RULE_LIMIT = 5, CONDITION_LIMIT = 5, ACTION_LIMIT = 5;

    /** An error reply: HTTP status and the message sent as {@code Error=<message>}. */
    static final class Err extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Err(int status, String msg) { super(msg); this.status = status; }
    }

    static final class Feed {
        String id, url, title, htmlUrl, iconUrl = "", description = "", category = "", folder = "", feedType = "", sortid, slug = "";
        boolean starter;
        final List<Item> items = new ArrayList<>(); // newest first
    }

    static final class Item {
        long id, published; Feed feed; String title, author, link, html;
        String longId() { return ITEM_PREFIX + String.format("%016x", id); }
        long usec() { return published * 1_000_000L + id % 1_000_000L; }
    }

    static final class Sub { Feed feed; String title, dedup = "url"; final Set<String> folders = new LinkedHashSet<>(); long added; int boost; }

    static final class Label { String name, type, sortid; int pinned, keepDays; }

    /** One user's state of one article. */
    static final class St {
        final Set<String> states = new LinkedHashSet<>(); // read, starred, like, broadcast, saved-web-page...
        final Set<String> tags = new LinkedHashSet<>();
        long readAt; boolean seen, mobilized; String translatedTo;
    }

    static final class Comment {
        int id, parentId, rootId, privacy; long itemId, userId, date; String body, teams = ""; boolean deleted, broadcast;
        final Set<Long> likes = new HashSet<>(), flags = new HashSet<>();
    }

    /** A team: its members by e-mail (an account with that e-mail belongs to it) and the articles shared with it. */
    static final class Team {
        String id, name, description = "", sortid; long createdOn;
        final Map<String, Member> members = new LinkedHashMap<>();
        final Set<Long> items = new LinkedHashSet<>();
    }

    static final class Member { String access = "member"; long addedOn; boolean broadcastNotification = true, commentNotification = true; }

    static final class User {
        long id, registered, confirmedOn, usageDay; byte[] picture;
        String email, username, name, summary = "", salt, hash, accountType = "Free", confirmCode, resetCode;
        final Map<String, String> prefs = new LinkedHashMap<>();
        final Map<String, Sub> subs = new LinkedHashMap<>();
        final Map<String, Label> labels = new LinkedHashMap<>();
        final Map<String, Map<String, String>> streamPrefs = new LinkedHashMap<>();
        final Map<Long, St> state = new HashMap<>();
        final Map<String, List<Long>> lastMarked = new HashMap<>();
        final Map<Long, List<Map<String, Object>>> annotations = new HashMap<>(), summaries = new HashMap<>();
        final List<Map<String, Object>> highlighters = new ArrayList<>();
        final Map<Long, Map<String, Object>> rules = new LinkedHashMap<>();
        final Map<Long, List<Map<String, Object>>> ruleLog = new HashMap<>();
        final Set<Long> following = new LinkedHashSet<>();
        /** Push tokens this user's devices sent (DeviceToken header), dropped again by delete-gcm-token. */
        final Set<String> deviceTokens = new LinkedHashSet<>();
        final Map<String, Integer> usageToday = new HashMap<>();
        St st(long itemId) { return state.computeIfAbsent(itemId, k -> new St()); }
        boolean has(Item it, String s) { St x = state.get(it.id); return x != null && x.states.contains(s); }
        String uid() { return "user/" + id + "/"; }
        /** Counts one use of a daily-limited feature; false when the day's limit is reached. */
        boolean use(String what, int limit) {
            long day = nowSec() / 86400;
            if (day != usageDay) { usageDay = day; usageToday.clear(); }
            int n = usageToday.getOrDefault(what, 0);
            if (n >= limit) return false;
            usageToday.put(what, n + 1); return true;
        }
        int used(String what) { return usageDay == nowSec() / 86400 ? usageToday.getOrDefault(what, 0) : 0; }
    }

    final String base;
    final long started = nowSec();
    final Map<String, Feed> feeds = new LinkedHashMap<>();
    final Map<Long, Item> items = new HashMap<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<Long, List<Comment>> comments = new HashMap<>();
    final Map<String, Team> teams = new LinkedHashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    /** The promotion the server runs now, sent as user-info's current_promo (empty: none); seed key "promo". */
    Map<String, Object> promo = new LinkedHashMap<>();
    /** The signed-out landing screen's intro steps (intro/steps); seed key "intro_steps". */
    List<Object> introSteps;
    private final SecureRandom rnd = new SecureRandom();
    private long nextUser = 1001, nextSort = 0x10000, nextObj = 1;

    static long nowSec() { return System.currentTimeMillis() / 1000; }

    long nextId() { return nextObj++; }

    Store(String base, String seedJson) {
        this.base = base;
        Map<String, Object> seed = map(Json.parse(seedJson));
        for (Object fo : list(seed.get("feeds"))) {
            Map<String, Object> f = map(fo);
            Feed feed = addFeed(sub(str(f, "url")), sub(str(f, "title")), sub(str(f, "htmlUrl")));
            feed.slug = str(f, "slug"); feed.description = str(f, "description"); feed.category = str(f, "category");
            feed.folder = str(f, "folder"); feed.iconUrl = sub(str(f, "iconUrl"));
            feed.starter = Boolean.TRUE.equals(f.get("starter"));
            for (Object ao : list(f.get("articles"))) {
                Map<String, Object> a = map(ao);
                Item it = new Item();
                it.feed = feed; it.title = str(a, "title"); it.author = str(a, "author"); it.link = sub(str(a, "link")); it.html = str(a, "summary");
                it.published = a.get("published") instanceof Number p ? p.longValue()
                        : started - Math.round(num(a.get("age")) * 3600);
                it.id = hashId(feed.url + "#" + str(a, "link"));
                addItem(it);
            }
        }
        for (Object uo : list(seed.get("users"))) {
            Map<String, Object> m = map(uo);
            User u = register(str(m, "email"), str(m, "password"), str(m, "name"));
            if (!str(m, "username").isEmpty()) u.username = str(m, "username");
        }
        if (seed.get("promo") != null) promo = map(seed.get("promo"));
        introSteps = list(seed.get("intro_steps"));
        for (Object to : list(seed.get("teams"))) { // members: e-mails, the first one is the team's admin; articles: links
            Map<String, Object> t = map(to);
            Team team = new Team();
            team.id = str(t, "id"); team.name = str(t, "name"); team.description = str(t, "description");
            team.createdOn = started; team.sortid = String.format("%08X", nextSort++);
            for (Object mo : list(t.get("members"))) {
                Member m = new Member();
                m.addedOn = started; if (team.members.isEmpty()) m.access = "admin";
                team.members.put(String.valueOf(mo).trim().toLowerCase(Locale.ROOT), m);
            }
            for (Object lo : list(t.get("articles")))
                for (Item it : items.values()) if (it.link.equals(sub(String.valueOf(lo)))) team.items.add(it.id);
            teams.put(team.id, team);
        }
    }

    Feed addFeed(String url, String title, String htmlUrl) {
        Feed f = new Feed();
        f.url = url; f.id = "feed/" + url;
        f.title = title == null || title.isEmpty() ? url : title;
        f.htmlUrl = htmlUrl == null || htmlUrl.isEmpty() ? url : htmlUrl;
        f.sortid = String.format("%08X", nextSort++);
        feeds.put(f.id, f);
        return f;
    }

    void addItem(Item it) {
        while (items.containsKey(it.id)) it.id++;
        items.put(it.id, it);
        it.feed.items.add(it);
        it.feed.items.sort((a, b) -> Long.compare(b.usec(), a.usec()));
    }

    /** A stable positive 62-bit id from a text (FNV-1a). */
    static long hashId(String s) {
        long h = 0xcbf29ce484222325L;
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) { h ^= b & 0xff; h *= 0x100000001b3L; }
        return (h & 0x3FFFFFFFFFFFFFFFL) | 1L << 40;
    }

    private String sub(String s) { return s == null ? "" : s.replace("{base}", base); }

    // ---- accounts ----

    User register(String email, String pw, String name) {
        String e = email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
        if (!e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Err(400, "Please enter a valid e-mail address");
        if (pw == null || pw.length() < 6) throw new Err(400, "The password must have at least 6 characters");
        if (findUser(e) != null) throw new Err(400, "An account with this e-mail already exists");
        User u = new User();
        u.id = nextUser++; u.email = e;
        String local = e.substring(0, e.indexOf('@')).replaceAll("[^A-Za-z0-9_.]", "");
        u.name = name == null || name.isBlank() ? local : name.trim();
        u.username = local.isEmpty() ? "user" + u.id : local;
        while (findUser(u.username) != null) u.username = local + u.id;
        setPassword(u, pw);
        u.registered = nowSec(); u.confirmCode = token().substring(0, 16);
        users.put(u.id, u);
        for (Feed f : feeds.values())
            if (f.starter) subscribe(u, f, null, f.folder.isEmpty() ? List.of() : List.of(f.folder));
        return u;
    }

    User findUser(String who) {
        if (who == null) return null;
        for (User u : users.values())
            if (u.email.equalsIgnoreCase(who.trim()) || u.username.equalsIgnoreCase(who.trim())) return u;
        return null;
    }

    User login(String who, String pw) {
        User u = findUser(who);
        return u != null && pw != null && hash(u.salt, pw).equals(u.hash) ? u : null;
    }

    void setPassword(User u, String pw) { u.salt = token().substring(0, 16); u.hash = hash(u.salt, pw); }

    String newToken(User u) { String t = token(); tokens.put(t, u); return t; }

    void deleteUser(User u) {
        users.remove(u.id);
        tokens.values().removeIf(x -> x == u);
        for (User o : users.values()) o.following.remove(u.id);
    }

    String token() { byte[] b = new byte[20]; rnd.nextBytes(b); return hex(b); }

    static String hash(String salt, String pw) {
        try { return hex(MessageDigest.getInstance("SHA-256").digest((salt + ":" + pw).getBytes(StandardCharsets.UTF_8))); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- subscriptions, folders, tags ----

    /** Stream ids may come as user/<id>/...; they are kept as user/-/... */
    static String norm(String s) { return s == null ? "" : s.trim().replaceFirst("^user/\\d+/", "user/-/").replaceFirst("^state/", "user/-/state/"); }

    /** Label name from user/-/label/X, user/<id>/label/X or a bare name. */
    static String labelName(String s) {
        String n = norm(s);
        return n.startsWith(LABEL) ? n.substring(LABEL.length()) : n;
    }

    Label label(User u, String name, String type) {
        Label l = u.labels.get(name);
        if (l == null) {
            if (name.isBlank() || name.contains("/")) throw new Err(400, "Invalid folder or tag name");
            if ("tag".equals(type) && u.labels.values().stream().filter(x -> x.type.equals("tag")).count() >= TAG_LIMIT)
                throw new Err(429, "TagOverUpgrade");
            l = new Label();
            l.name = name; l.type = type; l.sortid = String.format("%08X", nextSort++);
            u.labels.put(name, l);
        }
        return l;
    }

    Sub subscribe(User u, Feed f, String title, Collection<String> folders) {
        Sub s = u.subs.get(f.id);
        if (s == null) { s = new Sub(); s.feed = f; s.added = nowSec(); u.subs.put(f.id, s); }
        if (title != null && !title.isBlank()) s.title = title;
        for (String fo : folders) { label(u, fo, "folder").type = "folder"; s.folders.add(fo); }
        return s;
    }

    Feed findFeed(String q) {
        if (q == null || q.isBlank()) return null;
        String k = q.trim();
        if (k.startsWith("feed/")) k = k.substring(5);
        String bare = k.replaceFirst("^https?://", "").replaceFirst("/$", "");
        for (Feed f : feeds.values()) {
            for (String c : new String[]{f.url, f.htmlUrl})
                if (c.replaceFirst("^https?://", "").replaceFirst("/$", "").equalsIgnoreCase(bare)) return f;
            if (f.title.equalsIgnoreCase(k) || f.slug.equalsIgnoreCase(k)) return f;
        }
        return null;
    }

    boolean inFolder(User u, Feed f, String folder) { Sub s = u.subs.get(f.id); return s != null && s.folders.contains(folder); }

    Item item(String idText) { Long id = parseItemId(idText); return id == null ? null : items.get(id); }

    /** Item ids: long form tag:...item/<16 hex>, decimal, or bare hex. */
    static Long parseItemId(String s) {
        if (s == null || s.isBlank()) return null;
        String t = s.trim();
        try {
            return t.startsWith("tag:") ? Long.parseUnsignedLong(t.substring(t.lastIndexOf('/') + 1), 16)
                    : t.matches("-?\\d+") ? Long.parseLong(t) : Long.parseUnsignedLong(t, 16);
        } catch (NumberFormatException e) { return null; }
    }

    // ---- streams ----

    /** The articles of a stream, in its natural order (newest first; recently-read by read time). */
    List<Item> stream(User u, String sid) {
        String s = norm(sid);
        List<Item> out = new ArrayList<>();
        if (s.startsWith("feed/")) {
            Feed f = feeds.get(s);
            if (f == null) f = findFeed(s);
            return f == null ? out : new ArrayList<>(f.items);
        }
        if (u == null) {
            if (s.equals(ST + "trending")) return trending();
            return out;
        }
        if (s.isEmpty() || s.equals(ST + "reading-list") || s.equals(ST + "root")) {
            for (Sub sub : u.subs.values()) out.addAll(sub.feed.items);
        } else if (s.startsWith(LABEL)) {
            String n = s.substring(LABEL.length());
            Set<Item> set = new LinkedHashSet<>();
            for (Sub sub : u.subs.values()) if (sub.folders.contains(n)) set.addAll(sub.feed.items);
            u.state.forEach((id, st) -> { if (st.tags.contains(n) && items.containsKey(id)) set.add(items.get(id)); });
            out.addAll(set);
        } else if (s.startsWith("user/-/team/")) { // shared with the team, or broadcast to it with a comment
            Team t = team(u, s.substring(12));
            if (t != null) {
                Set<Item> set = new LinkedHashSet<>();
                for (long id : t.items) set.add(items.get(id));
                comments.forEach((id, l) -> { for (Comment c : l) if (c.broadcast && Arrays.asList(c.teams.split(",")).contains(t.id) && items.containsKey(id)) set.add(items.get(id)); });
                out.addAll(set);
            }
        } else if (s.startsWith("user/-/channel/")) {
            User o = users.get(parseLongOr(s.substring(15), -1));
            if (o != null) o.state.forEach((id, st) -> { if (st.states.contains("broadcast") && items.containsKey(id)) out.add(items.get(id)); });
        } else if (s.startsWith(ST)) {
            String k = s.substring(ST.length());
            switch (k) {
                case "trending": return trending();
                case "tags": u.state.forEach((id, st) -> { if (!st.tags.isEmpty() && items.containsKey(id)) out.add(items.get(id)); }); break;
                case "annotated": u.annotations.forEach((id, l) -> { if (!l.isEmpty() && items.containsKey(id)) out.add(items.get(id)); }); break;
                case "recently-read": {
                    u.state.forEach((id, st) -> { if (st.readAt > 0 && st.states.contains("read") && items.containsKey(id)) out.add(items.get(id)); });
                    out.sort((a, b) -> Long.compare(u.state.get(b.id).readAt, u.state.get(a.id).readAt));
                    return out;
                }
                default: {
                    String state = k.equals("saved-web-pages") ? "saved-web-page" : k;
                    u.state.forEach((id, st) -> { if (st.states.contains(state) && items.containsKey(id)) out.add(items.get(id)); });
                }
            }
        }
        out.sort((a, b) -> Long.compare(b.usec(), a.usec()));
        return out;
    }

    /** The user's teams. */
    List<Team> teams(User u) { return teams.values().stream().filter(t -> t.members.containsKey(u.email)).toList(); }

    /** The team of that id if the user belongs to it, else null. */
    Team team(User u, String id) { Team t = teams.get(id); return t != null && t.members.containsKey(u.email) ? t : null; }

    /** All articles, most liked and starred first. */
    List<Item> trending() {
        List<Item> all = new ArrayList<>(items.values());
        Map<Long, Integer> score = new HashMap<>();
        for (User o : users.values())
            o.state.forEach((id, st) -> score.merge(id, (st.states.contains("like") ? 2 : 0) + (st.states.contains("starred") ? 1 : 0), Integer::sum));
        all.sort((a, b) -> score.getOrDefault(b.id, 0) != score.getOrDefault(a.id, 0)
                ? score.getOrDefault(b.id, 0) - score.getOrDefault(a.id, 0) : Long.compare(b.usec(), a.usec()));
        return all;
    }

    /** Whether an article carries a stream tag for the user (xt= / it= filters). */
    boolean hasTag(User u, Item it, String tag) {
        String t = norm(tag);
        if (t.startsWith("feed/")) return it.feed.id.equals(t);
        if (u == null) return false;
        St st = u.state.get(it.id);
        if (t.startsWith(ST)) {
            String k = t.substring(ST.length());
            if (k.equals("reading-list")) return u.subs.containsKey(it.feed.id);
            if (k.equals("saved-web-pages")) k = "saved-web-page";
            return st != null && st.states.contains(k);
        }
        if (t.startsWith(LABEL)) {
            String n = t.substring(LABEL.length());
            return st != null && st.tags.contains(n) || inFolder(u, it.feed, n);
        }
        return false;
    }

    boolean unread(User u, Item it) { return !u.has(it, "read"); }

    boolean unseen(User u, Item it) {
        St st = u.state.get(it.id);
        return st == null || !st.seen && !st.states.contains("read");
    }

    /** Marks or clears a state; returns true when it changed. */
    boolean setState(User u, Item it, String state, boolean on) {
        St st = u.st(it.id);
        boolean changed = on ? st.states.add(state) : st.states.remove(state);
        if (state.equals("read")) {
            st.readAt = on ? System.currentTimeMillis() * 1000 : 0;
            if (on) st.seen = true;
        }
        return changed;
    }

    /** Unread and unseen counts and newest time (µs) per stream id (user/<id>/... form), for a user. */
    Map<String, long[]> counts(User u) {
        Map<String, long[]> m = new LinkedHashMap<>();
        long[] all = new long[3];
        for (Sub s : u.subs.values()) {
            long[] c = new long[3];
            for (Item it : s.feed.items) tally(u, it, c);
            m.put(s.feed.id, c);
            for (String fo : s.folders) add(m.computeIfAbsent(u.uid() + "label/" + fo, k -> new long[3]), c);
            add(all, c);
        }
        for (Label l : u.labels.values()) {
            if (!l.type.equals("tag")) continue;
            long[] c = m.computeIfAbsent(u.uid() + "label/" + l.name, k -> new long[3]);
            u.state.forEach((id, st) -> {
                Item it = items.get(id);
                if (it != null && st.tags.contains(l.name)) tally(u, it, c);
            });
        }
        m.put(u.uid() + "state/com.google/reading-list", all);
        return m;
    }

    private void tally(User u, Item it, long[] c) {
        if (unread(u, it)) c[0]++;
        if (unseen(u, it)) c[1]++;
        c[2] = Math.max(c[2], it.usec());
    }

    private static void add(long[] to, long[] c) { to[0] += c[0]; to[1] += c[1]; to[2] = Math.max(to[2], c[2]); }

    // ---- rules ----

    /** Whether an article matches a rule's conditions (match_strict "1" = all, else any). */
    static boolean matches(Map<String, Object> rule, Item it) {
        List<Object> conds = list(rule.get("conditions"));
        if (conds.isEmpty()) return false;
        boolean all = "1".equals(String.valueOf(rule.get("match_strict"))), any = false;
        for (Object co : conds) {
            Map<String, Object> c = map(co);
            String field = str(c, "match_field"), type = str(c, "match_type"), text = str(c, "match_text");
            String plain = it.html.replaceAll("<[^>]*>", " ");
            String v = switch (field) {
                case "title" -> it.title;
                case "content", "summary", "body" -> plain;
                case "author" -> it.author;
                case "url", "link" -> it.link;
                default -> it.title + " " + plain + " " + it.author;
            };
            String lv = v.toLowerCase(Locale.ROOT), lt = text.toLowerCase(Locale.ROOT);
            boolean ok = switch (type) {
                case "not_contains", "does_not_contain", "doesnt_contain" -> !lv.contains(lt);
                case "exact", "equals", "is" -> lv.trim().equals(lt.trim());
                case "starts_with", "begins_with" -> lv.startsWith(lt);
                case "ends_with" -> lv.endsWith(lt);
                case "regex" -> safeFind(text, v);
                default -> lv.contains(lt);
            };
            if (all && !ok) return false;
            any |= ok;
        }
        return any;
    }

    private static boolean safeFind(String re, String v) {
        try { return Pattern.compile(re, Pattern.CASE_INSENSITIVE).matcher(v).find(); } catch (Exception e) { return false; }
    }

    // ---- small helpers for parsed JSON ----

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>(); }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) { return o instanceof List ? (List<Object>) o : new ArrayList<>(); }

    static String str(Map<String, Object> m, String k) {
        Object v = m.get(k);
        if (v instanceof Double d && d == Math.rint(d)) return String.valueOf(d.longValue());
        return v == null ? "" : String.valueOf(v);
    }

    static double num(Object o) {
        if (o instanceof Number n) return n.doubleValue();
        try { return o == null ? 0 : Double.parseDouble(o.toString().trim()); } catch (NumberFormatException e) { return 0; }
    }

    static long parseLongOr(String s, long def) { try { return Long.parseLong(s.trim()); } catch (Exception e) { return def; } }
}
