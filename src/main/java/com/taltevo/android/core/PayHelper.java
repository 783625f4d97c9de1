/*
 * Wraps the IAppPay SDK behind a singleton. The first getInstance call builds the helper and, when
 * given an Activity, initialises the SDK with it. pay forwards a transaction id to startPay, which
 * builds the order string, launches the SDK with the current Activity and turns the SDK's status
 * code into a PayCallback code before calling back. Only the IAPP platform is handled; any other
 * value is ignored.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.taltevo.android.iapppay.PayPlatform;

public class PayHelper {
    private static final String IAPPPAY_APPID = "YOUR_IAPPPAY_APP_ID";

    private static volatile PayHelper instance = null;

    /**
     * Double-checked lazy singleton; the Context given on the first call is used for init, and
     * each Activity passed in replaces the one used to start payments.
     */
    public static PayHelper getInstance(Context c){
        if (instance == null){
            synchronized (PayHelper.class){
                if (instance == null){
                    instance = new PayHelper(c);
                }
            }
        }

        if (c instanceof Activity){
            instance.activity = (Activity)c;
        }

        return instance;
    }

    /**
     * Set from the latest Activity Context given; if the first Context was not an Activity, init is
     * skipped.
     */
    private Activity activity;

    private PayHelper(final Context c){
        initPay(c);
    }

    private void startPay(String transid, final PayCallback callback){
        // For a transid of T1 this gives "transid=T1&appid=" followed by the app id constant.
        String payStr = "transid=" + transid + "&appid=" + IAPPPAY_APPID;

        // Uses whatever activity holds at call time; it is null if getInstance never received an
        // Activity.
        IAppPay.startPay(activity, payStr, new IPayResultCallback() {
            @Override
            public void onPayResult(int statusCode, String signvalue, String resultInfo) {
                Log.d("PayHelper", "PayHelper -> onPayResult: " + statusCode + "," + signvalue + ", " + resultInfo);
                Logger.log("resultInfo--->"+resultInfo);
                // Status 0 maps to cancel, 4 and 4001 to fail, 2 to in progress and 3 to success;
                // any other status yields -1, which matches none of the PayCallback constants.
                int ret = PayCallback.RESULT_CODE_CANCEL;
                switch (statusCode){
                    case 0:
                        ret = PayCallback.RESULT_CODE_CANCEL;
                        break;
                    case 4:
                    case 4001:
                        ret =PayCallback. RESULT_CODE_FAIL;
                        break;
                    case 2:
                        ret = PayCallback.RESULT_CODE_IN_PROGRESS;
                        break;
                    case 3:
                        ret = PayCallback.RESULT_CODE_SUCCESS;
                        break;
                    default:
                        ret = -1;
                        break;
                }

                // No null check, so pay needs a non-null callback.
                callback.onResult(ret, resultInfo);
            }
        });
    }

    private void initPay(Context c) {
        if (c instanceof Activity){
            this.activity = (Activity)c;

            Log.d("PayHelper", "PayHelper -> init: ");
            // Runs only from the constructor, so the SDK is initialised at most once per process.
            IAppPay.init(activity, 1, IAPPPAY_APPID);
        }
    }

    public void pay(PayPlatform platform, String payId, PayCallback callback) {
        switch (platform) {
            case IAPP:
                startPay(payId, callback);
                break;
        }
    }

}
