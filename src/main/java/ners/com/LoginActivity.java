/*
 * Presents the sign-in screen, where Facebook, Twitter and Google sign-in each produce an email, a
 * display name and a provider id that all feed into processSocialAccount, while the email row
 * opens LoginWithEmail. processSocialAccount asks the backend whether the email is known, then
 * either logs in and registers the FCM token, or shows the referral dialog and creates a new
 * account. On success it routes to the phone-store, phone-auth, main or avatar screen and saves
 * the user through AppController's data manager. onCreate must run first to initialise the SDKs
 * and find the views, then onStart attaches every listener, and onActivityResult hands sign-in
 * results back to the SDKs. The static activity field and the request tags CEK_EMAIL, LOGIN,
 * UPDATE_FCM and REGISTER are shared state across the nested network callbacks, and a language
 * spinner switches the app locale and relabels the screen.
 */
package ners.com;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.TwitterAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.rey.material.widget.ProgressView;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;

import ners.com.adapter.FlagSpinnerAdapter;
import ners.com.model.ActivityHelper;
import ners.com.model.UserAccount;
import ners.com.members.MainMember;
import ners.com.util.AppConfig;
import ners.com.util.AppController;
import ners.com.util.RestApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener because the Google API client is built with
 * enableAutoManage(this, this), which reports connection failures to this activity.
 */
public class LoginActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener {

    private FirebaseAuth firebaseAuth;

    /**
     * Result of the referral dialog: used is true when registration may go ahead, with
     * referralCode either a server-verified code or "" when skipped; false means the entered code
     * was rejected and the dialog stays open.
     */
    interface ReferralCallback {
        void onReferralResult(boolean used, String referralCode);
    }

    /**
     * Request codes for startActivityForResult; only googleRequestCode (7) is started here, by
     * startGoogleSignIn, and matched in onActivityResult.
     */
    private static final int twitterRequestCode = 6;
    private static final int googleRequestCode = 7;
    /**
     * Consumer key and secret that build the TwitterAuthConfig in onCreate.
     */
    private static final String twitterConsumerKey = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String twitterConsumerSecret = "YOUR_TWITTER_CONSUMER_SECRET";
    private LoginButton facebookLoginButton;
    private TwitterLoginButton twitterLoginButton;
    private SignInButton googleSignInButton;
    private ProgressDialog progressDialog;
    private GoogleApiClient googleApiClient;
    private String logTag = "LoginActivity.class";
    private CallbackManager callbackManager;
    private RestApi sessionHelper;
    private ActivityHelper helper;
    private ProgressView progressView;
    public TextView messageText;

    private LinearLayout facebookLayout, twitterLayout, googleLayout, emailLayout;

    private TextView facebookText,twitterText,googleText,emailText,smallFacebookText,smallTwitterText,smallGoogleText,footerText;

    private Spinner languageSpinner;
    /**
     * Spinner position maps to language code: position 0 is "in", position 1 is "en", and the item
     * listener relies on this order.
     */
    private String [] languageCodes = {"in","en"};
    /**
     * Static handle to the current login screen, assigned in onCreate after the logged-in check;
     * network callbacks and showReferralDialog use it to finish the screen or anchor dialogs and
     * toasts.
     */
    public static Activity activity;

    private EditText emailInput,passwordInput;
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved user skips login straight to MainMember. Because finish() is called inside
        // onCreate, Android goes straight to onDestroy without onStart, so the listeners there
        // never touch the views left unset by this early return.
        if (null != AppController.getInstance().getDataManager().getUser()) {
            startActivity(new Intent(LoginActivity.this, MainMember.class));
            finish();
            return;
        }

        activity = this;

        firebaseAuth = FirebaseAuth.getInstance();

        // Window features must be requested before setContentView, which is why this comes ahead
        // of inflating the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Initialised before setContentView, so the Facebook SDK and its callback manager exist
        // before the layout's LoginButton is inflated and registered in onStart.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        helper = new ActivityHelper(LoginActivity.this);

        setContentView(R.layout.activity_login);

        progressView = (ProgressView) findViewById(R.id.circular_progress);

        AndroidNetworking.initialize(LoginActivity.this);

