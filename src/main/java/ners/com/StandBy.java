/*
 * Lets the user pick a location on a map and send its coordinates to the server. Google Play
 * location services supply the device's position, which moves the camera. Every camera move,
 * whether from that fix, from a place chosen in the autocomplete overlay, or from the user
 * dragging the map, sends the camera's target to FetchAddressIntentService. The service answers
 * through AddressResultReceiver, which fills the shared address and coordinate fields and the
 * address input. setLokasi then PATCHes those coordinates and closes the activity with RESULT_OK,
 * while Back closes it with RESULT_CANCELED.
 */
package ners.com;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.rey.material.widget.ProgressView;

import java.util.HashMap;
import java.util.Map;

import ners.com.library.FetchAddressIntentService;
import ners.com.library.LocationUtils;
import ners.com.tab.tiga.ProfileMemberFragment;
import ners.com.util.AppConfig;
import ners.com.util.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandBy extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {
    public static TextView statusText, hintText;
    /**
     * Request code passed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_REQUEST = 9000;
    private static String TAG = "CreateJobs.class";
    private static final int REQUEST_PLACE_PICKER = 1;
    private static final int REQUEST_PLACE_ERROR = 2;
    private EditText addressInput;
    private TextInputLayout nameLayout, phoneLayout, addressLayout, noteLayout;
    private ProgressDialog progressDialog;
    private ProgressView progressView;
    private LinearLayout container;
    private CheckBox checkBox;
    private TextView textView;
    private String subtitle;
    private String title;
    private int mode;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    private ListView listView;
    protected String resultData, area, city, street;
    private GoogleMap map;
    private GoogleApiClient apiClient;
    private Context context;
    private JSONArray addresses;
    private ImageView pinImage;
    private AddressResultReceiver addressReceiver;
    /**
     * Last camera target, overwritten on every camera change.
     */
    private LatLng latLng = null;
    /**
     * Zero means no address has been received yet; setLokasi treats a latitude of exactly 0 as
     * unset.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Starts empty, so setLokasi refuses to send anything until the receiver has delivered an
     * address.
     */
    protected String address = "";
    protected String subdistrict = "";
    protected String district = "";
    protected String regency = "";
    protected String province = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.standby);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Tunggu...");
        addressInput = findViewById(R.id.input_alamat);
        addressLayout = findViewById(R.id.input_layout_alamat);
        AndroidNetworking.initialize(this);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Closes the loading dialog that ProfileMemberFragment holds in a static field, so that
        // dialog must already exist when this activity opens.
        ProfileMemberFragment.loadingDialog.dismiss();
        context = StandBy.this;
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady, so map stays null until then and moveCameraTo shows
        // a toast if a location fix comes first.
        mapFragment.getMapAsync(this);
        // Location setup runs only on API level 20 and above; on older devices apiClient is never
        // built.
        if (Build.VERSION.SDK_INT > 19) {
            if (checkPlayServices()) {
                // The warning dialog does not block the flow: the client is still built below,
                // whichever button is pressed.
                if (!LocationUtils.isLocationEnabled(context)) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setMessage("location not enabled");
                    alert.setPositiveButton("open location setting", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    alert.show();
                }
                // The client is only built here, and onStart connects it, so this must run before
                // onStart.
                buildApiClient();
            } else {
                Toast.makeText(context, "location not suport", Toast.LENGTH_SHORT).show();
            }
        }
        setupAppBar();
    }

    void setupAppBar() {
        appBarLayout = findViewById(R.id.app_bar);
        collapsingToolbar = findViewById(R.id.toolbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the bar is fully expanded and becomes more negative as it
                // collapses. For example, with a scroll range of 300 and an offset of -300 the
                // difference is 0, so the bar counts as fully collapsed and the title moves to the
                // action bar.
                if (Math.abs(i) - appBarLayout.getTotalScrollRange() == 0) {
                    collapsingToolbar.setTitleEnabled(false);
                    setTitle(title);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                } else {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    collapsingToolbar.setTitleEnabled(true);
                    setTitle("");
                }
            }
        });
        // The expanded title is drawn in the transparent colour, so text only shows once the bar
        // has collapsed.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.transparant));
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d(TAG, "OnMapReady");
        map = googleMap;
        // Every camera move triggers a reverse-geocode request, including the animations started
        // by moveCameraTo and onActivityResult, so the address always follows the map centre.
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                latLng = cameraPosition.target;
                map.clear();
                try {
                    // Location needs a provider name, and only its coordinates are read
                    // downstream.
                    Location mLocation = new Location("");
                    mLocation.setLatitude(latLng.latitude);
                    mLocation.setLongitude(latLng.longitude);
                    fetchAddress(mLocation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onConnected(Bundle saveBundle) {
        // The method returns without a location only when neither fine nor coarse permission is
        // granted. Either one is enough to continue.
        if (ActivityCompat.checkSelfPermission(StandBy.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(StandBy.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A cached fix is used straight away when there is one, so the map can centre before any
        // new update arrives.
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (mLastLocation != null) {
            moveCameraTo(mLastLocation);
            Log.d(TAG, "ON connected");
        } else {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        try {
            LocationRequest locationRequest = new LocationRequest();
            // Updates are requested every 10 seconds and at most every 5 seconds.
            // onLocationChanged removes them after the first fix, so in practice this is a
            // one-shot request.
            locationRequest.setInterval(10 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i(TAG, "Connection suspended");
        // Reconnecting triggers onConnected again, which requests a fresh fix.
        apiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            if (location != null) {
                moveCameraTo(location);
            }
            // Updates are removed even when location is null, so only the first callback ever
            // moves the camera.
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers this activity for both the connection callbacks and the failure callbacks, and
     * adds only the location API.
     */
    protected synchronized void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this).addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this).addApi(LocationServices.API).build();
    }

    protected void onStart() {
        super.onStart();
        try {
            // When buildApiClient was skipped, apiClient is null here and the resulting exception
            // is caught and logged.
            apiClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onStop() {
        super.onStop();
        // The null check covers devices where the client was never built.
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    private boolean checkPlayServices() {
        // Returns true only for SUCCESS. For an error the user can resolve, a dialog is shown
        // first, but the method still returns false.
        int resultNumber = GooglePlayServicesUtil.isGooglePlayServicesAvailable(StandBy.this);
        if (resultNumber != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultNumber)) {
                GooglePlayServicesUtil.getErrorDialog(resultNumber, this, PLAY_SERVICES_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    private void moveCameraTo(Location location) {
        if (map != null) {
            map.getUiSettings().setZoomControlsEnabled(false);
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Zoom 19 with a 70 degree tilt gives a close, angled street-level view.
            // onActivityResult uses the same values for picked places.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(19).tilt(70).build();
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            // Also requested directly, in addition to the request that the camera animation
            // triggers through onCameraChange.
            fetchAddress(location);
        } else {
            Toast.makeText(getApplicationContext(), "sorry unable create maps", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Click handler bound from the layout, since it takes a View and is public.
     */
    public void lokasi(View view) {
        openPlacePicker();
    }

    private void openPlacePicker() {
        try {
            AutocompleteFilter filter = new AutocompleteFilter.Builder().setTypeFilter(2).build();
            // The overlay returns its choice through onActivityResult under REQUEST_PLACE_PICKER.
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY).setFilter(filter).build(StandBy.this);
            startActivityForResult(intent, REQUEST_PLACE_PICKER);
        } catch (GooglePlayServicesRepairableException repairableException) {
            // A repairable error shows the Play services dialog, while an unavailable service
            // shows only a toast.
            GoogleApiAvailability.getInstance().getErrorDialog(this, repairableException.getConnectionStatusCode(), 0).show();
        } catch (GooglePlayServicesNotAvailableException notAvailableException) {
            String message = "google_play_service_not_available" + GoogleApiAvailability.getInstance().getErrorString(notAvailableException.errorCode);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Click handler bound from the layout. It needs both a non-empty address and a non-zero
     * latitude, and both are set only by AddressResultReceiver.
     */
    public void setLokasi(final View view) {
        if (address.length() < 1 || latitude == 0) {
            Toast.makeText(context, "Alamat belum kamu tentukan", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("latitude", String.valueOf(latitude));
            params.put("longitude", String.valueOf(longitude));
            // The session id from the data manager is appended to the update URL, and the
            // coordinates go as form body parameters.
            AndroidNetworking.patch(AppConfig.UPDATE_LOCATION_URL + AppController.getInstance().getDataManager().getSid()).addBodyParameter(params)
                    .setPriority(Priority.MEDIUM)
                    .build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A response without a boolean status field throws JSONException, which is
                        // only logged, so the user sees no message.
                        boolean status = response.getBoolean("status");
                        if (status) {
                            Intent intent = new Intent();
                            // The caller receives RESULT_OK with an empty intent. The new
                            // coordinates are not put in the result and exist only on the server.
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Toast.makeText(context, "Gagal update lokasi kamu, coba lagi ya !", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    Toast.makeText(context, "Ops, maaf ada gangguan nih !", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Receives reverse-geocode results from FetchAddressIntentService. It is built with a Handler
     * in onResume, so its callbacks run on the main thread and can update views directly.
     */
    class AddressResultReceiver extends ResultReceiver {

        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle bundle) {
            // getString returns null for a missing key, and getDouble returns 0.0, which keeps
            // setLokasi blocked.
            resultData = bundle.getString("com.sample.jdoe.maplocation.RESULT_DATA_KEY");
            area = bundle.getString("com.sample.jdoe.maplocation.LOCATION_DATA_AREA");
            city = bundle.getString("com.sample.jdoe.maplocation.LOCATION_DATA_CITY");
            street = bundle.getString("com.sample.jdoe.maplocation.LOCATION_DATA_STREET");
            address = bundle.getString("com.sample.jdoe.maplocation.ALAMAT");
            subdistrict = bundle.getString("com.sample.jdoe.maplocation.KELURAHAN");
            district = bundle.getString("com.sample.jdoe.maplocation.KECAMATAN");
            regency = bundle.getString("com.sample.jdoe.maplocation.KOTA");
            province = bundle.getString("com.sample.jdoe.maplocation.PROVINSI");
            latitude = bundle.getDouble("com.sample.jdoe.maplocation.LATITUDE");
            longitude = bundle.getDouble("com.sample.jdoe.maplocation.LONGITUDE");
            // Province is left out of the stored text, and any missing part appears as the text
            // "null" in the joined string.
            String alamat = address + ", " + subdistrict + ", " + district + ", " + regency;
            // Each result overwrites the address held by the shared data manager, even before the
            // user confirms with setLokasi.
            AppController.getInstance().getDataManager().setAddress(alamat);
            updateAddressField();
        }
    }

    protected void updateAddressField() {
        try {
            // The check is made on area, but the text shown is address. When area is null the
            // field keeps its old text and only shows an error.
            if (area != null) {
                addressInput.setText(address);
                addressLayout.setErrorEnabled(false);
            } else {
                addressLayout.setError("maaf kami tidak menemukan lokasi");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void fetchAddress(Location location) {
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        // The receiver is created in onResume. A request made before the first onResume carries a
        // null receiver.
        intent.putExtra("com.sample.jdoe.maplocation.RECEIVER", addressReceiver);
        intent.putExtra("com.sample.jdoe.maplocation.LOCATION_DATA_EXTRA", location);
        // The result comes back asynchronously through AddressResultReceiver, so the address
        // fields are not updated when this method returns.
        startService(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PLACE_PICKER) {
            // Closes the progress dialog in case it is showing. Any result from the picker,
            // including a cancel, reaches this line.
            progressDialog.dismiss();
            if (resultCode == RESULT_OK) {
                LatLng latLng = PlaceAutocomplete.getPlace(context, data).getLatLng();
                CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(19).tilt(70).build();
                // Without either location permission the chosen place is dropped and the camera
                // does not move.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                map.setMyLocationEnabled(true);
                // The animation ends in a camera change, so the address for the chosen place is
                // fetched through onCameraChange.
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                appBarLayout.setExpanded(true);
            }
        } else if (resultCode == REQUEST_PLACE_ERROR) {
            // The returned status is not used.
            PlaceAutocomplete.getStatus(context, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is created on every resume, so requests sent before a pause report to the
        // earlier instance. That instance still writes the same activity fields.
        addressReceiver = new AddressResultReceiver(new Handler());
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // Tells the caller no location was set, even if an address had already been fetched.
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }
}
