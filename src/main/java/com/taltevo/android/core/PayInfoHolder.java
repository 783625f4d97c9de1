/*
 * Mutable holder for one payment record: name, code, return code, message, token, an extra string
 * and a boolean flag. Each value is set through its own setter. Getters exist only for name,
 * message and token, and the flag is read by isEnabled and cleared by disable.
 */
package com.taltevo.android.core;

public final class PayInfoHolder {
    private boolean enabled;
    private String name;
    private String code;
    /**
     * A boxed Integer, so it stays null until setRetCode is called.
     */
    private Integer retCode;
    private String message;
    private String token;
    private String extra;

    public final void setRetCode(Integer retCode) {
        this.retCode = retCode;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void disable() {
        this.enabled = false;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final String getName() {
        return this.name;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }
}
