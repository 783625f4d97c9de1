/*
 * Clickable text span that opens the dialer with the activity's c value as a tel: number, and
 * draws itself underlined in the ipay_color_value_7 color.
 */
package com.taltevo.android.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.iapppay.fastpay.ui.VerificationCodeActivity;

public final class DialPhoneSpan extends ClickableSpan
{
    final VerificationCodeActivity activity;

    public DialPhoneSpan(VerificationCodeActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget)
    {
        // ACTION_DIAL only pre-fills the dialer and does not place the call, so no call permission
        // is needed.
        Intent dialIntent = new Intent("android.intent.action.DIAL", Uri
                .parse((new StringBuilder()).append("tel:")
                        .append(this.activity.c).toString()));
        VerificationCodeActivity.b(activity).startActivity(dialIntent);
    }

    @Override
    public final void updateDrawState(TextPaint ds)
    {
        // The super call applies the default link style first; the color is then overridden from
        // the named resource while the underline is kept.
        super.updateDrawState(ds);
        int color = ResourceHelper.getColor(VerificationCodeActivity.b(activity),
                "ipay_color_value_7");
        ds.setColor(color);
        ds.setUnderlineText(true);
    }
}
