/*
 * Shows paged comment messages, each row with the sender, date, tag name, the blue and red
 * contestants' avatars, and HTML content with inline images. Images not yet cached show a
 * placeholder and are loaded in the background; on arrival the content is re-parsed, but only if
 * the row is still bound to the same bean. Tapping a row opens the detail screen for its versus
 * id. Tapping the sender opens their profile, except for the fixed system sender. The adapter
 * registers itself with the app's message manager in onInit and unregisters in reset, and it
 * forwards each result to an optional listener.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.activity.PKDetailActivity;
import com.taltevo.android.activity.UserInfoActivity;
import com.taltevo.android.model.MsgSessionDetailBean;
import com.taltevo.android.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCommentAdapter extends PagedBaseAdapter<MsgSessionDetailBean> {
    private LayoutInflater inflater;
    /**
     * Placeholder for content images not loaded yet; cleared in reset.
     */
    private Drawable defaultGift;
    /**
     * Format string taking the versus tag name as its one argument.
     */
    private String tagFormat;
    /**
     * When set, requests carry it as "messageSessionKey"; when null, the base request is used.
     */
    private String messageSessionKey;
    private ResultCallback resultListener;

    /**
     * Returns this so that it can be chained after the constructor.
     */
    public MessageCommentAdapter setListener(ResultCallback listener) {
        resultListener = listener;
        return this;
    }

    /**
     * Kept in the row view's tag; detailClickListener reads versusId from it.
     */
    public class CommentViewHolder {
        CircleImageView faceAvatar;
        CircleImageView blueAvatar;
        CircleImageView redAvatar;
        TextView nameText;
        TextView tagText;
        TextView contentText;
        TextView dateText;
        ImageView rolesIcon;
        ImageView blueRolesIcon;
        ImageView redRolesIcon;
        int versusId;
        /**
         * The bean this holder was last bound to; image callbacks compare against it to skip stale
         * rows.
         */
        MsgSessionDetailBean boundBean;

        public CommentViewHolder(View view) {
            faceAvatar = view.findViewById(R.id.ic_face);
            rolesIcon = view.findViewById(R.id.iv_roles);
            blueAvatar = view.findViewById(R.id.ic_blue);
            blueRolesIcon = view.findViewById(R.id.iv_blue_roles);
            redAvatar = view.findViewById(R.id.ic_red);
            redRolesIcon = view.findViewById(R.id.iv_red_roles);
            nameText = view.findViewById(R.id.tv_name);
            dateText = view.findViewById(R.id.tv_date);
            contentText = view.findViewById(R.id.tv_content);
            tagText = view.findViewById(R.id.tv_tag);
        }

        /**
         * Scales the drawable to imgSize pixels tall while keeping its aspect ratio; for example a
         * 40x20 image with imgSize 56 gives a ratio of 2.8 and bounds of 112x56. Bounds are set on
         * the drawable object itself, so the shared placeholder keeps the last size applied.
         */
        private void scaleDrawable(int imgSize, Drawable drawable) {
            float base = (float) drawable.getIntrinsicHeight();
            float ratio = imgSize / base;

            drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * ratio), (int) (base * ratio));
        }

        public void bind(final MsgSessionDetailBean bean, final Drawable defaultDrawable, String tagFormat) {
            versusId = bean.getVersusId();
            boundBean = bean;
            // A new map for each bind, shared by the first-pass getter and every load callback, so
            // each re-parse sees all images loaded so far for this bean.
            final Map<String, Bitmap> loadedImages = new HashMap<String, Bitmap>();
            dateText.setText(UriHelper.formatTimeText(bean.getCreatedDate(), "yyyy-MM-dd HH:mm:ss"));
            tagText.setText(String.format(tagFormat, bean.getVersusTagName()));
            // Contestant avatars get no name view, only the avatar and role icon.
            ImageHelper.showAvatar(blueAvatar, blueRolesIcon, null, R.drawable.ic_default_avatar, bean.getContestantBlueMid());
            ImageHelper.showAvatar(redAvatar, redRolesIcon, null, R.drawable.ic_default_avatar, bean.getContestantRedMid());
            int mid = bean.getMid();
            // A mid of 0 or below is shown as a fixed system sender, and its profile tags are
            // cleared.
            if (mid <= 0) {
                nameText.setTag(null);
                faceAvatar.setTag(null);
                nameText.setText("小豆豆");
                faceAvatar.setImageResource(R.drawable.hdj_face);
            } else {
                nameText.setText(bean.getNickname());
                nameText.setTag(mid);

                faceAvatar.setTag(mid);
                ImageHelper.showAvatar(faceAvatar, rolesIcon, nameText, R.drawable.ic_default_avatar, mid);
            }
            // During this first parse, each image source in the content calls the getter. A cached
            // bitmap is used right away; otherwise the placeholder is shown while the load
            // continues through the listener.
            contentText.setText(Html.fromHtml(bean.getContent(), new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(final String source) {
                    // Inline images are twice the text size tall; for example 28px text gives 56px
                    // images.
                    final int size = (int) (contentText.getTextSize() * 2);
                    LogUtil.debug("getDrawable:%s", source);
                    Bitmap bitmap = ImageHelper.loadBitmap(source, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedBitmap) {
                            LogUtil.debug("onLoadingComplete:%s", imageUri);
                            loadedImages.put(source, loadedBitmap);
                            // After loading, the whole HTML is re-parsed with the images loaded
                            // so far for this row, unless the view is now bound to another row.
                            if (boundBean != bean) {
                                return;
                            }
                            contentText.setText(Html.fromHtml(bean.getContent(), new Html.ImageGetter() {
                                @Override
                                public Drawable getDrawable(String source) {
                                    LogUtil.debug("source:%s", source);
                                    Bitmap loaded = loadedImages.get(source);
                                    // Images whose loads have not finished, or have failed, keep
                                    // showing the placeholder in this re-parse.
                                    Drawable drawable = loaded != null ? new BitmapDrawable(loaded) : defaultDrawable;
                                    scaleDrawable(size, drawable);
                                    return drawable;
                                }
                            }, null));
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            LogUtil.debug("onLoadingFailed:%s", imageUri);
                        }
                    });
                    Drawable drawable;
                    if (bitmap != null) {
                        LogUtil.debug("cache:%s", source);
                        loadedImages.put(source, bitmap);
                        drawable = new BitmapDrawable(bitmap);
                        scaleDrawable(size, drawable);
                    } else {
                        drawable = defaultDrawable;
                        scaleDrawable(size, drawable);
                    }
                    return drawable;
                }
            }, null));

            // -1 is treated as no role color: no avatar border and a dark gray name. Any other
            // value gives a 2px border and a name in that color.
            int color = bean.getColor();
            if (color == -1) {
                faceAvatar.setBorderWidth(0);
                nameText.setTextColor(0xFF333333);
            } else {
                faceAvatar.setBorderWidth(2);
                faceAvatar.setBorderColor(color);
                nameText.setTextColor(color);
            }
        }
    }

    /**
     * The row's tag is its CommentViewHolder, so the versus id comes from the last bind.
     */
    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int versusId = ((CommentViewHolder) view.getTag()).versusId;
            Intent intent = new Intent(context, PKDetailActivity.class);
            intent.putExtra("id", versusId);
            context.startActivity(intent);
        }
    };


    /**
     * The tag is null for the system sender, so tapping it does nothing; opening a profile needs
     * the adapter's context to be an Activity.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null) {
                UserInfoActivity.start((Activity) context, (int) tag);
            }
        }
    };

    /**
     * Only a non-null session key changes the request; the other arguments are passed through as
     * shown.
     */
    @Override
    protected MessageRequest createRequest(Uri uri) {
        MessageRequest request;
        if (messageSessionKey != null) {
            ContentValues values = new ContentValues();
            values.put("messageSessionKey", messageSessionKey);
            request = new MessageRequest(uri, values, null, -1, null);
        } else {
            request = super.createRequest(uri);
        }
        return request;
    }

    public MessageCommentAdapter(Context context, Uri uri, boolean refreshOnInit, String messageSessionKey) {
        super(context, uri, refreshOnInit);
        this.inflater = LayoutInflater.from(context);
        this.messageSessionKey = messageSessionKey;
        tagFormat = context.getResources().getString(R.string.tag_format);
        // Loaded once and shared by all rows as the image placeholder.
        defaultGift = context.getResources().getDrawable(R.drawable.ic_gift_default);
    }

    /**
     * Registers this adapter with the message manager; reset removes it again.
     */
    @Override
    protected void onInit() {
        App.getInstance().getMessageManager().setCommentAdapter(this);
    }

    /**
     * The base class handles the result first, then the listener gets the same arguments,
     * including when exception is set.
     */
    @Override
    public void onResult(List<MsgSessionDetailBean> data, Map<String, Object> header, Exception exception) {
        super.onResult(data, header, exception);
        if(resultListener!=null){
            resultListener.onResult(data,header,exception);
        }
    }

    /**
     * Unregisters from the message manager, drops the placeholder and clears ImageHelper's pending
     * listeners before the base reset.
     */
    @Override
    public void reset() {
        App.getInstance().getMessageManager().setCommentAdapter(null);
        defaultGift = null;
        ImageHelper.clearPendingListeners();
        super.reset();
    }

    @Override
    public View getView(int index, View reusableView, ViewGroup parent) {
        CommentViewHolder holder;
        if (reusableView == null) {
            reusableView = inflater.inflate(R.layout.layout_message_comment, parent, false);
            holder = new CommentViewHolder(reusableView);
            reusableView.setTag(holder);
        } else {
            holder = (CommentViewHolder) reusableView.getTag();
        }
        // Binds before setting the click listeners; all three listeners are shared across rows and
        // read what they need from tags set during bind.
        holder.bind(getItem(index), defaultGift, tagFormat);

        reusableView.setOnClickListener(detailClickListener);
        holder.faceAvatar.setOnClickListener(avatarClickListener);
        holder.nameText.setOnClickListener(avatarClickListener);
        return reusableView;
    }
}
