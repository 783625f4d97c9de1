package com.taltevo.android.core;

import android.net.Uri;

import com.tallano.dabase.exception.ParserException;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.fragment.HonorListFragment;
import com.taltevo.android.model.BlackItem;
import com.taltevo.android.model.CarsouselImg;
import com.taltevo.android.model.ChargeOrderBean;
import com.taltevo.android.model.FinanceBean;
import com.taltevo.android.model.HonorItemBean;
import com.taltevo.android.model.MemberBean;
import com.taltevo.android.model.MemberSocialInfoBean;
import com.taltevo.android.model.MemberVideosBean;
import com.taltevo.android.model.ProfitHistory;
import com.taltevo.android.model.SocialInfoBean;
import com.taltevo.android.model.SocialTopCountdownBean;
import com.taltevo.android.model.TagActivityBean;
import com.taltevo.android.model.TagBean;
import com.taltevo.android.model.TaskBean;
import com.taltevo.android.model.VersionInfoBean;
import com.taltevo.android.model.VersusBean;
import com.taltevo.android.model.VersusStatBean;
import com.taltevo.android.model.WithDrawHistoryBean;
import com.taltevo.android.model.WithdrawRule;
import com.taltevo.android.model.parser.*;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * The app server's calls.
 * <p>
 * Host: API_HOST (scheme://host[:port], from R.string.api_host, changed by setApiHost); request
 * paths below are relative to it. Every request carries the headers token and Auth-Access-Token
 * (the member's token, absent when logged out), User-Agent and Client-Info; extra headers (the
 * search keyword "key") are percent-encoded UTF-8. Calls that send data are form POSTs
 * (application/x-www-form-urlencoded; multipart when a file is sent), the others GETs with query
 * parameters; a server should accept the parameters of either kind from the query or the body.
 * <p>
 * Answer (HTTP 200, JSON): {"code":0,"msg":"...","data":...}. code != 0 is an error shown with its
 * msg (codes the app reacts to: 1005/4007 session invalid, 4001 phone unknown, 4002 wrong
 * password, 1013 phone registered, 3001 versus gone, 3004 no challenge left today, 3007 praise
 * cooling down, 3008 no praise left, 1012 no gold beans). "data" is an object for single results
 * and an array for lists. Where a call's result is named "raw" below, the app reads the keys of
 * the "data" object (it may be absent) together with code and msg.
 * <p>
 * Lists: pn = page (1-based), ps = page size; a page shorter than ps is the last one; without ps
 * the first page is the whole list.
 * <p>
 * Message channel: WebSocket at ws://host/v1/msg/channel (header token; see App). The client sends
 * frames {"uri": "<path?query>", "headers": {"messageSessionKey": "..."}, "body": {...}} for the
 * Uris marked "channel" below; the server answers each with a frame carrying the same "uri" and
 * "headers", "body": [rows] and optional "extras" {"totalCnt": n}. The server also pushes
 * {"uri":"v1/comment/push", "body": comment, "extras": {versusId, contestantType, ...}},
 * {"uri":"v1/gift/flow", "extras": gift} and {"uri":"v1/msg/push", "headers":
 * {"messageSessionKey": key}, "body": {id, from, to, content, createdDate}} for new messages.
 * Session keys: private/dialog-<lower mid>-<higher mid>, system/notice, system/pk,
 * system/social/comment, finance, system/user/follow, system/user/notice, system/finance/praise.
 * <p>
 * Also on the host: the share page v1/share/detail?id=&contestant=, the referral page
 * v1/misc/referral, the lottery page v1/misc/lottery/index?token=, and file uploads in Qiniu's upload protocol (form upload: POST / multipart
 * token, key, file, x:... fields; large files in blocks) with the tokens of v1/upload/token.
 */
public class ApiRequests {

    public static String API_HOST;
    public static Uri apiHostUri;

    static {
        setApiHost(App.getInstance().getString(R.string.api_host));
    }

    public static void setApiHost(String host) {
        API_HOST = host;
        apiHostUri = Uri.parse(host);
        referralPageUrl = host + "/v1/misc/referral";
    }

