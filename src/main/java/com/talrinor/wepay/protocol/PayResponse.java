/*
 * Marker type with no methods; code only checks results against it with instanceof.
 */
package com.talrinor.wepay.protocol;

public interface PayResponse {
}
