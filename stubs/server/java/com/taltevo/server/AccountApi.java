package com.taltevo.server;

import static com.taltevo.server.ReplacementServer.fail;
import static com.taltevo.server.Store.o;

import com.taltevo.server.Store.Member;
import com.taltevo.server.Store.Session;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

/** Accounts: SMS codes, registration, login (phone or third party), tokens, WeChat's token and profile. */
class AccountApi {
    static final long TOKEN_LIFE = 30 * Store.DAY;
    private static final SecureRandom RANDOM = new SecureRandom();

    static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    /** A new token for the member; the answer is the member with token and tokenExpireAt. */
    static JSONObject loggedIn(Store store, Member m) throws Exception {
        Session s = new Session();
        s.mid = m.id;
        s.expireAt = System.currentTimeMillis() + TOKEN_LIFE;
        String token = random(16);
        store.sessions.put(token, s);
        return store.memberJson(m, true).put("token", token).put("tokenExpireAt", Store.date(s.expireAt));
    }

    static Member byPhone(Store store, String phone) {
        for (Member m : store.members.values()) if (phone.equals(m.phone)) return m;
        return null;
    }

    /** MD5 hex of the text's chars taken as bytes, as the app signs. */
    private static String md5(String text) throws Exception {
        byte[] b = new byte[text.length()];
        for (int i = 0; i < b.length; i++) b[i] = (byte) text.charAt(i);
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
    }

    private static void checkCode(Store store, String num, String code) {
        if (code.isEmpty() || !code.equals(store.smsCodes.get(num))) throw fail(1014, "验证码错误");
        store.smsCodes.remove(num);
    }

    static void install(ReplacementServer s) {
        final Store store = s.store;
        s.http("v1/member/authcode", r -> {
            String num = r.s("num");
            if (!num.matches("1\\d{10}")) throw fail(1011, "手机号格式不正确");
            boolean registered = byPhone(store, num) != null;
            if (r.i("reset") == 0 && registered) throw fail(1013, "该手机号已注册");
            if (r.i("reset") == 1 && !registered) throw fail(4001, "该手机号未注册");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            store.smsCodes.put(num, code);
            // No SMS is sent here; the code goes only to standard output, and the answer still
            // reports it as sent.
            System.out.println("SMS code for " + num + ": " + code);
            r.msg = "验证码已发送";
            return null;
        });
        s.http("v1/member/register", r -> {
            String num = r.s("num"), pwd = r.s("pwd"), code = r.s("code");
            if (byPhone(store, num) != null) throw fail(1013, "该手机号已注册");
            if (!md5("code=" + code + "&num=" + num + "&pwd=" + pwd + "&ts=" + r.s("ts") + "taltevo-sign").equals(r.s("sign")))
                throw fail(1015, "签名错误");
            if (pwd.length() < 6) throw fail(1016, "密码至少6位");
            checkCode(store, num, code);
            Member m = new Member();
            m.id = store.nextId();
            m.phone = num;
            m.pwd = pwd;
            m.name = "用户" + num.substring(num.length() - 4);
            m.createdDate = m.lastChange = Store.now();
            store.members.put(m.id, m);
            store.notice(m.id, "system/user/notice", o("content", "欢迎加入，" + m.name));
            return loggedIn(store, m);
        });
        s.http("v1/member/password/reset", r -> {
            Member m = byPhone(store, r.s("num"));
            if (m == null) throw fail(4001, "该手机号未注册");
            if (r.s("pwd").length() < 6) throw fail(1016, "密码至少6位");
            checkCode(store, m.phone, r.s("code"));
            m.pwd = r.s("pwd");
            store.sessions.values().removeIf(x -> x.mid == m.id);
            return loggedIn(store, m);
        });
        s.http("v1/member/login", r -> {
            Member m = byPhone(store, r.s("account"));
            if (m == null) throw fail(4001, "该手机号未注册");
            if (!r.s("pwd").equals(m.pwd)) throw fail(4002, "密码错误");
            return loggedIn(store, m);
        });
        s.http("v1/member/login/thirdparty", r -> {
            String openId = r.s("openId"), platform = r.s("thirdparty");
            if (openId.isEmpty() || platform.isEmpty()) throw fail(4003, "缺少第三方账号");
            Member found = null;
            for (Member m : store.members.values()) if (openId.equals(m.openId) && platform.equals(m.platform)) found = m;
            if (found == null) {
                found = new Member();
                found.id = store.nextId();
                found.openId = openId;
                found.platform = platform;
                found.name = r.s("nickname").isEmpty() ? platform + "用户" + found.id : r.s("nickname");
                found.avatar = r.s("avatar");
                found.createdDate = found.lastChange = Store.now();
                store.members.put(found.id, found);
            }
            return loggedIn(store, found);
        });
        s.http("v1/member/self", r -> store.memberJson(r.need(), true));
        s.http("v1/member/token/refresh", r -> {
            Member m = r.need();
            // the old token stays valid till it expires: requests sent with it may still be on the way
            JSONObject member = loggedIn(store, m);
            return o("token", member.get("token"), "expireAt", member.get("tokenExpireAt"));
        });
        s.http("v1/member/logout", r -> {
            store.sessions.remove(r.header("token"));
            return null;
        });
        s.http("v1/member/push/register", r -> {
            r.need().deviceToken = r.s("deviceToken");
            return null;
        });
        s.http("v1/wechat/token", r -> {
            // WeChat checks a code it issued itself, but here any non-empty code is accepted, and
            // the openid is "wx" followed by the code, so the same code always gives the same
            // account.
            if (r.s("code").isEmpty()) throw fail(40029, "invalid code");
            String token = random(16);
            store.wechatTokens.put(token, "wx" + r.s("code"));
            return o("access_token", token, "refresh_token", random(16), "openid", "wx" + r.s("code"), "expires_in", 7200);
        });
        s.http("v1/wechat/userinfo", r -> {
            String openId = store.wechatTokens.get(r.s("access_token"));
            if (openId == null || !openId.equals(r.s("openid"))) throw fail(40001, "invalid access_token");
            JSONObject info = o("openid", openId, "nickname", "微信用户" + openId.substring(Math.max(2, openId.length() - 4)), "headimgurl", "");
            for (Member m : store.members.values()) if (openId.equals(m.openId)) info = o("openid", openId, "nickname", m.name, "headimgurl", m.avatar);
            // WeixinLogin takes this text as ISO-8859-1 and decodes its bytes again as UTF-8, so it is labelled so
            return ReplacementServer.json(200, o("code", 0, "msg", "", "data", info)).setHeader("Content-Type", "application/json; charset=ISO-8859-1");
        });
    }
}
