/*
 * Holds a shared INSTANCE, and each construction registers the new object with
 * AppRegistry.registry.
 */
package com.taltevo.android.core;

public class RegisteredSingleton implements PayCallbackInterface {
    static final RegisteredSingleton INSTANCE = new RegisteredSingleton();
    private String value = null;
    
    public RegisteredSingleton() {
        AppRegistry.registry.addRegistryItem(this);
    }
}
