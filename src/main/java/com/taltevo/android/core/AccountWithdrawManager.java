/*
 * Coordinates the payout-account and withdrawal flow through one shared instance. bindAccount
 * opens the account screen with a reBind flag set; when that screen calls selectAccount, the flag
 * decides whether the single AccountBoundListener hears of the chosen account or a withdrawal
 * screen is started carrying it as "account" and "name" extras. The withdrawal screen can rebuild
 * the account with readAccountInfo and pass it to withdraw, whose server request on success tells
 * every WithdrawListener the amount and closes that screen.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.Intent;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.activity.BindAccountActivity;
import com.taltevo.android.activity.WithDrawActivity;
import com.taltevo.android.model.AccountInfoBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class AccountWithdrawManager {
    private static volatile AccountWithdrawManager instance;
    /**
     * Listeners are only added; this class has no way to remove them, and null entries are skipped
     * when notifying.
     */
    private ArrayList<WithdrawListener> listeners;
    /**
     * Only one bound listener is held, so setListener replaces any earlier one and null turns the
     * callback off.
     */
    private AccountBoundListener listener;

    public static interface WithdrawListener {
        public void onWithdrawn(long amount);
    }

    public static interface AccountBoundListener {
        public void onAccountBound(String account, String name);
    }

    /**
     * Double-checked lazy init on the volatile field.
     */
    public static AccountWithdrawManager getInstance() {
        if (instance == null) {
            synchronized (AccountWithdrawManager.class) {
                if (instance == null) {
                    instance = new AccountWithdrawManager();
                }
            }
        }
        return instance;
    }
    private AccountWithdrawManager() {
        listeners = new ArrayList<WithdrawListener>();
    }

    private void notifyListeners(long coins) {
        WithdrawListener l;
        // The size is read on every pass, so a listener added during notification is also called
        // in this loop.
        for (int i = 0; i < listeners.size(); i++) {
            l = listeners.get(i);
            if (l != null) {
                l.onWithdrawn(coins);
            }
        }
    }

    private void openBindAccount(Activity a, boolean prev) {
        Intent i = new Intent(a,BindAccountActivity.class);
        i.putExtra("reBind",prev);
        a.startActivity(i);
    }

    private void handleAccountSelected(Activity a, String account, String name) {
        // The flag comes from the picking activity's own launch intent; getBooleanExtra gives
        // false when the extra is absent, so such a screen goes on to a withdrawal.
        if (a.getIntent().getBooleanExtra("reBind",false)) {
            if (listener != null)
                listener.onAccountBound(account, name);
        } else {
            startWithdraw(a, account, name);
        }
        // The picking screen is closed in both branches, after any withdrawal screen has been
        // started.
        a.finish();
    }

    private void startWithdraw(Activity a, String account, String name) {
        Intent i = new Intent(a,WithDrawActivity.class);
        i.putExtra("account", account);
        i.putExtra("name", name);
        a.startActivity(i);
    }

    public void bindAccount(Activity a) {
        openBindAccount(a, true);
    }

    public void withdraw(final Activity a, final long coins,
            AccountInfoBean aib) {
        ApiRequests.withdrawToAlipay(aib.getAlipayAccount(), aib.getRealName(), coins,
                new ApiCallback<JSONObject>() {

                    @Override
                    public void onAppError(AppException exception) {
                        super.onAppError(exception);
                        LogUtil.debug("onAppError:%s", exception == null ? "null" :
                            exception.getErrMsg());
                        UriHelper.showToast(exception == null ? "请稍后重试"
                                : exception.getErrMsg());
                    }

                    @Override
                    public void handleError(Throwable error) {
                        super.handleError(error);
                        LogUtil.debug("onFailure:%s", error == null ? "null" :
                            error.getMessage());
                        UriHelper.showToast("请稍后重试");
                    }

                    @Override
                    public void onSuccess(JSONObject j) {
                        // optString gives an empty string when "code" is missing, so only an
                        // explicit "0" counts as success; a code of "1" or no code shows the retry
                        // toast and leaves the screen open.
                        if (j != null
                                && "0".equals(j.optString("code"))) {
                            notifyListeners(coins);
                            UriHelper.showToast("成功提现");
                            a.finish();
                        } else {
                            UriHelper.showToast("请稍后重试");
                        }
                    }
                });
    }

    public void selectAccount(Activity activity, String account, String name) {
        handleAccountSelected(activity, account, name);
    }
    public void setListener(AccountBoundListener l) {
        listener = l;
    }
    public void addWithdrawListener(WithdrawListener l) {
        listeners.add(l);
    }
    /**
     * Reads back the extras that startWithdraw writes; a missing extra leaves that field null.
     */
    public AccountInfoBean readAccountInfo(Activity activity) {
        Intent i = activity.getIntent();
        AccountInfoBean aib = new AccountInfoBean();
        aib.setAlipayAccount(i.getStringExtra("account"));
        aib.setRealName(i.getStringExtra("name"));
        return aib;
    }
}
