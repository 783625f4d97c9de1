// Stand-in for the TalkingData analytics SDK's TDGAVirtualCurrency: nothing is sent; each call is kept in calls.
package com.tendcloud.tenddata;

import java.util.ArrayList;
import java.util.List;

public class TDGAVirtualCurrency {
    public static final List<String> calls = new ArrayList<>();

    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
                                       double virtualCurrencyAmount, String paymentType) {
        calls.add("onChargeRequest(" + orderId + "," + iapId + "," + currencyAmount + "," + currencyType + ","
                + virtualCurrencyAmount + "," + paymentType + ")");
    }

    public static void onChargeSuccess(String orderId) {
        calls.add("onChargeSuccess(" + orderId + ")");
    }
}
