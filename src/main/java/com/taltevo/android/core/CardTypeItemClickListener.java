/*
 * Item-click handler for a card-type list. On a selection it stores the position, calls
 * Nocard_pay.b with 0, shows the chosen label, and rebuilds the list held by Nocard_pay.h from the
 * entry at that position in Nocard_pay.i. It then clears both input fields and applies length
 * limits derived from the chosen entry before closing the popup.
 */
package com.taltevo.android.core;

import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

import java.util.HashMap;

public final class CardTypeItemClickListener
    implements AdapterView.OnItemClickListener
{

    final Nocard_pay payActivity;
    final TextView selectedView;

    public CardTypeItemClickListener(Nocard_pay nocard_pay, TextView textview)
    {
        payActivity = nocard_pay;
        selectedView = textview;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        Nocard_pay.a(payActivity, position);
        Nocard_pay.b(payActivity, 0);
        selectedView.setText((CharSequence)Nocard_pay.g(payActivity).get(position));
        // Clearing before addAll replaces the list contents rather than appending, so entries from
        // the previous card type do not linger.
        Nocard_pay.h(payActivity).clear();
        Nocard_pay.h(payActivity).addAll(Nocard_pay.a(payActivity, (String)Nocard_pay.i(payActivity).get(position)));
        Nocard_pay.j(payActivity);
        new HashMap().put("\u5145\u503C\u5361", Nocard_pay.i(payActivity).get(position));
        // Both fields are emptied before the new limits apply; otherwise text typed for the
        // previous card type would stay in them.
        Nocard_pay.k(payActivity).setText("");
        Nocard_pay.l(payActivity).setText("");
        Nocard_pay.c(payActivity, Nocard_pay.b(payActivity, (String)Nocard_pay.i(payActivity).get(Nocard_pay.m(payActivity))));
        Nocard_pay.d(payActivity, Nocard_pay.c(payActivity, (String)Nocard_pay.i(payActivity).get(Nocard_pay.m(payActivity))));
        Nocard_pay.a();
        LogUtil.debug("\u5361\u53F7\u6700\u5927\u957F\u5EA6:" + Nocard_pay.n(payActivity));
        Nocard_pay.a();
        LogUtil.debug("\u5361\u5BC6\u6700\u5927\u957F\u5EA6:" + Nocard_pay.o(payActivity));
        // LengthFilter caps the input length: with a limit of 16, a 17th typed character is
        // dropped. setFilters replaces any earlier filters on the field.
        Nocard_pay.k(payActivity).setFilters(new InputFilter[]{new InputFilter.LengthFilter(Nocard_pay.n(payActivity))});
        Nocard_pay.l(payActivity).setFilters(new InputFilter[]{new InputFilter.LengthFilter(Nocard_pay.o(payActivity))});
        Nocard_pay.p(payActivity).dismiss();
        Nocard_pay.q(payActivity);
    }
}
