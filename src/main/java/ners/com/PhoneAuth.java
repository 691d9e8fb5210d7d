/*
 * Verifies a phone number by Firebase SMS code, then stores that number for the nurse saved in the
 * data manager. onCreate builds the full number from intent extras and sets up the verification
 * callbacks. onStart starts verification while verifyInProgress is set, and a Handler countdown
 * runs beside it. A code filled in automatically, or typed and submitted with the verify button,
 * becomes a credential. A successful Firebase sign-in leads to registerPhone, which PATCHes the
 * number and FCM token, saves the returned SID and opens MainMember. When the countdown ends the
 * status text changes, and tapping it resends the code with the saved resend token.
 */
package ners.com;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.FirebaseException;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.FirebaseTooManyRequestsException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ners.com.members.MainMember;
import ners.com.util.AppConfig;
import ners.com.util.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneAuth extends AppCompatActivity implements
        View.OnClickListener {

    private static final String TAG = "PhoneAuthActivity";
    /**
     * Bundle key that keeps verifyInProgress across recreation, so verification restarts in
     * onStart after a rotation.
     */
    private static final String verifyInProgressKey = "key_verify_in_progress";
    /**
     * Of these states, applyState acts only on STATE_VERIFY_COMPLETED. Every other value passes
     * through with no effect on the views.
     */
    private static final int STATE_SIGNED_OUT = 1;
    private static final int STATE_CODE_SENT = 2;
    private static final int STATE_VERIFY_FAILED = 3;
    private static final int STATE_VERIFY_COMPLETED = 4;
    private static final int STATE_SIGN_IN_FAILED = 5;
    private static final int STATE_SIGNED_IN = 6;

    private FirebaseAuth auth;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

    /**
     * Set by onCodeSent and used by the verify button; it stays null until a code has been sent.
     */
    private String verificationId;
    private PhoneAuthProvider.ForceResendingToken resendToken;

    private Button verifyButton;
    private EditText codeField;
    private TextView statusText;
    private TextView titleText,wrongPhoneText;
    private ViewGroup fieldsContainer;
    private boolean verifyInProgress = false;
    /**
     * All three stay empty when the intent carries no extras.
     */
    private String phone = "",codePhone = "",fullPhone = "";

    private Handler handler = new Handler();
    /**
     * timerStart is when the countdown began. pausedElapsed is the milliseconds counted at the
     * last tick, and restartTimer uses it to resume after expiry.
     */
    private long timerStart,pausedElapsed;
    private final int timerOffset = 0;
    private long elapsedSeconds;
    private String remainingText;
    /**
     * Set by updateCountdown at the last second. timerTask then stops, and the status click
     * handler uses it to allow a resend.
     */
    private boolean timeExpired = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_auth);
        AndroidNetworking.initialize(this);

        // Restore instance state
        if (savedInstanceState != null) {
            // The flag is restored here by hand so it is known before onStart. The framework's own
            // call to onRestoreInstanceState comes after onStart.
            onRestoreInstanceState(savedInstanceState);
        }

        titleText = (TextView)findViewById(R.id.textJudul);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            codePhone   = extras.getString("code_phone");
            phone   = extras.getString("phone");
            // For example code_phone "1" and phone "5550100" give "+15550100", the number used for
            // verification and resend.
            fullPhone   ="+"+codePhone+phone;

            Log.i(TAG,"no hp "+fullPhone);
            titleText.setText(getString(R.string.kami_akan_memberikan_kode)+
                    fullPhone+getString(R.string.silahkan_periksa));
        }

        wrongPhoneText = (TextView)findViewById(R.id.textSalahHandphone);

        // The wrong-number link is hidden whenever a user is stored in the data manager.
        if(AppController.getInstance().getDataManager().getUser() != null){
            wrongPhoneText.setVisibility(View.GONE);
        }

        // Assign views
        fieldsContainer = (ViewGroup) findViewById(R.id.phone_auth_fields);
        statusText = (TextView) findViewById(R.id.status);
        codeField = (EditText) findViewById(R.id.field_verification_code);
        verifyButton = (Button) findViewById(R.id.button_verify_phone);


        // Assign click listeners
        verifyButton.setOnClickListener(this);

        auth = FirebaseAuth.getInstance();

        callbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Automatic verification: the SMS code, if present, is shown in the field and
                // sign-in starts without the verify button.
                verifyInProgress = false;
                setStateWithCredential(STATE_VERIFY_COMPLETED, credential);
                signInWithCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                verifyInProgress = false;

                // Invalid credentials get no message, only the quota error is shown
                if (!(e instanceof FirebaseAuthInvalidCredentialsException) && e instanceof FirebaseTooManyRequestsException) {
                    Snackbar.make(findViewById(android.R.id.content), "Quota exceeded.", Snackbar.LENGTH_SHORT).show();
                }

                setState(STATE_VERIFY_FAILED);
            }

            @Override
            public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                // Save the verification id and resend token
                verificationId = s;
                resendToken = forceResendingToken;

                setState(STATE_CODE_SENT);

            }
        };

        // Without a signed-in Firebase user, the flag makes onStart begin verification. With one,
        // it stays false unless it was restored as true.
        if (auth.getCurrentUser() == null) {
            verifyInProgress = true;
        }

        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend the code once the timer has run out
                String toastText = statusText.getText().toString().trim();

                // The status text equals R.string.waktu_habis only after timerTask has seen the
                // time run out. Clearing timeExpired first makes restartTimer count from now
                // instead of resuming.
                if(toastText.equals(getString(R.string.waktu_habis))){
                    timeExpired = false;
                    resendCode(fullPhone,resendToken);
                }

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // handleUser only routes into applyState, which changes no view for the signed-in or
        // signed-out states.
        FirebaseUser currentUser = auth.getCurrentUser();
        handleUser(currentUser);

        if (verifyInProgress) {
            startPhoneVerification(fullPhone);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the flag so a recreated screen starts verification again.
        outState.putBoolean(verifyInProgressKey, verifyInProgress);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        verifyInProgress = savedInstanceState.getBoolean(verifyInProgressKey);
    }

    private void startPhoneVerification(String phoneNumber) {
        restartTimer(); // Countdown Timer

        // Requests an SMS with a 60-second timeout; passing the activity scopes the callbacks to
        // it.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,
                60L,
                TimeUnit.SECONDS,
                this,
                callbacks);

        // Marked in progress so recreation restarts verification.
        verifyInProgress = true;
    }

    private void verifyCode(String verificationId, String code) {

        try {
            // Any exception from building the credential or starting sign-in is reported with a
            // server-problem toast.
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            signInWithCredential(credential);
        }catch (Exception e){
            Toast.makeText(this, "Maaf, terjadi gangguan pada server", Toast.LENGTH_LONG).show();
        }
    }

    private void resendCode(String phoneNumber, PhoneAuthProvider.ForceResendingToken token) {

        restartTimer(); // Countdown Timer
        // Passing the saved token asks Firebase to force a new SMS for the same number.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,
                60L,
                TimeUnit.SECONDS,
                this,
                callbacks,
                token);

    }

    private void signInWithCredential(PhoneAuthCredential credential) {
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // On success the user is handed to registerPhone, which needs a non-null
                        // user. An invalid code marks the code field instead.
                        if (task.isSuccessful()) {
                            FirebaseUser user = task.getResult().getUser();
                            setStateWithUser(STATE_SIGNED_IN, user);
                            if(user != null){
                                registerPhone();
                            }
                        } else {
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                codeField.setError("Invalid code.");
                            }
                            setState(STATE_SIGN_IN_FAILED);
                        }
                    }
                });
    }

    private void signOut() {
        auth.signOut();
    }

    private void setState(int phoneAuthState) {
        FirebaseUser user = auth.getCurrentUser();
        applyState(phoneAuthState, user, null);
    }
    private void handleUser(FirebaseUser user) {
        if (user != null) {
            setStateWithUser(STATE_SIGNED_IN, user);
        } else {
            setState(STATE_SIGNED_OUT);
        }
    }

    private void setStateWithUser(int phoneAuthState, FirebaseUser user) {
        applyState(phoneAuthState, user, null);
    }

    private void setStateWithCredential(int phoneAuthState, PhoneAuthCredential credential) {
        applyState(phoneAuthState, null, credential);
    }

    /**
     * Only STATE_VERIFY_COMPLETED with a credential that carries an SMS code changes the UI, by
     * writing the code into the field.
     */
    private void applyState(int state, FirebaseUser user, PhoneAuthCredential credential) {

        switch (state) {
            case STATE_VERIFY_COMPLETED:

                if (credential != null) {
                    String smsCode = credential.getSmsCode();
                    if (smsCode != null) {
                        codeField.setText(smsCode);
                    }
                }
                break;
        }
    }

    void registerPhone(){
        if (AppController.getInstance().getDataManager().getUser() == null) {
            // No nurse is stored to take the number, so the nurse logs in first.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        // The current Firebase registration token is sent along with the number so the server
        // stores both for this nurse.
        final String android_id = FirebaseInstanceId.getInstance().getToken();

        // The fields are hidden while the request runs. A false status or a network error shows
        // them again for another try.
        fieldsContainer.setVisibility(View.GONE);

        Map<String, String> params = new HashMap<>();
        params.put("perawat_prefix_cell",codePhone);
        params.put("perawat_cell",phone);
        params.put("perawat_id_fcm",android_id);
        // The nurse id comes from the user saved during email login or registration; the null
        // check above keeps this from failing.
        String perawat_id = String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id());
        params.put("perawat_id",perawat_id);

        Log.e(TAG,"input No params "+params.toString());

        AndroidNetworking.patch(AppConfig.INPUT_NOMOR_URL)
                .addBodyParameter(params)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            boolean status  = response.getBoolean("status");
                            if(status){

                                // The SID from the reply is kept in the data manager before
                                // MainMember opens.
                                String sid = response.getString("SID");
                                AppController.getInstance().getDataManager().setSid(sid);

                                Intent i = new Intent(PhoneAuth.this, MainMember.class);
                                startActivity(i);
                                finish(); // close this activity from memory
                            } else {
                                // The number wasn't stored: the fields come back to try again.
                                fieldsContainer.setVisibility(View.VISIBLE);
                                Toast.makeText(PhoneAuth.this, R.string.gagal_silahkan_coba_lagi, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        fieldsContainer.setVisibility(View.VISIBLE);
                        Toast.makeText(PhoneAuth.this, getString(R.string.koneksi__putus), Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the verify button is handled. An empty code shows R.string.harus_diisi, and
        // anything else is checked against the current verificationId.
        int i = v.getId();
        if (i == R.id.button_verify_phone) {
            String code = codeField.getText().toString();
            if (TextUtils.isEmpty(code)) {
                codeField.setError(getString(R.string.harus_diisi));
                return;
            }

            verifyCode(verificationId, code);

        }
    }

    /**
     * After expiry, timerStart is moved back by pausedElapsed so the count resumes; otherwise it
     * starts from now. Removing pending callbacks first keeps only one tick loop running.
     */
    public void restartTimer() {
        if (timeExpired) {
            timerStart = (System.currentTimeMillis() - pausedElapsed);
        } else {
            timerStart = System.currentTimeMillis();
        }
        // start timer
        handler.removeCallbacks(timerTask);
        handler.postDelayed(timerTask, 0);
    }

    /**
     * Each tick measures elapsed milliseconds, updates the text and schedules itself again 1000 ms
     * later. Once timeExpired is set, the next tick stops the loop and shows R.string.waktu_habis.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {

            if (timeExpired)  {
                handler.removeCallbacks(timerTask);
                statusText.setText(R.string.waktu_habis);
            }
            else {
                // get elapsed time since timer start
                pausedElapsed = System.currentTimeMillis() - timerStart;
                updateCountdown(pausedElapsed);

                // run again in a second
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * update the countdown value, mark the time as expired when it has elapsed
     */
    private void updateCountdown(float time) {
        // Elapsed milliseconds become whole seconds within a minute. For example, 30,200 ms gives
        // 30 and shows 30 remaining, while 59,400 ms gives 59, which marks the time expired
        // without updating the text.
        elapsedSeconds = (long) (time / 1000);
        elapsedSeconds = elapsedSeconds % 60;

        remainingText = String.valueOf(60L - elapsedSeconds);

        if (elapsedSeconds == 59)  {
            timeExpired = true;
        }else {
            statusText.setText(getString(R.string.menunggu_verifikasi)+remainingText);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown stops with the screen.
        handler.removeCallbacks(timerTask);
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of closing this screen.
        moveTaskToBack(true);
    }

    /**
     * Opens PhoneStore and finishes this screen; the View parameter is not used.
     */
    public void salahHandphone(View view){
        Intent i = new Intent(PhoneAuth.this, PhoneStore.class);
        startActivity(i);
        finish();
    }

}
