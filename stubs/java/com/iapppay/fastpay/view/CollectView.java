// Stand-in for the iAppPay payment SDK's input row (text field with a clear icon).
package com.iapppay.fastpay.view;

import android.widget.EditText;
import android.widget.ImageView;

public class CollectView {
    public static EditText a(CollectView view) { return null; }
    public static ImageView b(CollectView view) { return null; }
    public EditText getEditTextInput() { return null; }
    public ImageView getImageViewClear() { return null; }
    public int getImageState() { return 0; }
    public void changeImageState(int state) {}
}
