/*
 * Callback that decides, per hostname, whether HTTP DNS should be degraded.
 */
package com.telvatia.torsavel.httpdns;

public interface DegradationFilter {
    boolean shouldDegradeHttpDNS(String hostname);
}
