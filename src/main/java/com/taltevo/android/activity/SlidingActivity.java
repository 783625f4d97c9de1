/*
 * Base for activities that close with a swipe from the left edge. setContentView wraps each
 * subclass layout in a sliding container over a preview view. It shows the previous screen's
 * bitmap, found in ActivityLauncher by the Intent's bitmap_id, and keeps a reference count on that
 * bitmap slot, raised when the bitmap is shown and lowered in onDestroy. onSlide moves the preview
 * along with the drag and finishes the activity when the drag completes.
 */
package com.taltevo.android.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taltevo.android.R;
import com.taltevo.android.widget.slidefinish.SlidingLayout;
import com.taltevo.android.core.ActivityLauncher;

public abstract class SlidingActivity extends BaseAppCompatActivity implements SlidingLayout.SlidingListener {
	
	private float slideDistance;
	private View previewView;
	private String bitmapId;
	
    /**
     * The preview starts shifted left by one third of the screen width.
     */
    private static final float SLIDING_OFFSET_SCALE = 0.33333334F;
	@Override
	public void onSlide(View v, float offsetRatio) {
		// Drags at or below zero are ignored. Below one, the preview moves from slideDistance
		// toward zero, so with a 1080 px screen the distance is -360 and a ratio of 0.25 gives
		// -270. At one or more, the preview is reset, the activity finishes, and no exit animation
		// is played.
		if (offsetRatio <= 0) {
			return;
		}else {
			if (offsetRatio < 1) {
				previewView.setTranslationX(slideDistance * (1-offsetRatio));
			}else {
				previewView.setTranslationX(0);
				this.finish();
				overridePendingTransition(0, 0);
			}
		}
	}

	@Override
	protected void openActivity(Class<?> clazz, boolean finish) {
		super.openActivity(clazz, finish);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the reference taken in setContentView. This runs even when no bitmap was found
		// and bitmapId is null.
		ActivityLauncher.getInstance().updateSlotRefCount(bitmapId, false);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// The requested layout is not used directly. The sliding container is loaded first, and
		// the subclass layout is inflated into its content_view frame.
		super.setContentView(R.layout.ho_slide_layout);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		LayoutInflater inflater = LayoutInflater.from(this);
		slideDistance = -SLIDING_OFFSET_SCALE * dm.widthPixels;
		
		previewView = findViewById(R.id.iv_preview);
		
        FrameLayout contentView = findViewById(R.id.content_view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        contentView.addView(inflater.inflate(layoutResID, null), lp);

        SlidingLayout slidingLayout = findViewById(R.id.slide_layout);
        slidingLayout.setShadowResource(R.drawable.ho_sliding_back_shadow);
        slidingLayout.setSlidingListener(this);
        // The edge area that starts a swipe is 20 dp, for example 60 px at density 3.
        slidingLayout.setEdgeSize((int) (20.0f*dm.density));
	
        if (getIntent().getExtras() != null) {
        	bitmapId = getIntent().getExtras().getString("bitmap_id");
            Bitmap backgroundBitmap = ActivityLauncher.getInstance().getBitmap(bitmapId);
            if (backgroundBitmap != null) {
            	if (Build.VERSION.SDK_INT >= 16) {
            		previewView.setBackground(new BitmapDrawable(backgroundBitmap));
            	}else {
            		previewView.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
            	}
            	// The count goes up only when a bitmap was found and shown.
            	ActivityLauncher.getInstance().updateSlotRefCount(bitmapId, true);
            }
        }
	}
	
	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}
}
