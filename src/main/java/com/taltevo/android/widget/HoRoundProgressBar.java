/*
 * Draws a circular ring that shows progress as an arc. Until setProgress is first called, progress
 * is -1 and the whole ring is drawn in emptyColor. After that, the ring splits into a
 * progressColor arc of progress degrees starting at startAngle and a bgColor arc for the rest.
 * setProgress takes a percentage and animates it into degrees. Paint and arc bounds are built
 * lazily on the first draw because they depend on the view's size.
 */
package com.taltevo.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class HoRoundProgressBar extends View {

	private Paint paint;
	private int emptyColor = 0xFFDDDDDD;
	private int progressColor = 0xFFFFA000;
	private int bgColor = 0xFF9CCC65;

	/**
	 * 用于画弧的矩形，是整个圆的外切矩形
	 */
	private RectF arcRect;

	/**
	 * Canvas angles count clockwise from the three o'clock position, so -90 degrees starts the arc
	 * at the top.
	 */
	private int startAngle = -90;
	/**
	 * Holds degrees, not percent; -1 marks the state before setProgress has been called.
	 */
	private int progress = -1;

	public HoRoundProgressBar(Context context) {
		super(context);
	}

	public HoRoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HoRoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void initDrawing(){
		int height = getHeight();
		// The stroke is a seventh of the height, and the rectangle is inset by half the stroke so
		// the centered stroke stays inside the view. A height of 140 gives a 20 px stroke and a 10
		// px inset.
		int strokeWidth = height / 7;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		int offset = strokeWidth / 2;
		arcRect = new RectF(offset, offset, getWidth() - offset, height - offset);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(paint == null){
			initDrawing();
		}
		if(progress == -1){
			paint.setColor(emptyColor);
			canvas.drawArc(arcRect, 0, 360, false, paint);
		}else {
			paint.setColor(progressColor);
			canvas.drawArc(arcRect, startAngle, progress, false, paint);
			paint.setColor(bgColor);
			int remain = 360 - progress;
			// The remaining arc starts where the progress arc ends, so the two arcs always total
			// 360 degrees; 50 percent gives 180 and 180.
			canvas.drawArc(arcRect, startAngle + progress, remain, false, paint);
		}
	}

	public void setBg_color(int bg_color) {
		this.bgColor = bg_color;
	}

	public void setEmpty_color(int empty_color) {
		this.emptyColor = empty_color;
	}

	public void setProgress(int progress) {
		if(progress > 0) {
			// Animates from 1 to the target percent over 800 ms, so 75 ends at 270 degrees. Zero
			// or negative input skips the animation and draws a full ring in bgColor.
			ValueAnimator va = ValueAnimator.ofInt(1, progress);
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					int percent = (int) animator.getAnimatedValue();
					// percent to degrees
					HoRoundProgressBar.this.progress = (int) (percent * 3.6f);
					invalidate();
				}
			});
			va.setDuration(800);
			va.start();
		}else{
			this.progress = 0;
			invalidate();
		}
	}

	public void setProgress_color(int progress_color) {
		this.progressColor = progress_color;
	}

	public void setStart_angle(int start_angle) {
		this.startAngle = start_angle;
	}
}
