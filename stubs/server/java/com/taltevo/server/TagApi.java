package com.taltevo.server;

import static com.taltevo.server.ReplacementServer.fail;
import static com.taltevo.server.Store.o;

import com.taltevo.server.Store.Gift;
import com.taltevo.server.Store.Member;
import com.taltevo.server.Store.Praise;
import com.taltevo.server.Store.Side;
import com.taltevo.server.Store.Tag;
import com.taltevo.server.Store.Versus;
import com.taltevo.server.Store.Video;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Tags (lists, search, name check, activity) and the rankings, all computed from the store. */
class TagApi {
    /** The top lists, as R.array.honor_type names them. */
    static final String[] TOP_TYPES = {"win", "praised", "fans", "winRate"};

    static JSONObject tagJson(Store store, String base, Tag t) {
        return o("id", t.id, "name", t.name, "frontCover", Store.url(base, cover(store, t)), "activity", store.tagActivity(t));
    }

    /** The tag's cover, else the cover of its first video. */
    private static String cover(Store store, Tag t) {
        String cover = t.cover;
        for (Video v : store.videos.values()) if (v.tagId == t.id && !v.deleted && (cover == null || cover.isEmpty())) cover = v.cover;
        return cover;
    }

    static int videoCount(Store store, int tagId) {
        int n = 0;
        for (Video v : store.videos.values()) if (v.tagId == tagId && !v.deleted) n++;
        return n;
    }

