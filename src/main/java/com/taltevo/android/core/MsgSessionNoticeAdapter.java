/*
 * Lists the system notices of one message session in a paged list adapter. While active, it is
 * registered as the message callback on the shared data loader. When a session key is given, each
 * page request carries it as messageSessionKey. Rows come in two types. Plain notices show a date
 * and text. Versus notices also show a tag, the blue and red contestants' avatars, and HTML
 * content whose inline images load asynchronously; tapping one opens the detail screen for its
 * versus id. Loaded data is also passed to an optional ResultCallback.
 */
package com.taltevo.android.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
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
import com.taltevo.android.model.MsgSessionDetailBean;
import com.taltevo.android.widget.CircleImageView;

import java.util.List;
import java.util.Map;

public class MsgSessionNoticeAdapter extends PagedBaseAdapter<MsgSessionDetailBean> {
    private LayoutInflater inflater;
    private String sessionKey;
    private ResultCallback resultCallback;
    /**
     * Placeholder for inline HTML images that are not yet loaded; one instance is shared by all
     * rows.
     */
    private Drawable defaultAvatar;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The row's tag is its NoticeViewHolder, so the versus id is whatever was bound to
            // that row last.
            NoticeViewHolder viewHolder = (NoticeViewHolder) view.getTag();
            int id = viewHolder.versusId;
            Intent i = new Intent(context, PKDetailActivity.class);
            i.putExtra("id", id);
            context.startActivity(i);
        }
    };

    public MsgSessionNoticeAdapter(Context context, Uri uri, boolean pauseOnScroll, String key) {
        super(context, uri, pauseOnScroll);
        inflater = LayoutInflater.from(context);
        sessionKey = key;
        defaultAvatar = context.getResources().getDrawable(R.drawable.ic_default_avatar);
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public MsgSessionNoticeAdapter setListener(ResultCallback listener) {
        this.resultCallback = listener;
        return this;
    }

    @Override
    protected MessageRequest createRequest(Uri url) {
        // With a key, the request is built with the key as messageSessionKey; without one, the
        // base request is used.
        if (sessionKey != null) {
            ContentValues values = new ContentValues();
            values.put("messageSessionKey", sessionKey);
            return new MessageRequest(url, values, null, -1, null);
        } else {
            return super.createRequest(url);
        }
    }

    @Override
    protected void onInit() {
        App.getInstance().getDataLoader()
                .setMessageCallback(this);
    }

    @Override
    public void onDataLoaded(List<MsgSessionDetailBean> data, Map<String, Object> properties, Exception ex) {
        super.onDataLoaded(data, properties, ex);
        // The optional callback receives the same data, properties and exception after the base
        // adapter has handled them.
        if (resultCallback != null) {
            resultCallback.onResult(data, properties, ex);
        }
    }

    @Override
    public void reset() {
        App.getInstance().getDataLoader()
                .setMessageCallback(null);
        // Drops the placeholder and the listeners pending in ImageHelper before the base reset.
        defaultAvatar = null;
        ImageHelper.clearPendingListeners();
        super.reset();
    }

    @Override
    public int getItemViewType(int position) {
        MsgSessionDetailBean item = getItem(position);
        // A row counts as a versus notice only if the red id, the blue id and the versus id are
        // all >= 0 and the tag name is non-empty. For example, a versus id of -1 makes it a plain
        // notice.
        boolean pk = item.getContestantRedMid() >= 0
                && item.getContestantBlueMid() >= 0
                && item.getVersusId() >= 0
                && !TextUtils.isEmpty(item.getVersusTagName());
        return pk ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        NoticeViewHolder holder;
        // ListView recycles views per type (see getViewTypeCount), so a reused view already has a
        // holder built for this row's type.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_message_sys_notice, parent, false);
            holder = new NoticeViewHolder(convertView, type);
            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }
        holder.bind(getItem(position), defaultAvatar, type);
        // Only versus rows are tappable; plain rows get no handler.
        if (type == 1) {
            convertView.setOnClickListener(clickListener);
        } else {
            convertView.setOnClickListener(null);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, 0 and 1.
        return 2;
    }

    public static class NoticeViewHolder {
        TextView dateView;
        TextView contentView;
        TextView tagView;
        CircleImageView blueAvatar;
        ImageView blueRoles;
        CircleImageView redAvatar;
        ImageView redRoles;
        int versusId;
        MsgSessionDetailBean boundBean;

        /**
         * Only versus views reveal the rl_pk block and look up its views. In plain views those
         * fields stay null, so bind touches them only for type 1.
         */
        public NoticeViewHolder(View itemView, int type) {
            dateView = itemView.findViewById(R.id.tv_date);
            contentView = itemView.findViewById(R.id.tv_content);
            if (type == 1) {
                itemView.findViewById(R.id.rl_pk).setVisibility(View.VISIBLE);
                tagView = itemView.findViewById(R.id.tv_tag);
                blueAvatar = itemView.findViewById(R.id.ic_blue);
                blueRoles = itemView.findViewById(R.id.iv_blue_roles);
                redAvatar = itemView.findViewById(R.id.ic_red);
                redRoles = itemView.findViewById(R.id.iv_red_roles);
            }
        }

        /**
         * Sets the bounds so the height equals scaledHeight and the width keeps the aspect ratio.
         * For example, 96×48 scaled to a height of 60 gives a scale of 1.25 and bounds of 120×60.
         * The intrinsic height must be positive.
         */
        private void scaleDrawable(int scaledHeight, Drawable drawable) {
            int intrinsicHeight = drawable.getIntrinsicHeight();
            float scale = scaledHeight / (float) intrinsicHeight;
            drawable.setBounds(0, 0, (int) (scale * drawable.getIntrinsicWidth()),
                    (int) (scale * drawable.getIntrinsicHeight()));
        }

        public void bind(final MsgSessionDetailBean bean, final Drawable defaultDrawable, int type) {
            this.versusId = bean.getVersusId();
            // Records the bound bean so a late image load can tell whether this holder has since
            // been rebound.
            this.boundBean = bean;
            dateView.setText(UriHelper.formatTimeText(bean.getCreatedDate(), "yyyy-MM-dd HH:mm:ss"));
            if (type == 0) {
                contentView.setText(bean.getContent());
            } else {
                tagView.setText(String.format(App.getInstance().getString(R.string.tag_format), bean.getVersusTagName()));
                ImageHelper.showAvatar(blueAvatar, blueRoles, null, R.drawable.ic_default_avatar, bean.getContestantBlueMid());
                ImageHelper.showAvatar(redAvatar, redRoles, null, R.drawable.ic_default_avatar, bean.getContestantRedMid());
                // Html.fromHtml calls the ImageGetter once for each img source in the content.
                contentView.setText(Html.fromHtml(bean.getContent(), new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        // Images are sized to twice the text size in pixels; for example, a 42 px
                        // text size gives 84 px. The re-parse below reuses this value.
                        final int precent = (int) (2 * contentView.getTextSize());
                        LogUtil.log("getDrawable:%s", source);
                        // If the bitmap is already cached, it is used right away. Otherwise the
                        // default avatar is returned now, and when the load completes the whole
                        // HTML is parsed again with the loaded bitmap. That second parse uses the
                        // loaded bitmap only for its own source and the cache for the others.
                        final String loadedSource = source;
                        Bitmap cache = ImageHelper.loadBitmap(source, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                LogUtil.log("onLoadingComplete:%s", imageUri);
                                // This callback holds this holder's bean. If the view was recycled
                                // before the load finished, the row now shows another bean and is
                                // left untouched.
                                if (boundBean != bean) {
                                    return;
                                }
                                contentView.setText(Html.fromHtml(bean.getContent(), new Html.ImageGetter() {
                                    @Override
                                    public Drawable getDrawable(String source) {
                                        LogUtil.log("source:%s", source);
                                        // Because every placeholder is the same Drawable, its
                                        // bounds are whatever the latest scaleDrawable call set.
                                        Bitmap bitmap = source.equals(loadedSource) ? loadedImage
                                                : ImageHelper.getCachedBitmap(source);
                                        if (bitmap == null) {
                                            scaleDrawable(precent, defaultDrawable);
                                            return defaultDrawable;
                                        }
                                        Drawable drawable = new BitmapDrawable(bitmap);
                                        scaleDrawable(precent, drawable);
                                        return drawable;
                                    }
                                }, null));
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // A failed load is only logged, so the placeholder stays.
                                LogUtil.log("onLoadingFailed:%s", imageUri);
                            }
                        });
                        // A cached bitmap is wrapped and scaled right away; a listener is still
                        // passed to the loader.
                        if (cache != null) {
                            LogUtil.log("cache:%s", source);
                            Drawable drawable = new BitmapDrawable(cache);
                            scaleDrawable(precent, drawable);
                            return drawable;
                        }
                        scaleDrawable(precent, defaultDrawable);
                        return defaultDrawable;
                    }
                }, null));
            }
        }
    }
}
