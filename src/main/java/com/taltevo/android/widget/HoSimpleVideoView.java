/*
 * Adapts JCVideoPlayerStandard into a simple inline player. The constructors hide backButton and
 * aa, and give V a center-cropped default placeholder. Both setData overloads pass the url to the
 * inherited a(url, 1, ""). One overload then sets a bitmap into V, and the other loads an image
 * into V through ImageHelper. The override of c() calls the superclass first and then the optional
 * OnAutoCompletionListener.
 */
package com.taltevo.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taltevo.android.core.ImageHelper;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class HoSimpleVideoView extends JCVideoPlayerStandard {

	private OnAutoCompletionListener autoCompletionListener;

	public HoSimpleVideoView(Context context) {
		super(context);
		initView();
	}

	public HoSimpleVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public static void releaseAllVideos() {
		JCVideoPlayer.E();
	}

	private void initView() {
		backButton.setVisibility(GONE);
		aa.setVisibility(GONE);
		V.setScaleType(ImageView.ScaleType.CENTER_CROP);
		V.setImageResource(com.taltevo.android.R.drawable.shape_default_video);
	}

	/**
	 * TextUtils.isEmpty is true for both null and zero-length values of j, so super.a() is skipped
	 * in either case.
	 */
	@Override
	public void a() {
		// only start when a url has been set
		if(!TextUtils.isEmpty(this.j)) {
			super.a();
		}
	}

	@Override
	public void c() {
		// super.c() runs first, and the listener is called afterwards.
		super.c();
		if(autoCompletionListener != null){
			autoCompletionListener.onAutoCompletion();
		}
	}

	public void setData(String url, Bitmap thumbBitmap){
		a(url, 1, "");
		// The bitmap is set after a(...), so it replaces whatever V held, including the
		// placeholder set in initView.
		V.setImageBitmap(thumbBitmap);
	}

	public void setData(String url, String thumbUrl){
		a(url, 1, "");
		ImageHelper.displayImage(V, thumbUrl, com.taltevo.android.R.drawable.shape_default_video);
	}

	public void setOnAutoCompletionListener(OnAutoCompletionListener listener) {
		this.autoCompletionListener = listener;
	}

	public interface OnAutoCompletionListener{
		void onAutoCompletion();
	}
}
