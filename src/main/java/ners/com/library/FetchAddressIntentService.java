/*
 * Turns a Location into a street address on a background worker and sends the outcome to a
 * ResultReceiver, which the caller passes in the Intent under RECEIVER together with the Location
 * under LOCATION_DATA_EXTRA. onHandleIntent always puts the coordinates into the reply Bundle
 * first. It then asks Geocoder for one address and adds either its parts or empty strings. The
 * reply carries SUCCESS_RESULT or FAILURE_RESULT as its result code.
 */
package ners.com.library;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns the Location it is given into an address with android.location.Geocoder and hands the
 * parts to the ResultReceiver it is given, under the keys StandBy reads.
 */
public class FetchAddressIntentService extends IntentService {
    private static final String TAG = "FetchAddressService";
    static final String PACKAGE = "com.sample.jdoe.maplocation";
    public static final String RECEIVER = PACKAGE + ".RECEIVER";
    public static final String LOCATION_DATA_EXTRA = PACKAGE + ".LOCATION_DATA_EXTRA";
    /**
     * Result codes the receiver gets in send; callers tell the outcomes apart by these, not by the
     * Bundle contents.
     */
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;

    public FetchAddressIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
        Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);
        // Without a receiver nothing can be told, so a missing extra ends the work with no reply
        // at all.
        if (receiver == null || location == null) return;
        Bundle bundle = new Bundle();
        // The coordinates go in before geocoding, so the receiver gets them on failure as well as
        // on success.
        bundle.putDouble(PACKAGE + ".LATITUDE", location.getLatitude());
        bundle.putDouble(PACKAGE + ".LONGITUDE", location.getLongitude());
        List<Address> addresses = null;
        try {
            // Asks for at most one match. Geocoder throws IOException when its lookup can't be
            // done, and IllegalArgumentException for a latitude outside -90..90 or a longitude
            // outside -180..180.
            addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "geocoder " + e.getMessage());
        }
        // A null list here covers both a thrown exception and a lookup that returned nothing.
        if (addresses == null || addresses.isEmpty()) {
            bundle.putString(PACKAGE + ".RESULT_DATA_KEY", "no address found");
            // No area: StandBy shows that nothing was found, and an empty address isn't saved.
            for (String key : new String[]{".ALAMAT", ".KELURAHAN", ".KECAMATAN", ".KOTA"}) bundle.putString(PACKAGE + key, "");
            receiver.send(FAILURE_RESULT, bundle);
            return;
        }
        Address address = addresses.get(0);
        // Any of these Address getters may return null, and putString stores that null. The same
        // address line and sub-locality fill two keys each, so readers of either key get the same
        // value.
        bundle.putString(PACKAGE + ".RESULT_DATA_KEY", address.getAddressLine(0));
        bundle.putString(PACKAGE + ".LOCATION_DATA_AREA", address.getSubLocality());
        bundle.putString(PACKAGE + ".LOCATION_DATA_CITY", address.getSubAdminArea());
        bundle.putString(PACKAGE + ".LOCATION_DATA_STREET", address.getThoroughfare());
        bundle.putString(PACKAGE + ".ALAMAT", address.getAddressLine(0));
        bundle.putString(PACKAGE + ".KELURAHAN", address.getSubLocality());
        bundle.putString(PACKAGE + ".KECAMATAN", address.getLocality());
        bundle.putString(PACKAGE + ".KOTA", address.getSubAdminArea());
        bundle.putString(PACKAGE + ".PROVINSI", address.getAdminArea());
        receiver.send(SUCCESS_RESULT, bundle);
    }
}