    /**
     * Members ranked by the top list's value (0 left out): rows of mid, val, winCount, totalCount, rank, isFollow, isFans.
     * winRate is the support win rate: of the ended versus the member praised, the share whose praised side won.
     */
    static List<JSONObject> top(Store store, Member me, String type) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (Member m : store.members.values()) {
            int wins = store.wins(m.id), total = store.played(m.id).size();
            if ("winRate".equals(type)) {
                wins = total = 0;
                for (Versus vs : store.versus.values()) {
                    Praise p = vs.praises.get(m.id);
                    if (p == null || !vs.ended()) continue;
                    total++;
                    if (vs.side(p.sideId).role.equals(vs.winner)) wins++;
                }
            }
            int val = "win".equals(type) ? wins : "praised".equals(type) ? store.praised(m.id) : "fans".equals(type) ? store.fans(m.id)
                    : total == 0 ? 0 : wins * 100 / total;
            if (val > 0) rows.add(store.relation(me, m.id).put("val", val).put("winCount", wins).put("totalCount", total));
        }
        return ranked(rows, "val");
    }

    static List<JSONObject> ranked(List<JSONObject> rows, String key) throws Exception {
        rows.sort((a, b) -> b.optInt(key) - a.optInt(key));
        for (int i = 0; i < rows.size(); i++) rows.get(i).put("rank", i + 1);
        return rows;
    }

    /** Givers of the gifts chosen, summed per giver (and side): rows with val and beans. */
    static List<JSONObject> givers(Store store, Member me, Predicate<Gift> which, boolean bySide) throws Exception {
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        for (Gift g : store.gifts) {
            if (!which.test(g)) continue;
            String key = g.from + (bySide ? g.side : "");
            JSONObject row = rows.get(key);
            if (row == null) rows.put(key, row = store.relation(me, g.from).put("val", 0).put("beans", 0).put("contestantRole", bySide ? g.side : null));
            row.put("val", row.getInt("val") + g.beans).put("beans", row.getInt("beans") + g.beans);
        }
        return ranked(new ArrayList<>(rows.values()), "val");
    }

    static void install(ReplacementServer s) {
        final Store store = s.store;
        s.http("v1/tag/newest", r -> {
            List<JSONObject> rows = new ArrayList<>();
            List<Tag> list = new ArrayList<>(store.tags.values());
            list.sort((a, b) -> b.createdDate.compareTo(a.createdDate) != 0 ? b.createdDate.compareTo(a.createdDate) : b.id - a.id);
            for (Tag t : list) rows.add(tagJson(store, r.base, t));
            return r.array(rows);
        });
        s.http("v1/tag/choice", r -> {
            List<Tag> list = new ArrayList<>();
            for (Tag t : store.tags.values()) if (t.chosen || videoCount(store, t.id) > 0) list.add(t);
            list.sort((a, b) -> a.chosen != b.chosen ? (a.chosen ? -1 : 1) : videoCount(store, b.id) - videoCount(store, a.id));
            List<JSONObject> rows = new ArrayList<>();
            for (Tag t : list) rows.add(tagJson(store, r.base, t));
            return r.array(rows);
        });
        s.http("v1/tag/search", r -> {
            String key = r.header("key").toLowerCase();
            List<JSONObject> rows = new ArrayList<>();
            for (Tag t : store.tags.values()) if (!key.isEmpty() && t.name.toLowerCase().contains(key)) rows.add(tagJson(store, r.base, t));
            return r.array(rows);
        });
        s.http("v1/tag/check", r -> {
            String name = r.s("name");
            if (name.isEmpty() || name.length() > 14) throw fail(2001, "标签名为1-14个字");
            for (Tag t : store.tags.values()) if (t.name.equalsIgnoreCase(name)) throw fail(2002, "标签已存在");
            return o("name", name);
        });
        s.http("v1/tag/activity", r -> {
            Tag t = store.tags.get(r.i("tagId"));
            if (t == null) throw fail(2003, "标签不存在");
            return o("id", t.id, "name", t.name, "activity", store.tagActivity(t));
        });
        s.http("v1/tag/activity/rank", r -> {
            // winners of the tag's versus made during its activity, by wins
            Tag t = store.tags.get(r.i("tagId"));
            Map<Integer, JSONObject> rows = new LinkedHashMap<>();
            for (Versus vs : store.versus.values()) {
                if (t == null || t.actStart == null || vs.tagId != t.id || Store.date(vs.created).compareTo(t.actStart) < 0 || !vs.ended()) continue;
                for (Side side : new Side[]{vs.red, vs.blue}) {
                    JSONObject row = rows.get(side.mid);
                    if (row == null) rows.put(side.mid, row = store.relation(r.me(), side.mid).put("val", 0).put("winCount", 0).put("totalCount", 0));
                    int won = side.role.equals(vs.winner) ? 1 : 0;
                    row.put("val", row.getInt("val") + won).put("winCount", row.getInt("winCount") + won).put("totalCount", row.getInt("totalCount") + 1);
                }
            }
            List<JSONObject> winners = new ArrayList<>();
            for (JSONObject row : rows.values()) if (row.getInt("val") > 0) winners.add(row);
            return r.array(ranked(winners, "val"));
        });
        s.http("v1/rank/top", r -> r.array(top(store, r.me(), r.s("type"))));
        s.http("v1/rank/member", r -> {
            JSONObject ranks = o();
            for (String type : TOP_TYPES) {
                int rank = 0;
                for (JSONObject row : top(store, r.me(), type)) if (row.getInt("mid") == r.i("mid")) rank = row.getInt("rank");
                ranks.put(type, rank);
            }
            return ranks;
        });
        s.http("v1/versus/items", r -> r.array(givers(store, r.me(), g -> g.versusId == r.i("id"), true)));
        // givers to mid, a page of them and then the asking member's own row
        ReplacementServer.Route contribution = r -> {
            Member me = r.me();
            List<JSONObject> rows = givers(store, me, g -> g.to == r.i("mid"), false);
            JSONObject own = o("mid", me == null ? 0 : me.id, "beans", 0, "rank", -1);
            for (JSONObject row : rows) if (me != null && row.getInt("mid") == me.id) own = new JSONObject(row.toString());
            List<JSONObject> page = new ArrayList<>(r.page(rows));
            page.add(own);
            return new org.json.JSONArray(page);
        };
        s.http("v1/rank/member/items", contribution);
        s.http("v1/rank/member/contribution", contribution);
    }
}
