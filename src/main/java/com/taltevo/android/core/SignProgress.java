package com.taltevo.android.core;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Task progress of the profile header: finished and total counts, shown on a ProgressBar.
 */
class SignProgress {

    private ProgressBar progressBar;
    private int signed;
    private int total;

    void setProgressBar(View view) {
        progressBar = (ProgressBar) view;
    }

    void setProgress(int signed, int total) {
        this.signed = signed;
        this.total = total;
        progressBar.setMax(total);
        progressBar.setProgress(signed);
    }

    /** A sign-in just succeeded: one more task is finished. */
    void markSigned() {
        setProgress(signed + 1, total);
    }

    int getSigned() {
        return signed;
    }

    int getTotal() {
        return total;
    }
}
