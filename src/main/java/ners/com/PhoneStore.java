/*
 * Collects a phone number, checks it locally, and asks the server whether the number may be used
 * before phone verification starts. The send button and a text watcher both run validatePhone.
 * That method rejects an empty number or one that starts with '0', and shows the error in
 * phoneLayout. A valid number goes to CHECK_NUMBER_URL in a GET request. A true "status" opens
 * PhoneAuth with the number and countryCode, which is the one value the country picker listener
 * shares with the click handler. kembaliKeLogin clears the stored session and returns to Launcher;
 * pressing back only sends the task to the background.
 */
package ners.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.hbb20.CountryCodePicker;

import ners.com.util.AppConfig;
import ners.com.util.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneStore extends AppCompatActivity {

    /**
     * Wraps phoneInput and displays the error text that validatePhone and the server check set.
     */
    private TextInputLayout phoneLayout;

    private EditText phoneInput;
    private CountryCodePicker countryPicker;
    private Button sendButton;
    /**
     * This is the dial code passed to PhoneAuth. Only the picker listener replaces it, so if the
     * user never picks a country, this default is what gets sent.
     */
    private String countryCode = "62";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_store);
        // The networking library must be initialized before the GET request built in the click
        // handler runs.
        AndroidNetworking.initialize(this);
        phoneLayout = (TextInputLayout) findViewById(R.id.input_layout_phone);
        phoneInput = (EditText) findViewById(R.id.input_phone);
        countryPicker = (CountryCodePicker)findViewById(R.id.ccp);
        sendButton = (Button) findViewById(R.id.buttonKirim);

        // Keeps countryCode in step with the picker, because the response handler reads the field
        // rather than the picker.
        countryPicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                countryCode = countryPicker.getSelectedCountryCode();
            }
        });

        // Runs validatePhone after every edit, so the error appears or clears as the user types.
        phoneInput.addTextChangedListener(new PhoneTextWatcher(phoneInput));

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure validatePhone has already set the error and focused the field, so the
                // handler just stops.
                if (!validatePhone(phoneInput, phoneLayout)) {
                    return;
                }
                // Sends the trimmed number as the "nomor" query parameter. The callback gets the
                // reply parsed as a JSON object.
                AndroidNetworking.get(AppConfig.CHECK_NUMBER_URL)
                        .addQueryParameter("nomor",phoneInput.getText().toString().trim())
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e("","cek status phone " + response.toString());
                                try {
                                    // getBoolean throws JSONException if "status" is missing or
                                    // not a boolean; the catch below only prints it, so the user
                                    // sees no change.
                                    boolean stts = response.getBoolean("status");
                                    if (stts){
                                        Intent select = new Intent(PhoneStore.this, PhoneAuth.class);
                                        // The number is read from the field again when the
                                        // response arrives, so PhoneAuth gets what the field holds
                                        // at that moment.
                                        select.putExtra("phone",phoneInput.getText().toString().trim());
                                        select.putExtra("code_phone",countryCode);
                                        PhoneStore.this.startActivity(select);
                                        // Finishing removes this screen from the back stack, so
                                        // backing out of PhoneAuth does not land here.
                                        finish();
                                    }else{
                                        // A false status keeps the user on this screen with the
                                        // error under the field.
                                        phoneLayout.setError(getString(R.string.no_sudah_digunakan));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // Network or HTTP failures only show a short toast; nothing
                                // retries the request.
                                Toast.makeText(PhoneStore.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                            }
                        });


            }
        });
    }

    /**
     * Returns true only when the trimmed text is non-empty and does not start with '0'. For
     * example, " 0812" trims to "0812" and is rejected, while "812" passes and clears the error
     * with setErrorEnabled(false). Both failures set the same message and move focus to the field.
     */
    private boolean validatePhone(EditText Input, TextInputLayout Layout) {
        if (Input.getText().toString().trim().isEmpty()) {
            Layout.setError(getResources().getString(R.string.message_phone));
            focusInput(Input);
            return false;
        } else if(Character.toString(Input.getText().toString().trim().charAt(0)).equals("0")) {
        Layout.setError(getResources().getString(R.string.message_phone));
        focusInput(Input);
        return false;
    } else {
        Layout.setErrorEnabled(false);
    }

        return true;
    }

    /**
     * Forces the soft keyboard to stay visible, but only when the view actually took focus.
     */
    private void focusInput(View view) {
        if(view.requestFocus())
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Holds the view it was attached to and uses that view's id to pick the check to run. Only
     * input_phone has a case; any other id does nothing.
     */
    private class PhoneTextWatcher implements TextWatcher {

        private View view;

        private PhoneTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {

                case R.id.input_phone:
                    validatePhone(phoneInput, phoneLayout);
                    break;
            }
        }
    }

    /**
     * Its public signature with a single View parameter matches what a layout's android:onClick
     * attribute needs. The session is cleared before Launcher starts, and finish() drops this
     * screen.
     */
    public void kembaliKeLogin(View view){
        AppController.getInstance().getDataManager().clearSession();
        startActivity(new Intent(this, Launcher.class));
        finish();
    }

    /**
     * Back sends the whole task to the background instead of finishing, so back cannot leave this
     * screen for an earlier one.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
