/*
 * Runs the settings screen, which needs a login, and backs its switches, buttons and share menu.
 * bindViews, initViews and setListeners run in that order in onCreate: the switches are set from
 * stored preferences before their listener is attached, so loading the saved state never writes it
 * back. Taps go through onClick to a confirm dialog, a cache clear, a logout, another screen or
 * the share popup. Every share path rebuilds the same map from buildShareParams and sends it
 * through the WeChat, Weibo or QQ SDK. The Weibo and Tencent API objects sit in fields so that
 * later callbacks can reach them.
 */
package com.taltevo.android.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tallano.dabase.exception.AppException;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.widget.testanim.AnimView;
import com.taltevo.android.core.ActivityLauncher;
import com.taltevo.android.core.AlertDialogBuilder;
import com.taltevo.android.core.UsageTracker;
import com.taltevo.android.core.ApiCallback;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.AppUpdater;
import com.taltevo.android.core.CacheManager;
import com.taltevo.android.core.ConfigPreferences;
import com.taltevo.android.core.ImageHelper;
import com.taltevo.android.core.MoreShareDialog;
import com.taltevo.android.core.SharePopupWindow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingActivity extends SlidingActivity implements View.OnClickListener {
    Toolbar toolbar;
    TextView toolbarTitle;

    /**
     * Both the QQ and WeChat shares use this as the target link, and copyDownloadUrl puts it on
     * the clipboard as is.
     */
    String shareUrl = "http://api.sharing.example/v1/share/download";
    /**
     * This is the image URL given to the share SDKs.
     */
    String iconUrl = "http://static.sharing.example/launcher/ic_launcher.png";
    protected LinearLayout rootView;
    protected FrameLayout fullLayout;
    /**
     * Stays null until the first share tap, so onResume has to check it before dismissing.
     */
    protected SharePopupWindow popupWindow;
    @Override
    boolean requiresLogin() {
        return true;
    }
    private SwitchCompat wifiSwitch;
    private SwitchCompat autoUpdateSwitch;

    private SwitchCompat notifySwitch;
    private TextView cacheSizeText;
    /**
     * One instance serves all three switches and tells them apart by view id.
     */
    CheckedChangeListener checkedListener = new CheckedChangeListener();
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must run before initViews, which reads the switch fields set here.
        bindViews();
        initViews();
        // Attached only after the switches get their saved state, so those setChecked calls do not
        // reach CheckedChangeListener.
        setListeners();
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a share app closes the popup, and its DismissListener then hides the dim
        // overlay.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
    
    private void bindViews() {
        this.rootView = findViewById(R.id.ll_RootView);
        this.fullLayout = findViewById(R.id.fl_full);
        this.cacheSizeText = findViewById(R.id.tv_cache_size);
        this.wifiSwitch = findViewById(R.id.switch_wifi);
        this.autoUpdateSwitch = findViewById(R.id.switch_auto_updata_app);
        this.notifySwitch = findViewById(R.id.switch_notifition_msg);
        
        // The cache manager reports the size as ready-made text, and it is shown without any
        // parsing.
        CacheManager.getInstance().setListener(new CacheManager.CacheCallback() {
            @Override
    		public void onResult(String v) {
            	cacheSizeText.setText(v);
    		}
		});
    }
    
    private void initViews() {
    	toolbar = findViewById(R.id.toolbar);
    	toolbarTitle = findViewById(R.id.toolbar_title);
        setupToolbar();
        
    	// All three settings default to on when nothing is stored, and these keys must match the
    	// ones CheckedChangeListener writes.
    	wifiSwitch.setChecked(ConfigPreferences.getBoolean(this, "wifi_auto_play", true)); //有网自动播放
    	autoUpdateSwitch.setChecked(ConfigPreferences.getBoolean(this, "auto_updata_app", true));// 自动更新
        notifySwitch.setChecked(ConfigPreferences.getBoolean(this, "notifity_msg", true));//是否通知
        
        // Returns true so the long press is consumed, and it starts the AnimView animation.
        toolbarTitle.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				((AnimView) findViewById(R.id.av)).startAnimation();
				return true;
			}
		});
    }

    private void setupToolbar() {
        toolbar.setTitle("");
        toolbarTitle.setText("设置");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }
    private void setListeners() {
    	wifiSwitch.setOnCheckedChangeListener(checkedListener);
    	autoUpdateSwitch.setOnCheckedChangeListener(checkedListener);
    	notifySwitch.setOnCheckedChangeListener(checkedListener);
    	findViewById(R.id.share_app).setOnClickListener(this);
    	findViewById(R.id.clear_cache).setOnClickListener(this);
    	findViewById(R.id.feed_back).setOnClickListener(this);
    	findViewById(R.id.blacklist).setOnClickListener(this);
    	findViewById(R.id.updata_app).setOnClickListener(this);
    	findViewById(R.id.logout).setOnClickListener(this);
    }

    // 将图片缩小到约32KB以内
    private Bitmap scaleBitmap(Bitmap bmp) {
        // A bitmap is shrunk only when its pixel data is over 32768 bytes. Byte count grows with
        // area, so each side is divided by the square root of the ratio. For example, a 256x128
        // ARGB_8888 bitmap is 131072 bytes, the ratio is 4 and the scale is 2, which gives 128x64,
        // or 32768 bytes.
        if (bmp.getByteCount() > 32768) {
            double scale = Math.sqrt(1.0 * bmp.getByteCount() / 32768);
            bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() / scale), (int) (bmp.getHeight() / scale), true);
        }
        return bmp;
    }

    private TextObject buildTextObject(Map<String, String> params) {
        TextObject textObject = new TextObject();
        textObject.text = params.get("desc");
        return textObject;
    }

    private ImageObject buildImageObject(Map<String, String> params) {
        // The image is loaded synchronously on the calling thread. The launcher icon is decoded
        // every time and used only when loading returns null.
        Bitmap bitmap = ImageHelper.imageLoader.loadImageSync(params.get("imageUrl"));
        ImageObject imageObject = new ImageObject();
        final Bitmap defBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        if (bitmap == null) {
            imageObject.setImageObject(defBmp);
        } else {
            imageObject.setImageObject(bitmap);
        }
        return imageObject;
    }

    private WebpageObject buildWebpageObject(Map<String, String> params) {
        // The thumbnail always comes from the launcher icon, not from params, and is shrunk to
        // stay near the 32 KB limit.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        WebpageObject webpage = new WebpageObject();
        // Each webpage object gets a fresh GUID as its identity.
        webpage.identify = Utility.generateGUID();
        webpage.title = params.get("title");
        webpage.description = params.get("desc");
        Bitmap thumbBmp = scaleBitmap(bitmap);
        webpage.setThumbImage(thumbBmp);
        webpage.actionUrl = params.get("targetUrl");
        return webpage;
    }

    /**
     * The target is the WeChat scene, either timeline or session, chosen by the popup position.
     */
    private void shareToWeChat(int target /* 微信消息发送位置 */) {
        Map<String, String> params = buildShareParams();
        IWXAPI api = App.getInstance().getWxApi();
        // Stops with a toast when WeChat is missing, so no request is built.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(SettingActivity.this, "您未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = params.get("title");
        webpage.webpageUrl = params.get("targetUrl");
        msg.description = params.get("desc");
        // The thumbnail is the launcher icon, shrunk to stay near the 32 KB limit.
        msg.setThumbImage(scaleBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp tags the request, so two taps in the same millisecond would
        // share a tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = target; // 分享的位置
        api.sendReq(req);
    }

    /**
     * Only hasText, hasImage and hasWebpage fill message slots. weiboApi must already exist, which
     * shareWeiboSimple makes sure of before calling this.
     */
    private void shareToWeibo(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo,
            boolean hasVoice) {
        Map<String, String> params = buildShareParams();
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasText) {
            weiboMessage.textObject = buildTextObject(params);
        }

        if (hasImage) {
            weiboMessage.imageObject = buildImageObject(params);
        }

        if (hasWebpage) {
            weiboMessage.mediaObject = buildWebpageObject(params);
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // 3. 发送请求消息到微博，唤起微博分享界面
        weiboApi.sendRequest(this, request);
    }

    /**
     * Shows or hides the overlay behind the share popup and sets its color.
     */
    private void setFullLayer(int visivity, int color) {
        fullLayout.setVisibility(visivity);
        fullLayout.setBackgroundColor(color);
    }

    private IWeiboShareAPI weiboApi = null;
    protected Tencent tencentApi;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a QQ or QZone share creates tencentApi, so results are passed to Tencent only after
        // one of those, letting ShareListener get its callback.
        if (tencentApi != null)
            tencentApi.onActivityResult(requestCode, resultCode, data);
    }

    class DismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Undoes what showSharePopup set: the overlay goes back to hidden with a white
            // background.
            setFullLayer(View.GONE, getResources().getColor(R.color.white));
        }

    }

    private void showSharePopup() {
        // Dims the screen before the popup appears, and DismissListener reverses this.
        setFullLayer(View.VISIBLE, getResources().getColor(R.color.trans));
        popupWindow = new SharePopupWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The positions must follow the popup's item order: 0 timeline, 1 WeChat chat, 2
                // Weibo, 3 QQ, 4 QZone, 5 copy link, 6 more options. Any other position does
                // nothing.
                switch (position) {
                case 0:
                    shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
                    break;
                case 1:
                    shareToWeChat(SendMessageToWX.Req.WXSceneSession);
                    break;
                case 2:
                    shareWeiboSimple();
                    break;
                case 3:
                    shareToQQ();
                    break;
                case 4:
                    shareToQZone();
                    break;
                case 5:
                    copyDownloadUrl();
                    break;
                case 6:
                    showShareDialog();
                    break;
                default:
                    break;
                }
            }
        });
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setOnDismissListener(new DismissListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Logout and cache clearing both wait for confirmation in a dialog.
        case R.id.logout:
            new AlertDialogBuilder(this, "确定退出登录？").setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logout();
                }
            }).show();
            break;
        case R.id.updata_app:
            // Passes true to getInstance before asking for an update check.
            AppUpdater.getInstance(true).checkUpdate();
            break;
        case R.id.clear_cache:
            new AlertDialogBuilder(this, "确定清除缓存？").setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearCache();
                }
            }).show();
            break;
        case R.id.share_app:
            showSharePopup();
            break;
        case R.id.feed_back:
        	// Both screens open through ActivityLauncher.startWithBlur.
        	ActivityLauncher.getInstance().startWithBlur(this, new Intent(this, FeedbackActivity.class));
        	break;
        case R.id.blacklist:
        	ActivityLauncher.getInstance().startWithBlur(this, new Intent(this, BlacklistActivity.class));
            break;
        default:
            break;
        }
    }
    private void logout() {
        UsageTracker.sendEvent(getString(R.string.category_setting),"点击退出账户");
    	// The server logout runs without waiting, and every callback ignores its result, so the
    	// local logout below goes ahead even if the request fails.
    	ApiRequests.logout(new ApiCallback<JSONObject>() {
			@Override
			public void onAppError(AppException e) {}
			@Override
			public void onFailure(Throwable e) {}
			@Override
			public void onSuccess(JSONObject s) {}
        });
        // Opens the login screen with false for the finish flag and then clears the app's login
        // state.
        openActivity(LoginActivity.class,false);
        App.getInstance().logout();
    }
    private void clearCache() {
        UsageTracker.sendEvent(getString(R.string.category_setting),"点击清除缓存");
        // The clear runs asynchronously, but the label is set to zero at once and the toast shown
        // without waiting for it to finish.
        CacheManager.getInstance().clearCacheAsync();
        cacheSizeText.setText("0M");
        showToastMessage("清理完成");
    }
    private void showShareDialog() {
        Map<String,String> shareParam = buildShareParams();
        new MoreShareDialog(this, shareParam).show();
    }
    private void copyDownloadUrl() {
        ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        // Copies the field shareUrl, the same link the share map uses as targetUrl.
        cm.setText(shareUrl);
        showToast("下载地址已复制到剪贴板");
    }
    private void shareWeiboSimple() {
        // A new Weibo API object is created on every tap and stored in weiboApi, which
        // shareToWeibo reads.
        weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        weiboApi.a();
        // Sends only the webpage object, whose thumbnail is the scaled launcher icon.
        shareToWeibo(false, false, true, false, false, false);
    }

    class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String item = "";
            // Maps the switch id to its preference key. An unknown id leaves the key empty, and
            // then nothing is stored.
            switch (buttonView.getId()) {
            case R.id.switch_wifi:
                item = "wifi_auto_play";
                break;
            case R.id.switch_auto_updata_app:
                item = "auto_updata_app";
                break;
            case R.id.switch_notifition_msg:
                item = "notifity_msg";
                break;
            default:
                break;
            }
            if (!TextUtils.isEmpty(item)) {
                    if (isChecked) {
                        // Both branches store isChecked under the key, so the preference always
                        // matches the switch.
                        ConfigPreferences.putBoolean(SettingActivity.this, item, isChecked);
                    } else {
                        ConfigPreferences.putBoolean(SettingActivity.this, item, isChecked);
                    }
            }
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The version label is refreshed on each start. If the package lookup fails, only the
            // stack trace is printed and the label is left as it was.
            PackageInfo appInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView)findViewById(R.id.tv_vn)).setText(String.format("V%s\n样板工作室", appInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    class ShareListener implements IUiListener {

        private ShareListener() {
        }

        @Override
        public void onCancel() {
            // Cancel and complete show a toast. Error looks up its string but does nothing with
            // it.
            showToast(getResources().getString(R.string.errcode_cancel));
        }

        @Override
        public void onComplete(Object response) {
            showToast(getResources().getString(R.string.errcode_success_share));
        }

        @Override
        public void onError(UiError e) {
            getResources().getString(R.string.errcode_deny);
        }

    }
    private void shareToQQ() {
        Map<String, String> params = buildShareParams();
        // A new Tencent instance is created for each share and kept in tencentApi, so
        // onActivityResult can pass the result back to it.
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID",App.getInstance());
        IUiListener listener = new ShareListener();
        Bundle bundle = new Bundle();
        // The bundle keys copy buildShareParams, with the map's desc sent as summary.
        bundle.putInt("req_type", 1);
        bundle.putString("title", params.get("title"));
        bundle.putString("summary", params.get("desc"));
        bundle.putString("targetUrl", params.get("targetUrl"));
        bundle.putString("imageUrl", params.get("imageUrl"));
        bundle.putString("appName", params.get("appName"));
        tencentApi.a(this, bundle, listener);
    }
    private void shareToQZone() {
        Map<String, String> shareParmas = buildShareParams();
        IUiListener listener = new ShareListener();
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID",App.getInstance());
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // Matches shareToQQ except for the extra cflag entry, which is set to 1.
        params.putInt("cflag", 1);
        params.putString("title", shareParmas.get("title"));
        params.putString("summary", shareParmas.get("desc"));
        params.putString("imageUrl", shareParmas.get("imageUrl"));
        params.putString("targetUrl", shareParmas.get("targetUrl"));
        params.putString("appName", shareParmas.get("appName"));
        tencentApi.a(this,params,listener);
    }
    /**
     * Builds a new map on every call with the keys title, desc, targetUrl, imageUrl and appName.
     * Only appName comes from a resource, and the rest are fixed text or the two URL fields.
     */
    private Map<String, String> buildShareParams() {
        Map<String, String> params = new HashMap<String, String>();
        String shareUrl = this.shareUrl;
        String shareImage = this.iconUrl;
        String shareTitle = getString(R.string.mainAppName);
        String title = "【左右-视界任你左右!】";
        String description = "全球首款短视频PK+创意变现app等你来战";
        params.put("title", title);
        params.put("desc", description);
        params.put("targetUrl", shareUrl);
        params.put("imageUrl", shareImage);
        params.put("appName", shareTitle);
        return params;
    }
    
}
