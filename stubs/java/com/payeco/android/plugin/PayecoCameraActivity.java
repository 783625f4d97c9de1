// Stand-in for the PayEco plugin's camera screen.
package com.payeco.android.plugin;

import android.app.Activity;

public class PayecoCameraActivity extends Activity {
}
