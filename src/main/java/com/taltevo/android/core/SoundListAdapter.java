/*
 * Shows sounds from ClipInfo entries in a RecyclerView and lets the user select at most one. Each
 * clip's start time holds the sound's resource id and its end time holds the icon drawable.
 * Clicking a row toggles the selection, tells the OnSoundSelectListener, and redraws every row so
 * the old and the new highlight both update. The list is held by reference, so callers that change
 * it must notify the adapter.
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

public class SoundListAdapter extends RecyclerView.Adapter<SoundListAdapter.SoundViewHolder> {
    private final LayoutInflater inflater;
    private ArrayList<ClipInfo> sounds;
    private OnSoundSelectListener listener;
    /**
     * The selected sound's resource id, kept in each clip's start-time field; -1 means nothing
     * is selected.
     */
    private int selectedSoundId = -1;

    public SoundListAdapter(Context ctx, ArrayList<ClipInfo> sounds) {
        this.inflater = LayoutInflater.from(ctx);
        this.sounds = sounds;
    }

    @Override
    public SoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SoundViewHolder holder, int position) {

        bindSoundItem(holder, position);
    }


    @Override
    public int getItemCount() {
        return sounds == null ? 0 : sounds.size();
    }

    public static interface OnSoundSelectListener {
        /**
         * isSelected is false when the user tapped the sound that was already selected.
         */
        void onSoundSelected(int songId, boolean isSelected);
    }

    public class SoundViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;

        public SoundViewHolder(View parentView) {
            super(parentView);
            title=parentView.findViewById(R.id.tv);
            icon=parentView.findViewById(R.id.iv);
        }
    }

    public SoundViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_sound, parent, false);
        return new SoundViewHolder(view);
    }


    /**
     * notifyDataSetChanged runs only when the id changes, so setting the current value again costs
     * nothing.
     */
    public void setSelectedSound(int soundResId){
        if(soundResId !=selectedSoundId){
            selectedSoundId=soundResId;
            notifyDataSetChanged();
        }
    }

    public void setOnSoundSelectListener(OnSoundSelectListener listener){
        this.listener=listener;
    }

    public void bindSoundItem(SoundViewHolder holder, int position) {
        final ClipInfo clip = sounds.get(position);

        // Compares the clip's start time, where its sound's resource id is kept, with the stored
        // selection.
        if(clip.getStartTime()==selectedSoundId){
            holder.title.setTextColor(0xFFFF4A4B);
            holder.icon.setBackgroundResource(R.drawable.point_focused);
        }else{
            holder.title.setTextColor(0xFF333333);
            holder.icon.setBackgroundResource(R.drawable.shape_trans);
        }

        // The end time is passed as the icon's drawable resource id.
        holder.icon.setImageResource(clip.getEndTime());

        holder.title.setText(clip.getLabel());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // With no listener set, a click does nothing, not even move the highlight.
               if(listener!=null){
                   int soundResId=clip.getStartTime();
                   // Tapping the selected sound clears the selection to -1; tapping another sound
                   // selects it.
                   if(selectedSoundId==soundResId){
                       listener.onSoundSelected(soundResId,false);
                       setSelectedSound(-1);
                   }else{
                       listener.onSoundSelected(soundResId,true);
                       setSelectedSound(soundResId);
                   }
               }
            }
        });

    }

}
