/*
 * Callbacks on PayFlow.resultListener; the dialog listeners in this package call onSuccess or
 * onFailure on it.
 */
package com.taltevo.android.core;

//支付结果回调接口
public interface PayResultListener {

	public void onStart();
	
	public void onSuccess();

	public void onFailure();
	
}
