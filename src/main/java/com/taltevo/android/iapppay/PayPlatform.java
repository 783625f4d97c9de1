/*
 * Enumerates the payment platforms; IAPP is the only constant defined here.
 */
package com.taltevo.android.iapppay;

public enum PayPlatform {
    IAPP
}
