/*
 * Stand-in for Google Play services (location), which needs the Google Play services app that
 * these machines lack: a plain replacement that lets the app's code run, with no network..
 * The device has no position of its own: it is the one a test or a try sets with setMockLocation
 */
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class FusedLocationProviderApi {
    private Location location;

    public PendingResult<Status> setMockLocation(GoogleApiClient client, Location mockLocation) {
        location = mockLocation;
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public Location getLastLocation(GoogleApiClient client) {
        return location;
    }

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                        final LocationListener listener) {
        final Location current = location;
        if (current != null) new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(current));
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}
