/*
 * Draws the image clipped to a rounded rectangle that covers the whole view, and falls back to
 * normal ImageView drawing when the drawable is not a BitmapDrawable. Each onDraw rebuilds a
 * clamped BitmapShader from the current bitmap and image matrix. onSizeChanged keeps the rectangle
 * matched to the view size, so it must have run before the rounded path draws.
 */
package com.taltevo.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HoRoundImageView extends ImageView {

	private Paint paint;
	private RectF rect;
	private float radius;

	public HoRoundImageView(Context context) {
		super(context);
		initPaint();
	}

	public HoRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public HoRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	private void initPaint(){
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	private boolean setupShader() {
		Drawable drawable = getDrawable();
		if(drawable == null || !(drawable instanceof BitmapDrawable)) {
			return false;
		}

		// The corner radius is a tenth of the width, using integer division; a view 205 px wide
		// gives a radius of 20.
		radius = getWidth() / 10;
		Bitmap mBitmap = ((BitmapDrawable) drawable).getBitmap();
		BitmapShader bitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		// The image matrix makes the shader follow the same scaling and offset that the
		// ImageView's scale type would apply.
		bitmapShader.setLocalMatrix(getImageMatrix());
		paint.setShader(bitmapShader);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(setupShader()){
			canvas.drawRoundRect(rect, radius, radius, paint);
		}else{
			super.onDraw(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		rect = new RectF(0, 0, getWidth(), getHeight());
	}

}
