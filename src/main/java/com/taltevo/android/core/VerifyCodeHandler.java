/*
 * Drives the verification-code screen from messages. The what field updates the resend button
 * during a countdown, while arg1 carries the result of a pay step. Both switches run for every
 * message, so one Message can change the button and also act on a result. A result either
 * continues payment, shows a dialog whose button ends the flow through a companion listener,
 * reopens a card-entry screen, or finishes with success. Most error paths also log an Analytics
 * event with id "98" or "100", and every listener created here reaches the activity through this
 * handler's activity field.
 */
package com.taltevo.android.core;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.iapppay.fastpay.ui.InputBankCarMoreInfoActivity;
import com.iapppay.fastpay.ui.InputBankCarNoActivity;
import com.iapppay.fastpay.ui.VerificationCodeActivity;
import com.iapppay.ui.widget.CommonDialog;

import java.util.HashMap;

/**
 * The no-argument Handler constructor binds to the creating thread's Looper, so the view updates
 * below require the handler to be created on the UI thread.
 */
public final class VerifyCodeHandler extends Handler
{
    /**
     * Package-visible so the listeners built below, such as ResendCodeClickListener and
     * PayMessageDismissListener, reach the same activity through the handler.
     */
    final VerificationCodeActivity activity;

    public VerifyCodeHandler(VerificationCodeActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // what only controls the resend button; any value other than 10001 or 10002 leaves the
        // button untouched and goes straight on to the arg1 switch.
        switch (msg.what)
        {
        // While counting, the button shows the activity's b value and stays disabled; for example,
        // b of 42 gives the label 重新获取(42).
        case 10001:
            VerificationCodeActivity.a(this.activity).setText(
                    "重新获取(" + this.activity.b + ")");
            VerificationCodeActivity.a(this.activity).setEnabled(false);
            VerificationCodeActivity.a(this.activity).setBackgroundResource(
                    ResourceHelper.getDrawableId(VerificationCodeActivity.b(activity),
                            "ipay_oneclick_confrim_selector"));
            break;
        // When counting ends, the button is re-enabled with its plain label and gets a fresh
        // ResendCodeClickListener, so a tap calls PayManager.requestVerifyCode.
        case 10002:
            VerificationCodeActivity.a(this.activity).setText("重新获取");
            VerificationCodeActivity.a(this.activity).setEnabled(true);
            VerificationCodeActivity.a(this.activity).setBackgroundResource(
                    ResourceHelper.getDrawableId(VerificationCodeActivity.b(activity),
                            "ipay_oneclick_confrim_selector"));
            VerificationCodeActivity.a(this.activity).setOnClickListener(
                    new ResendCodeClickListener(this));
            break;
        }
        // arg1 is 0 on a message sent with sendEmptyMessage, so countdown-only messages match no
        // case here.
        switch (msg.arg1)
        {
        // 20310 passes this handler along to PayManager.continuePay.
        case 20310:
            PayManager.continuePay(this.activity, this);
            break;
        case 20311:
            // msg.obj must be a String here, or the cast throws. The dialog's only button ends the
            // flow with onPayFailure through PayMessageDismissListener.
            CommonDialog.Builder messageBuilder = new CommonDialog.Builder(
                    this.activity);
            messageBuilder.setTitle("提示");
            messageBuilder.setMessage((String) msg.obj);
            messageBuilder.setNeutralButton("确定", new PayMessageDismissListener(
                    this, msg));
            messageBuilder.show();
            messageBuilder.setPositiveButton_bg(activity,
                    "ipay_ui_confirm_disable");
            // Logs event "98" with msg -97 and code -1, the same pair the generic error paths
            // below use.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("msg", "-97");
            map.put("code", "-1");
            Analytics.onEvent("98", map);
            break;
        case 20312:
            // For 20312, obj must be the response object. Its a field, compared
            // case-insensitively, picks the follow-up, and c().j supplies the message text.
            com.iapppay.c.a.b.a payResponse = (com.iapppay.c.a.b.a) msg.obj;
            if (!TextUtils.isEmpty(payResponse.a))
            {
                // cardno and cardinfo each start the matching input activity with
                // FLAG_ACTIVITY_CLEAR_TOP, which drops the activities above an existing instance
                // in the task, and then toast c().j.
                if (!TextUtils.isEmpty(payResponse.a)
                        && payResponse.a.equalsIgnoreCase("cardno"))
                {
                    Intent intent = new Intent(activity,
                            InputBankCarNoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    Toast.makeText(activity, payResponse.c().j,
                            Toast.LENGTH_LONG).show();
                }
                else if (!TextUtils.isEmpty(payResponse.a)
                        && payResponse.a.equalsIgnoreCase("cardinfo"))
                {
                    Intent intent = new Intent(activity,
                            InputBankCarMoreInfoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    Toast.makeText(activity, payResponse.c().j,
                            Toast.LENGTH_LONG).show();
                }
                else if (!TextUtils.isEmpty(payResponse.a)
                        && payResponse.a.equalsIgnoreCase("exit"))
                {
                    // exit shows a dialog whose button ends the flow with onPayFailure via
                    // VerifyCodeExitPayListener. This branch logs the code from c().i instead of -1.
                    CommonDialog.Builder errorBuilder = new CommonDialog.Builder(
                            this.activity);
                    errorBuilder.setTitle("提示");
                    errorBuilder.setMessage(payResponse.c().j);
                    errorBuilder.setNeutralButton("确定",
                            new VerifyCodeExitPayListener(this, payResponse));
                    errorBuilder.show();
                    errorBuilder.setPositiveButton_bg(activity,
                            "ipay_ui_confirm_disable");
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("msg", "-97");
                    hashMap.put("code", payResponse.c().i + "");
                    Analytics.onEvent("98", hashMap);
                }
                else
                {
                    // Any other non-empty value falls back to PayManager.showError with the
                    // response text.
                    PayManager.showError(this.activity, payResponse.c().j);
                    HashMap<String, String> map2 = new HashMap<String, String>();
                    map2.put("msg", "-97");
                    map2.put("code", "-1");
                    Analytics.onEvent("98", map2);
                }
            }
            else if (payResponse.c().i >= 0
                    && payResponse.c().i <= 5)
            {
                // With an empty a, codes 0 through 5 inclusive from c().i get a dialog that exits
                // with onPayExit via FinishPayNoticeListener. For example, i = 3 lands here, while
                // i = 6 or i = -1 goes to showError below.
                CommonDialog.Builder errorBuilder = new CommonDialog.Builder(
                        this.activity);
                errorBuilder.setTitle("提示");
                errorBuilder.setMessage(payResponse.c().j);
                errorBuilder.setNeutralButton("确定", new FinishPayNoticeListener(
                        this));
                errorBuilder.show();
                errorBuilder.setPositiveButton_bg(activity,
                        "ipay_ui_confirm_disable");
            }
            else
            {
                // Codes outside 0..5 are shown by PayManager.showError and logged with the generic
                // -97/-1 pair.
                PayManager.showError(this.activity, payResponse.c().j);
                HashMap<String, String> fallbackMap = new HashMap<String, String>();
                fallbackMap.put("msg", "-97");
                fallbackMap.put("code", "-1");
                Analytics.onEvent("98", fallbackMap);
            }
            break;
        // 20410 finishes the flow first, then calls onPaySuccess, then logs event "100" with msg
        // 0.
        case 20410:
            this.activity.finishOneKeyPay();
            PayManager.payCallback.onPaySuccess();
            HashMap<String, String> map_9 = new HashMap<String, String>();
            map_9.put("msg", "0");
            Analytics.onEvent("100", map_9);
            break;
        case 20411:
            // 20411 shows obj as text and ends the flow with onPayFailure via
            // PayErrorMessageListener; event "100" is logged with msg -1.
            CommonDialog.Builder errorBuilder = new CommonDialog.Builder(
                    this.activity);
            errorBuilder.setTitle("提示");
            errorBuilder.setMessage((String) msg.obj);
            errorBuilder.setNeutralButton("确定", new PayErrorMessageListener(
                    this, msg));
            errorBuilder.show();
            errorBuilder.setPositiveButton_bg(activity,
                    "ipay_ui_confirm_disable");
            HashMap<String, String> map_6 = new HashMap<String, String>();
            map_6.put("msg", "-1");
            Analytics.onEvent("100", map_6);
            break;
        case 20412:
            // 20412 shows the error but does not itself finish the activity, and logs event "100"
            // with msg -9.
            PayManager.showError(this.activity,
                    (String) msg.obj);
            HashMap<String, String> map_3 = new HashMap<String, String>();
            map_3.put("msg", "-9");
            Analytics.onEvent("100", map_3);
            break;
        case 20413:
            // 20413 shows obj and exits through ResetPayClickListener, which reports onPayExit;
            // nothing is logged for this case.
            CommonDialog.Builder duobuilder = new CommonDialog.Builder(
                    this.activity);
            duobuilder.setTitle("提示");
            duobuilder.setMessage((String) msg.obj);
            duobuilder.setNeutralButton("确定",
                    new ResetPayClickListener(this));
            duobuilder.show();
            duobuilder.setPositiveButton_bg(activity,
                    "ipay_ui_confirm_disable");
            break;
        // 20510 disables the resend button with the current b in its label before calling
        // startCount, then toasts that the SMS code was sent.
        case 20510:
            // 验证码的计时
            VerificationCodeActivity.a(this.activity).setText(
                    "重新获取(" + this.activity.b + ")");
            VerificationCodeActivity.a(this.activity).setEnabled(false);
            this.activity.startCount();
            Toast.makeText(this.activity,
                    "短信验证码已经下发",
                    Toast.LENGTH_LONG).show();
            break;
        case 20511:
            // arg2 of 1010 continues payment the same way as 20310; any other value is shown as an
            // error and logged with the -97/-1 pair.
            if (msg.arg2 == 1010 || msg.arg2 == 1010)
            {
                PayManager.continuePay(this.activity, this);
            }
            else
            {
                PayManager.showError(this.activity,
                        (String) msg.obj);
                HashMap<String, String> map_1 = new HashMap<String, String>();
                map_1.put("msg", "-97");
                map_1.put("code", "-1");
                Analytics.onEvent("98", map_1);
            }
            break;
        }
        // The base Handler.handleMessage is empty, so this call adds no behaviour.
        super.handleMessage(msg);
    }

}
