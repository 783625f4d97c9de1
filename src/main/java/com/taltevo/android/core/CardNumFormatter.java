package com.taltevo.android.core;

import android.widget.EditText;

/** Card number as typed, without the grouping spaces. */
final class CardNumFormatter {
    static String getText(EditText input) {
        return input.getText().toString().replace(" ", "");
    }
}
