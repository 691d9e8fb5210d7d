package ners.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.firebase.auth.FirebaseAuth;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ners.com.members.MainMember;
import ners.com.model.UserAccount;
import ners.com.util.AppController;

public class SignInTest extends AppTest {

    /**
     * Sets up a LoginActivity and then returns a set-up LoginWithEmail screen for the test to
     * drive.
     */
    private LoginWithEmail openEmailLogin() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        return Robolectric.buildActivity(LoginWithEmail.class).setup().get();
    }

    /** Answers the referral dialog with the code (empty: skip). */
    static void answerReferral(String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextReferal)).setText(code);
        // textAction submits the code, or skips when it is empty. settle runs before the caller
        // checks the outcome.
        dialog.findViewById(R.id.textAction).performClick();
        settle();
    }

    @Test
    public void aSavedSessionGoesStraightOnToTheMainScreen() {
        // With a user already saved, create alone is enough: the screen goes on to MainMember and
        // finishes itself.
        AppController.getInstance().getDataManager().saveUser(new UserAccount(1, "Ani Lestari", "ani@example.com", false));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        assertEquals(MainMember.class.getName(), next(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void theChosenLanguageIsStoredAndTheTextsChange() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spinner spinner = login.findViewById(R.id.spinner);
        // Position 1 is English: "en" goes to the data manager and to the Language key of
        // CommonPrefs, and the texts change at once.
        spinner.setSelection(1);
        settle();
        assertEquals("en", AppController.getInstance().getDataManager().getLanguage().getKodeBahasa());
        assertEquals("en", login.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getString("Language", null));
        assertEquals("Continue with email", ((TextView) login.findViewById(R.id.textEmail)).getText().toString());
        // A new login screen reads the stored language back and preselects position 1.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        assertEquals("en", AppController.getInstance().getDataManager().getLanguage().getKodeBahasa());
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinner)).getSelectedItemPosition());
    }

    @Test
    public void emailLoginOfANurseWithAPhoneGoesOnToPhoneVerification() {
        LoginWithEmail screen = openEmailLogin();
        type(screen, R.id.editTextEmail, "ani@example.com");
        // The first press checks the known email and shows the password field.
        click(screen, R.id.textViewRegister);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.editTextPassword).getVisibility());
        type(screen, R.id.editTextPassword, "rahasia");
        click(screen, R.id.textViewRegister);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhoneAuth.class.getName(), next.getComponent().getClassName());
        // Ani's account has a phone, so login goes to PhoneAuth with the number in the phone
        // extra.
        assertEquals("81234567890", next.getStringExtra("phone"));
        assertEquals("Ani Lestari", AppController.getInstance().getDataManager().getUser().getName());
        // Login stores the device's FCM token on the nurse's server record.
        assertEquals(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken(),
                backend.nurseByEmail("ani@example.com").get("perawat_fcm").getAsString());
    }

    @Test
    public void aWrongPasswordOrAnInvalidEmailIsRefused() {
        LoginWithEmail screen = openEmailLogin();
        type(screen, R.id.editTextEmail, "bukan-email");
        click(screen, R.id.textViewRegister);
        // An address that isn't an email gets a field error, and the password field stays hidden.
        assertNotNull(((EditText) screen.findViewById(R.id.editTextEmail)).getError());
        assertEquals(View.GONE, screen.findViewById(R.id.editTextPassword).getVisibility());

        type(screen, R.id.editTextEmail, "ani@example.com");
        click(screen, R.id.textViewRegister);
        type(screen, R.id.editTextPassword, "salah");
        click(screen, R.id.textViewRegister);
        // A wrong password shows a toast, opens no screen and saves no user.
        assertEquals("Password salah", ShadowToast.getTextOfLatestToast());
        assertNull(next(screen));
        assertNull(AppController.getInstance().getDataManager().getUser());
    }

    @Test
    public void anUnknownEmailSignsUpThroughTheReferralDialog() {
        LoginWithEmail screen = openEmailLogin();
        type(screen, R.id.editTextEmail, "baru@example.com");
        click(screen, R.id.textViewRegister);
        // An unknown email shows the name field for sign-up.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.editTextName).getVisibility());
        type(screen, R.id.editTextName, "Nur Baru");
        type(screen, R.id.editTextPassword, "kunci");
        click(screen, R.id.textViewRegister);
        answerReferral("TIDAKADA");
        // An unknown referral code marks the field with an error, and no account is created yet.
        assertNotNull(((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTextReferal)).getError());
        assertNull(backend.nurseByEmail("baru@example.com"));
        // A valid code creates the account with that referral code and goes to SetAvatar as an
        // email user.
        answerReferral("ANI001");
        assertEquals(SetAvatar.class.getName(), next(screen));
        assertEquals("ANI001", backend.nurseByEmail("baru@example.com").get("perawat_kode_referal").getAsString());
        assertEquals("Nur Baru", AppController.getInstance().getDataManager().getUser().getName());
        assertTrue(AppController.getInstance().getDataManager().isWithEmail());
    }

    @Test
    public void aFailedEmailCheckOrARefusedSignUpIsShown() {
        LoginWithEmail screen = openEmailLogin();
        type(screen, R.id.editTextEmail, "dua@example.com");
        // If the email check fails, the toast shows and the name field stays hidden.
        offline("cekEmail");
        click(screen, R.id.textViewRegister);
        assertEquals(screen.getString(R.string.koneksi__putus), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.editTextName).getVisibility());
        offline("nothing");
        click(screen, R.id.textViewRegister);
        // The email is registered on the server after the check passed but before submit, so the
        // sign-up is refused with "Email sudah terdaftar".
        backend.newNurse("dua@example.com");
        type(screen, R.id.editTextName, "Nur Dua");
        type(screen, R.id.editTextPassword, "kunci");
        click(screen, R.id.textViewRegister);
        answerReferral("");
        assertEquals("Email sudah terdaftar", ShadowToast.getTextOfLatestToast());
        assertNull(next(screen));
    }

    @Test
    public void forgotPasswordMailsANewOneThatLogsIn() {
        LoginWithEmail screen = openEmailLogin();
        type(screen, R.id.editTextEmail, "ani@example.com");
        click(screen, R.id.textLupaPassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.pesan)).getText().toString().contains("password baru"));
        // The newest mail carries the new password.
        String password = backend.mails().get(backend.mails().size() - 1).get("password").getAsString();
        click(screen, R.id.textViewRegister);
        type(screen, R.id.editTextPassword, "rahasia");
        click(screen, R.id.textViewRegister);
        // After the reset, the old password no longer works.
        assertEquals("Password salah", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.editTextPassword, password);
        click(screen, R.id.textViewRegister);
        assertEquals(PhoneAuth.class.getName(), next(screen));
        // Restores the original password so later tests can log in with "rahasia".
        backend.nurseByEmail("ani@example.com").addProperty("perawat_password", "rahasia");
    }

    @Test
    public void facebookSignInOfAKnownEmailLogsIn() {
        // The account's stored password is set to the Facebook id "fb-1" for this test and
        // restored at the end.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-1", "Ani Lestari", "ani@example.com"));
        backend.nurseByEmail("ani@example.com").addProperty("perawat_password", "fb-1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.layoutFb);
        assertEquals(PhoneAuth.class.getName(), next(login));
        assertEquals(1, AppController.getInstance().getDataManager().getUser().getUser_id());
        backend.nurseByEmail("ani@example.com").addProperty("perawat_password", "rahasia");
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void twitterSignInOfANewAccountSignsUpWithItsEmail() {
        // The Twitter account has an email not yet on the server, so sign-in goes through the
        // referral dialog and creates the nurse with the Twitter name.
        Twitter.setSignInAccount(new TwitterSession(new TwitterAuthToken("tw-token", "tw-secret"), 77, "Tia Twit"), "tia@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.layoutTwitter);
        answerReferral("");
        assertEquals(SetAvatar.class.getName(), next(login));
        assertEquals("Tia Twit", backend.nurseByEmail("tia@example.com").get("perawat_name").getAsString());
        assertEquals("tia@example.com", AppController.getInstance().getDataManager().getUser().getEmail());
        assertTrue(AppController.getInstance().getDataManager().isWithEmail());
        Twitter.setSignInAccount(null, null);
        // Clears the Twitter account and the Firebase sign-in so later tests start signed out.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void googleSignInOfAKnownEmailLogsIn() {
        com.google.android.gms.auth.api.Auth.GoogleSignInApi.setAccount(
                new com.google.android.gms.auth.api.signin.GoogleSignInAccount("g-1", "ani@example.com", "Ani Lestari"));
        backend.nurseByEmail("ani@example.com").addProperty("perawat_password", "g-1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.layoutGoogle).performClick();
        // The Google button starts an activity for result; the result is sent back with an empty
        // intent, and the account comes from setAccount.
        org.robolectric.shadows.ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals(PhoneAuth.class.getName(), next(login));
        assertEquals(1, AppController.getInstance().getDataManager().getUser().getUser_id());
        backend.nurseByEmail("ani@example.com").addProperty("perawat_password", "rahasia");
        com.google.android.gms.auth.api.Auth.GoogleSignInApi.setAccount(null);
    }

    @Test
    public void registerSignsANurseUp() {
        Register screen = Robolectric.buildActivity(Register.class).setup().get();
        type(screen, R.id.input_fullname, "Rina Daftar");
        type(screen, R.id.input_email, "rina@example.com");
        type(screen, R.id.input_password, "kunci");
        click(screen, R.id.btn_enter);
        // Submitting the Register form creates the nurse record on the server.
        assertNotNull(backend.nurseByEmail("rina@example.com"));
    }
}
