/*
 * Shows a number as a horizontal row of digit images that always follows one fixed leading image
 * added in init. setNumber removes every child after that leading image, then appends one
 * ImageView per decimal digit. Each digit's drawable comes from numberDrawables by the digit's
 * value, so 305 adds images for 3, 0 and 5 after the leading one.
 */
package com.taltevo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltevo.android.R;

import java.util.HashMap;

public class HoNumberImageView extends LinearLayout {


	/**
	 * Indexed by digit value, so position d holds the drawable for digit d; addDigit depends on
	 * this order.
	 */
	private int[] numberDrawables = {
			R.drawable.number_0,
			R.drawable.number_1,
			R.drawable.number_2,
			R.drawable.number_3,
			R.drawable.number_4,
			R.drawable.number_5,
			R.drawable.number_6,
			R.drawable.number_7,
			R.drawable.number_8,
			R.drawable.number_9
	};

	private HashMap<Integer, ImageView> viewCache;

	public HoNumberImageView(Context context) {
		super(context);
		init();
	}

	public HoNumberImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HoNumberImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}


	private void init(){
		setOrientation(HORIZONTAL);
		viewCache = new HashMap<>();
		// The leading image is added before any digits, so removeDigits can keep child 0 and drop
		// everything after it.
		addImage(R.drawable.number_x);
	}



	private void addDigits(int number) {
		String numberStr = number + "";
		for (int i = 0; i < numberStr.length(); i++) {
			// Subtracting 48, the char code of '0', turns each character into its digit value,
			// e.g. '7' becomes 7.
			addDigit(numberStr.charAt(i) - 48);
		}
	}

	// keeps the first child (the "x" image) and removes all digits after it
	private void removeDigits(){
		int childCount = getChildCount();
		// Index 1 is removed each time because later children shift down after every removal. The
		// count is read once beforehand, so the loop runs exactly childCount - 1 times.
		for (int i = 1; i < childCount; i++) {
			removeViewAt(1);
		}
	}

	private void addDigit(int digit){
		if(viewCache.containsKey(digit)){
			addView(viewCache.get(digit));
		}else{
			addImage(numberDrawables[digit]);
		}
	}

	private void addImage(int drawable){
		ImageView iv = new ImageView(getContext());
		iv.setImageResource(drawable);
		addView(iv);
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		viewCache.clear();
	}

	public void setNumber(int number){
		removeDigits();
		addDigits(number);
	}

}
