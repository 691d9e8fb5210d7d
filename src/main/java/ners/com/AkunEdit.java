/*
 * Screen for editing the account email and password. onCreate inflates the layout, initializes the
 * networking library and looks up the views. onStart pre-fills the email from the launching intent
 * and wires the save button. Saving validates the input locally, then posts the email and password
 * to a change-password URL that ends with the stored session id. A successful reply closes the
 * screen with RESULT_OK, unless its message says the email is already used; that case shows an
 * error on the email field instead.
 */
package ners.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.txusballesteros.PasswordEditText;

import ners.com.util.AppConfig;
import ners.com.util.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class AkunEdit extends AppCompatActivity {
    private static final String TAG = "AkunEdit.class";

    private TextInputLayout emailLayout;
    private EditText emailField;
    private PasswordEditText passwordField;
    private PasswordEditText rePasswordField;
    private LinearLayout saveLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.akun_edit);

        AndroidNetworking.initialize(this);
        // initViews must come after setContentView, because findViewById only finds views in the
        // layout that has been inflated.
        initViews();
    }
    void initViews(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.setTitle(this.getString(R.string.edit_akun));
        // setSupportActionBar just above installs the toolbar, so getSupportActionBar() has an
        // action bar to return here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AkunEdit.this.finish();
            }
        });

        emailLayout = findViewById(R.id.input_layout_email);
        emailField = findViewById(R.id.input_email);
        passwordField = findViewById(R.id.input_password);
        rePasswordField = findViewById(R.id.input_re_password);


        saveLayout = findViewById(R.id.linearSave);

    }

    @Override
    protected void onStart() {
        super.onStart();
        Bundle bundle = getIntent().getExtras();

        // The email is filled in once; a return to the screen keeps what was typed.
        if (bundle != null && emailField.getText().toString().isEmpty()) {
            String email = bundle.getString("email");
            emailField.setText(email);
        }

        // onStart runs each time the screen returns, and each call replaces the previous click
        // listener, so only one listener is ever attached.
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordField.getText().toString().trim();
                String rePassword = rePasswordField.getText().toString().trim();
                String email = emailField.getText().toString().trim();
                // Validation stops at the first failure. For example, an empty email shows only
                // the email error, even if the two passwords also differ.
                if (email.isEmpty()) {
                    emailLayout.setError(getString(R.string.email_tidak_valid));
                }else if (password.isEmpty()) {
                    passwordField.setError(getString(R.string.harus_diisi));
                }else if (!password.equals(rePassword)) {
                    rePasswordField.setError(getString(R.string.password_tidak_sesuai));
                }else {
                    // The request tag acts as a guard: while a save with this tag is still
                    // running, further taps send nothing, so a double tap produces one request.
                    if (!AndroidNetworking.isRequestRunning("akunedit_ubahakun")){
                        String URL = AppConfig.CHANGE_PASSWORD_URL+ AppController.getInstance().getDataManager().getSid();
                        // rePassword is sent as the password. At this point it equals password,
                        // because the mismatch check above passed.
                        AndroidNetworking.post(URL)
                                .setTag("akunedit_ubahakun")
                                .setPriority(Priority.MEDIUM)
                                .addBodyParameter("email", email)
                                .addBodyParameter("password", rePassword)
                                .build()
                                .getAsJSONObject(new JSONObjectRequestListener() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            // A true status alone does not close the screen. The
                                            // message text is compared to tell a taken email apart
                                            // from a real success.
                                            if (response.getBoolean("status")==true) {
                                                String msg = response.getString("message");

                                                if (msg.equals("Email Sudah ada yang menggunakan")){
                                                    emailLayout.setError("Email Sudah ada yang menggunakan");
                                                }else{
                                                    Intent intent = new Intent();
                                                    setResult(RESULT_OK, intent);
                                                    finish();
                                                }

                                            }else{
                                                // A false status, or a reply missing the status or
                                                // message key (caught below), shows the
                                                // terjadi_kesalahan text and keeps the screen open.
                                                Toast.makeText(AkunEdit.this, R.string.terjadi_kesalahan, Toast.LENGTH_LONG).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(AkunEdit.this, R.string.terjadi_kesalahan, Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // Any failure reported by the networking library shows the
                                        // koneksi__putus text, and the form keeps what was typed.
                                        Toast.makeText(AkunEdit.this, R.string.koneksi__putus, Toast.LENGTH_LONG).show();
                                    }
                                });
                    }

                }
            }
        });
    }
}
