// Stand-in for the XG push SDK's XGPushClickedResult: a tapped notification (action type 0 opens the app).
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final long actionType;
    private final String customContent;

    public XGPushClickedResult(long actionType, String customContent) {
        this.actionType = actionType;
        this.customContent = customContent;
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }
}
