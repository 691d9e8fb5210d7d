/*
 * Runs an email sign-in screen as a three-stage form, where the current text of registerText
 * chooses the stage. The first stage checks whether the email is known. The second either asks for
 * a password and logs in, or shows name and password fields to register. Each stage sends one
 * AndroidNetworking request, and most are guarded by a tag so a second tap is ignored while one is
 * in flight. The JSON reply decides the next screen. On success a UserAccount is saved in the
 * app's data manager, LoginActivity's activity and this one are finished, and PhoneStore,
 * PhoneAuth, MainMember or SetAvatar opens. savedEmail carries the checked email forward because
 * the email field is hidden once the register form appears.
 */
package ners.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.rey.material.widget.ProgressView;

import ners.com.model.UserAccount;
import ners.com.members.MainMember;
import ners.com.util.AppConfig;
import ners.com.util.AppController;
import ners.com.util.RestApi;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWithEmail extends AppCompatActivity {
    private EditText emailField,passwordField,nameField;
    private TextView registerText,headerText,forgotPasswordText;
    /**
     * registerLabel and submitLabel are compared with registerText's text to pick the click
     * branch. The first stage is recognised by the R.string.masuk resource instead, so these two
     * values must stay equal to what checkEmail writes into the view.
     */
    private final String registerLabel = "Register";
    private final String loginLabel = "Login";
    private final  String submitLabel = "Submit";
    /**
     * Set only when the email check is requested, and read only by the register call, after the
     * email field has gone from view.
     */
    private String savedEmail;
    public RestApi helper;
    private static final String TAG = "LoginWithEmail.class";
    /**
     * Started by checkEmail and register, and stopped in their response and error callbacks.
     */
    public ProgressView progressView;
    private static Activity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_with_email);
        // The networking library must be initialised before any request below is built.
        AndroidNetworking.initialize(this);
        helper = new RestApi(this);
        instance = this;

        emailField = (EditText)findViewById(R.id.editTextEmail);
        passwordField = (EditText)findViewById(R.id.editTextPassword);
        nameField = (EditText)findViewById(R.id.editTextName);
        registerText = (TextView)findViewById(R.id.textViewRegister);
        headerText = (TextView)findViewById(R.id.textViewHeader);
        forgotPasswordText = (TextView)findViewById(R.id.textLupaPassword);
        progressView = (ProgressView)findViewById(R.id.circular_progress);

        // The forgot-password request needs a valid email in the field. It is sent without a tag,
        // so every tap posts again.
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validateEmailField(emailField)) {
                    return;
                }
                AndroidNetworking.post(AppConfig.FORGOT_PASSWORD_URL)
                        .addBodyParameter("email", emailField.getText().toString().trim())
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.i(TAG, "Lupa password "+response.toString());

                                // Confirmation dialog on success. The cancel button is hidden, so
                                // OK is the only way to dismiss it.
                                final Dialog dialog = new Dialog(LoginWithEmail.this);
                                dialog.setContentView(R.layout.dialog_berhasil);
                                TextView textDialog = (TextView)dialog.findViewById(R.id.pesan);
                                textDialog.setText("Kami telah mengirim password baru, silahkan cek email anda.");
                                BootstrapButton buttonOK = (BootstrapButton) dialog.findViewById(R.id.button_ok);
                                BootstrapButton buttonCancel = (BootstrapButton) dialog.findViewById(R.id.button_cancel);
                                buttonCancel.setVisibility(View.GONE);
                                buttonOK.setText("OK");
                                // if button is clicked, close the custom dialog
                                buttonOK.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }

                            @Override
                            public void onError(ANError error) {
                                // A failure is only logged; the user sees no dialog or toast.
                                Log.i(TAG, "Lupa password error "+error.getErrorDetail());
                            }
                        });
            }
        });

        // The branch follows the label text. At first it matches R.string.masuk and checks the
        // email. After checkEmail gets type 2 it reads "Submit" and logs in. After an unknown
        // email it reads "Register" and registers. Any other text does nothing.
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String buttonText = registerText.getText().toString();
                if(buttonText.equals(getString(R.string.masuk))){
                    if (!validateEmailField(emailField)) {
                        return;
                    }

                    if(emailField.getText().toString().isEmpty()){
                        emailField.setError("Email tidak sesuai");
                        return;
                    }
                    // The trimmed email is kept here because the register branch takes it from
                    // savedEmail rather than from the field.
                    savedEmail = emailField.getText().toString().trim();
                    checkEmail(savedEmail);

                }else if(buttonText.equals(submitLabel)){

                    // Password presence is checked before the email is validated, so an empty
                    // password shows its error first.
                    if(passwordField.getText().toString().trim().isEmpty()){
                        passwordField.setError("Password tidak sesuai");
                        return;
                    }

                    String passwordText = passwordField.getText().toString().trim();
                    if (!validateEmailField(emailField)) {
                        return;
                    }

                    // While a request tagged LOGIN is running, further taps are dropped silently;
                    // the tag is set on the request just below.
                    if (!AndroidNetworking.isRequestRunning("LOGIN")) {
                        AndroidNetworking.post(AppConfig.LOGIN_URL)
                                .setTag("LOGIN")
                                .addBodyParameter("password",passwordText)
                                .addBodyParameter("email",emailField.getText().toString().trim())
                                .setPriority(Priority.MEDIUM)
                                .build()
                                .getAsJSONObject(new JSONObjectRequestListener() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        final JSONObject data;
                                        Log.e(TAG, "respon login email "+response.toString());
                                        try {
                                            // A false status makes the forgot-password link
                                            // visible and toasts the server's message.
                                            if(response.getBoolean("status")){
                                                data     = response.getJSONObject("data");
                                                final int perawat_id     = data.getInt("perawat_id");
                                                final String email     = data.getString("perawat_email");
                                                final String name    = data.getString("perawat_name");
                                                final String codePhone  = data.getString("perawat_prefix_hp");
                                                final String phone    = data.getString("perawat_no_hp");

                                                // perawat_is_group is optional in the reply; when
                                                // absent the account is treated as not a group.
                                                boolean is_group    = false;

                                                if(data.has("perawat_is_group")){
                                                    is_group    = data.getBoolean("perawat_is_group");
                                                }

                                                // An empty phone string means no number is on file.
                                                // The user is saved at once and sent to PhoneStore
                                                // to enter one. Any other value goes through the FCM
                                                // token update first.
                                                if(phone.equals("")){

                                                    UserAccount user = new UserAccount(
                                                            perawat_id,
                                                            name,
                                                            email,
                                                            is_group);

                                                    AppController.getInstance().getDataManager().setWithEmail(true);
                                                    AppController.getInstance().getDataManager().saveUser(user);

                                                    Intent i = new Intent(LoginWithEmail.this, PhoneStore.class);
                                                    startActivity(i);
                                                    // LoginActivity.activity is a static reference to
                                                    // the earlier login screen, finished so neither
                                                    // screen stays on the back stack.
                                                    LoginActivity.activity.finish();
                                                    finish(); // close this activity from memory

                                                }else{

                                                    // is_group is reassigned above, so it is not
                                                    // effectively final; this copy lets the anonymous
                                                    // listener below read it.
                                                    final boolean finalIs_group = is_group;
                                                    // If an UPDATE_FCM request is already running, this
                                                    // login reply does nothing more: no user is saved
                                                    // and no screen opens.
                                                    if (!AndroidNetworking.isRequestRunning("UPDATE_FCM")) {
                                                        // The current Firebase registration token is sent
                                                        // with perawat_id. The user is saved only after the
                                                        // server accepts it.
                                                        String android_id = FirebaseInstanceId.getInstance().getToken();
                                                        AndroidNetworking.patch(AppConfig.UPDATE_FCM_URL)
                                                                .setTag("UPDATE_FCM")
                                                                .addBodyParameter("perawat_id_fcm",android_id)
                                                                .addBodyParameter("perawat_id",String.valueOf(perawat_id))
                                                                .setPriority(Priority.MEDIUM)
                                                                .build()
                                                                .getAsJSONObject(new JSONObjectRequestListener() {
                                                                    @Override
                                                                    public void onResponse(JSONObject fcmResponse) {
                                                                        Log.i(TAG, "update key response "+fcmResponse.toString());
                                                                        try {
                                                                            // Only a true status from the token update stores
                                                                            // the account and leaves the screen; false just
                                                                            // toasts a failure.
                                                                            if(fcmResponse.getBoolean("status")){

                                                                                UserAccount member = new UserAccount(
                                                                                        perawat_id,
                                                                                        name,
                                                                                        email, finalIs_group);

                                                                                AppController.getInstance().getDataManager().setWithEmail(true);
                                                                                AppController.getInstance().getDataManager().saveUser(member);

                                                                                LoginActivity.activity.finish();

                                                                                // org.json's getString turns a JSON null into the
                                                                                // text "null". That value skips phone verification
                                                                                // and opens MainMember. A real number goes to
                                                                                // PhoneAuth with phone and code_phone as extras.
                                                                                if(!phone.equals("null")){
                                                                                    Intent i = new Intent(LoginWithEmail.this, PhoneAuth.class);
                                                                                    i.putExtra("phone", phone);
                                                                                    i.putExtra("code_phone", codePhone);
                                                                                    startActivity(i);
                                                                                    finish(); // close this activity from memory
                                                                                }else{

                                                                                    Intent i = new Intent(LoginWithEmail.this, MainMember.class);
                                                                                    startActivity(i);
                                                                                    finish(); // close this activity from memory
                                                                                }


                                                                            }else{
                                                                                Toast.makeText(getApplicationContext(), "Gagal, silahkan coba kembali", Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                            Log.e(TAG, "error update fcm "+e.getMessage());
                                                                            Toast.makeText(getApplicationContext(), "Koneksi internet terputus ", Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onError(ANError error) {
                                                                        Toast.makeText(getApplicationContext(), "Koneksi internet terputus "+error.getErrorDetail(), Toast.LENGTH_SHORT).show();
                                                                        Log.i(TAG, "update key response "+error.toString());
                                                                    }
                                                                });
                                                    }

                                                }

                                            }else{
                                                forgotPasswordText.setVisibility(View.VISIBLE);
                                                Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                                            }


                                            /* json parsing error*/
                                        } catch (JSONException e) {
                                            Log.e(TAG, "json parsing error: " + e.getMessage());
                                            Toast.makeText(getApplicationContext(), "Koneksi internet terputus", Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        Log.e(TAG, "anError login "+error.getErrorDetail());
                                        Toast.makeText(LoginWithEmail.this, "Koneksi internet terputus", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }


                }else if(buttonText.equals(registerLabel)){

                    // Register branch: name and password must not be blank. The email comes from
                    // savedEmail because the email field is hidden in this form.
                    if(nameField.getText().toString().trim().isEmpty()){
                        nameField.setError("Name is empty");
                        return;
                    }

                    if(passwordField.getText().toString().trim().isEmpty()){
                        passwordField.setError("Password not matching");
                        return;
                    }

                    register(nameField.getText().toString().trim(), savedEmail, passwordField.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Checks whether the email is already registered: type 2 asks for the password,
     * other types show the server's message, an unknown email switches to the register form.
     */
    public void checkEmail(final String email) {
        // The spinner starts before the CEK_EMAIL guard; the response and error callbacks both
        // stop it.
        progressView.start();

        if (!AndroidNetworking.isRequestRunning("CEK_EMAIL")) {
            AndroidNetworking.get(AppConfig.CHECK_EMAIL_URL)
                    .setTag("CEK_EMAIL")
                    .addQueryParameter("email",email)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        @RequiresApi(api = 23)
                        public void onResponse(JSONObject response) {
                            Log.e(TAG, "cek email "+response.toString());
                            progressView.stop();
                            try {
                                boolean status = response.getBoolean("status");
                                // A true status means the email is known. Type 2 reveals the
                                // password field and flips the label to Submit, so the next tap
                                // logs in.
                                if(status){
                                    int type = response.getInt("type");
                                    if(type == 2){
                                        passwordField.setVisibility(View.VISIBLE);
                                        registerText.setText(submitLabel);

                                    }else{
                                        String toast = response.getString("message");
                                        // Any other type shows the server message through
                                        // b.a.a.c_2 calls, coloured with R.color.blue3.
                                        b.a.a.c_2.a_2.a().c(ContextCompat.getColor(LoginWithEmail.this, R.color.blue3)).f(12).c();
                                        b.a.a.c_2.c(LoginWithEmail.this, toast, Toast.LENGTH_LONG).show();
                                    }

                                }else{
                                    // Unknown email: the header shows it in bold via
                                    // Html.fromHtml, name and password fields appear, and the
                                    // email field hides. The label becomes Register.
                                    headerText.setText(Html.fromHtml("You are registering for an account using " +
                                            "<b>"+email+"</b>"));
                                    nameField.setVisibility(View.VISIBLE);
                                    passwordField.setVisibility(View.VISIBLE);
                                    emailField.setVisibility(View.GONE);
                                    registerText.setText(registerLabel);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            progressView.stop();
                            Toast.makeText(LoginWithEmail.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Shows the referral dialog, then registers the new account and opens the avatar setup.
     */
    public void register(final String name,final String emails,final String password) {
        // The spinner starts before the referral dialog, and only the request callbacks below stop
        // it.
        progressView.start();

        // The request is sent only when the callback reports hasUseReferral as true, and not while
        // another REGISTER request is running.
        LoginActivity.showReferralDialog(new LoginActivity.ReferralCallback() {
            @Override
            public void onReferralResult(boolean hasUseReferral, String referralCode) {
                if(hasUseReferral) {
                    if (!AndroidNetworking.isRequestRunning("REGISTER")) {
                        AndroidNetworking.post(AppConfig.CREATE_NURSE_URL)
                                .setTag("REGISTER")
                                .addBodyParameter("perawat_name",name)
                                .addBodyParameter("perawat_email",emails)
                                .addBodyParameter("perawat_password",password)
                                .addBodyParameter("perawat_kode_referal",referralCode)
                                .setPriority(Priority.MEDIUM)
                                .build()
                                .getAsJSONObject(new JSONObjectRequestListener() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        progressView.stop();
                                        // The new account id comes from the reply's
                                        // data.perawat_id; name and email are the values passed
                                        // into register.
                                        int id = 0;
                                        try {
                                            if(response.getBoolean("status")){

                                                JSONObject mail = response.getJSONObject("data");
                                                progressView.stop();
                                                id     = mail.getInt("perawat_id");

                                                boolean is_group    = false;

                                                if(mail.has("perawat_is_group")){
                                                    is_group    = mail.getBoolean("perawat_is_group");
                                                }

                                                UserAccount user = new UserAccount(id, name, emails, is_group);

                                                AppController.getInstance().getDataManager().setWithEmail(true);
                                                AppController.getInstance().getDataManager().saveUser(user);

                                                // The earlier login screen is closed first, so
                                                // SetAvatar becomes the next screen with nothing
                                                // behind it from the login flow.
                                                LoginActivity.activity.finish();

                                                Intent i = new Intent(LoginWithEmail.this, SetAvatar.class);
                                                // FLAG_ACTIVITY_NEW_TASK starts SetAvatar in a new
                                                // task when it has task affinity differing from this
                                                // one.
                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(i);
                                                finish(); // close this activity from memory
                                            } else {
                                                // A false status toasts the server's message and
                                                // leaves the register form filled in for another
                                                // try.
                                                Toast.makeText(LoginWithEmail.this, response.getString("message"), Toast.LENGTH_LONG).show();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(LoginWithEmail.this, R.string.terjadi_kesalahan, Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        progressView.stop();
                                        Toast.makeText(LoginWithEmail.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
            }
        }, this);
    }

    private boolean validateEmailField(EditText emailText) {
        String email = emailText.getText().toString().trim();
        if (email.isEmpty() || !isValidEmail(email)) {
            emailText.setError(getString(R.string.err_msg_email));
            focusView(emailText);
            return false;
        } else {
            emailText.clearFocus();
        }
        return true;
    }

    /**
     * The soft keyboard is forced visible only when the view actually accepts focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * A null or empty string returns false before the matcher runs.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


}
