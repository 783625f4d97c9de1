/*
 * Feeds a RecyclerView strip of frame images, one per TimedTitle, with an empty spacer view added
 * before the first frame and after the last. Each frame loads the image named by its title URL and
 * shows a selection mark when SoundTrackManager reports an entry keyed by that frame's index times
 * 1000.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.taltevo.android.App;
import com.taltevo.android.R;

import java.util.ArrayList;

public class PhotoStripAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private ArrayList<TimedTitle> items;
    /**
     * Width of the leading spacer: half the screen width minus 64dp.
     */
    private int contentWidth;
    /**
     * Half the screen width, used as the trailing spacer's width.
     */
    private int halfWidth;
    private SoundTrackManager checker;

    private DisplayImageOptions displayOptions;

    public PhotoStripAdapter(Context context, ArrayList<TimedTitle> items, SoundTrackManager checker) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.checker = checker;

        halfWidth = App.screenWidth / 2;
        contentWidth = halfWidth - App.dpToPx(context, 64.0F);

        // Images are cached in memory only, decoded at a reduced sample size in RGB_565, and the
        // default avatar is shown while loading, on failure and for an empty URI.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageForEmptyUri(R.drawable.ic_default_avatar)
                .showImageOnFail(R.drawable.ic_default_avatar)
                .showImageOnLoading(R.drawable.ic_default_avatar)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PhotoViewHolder) holder, position);
    }

    // first and last items are empty spacers
    @Override
    public int getItemViewType(int position) {
        // With 3 items the count is 5: position 0 is type 1, position 4 is type 2 and positions 1
        // to 3 are type 0.
        return position == 0 ? 1 : (position == getItemCount() - 1 ? 2 : 0);
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows, while an empty list still yields the two spacers.
        return items == null ? 0 : items.size() + 2;
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        PhotoViewHolder viewHolder;
        if (viewType == 1) {
            View view = new View(inflater.getContext());
            // Spacers are plain views one pixel high with no image, so their holders are built
            // with itemType false.
            view.setLayoutParams(new RecyclerView.LayoutParams(contentWidth, 1));
            viewHolder = new PhotoViewHolder(view, false);
        } else if (viewType == 2) {
            View view = new View(inflater.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(halfWidth, 1));
            viewHolder = new PhotoViewHolder(view, false);
        } else {
            View view = inflater.inflate(R.layout.item_video_fram, parent, false);
            viewHolder = new PhotoViewHolder(view, true);
        }
        return viewHolder;
    }

    public void bindItem(PhotoViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            // Frame index is position - 1 and the key is that index times 1000: position 4 is
            // frame 3 and checks key 3000.
            holder.selectView.setVisibility(checker.containsEntry(1000L * (position - 1)) ? View.VISIBLE : View.INVISIBLE);


            // The title of each TimedTitle is used as the image URL.
            String url = items.get(position - 1).getTitle();
            ImageHelper.imageLoader.displayImage(url, holder.image, displayOptions);
        }
    }

    /**
     * Only frame holders look up image and selectView; spacer holders leave them null, which is
     * why bindItem binds type 0 alone.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View selectView;

        public PhotoViewHolder(View itemView, boolean itemType) {
            super(itemView);
            if (itemType) {
                image = itemView.findViewById(R.id.iv);
                selectView = itemView.findViewById(R.id.v_select);
            }
        }
    }
}
