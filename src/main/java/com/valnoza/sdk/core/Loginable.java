/*
 * Defines what a login implementation does: log in, log out, and report whether someone is logged
 * in.
 */
package com.valnoza.sdk.core;

public interface Loginable {
    void login();
    void logout();

    boolean isLogined();
}
