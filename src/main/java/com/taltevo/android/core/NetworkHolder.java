package com.taltevo.android.core;

/**
 * 
 * 提供如何安全操作网络信息
 * 
 */
public final class NetworkHolder extends ListenerBase {
	/**
	 * 
	 * 网络状态变化监听
	 * 
	 */
	public static final class NetworkListener extends NetworkState {

		/**
		 * 
		 * 提供安全的Mac地址获取方式
		 * 
		 */
		public static final class WifiAddressProvider extends WifiAddress {

		}
	}
}
