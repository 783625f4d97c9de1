/*
 * Timer task that steps the counter in owner.c once per run, sending message 10001 while it is
 * above 1 and 10002 otherwise.
 */
package com.taltevo.android.core;

import com.iapppay.account.channel.ipay.c;

import java.util.TimerTask;

public final class CountdownTask extends TimerTask {
    final c owner;

    public CountdownTask(c host) {
        owner = host;
    }

    @Override
    public final void run() {
        if (owner.c > 1) {
            c.i(owner).sendEmptyMessage(10001);
        } else {
            c.i(owner).sendEmptyMessage(10002);
        }
        // The stop comes only after the count goes negative. Starting from 1, the runs send 10002
        // at 1, 0 and -1, and the third run cancels c.j and resets c to 0.
        if (owner.c < 0) {
            if (c.j(owner) != null)
                c.j(owner).cancel();
            c.k(owner);
            owner.c = 0;
        } else {
            owner.c -= 1;
        }
    }
}
