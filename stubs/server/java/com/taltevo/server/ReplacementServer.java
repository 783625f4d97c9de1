package com.taltevo.server;

import com.taltevo.server.Store.Member;
import com.taltevo.server.Store.Session;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A working replacement of the app's server on okhttp's MockWebServer: the calls of ApiRequests
 * (answer {"code","msg","data"}), the message channel at /v1/msg/channel, Qiniu-protocol uploads
 * and the files they stored (/file/key), all from one in-memory Store first filled from seed.json.
 * Each area registers its routes: AccountApi, SocialApi, VersusApi, TagApi, VideoApi, MessageApi, MoneyApi.
 */
public class ReplacementServer implements java.io.Closeable {

    interface Route {
        Object answer(Req r) throws Exception;
    }

    /** An answer with a non-zero code. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final Store store;
    private final MockWebServer web = new MockWebServer();
    private final Map<String, Route> http = new HashMap<>(), frames = new HashMap<>();
    final Set<Channel> channels = new LinkedHashSet<>();

    public ReplacementServer() {
        store = Store.seed();
        AccountApi.install(this);
        SocialApi.install(this);
        VersusApi.install(this);
        TagApi.install(this);
        VideoApi.install(this);
        MessageApi.install(this);
        MoneyApi.install(this);
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest rq) {
                return answer(rq);
            }
        });
    }

    /** Listens on localhost at port (0: a free one). */
    public ReplacementServer start(int port) throws Exception {
        web.start(port);
        return this;
    }

    public String url() {
        return "http://localhost:" + web.getPort();
    }

    @Override
    public void close() throws java.io.IOException {
        web.shutdown();
    }

    /** The last SMS code "sent" to the phone (also printed to the log). */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    public static void main(String[] args) throws Exception {
        ReplacementServer server = new ReplacementServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Replacement server at " + server.url());
        Thread.currentThread().join();
    }

    void http(String path, Route route) {
        http.put(path, route);
    }

    void frame(String path, Route route) {
        frames.put(path, route);
    }

    static Fail fail(int code, String msg) {
        return new Fail(code, msg);
    }

    /** Sends the frame to every channel of the member. */
    void push(int mid, JSONObject frame) {
        for (Channel c : channels) if (c.mid == mid) c.ws.send(frame.toString());
    }

