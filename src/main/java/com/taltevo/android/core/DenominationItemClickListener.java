/*
 * Item-click handler for a denomination list: it reads the clicked entry from the list held by
 * Nocard_pay.h, passes its text and the amount view to Nocard_pay.a, records the position with
 * Nocard_pay.b and closes the popup.
 */
package com.taltevo.android.core;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

import java.util.HashMap;

public final class DenominationItemClickListener
    implements AdapterView.OnItemClickListener
{

    final TextView amountView;
    final Nocard_pay payActivity;

    public DenominationItemClickListener(Nocard_pay nocard_pay, TextView textview)
    {
        payActivity = nocard_pay;
        amountView = textview;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        // Appending to a StringBuilder yields the entry's string form whatever its element type,
        // e.g. an Integer 50 becomes "50".
        String denomination = (new StringBuilder()).append(Nocard_pay.h(payActivity).get(position)).toString();
        new HashMap().put("\u9762\u989D", denomination);
        Nocard_pay.a(payActivity, denomination, amountView);
        Nocard_pay.b(payActivity, position);
        Nocard_pay.p(payActivity).dismiss();
    }
}