    /** host[:port] of the API host, where uploads go too. */
    public static String getUploadHost() {
        return apiHostUri.getEncodedAuthority();
    }

    /** The message channel's WebSocket URL on the API host. */
    public static String getChannelUrl() {
        return API_HOST.replaceFirst("^http", "ws") + "/v1/msg/channel";
    }

    public static String referralPageUrl;
    /** Versus lists (VersusListParser; ps added by the list screen). */
    public static final Uri chooseEventUri = Uri.parse("v1/versus/choice");
    public static final Uri followVersusUri = Uri.parse("v1/versus/follow");
    public static final Uri versusSearchUri = Uri.parse("v1/versus/search");
    public static final Uri supportListUri = Uri.parse("v1/versus/supported");
    /** Challenge videos (ChallengeVideoJsonParser): tagId, pn. */
    public static final Uri videoSearchUri = Uri.parse("v1/video/search");
    /** Ranking lists (HonorListJsonParser): versus gift givers (id), tag ranking (tagId), top lists (type), givers to a member (mid). */
    public static final Uri versusItemsUri = Uri.parse("v1/versus/items");
    public static final Uri tagActivityUri = Uri.parse("v1/tag/activity/rank");
    public static final Uri topCountdownUri = Uri.parse("v1/rank/top");
    public static final Uri userItemsUri = Uri.parse("v1/rank/member/items");
    /** Follows and fans of mid (MemberSocialInfoParser). */
    public static final Uri followListUri = Uri.parse("v1/social/follows");
    public static final Uri fansListUri = Uri.parse("v1/social/fans");
    /** Charge offers (RechargeAndCricleJsonParser). */
    public static final Uri chargeFormUri = Uri.parse("v1/charge/options");
    /** Channel: message sessions (messageSessionKey, unreadCount, lastChangeTime, lastMessage). */
    public static final Uri sessionListUri = Uri.parse("v1/msg/session/list");
    /** Channel: a dialog's messages (id, fromMid, toMid, content, createdDate); receive answers [the message body.id]. */
    public static final Uri sessionLoadMsgUri = Uri.parse("v1/msg/dialog/list");
    public static final Uri receiveMsgUri = Uri.parse("v1/msg/dialog/receive");

