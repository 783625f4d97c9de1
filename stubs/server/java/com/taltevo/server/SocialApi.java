package com.taltevo.server;

import static com.taltevo.server.ReplacementServer.fail;
import static com.taltevo.server.Store.o;

import com.taltevo.server.Store.Gift;
import com.taltevo.server.Store.Member;
import com.taltevo.server.Store.Video;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Members and their relations: profiles, follows and fans, recommendations, search, blacklist. */
class SocialApi {

    static JSONObject follow(Store store, Member me, int mid) {
        Member other = store.member(mid);
        if (other == null) throw fail(4004, "用户不存在");
        if (mid == me.id) throw fail(4005, "不能关注自己");
        if (me.follows.add(mid)) {
            store.notice(mid, "system/user/follow", o("content", me.name + " 关注了你", "mid", me.id, "nickname", me.name, "createdBy", me.id));
        }
        return store.relation(me, mid);
    }

    static void install(ReplacementServer s) {
        final Store store = s.store;
        s.http("v1/member/list", r -> {
            JSONArray list = new JSONArray();
            for (String id : r.s("ids").split(",")) {
                Member m = id.trim().matches("\\d+") ? store.member(Integer.parseInt(id.trim())) : null;
                if (m != null) list.put(store.memberJson(m, false));
            }
            return list;
        });
        s.http("v1/member/update", r -> {
            Member me = r.need();
            if (r.params.containsKey("name")) {
                String name = r.s("name");
                if (name.length() < 2 || name.length() > 16) throw fail(4006, "昵称长度为2-16个字");
                for (Member m : store.members.values()) if (m != me && name.equals(m.name)) throw fail(4008, "昵称已被使用");
                me.name = name;
            }
            if (r.params.containsKey("avatar")) me.avatar = r.s("avatar");
            if (r.params.containsKey("gender")) me.gender = r.i("gender");
            if (r.params.containsKey("signature")) me.signature = r.s("signature");
            // the task 完善资料 (mission 2) is done once an avatar is set
            JSONObject profileTask = MoneyApi.mission(store, 2);
            if (!me.avatar.isEmpty() && profileTask != null && !MoneyApi.done(me, profileTask)) MoneyApi.complete(me, profileTask);
            r.msg = "已保存";
            return store.memberJson(me, true);
        });
        s.http("v1/social/info", r -> {
            Member me = r.me();
            int mid = r.i("mid");
            Member m = store.member(mid);
            if (m == null) throw fail(4004, "用户不存在");
            int income = 0, videos = 0;
            for (Gift g : store.gifts) if (g.to == mid) income += g.beans;
            for (Video v : store.videos.values()) if (v.mid == mid && !v.deleted) videos++;
            return store.relation(me, mid).put("consume", m.consume).put("fans", store.fans(mid)).put("follow", m.follows.size())
                    .put("incomeBeans", income).put("videos", videos);
        });
        s.http("v1/social/follows", r -> {
            Member m = store.member(r.i("mid"));
            List<JSONObject> rows = new ArrayList<>();
            if (m != null) for (int mid : m.follows) rows.add(store.relation(r.me(), mid));
            return r.array(rows);
        });
        s.http("v1/social/fans", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Member m : store.members.values()) if (m.follows.contains(r.i("mid"))) rows.add(store.relation(r.me(), m.id));
            return r.array(rows);
        });
        s.http("v1/social/follow", r -> follow(store, r.need(), r.i("mid")));
        s.http("v1/social/unfollow", r -> {
            Member me = r.need();
            me.follows.remove(r.i("mid"));
            return store.relation(me, r.i("mid"));
        });
        s.http("v1/social/follow/batch", r -> {
            Member me = r.need();
            for (String id : r.s("mids").split(",")) if (id.trim().matches("\\d+")) follow(store, me, Integer.parseInt(id.trim()));
            return null;
        });
        s.http("v1/member/recommend", r -> {
            Member me = r.me();
            List<Member> list = new ArrayList<>();
            for (Member m : store.members.values()) {
                if (me == null || m != me && !me.follows.contains(m.id) && !me.blacklist.contains(m.id)) list.add(m);
            }
            list.sort((a, b) -> store.fans(b.id) - store.fans(a.id));
            List<JSONObject> rows = new ArrayList<>();
            for (Member m : list) rows.add(store.memberJson(m, false));
            return r.array(rows);
        });
        s.http("v1/member/search", r -> {
            String key = r.header("key").toLowerCase();
            List<JSONObject> rows = new ArrayList<>();
            for (Member m : store.members.values()) if (!key.isEmpty() && m.name.toLowerCase().contains(key)) rows.add(store.memberJson(m, false));
            return r.array(rows);
        });
        s.http("v1/social/blacklist", r -> r.array(new ArrayList<>(r.need().blacklist)));
        s.http("v1/social/blacklist/add", r -> {
            Member me = r.need();
            if (store.member(r.i("mid")) == null) throw fail(4004, "用户不存在");
            me.blacklist.add(r.i("mid"));
            me.follows.remove(r.i("mid"));
            r.msg = "已加入黑名单";
            return null;
        });
        s.http("v1/social/blacklist/remove", r -> {
            r.need().blacklist.remove(r.i("mid"));
            r.msg = "已移出黑名单";
            return null;
        });
        s.http("v1/social/blacklist/check", r -> o("result", r.need().blacklist.contains(r.i("mid")) ? 1 : 0));
    }
}
