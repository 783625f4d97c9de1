/*
 * Click handler on a CollectView that empties the text of the view from a and hides the view from
 * b, while keeping that view's layout space.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.fastpay.view.CollectView;

public final class ClearInputClickListener implements View.OnClickListener {
    final CollectView collectView;
    
    public ClearInputClickListener(CollectView collectView) {
        this.collectView = collectView;
    }
    
    @Override
    public final void onClick(View view) {
        CollectView.a(collectView).setText("");
        CollectView.b(collectView).setVisibility(View.INVISIBLE);
    }
}
