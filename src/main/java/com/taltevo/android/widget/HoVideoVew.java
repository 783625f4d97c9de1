/*
 * Sizes a VideoView to the video's aspect ratio once setVideoSize has supplied the video's
 * dimensions. onMeasure takes the sizes from the measure specs and, for known non-square video
 * sizes, keeps one side and scales the other. setVideoSize does not request a layout itself, so it
 * takes effect on the next measure pass.
 */
package com.taltevo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class HoVideoVew extends VideoView {

	private int videoWidth;
	private int videoHeight;

	public HoVideoVew(Context context) {
		super(context);
	}

	public HoVideoVew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HoVideoVew(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	// keeps the video's aspect ratio, fitting the longer side
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with 0 yields the spec's size for exact or at-most specs, and 0 when the
		// spec is unspecified.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		// Square or unknown video sizes keep the full measured size.
		if(videoWidth == videoHeight || videoWidth == 0 || videoHeight == 0) {
			setMeasuredDimension(width, height);
		}else {
			if(videoWidth > videoHeight){
				// Landscape video keeps the width; 1080 wide with a 1920 x 1080 video gives a
				// height of 607.
				setMeasuredDimension(width, (int) (width * 1.0f / videoWidth * videoHeight));
			}else{
				// Portrait video keeps the height; 800 high with a 720 x 1280 video gives a width
				// of 450.
				setMeasuredDimension((int) (height * 1.0f / videoHeight * videoWidth), height);
			}
		}
	}

	public void setVideoSize(int videoWidth, int videoHeight) {
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
	}
}
