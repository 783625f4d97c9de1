/*
 * Answers Qiniu-style form and block upload requests and the app's upload, video and versus calls
 * on a mock web server. It keeps files, open blocks, upload grants, videos and versus records in
 * the shared Store. A video upload whose x: values name another member's video also opens a
 * versus.
 */
package com.taltevo.server;

import static com.taltevo.server.ReplacementServer.fail;
import static com.taltevo.server.Store.o;

import com.taltevo.server.Store.Grant;
import com.taltevo.server.Store.Member;
import com.taltevo.server.Store.Side;
import com.taltevo.server.Store.Tag;
import com.taltevo.server.Store.Versus;
import com.taltevo.server.Store.Video;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import okhttp3.mockwebserver.MockResponse;

/**
 * Videos and uploads: upload tokens, Qiniu's form upload (POST /) and block upload (mkblk, bput,
 * mkfile), the files kept (GET /file/key), the video an upload describes (its x: values; with
 * x:contestantVideoId a new versus), member and challenge lists, plays, deletion, joining a tag.
 */
class VideoApi {

    static int toInt(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static MockResponse qiniuError(int status, String error) {
        return ReplacementServer.json(status, o("error", error));
    }

    private static Grant grant(Store store, String token) {
        Grant g = store.grants.get(token);
        return g == null || g.expireAt < System.currentTimeMillis() ? null : g;
    }

    private static long crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    private static int challengesToday(Store store, int mid) {
        int n = 0;
        for (Versus vs : store.versus.values()) if (vs.blue.mid == mid && Store.date(vs.created).startsWith(Store.today())) n++;
        return n;
    }

    /** Keeps the file; a video upload, carrying back its token's x:vc, x:ts and member, also records the video its x: values describe. */
    private static MockResponse stored(Store store, Grant g, String key, byte[] data, Map<String, String> x) throws Exception {
        if ("video".equals(g.type) && !(g.vc.equals(x.get("x:vc")) && g.ts.equals(x.get("x:ts")) && String.valueOf(g.mid).equals(x.get("x:mid"))))
            return qiniuError(403, "x:vc, x:ts or x:mid don't match the token");
        store.files.put(key, data);
        // The hash here is the hex CRC32 of the data, unlike Qiniu, whose hash is its SHA-1 based
        // etag of the file.
        JSONObject answer = o("key", key, "hash", Long.toHexString(crc(data)), "fsize", data.length);
        if ("video".equals(g.type)) answer.put("id", record(store, g, key, data, x).id);
        return ReplacementServer.json(200, answer);
    }

    /** The length in seconds the MP4's mvhd box gives; 0 without one. */
    static int mp4Seconds(byte[] d) {
        for (int i = 4; i + 40 <= d.length; i++) {
            if (d[i] != 'm' || d[i + 1] != 'v' || d[i + 2] != 'h' || d[i + 3] != 'd') continue;
            ByteBuffer b = ByteBuffer.wrap(d, i + 4, d.length - i - 4);
            boolean v1 = b.get() == 1;
            b.position(b.position() + (v1 ? 19 : 11));
            long scale = b.getInt() & 0xFFFFFFFFL, length = v1 ? b.getLong() : b.getInt() & 0xFFFFFFFFL;
            return scale == 0 ? 0 : (int) (length / scale);
        }
        return 0;
    }

    static Video record(Store store, Grant g, String key, byte[] data, Map<String, String> x) {
        Video target = store.videos.get(toInt(x.get("x:contestantVideoId")));
        Tag tag = store.tags.get(target != null ? target.tagId : toInt(x.get("x:tagId")));
        String tagName = x.get("x:tagName") == null ? "" : x.get("x:tagName").trim();
        for (Tag t : store.tags.values()) if (tag == null && t.name.equalsIgnoreCase(tagName)) tag = t;
        if (tag == null && !tagName.isEmpty()) {
            tag = new Tag();
            tag.id = store.nextId();
            tag.name = tagName;
            tag.createdDate = Store.now();
            store.tags.put(tag.id, tag);
        }
        Video v = new Video();
        v.id = store.nextId();
        v.mid = g.mid;
        v.key = key;
        v.cover = x.get("x:frontCover");
        v.description = x.containsKey("x:description") ? x.get("x:description") : "";
        v.md5 = x.containsKey("x:md5") ? x.get("x:md5") : g.md5;
        v.width = g.width;
        v.height = g.height;
        v.fileBytes = data.length;
        v.durationSec = mp4Seconds(data);
        v.createdDate = Store.now();
        v.tagId = tag == null ? 0 : tag.id;
        store.videos.put(v.id, v);
        if (target != null && !target.deleted && target.mid != v.mid) challenge(store, target, v);
        return v;
    }

    /** A new versus of the challenger's video against the target's. */
    static Versus challenge(Store store, Video target, Video v) {
        Versus vs = store.newVersus(target, v, System.currentTimeMillis() + store.rules.optLong("versusHours", 24) * 3600000L);
        store.versus.put(vs.id, vs);
        Store.Tag tag = store.tags.get(vs.tagId);
        store.notice(target.mid, "system/pk", o("content", store.name(v.mid) + " 向你发起了PK", "mid", v.mid, "nickname", store.name(v.mid),
                "uri", "system/pk/beChallenge", "versusId", vs.id, "versusTagName", tag == null ? "" : tag.name,
                "contestantRedMid", vs.red.mid, "contestantBlueMid", vs.blue.mid));
        return vs;
    }

    private static JSONObject chunk(String ctx, byte[] data) {
        return o("ctx", ctx, "crc32", crc(data));
    }

    private static String upToken(ReplacementServer.Req r) {
        return r.header("Authorization").replaceFirst("^UpToken ", "");
    }

    static void install(ReplacementServer s) {
        final Store store = s.store;
        s.http("v1/upload/token", r -> {
            Member me = r.need();
            String type = r.s("type"), key = r.s("key");
            if (!type.equals("image") && !type.equals("video")) throw fail(3012, "未知的上传类型");
            if (key.isEmpty()) throw fail(3013, "缺少文件名");
            if (type.equals("video") && r.i("challenge") == 1 && challengesToday(store, me.id) >= store.rules.getInt("challengesPerDay"))
                throw fail(3004, "今天的挑战次数已用完");
            Grant g = new Grant();
            g.mid = me.id;
            g.key = key;
            g.type = type;
            g.width = r.i("width");
            g.height = r.i("height");
            g.md5 = r.s("md5");
            g.vc = AccountApi.random(4);
            g.ts = String.valueOf(System.currentTimeMillis());
            g.expireAt = System.currentTimeMillis() + 3600000L;
            String policy = o("scope", "taltevo:" + key, "deadline", g.expireAt / 1000).toString();
            // The middle part of the token is random text, unlike a Qiniu token, whose middle part
            // is an HMAC-SHA1 signature of the encoded policy; this server accepts a token only by
            // looking it up in store.grants.
            String token = "taltevo:" + AccountApi.random(10) + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            store.grants.put(token, g);
            return o("uploadToken", token, "key", key, "vc", g.vc, "ts", g.ts, "expiredAfterSeconds", 3600);
        });
        s.http("", r -> {
            Grant g = grant(store, r.s("token"));
            if (g == null) return qiniuError(401, "expired or bad token");
            String key = r.params.containsKey("key") ? r.s("key") : g.key;
            if (!key.equals(g.key)) return qiniuError(403, "key doesn't match with scope");
            byte[] data = r.files.get("file");
            if (data == null) return qiniuError(400, "file is empty");
            if (r.params.containsKey("crc32") && crc(data) != Long.parseLong(r.s("crc32"))) return qiniuError(406, "crc32 not match");
            return stored(store, g, key, data, r.params);
        });
        // The block size that Qiniu takes in the mkblk path is not read here.
        s.http("mkblk", r -> {
            if (grant(store, upToken(r)) == null) return qiniuError(401, "expired or bad token");
            String ctx = "blk" + store.nextId();
            ByteArrayOutputStream block = new ByteArrayOutputStream();
            block.write(r.body);
            store.blocks.put(ctx, block);
            // Answers only ctx and crc32, unlike Qiniu, whose mkblk and bput answers also carry
            // offset, checksum, host and expired_at.
            return ReplacementServer.json(200, chunk(ctx, r.body));
        });
        s.http("bput", r -> {
            String[] p = r.path.split("/");
            ByteArrayOutputStream block = p.length < 3 ? null : store.blocks.get(p[1]);
            if (grant(store, upToken(r)) == null) return qiniuError(401, "expired or bad token");
            if (block == null || toInt(p[2]) != block.size()) return qiniuError(701, "context expired or bad offset");
            block.write(r.body);
            return ReplacementServer.json(200, chunk(p[1], r.body));
        });
        s.http("mkfile", r -> {
            Grant g = grant(store, upToken(r));
            if (g == null) return qiniuError(401, "expired or bad token");
            String[] p = r.path.split("/");
            Map<String, String> x = new HashMap<>();
            for (int i = 2; i + 1 < p.length; i += 2) x.put(p[i], new String(Base64.getUrlDecoder().decode(p[i + 1]), StandardCharsets.UTF_8));
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (String ctx : new String(r.body, StandardCharsets.UTF_8).split(",")) {
                ByteArrayOutputStream block = store.blocks.remove(ctx.trim());
                if (block == null) return qiniuError(701, "context expired");
                block.writeTo(file);
            }
            if (file.size() != toInt(p[1])) return qiniuError(400, "size mismatch");
            String key = x.containsKey("key") ? x.get("key") : g.key;
            if (!key.equals(g.key)) return qiniuError(403, "key doesn't match with scope");
            return stored(store, g, key, file.toByteArray(), x);
        });
        s.http("file", r -> {
            byte[] data = store.files.get(r.path.substring("file/".length()));
            if (data == null) return new MockResponse().setResponseCode(404);
            String range = r.headers.get("range");
            // Only the start of a Range header is read, so the body always runs to the end of the
            // file, unlike a standard HTTP server, which stops at the end the range names.
            int from = range == null || !range.startsWith("bytes=") ? 0 : Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (from >= data.length && from > 0) return new MockResponse().setResponseCode(416);
            MockResponse file = new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new okio.Buffer().write(data, from, data.length - from));
            return from == 0 ? file : file.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        });
        s.http("v1/upload/image", r -> {
            Member me = r.need();
            byte[] data = r.files.get("file");
            if (data == null) throw fail(3013, "缺少文件");
            String key = "image/" + me.id + "_" + System.currentTimeMillis() + ".jpg";
            store.files.put(key, data);
            return o("fileList", new JSONArray().put(o("url", Store.url(r.base, key), "size", r.s("size"))));
        });
        s.http("v1/video/member", r -> {
            List<JSONObject> rows = new ArrayList<>();
            List<Video> list = new ArrayList<>(store.videos.values());
            for (int i = list.size() - 1; i >= 0; i--) {
                Video v = list.get(i);
                if (v.mid != r.i("mid") || v.deleted) continue;
                JSONArray versus = new JSONArray();
                StringBuilder ids = new StringBuilder();
                for (Versus vs : store.versus.values()) {
                    if (vs.red.videoId != v.id && vs.blue.videoId != v.id) continue;
                    ids.append(ids.length() == 0 ? "" : ",").append(vs.id);
                    JSONArray sides = new JSONArray();
                    for (Side side : new Side[]{vs.red, vs.blue}) {
                        sides.put(o("contestantRole", side.role, "mid", side.mid, "description", side.description,
                                "durationSec", store.videos.get(side.videoId).durationSec));
                    }
                    JSONObject full = store.versusJson(r.base, vs, null);
                    versus.put(o("id", vs.id, "tagId", vs.tagId, "tagName", full.get("tagName"), "createdDate", full.get("createdDate"),
                            "createdBy", vs.blue.mid, "editBy", vs.blue.mid, "deadLine", full.get("deadLine"), "publishDate", full.get("publishDate"),
                            "royaltyRate", vs.royaltyRate, "versusType", "PK", "notes", "", "winnerVersusContestantType", vs.winner, "contestantVideos", sides));
                }
                rows.add(store.videoJson(r.base, v).put("versusIds", ids.toString()).put("versus", versus).put("fps", 30));
            }
            return r.array(rows);
        });
        s.http("v1/video/search", r -> {
            List<JSONObject> rows = new ArrayList<>();
            List<Video> list = new ArrayList<>(store.videos.values());
            for (int i = list.size() - 1; i >= 0; i--) {
                Video v = list.get(i);
                if (v.deleted || v.tagId == 0 || store.versusOf(v.id) != null) continue;
                if (!r.s("tagId").isEmpty() && v.tagId != r.i("tagId")) continue;
                rows.add(store.videoJson(r.base, v).put("tagActivity", store.tagActivity(store.tags.get(v.tagId))));
            }
            return r.array(rows);
        });
        s.http("v1/video/play", r -> {
            Video v = store.videos.get(r.i("id"));
            if (v == null) throw fail(3002, "视频不存在");
            v.playTimes++;
            return o("playTimes", v.playTimes);
        });
        s.http("v1/video/delete", r -> {
            Member me = r.need();
            Video v = store.videos.get(r.i("id"));
            if (v == null || v.deleted) throw fail(3002, "视频不存在");
            if (v.mid != me.id) throw fail(3003, "只能删除自己的视频");
            v.deleted = true;
            r.msg = "删除成功";
            return null;
        });
        s.http("v1/versus/join", r -> {
            Member me = r.need();
            Video v = store.videos.get(r.i("videoId"));
            if (v == null || v.deleted || v.mid != me.id) throw fail(3002, "视频不存在");
            if (!r.s("description").isEmpty()) v.description = r.s("description");
            if (r.i("versusId") != 0) {
                Video target = store.videos.get(VersusApi.versus(store, r.i("versusId")).red.videoId);
                if (target.mid == me.id) throw fail(3014, "不能挑战自己的视频");
                return o("id", v.id, "versusId", challenge(store, target, v).id);
            }
            Tag tag = store.tags.get(r.i("tagId"));
            if (tag == null) throw fail(2003, "标签不存在");
            v.tagId = tag.id;
            return o("id", v.id);
        });
    }
}
