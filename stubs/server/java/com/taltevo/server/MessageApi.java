package com.taltevo.server;

import static com.taltevo.server.ReplacementServer.fail;
import static com.taltevo.server.Store.o;

import com.taltevo.server.Store.Member;
import com.taltevo.server.Store.Message;
import com.taltevo.server.Store.Notice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages: private dialogs (send, delete, read, pushed to both members' channels; listed newest
 * first) and system sessions made of the store's notices (each new one pushed to its member); the
 * session list, details and unread counts.
 */
class MessageApi {

    static JSONObject row(Message m) {
        return o("id", m.id, "fromMid", m.from, "toMid", m.to, "content", m.content, "createdDate", m.createdDate);
    }

    static boolean mine(Notice n, Member me) {
        return n.mid == me.id || n.mid == 0;
    }

    /** The peer of me in the dialog key private/dialog-a-b, or 0. */
    static int peer(Member me, String key) {
        String[] p = key.split("-");
        if (!key.startsWith("private/dialog-") || p.length != 3) return 0;
        int a = VideoApi.toInt(p[1]), b = VideoApi.toInt(p[2]);
        return a == me.id ? b : b == me.id ? a : 0;
    }

    static boolean between(Message m, int a, int b) {
        return m.from == a && m.to == b || m.from == b && m.to == a;
    }

    /** Pushes the notices made since index from to their members' channels (mid 0: to everyone). */
    static void tell(ReplacementServer s, int from) {
        for (Notice n : new ArrayList<>(s.store.notices.subList(from, s.store.notices.size()))) {
            JSONObject push = o("uri", "v1/msg/push", "headers", o("messageSessionKey", n.key), "body",
                    o("id", n.id, "content", n.fields.optString("content"), "createdDate", n.createdDate));
            for (ReplacementServer.Channel c : s.channels) if (n.mid == 0 || c.mid == n.mid) c.ws.send(push.toString());
        }
    }

    static void install(ReplacementServer s) {
        final Store store = s.store;
        s.http("v1/msg/send", r -> {
            Member me = r.need();
            Member to = store.member(r.i("to"));
            if (to == null) throw fail(4004, "用户不存在");
            if (to == me) throw fail(4009, "不能给自己发消息");
            if (to.blacklist.contains(me.id)) throw fail(4010, "对方已将你拉黑");
            if (me.blacklist.contains(to.id)) throw fail(4011, "你已将对方拉黑");
            if (r.s("content").isEmpty()) throw fail(4012, "消息不能为空");
            Message m = store.addMessage(me.id, to.id, r.s("content"));
            JSONObject push = o("uri", "v1/msg/push", "headers", o("messageSessionKey", Store.dialogKey(me.id, to.id)),
                    "body", o("id", m.id, "from", m.from, "to", m.to, "content", m.content, "createdDate", m.createdDate));
            s.push(to.id, push);
            s.push(me.id, push);
            return o("id", m.id, "createdDate", m.createdDate);
        });
        s.http("v1/msg/delete", r -> {
            Member me = r.need();
            int count = 0;
            for (Message m : store.messages) {
                if (!between(m, me.id, r.i("to"))) continue;
                if (m.id == r.i("id")) m.deletedBy.add(me.id);
                if (!m.deletedBy.contains(me.id)) count++;
            }
            return o("messageCount", count);
        });
        s.http("v1/msg/unread", r -> {
            Member me = r.need();
            int dialogs = 0, system = 0;
            String lastNotice = "";
            for (Message m : store.messages) if (m.to == me.id && !m.read && !m.deletedBy.contains(me.id)) dialogs++;
            for (Notice n : store.notices) {
                if (n.mid == me.id && !n.read) system++;
                if (n.mid == 0 && n.createdDate.compareTo(lastNotice) > 0) lastNotice = n.createdDate;
            }
            return o("totalUnreadCount", dialogs + system, "showUnreadCount", dialogs, "systemNoticeLastChangeTime", lastNotice.isEmpty() ? null : lastNotice);
        });
        s.frame("v1/msg/session/list", r -> {
            Member me = r.need();
            Map<String, JSONObject> sessions = new LinkedHashMap<>();
            for (Message m : store.messages) {
                if (m.from != me.id && m.to != me.id || m.deletedBy.contains(me.id)) continue;
                int peer = m.from == me.id ? m.to : m.from;
                JSONObject session = session(sessions, Store.dialogKey(me.id, peer), m.createdDate,
                        o("id", m.id, "mid", peer, "reMid", me.id, "content", m.content, "createdDate", m.createdDate));
                if (m.to == me.id && !m.read) session.put("unreadCount", session.getInt("unreadCount") + 1);
            }
            for (Notice n : store.notices) {
                if (!mine(n, me)) continue;
                JSONObject session = session(sessions, n.key, n.createdDate, o("id", n.id, "mid", n.fields.optInt("mid"), "reMid", me.id,
                        "content", n.fields.optString("content"), "createdDate", n.createdDate));
                if (n.mid == me.id && !n.read) session.put("unreadCount", session.getInt("unreadCount") + 1);
            }
            List<JSONObject> list = new ArrayList<>(sessions.values());
            list.sort((a, b) -> b.optString("lastChangeTime").compareTo(a.optString("lastChangeTime")));
            return r.array(list);
        });
        s.frame("v1/msg/session/detail", r -> {
            Member me = r.need();
            List<JSONObject> rows = new ArrayList<>();
            for (int i = store.notices.size() - 1; i >= 0; i--) {
                Notice n = store.notices.get(i);
                if (!mine(n, me) || !n.key.equals(r.header("messageSessionKey"))) continue;
                if (n.mid == me.id) n.read = true;
                rows.add(new JSONObject(n.fields.toString()).put("id", n.id).put("createdDate", n.createdDate));
            }
            return r.array(rows);
        });
        s.frame("v1/msg/dialog/list", r -> {
            Member me = r.need();
            int peer = peer(me, r.header("messageSessionKey"));
            List<JSONObject> rows = new ArrayList<>();
            for (int i = store.messages.size() - 1; i >= 0; i--) {
                Message m = store.messages.get(i);
                if (!between(m, me.id, peer) || m.deletedBy.contains(me.id)) continue;
                if (m.to == me.id) m.read = true;
                rows.add(row(m));
            }
            return r.array(rows);
        });
        s.frame("v1/msg/dialog/receive", r -> {
            Member me = r.need();
            int peer = peer(me, r.header("messageSessionKey"));
            JSONArray rows = new JSONArray();
            for (Message m : store.messages) {
                if (m.id != r.i("id") || !between(m, me.id, peer)) continue;
                if (m.to == me.id) m.read = true;
                rows.put(row(m));
            }
            return rows;
        });
    }

    private static JSONObject session(Map<String, JSONObject> sessions, String key, String time, JSONObject last) throws Exception {
        JSONObject session = sessions.get(key);
        if (session == null) sessions.put(key, session = o("messageSessionKey", key, "unreadCount", 0));
        return session.put("lastChangeTime", time).put("lastMessage", last);
    }
}