    private static Uri uri(String path, Object... params) {
        Uri.Builder builder = Uri.parse(path).buildUpon();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) builder.appendQueryParameter(params[i].toString(), params[i + 1].toString());
        }
        return builder.build();
    }

    private static <D> ApiRequest<D> get(DataCallback<D, ResponseBody> parser, ErrorCallback<D> callback, String path, Object... params) {
        return new ApiRequest<>(uri(path, params), parser, callback);
    }

    private static <D> ApiRequest<D> post(DataCallback<D, ResponseBody> parser, ErrorCallback<D> callback, String path, Object... form) {
        ApiRequest<D> request = new ApiRequest<>(Uri.parse(path), parser, callback);
        request.setForm(form);
        return request;
    }

    private static <D> ApiRequest<D> queue(ApiRequest<D> request) {
        App.getInstance().getRequestQueue().add(request);
        return request;
    }

    private static <D> ApiRequest<D> cache(ApiRequest<D> request, boolean useCache) {
        request.setShouldCache(useCache);
        return request;
    }

    @SuppressWarnings("unchecked")
    private static DataCallback<JSONObject, ResponseBody> raw() {
        return new JsonObjectParser();
    }

    private static <D> HeaderedListRequest<D> list(Uri uri, DataCallback<List<D>, ResponseBody> parser, ListCallback callback, boolean useCache) {
        HeaderedListRequest<D> request = new HeaderedListRequest<>(App.getInstance(), uri, parser, useCache);
        request.setCallback(callback);
        return request;
    }

    // account: member answers are MemberParser objects (id, name, avatar, token, tokenExpireAt, ...)

    public static ApiRequest<MemberBean> login(String account, String pwd, ResponseListener<MemberBean> listener) {
        return post(new MemberParser(), listener, "v1/member/login", "account", account, "pwd", pwd);
    }

    public static ApiRequest<MemberBean> loginThirdParty(String openId, String thirdparty, String nickname, String avatar, ResponseListener<MemberBean> listener) {
        return post(new MemberParser(), listener, "v1/member/login/thirdparty", "openId", openId, "thirdparty", thirdparty, "nickname", nickname, "avatar", avatar);
    }

    /** The member whose token is given (query token). */
    public static ApiRequest<MemberBean> loadMemberWithToken(String token, ResponseListener<MemberBean> listener) {
        return get(new MemberParser(), listener, "v1/member/self", "token", token);
    }

    /** raw: token, expireAt ("yyyy-MM-dd HH:mm:ss"). */
    public static ApiRequest<JSONObject> refreshToken(ResponseListener<JSONObject> listener) {
        return post(raw(), listener, "v1/member/token/refresh");
    }

    /** sign = lower-case MD5 hex of "code=<code>&num=<num>&pwd=<pwd>&ts=<ts>taltevo-sign" (App.getSignSalt()). */
    public static ApiRequest<MemberBean> register(String num, String ts, String pwd, String code, String sign, ResponseListener<MemberBean> listener) {
        return post(new MemberParser(), listener, "v1/member/register", "num", num, "ts", ts, "pwd", pwd, "code", code, "sign", sign);
    }

    public static ApiRequest<MemberBean> resetPassword(String num, String pwd, String code, ResponseListener<MemberBean> listener) {
        return post(new MemberParser(), listener, "v1/member/password/reset", "num", num, "pwd", pwd, "code", code);
    }

    /** An SMS code for registration (reset 0) or password reset (reset 1). */
    public static void requestAuthCode(String num, boolean isReset, ResponseListener<JSONObject> listener) {
        queue(post(raw(), listener, "v1/member/authcode", "num", num, "reset", isReset ? 1 : 0));
    }

    public static void logout(ResponseListener<JSONObject> listener) {
        queue(post(raw(), listener, "v1/member/logout"));
    }

    /** raw: access_token, refresh_token, openid, expires_in (seconds) for a WeChat auth code. */
    public static ApiRequest<JSONObject> requestWechatToken(String code, ResponseListener<JSONObject> listener) {
        return get(raw(), listener, "v1/wechat/token", "code", code);
    }

    /** raw: openid, nickname, headimgurl. */
    public static ApiRequest<JSONObject> requestWechatUserInfo(String accessToken, String openId, ResponseListener<JSONObject> listener) {
        return get(raw(), listener, "v1/wechat/userinfo", "access_token", accessToken, "openid", openId);
    }

    public static void registerPush(String deviceToken) {
        queue(post(raw(), null, "v1/member/push/register", "deviceToken", deviceToken));
    }

    // members and social

    public static ApiRequest<MemberBean> loadSelfInfo(ResponseListener<MemberBean> listener, boolean useCache) {
        return cache(get(new MemberParser(), listener, "v1/member/self"), useCache);
    }

    /** A list of members (ids: comma separated). */
    public static ApiRequest<List<MemberBean>> loadMembersByIds(long mid, ResponseListener<List<MemberBean>> listener) {
        return get(new MemberListParser(), listener, "v1/member/list", "ids", mid);
    }

    public static ApiRequest<List<MemberBean>> loadMembersByIdsWithFlag(int mid, ResponseListener<List<MemberBean>> listener, boolean useCache) {
        return cache(loadMembersByIds(mid, listener), useCache);
    }

    /** Changes the given fields of the own profile (name, avatar, gender, signature); raw. */
    public static ApiRequest<JSONObject> updateUserInfo(String name, String avatar, String gender, ResponseListener<JSONObject> listener) {
        return post(raw(), listener, "v1/member/update", "name", name, "avatar", avatar, "gender", gender);
    }

    public static Uri buildEmptyUpdateUri() {
        return uri("v1/member/update");
    }

    /** multipart file + size ("w,h"); raw: fileList [{url}]. */
    public static ApiRequest<JSONObject> uploadImage(String filePath, ResponseListener<JSONObject> listener, String size) {
        return post(raw(), listener, "v1/upload/image", "file", new File(filePath), "size", size);
    }

    public static void loadSocialInfo(int mid, ResponseListener<SocialInfoBean> listener) {
        queue(get(new SocialInfoParser(), listener, "v1/social/info", "mid", mid));
    }

    public static HeaderedListRequest<MemberSocialInfoBean> loadMemberSocialInfo(Uri listUri, int mid, ListCallback callback) {
        return list(uri(listUri.toString(), "mid", mid, "ps", 20), new MemberSocialInfoListeParser(), callback, false);
    }

    public static void follow(int mid, ResponseListener<MemberSocialInfoBean> listener) {
        queue(post(new MemberSocialInfoParser(), listener, "v1/social/follow", "mid", mid));
    }

    public static void unfollow(int mid, ResponseListener<MemberSocialInfoBean> listener) {
        queue(post(new MemberSocialInfoParser(), listener, "v1/social/unfollow", "mid", mid));
    }

    public static void batchFollow(String mids, ResponseListener<JSONObject> listener) {
        queue(post(raw(), listener, "v1/social/follow/batch", "mids", mids));
    }

    public static HeaderedListRequest<MemberBean> loadRecommendUsers(ListCallback callback) {
        return list(uri("v1/member/recommend"), new MemberListParser(), callback, false);
    }

    /** Members whose name matches the header "key". */
    public static HeaderedListRequest<MemberBean> buildUserSearchRequest() {
        return list(uri("v1/member/search", "ps", 20), new MemberListParser(), null, false);
    }

    /** Blocked member ids. */
    public static HeaderedListRequest<BlackItem> loadBlacklist(ListCallback callback) {
        return list(uri("v1/social/blacklist", "ps", 20), new BlackItemParser(), callback, false);
    }

    public static void addBlacklist(int mid, ResponseListener<JSONObject> listener) {
        queue(post(raw(), listener, "v1/social/blacklist/add", "mid", mid));
    }

    public static void removeBlacklist(int mid, ResponseListener<JSONObject> listener) {
        queue(post(raw(), listener, "v1/social/blacklist/remove", "mid", mid));
    }

    /** raw: result 1 when mid is blocked. */
    public static void isInBlacklist(int mid, ResponseListener<JSONObject> listener) {
        queue(get(raw(), listener, "v1/social/blacklist/check", "mid", mid));
    }

    public static void sendFeedback(String content, String contact, ResponseListener<JSONObject> listener) {
        queue(post(raw(), listener, "v1/misc/feedback", "content", content, "contact", contact));
    }

    // versus

    public static ApiRequest<VersusBean> loadVersus(ResponseListener<VersusBean> listener, int id) {
        return get(new VersusJsonParser(), listener, "v1/versus/detail", "id", id);
    }

    /** The member left the versus page. */
    public static void quitVersus(int id) {
        queue(post(raw(), null, "v1/versus/quit", "id", id));
    }

    public static void incPlayTime(int videoId) {
        queue(post(raw(), null, "v1/video/play", "id", videoId));
    }

    /** raw: praiseColdDownSec, versusContestantId. */
    public static void praiseVersus(Integer id, int versusContestantId, ResponseListener<JSONObject> listener) {
        queue(post(raw(), listener, "v1/versus/praise", "id", id, "versusContestantId", versusContestantId));
    }

    /** raw: praiseColdDownSec. */
    public static void resetPraise(Integer id, ResponseListener<JSONObject> listener) {
        queue(post(raw(), listener, "v1/versus/praise/reset", "id", id));
    }

    /** raw: praiseRestCost. */
    public static void loadPraiseRule(ResponseListener<JSONObject> listener) {
        queue(get(raw(), listener, "v1/versus/praise/rule"));
    }

    /** Channel: comments of a versus, 50 a page. */
    public static Uri buildCommentsUri(int versusId, int page) {
        return uri("v1/comment/list", "versusId", versusId, "pn", page, "ps", 50);
    }

    public static void postComment(String content, int versusId, ResponseListener<JSONObject> listener) {
        postReplyComment(content, versusId, null, null, listener);
    }

    public static void postReplyComment(String content, int versusId, String referredMid, String referredContestantType, ResponseListener<JSONObject> listener) {
        queue(post(raw(), listener, "v1/comment/post", "content", content, "versusId", versusId,
                "referredMid", referredMid, "referredContestantType", referredContestantType));
    }

    public static void loadVersusStat(int mid, String type, ResponseListener<VersusStatBean> listener) {
        queue(get(new VersusStatParser(), listener, "v1/versus/stat", "mid", mid, "type", type));
    }

    /** The member's rank in each top list (keys: the R.array.honor_type names). */
    public static void loadSocialTopCountdown(int mid, ResponseListener<SocialTopCountdownBean> listener) {
        queue(get(new SocialTopCountdownParser(), listener, "v1/rank/member", "mid", mid));
    }

    public static HeaderedListRequest<HonorItemBean> loadHonorList(HonorListFragment.HonorType type, ListCallback callback) {
        return list(type.url, new HonorListJsonParser(), callback, false);
    }

    /** Givers of gold beans to mid (mid, isFans, isFollow, beans, rank); the last row is the own one. */
    public static HeaderedListRequest<HonorItemBean> loadHonorItems(int mid, ListCallback callback, boolean useCache) {
        return list(uri("v1/rank/member/contribution", "mid", mid), new ListResponseParser<HonorItemBean>() {
            @Override
            public HonorItemBean parseObjectFromJsonObject(JSONObject json, Map<String, Object> params, int index) throws ParserException {
                return new MemberContributionToPaser().parseObject(json, params);
            }
        }, callback, useCache);
    }

    public static HeaderedListRequest<CarsouselImg> loadCarouselImgs(ListCallback callback) {
        return list(uri("v1/misc/banner"), new CarsouselImgParser(), callback, false);
    }

    // tags

    public static HeaderedListRequest<TagBean> loadNewestTags(ListCallback callback) {
        return list(uri("v1/tag/newest", "ps", 20), new TagBeanParser(), callback, false);
    }

    public static HeaderedListRequest<TagBean> loadChoiceTags(ListCallback callback) {
        return list(uri("v1/tag/choice"), new TagBeanParser(), callback, false);
    }

    /** Tags whose name matches the header "key". */
    public static HeaderedListRequest<TagBean> buildTagSearchRequest() {
        return list(uri("v1/tag/search", "ps", 20), new TagBeanParser(), null, false);
    }

    /** An error when the name may not be used for a new tag. */
    public static void checkTagName(String name, ResponseListener<JSONObject> listener) {
        queue(get(raw(), listener, "v1/tag/check", "name", name));
    }

    public static void loadTagActivity(int tagId, ResponseListener<TagActivityBean> listener) {
        queue(get(new TagActivityParser(), listener, "v1/tag/activity", "tagId", tagId));
    }

    // videos and uploads

    public static HeaderedListRequest<MemberVideosBean> loadMemberVideos(int mid, boolean useCache, ListCallback callback) {
        return list(uri("v1/video/member", "mid", mid, "ps", 20), new MemberVideosListParser(), callback, useCache);
    }

    public static void deleteVideo(int id, ResponseListener<JSONObject> listener) {
        queue(post(raw(), listener, "v1/video/delete", "id", id));
    }

    /** Enters an uploaded video into a versus (pkId) or a tag. */
    public static void joinPk(int videoId, int pkId, int tagId, String description, ResponseListener<JSONObject> listener) {
        queue(post(raw(), listener, "v1/versus/join", "videoId", videoId, "versusId", pkId, "tagId", tagId, "description", description));
    }

    /** Upload tokens (UploadTokenParser: uploadToken, key, vc, ts, expiredAfterSeconds); the uploader adds key. */
    public static Uri getImageTokenUri() {
        return uri("v1/upload/token", "type", "image");
    }

    public static Uri buildVideoUploadUri(boolean isChallenge, int width, int height, String md5) {
        return uri("v1/upload/token", "type", "video", "challenge", isChallenge ? 1 : 0, "width", width, "height", height, "md5", md5);
    }

    // messages

    /** Channel: rows of one session (header messageSessionKey), 20 a page. */
    public static Uri buildSessionMsgUri() {
        return uri("v1/msg/session/detail", "pn", 1, "ps", 20);
    }

    public static String buildDialogChannel(int selfMid, int targetMid) {
        return "private/dialog-" + Math.min(selfMid, targetMid) + "-" + Math.max(selfMid, targetMid);
    }

    /** raw: id of the new message. */
    public static void sendMessage(int to, String content, ResponseListener<JSONObject> listener) {
        queue(post(raw(), listener, "v1/msg/send", "to", to, "content", content));
    }

    /** raw: messageCount. */
    public static void deleteMessage(int to, int id, ResponseListener<JSONObject> listener) {
        queue(post(raw(), listener, "v1/msg/delete", "to", to, "id", id));
    }

    /** raw: totalUnreadCount, showUnreadCount, systemNoticeLastChangeTime. */
    public static void loadUnreadMessageInfo(ResponseListener<JSONObject> listener) {
        queue(get(raw(), listener, "v1/msg/unread"));
    }

    // missions and money

    public static HeaderedListRequest<TaskBean> loadMissions(ListCallback callback) {
        return list(uri("v1/mission/list"), new TaskListParser(), callback, false);
    }

    public static void attendMission(ResponseListener<JSONObject> listener) {
        queue(post(raw(), listener, "v1/mission/attend"));
    }

    public static void finishMission(int id, ResponseListener<JSONObject> listener) {
        queue(post(raw(), listener, "v1/mission/finish", "id", id));
    }

    public static ApiRequest<ChargeOrderBean> requestChargeOrder(int chargeChannelId, int optionId, ResponseListener<ChargeOrderBean> listener) {
        return post(new ChargeOrderParser(), listener, "v1/charge/order", "chargeChannelId", chargeChannelId, "id", optionId);
    }

    /** Succeeds once the order is paid. */
    public static ApiRequest<JSONObject> queryChargeResult(String chargeOrderId, ResponseListener<JSONObject> listener) {
        return cache(get(raw(), listener, "v1/charge/result", "chargeOrderId", chargeOrderId), false);
    }

    public static void loadFinance(ResponseListener<FinanceBean> listener) {
        queue(get(new FinanceParser(), listener, "v1/finance/info"));
    }

    public static void loadWithdrawRule(ResponseListener<WithdrawRule> listener) {
        queue(get(new WithdrawRuleParser(), listener, "v1/finance/withdraw/rule"));
    }

    /** raw: profitBalance. */
    public static void withdrawAmount(String amount, ResponseListener<JSONObject> listener) {
        queue(post(raw(), listener, "v1/finance/withdraw", "amount", amount));
    }

    /** amount: whole yuan of the profit balance. */
    public static void withdrawToAlipay(String alipayAccount, String realName, long amount, ResponseListener<JSONObject> listener) {
        queue(post(raw(), listener, "v1/finance/withdraw/alipay", "alipayAccount", alipayAccount, "realName", realName, "amount", amount));
    }

    public static HeaderedListRequest<WithDrawHistoryBean> loadWithdrawHistory(ListCallback callback) {
        return list(uri("v1/finance/withdraw/history", "ps", 20), new WithDrawHistoryBeanParser(), callback, false);
    }

    public static HeaderedListRequest<ProfitHistory> loadProfitHistory(int page, ListCallback callback) {
        return list(uri("v1/finance/profit/history", "pn", page, "ps", 20), new ProfitHistoryParser(), callback, false);
    }

    /** VersionInfoParser: num, miniNumSupport, name, memo, downloadLink, createdDate. */
    public static void loadVersionInfo(ResponseListener<VersionInfoBean> listener) {
        queue(get(new VersionInfoParser(), listener, "v1/app/version"));
    }
}
