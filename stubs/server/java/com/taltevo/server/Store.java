package com.taltevo.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The replacement server's data, in memory, first filled from seed.json; callers hold its lock. */
public class Store {
    static final long DAY = 86400000L;

    static class Member {
        int id, gender = -1, roles, balance, redBeans, consume;
        double profit, profitOut;
        String phone, pwd, name, avatar = "", signature = "", openId, platform, createdDate, lastChange, deviceToken, commentBanUntil;
        final Set<Integer> follows = new LinkedHashSet<>(), blacklist = new LinkedHashSet<>();
        final Map<Integer, String> missionsDone = new HashMap<>();
    }

    static class Tag {
        int id;
        boolean chosen;
        String name, cover = "", createdDate, actStart, actEnd, actDesc;
    }

    static class Video {
        int id, mid, tagId, width, height, durationSec, playTimes;
        long fileBytes;
        boolean deleted;
        String key, cover, description = "", md5 = "", createdDate;
    }

    static class Side {
        int id, videoId, mid, praiseCnt, goldBeans;
        String role, description = "";
    }

    static class Praise {
        int sideId, left;
        long lastAt;
    }

    static class Versus {
        int id, tagId, winBonus;
        long created, deadline;
        String winner = "";
        double royaltyRate;
        Side red, blue;
        final Map<Integer, Praise> praises = new HashMap<>();
        final Set<ReplacementServer.Channel> watchers = new LinkedHashSet<>();

        Side side(int sideId) {
            return red.id == sideId ? red : blue.id == sideId ? blue : null;
        }

        Side of(int mid) {
            return red.mid == mid ? red : blue.mid == mid ? blue : null;
        }

        boolean ended() {
            return !winner.isEmpty();
        }
    }

    static class Comment {
        int id, versusId, mid, referredMid;
        String content, createdDate, side = "", referredSide = "";
    }

    static class Message {
        int id, from, to;
        boolean read;
        String content, createdDate;
        final Set<Integer> deletedBy = new LinkedHashSet<>();
    }

    /** A system message to mid (0: everyone) in session key; fields are the detail row's. */
    static class Notice {
        int id, mid;
        boolean read;
        String key, createdDate;
        JSONObject fields;
    }

    static class Gift {
        int from, to, versusId, beans;
        String side = "";
    }

    static class Order {
        String id, createdDate;
        int mid, channel, goldBeans;
        double amountRMB, discount;
        boolean paid;
    }

    static class Session {
        int mid;
        long expireAt;
    }

    /** What an upload token allows: one key, of one type, for one member. */
    static class Grant {
        int mid, width, height;
        long expireAt;
        String key, type, md5, vc, ts;
    }

    int seq = 1000;
    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<Integer, Tag> tags = new LinkedHashMap<>();
    final Map<Integer, Video> videos = new LinkedHashMap<>();
    final Map<Integer, Versus> versus = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Gift> gifts = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<JSONObject> withdrawals = new ArrayList<>(), profits = new ArrayList<>(), feedback = new ArrayList<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Grant> grants = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>(), wechatTokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();
    /** Rules of the seed: missions, chargeOptions, banners, version, withdrawRule, praise, challengesPerDay. */
    JSONObject rules;

    static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    static String now() {
        return date(System.currentTimeMillis());
    }

    static String today() {
        return now().substring(0, 10);
    }

