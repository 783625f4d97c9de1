package com.taltevo.server;

import static com.taltevo.server.ReplacementServer.fail;
import static com.taltevo.server.Store.o;

import com.taltevo.server.Store.Member;
import com.taltevo.server.Store.Order;
import com.taltevo.server.Store.Side;
import com.taltevo.server.Store.Versus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * Money, tasks and the app: missions and sign-in, charge offers and orders (paid only when the
 * payment provider's notice v1/charge/notify arrives), finance, withdrawals, profit history,
 * version, feedback, banners and the share and referral pages.
 */
class MoneyApi {

    static JSONObject mission(Store store, int id) {
        JSONArray missions = store.rules.optJSONArray("missions");
        for (int i = 0; i < missions.length(); i++) if (missions.optJSONObject(i).optInt("id") == id) return missions.optJSONObject(i);
        return null;
    }

    /** Done: today for a repeatable mission, ever for the others. */
    static boolean done(Member me, JSONObject mission) {
        String day = me.missionsDone.get(mission.optInt("id"));
        return day != null && (mission.optInt("repeatablePeriodDay") == 0 || day.equals(Store.today()));
    }

    static JSONObject complete(Member me, JSONObject mission) {
        me.missionsDone.put(mission.optInt("id"), Store.today());
        me.balance += mission.optInt("rewardGoldBeans");
        me.redBeans += mission.optInt("rewardRedBeans");
        me.lastChange = Store.now();
        return o("rewardGoldBeans", mission.optInt("rewardGoldBeans"), "rewardRedBeans", mission.optInt("rewardRedBeans"), "balance", me.balance);
    }

    static JSONObject orderJson(Order order) {
        return o("chargeOrderId", order.id, "prepayId", "T" + order.id, "amountRMB", order.amountRMB, "goldBeans", order.goldBeans,
                "chargeChannelId", order.channel, "discount", order.discount, "createdBy", order.mid, "createdDate", order.createdDate,
                "paid", order.paid ? 1 : 0);
    }

    /** Pays out whole yuan of the profit balance: at least the rule's amount, at most the balance. */
    static JSONObject withdraw(Store store, Member me, int amount, String alipayAccount) throws Exception {
        int least = store.rules.getJSONObject("withdrawRule").getInt("amount");
        if (amount < least) throw fail(6001, "提现金额不能少于" + least + "元");
        if (amount > me.profit) throw fail(6002, "收益余额不足");
        me.profit -= amount;
        me.profitOut += amount;
        me.lastChange = Store.now();
        store.withdrawals.add(o("id", store.nextId(), "mid", me.id, "amountRMB", amount, "goldBeans", 0, "alipayAccount", alipayAccount, "createdDate", Store.now()));
        return o("profitBalance", me.profit);
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static MockResponse html(String title, String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    static void install(ReplacementServer s) {
        final Store store = s.store;
        s.http("v1/mission/list", r -> {
            Member me = r.me();
            JSONArray missions = store.rules.getJSONArray("missions"), rows = new JSONArray();
            for (int i = 0; i < missions.length(); i++) {
                JSONObject m = new JSONObject(missions.getJSONObject(i).toString());
                rows.put(m.put("statusType", me != null && done(me, m) ? "FINISH" : "UNFINISH"));
            }
            return rows;
        });
        s.http("v1/mission/attend", r -> {
            Member me = r.need();
            JSONObject signIn = mission(store, 1);
            if (done(me, signIn)) throw fail(5001, "今天已经签到过了");
            r.msg = "签到成功";
            return complete(me, signIn);
        });
        s.http("v1/mission/finish", r -> {
            Member me = r.need();
            JSONObject m = mission(store, r.i("id"));
            if (m == null) throw fail(5002, "任务不存在");
            if (done(me, m)) throw fail(5003, "任务已完成");
            return complete(me, m);
        });
        s.http("v1/charge/options", r -> store.rules.getJSONArray("chargeOptions"));
        s.http("v1/charge/order", r -> {
            Member me = r.need();
            JSONArray options = store.rules.getJSONArray("chargeOptions");
            JSONObject option = null;
            for (int i = 0; i < options.length(); i++) if (options.getJSONObject(i).getInt("id") == r.i("id")) option = options.getJSONObject(i);
            if (option == null) throw fail(2004, "充值选项不存在");
            Order order = new Order();
            order.id = "CO" + store.nextId();
            order.mid = me.id;
            order.channel = r.i("chargeChannelId");
            order.amountRMB = option.getDouble("amountRMB");
            order.discount = option.optDouble("discount", 0);
            order.goldBeans = option.getInt("goldBeans") + option.optInt("present");
            order.createdDate = Store.now();
            store.orders.put(order.id, order);
            return orderJson(order);
        });
        s.http("v1/charge/result", r -> {
            Order order = store.orders.get(r.s("chargeOrderId"));
            if (order == null || order.mid != r.need().id) throw fail(2005, "订单不存在");
            if (!order.paid) throw fail(2006, "订单未支付");
            return orderJson(order).put("balance", store.member(order.mid).balance);
        });
        s.http("v1/charge/notify", r -> {
            Order order = store.orders.get(r.s("chargeOrderId"));
            if (order == null) throw fail(2005, "订单不存在");
            if (!order.paid) {
                order.paid = true;
                Member m = store.member(order.mid);
                m.balance += order.goldBeans;
                m.lastChange = Store.now();
                store.notice(m.id, "finance", o("content", "充值成功，获得" + order.goldBeans + "金豆", "mid", m.id, "nickname", m.name));
            }
            return orderJson(order);
        });
        s.http("v1/finance/info", r -> {
            Member me = r.need();
            return o("mid", me.id, "balance", me.balance, "consume", me.consume, "profitBalance", me.profit, "profitConsume", me.profitOut,
                    "lastChange", me.lastChange, "redBeans", me.redBeans);
        });
        s.http("v1/finance/withdraw/rule", r -> store.rules.getJSONObject("withdrawRule"));
        s.http("v1/finance/withdraw", r -> {
            r.msg = "提现申请已提交";
            return withdraw(store, r.need(), r.i("amount"), "");
        });
        s.http("v1/finance/withdraw/alipay", r -> {
            Member me = r.need();
            if (me.roles != 6 && me.roles != 16) throw fail(6003, "认证PK达人才能提现");
            if (r.s("alipayAccount").isEmpty() || r.s("realName").isEmpty()) throw fail(6004, "请填写支付宝账号和姓名");
            for (JSONObject w : store.withdrawals) if (w.getInt("mid") == me.id && w.getString("createdDate").startsWith(Store.today())) throw fail(6005, "每日仅可提现一次");
            r.msg = "提现申请已提交";
            return withdraw(store, me, r.i("amount"), r.s("alipayAccount"));
        });
        s.http("v1/finance/withdraw/history", r -> {
            int mid = r.need().id;
            List<JSONObject> rows = new ArrayList<>();
            for (int i = store.withdrawals.size() - 1; i >= 0; i--) if (store.withdrawals.get(i).getInt("mid") == mid) rows.add(store.withdrawals.get(i));
            return r.array(rows);
        });
        s.http("v1/finance/profit/history", r -> {
            int mid = r.need().id;
            List<JSONObject> rows = new ArrayList<>();
            for (int i = store.profits.size() - 1; i >= 0; i--) if (store.profits.get(i).getInt("mid") == mid) rows.add(store.profits.get(i));
            return r.array(rows);
        });
        s.http("v1/app/version", r -> {
            JSONObject v = new JSONObject(store.rules.getJSONObject("version").toString());
            return v.put("downloadLink", Store.url(r.base, v.optString("downloadLink")));
        });
        s.http("v1/misc/feedback", r -> {
            if (r.s("content").isEmpty()) throw fail(7001, "请填写反馈内容");
            Member me = r.me();
            store.feedback.add(o("mid", me == null ? 0 : me.id, "content", r.s("content"), "contact", r.s("contact"), "createdDate", Store.now()));
            r.msg = "感谢您的反馈";
            return null;
        });
        s.http("v1/misc/banner", r -> {
            JSONArray banners = store.rules.getJSONArray("banners"), rows = new JSONArray();
            for (int i = 0; i < banners.length(); i++) {
                JSONObject b = banners.getJSONObject(i);
                rows.put(o("image", Store.url(r.base, b.getString("image")), "link", b.optString("link")));
            }
            return rows;
        });
        s.http("v1/share/detail", r -> {
            Versus vs = VersusApi.versus(store, r.i("id"));
            StringBuilder body = new StringBuilder();
            for (Side side : new Side[]{vs.red, vs.blue}) {
                body.append("<p").append(side.role.equals(r.s("contestant")) ? " class=\"shared\"" : "").append(">")
                        .append(side.role).append(": ").append(esc(store.name(side.mid))).append(" (").append(side.praiseCnt).append(") <a href=\"")
                        .append(Store.url(r.base, store.videos.get(side.videoId).key)).append("\">video</a></p>");
            }
            return html(esc(store.tags.containsKey(vs.tagId) ? store.tags.get(vs.tagId).name : "PK"), body.toString());
        });
        s.http("v1/misc/lottery/index", r -> {
            Member me = r.me();
            return html("抽奖", me == null ? "<p>请先登录</p>" : "<p>" + esc(me.name) + "：" + me.balance + "金豆</p>");
        });
        s.http("v1/misc/referral", r -> html("邀请好友", "<p>" + store.members.size() + " members already take part.</p>"));
    }
}
