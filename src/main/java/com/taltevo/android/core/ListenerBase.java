/*
 * Each instance, including the static INSTANCE, adds itself to NetworkState's weakly held observer
 * list on construction.
 */
package com.taltevo.android.core;

/**
 * 
 * 提供网络状态变化监听器功能的基础类
 * 
 */
public class ListenerBase implements NetworkObserver {

	private static final ListenerBase INSTANCE = new ListenerBase();

	private String name = null;

	public ListenerBase() {
		// 将当前实例，添加到网络状态变化监听器
		NetworkHolder.NetworkListener.addListener(this);
	}

}
