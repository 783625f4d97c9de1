package com.taltevo.server;

import static com.taltevo.server.ReplacementServer.fail;
import static com.taltevo.server.Store.o;

import com.taltevo.server.Store.Comment;
import com.taltevo.server.Store.Member;
import com.taltevo.server.Store.Praise;
import com.taltevo.server.Store.Side;
import com.taltevo.server.Store.Versus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** PK versus: lists, detail and watchers, praise with its cooldown, comments (posted and pushed), stats. */
class VersusApi {

    interface Filter {
        boolean keep(Versus vs, Member me, ReplacementServer.Req r);
    }

    private static void list(ReplacementServer s, String path, final boolean hottest, final Filter filter) {
        s.http(path, r -> {
            Member me = r.me();
            List<Versus> list = new ArrayList<>();
            for (Versus vs : r.store.versus.values()) if (!r.store.gone(vs) && filter.keep(vs, me, r)) list.add(vs);
            list.sort((a, b) -> hottest && a.ended() != b.ended() ? (a.ended() ? 1 : -1)
                    : hottest ? b.red.praiseCnt + b.blue.praiseCnt - a.red.praiseCnt - a.blue.praiseCnt : Long.compare(b.created, a.created));
            List<JSONObject> rows = new ArrayList<>();
            for (Versus vs : r.page(list)) rows.add(r.store.versusJson(r.base, vs, me));
            return new org.json.JSONArray(rows);
        });
    }

    static Versus versus(Store store, int id) {
        Versus vs = store.versus.get(id);
        if (vs == null || store.gone(vs)) throw fail(3001, "该PK不存在或已删除");
        return vs;
    }

    static JSONObject commentJson(Store store, Comment c) {
        return o("body", o("id", c.id, "content", c.content, "mid", c.mid, "createdDate", c.createdDate),
                "extras", o("versusId", c.versusId, "contestantType", c.side, "referredMid", c.referredMid,
                        "referredContestantType", c.referredSide, "referredNickname", c.referredMid == 0 ? "" : store.name(c.referredMid)));
    }

