/*
 * Draws an on/off switch: a pill-shaped track colored by state and a white circular thumb that
 * slides between the two ends. Sizes are computed lazily in updateSizes on the first draw after
 * each size change, because they depend on the laid-out width and height. setChecked, reached from
 * clicks through toggle, swaps the track color, sets a start position and offset for the thumb,
 * and animates animationProgress from 0.1 to 1 over 200 ms. onDraw places the thumb at circleX +
 * radius + circleOffset × animationProgress.
 */
package com.taltevo.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

public class HoSwitchButton extends View implements Checkable {

	private Paint         paint;
	private OnCheckedChangeListener checkedChangeListener;
	private int           padding;
	private int           radius;
	private int           circleX;
	/**
	 * The distance the thumb travels in the current animation; negative when the thumb moves left.
	 */
	private int           circleOffset;
	private int           viewWidth;
	private int           viewHeight;
	private int           maxOffset;
	private int           checkedColor    = 0xFFFF4A4B;
	private int           uncheckedColor  = 0xFFEEEEEE;
	private int           thumbColor      = 0xFFFFFFFF;
	private int           trackColor;
	/**
	 * The fraction of circleOffset already travelled; 1 means the thumb rests at its end.
	 */
	private float         animationProgress;
	private boolean       checked;

	public HoSwitchButton(Context context) {
		super(context);
		init();
	}

	public HoSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HoSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void updateSizes(){
		// A viewWidth of 0 marks the sizes as stale; onSizeChanged resets it so the next draw
		// recomputes them.
		if(viewWidth == 0) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			padding = viewHeight / 16;
			int diameter = viewHeight - padding * 2;
			radius = diameter / 2;
			// A 64 x 32 view gives padding 2, diameter 28, radius 14 and maxOffset 64 - 28 - 4 =
			// 32.
			maxOffset = viewWidth - diameter - padding * 2;
			circleX = padding;
			// The resting thumb starts at padding and is shifted by maxOffset when checked.
			circleOffset = checked ? maxOffset : 0;
		}
	}

	private void init(){
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		animationProgress = 1;
		// Since checked already starts false, this call changes nothing, so the track color is
		// set here for the initial unchecked state.
		trackColor = uncheckedColor;
		setChecked(false);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		updateSizes();
		paint.setColor(trackColor);
		// A corner radius of half the height gives fully rounded ends.
		canvas.drawRoundRect(new RectF(0, 0, viewWidth, viewHeight), viewHeight / 2, viewHeight / 2, paint);
		paint.setColor(thumbColor);
		// With the sizes above, checking moves the thumb center from 2 + 14 + 3.2 = 19.2 at
		// progress 0.1 to 48 at 1. Unchecking starts at 34 + 14 - 3.2 = 44.8 and ends at 16.
		canvas.drawCircle(circleX + radius + circleOffset * animationProgress, padding + radius, radius, paint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = 0;
	}

	@Override
	public void setChecked(boolean checked) {
		if(this.checked != checked) {
			this.checked = checked;
			if(checked){
				//send to right
				trackColor = checkedColor;
				// maxOffset is 0 until the first draw; updateSizes then sets the offset for the
				// current state.
				circleOffset = maxOffset;
				circleX = padding;
			}else{
				trackColor = uncheckedColor;
				// Starting at the right end with a negative offset makes the thumb slide left to
				// the padding position.
				circleOffset = -maxOffset;
				circleX = maxOffset + padding;
			}
			// Starting at 0.1 rather than 0 means the thumb begins a tenth of the way along its
			// path.
			ValueAnimator va = ValueAnimator.ofFloat(0.1f, 1);
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					animationProgress = (float) animator.getAnimatedValue();
					invalidate();
				}
			});
			va.setDuration(200);
			va.start();
			// The listener fires at once, not when the animation ends, and only when the state
			// actually changed.
			if(checkedChangeListener != null){
				checkedChangeListener.onCheckedChanged(this, checked);
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
		this.checkedChangeListener = listener;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	public interface OnCheckedChangeListener{
		void onCheckedChanged(HoSwitchButton view, boolean isChecked);
	}
}
