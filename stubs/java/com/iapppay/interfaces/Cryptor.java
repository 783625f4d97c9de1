// Stand-in for the iAppPay payment SDK's password cryptor.
package com.iapppay.interfaces;

public class Cryptor {
    public static class AesKeyCryptor {
        public static String encodePwd(String password) { return null; }
    }
}