    static void install(ReplacementServer s) {
        final Store store = s.store;
        list(s, "v1/versus/choice", true, (vs, me, r) -> true);
        list(s, "v1/versus/follow", false, (vs, me, r) -> me != null && (me.follows.contains(vs.red.mid) || me.follows.contains(vs.blue.mid)));
        list(s, "v1/versus/supported", false, (vs, me, r) -> me != null && (vs.praises.containsKey(me.id)
                || r.store.gifts.stream().anyMatch(g -> g.versusId == vs.id && g.from == me.id)));
        list(s, "v1/versus/search", false, (vs, me, r) -> (r.s("tagId").isEmpty() || r.s("tagId").equals(String.valueOf(vs.tagId)))
                && (r.s("stage").isEmpty() || "end".equals(r.s("stage")) == vs.ended()));
        s.http("v1/versus/detail", r -> {
            Versus vs = versus(store, r.i("id"));
            Member me = r.me();
            if (me != null) vs.watchers.addAll(s.channelsOf(me.id));
            return store.versusJson(r.base, vs, me);
        });
        s.http("v1/versus/quit", r -> {
            Versus vs = store.versus.get(r.i("id"));
            Member me = r.me();
            if (vs != null && me != null) vs.watchers.removeAll(s.channelsOf(me.id));
            return null;
        });
        s.http("v1/versus/praise/rule", r -> o("praiseRestCost", store.rules.getJSONObject("praise").getInt("resetCost")));
        s.http("v1/versus/praise", r -> {
            Member me = r.need();
            Versus vs = versus(store, r.i("id"));
            if (vs.ended()) throw fail(3010, "该PK已结束");
            Side side = vs.side(r.i("versusContestantId"));
            if (side == null) throw fail(3001, "该PK不存在或已删除");
            Praise p = vs.praises.get(me.id);
            if (p == null) {
                p = new Praise();
                p.sideId = side.id;
                p.left = store.rules.getJSONObject("praise").getInt("times");
                vs.praises.put(me.id, p);
            }
            if (p.sideId != side.id) throw fail(3009, "只能支持一方哦~");
            if (p.left == 0) throw fail(3008, "点赞次数已用完");
            int cool = store.coolDown(p);
            if (cool > 0) throw fail(3007, "点赞冷却中，还需" + cool + "秒");
            p.left--;
            p.lastAt = System.currentTimeMillis();
            side.praiseCnt++;
            if (side.mid != me.id) {
                store.notice(side.mid, "system/finance/praise", o("content", me.name + " 为你点了赞", "mid", me.id, "nickname", me.name,
                        "versusId", vs.id, "versusTagName", store.tags.containsKey(vs.tagId) ? store.tags.get(vs.tagId).name : "",
                        "contestantRedMid", vs.red.mid, "contestantBlueMid", vs.blue.mid));
            }
            return o("versusContestantId", side.id, "praiseColdDownSec", store.coolDown(p), "praiseTimesLeft", p.left, "praiseCnt", side.praiseCnt);
        });
        s.http("v1/versus/praise/reset", r -> {
            Member me = r.need();
            Praise p = versus(store, r.i("id")).praises.get(me.id);
            if (p != null && store.coolDown(p) > 0) {
                int cost = store.rules.getJSONObject("praise").getInt("resetCost");
                if (me.balance < cost) throw fail(1012, "金豆不足，请先充值");
                me.balance -= cost;
                me.consume += cost;
                me.lastChange = Store.now();
                p.lastAt = 0;
            }
            return o("praiseColdDownSec", 0);
        });
        s.http("v1/comment/post", r -> {
            Member me = r.need();
            Versus vs = versus(store, r.i("versusId"));
            if (me.commentBanUntil != null && me.commentBanUntil.compareTo(Store.now()) > 0) throw fail(3015, "您被禁言中");
            String content = r.s("content");
            if (content.isEmpty() || content.length() > 1000) throw fail(3011, "评论内容为1-1000个字");
            Comment c = store.addComment(vs.id, me.id, content, r.i("referredMid"), r.s("referredContestantType"));
            JSONObject push = commentJson(store, c).put("uri", "v1/comment/push");
            for (ReplacementServer.Channel ch : vs.watchers) ch.ws.send(push.toString());
            for (Side side : new Side[]{vs.red, vs.blue}) {
                if (side.mid == me.id) continue;
                store.notice(side.mid, "system/social/comment", o("content", content, "mid", me.id, "nickname", me.name, "createdBy", me.id,
                        "versusId", vs.id, "versusTagName", store.tags.containsKey(vs.tagId) ? store.tags.get(vs.tagId).name : "",
                        "contestantRedMid", vs.red.mid, "contestantBlueMid", vs.blue.mid, "referredMid", c.referredMid,
                        "referredNickname", store.name(c.referredMid), "color", "BLUE".equals(c.side) ? 1 : 0));
            }
            r.msg = "评论成功";
            return o("id", c.id);
        });
        s.frame("v1/comment/list", r -> {
            Versus vs = versus(store, r.i("versusId"));
            vs.watchers.add(r.channel);
            List<JSONObject> rows = new ArrayList<>();
            for (int i = store.comments.size() - 1; i >= 0; i--) {
                Comment c = store.comments.get(i);
                if (c.versusId == vs.id) rows.add(commentJson(store, c));
            }
            r.extras = o("totalCnt", rows.size());
            return r.array(rows);
        });
        s.http("v1/versus/stat", r -> {
            int mid = r.i("mid"), total = 0, win = 0;
            for (Versus vs : store.versus.values()) {
                Side side = "mysupport".equals(r.s("type")) ? vs.praises.containsKey(mid) ? vs.side(vs.praises.get(mid).sideId) : null : vs.of(mid);
                if (side == null || !vs.ended()) continue;
                total++;
                if (side.role.equals(vs.winner)) win++;
            }
            return o("total", total, "win", win);
        });
    }
}
