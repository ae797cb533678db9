/*
 * Holds the one eagerly created manager of Loginable implementations, and the private constructor
 * keeps any other instance from being made.
 */
package com.valnoza.sdk.core;

public final class LoginSDKManager extends SDKManager<Loginable> {
    static LoginSDKManager sInstance=new LoginSDKManager();
    private LoginSDKManager(){

    }
    public static LoginSDKManager getInstance() {
        return sInstance;
    }
}
