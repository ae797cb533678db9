/*
 * Turns an Android NetworkInfo into a small value holding connection status, APN name,
 * access-point type and a coarse network type (2G, 3G, WiFi or other). A null NetworkInfo maps to
 * one shared EMPTY instance with both types set to NONE. Any other input builds a new state
 * through the private no-argument constructor, and fromNetworkInfo fills every field.
 */
package com.fentenix.sysinfo;

import android.net.NetworkInfo;

public final class NetworkState {
    private static final NetworkState EMPTY = new NetworkState(AccessPointType.NONE, NetworkType.NONE);
    private NetworkInfo networkInfo;
    private boolean connected = false;
    private String apnName = null;
    private NetworkType type = NetworkType.NONE;
    private AccessPointType accessPoint = AccessPointType.NONE;

    private NetworkState() {
    }

    private NetworkState(AccessPointType accessPoint, NetworkType type) {
        this.accessPoint = accessPoint;
        this.type = type;
    }

    public static NetworkState fromNetworkInfo(NetworkInfo info) {
        boolean is3G;
        if (info == null) {
            return EMPTY;
        }
        NetworkState state = new NetworkState();
        state.connected = info.isConnected();
        state.apnName = info.getExtraInfo();
        // getApnName turns a null extra-info string into "", so AccessPointType.fromApnName never
        // gets null.
        state.accessPoint = AccessPointType.fromApnName(state.getApnName());
        switch (info.getType()) {
            // Types 0 and 2 to 5 are TYPE_MOBILE and its MMS, SUPL, DUN and HIPRI variants, all
            // treated as cellular.
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
                switch (info.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                    // Unknown subtypes fall in with GPRS, EDGE, CDMA, 1xRTT and iDEN, so they are
                    // reported as 2G.
                    default:
                        is3G = false;
                        break;
                    // UMTS, the EVDO revisions, the HSPA family, LTE (13), EHRPD and HSPAP (15)
                    // all count as 3G here.
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        is3G = true;
                        break;
                }
                state.type = is3G ? NetworkType.MOBILE_3G : NetworkType.MOBILE_2G;
                break;
            case 1:
                state.type = NetworkType.WIFI;
                break;
            // Any other type, such as Bluetooth or Ethernet, becomes OTHERS.
            default:
                state.type = NetworkType.OTHERS;
                break;
        }
        state.networkInfo = info;
        return state;
    }

    private String getApnName() {
        return this.apnName == null ? "" : this.apnName;
    }

    public final boolean isConnected() {
        return this.connected;
    }

    public final NetworkType getType() {
        return this.type;
    }

    public final AccessPointType getAccessPoint() {
        return this.accessPoint;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof NetworkState)) {
            return false;
        }
        if (((NetworkState) o).connected != this.connected || !((NetworkState) o).type.equals(this.type) || !((NetworkState) o).getApnName().equals(getApnName())) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return "NetworkState [connected=" + this.connected + ", apnName=" + this.apnName + ", type=" + this.type + ", accessPoint=" + this.accessPoint + "]";
    }
}
