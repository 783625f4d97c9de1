// Stand-in for the XG push SDK's XGPushTextMessage: a pass-through message (the app reads no field).
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
