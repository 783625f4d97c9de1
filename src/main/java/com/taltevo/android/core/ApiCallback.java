/*
 * Base network callback that turns server error codes 1005 and 4007 into a notice dialog followed
 * by a return to the login screen, for both app errors and failures.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.App;
import com.taltevo.android.activity.LoginActivity;

/**
 * 网络回调，在请求发生错误时预留一个注入点
 */
public abstract class ApiCallback<D> implements ResponseListener<D> {

    private Runnable afterError;

    /**
     * Only an AppException with code 1005 or 4007 acts. The dialog shows only when there is a
     * current activity, and dismissing it starts LoginActivity and then logs out. afterError runs
     * right after show() returns, before the dialog is dismissed, and it runs even with no
     * activity.
     */
    private void checkRelogin(final Throwable error) {
        if(error!=null){
            if (error instanceof AppException) {
                AppException ex = (AppException) error;
                if (1005 == ex.getErrCode()
                        || 4007 == ex.getErrCode()) {
                    final Activity c = App.getInstance().getCurrentActivity();
                    if(c!=null){
                        new AlertDialogBuilder(c).setMessage(ex.getErrMsg()).setPositiveText("知道了").hideNegativeButton().setDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                c.startActivity(new Intent(c, LoginActivity.class));
                                App.getInstance().logout();
                            }
                        }).show();
                    }
                    if (afterError != null) {
                        afterError.run();
                    }
                }
            }
        }
    }

    @Override
    public void onAppError(AppException error) {
        checkRelogin(error);
    }

    @Override
    public void onFailure(Throwable error) {
        checkRelogin(error);
    }
}
