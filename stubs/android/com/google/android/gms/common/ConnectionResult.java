/*
 * Stand-in for Google Play services (common), which needs the Google Play services app that
 * these machines lack: a plain replacement that lets the app's code run, with no network.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
