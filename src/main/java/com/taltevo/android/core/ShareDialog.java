/*
 * Shows a full-width dialog pinned to the bottom of the screen, holding a grid of seven share
 * targets. A tap is routed by grid position to WeChat (timeline or chat scene), Weibo, QQ, Qzone,
 * a clipboard copy or a further dialog. Every target reads the same map, using the keys "title",
 * "desc", "targetUrl", "imageUrl" and "appName", so setShareData must run before the user taps an
 * item. QQ and Qzone keep their Tencent instance in tencentApi. The hosting activity forwards
 * results to it through handleActivityResult, and QqListener clears it once the share finishes.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareDialog extends AlertDialog {
    /**
     * Raw map stored by setShareData and null until then. Every share path dereferences it.
     */
    private Map shareData;
    /**
     * Created again on each Weibo tap in shareToWeibo, and read afterwards by shareMultiMessage.
     */
    private IWeiboShareAPI weiboApi = null;
    /**
     * Non-null only between a QQ or Qzone request and the QqListener callback that clears it.
     */
    private Tencent tencentApi;
    private GridView shareGrid;
    private Activity activity;
    /**
     * Parallel to shareLabels: index i of both arrays makes grid item i. That same index is the
     * case number in itemClickListener, so reordering an array means reordering the other array
     * and the switch.
     */
    static final int[] shareIcons = new int[]{R.drawable.ic_share_circle, R.drawable.ic_share_wechat,
            R.drawable.ic_share_weibo, R.drawable.ic_share_qq,
            R.drawable.ic_share_qq_space, R.drawable.ic_share_copy, R.drawable.ic_share_more};
    static final String[] shareLabels = new String[]{"朋友圈", "微信", "微博", "QQ", "QQ空间", "复制链接", "更多"};
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position is the adapter index, which equals the array index set up in initShareGrid.
            switch (position) {

                case 0:
                    // Cases 0 and 1 build the same message and differ only in the WeChat scene
                    // passed on.
                    shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
                    break;
                case 1:
                    shareToWeChat(SendMessageToWX.Req.WXSceneSession);
                    break;
                case 2:
                    shareToWeibo();
                    break;
                case 3:
                    shareToQq();
                    break;
                case 4:
                    shareToQzone();
                    break;
                case 5:
                    copyLink();
                    break;
                case 6:
                    showMoreDialog();
                    break;
            }
        }
    };

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException
     * here. The activity is later needed to start the Weibo, QQ and clipboard calls.
     */
    public ShareDialog(Context ctx) {
        super(ctx);
        this.activity = (Activity) ctx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first because it assigns shareGrid, which initShareGrid then
        // configures.
        initView();
        initShareGrid();
    }

    /**
     * Shrinks the bitmap until its byte count is at most about 32 KB. The square root is used
     * because the byte count grows with both dimensions. Example at 4 bytes per pixel: 200x200 is
     * 160000 bytes; 160000/32768 ≈ 4.88, and its square root is ≈ 2.21. The result is 90x90, which
     * is 32400 bytes. Bitmaps already at or under the limit are returned unchanged.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap.getByteCount() > 32 * 1024) {
            double ratio = Math.sqrt(1.0 * bitmap.getByteCount() / (32 * 1024));
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / ratio), (int) (bitmap.getHeight() / ratio), true);
        }
        return bitmap;
    }

    private void initView() {
        View popView = getLayoutInflater().inflate(R.layout.popup_window_view, null, false);
        popView.setBackgroundColor(Color.WHITE);
        setContentView(popView);
        shareGrid = popView.findViewById(R.id.share_gridview);

        TextView btnCancel = popView.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog.this.dismiss();
            }
        });

        Window window = this.getWindow();
        // Zero decor padding, MATCH_PARENT width and BOTTOM gravity together make the dialog span
        // the full screen width along the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.verticalMargin = 0;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.shape_trans);
    }

    /**
     * Loads the image synchronously on the calling thread, which is the UI thread when reached
     * from a grid tap. Uses the launcher icon when the load yields null.
     */
    private ImageObject buildImageObject(Map data) {
        Bitmap shareImage = ImageHelper.imageLoader.loadImageSync((String) data.get("imageUrl"));
        ImageObject imageObject = new ImageObject();
        Bitmap defaultBitmap = BitmapFactory.decodeResource(this.getContext().getResources(),
                R.mipmap.ic_launcher);
        if(shareImage == null) {
            imageObject.b(defaultBitmap);
        } else {
            imageObject.b(shareImage);
        }
        return imageObject;
    }

    private TextObject buildTextObject(Map data) {
        TextObject textObject = new TextObject();
        // The text part carries only the "desc" value.
        textObject.g = (String) data.get("desc");
        return textObject;
    }

    /**
     * The thumbnail is always the launcher icon passed through scaleBitmap, never the shared
     * image. Title, description and link come from the map.
     */
    private WebpageObject buildWebpageObject(Map data) {
        Bitmap thumb = BitmapFactory.decodeResource(this.getContext().getResources(),
                R.mipmap.ic_launcher);
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.c = Utility.a();
        mediaObject.d = (String) data.get("title");
        mediaObject.e = (String) data.get("desc");
        mediaObject.a(scaleBitmap(thumb));
        mediaObject.a = (String) data.get("targetUrl");
        return mediaObject;
    }

    private void initShareGrid() {
        // This local list shadows the shareData field. It only feeds the adapter and never holds
        // the content being shared.
        List shareData = new ArrayList<>();
        for (int i = 0; i < shareLabels.length; i++) {
            Map itemData = new LinkedHashMap();
            itemData.put("logo", shareIcons[i]);
            itemData.put("name", shareLabels[i]);
            shareData.add(itemData);
        }
        // Binds "logo" to R.id.ic_logo and "name" to R.id.tv_name, matched by their position in
        // the two arrays.
        SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), shareData, R.layout.item_share,
                new String[]{"logo", "name"}, new int[]{R.id.ic_logo, R.id.tv_name});
        // With four columns the seven items are laid out as a row of 4 followed by a row of 3.
        shareGrid.setNumColumns(4);
        shareGrid.setAdapter(simpleAdapter);
        shareGrid.setOnItemClickListener(itemClickListener);
    }

    private void shareToWeibo() {
        // weiboApi must be assigned before shareMultiMessage runs, because that method sends
        // through it.
        weiboApi = WeiboShareSDK.a(getContext(), "YOUR_WEIBO_APP_KEY");
        weiboApi.a();
        // Only the webpage part is sent; no text part and no image part are added.
        shareMultiMessage(false, false, true);
    }

    /**
     * Uses the shared IWXAPI from App, and shows a toast instead when the WeChat client is not
     * installed. The thumbnail is loaded synchronously and shrunk by ImageHelper.scalePhoto, not
     * by this class's scaleBitmap.
     */
    private void shareToWeChat(int scene) {
        IWXAPI msgApi = App.getInstance().getWxApi();
        if (msgApi.isWXAppInstalled()) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
            mediaMessage.title = (String) shareData.get("title");
            webpageObject.webpageUrl = (String) shareData.get("targetUrl");
            mediaMessage.description = (String) shareData.get("desc");
            Bitmap thumb = ImageHelper.imageLoader.loadImageSync((String) shareData.get("imageUrl"));
            mediaMessage.setThumbImage(ImageHelper.scalePhoto(thumb));

            SendMessageToWX.Req sendReq = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction string.
            sendReq.transaction = String.valueOf(System.currentTimeMillis());
            sendReq.message = mediaMessage;
            sendReq.scene = scene;
            msgApi.sendReq(sendReq);
        } else {
            UriHelper.showToast("您未安装微信客户端");
        }
    }

    /**
     * @param hasText  分享的内容是否有文本
     * @param hasImage 分享的内容是否有图片
     */
    private void shareMultiMessage(boolean hasText, boolean hasImage, boolean hasLink) {
        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Each true flag adds one part of the message; a false flag leaves that field unset.
        if (hasText) {
            weiboMessage.a = (buildTextObject(shareData));
        }
        if (hasImage) {
            weiboMessage.b = (buildImageObject(shareData));
        }
        if(hasLink) {
            weiboMessage.c = (buildWebpageObject(shareData));
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.a = String.valueOf(System.currentTimeMillis());
        request.b = weiboMessage;

        // Reached only from shareToWeibo, which has just set weiboApi.
        weiboApi.a(activity, request);
    }

    /**
     * The map is kept by reference, so later changes to it show up in the next share.
     */
    public void setShareData(Map shareData) {
        this.shareData = shareData;
    }

    /**
     * The hosting activity should pass its onActivityResult here. Nothing happens when no QQ or
     * Qzone request is pending, because tencentApi is then null.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if(tencentApi != null) {
            tencentApi.a(requestCode, resultCode, data);
        }
    }

    private void shareToQq() {
        // A new Tencent instance is stored in tencentApi so that handleActivityResult can route
        // the result to it.
        tencentApi = Tencent.a("YOUR_QQ_APP_ID", App.getInstance());
        QqListener listener = new QqListener();
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        // Keys missing from the map are put as null values.
        bundle.putString("title", (String) shareData.get("title"));// 标题
        bundle.putString("summary", (String) shareData.get("desc"));// 摘要
        bundle.putString("targetUrl", (String) shareData.get("targetUrl"));// 内容地址
        bundle.putString("imageUrl", (String) shareData.get("imageUrl"));// 网络图片地址
        bundle.putString("appName", (String) shareData.get("appName"));// 应用名称
        bundle.putString("share_qq_ext_str","fddkfkkf");
        tencentApi.a(this.activity, bundle, listener);
    }

    private void shareToQzone() {
        QqListener listener = new QqListener();
        tencentApi = Tencent.a("YOUR_QQ_APP_ID", App.getInstance());
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // Same parameters as shareToQq plus "cflag" set to 1; there is no extra string here.
        params.putInt("cflag", 1);
        params.putString("title", (String) shareData.get("title"));
        params.putString("summary", (String) shareData.get("desc"));
        params.putString("imageUrl", (String) shareData.get("imageUrl"));
        params.putString("targetUrl", (String) shareData.get("targetUrl"));
        params.putString("appName", (String) shareData.get("appName"));
        tencentApi.a(this.activity, params, listener);
    }

    private void copyLink() {
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the title, a newline, then desc directly followed by targetUrl. Missing keys
        // appear as the text "null" through string concatenation.
        cmb.setText(shareData.get("title") + "\n" + shareData.get("desc") + shareData.get("targetUrl"));
        UriHelper.showToast("下载地址已复制到剪贴板");
    }

    private void showMoreDialog() {
        // The more-options dialog receives the same map.
        MoreShareDialog moreShareDialog = new MoreShareDialog(activity, shareData);
        moreShareDialog.show();
    }

    /**
     * Every outcome shows a toast from string resources and clears tencentApi, which stops
     * handleActivityResult from forwarding later results.
     */
    class QqListener implements IUiListener {
        /**
         * Resources are captured when the listener is built, once per share request.
         */
        Resources res = ShareDialog.this.getContext().getResources();

        private QqListener() {}

        @Override
        public void onComplete(Object o) {
            UriHelper.showToast(res.getString(R.string.errcode_success_share));
            tencentApi = null;
        }

        @Override
        public void onError(UiError uiError) {
            UriHelper.showToast(res.getString(R.string.errcode_deny));
            tencentApi = null;
        }

        @Override
        public void onCancel() {
            UriHelper.showToast(res.getString(R.string.errcode_cancel));
            tencentApi = null;
        }
    }
}
