/*
 * Shows a list of music clips in a RecyclerView with one row more than there are clips, and tracks
 * a single selected clip. onCreateViewHolder and onBindViewHolder hand off to createHolder and
 * bindHolder, which work with MusicViewHolder. Tapping a row stores that clip's start time in
 * selectedId, redraws the whole list and passes the value to the registered listener, if there is
 * one.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;

import java.util.ArrayList;

public class BackgroundMusicAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;

    private ArrayList<ClipInfo> musicList;

    /**
     * Holds the getStartTime() value of the tapped clip, not a list index; -1 means no row has
     * been tapped yet.
     */
    private int selectedId = -1;

    private OnMusicSelectedListener listener;

    public BackgroundMusicAdapter(Context context, ArrayList<ClipInfo> musics) {
        this.inflater = LayoutInflater.from(context);
        this.musicList = musics;
    }

    public MusicViewHolder createHolder(ViewGroup parent, int viewType) {
        return new MusicViewHolder(inflater.inflate(R.layout.item_background_music, parent, false));
    }

    public void setOnMusicSelectedListener(OnMusicSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * musicList is non-null whenever this runs, because getItemCount returns 0 for a null list and
     * then no row is bound.
     */
    public void bindHolder(MusicViewHolder holder, int position) {

        // 最后一位是个空的占位用
        if (position == getItemCount() - 1) {
            holder.stateIcon.setVisibility(View.INVISIBLE);
            holder.numberView.setVisibility(View.INVISIBLE);
            holder.nameView.setText("");
            holder.itemView.setOnClickListener(null);
            return;
        }

        final ClipInfo clip = musicList.get(position);

        // A row is drawn as selected when its clip's start time equals selectedId, so two clips
        // with the same start time would both appear selected.
        if (selectedId == clip.getStartTime()) {
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.stateIcon.setImageResource(R.drawable.ic_music_selected);
            holder.numberView.setVisibility(View.INVISIBLE);
            holder.nameView.setTextColor(0xFFFF4A4B);
        } else {
            // When it is not selected, the first row shows the no-music icon in place of a number.
            if (position == 0) {
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.stateIcon.setImageResource(R.drawable.ic_no_music);
                holder.numberView.setVisibility(View.INVISIBLE);
            } else {
                holder.stateIcon.setVisibility(View.INVISIBLE);
                holder.numberView.setVisibility(View.VISIBLE);
                // Pads the number to two digits: position 7 shows "07" and position 12 shows "12".
                String numberStr = position < 10 ? "0" + position : position + "";
                holder.numberView.setText(numberStr);
            }
            // The colour is reset on every bind because recycled rows may still carry the selected
            // colour.
            holder.nameView.setTextColor(0xFF333333);
        }

        holder.nameView.setText(clip.getLabel());
        // The listener is rebuilt on each bind so that it captures this row's clip.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the clip that is already selected does nothing: there is no redraw and
                // no listener call.
                if (selectedId != clip.getStartTime()) {
                    selectedId = clip.getStartTime();
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.onMusicSelected(selectedId);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one for the blank trailing row, so 4 clips give 5 rows.
        return musicList == null ? 0 : musicList.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MusicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface OnMusicSelectedListener {
        public void onMusicSelected(int musicId);
    }

    /**
     * Holds the three child views of item_background_music, looked up once for each inflated row.
     */
    public class MusicViewHolder extends RecyclerView.ViewHolder {

        TextView numberView;

        TextView nameView;

        ImageView stateIcon;

        public MusicViewHolder(View itemView) {
            super(itemView);

            numberView = itemView.findViewById(R.id.tv_number);
            nameView = itemView.findViewById(R.id.tv_name);
            stateIcon = itemView.findViewById(R.id.ic_state);
        }
    }
}