    /** A JSON object of the given name, value pairs; null values are left out. */
    static JSONObject o(Object... kv) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < kv.length; i += 2) json.putOpt(kv[i].toString(), kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    static Store seed() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new Store(new JSONObject(out.toString("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException("seed.json: " + e, e);
        }
    }

    Store(JSONObject seed) throws JSONException {
        long now = System.currentTimeMillis();
        rules = seed.getJSONObject("rules");
        JSONArray a = seed.getJSONArray("members");
        for (int i = 0; i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            Member m = new Member();
            m.id = j.getInt("id");
            m.phone = j.optString("phone", null);
            m.pwd = j.optString("pwd", null);
            m.name = j.getString("name");
            m.signature = j.optString("signature");
            m.gender = j.optInt("gender", -1);
            m.roles = j.optInt("roles");
            m.balance = j.optInt("balance");
            m.redBeans = j.optInt("redBeans");
            m.profit = j.optDouble("profit", 0);
            m.createdDate = m.lastChange = date(now - (30 - i) * DAY);
            if (j.has("commentBanHours")) m.commentBanUntil = date(now + (long) (j.getDouble("commentBanHours") * 3600000L));
            JSONArray f = j.optJSONArray("follows");
            for (int k = 0; f != null && k < f.length(); k++) m.follows.add(f.getInt(k));
            members.put(m.id, m);
        }
        a = seed.getJSONArray("tags");
        for (int i = 0; i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            Tag t = new Tag();
            t.id = j.getInt("id");
            t.name = j.getString("name");
            t.cover = j.optString("cover");
            t.chosen = j.optBoolean("chosen");
            t.createdDate = date(now - (20 - i) * DAY);
            if (j.has("activityDays")) {
                t.actStart = date(now - DAY).substring(0, 10);
                t.actEnd = date(now + j.getInt("activityDays") * DAY).substring(0, 10);
                t.actDesc = j.optString("activity");
            }
            tags.put(t.id, t);
        }
        a = seed.getJSONArray("videos");
        for (int i = 0; i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            Video v = new Video();
            v.id = j.getInt("id");
            v.mid = j.getInt("mid");
            v.tagId = j.getInt("tagId");
            v.key = "seed/video" + v.id + ".mp4";
            v.cover = "seed/cover" + v.id + ".jpg";
            files.put(v.cover, picture());
            v.description = j.optString("description");
            v.durationSec = j.optInt("durationSec", 15);
            v.playTimes = j.optInt("playTimes");
            v.width = v.height = 720;
            v.createdDate = date(now - (10 - i) * DAY);
            videos.put(v.id, v);
        }
        a = seed.getJSONArray("versus");
        for (int i = 0; i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            Versus vs = newVersus(videos.get(j.getInt("red")), videos.get(j.getInt("blue")), now + (long) (j.getDouble("hoursLeft") * 3600000L));
            vs.id = j.getInt("id");
            vs.created = Math.min(now, vs.deadline) - DAY;
            vs.red.praiseCnt = j.optInt("redPraise");
            vs.blue.praiseCnt = j.optInt("bluePraise");
            versus.put(vs.id, vs);
        }
        a = seed.getJSONArray("gifts");
        for (int i = 0; i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            Gift g = new Gift();
            g.from = j.getInt("from");
            g.versusId = j.getInt("versusId");
            g.beans = j.getInt("beans");
            Side s = versus.get(g.versusId).of(j.getInt("to"));
            g.to = s.mid;
            g.side = s.role;
            s.goldBeans += g.beans;
            members.get(g.from).consume += g.beans;
            gifts.add(g);
        }
        a = seed.getJSONArray("comments");
        for (int i = 0; i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            addComment(j.getInt("versusId"), j.getInt("mid"), j.getString("content"), 0, "");
        }
        a = seed.getJSONArray("messages");
        for (int i = 0; i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            addMessage(j.getInt("from"), j.getInt("to"), j.getString("content"));
        }
        a = seed.getJSONArray("notices");
        for (int i = 0; i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            notice(j.optInt("mid"), j.getString("key"), o("content", j.getString("content")));
        }
        settle();
    }

    int nextId() {
        return ++seq;
    }

    /** A new running versus of the challenged video (red) and the challenger (blue). */
    Versus newVersus(Video red, Video blue, long deadline) {
        Versus vs = new Versus();
        vs.id = nextId();
        vs.tagId = red.tagId;
        vs.created = System.currentTimeMillis();
        vs.deadline = deadline;
        vs.royaltyRate = rules.optDouble("royaltyRate", 0.1);
        vs.winBonus = rules.optInt("winBonus", 10);
        vs.red = side(red, "RED");
        vs.blue = side(blue, "BLUE");
        return vs;
    }

    private Side side(Video v, String role) {
        Side s = new Side();
        s.id = nextId();
        s.videoId = v.id;
        s.mid = v.mid;
        s.role = role;
        s.description = v.description;
        return s;
    }

    /** Ends every running versus past its deadline: the side with more praise wins (red on a tie). */
    void settle() {
        long now = System.currentTimeMillis();
        for (Versus vs : versus.values()) {
            if (vs.ended() || vs.deadline > now) continue;
            Side win = vs.red.praiseCnt >= vs.blue.praiseCnt ? vs.red : vs.blue;
            vs.winner = win.role;
            Member owner = members.get(win.mid);
            owner.profit += vs.winBonus;
            owner.lastChange = now();
            Tag tag = tags.get(vs.tagId);
            profits.add(o("id", nextId(), "mid", win.mid, "versusId", vs.id, "redMid", vs.red.mid, "blueMid", vs.blue.mid,
                    "amount", vs.winBonus, "tagName", tag == null ? "" : tag.name, "createdDate", now(), "status", "FINISH"));
            Set<Integer> told = new LinkedHashSet<>();
            told.add(vs.red.mid);
            told.add(vs.blue.mid);
            for (Map.Entry<Integer, Praise> p : vs.praises.entrySet()) told.add(p.getKey());
            for (int mid : told) {
                notice(mid, "system/pk", o("content", "PK结束，" + ("RED".equals(vs.winner) ? "红方" : "蓝方") + "获胜",
                        "versusId", vs.id, "versusTagName", tag == null ? "" : tag.name,
                        "contestantRedMid", vs.red.mid, "contestantBlueMid", vs.blue.mid, "mid", win.mid));
            }
        }
    }

    Comment addComment(int versusId, int mid, String content, int referredMid, String referredSide) {
        Versus vs = versus.get(versusId);
        Comment c = new Comment();
        c.id = nextId();
        c.versusId = versusId;
        c.mid = mid;
        c.content = content;
        c.createdDate = now();
        Side own = vs.of(mid);
        Praise p = vs.praises.get(mid);
        c.side = own != null ? own.role : p != null ? vs.side(p.sideId).role : "";
        c.referredMid = referredMid;
        c.referredSide = referredSide != null && !referredSide.isEmpty() ? referredSide : referredMid == 0 ? "" : sideOf(vs, referredMid);
        comments.add(c);
        return c;
    }

    private String sideOf(Versus vs, int mid) {
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (c.versusId == vs.id && c.mid == mid) return c.side;
        }
        return "";
    }

    Message addMessage(int from, int to, String content) {
        Message m = new Message();
        m.id = nextId();
        m.from = from;
        m.to = to;
        m.content = content;
        m.createdDate = now();
        messages.add(m);
        return m;
    }

    Notice notice(int mid, String key, JSONObject fields) {
        Notice n = new Notice();
        n.id = nextId();
        n.mid = mid;
        n.key = key;
        n.createdDate = now();
        n.fields = fields;
        notices.add(n);
        return n;
    }

    static String dialogKey(int a, int b) {
        return "private/dialog-" + Math.min(a, b) + "-" + Math.max(a, b);
    }

    Member member(int mid) {
        return members.get(mid);
    }

    String name(int mid) {
        Member m = members.get(mid);
        return m == null ? "" : m.name;
    }

    int fans(int mid) {
        int n = 0;
        for (Member m : members.values()) if (m.follows.contains(mid)) n++;
        return n;
    }

    /** Versus this member played (as either side). */
    List<Versus> played(int mid) {
        List<Versus> list = new ArrayList<>();
        for (Versus vs : versus.values()) if (vs.of(mid) != null) list.add(vs);
        return list;
    }

    int wins(int mid) {
        int n = 0;
        for (Versus vs : played(mid)) if (vs.ended() && vs.of(mid).role.equals(vs.winner)) n++;
        return n;
    }

    int praised(int mid) {
        int n = 0;
        for (Versus vs : played(mid)) n += vs.of(mid).praiseCnt;
        return n;
    }

    boolean gone(Versus vs) {
        return videos.get(vs.red.videoId).deleted || videos.get(vs.blue.videoId).deleted;
    }

    /** The versus a video is in, or null. */
    Versus versusOf(int videoId) {
        for (Versus vs : versus.values()) if (vs.red.videoId == videoId || vs.blue.videoId == videoId) return vs;
        return null;
    }

    // views shared by the areas; base is the scheme://host:port the request came to

    static String url(String base, String key) {
        return key == null ? "" : key.isEmpty() || key.startsWith("http") ? key : base + "/file/" + key;
    }

    JSONObject memberJson(Member m, boolean self) {
        return o("id", m.id, "name", m.name, "avatar", m.avatar, "signature", m.signature, "gender", m.gender,
                "memberRoles", m.roles, "createdDate", m.createdDate, "balance", self ? m.balance : null,
                "permissionDeny", self && m.commentBanUntil != null ? new JSONArray().put(o("id", 1, "pattern", "/comment/post", "expireAt", m.commentBanUntil)) : new JSONArray());
    }

    JSONObject relation(Member me, int mid) {
        Member other = members.get(mid);
        return o("mid", mid, "isFollow", me != null && me.follows.contains(mid) ? 1 : 0,
                "isFans", me != null && other != null && other.follows.contains(me.id) ? 1 : 0);
    }

    JSONObject tagActivity(Tag t) {
        return t == null || t.actStart == null ? null : o("duration", t.actStart.substring(5).replace('-', '.') + "-"
                + t.actEnd.substring(5).replace('-', '.'), "startDate", t.actStart, "endDate", t.actEnd, "desc", t.actDesc, "description", t.actDesc);
    }

    JSONObject videoJson(String base, Video v) {
        Tag t = tags.get(v.tagId);
        return o("id", v.id, "mid", v.mid, "frontCover", url(base, v.cover), "m3u8SRC1M", url(base, v.key), "widthPX", v.width,
                "heightPX", v.height, "playTimes", v.playTimes, "durationSec", v.durationSec, "description", v.description,
                "tagId", v.tagId, "tagName", t == null ? "" : t.name, "createdDate", v.createdDate, "fileBytes", v.fileBytes, "md5", v.md5);
    }

    JSONObject versusJson(String base, Versus vs, Member me) throws JSONException {
        Tag t = tags.get(vs.tagId);
        JSONArray sides = new JSONArray();
        for (Side s : new Side[]{vs.red, vs.blue}) {
            sides.put(videoJson(base, videos.get(s.videoId)).put("versusContestantId", s.id).put("contestantRole", s.role)
                    .put("description", s.description).put("goldBeans", s.goldBeans).put("praiseCnt", s.praiseCnt));
        }
        Praise p = me == null ? null : vs.praises.get(me.id);
        Side won = "RED".equals(vs.winner) ? vs.red : "BLUE".equals(vs.winner) ? vs.blue : null;
        return o("id", vs.id, "versusType", "PK", "royaltyRate", String.valueOf(vs.royaltyRate), "winBonus", vs.winBonus,
                "tagId", String.valueOf(vs.tagId), "tagName", t == null ? "" : t.name, "outline", t == null || t.actDesc == null ? "" : t.actDesc,
                "deadLine", date(vs.deadline), "createdDate", date(vs.created), "publishDate", date(vs.created),
                "winnerVersusContestantType", vs.winner, "winnerVersusContestantId", won == null ? 0 : won.id,
                "contestantVideos", sides, "tagActivity", tagActivity(t),
                "praiseInfo", p == null ? null : o("versusContestantId", p.sideId, "praiseTimesLeft", p.left, "praiseColdDownSec", coolDown(p)));
    }

    /** A plain picture, for the seed's covers. */
    static byte[] picture() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    int coolDown(Praise p) {
        long left = p.lastAt + rules.optJSONObject("praise").optInt("coolDownSec") * 1000L - System.currentTimeMillis();
        return p.left == 0 || left <= 0 ? 0 : (int) ((left + 999) / 1000);
    }
}
