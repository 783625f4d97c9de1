// Stand-in for the iAppPay payment SDK's background request task (only its callback type is used).
package com.iapppay.interfaces;

public class AbstractAsyncTask {
    public interface Callback {
        void onCallback(Object result);
    }
}
