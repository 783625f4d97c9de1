/*
 * Only wraps IModelCallback, a listener for refresh and query outcomes, each keyed by an int
 * dataType.
 */
package com.taltevo.android.model;

public class ModeBase {
	public interface IModelCallback {
		void freshSucceed(int dataType);
		void freshFailed(int dataType,int errorcode);
		void freshAllOver();
		
		void querySucceed(int dataType,boolean hasMore);
		void queryFalied(int dataType, int errorcode,boolean hasMore);
		void queryAllOver();
	}
}
