/*
 * Four constants, QQ, WEIXIN, WEIBO and NUM, with no fields or methods of their own.
 */
package com.taltevo.android.model.type;

public enum AuthType {
	QQ, WEIXIN, WEIBO,

	NUM;
}
