package com.taltevo.android.model.type;

/**
 * Parsers use valueOf on the server string, so names must match exactly.
 */
public enum VersusType {
	// 单性
	SOLO,
	// pk赛
	PK,
	// 海选赛
	AUDITION,
	// 四进二
	FINAL_FOUR,
	// 半决赛
	SEMIFINAL,
	// 决赛
	FINAL;
}
