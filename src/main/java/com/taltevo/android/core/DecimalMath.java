/*
 * Multiplies and divides through BigDecimal so operands act as their printed decimal values rather
 * than binary approximations.
 */
package com.taltevo.android.core;

import java.math.BigDecimal;

public final class DecimalMath {

	public static double multiply2(double d1, double d2) {
		// Double.toString gives the shortest decimal form, so multiply2(0.1, 3) yields 0.3, not
		// the plain double result 0.30000000000000004.
		BigDecimal bd1 = new BigDecimal(Double.toString(d1));
		BigDecimal bd2 = new BigDecimal(Double.toString(d2));
		return bd1.multiply(bd2).doubleValue();
	}

	public static BigDecimal multiplyAll(String... arr) throws Exception {
		if (arr == null || arr.length == 0) {
			throw new IllegalArgumentException("The vars length must be >0");
		}
		BigDecimal big;
		int len = arr.length;
		if (len == 1) {
			big = new BigDecimal(arr[0]);
		} else {
			big = new BigDecimal(arr[0]);
			for (int i = 1; i < len; i++) {
				big = big.multiply(new BigDecimal(arr[i]));
			}
		}
		return big;
	}

	/**
	 * 除，保留10位小数并四舍五入
	 */
	public static double divide2(double d1, double d2) {
		BigDecimal bd1 = new BigDecimal(Double.toString(d1));
		BigDecimal bd2 = new BigDecimal(Double.toString(d2));
		return bd1.divide(bd2, 10, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