    private MockResponse answer(RecordedRequest rq) {
        try {
            while (web.takeRequest(0, TimeUnit.SECONDS) != null) {
                // recorded requests are not kept
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String target = rq.getPath();
        if (target.startsWith("/v1/msg/channel")) return new MockResponse().withWebSocketUpgrade(new Channel());
        synchronized (store) {
            Req r = new Req(this, rq);
            int told = store.notices.size();
            try {
                store.settle();
                Route route = http.get(r.path);
                if (route == null) route = http.get(r.path.split("/")[0]);
                if (route == null) return new MockResponse().setResponseCode(404).setBody("no such path: " + r.path);
                Object data = route.answer(r);
                return data instanceof MockResponse ? (MockResponse) data : envelope(0, r.msg, data);
            } catch (Fail f) {
                System.out.println("Answered " + r.path + " with " + f.code + " " + f.getMessage());
                return envelope(f.code, f.getMessage(), null);
            } catch (Exception e) {
                e.printStackTrace();
                return envelope(500, "服务器错误: " + e, null);
            } finally {
                MessageApi.tell(this, told);
            }
        }
    }

    private static MockResponse envelope(int code, String msg, Object data) {
        return json(200, Store.o("code", code, "msg", msg, "data", data));
    }

    static MockResponse json(int status, JSONObject body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8")
                .setHeader("X-Reqid", Long.toHexString(System.nanoTime())).setBody(body.toString());
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) into.put(decode(pair), "");
            else into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    /** One request, from HTTP or the channel: its path, parameters (query and body), headers and member. */
    static class Req {
        final ReplacementServer server;
        final Store store;
        final String path, base;
        final Map<String, String> params = new HashMap<>(), headers = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        byte[] body = new byte[0];
        Channel channel;
        String msg = "ok";
        JSONObject extras;

        Req(ReplacementServer server, RecordedRequest rq) {
            this.server = server;
            store = server.store;
            String target = rq.getPath().substring(1);
            int q = target.indexOf('?');
            path = q < 0 ? target : target.substring(0, q);
            if (q >= 0) parseQuery(target.substring(q + 1), params);
            for (String name : rq.getHeaders().names()) headers.put(name.toLowerCase(), rq.getHeader(name));
            base = "http://" + (headers.containsKey("host") ? headers.get("host") : "localhost:" + server.web.getPort());
            body = rq.getBody().readByteArray();
            String type = headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            } else if (type != null && type.startsWith("multipart/")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (m.find()) multipart(m.group(1));
            }
        }

        Req(Channel channel, String uri, JSONObject frameHeaders, JSONObject frameBody) {
            this.channel = channel;
            server = channel.server();
            store = server.store;
            String target = uri.startsWith("/") ? uri.substring(1) : uri;
            int q = target.indexOf('?');
            path = q < 0 ? target : target.substring(0, q);
            if (q >= 0) parseQuery(target.substring(q + 1), params);
            base = channel.base;
            for (JSONObject j : new JSONObject[]{frameHeaders, frameBody}) {
                if (j == null) continue;
                for (String k : (Iterable<String>) j::keys) (j == frameHeaders ? headers : params).put(j == frameHeaders ? k.toLowerCase() : k, j.optString(k));
            }
        }

        private void multipart(String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length + 2;
                int next = indexOf(body, delim, start);
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headEnd < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
                if (name.find()) {
                    byte[] value = Arrays.copyOfRange(body, headEnd + 4, next - 2);
                    if (head.contains("filename=")) files.put(name.group(1), value);
                    else params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        static int indexOf(byte[] data, byte[] find, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - find.length; i++) {
                for (int j = 0; j < find.length; j++) if (data[i + j] != find[j]) continue outer;
                return i;
            }
            return -1;
        }

        String s(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int i(String name) {
            try {
                return Integer.parseInt(s(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        String header(String name) {
            String v = headers.get(name.toLowerCase());
            return v == null ? "" : decode(v);
        }

        /** The member of a valid token (channel: of its connection), or null. */
        Member me() {
            if (channel != null) return store.member(channel.mid);
            String token = params.containsKey("token") ? s("token") : header("token");
            Session s = session(store, token);
            return s == null ? null : store.member(s.mid);
        }

        Member need() {
            Member m = me();
            if (m == null) throw fail(1005, "登录已失效，请重新登录");
            return m;
        }

        /** The page pn (1-based) of size ps; without ps page 1 is the whole list. */
        <T> List<T> page(List<T> all) {
            int pn = Math.max(1, i("pn")), ps = i("ps");
            if (ps <= 0) return pn == 1 ? all : Collections.<T>emptyList();
            int from = Math.min(all.size(), (pn - 1) * ps);
            return all.subList(from, Math.min(all.size(), from + ps));
        }

        JSONArray array(List<?> items) {
            return new JSONArray(page(items));
        }
    }

    static Session session(Store store, String token) {
        Session s = token == null || token.isEmpty() ? null : store.sessions.get(token);
        return s == null || s.expireAt < System.currentTimeMillis() ? null : s;
    }

    /**
     * One message-channel connection: frames {"uri","headers","body"} are answered with the same uri
     * and headers, "body": rows and "extras"; pushes go to the member's connections.
     */
    class Channel extends WebSocketListener {
        WebSocket ws;
        int mid;
        String base;

        ReplacementServer server() {
            return ReplacementServer.this;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (store) {
                ws = webSocket;
                Session s = session(store, response.request().header("token"));
                mid = s == null ? 0 : s.mid;
                base = "http://" + response.request().url().host() + ":" + response.request().url().port();
                channels.add(this);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (store) {
                JSONObject answer = Store.o();
                int told = store.notices.size();
                try {
                    JSONObject frame = new JSONObject(text);
                    answer.put("uri", frame.getString("uri")).putOpt("headers", frame.optJSONObject("headers"));
                    Req r = new Req(this, frame.getString("uri"), frame.optJSONObject("headers"), frame.optJSONObject("body"));
                    store.settle();
                    Route route = frames.get(r.path);
                    if (route == null) throw fail(404, "no such frame: " + r.path);
                    answer.put("body", route.answer(r)).putOpt("extras", r.extras);
                } catch (Fail f) {
                    answer = Store.o("uri", answer.opt("uri"), "headers", answer.opt("headers"), "body", new JSONArray(), "code", f.code, "msg", f.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    answer = Store.o("uri", answer.opt("uri"), "body", new JSONArray(), "code", 500, "msg", e.toString());
                }
                webSocket.send(answer.toString());
                MessageApi.tell(server(), told);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            gone();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            gone();
        }

        private void gone() {
            synchronized (store) {
                channels.remove(this);
                for (Store.Versus vs : store.versus.values()) vs.watchers.remove(this);
            }
        }
    }

    /** Channels of the member. */
    List<Channel> channelsOf(int mid) {
        List<Channel> list = new ArrayList<>();
        for (Channel c : channels) if (c.mid == mid) list.add(c);
        return list;
    }
}
