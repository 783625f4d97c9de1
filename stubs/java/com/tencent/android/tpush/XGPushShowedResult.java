// Stand-in for the XG push SDK's XGPushShowedResult: a shown notification (the app reads no field).
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
