// Stand-in for the iAppPay payment SDK's statistics HTTP sender (obfuscated name); sends nothing and reports failure.
package com.iapppay.d.c;

public class a {
    public enum b { Direct, NeverTry, ViaProxy }

    public abstract static class a_2 {
        public static a_2 a;
        public abstract String a();
        public abstract int b();
    }

    public static Object a(String url, String method, byte[] data, a_2 proxy) { return null; }
    public static boolean a(Object response) { return false; }
}
