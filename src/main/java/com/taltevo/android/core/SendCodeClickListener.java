/*
 * Click listener that checks the trimmed phone text with the static c.a(String) and shows a prompt
 * if the check fails. Otherwise it tracks an event, focuses c.h(owner) and asks SmsApi to send a
 * code, with results reported to SendCodeCallback.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.account.channel.ipay.c;

public final class SendCodeClickListener implements View.OnClickListener {
    final c owner;

    public SendCodeClickListener(c host) {
        owner = host;
    }

    @Override
    public final void onClick(View view) {
        String phone = c.g(owner).getText().toString().trim();
        if(!c.a(phone)){
            c.a(owner, "请输入正确的手机号码");
        } else {
            // 事件统计
            EventTracker.track("register_get_code", null);
            this.owner.a(c.a(owner), "验证码获取中...");
            c.h(owner).setFocusableInTouchMode(true);
            c.h(owner).setFocusable(true);
            c.h(owner).requestFocusFromTouch();

            // The number is set on the shared SmsApi instance before sendCode is called on that
            // same instance.
            SmsApi.getInstance().phoneNumber = phone;
            SmsApi.getInstance().sendCode(c.a(owner), new SendCodeCallback(this));
        }
    }
}
