// Stand-in for the QQ SDK's IUiListener: sign-in, profile and share callbacks.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
