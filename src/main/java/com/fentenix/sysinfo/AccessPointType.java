package com.fentenix.sysinfo;

public enum AccessPointType {
    NONE,
    WAP,
    NET;

    // cmwap/uniwap/ctwap/3gwap are proxied access points, other named ones are direct
    public static AccessPointType fromApnName(String apnName) {
        if (apnName == null || apnName.length() == 0) {
            return NONE;
        }
        return apnName.toLowerCase().contains("wap") ? WAP : NET;
    }
}
