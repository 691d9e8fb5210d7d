/*
 * Collects a signed-in user's personal identity data (ID number, birth place and date, gender,
 * ID-card address and city, current address and city) and posts it as the second registration
 * step. On creation the views are bound and a city reference list is requested; when it arrives,
 * it fills two parallel arrays of city names and ids and the adapter of three autocomplete fields.
 * Each onStart reloads the profile thumbnail and completion score and re-attaches the click
 * listeners. Next validates the fields in screen order, stopping at the first failure, maps each
 * chosen city name to its id, and posts the form; success opens DataPendidikan, and Skip opens it
 * without sending anything. Next cannot submit until the city arrays hold at least one entry;
 * until then it only retries the city load.
 */
package ners.com.members;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import ners.com.R;
import ners.com.adapter.SpinnerAdapter;
import ners.com.library.AppHelper;
import ners.com.library.EditTextDatePicker;
import ners.com.util.AppConfig;
import ners.com.util.AppController;
import ners.com.util.RestApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the personal-data registration step; its state lives in view fields, the city arrays
 * and the reusable formData map.
 */
public class DataPribadi extends AppCompatActivity {

    /**
     * Parallel to cityNames: the id at index i belongs to the name at index i, and both arrays are
     * replaced together in loadMasterData.
     */
    private int[] cityIds;
    private String[] cityNames;
    /**
     * Gender labels from resources; the position of the chosen label plus one is the value sent to
     * the server.
     */
    private String[] genderOptions;

    public TextInputLayout nikLayout;
    public TextInputLayout birthPlaceLayout;
    public TextInputLayout birthDateLayout;
    public TextInputLayout addressLayout;
    public TextInputLayout cityLayout;
    public TextInputLayout currentAddressLayout;
    public TextInputLayout currentCityLayout;
    private MaterialBetterSpinner spinnerGender;
    private ProgressBar progressBar;

    public EditText nikInput;
    private AutoCompleteTextView birthPlaceInput;
    public EditText birthDateInput;
    public EditText addressInput;
    private AutoCompleteTextView cityInput;
    public EditText currentAddressInput;
    private AutoCompleteTextView currentCityInput;

    public TextView nextButton;
    public TextView skipButton;
    public TextView backButton;
    private EditText birthDatePicker;

    public static int statusCode;
    /**
     * Reused across submissions: each successful validation overwrites all nine keys before the
     * post, and onActivityResult reads values back from it.
     */
    HashMap<String, String> formData = new HashMap<>();

    private static int requestCode = 1;
    /**
     * Static handle to the latest instance, set in initViews.
     */
    public static Activity activeInstance;
    public CircleImageView profileImage;
    public RestApi imageLoader;
    /**
     * Stays 0 when the activity is started without extras; otherwise it is taken from the "kode"
     * extra.
     */
    public int registrationCode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        imageLoader = new RestApi(getApplicationContext());
        Bundle extras = getIntent().getExtras();
        if (extras != null) registrationCode = (int) extras.get("kode");