        sessionHelper = new RestApi(LoginActivity.this);

        // Twitter is initialised here, ahead of onStart, where the TwitterLoginButton gets its
        // callback.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(twitterConsumerKey, twitterConsumerSecret);

        TwitterConfig config = new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(authConfig)
                .debug(true)
                .build();
        Twitter.initialize(config);
        printKeyHash(LoginActivity.this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        facebookLoginButton = (LoginButton) findViewById(R.id.authButton);

        twitterLoginButton = (TwitterLoginButton) findViewById(R.id.twitter_login_button);

        googleSignInButton = (SignInButton) findViewById(R.id.btn_sign_in);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle,
        // so no manual connect call is made; signOut later only runs when isConnected() is true.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        facebookLayout = (LinearLayout) findViewById(R.id.layoutFb);
        twitterLayout = (LinearLayout) findViewById(R.id.layoutTwitter);
        googleLayout = (LinearLayout) findViewById(R.id.layoutGoogle);
        emailLayout = (LinearLayout) findViewById(R.id.layoutEmail);

        progressDialog = new ProgressDialog(getApplicationContext());
        progressDialog.setMessage("Tunggu....");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);

        // Asking for the email permission is what lets the Graph "me" request in onStart return an
        // email field.
        facebookLoginButton.setReadPermissions(Arrays.asList("email"));

        facebookText = (TextView) findViewById(R.id.textFacebook);
        twitterText = (TextView) findViewById(R.id.textTwitter);
        googleText = (TextView) findViewById(R.id.textGmail);

        smallFacebookText = (TextView) findViewById(R.id.textSmallFacebook);
        smallTwitterText = (TextView) findViewById(R.id.textSmallTwitter);
        smallGoogleText = (TextView) findViewById(R.id.textSmallGmail);

        emailText = (TextView) findViewById(R.id.textEmail);
        footerText = (TextView) findViewById(R.id.textFooter);

        languageSpinner = (Spinner) findViewById(R.id.spinner);

        FlagSpinnerAdapter adapter = new FlagSpinnerAdapter(this, R.layout.row_item_spinner_bhs, R.id.icon_only, languageCodes);

        languageSpinner.setAdapter(adapter);
        // The saved language starts selected, so the spinner's first selection keeps it.
        if (AppController.getInstance().getDataManager().getLanguage() != null) {
            languageSpinner.setSelection(Arrays.asList(languageCodes).indexOf(AppController.getInstance().getDataManager().getLanguage().getKodeBahasa()));
        }

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any position other than 0 is treated as English. Example: picking position 1
                // saves Language("en"), switches resources to "en", then updateLabels reloads
                // every label in English. The spinner also fires this once on its first layout
                // with the restored selection.
                if (i == 0) {
                    ners.com.model.Language bahasa = new ners.com.model.Language("in");
                    AppController.getInstance().getDataManager().saveLanguage(bahasa);
                    changeLanguage("in");
                } else {
                    ners.com.model.Language bahasa = new ners.com.model.Language("en");
                    AppController.getInstance().getDataManager().saveLanguage(bahasa);
                    changeLanguage("en");
                }

