/*
 * Callback that first calls owner.b() for every result, then handles codes 0, -99 and -2; any
 * other code does nothing more.
 */
package com.taltevo.android.core;

import com.iapppay.account.channel.ipay.c;

final class SendCodeCallback implements SmsApi.SmsCallback {
    final SendCodeClickListener parent;

    SendCodeCallback(SendCodeClickListener sendCodeClickListener) {
        parent = sendCodeClickListener;
    }

    @Override
    public final void onResult(int code, String desc) {
        parent.owner.b();
        if(code == 0) {
            // On success desc must be integer text, because Integer.parseInt throws otherwise.
            c.a(parent.owner, Integer.parseInt(desc));
            parent.owner.a();
        }  else if(code == -99) {
            c.a(parent.owner, desc);
        } else if(code == -2) {
            c.a(parent.owner, desc);
        }
    }
}