		// The networking library must be initialized before initViews, because initViews calls
		// loadMasterData, which issues a request at once.
		AndroidNetworking.initialize(this);
		setContentView(R.layout.data_pribadi);
		initViews();
	}

    // View Settings
    // ============================
    void initViews() {
        activeInstance = this;
        genderOptions = getResources().getStringArray(R.array.array_jenis_kelamin);
        spinnerGender = (MaterialBetterSpinner)findViewById(R.id.spinnerJenisKelamin);
        nikLayout = (TextInputLayout) findViewById(R.id.input_layout_nik);
        birthPlaceLayout = (TextInputLayout) findViewById(R.id.input_layout_tempat_lahir);
        birthDateLayout = (TextInputLayout) findViewById(R.id.input_layout_tanggal_lahir);
        addressLayout = (TextInputLayout) findViewById(R.id.input_layout_alamat);
        cityLayout = (TextInputLayout) findViewById(R.id.input_layout_kota);
        currentAddressLayout = (TextInputLayout) findViewById(R.id.input_layout_alamat_tinggal);
        currentCityLayout = (TextInputLayout) findViewById(R.id.input_layout_kota_tinggal);

        nikInput = (EditText) findViewById(R.id.inputNik);
        birthPlaceInput = (AutoCompleteTextView) findViewById(R.id.inputTempatLahir);
        birthDateInput = (EditText) findViewById(R.id.inputTanggalLahir);
        addressInput = (EditText)findViewById(R.id.inputAlamat);
        cityInput = (AutoCompleteTextView)findViewById(R.id.inputKota);
        currentAddressInput = (EditText)findViewById(R.id.inputAlamatTinggal);
        currentCityInput = (AutoCompleteTextView)findViewById(R.id.inputKotaTinggal);
        backButton = (TextView)findViewById(R.id.textKembali);

        // Asynchronous: the city adapters are only attached once the response arrives, so the city
        // fields have no suggestions until then.
        loadMasterData();

        // Only these two fields validate as the user types; the other fields are checked only when
        // Next is pressed, even though FieldWatcher has cases for them.
        birthDateInput.addTextChangedListener(new FieldWatcher(birthDateInput));
        addressInput.addTextChangedListener(new FieldWatcher(addressInput));

        //add underline
        TextView underlineTextView = (TextView) findViewById(R.id.textAlamat);
        underlineTextView.setPaintFlags(underlineTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        TextView underlineTextView2 = (TextView) findViewById(R.id.textAlamatTinggal);
        underlineTextView2.setPaintFlags(underlineTextView2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        TextView userName = (TextView)findViewById(R.id.textViewName);
        userName.setText(AppController.getInstance().getDataManager().getUser().getName());

        profileImage = (CircleImageView) findViewById(R.id.imageView);
        profileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        nextButton = (TextView) findViewById(R.id.textViewNext);
        skipButton = (TextView) findViewById(R.id.textViewSkip);
        // Same view as birthDateInput, bound a second time so the picker listeners can be attached
        // to it in onStart.
        birthDatePicker = (EditText) findViewById(R.id.inputTanggalLahir);
        progressBar = (ProgressBar) findViewById(R.id.pb);

        SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.row_spinner, R.id.textViewSpinner, genderOptions);
        spinnerGender.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // For example, a user id of 42 gives PHOTO_URL followed by "foto-42.jpeg".
        String imgUrl = AppConfig.PHOTO_URL + "foto-"
            +AppController.getInstance().getDataManager().getUser().getUser_id()
            +".jpeg";

        imageLoader.loadThumbnail(imgUrl, 200, new RestApi.BitmapCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                // A null bitmap leaves whatever image the view already shows.
                if (bitmap != null) {
                    profileImage.setImageBitmap(bitmap);
                }
            }
        });

        // Listeners are set on every onStart, so each one replaces the previous listener rather
        // than stacking.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // An empty or missing city list means the name-to-id lookups below cannot
                    // work, so the tap only retries the load and submits nothing.
                    if (cityNames == null || cityNames.length == 0) {
                        loadMasterData();
                        return;
                    }

                    // Checks run in screen order and stop at the first failure, so only one field
                    // at a time shows an error and gets focus.
                    if (!validateRequired(nikLayout, nikInput)) return;
                    if (!validateRequired(birthPlaceLayout, birthPlaceInput)) return;
                    if (!validateRequired(birthDateLayout, birthDateInput)) return;
                    if (!validateSpinner(spinnerGender)) return;
                    if (!validateRequired(addressLayout, addressInput)) return;
                    if (!validateCity(cityLayout, cityInput)) return;
                    if (!validateRequired(currentAddressLayout, currentAddressInput)) return;
                    if (!validateCity(currentCityLayout, currentCityInput)) return;

                    String no_ktp = nikInput.getText().toString().trim();
                    // The index of the typed name in cityNames selects the id in cityIds; for
                    // example, if cityNames[3] matches the text, ignoring case, then cityIds[3] is
                    // sent.
                    String tempat_lahir = String.valueOf(cityIds[AppHelper.indexOfIgnoreCase(cityNames, birthPlaceInput.getText().toString().trim())]);
                    // The picker text is converted to the server's date format by the helper
                    // before it is sent.
                    String tgl_lahir = AppHelper.formatServerDate(birthDateInput.getText().toString());
                    String kota_ktp = String.valueOf(cityIds[AppHelper.indexOfIgnoreCase(cityNames, cityInput.getText().toString().trim())]);
                    String alamat_ktp = addressInput.getText().toString();
                    String alamat_tns = currentAddressInput.getText().toString().trim();
                    String kota_tns = String.valueOf(cityIds[AppHelper.indexOfIgnoreCase(cityNames, currentCityInput.getText().toString().trim())]);;
                    // Converts the chosen label to a 1-based code: the first option in
                    // genderOptions sends "1" and the second sends "2".
                    String gender = String.valueOf(AppHelper.indexOfIgnoreCase(genderOptions, spinnerGender.getText().toString().trim()) + 1);

                    formData.put("perawat_jenis_kelamin", gender);
                    formData.put("perawat_no_ktp", no_ktp);
                    formData.put("perawat_tempat_lahir", tempat_lahir);
                    formData.put("perawat_tanggal_lahir", tgl_lahir);
                    formData.put("perawat_alamat_ktp", alamat_ktp);
                    formData.put("perawat_kota_ktp", kota_ktp);
                    formData.put("perawat_alamat_tinggal", alamat_tns);
                    formData.put("perawat_kota_tinggal", kota_tns);
                    formData.put("perawat_id", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()));

                    // The tag keeps this to one post in flight: tapping Next again while the
                    // request is running does nothing.
                    if (!AndroidNetworking.isRequestRunning("datapribadi_register2")) {
                        AndroidNetworking.post(AppConfig.REGISTER_STEP2_URL)
                                .setTag("datapribadi_register2")
                                .addBodyParameter(formData)
                                .setPriority(Priority.MEDIUM)
                                .build()
                                .getAsJSONObject(new JSONObjectRequestListener() {
                                       @Override
                                       public void onResponse(JSONObject response) {
                                           try {
                                               // A false status shows a generic error toast; a
                                               // response without a boolean "status" is only
                                               // logged, and the user sees no message.
                                               if (response.getBoolean("status")) {
                                                   // redirect to pendidikan view
                                                   Intent redirectIntent = new Intent(getApplicationContext(), DataPendidikan.class);
                                                   // This screen is not finished here, so it stays on
                                                   // the back stack under DataPendidikan, unlike the
                                                   // Skip path.
                                                   startActivity(redirectIntent);

                                               } else {
                                                   Toast.makeText(DataPribadi.this, R.string.terjadi_kesalahan, Toast.LENGTH_LONG).show();
                                               }
                                           } catch (JSONException je) {
                                               je.printStackTrace();
                                           }
                                       }

                                       @Override
                                       public void onError(ANError e) {
                                           // Any network or HTTP failure of the post shows only a
                                           // short connection message, and the form stays filled
                                           // in for a retry.
                                           Toast.makeText(DataPribadi.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                                       }
                                   }
                                );
                    }

                } catch (Exception e) {
                    // Nothing was sent: the form couldn't be built.
                    e.printStackTrace();
                    // Reached when building the form throws, for example when a lookup or date
                    // conversion fails, so no request is made.
                    Toast.makeText(DataPribadi.this, R.string.terjadi_kesalahan, Toast.LENGTH_LONG).show();
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DataPendidikan.class);
                startActivity(intent);
                // Skip closes this screen, so going back from DataPendidikan does not return here.
                finish();
            }
        });

        birthDatePicker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Routes keyboard or focus navigation into the field through the same click
                    // handler, so reaching the field either way opens the date picker.
                    birthDatePicker.callOnClick();
                }
            }
        });

        birthDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker fragment receives the tapped field itself.
                EditTextDatePicker datePickerFragment = new EditTextDatePicker(view);
                datePickerFragment.show(getSupportFragmentManager().beginTransaction(), "DatePicker");
            }
        });

        imageLoader.getProfileCompletionScore(new RestApi.ProfileScoreCallback() {
            @Override
            public void onResult(int count) {
                // The score from the completion-score call is written straight into the progress
                // bar.
                progressBar.setProgress(count);
            }
        });
    }

    public void loadMasterData() {
        // The tag stops a second fetch while one is running, which matters because Next can call
        // this repeatedly.
        if (!AndroidNetworking.isRequestRunning("datapribadi_getdatamaster")) {
            AndroidNetworking.get(AppConfig.CITY_REF_URL)
                    .setTag("datapribadi_getdatamaster")
                    .setPriority(Priority.LOW)
                    .setMaxAgeCacheControl(1, TimeUnit.DAYS)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                           @Override
                           public void onResponse(JSONObject response) {
                               try {
                                   if (response.getBoolean("status")) {
                                       JSONArray json_array = response.getJSONArray("data");
                                       // Both arrays are rebuilt with the response's length; an
                                       // empty "data" array gives length 0, which Next treats as
                                       // not loaded.
                                       cityNames = new String[json_array.length()];
                                       cityIds = new int[json_array.length()];

                                       for (int i=0; i < json_array.length(); i++) {
                                           JSONObject obj = json_array.getJSONObject(i);
                                           int kota_id = obj.getInt("ref_kota_id");
                                           String kota_desc = obj.getString("ref_kota_desc");

                                           cityNames[i] = kota_desc;
                                           cityIds[i] = kota_id;
                                       }

                                       // A single adapter backs all three city fields, so they
                                       // always suggest the same list.
                                       ArrayAdapter<String> cityAdapter = new ArrayAdapter(DataPribadi.this,
                                               R.layout.simple_dropdown_item_1line, cityNames);

                                       cityInput.setAdapter(cityAdapter);
                                       currentCityInput.setAdapter(cityAdapter);
                                       birthPlaceInput.setAdapter(cityAdapter);
                                   }
                               } catch (JSONException e) {
                                   e.printStackTrace();
                               }
                           }

                           @Override
                           public void onError(ANError e) {

                           }
                       }
                    );
        }
    }

    /**
     * Re-validates one field after each edit, choosing the validator by the id of the view it was
     * created for.
     */
    private class FieldWatcher implements TextWatcher {
        private View view;

        private FieldWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            // Ids with no case here are ignored; as attached in initViews, only the birth-date and
            // address cases run.
            switch (this.view.getId()) {
                case R.id.inputNik:
                    validateRequired(nikLayout, nikInput);
                    break;
                case R.id.inputTempatLahir:
                    validateRequired(birthPlaceLayout, birthPlaceInput);
                    break;
                case R.id.inputTanggalLahir:
                    validateRequired(birthDateLayout, birthDateInput);
                    break;
                case R.id.spinnerJenisKelamin:
                    validateSpinner(spinnerGender);
                    break;
                case R.id.inputAlamat:
                    validateRequired(addressLayout, addressInput);
                    break;
                case R.id.inputKota:
                    validateRequired(cityLayout, cityInput);
                    break;
                case R.id.inputAlamatTinggal:
                    validateRequired(currentAddressLayout, currentAddressInput);
                    break;
                case R.id.inputKotaTinggal:
                    validateRequired(currentCityLayout, currentCityInput);
                    break;
            }
        }
    }

    private void focusView(View view) {
        // The keyboard is forced visible only when the view actually accepted focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public void sebelumnya (View v) {
        // Calls the superclass back behaviour directly, skipping the onBackPressed override below,
        // so this really navigates back instead of hiding the task.
        super.onBackPressed();
    }

    // Validators
    // ============================
    private boolean validateCity(TextInputLayout layout, EditText editText) {
        // Trimmed text that is empty gets the required-field message; non-empty text that matches
        // no entry in cityNames, ignoring case, gets the not-registered message.
        String txt = editText.getText().toString().trim();
        if (txt.isEmpty()) {
            layout.setError(getString(R.string.mohon_diisi));
            focusView(editText);
            return false;
        } else if (AppHelper.indexOfIgnoreCase(cityNames, txt) < 0) {
            layout.setError("Kota tidak terdaftar pada database");
            focusView(editText);
            return false;
        } else {
            // Turning error display off also removes any earlier error text from the layout.
            layout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateRequired(TextInputLayout layout, EditText editText) {
        // Whitespace-only input counts as empty because of the trim.
        if (editText.getText().toString().trim().isEmpty()) {
            layout.setError(getString(R.string.mohon_diisi));
            focusView(editText);
            return false;
        } else {
            layout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateSpinner(MaterialBetterSpinner spinner) {
        if (spinner.getText().toString().trim().isEmpty()) {
            // Unlike the other validators, a failure here does not move focus to the spinner.
            spinner.setError(getString(R.string.mohon_diisi));
            return false;
        } else {
            // On success the spinner loses focus, but any earlier error text is not cleared here.
            spinner.clearFocus();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Restores the fields from formData only for this screen's request code when the result is
        // RESULT_CANCELED; the city fields receive whatever formData holds, which after a
        // submission is a city id rather than a name.
        if (requestCode == this.requestCode && resultCode == RESULT_CANCELED) {
            nikInput.setText(formData.get("perawat_no_ktp"));
            birthPlaceInput.setText(formData.get("perawat_tempat_lahir"));
            birthDateInput.setText(formData.get("perawat_tanggal_lahir"));
            cityInput.setText(formData.get("perawat_kota_ktp"));
            addressInput.setText(formData.get("perawat_alamat_ktp"));
            currentAddressInput.setText(formData.get("perawat_alamat_tinggal"));
            currentCityInput.setText(formData.get("perawat_kota_tinggal"));
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back button sends the whole task to the background instead of leaving this
        // screen; in-app back navigation goes through sebelumnya.
        moveTaskToBack(true);
    }
}