                updateLabels();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    private void deleteAccount(){
        Log.d(logTag, "ingreso a deleteAccount");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) {
            user.delete();
        }

    }

    /**
     * Re-reads each label from string resources; it only shows new text when called after
     * changeLanguage has updated the resource configuration.
     */
    void updateLabels() {
        facebookText.setText(R.string.lanjutkan_menggunakan_facebook);

        twitterText.setText(R.string.lanjutkan_menggunakan_twitter);

        googleText.setText(R.string.lanjutkan_menggunakan_google);

        emailText.setText(R.string.lanjutkan_menggunakan_email);

        smallFacebookText.setText(R.string.we_won_post_without_asking);

        smallTwitterText.setText(R.string.we_won_post_without_asking);

        smallGoogleText.setText(R.string.we_won_post_without_asking);

        footerText.setText(R.string.by_continuing_you_agree_to_our_term_and_privacy_policy);
    }

    private Locale locale;

    /**
     * Switches the app language: persists the code, sets the JVM default locale and pushes a
     * Configuration carrying that locale into the base context's resources, so later resource
     * lookups resolve in the new language. An empty code returns before anything is saved or
     * changed.
     */
    public void changeLanguage(String code) {

        if (code.equalsIgnoreCase(""))
            return;

        locale = new Locale(code);
        saveLanguage(code);

        Locale.setDefault(locale);

        Configuration config = new Configuration();

        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

    }

    /**
     * Stores the code under "Language" in the private "CommonPrefs" file, separate from the
     * Language object saved through the data manager.
     */
    public void saveLanguage(String code) {
        SharedPreferences sharedPref = this.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("Language", code);
        // commit() writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    /**
     * Wires the Twitter, Facebook and layout click handlers each time the activity starts; the
     * views they use were found in onCreate.
     */
    @Override
    public void onStart() {
        super.onStart();

        twitterLoginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {

                // Stops the progress spinner before the Firebase exchange, so no progress is shown
                // until processSocialAccount starts it again.
                progressView.stop();

                handleTwitterSession(result.data);

            }

            @Override
            public void failure(TwitterException exception) {
                Log.d("TwitterKit", "Login with Twitter failure c " + exception.getMessage(), exception);
            }
        });

        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(logTag, "login with gmail");

            }
        });

        // The callback manager receives results through onActivityResult, which is how this
        // listener gets called after the Facebook login screen closes.
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                Log.e("Main => loginResult", loginResult.toString());

                // After login, a second asynchronous Graph "me" request fetches the profile; its
                // JSON goes to handleFacebookProfile.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {

                                Log.v("Main =>", response.toString());

                               handleFacebookProfile(object);

                            }
                        });

                // Only id, name and email are asked for, which are exactly the keys
                // handleFacebookProfile reads.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                Log.e(logTag, "error login fb = " + error.getMessage());
            }
        });

        // The visible rows forward taps to the SDK buttons with performClick, so the SDK buttons
        // handle the login while the custom rows supply the look.
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookLoginButton.performClick();
            }
        });

        twitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twitterLoginButton.performClick();
            }
        });

        // Only the Google row starts the progress spinner itself; handleGoogleSignInResult stops
        // it on failure and processSocialAccount stops it once the email check answers.
        googleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressView.start();
                startGoogleSignIn();
            }
        });

        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getApplicationContext(),LoginWithEmail.class));

            }
        });

    }

    /**
     * Turns the Twitter session into a Firebase credential, signs in to Firebase with it, and
     * passes the Firebase user's email, display name and uid to processSocialAccount.
     */
    private void handleTwitterSession(TwitterSession session) {
        Log.d(logTag, "handleTwitterSession:" + session);

        // Both the token and the secret of the Twitter session's TwitterAuthToken are needed to
        // build the Firebase Twitter credential.
        AuthCredential credential = TwitterAuthProvider.getCredential(((TwitterAuthToken) session.getAuthToken()).token, ((TwitterAuthToken) session.getAuthToken()).secret);
        // The listener is registered with this activity, so Firebase removes it when the activity
        // stops.
        firebaseAuth.signInWithCredential(credential)
            .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Sign in success, update UI with the signed-in user's information
                    FirebaseUser user = firebaseAuth.getCurrentUser();

                    // The Firebase uid, stored in accountAvatar, becomes the third argument, which
                    // processSocialAccount sends as the password for this account.
                    String accountName = user.getDisplayName();
                    String accountEmail = user.getEmail();
                    String accountAvatar = user.getUid();

                    processSocialAccount(accountEmail,accountName,accountAvatar);

                } else {
                    // If sign in fails, display a message to the user.
                    Toast.makeText(LoginActivity.this, "Authentication failed.",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Parameter names do not match what callers pass: every caller passes email, then display
     * name, then provider id. So accountName holds the email, accountAvatar the display name and
     * accountEmail the provider id, and the requests below use them in that sense. The flow is:
     * check email, then login (status true, type 2), show the server message (status true, other
     * type), or register via the referral dialog (status false).
     */
    public void processSocialAccount(final String accountName, final String accountAvatar, final String accountEmail) {
        progressView.start();

        // A running CEK_EMAIL request makes this call return at once, so repeated sign-in
        // callbacks do not start a second check.
        if (AndroidNetworking.isRequestRunning("CEK_EMAIL")) {
            return;
        }

        // GET on the check-email endpoint with the email in the "email" query parameter; the
        // response's "status" and "type" pick the branch.
        AndroidNetworking.get(AppConfig.CHECK_EMAIL_URL)
                .setTag("CEK_EMAIL")
                .addQueryParameter("email", accountName)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onResponse(JSONObject response) {
                        progressView.stop();
                        try {
                            // status true means the email is already known to the backend; false
                            // leads to registration through the referral dialog.
                            boolean status = response.getBoolean("status");
                            if (status) {
                                int type = response.getInt("type");
                                // type 2 means the user is already registered and is logged in
                                // with the provider id as password; any other type shows the
                                // server's "message" instead.
                                if (type == 2) {
                                    //user sudah daftar lakukan login

                                    if (AndroidNetworking.isRequestRunning("LOGIN")) {
                                        return;
                                    }

                                    // Login POST: "email" carries the email and "password" the
                                    // provider id (Google id, Facebook id or Firebase uid,
                                    // depending on the caller). The LOGIN tag check above skips
                                    // this when a login is already in flight.
                                    AndroidNetworking.post(AppConfig.LOGIN_URL)
                                            .setTag("LOGIN")
                                            .addBodyParameter("password", accountEmail)
                                            .addBodyParameter("email", accountName)
                                            .setPriority(Priority.MEDIUM)
                                            .build()
                                            .getAsJSONObject(new JSONObjectRequestListener() {
                                                @Override
                                                public void onResponse(JSONObject response) {

                                                    Log.i(logTag, "ini respon fb dll " + response.toString());

                                                    try {

                                                        Boolean status = response.getBoolean("status");

                                                        if (status) {
                                                            // The "data" object holds the user's profile; getInt
                                                            // and getString throw JSONException for a missing
                                                            // key, which lands in the catch and shows the
                                                            // connection toast.
                                                            JSONObject jsonObject = response.getJSONObject("data");

                                                            int perawatId = jsonObject.getInt("perawat_id");
                                                            String perawatEmail = jsonObject.getString("perawat_email");
                                                            String perawatName = jsonObject.getString("perawat_name");
                                                            String prefixHp = jsonObject.getString("perawat_prefix_hp");
                                                            String noHp = jsonObject.getString("perawat_no_hp");
                                                            // perawat_is_group is optional and defaults to false
                                                            // when the key is absent.
                                                            boolean perawatIsGroup = false;
                                                            if (jsonObject.has("perawat_is_group")) {
                                                                perawatIsGroup = jsonObject.getBoolean("perawat_is_group");
                                                            }

                                                            // An empty phone number sends the user to PhoneStore
                                                            // to enter one, after saving the account and marking
                                                            // it as email-based; the FCM update below is skipped
                                                            // on this path.
                                                            if (noHp.equals("")) {
                                                                UserAccount userAccount = new UserAccount(perawatId, perawatName, perawatEmail, perawatIsGroup);
                                                                AppController.getInstance().getDataManager().setWithEmail(true);
                                                                AppController.getInstance().getDataManager().saveUser(userAccount);
                                                                Intent intent = new Intent(LoginActivity.this, PhoneStore.class);

                                                                startActivity(intent);

                                                                // Finishes through the static activity field rather
                                                                // than the inner listener's outer instance; both
                                                                // point to this login screen when it set the field.
                                                                activity.finish();

                                                                return;
                                                            }

                                                            //kirim id fcm
                                                            if (AndroidNetworking.isRequestRunning("UPDATE_FCM")) {
                                                                // Returns without saving the user when another
                                                                // UPDATE_FCM request is still running.
                                                                return;
                                                            }

                                                            // Copied into final locals so the anonymous FCM
                                                            // listener below can capture them.
                                                            final String finalNoHp = noHp;

                                                            final String finalPrefixHp = prefixHp;

                                                            final boolean finalPerawatIsGroup = perawatIsGroup;

                                                            // PATCH sends the device's current FCM token with
                                                            // the user id; the user is only saved and routed on
                                                            // once the server confirms with status true.
                                                            AndroidNetworking.patch(AppConfig.UPDATE_FCM_URL)
                                                                    .setTag("UPDATE_FCM")
                                                                    .addBodyParameter("perawat_id_fcm", FirebaseInstanceId.getInstance().getToken())
                                                                    .addBodyParameter("perawat_id", String.valueOf(perawatId))
                                                                    .setPriority(Priority.MEDIUM)
                                                                    .build()
                                                                    .getAsJSONObject(new JSONObjectRequestListener() {
                                                                        @Override
                                                                        public void onResponse(JSONObject response) {
                                                                            try {
                                                                                boolean status = response.getBoolean("status");

                                                                                if (status) {

                                                                                    UserAccount userAccount = new UserAccount(perawatId, perawatName, perawatEmail, finalPerawatIsGroup);
                                                                                    AppController.getInstance().getDataManager().setWithEmail(true);
                                                                                    AppController.getInstance().getDataManager().saveUser(userAccount);
                                                                                    activity.finish();

                                                                                    // getString returns the text "null" for a JSON null,
                                                                                    // so a phone of null skips phone verification and
                                                                                    // goes to MainMember. Example: perawat_no_hp
                                                                                    // "812345" opens PhoneAuth with phone "812345" and
                                                                                    // its prefix, while a JSON null opens MainMember.
                                                                                    if (!finalNoHp.equals("null")) {
                                                                                        Intent intent = new Intent(LoginActivity.this, PhoneAuth.class);
                                                                                        intent.putExtra("phone", finalNoHp);
                                                                                        intent.putExtra("code_phone", finalPrefixHp);
                                                                                        startActivity(intent);
                                                                                        finish();

                                                                                        return;
                                                                                    }

                                                                                    startActivity(new Intent(LoginActivity.this, MainMember.class));
                                                                                    finish();

                                                                                } else {
                                                                                    Toast.makeText(getApplicationContext(), R.string.gagal_silahkan_coba_lagi, Toast.LENGTH_SHORT).show();
                                                                                }
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                                Toast.makeText(getApplicationContext(), R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onError(ANError anError) {
                                                                            Toast.makeText(getApplicationContext(), R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    });
                                                        } else {

                                                            // A failed login on a known email ends the provider
                                                            // sessions, Facebook if an access token exists and
                                                            // Google if the client is connected, so the next
                                                            // attempt starts with a fresh account choice.
                                                            if (AccessToken.getCurrentAccessToken() != null)
                                                                LoginManager.getInstance().logOut();

                                                            if (googleApiClient.isConnected())
                                                                Auth.GoogleSignInApi.signOut(googleApiClient);

                                                            Toast.makeText(getApplicationContext(), R.string.email_sudah_terdaftar, Toast.LENGTH_LONG).show();
                                                        }

                                                    } catch (JSONException e) {

                                                        Toast.makeText(getApplicationContext(), R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onError(ANError anError) {

                                                    Log.e(logTag, "anError login " + anError.getErrorDetail());

                                                    Toast.makeText(LoginActivity.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                                                }
                                            });

                                }
                                else {
                                    // Also reached when the email is known but type is not 2; the
                                    // server's "message" is then shown with the helper below.
                                    if (progressView.isShown())
                                        progressView.stop();

                                    // Google sign-out only runs on a connected client; Facebook
                                    // and Twitter sessions are left as they are on this path.
                                    if (googleApiClient.isConnected())
                                        Auth.GoogleSignInApi.signOut(googleApiClient);

                                    final String message = response.getString("message");
                                    b.a.a.c_2.a_2.a().c(ContextCompat.getColor(LoginActivity.this, R.color.blue3)).f(12).c();
                                    b.a.a.c_2.c(LoginActivity.this, message, Toast.LENGTH_LONG).show();
                                }

                            } else {
                                // New email: the referral dialog decides whether registration goes
                                // ahead, and its callback runs after the user skips or after the
                                // server accepts the code.
                                showReferralDialog(new ReferralCallback() {
                                    @Override
                                    public void onReferralResult(boolean success, String referralCode) {

                                        // false means the entered code was rejected; the dialog
                                        // stays open, so registration only starts on a later valid
                                        // code or a skip.
                                        if (!success)
                                            return;

                                        if (AndroidNetworking.isRequestRunning("REGISTER")) {
                                            return;
                                        }

                                        // Registration POST: "perawat_name" gets the display name,
                                        // "perawat_email" the email, "perawat_password" the
                                        // provider id and "perawat_kode_referal" the verified code
                                        // or "".
                                        AndroidNetworking.post(AppConfig.CREATE_NURSE_URL)
                                                .setTag("REGISTER")
                                                .addBodyParameter("perawat_name", accountAvatar)
                                                .addBodyParameter("perawat_email", accountName)
                                                .addBodyParameter("perawat_password", accountEmail)
                                                .addBodyParameter("perawat_kode_referal", referralCode)
                                                .setPriority(Priority.MEDIUM)
                                                .build()
                                                .getAsJSONObject(new JSONObjectRequestListener() {

                                                    @Override
                                                    public void onResponse(JSONObject response) {
                                                        try {

                                                            Boolean status = response.getBoolean("status");

                                                            if (status) {

                                                                JSONObject jsonObject = response.getJSONObject("data");

                                                                boolean perawatIsGroup = false;
                                                                if (jsonObject.has("perawat_is_group")) {
                                                                    perawatIsGroup = jsonObject.getBoolean("perawat_is_group");
                                                                }

                                                                int perawatId = jsonObject.getInt("perawat_id");

                                                                // Saves the new account with the local display name
                                                                // and email, since only id and group flag are read
                                                                // from the response.
                                                                UserAccount userAccount = new UserAccount(perawatId, accountAvatar, accountName, perawatIsGroup);
                                                                AppController.getInstance().getDataManager().setWithEmail(true);
                                                                AppController.getInstance().getDataManager().saveUser(userAccount);

                                                                // New accounts go to SetAvatar; when status is false
                                                                // nothing happens and the progress spinner, already
                                                                // stopped after the email check, stays stopped.
                                                                Intent intent = new Intent(LoginActivity.this, SetAvatar.class);
                                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                startActivity(intent);
                                                                finish();

                                                            }

                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }


                                                    }

                                                    @Override
                                                    public void onError(ANError anError) {
                                                        progressView.stop();
                                                        Toast.makeText(getApplicationContext(), R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                                                    }
                                                });


                                    }
                                }, activity);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Toast.makeText(getApplicationContext(), R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * Reads name, email and id from the Graph profile and passes them in email, name, id order to
     * processSocialAccount. A missing key, such as email when it was not granted, throws
     * JSONException and shows the connection toast instead.
     */
    private void handleFacebookProfile(JSONObject object) {

        try {
            String accountName = object.getString("name");
            String accountEmail = object.getString("email");
            String accountAvatar = object.getString("id");
            processSocialAccount(accountEmail, accountName, accountAvatar);

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        // Every result is offered to the Facebook callback manager and the Twitter button; only
        // googleRequestCode (7) is decoded here as a Google sign-in result.
        callbackManager.onActivityResult(requestCode, resultCode, intentData);

        twitterLoginButton.onActivityResult(requestCode, resultCode, intentData);

        if (requestCode == googleRequestCode) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intentData);
            handleGoogleSignInResult(result);
        }

        if (requestCode == twitterRequestCode) {
            twitterLoginButton.onActivityResult(requestCode, resultCode, intentData);
        }

    }

    /**
     * Opens Google's account picker; its result comes back through onActivityResult with
     * googleRequestCode.
     */
    private void startGoogleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, googleRequestCode);
    }

    /**
     * On success passes email, display name and Google account id to processSocialAccount; on
     * failure or cancel only stops the spinner started by the Google row.
     */
    private void handleGoogleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            String accountName = account.getDisplayName();
            String accountEmail = account.getEmail();
            String accountAvatar = account.getId();
            processSocialAccount(accountEmail, accountName, accountAvatar);
        } else {
            progressView.stop();
        }
    }


    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable; while true, the
     * next back press closes the screen.
     */
    boolean exitPending = false;

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Closing takes two back presses within two seconds. Example: a press at 0 s shows the toast,
     * a press at 1.5 s exits, but a press at 2.5 s only shows the toast again because the flag was
     * cleared at 2 s.
     */
    @Override
    public void onBackPressed() {

        if (exitPending) {
            super.onBackPressed();
            return;
        }

        exitPending = true;
        Toast.makeText(this, "Tekan 2 kali untuk keluar", Toast.LENGTH_SHORT).show();

        // new Handler() binds to the main thread's looper, so the reset runs on the UI thread
        // alongside onBackPressed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPending = false;
            }
        }, 2000);
    }


    // Computes the SHA hash of each signing certificate; the result is not used.
    public static void printKeyHash(Context context) {

        try {

            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {

                MessageDigest md = MessageDigest.getInstance("SHA");

                md.update(signature.toByteArray());

                String hash = new String(Base64.encode(md.digest(), Base64.DEFAULT));

            }

        } catch (Exception e) {
        }

    }

    /**
     * Static so it can be given any Activity; processSocialAccount passes the static activity
     * field. Results reach the caller only through callback: true with "" on skip, true with the
     * code once the server accepts it, false when it rejects it.
     */
    public static void showReferralDialog(final ReferralCallback callback, final Activity activity) {
        final Dialog dialog = new Dialog(activity);

        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT)
        );

        dialog.setContentView(R.layout.dialog_referal);

        // The dialog width is 80% of the screen width in pixels. Example: 1080 px wide gives
        // (int)(1080 * 0.8) = 864 px, with height wrapping the content.
        double width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;

        dialog.getWindow().setLayout((int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText referalInput = (EditText) dialog.findViewById(R.id.editTextReferal);
        final TextView actionText = (TextView) dialog.findViewById(R.id.textAction);

        // A referral code saved earlier in the data manager is pre-filled, so the user can submit
        // it without typing.
        if (AppController.getInstance().getDataManager().getReferralCode() != null)
            referalInput.setText(AppController.getInstance().getDataManager().getReferralCode());

        actionText.setTextColor(activity.getResources().getColor(R.color.red900));
        actionText.setText("Lewati");

        // The action label reflects the field: empty shows the red skip label, any text shows the
        // blue use-code label. Both cases run the same click handler, which checks the text again.
        referalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() != 0) {
                    actionText.setText("Gunakan Kode Referal");
                    actionText.setTextColor(activity.getResources().getColor(R.color.blue5));
                } else {
                    actionText.setTextColor(activity.getResources().getColor(R.color.red900));
                    actionText.setText("Lewati");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input of only spaces counts as empty and is treated as a skip.
                final String referralCode = referalInput.getText().toString().trim();
                // Skip path: reports success with an empty code and closes the dialog without a
                // network call.
                if (referralCode.isEmpty()) {
                    callback.onReferralResult(true, "");
                    dialog.dismiss();
                    return;
                }

                // The code is appended directly to REFERRER_URL, and the server's "status" decides
                // validity.
                AndroidNetworking.get(AppConfig.REFERRER_URL + referralCode)
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (response.getBoolean("status")) {
                                        callback.onReferralResult(true, referralCode);
                                        dialog.dismiss();
                                    } else {
                                        // On rejection the field shows an error and the dialog
                                        // stays open, so the user can correct the code or clear it
                                        // to skip.
                                        callback.onReferralResult(false, "");
                                        referalInput.setError("Kode reveral tidak valid");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {

                            }
                        });
            }
        });
        // show() throws BadTokenException when the activity's window is no longer valid, for
        // example after it has finished; the dialog is then not shown and the callback never
        // fires.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }

    private class LoginHandler extends Callback<TwitterSession> {

        @Override
        public void success(Result<TwitterSession> result) {
            String msg = "Status: Your login was successful " +
                    result.data.getUserName() + "\n"
                    + "Auth Token Received: " + result.data.getAuthToken().token;

            Log.i(logTag,"login handler "+msg);
        }

        @Override
        public void failure(TwitterException exception) {
            Log.i(logTag,"Status: Login Failed");
        }

    }

    private void clearAppData() {
        try {
            // clearing app data
            Runtime runtime = Runtime.getRuntime();
            runtime.exec("pm clear ners.com");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
