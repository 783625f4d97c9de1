/*
 * Shows PK videos as list rows, each with a video player and a strip of cards below it, one per
 * versus entry, plus a leading placeholder card for other members' recent videos. Rows are bound
 * through VideoViewHolder, which grows or shrinks its card list to the entry count and binds each
 * card through VersusViewHolder. Taps carry data through view tags: the delete icon and a
 * placeholder card hold the row position, a versus card holds its entry id, and three shared
 * listeners read them back. autoPlayVisible starts playback on Wi-Fi and records the started row
 * in playingPosition.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.activity.PKDetailActivity;
import com.taltevo.android.model.MemberVideosBean;
import com.taltevo.android.widget.HoSimpleVideoView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoPkAdapter extends BaseListAdapter<MemberVideosBean> {

    private LayoutInflater inflater;
    private String tagFormat;
    private ChallengeListener tagListener;
    private Activity activity;
    /**
     * Position of the row last started by auto-play, -1 before any; it is assigned only in
     * tryAutoPlay, so a row once started is not started again.
     */
    private int playingPosition = -1;
    /**
     * When true, rows are bound as the viewer's own videos: failed uploads can be deleted and no
     * placeholder card is added.
     */
    public boolean owner;

    public void autoPlayVisible(ListView listView, int firstVisibleItem, int lastVisibleItem) {
        // At the top of the list with nothing started yet, the first row is started without a
        // visibility check; otherwise the first fully visible video among the visible children is
        // started.
        if (firstVisibleItem != 0 || playingPosition != -1) {
            // Child i shows position firstVisibleItem + i, so the loop checks each visible child up
            // to the one at lastVisibleItem.
            for (int i = 0; i <= lastVisibleItem - firstVisibleItem; ++i) {
                View v = listView.getChildAt(i);
                // Each row view carries its VideoViewHolder as its tag, set in getView.
                VideoViewHolder holder = (VideoViewHolder) v.getTag();
                if (isFullyVisible(holder.videoView)) {
                    tryAutoPlay(i + firstVisibleItem, holder);
                    break;
                }
            }
        } else {
            View v = listView.getChildAt(0);
            VideoViewHolder holder = (VideoViewHolder) v.getTag();
            tryAutoPlay(0, holder);
        }
    }

    private void tryAutoPlay(int index, VideoViewHolder holder) {
        if (shouldAutoPlay(index)) {
            holder.videoView.play();
            playingPosition = index;
        }
    }

    private boolean shouldAutoPlay(int position) {
        // Auto-play needs a Wi-Fi connection, the wifi_auto_play preference (true when unset) and
        // a row other than the one already started.
        return UriHelper.getNetworkType(activity) == ConnectivityManager.TYPE_WIFI &&
                ConfigPreferences.getBoolean(App.getInstance(), "wifi_auto_play", true) &&
                playingPosition != position;
    }

    private boolean isFullyVisible(View view) {
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen, and the
        // clipped rect is shorter than the view when part of it is off screen.
        return view.getGlobalVisibleRect(rect) && rect.height() >= view.getHeight();
    }

    public void setTagListener(ChallengeListener tagListener) {
        this.tagListener = tagListener;
    }

    public VideoPkAdapter(Activity activity, PagedListRequest dataSource) {
        super(dataSource);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        tagFormat = activity.getResources().getString(R.string.tag_format);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_video_pk, parent, false);
            holder = new VideoViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }

        // The three listeners are shared by every row; each finds its item through the tag the
        // holder set on the tapped view.
        holder.bind(position, getItem(position), inflater, openDetailListener, tagClickListener, deleteListener, owner);
        return convertView;
    }

    private OnClickListener openDetailListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the versus entry id that VersusViewHolder.bind sets on non-placeholder
            // cards.
            int id = (int) v.getTag();
            Intent intent = new Intent(activity, PKDetailActivity.class);
            intent.putExtra("id", id);
            ActivityLauncher.getInstance().startWithBlur(activity, intent);
        }
    };

    private OnClickListener deleteListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row position set on the delete icon; the item is looked up again only
            // when the deletion is confirmed.
            final int position = (int) v.getTag();
            new AlertDialogBuilder(activity, "删除该视频？")
                    .setConfirmText("删除")
                    .setConfirmListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ApiRequests.deleteVideo(getItem(position).getId(), new ApiCallback<JSONObject>() {
                                @Override
                                public void handleAppError(AppException e) {
                                    UriHelper.showToast(e == null ? "删除失败" : e.getErrMsg());
                                }

                                @Override
                                public void handleError(Throwable t) {
                                    UriHelper.showToast("删除失败");
                                }

                                @Override
                                public void handleResult(JSONObject result) {
                                    UriHelper.showToast("删除成功");
                                    // After a deletion the whole source is reloaded instead of
                                    // removing the one row.
                                    request.reload();
                                }
                            });
                        }
                    })
                    .show();
        }
    };

    private OnClickListener tagClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tagListener != null) {
                // Only placeholder cards carry this listener, so the tag is a row position and the
                // reported values are the video's own id, tag id and tag name.
                int position = (int) v.getTag();
                MemberVideosBean bean = getItem(position);
                tagListener.onResult(bean.getId(), bean.getTagId(), bean.getTagName());
            }
        }
    };

    public class VideoViewHolder {
        HoSimpleVideoView videoView;
        ImageView deleteIcon;
        TextView dealText;
        LinearLayout bottomLayout;
        View dealLayout;

        private ArrayList<VersusViewHolder> cards;

        public VideoViewHolder(View v) {
            videoView = v.findViewById(R.id.video_view);
            deleteIcon = v.findViewById(R.id.ic_del);
            dealText = v.findViewById(R.id.tv_deal);
            bottomLayout = v.findViewById(R.id.ll_bottom);
            dealLayout = v.findViewById(R.id.ll_deal);
            cards = new ArrayList<>();

            // Player and processing overlay get the same app-wide video height, so the two match.
            RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            RelativeLayout.LayoutParams dlp = (RelativeLayout.LayoutParams) dealLayout.getLayoutParams();
            vlp.height = App.getInstance().getVideoHeight();
            dlp.height = App.getInstance().getVideoHeight();
            videoView.setLayoutParams(vlp);
            dealLayout.setLayoutParams(dlp);
        }

        private void removeCards(int count, int removeCount) {
            // Removes the last removeCount cards from both bottomLayout and cards, which are kept
            // in the same order: with 5 cards and removeCount 2, the views at 3 and 4 go and
            // cards.remove(3) runs twice.
            bottomLayout.removeViews(count - removeCount, removeCount);
            for (int i = 0; i < removeCount; ++i) {
                cards.remove(count - removeCount);
            }
        }

        private void addCards(LayoutInflater inflater, int addCount) {
            // Appends card views and their holders in step, keeping bottomLayout's children and
            // cards aligned by index.
            for (int i = 0; i < addCount; ++i) {
                View v = inflater.inflate(R.layout.layout_video_pkcard, bottomLayout, false);
                bottomLayout.addView(v);
                VersusViewHolder holder = new VersusViewHolder(v);
                cards.add(holder);
            }
        }

        private boolean isOlderThan(String dateString, long milliSecond) {
            try {
                // The date is parsed in the device's default time zone; a string that fails to
                // parse counts as not older.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long end = sdf.parse(dateString).getTime();
                return System.currentTimeMillis() - end > milliSecond;
            } catch (ParseException e) {
            }
            return false;
        }

        public void bind(int position, final MemberVideosBean bean, LayoutInflater inflater, OnClickListener listener,
                         OnClickListener smallListener, OnClickListener delListener, boolean mine) {
            String url = bean.getM3u8SRC();
            videoView.setData(url, bean.getFrontCover());
            List<MemberVideosBean.VersusBean> beans = bean.getVersus();
            String createdDate = bean.getCreatedDate();
            int count;
            boolean showNull;
            // An empty URL shows the processing overlay and no cards.
            if (url == null || url.length() == 0) {
                dealLayout.setVisibility(View.VISIBLE);
                // The delete option appears only for the viewer's own videos created more than 10
                // minutes (600,000 ms) ago; younger ones and other members' videos show the
                // processing text.
                if (mine && isOlderThan(createdDate, 10 * 60 * 1000)) {
                    deleteIcon.setVisibility(View.VISIBLE);
                    dealText.setText("处理失败");
                    deleteIcon.setTag(position);
                    deleteIcon.setOnClickListener(delListener);
                    count = 0;
                    showNull = false;
                } else {
                    deleteIcon.setVisibility(View.GONE);
                    dealText.setText("视频处理中...");
                    showNull = false;
                    count = 0;
                }
            } else {
                dealLayout.setVisibility(View.GONE);
                // videos of others younger than a week get a leading placeholder card
                if (!isOlderThan(createdDate, 7 * 24 * 60 * 60 * 1000) && !mine) {
                    showNull = true;
                } else {
                    showNull = false;
                }
                // Example: 2 versus entries plus a placeholder give count 3.
                count = beans == null ? 0 : beans.size();
                if (showNull) {
                    ++count;
                }
            }

            // Existing cards are reused and only the difference is inflated or removed, so a
            // reused row keeps as many card views as it can.
            int oldCardSize = cards.size();
            if (count > oldCardSize) {
                addCards(inflater, count - oldCardSize);
            } else if (count < oldCardSize) {
                removeCards(oldCardSize, oldCardSize - count);
            }

            int startIndex = 0;
            if (showNull) {
                // The placeholder is a new VersusBean carrying the video's tag and status 3, which
                // VersusViewHolder.bind shows as a placeholder; it gets the tag listener, not the
                // detail listener.
                MemberVideosBean.VersusBean nullBean = new MemberVideosBean.VersusBean();
                nullBean.setTagName(bean.getTagName());
                nullBean.setTagId(bean.getTagId());
                nullBean.setPkStatus(3);
                cards.get(0).bind(position, nullBean, smallListener);
                startIndex = 1;
            }
            // With a placeholder, card i shows versus entry i - 1: cards 1 and 2 show entries 0
            // and 1.
            for (int i = startIndex; i < count; ++i) {
                cards.get(i).bind(position, beans.get(showNull ? i - 1 : i), listener);
            }
        }
    }

    public class VersusViewHolder {
        View pkIcon;
        View vsIcon;
        ImageView blueIcon;
        ImageView blueRoles;
        ImageView redIcon;
        ImageView redRoles;
        ImageView statusIcon;
        TextView titleText;
        View itemView;

        public VersusViewHolder(View v) {
            itemView = v;
            pkIcon = v.findViewById(R.id.ic_pk);
            vsIcon = v.findViewById(R.id.ic_vs);
            blueIcon = v.findViewById(R.id.ic_blue);
            blueRoles = v.findViewById(R.id.iv_blue_roles);
            redIcon = v.findViewById(R.id.ic_red);
            redRoles = v.findViewById(R.id.iv_red_roles);
            statusIcon = v.findViewById(R.id.ic_status);
            titleText = v.findViewById(R.id.toolbar_title);
        }

        public void bind(int position, MemberVideosBean.VersusBean bean, OnClickListener listener) {
            titleText.setText(String.format(tagFormat, bean.getTagName()));
            // Status 3 hides both avatars and the vs mark and tags the card with the row position
            // for the tag listener; any other status shows both avatars and tags the card with the
            // entry id for the detail listener.
            if (bean.getPkStatus() == 3) {
                blueIcon.setVisibility(View.GONE);
                redIcon.setVisibility(View.GONE);
                vsIcon.setVisibility(View.GONE);
                pkIcon.setVisibility(View.VISIBLE);
                itemView.setTag(position);
            } else {
                pkIcon.setVisibility(View.GONE);
                blueIcon.setVisibility(View.VISIBLE);
                redIcon.setVisibility(View.VISIBLE);
                vsIcon.setVisibility(View.VISIBLE);

                ImageHelper.showAvatar(blueIcon, blueRoles, null, R.drawable.ic_default_avatar, bean.getBlueMid());
                ImageHelper.showAvatar(redIcon, redRoles, null, R.drawable.ic_default_avatar, bean.getRedMid());
                itemView.setTag(bean.getId());
            }
            itemView.setOnClickListener(listener);
            // the PK status is used as index into the status icons
            int pkStatus = bean.getPkStatus();
            // Status must be 0 to 3, or the array lookup throws; placeholders, with status 3, get
            // the last icon.
            statusIcon.setImageResource((new int[]{R.drawable.ic_pk_ing, R.drawable.ic_pk_win,
                    R.drawable.ic_video_pk_fail, R.drawable.ic_pk_wait})[pkStatus]);
        }
    }
}
