package com.taltevo.android.core;

import android.os.Handler;
import android.os.Looper;

/** Sends a PayEco plugin request off the main thread and gives the answer to the listener on the main thread. */
final class RequestExecutor {
    void execute(final PayRequest request, final ResponseListener2 listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = request.getHttpRequester().send();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(response);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }
}
