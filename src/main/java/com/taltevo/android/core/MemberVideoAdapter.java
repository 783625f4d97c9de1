/*
 * Binds a member's videos, read straight from a PagedListRequest, to a RecyclerView. The
 * constructor registers the adapter as the request's list callback, and each onDataChanged redraws
 * the whole grid. Each tile shows the cover image and a mm:ss duration. Taps are forwarded with
 * their position to an optional listener. Errors reported by the request are ignored.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.model.MemberVideosBean;

/**
 * Grid adapter for a member's videos. Tiles are square, and the data comes from a PagedListRequest
 * that calls back when its list changes.
 */
public class MemberVideoAdapter extends RecyclerView.Adapter implements ListCallback {
    private LayoutInflater inflater;
    private PagedListRequest<MemberVideosBean> dataSource;
    private int itemHeight;
    private int itemWidth;
    private OnItemClickListener listener;

    public MemberVideoAdapter(Activity activity, PagedListRequest<MemberVideosBean> dataSource) {
        inflater = LayoutInflater.from(activity);
        this.dataSource = dataSource;
        dataSource.setListCallback(this);
        // Width is the screen width plus one margin, split into four with integer division. For
        // example, a 1080 px screen and a 12 px margin give 1092 / 4 = 273 px. The height is set
        // equal to the width to make square tiles.
        int margin = (int) activity.getResources().getDimension(R.dimen.h_10px);
        itemWidth = (margin + App.getInstance().getScreenWidth()) / 4;
        itemHeight = itemWidth;
    }

    /**
     * Takes seconds; minutes are not capped at 60. For example, 125 gives "02:05" and 3725 gives
     * "62:05".
     */
    private String formatDuration(int duration) {
        int mins = duration / 60;
        int seconds = duration % 60;
        return padZero(mins) + ":" + padZero(seconds);
    }

    /**
     * Only values 0–9 get a leading zero, so results always have at least two digits.
     */
    private String padZero(int data) {
        if (data < 10) {
            return "0" + data;
        } else {
            return "" + data;
        }
    }

    public VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the view non-null LayoutParams,
        // which are then overwritten with the tile size.
        View view = inflater.inflate(R.layout.layout_my_video, parent, false);
        view.getLayoutParams().height = itemHeight;
        view.getLayoutParams().width = itemWidth;
        return new VideoViewHolder(view);
    }

    @Override
    public void onDataChanged() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindItem(VideoViewHolder holder, final int position) {
        MemberVideosBean item = dataSource.get(position);
        ImageHelper.displayImage(holder.cover, item.getFrontCover(), R.drawable.shape_default_video);
        holder.durationView.setText(formatDuration(item.getDurationSec()));
        // The click reports the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null) {
                    listener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public void onError(Throwable error) {

    }

    @Override
    public int getItemCount() {
        // A null source counts as an empty grid.
        return dataSource == null ? 0 : dataSource.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItem((VideoViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createVideoHolder(viewGroup, i);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView durationView;
        public VideoViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.ic_cr);
            durationView = itemView.findViewById(R.id.tv_time);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
