/*
 * Single callback that carries a result, a message map and any exception.
 */
package com.taltevo.android.core;

import java.util.Map;

public interface ResultCallback<D> {
    void onResult(D result, Map<String, Object> message, Exception exception);
}
