/*
 * Covers phone-number setup. PhoneStore validates the typed number and starts PhoneAuth with the
 * number and country code "62". PhoneAuth waits for an SMS code, showing a countdown, and checks
 * the typed code against the code registered in FirebaseAuth's test settings. On success it saves
 * the number on the backend and opens MainMember. When the server rejects the number, the fields
 * stay open for another try; with no stored user, it opens LoginActivity. Tests sign out of
 * FirebaseAuth afterwards, and the one that changes the fixture nurse's number sets it back.
 */
package ners.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ners.com.members.MainMember;
import ners.com.model.UserAccount;
import ners.com.util.AppController;

public class PhoneTest extends AppTest {

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * The user is stored before the activity is built, so the screen starts with that nurse id.
     */
    private PhoneStore openPhoneStore(int nurse) {
        AppController.getInstance().getDataManager().saveUser(new UserAccount(nurse, "Perawat", "p@example.com", false));
        return Robolectric.buildActivity(PhoneStore.class).setup().get();
    }

    @Test
    public void aNumberIsRefusedWhenEmptyWithALeadingZeroOrAlreadyUsed() {
        PhoneStore screen = openPhoneStore(1);
        TextInputLayout layout = screen.findViewById(R.id.input_layout_phone);
        // Three refusals, each leaving an error on the layout: an empty field, a number starting
        // with 0, and the number the backend already holds for the fixture nurse. next() stays
        // null, so no screen is started.
        click(screen, R.id.buttonKirim);
        assertNotNull(layout.getError());
        type(screen, R.id.input_phone, "0812345");
        click(screen, R.id.buttonKirim);
        assertNotNull(layout.getError());
        type(screen, R.id.input_phone, "81234567890");
        click(screen, R.id.buttonKirim);
        assertEquals(screen.getString(R.string.no_sudah_digunakan), layout.getError().toString());
        assertNull(next(screen));
    }

    @Test
    public void aNewNumberIsVerifiedWithTheSentCodeAndOpensTheMainScreen() {
        PhoneStore store = openPhoneStore(1);
        type(store, R.id.input_phone, "85550001111");
        click(store, R.id.buttonKirim);
        // PhoneStore hands the typed number to PhoneAuth together with code_phone "62".
        Intent toAuth = shadowOf(store).getNextStartedActivity();
        assertEquals(PhoneAuth.class.getName(), toAuth.getComponent().getClassName());
        assertEquals("62", toAuth.getStringExtra("code_phone"));

        // The full number is "+" + code_phone + the typed digits, so "+" + "62" + "85550001111"
        // gives "+6285550001111", and "123456" becomes its valid code.
        FirebaseAuth.getInstance().getFirebaseAuthSettings().setAutoRetrievedSmsCodeForPhoneNumber("+6285550001111", "123456");
        PhoneAuth auth = Robolectric.buildActivity(PhoneAuth.class, toAuth).setup().get();
        settle();
        TextView status = auth.findViewById(R.id.status);
        assertTrue(status.getText().toString().startsWith(auth.getString(R.string.menunggu_verifikasi)));

        // A wrong code sets "Invalid code." on the field and starts nothing.
        type(auth, R.id.field_verification_code, "000000");
        click(auth, R.id.button_verify_phone);
        assertEquals("Invalid code.", ((EditText) auth.findViewById(R.id.field_verification_code)).getError().toString());
        assertNull(next(auth));

        type(auth, R.id.field_verification_code, "123456");
        click(auth, R.id.button_verify_phone);
        // The right code opens MainMember, stores a session id and writes the new number to the
        // nurse's record.
        assertEquals(MainMember.class.getName(), next(auth));
        assertNotNull(AppController.getInstance().getDataManager().getSid());
        assertEquals("85550001111", backend.nurseByEmail("ani@example.com").get("perawat_no_hp").getAsString());
        // Puts back the number the refusal test expects to be taken.
        backend.nurseByEmail("ani@example.com").addProperty("perawat_no_hp", "81234567890");
    }

    @Test
    public void theCountdownGoesDownOnceASecond() throws InterruptedException {
        FirebaseAuth.getInstance().getFirebaseAuthSettings().setAutoRetrievedSmsCodeForPhoneNumber("+6285550002222", "222222");
        Intent intent = new Intent().putExtra("phone", "85550002222").putExtra("code_phone", "62");
        AppController.getInstance().getDataManager().saveUser(new UserAccount(1, "Perawat", "p@example.com", false));
        org.robolectric.android.controller.ActivityController<PhoneAuth> screen = Robolectric.buildActivity(PhoneAuth.class, intent).setup();
        PhoneAuth auth = screen.get();
        settle();
        TextView status = auth.findViewById(R.id.status);
        // The status is R.string.menunggu_verifikasi followed by the seconds left. The endsWith
        // check shows the resource itself ends with a space, so 60 reads " 60".
        assertEquals(auth.getString(R.string.menunggu_verifikasi) + "60", status.getText().toString());
        assertTrue(status.getText().toString().endsWith(" 60"));
        // Advances both wall time and the paused main looper by a second before expecting the
        // status to read 59.
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(auth.getString(R.string.menunggu_verifikasi) + "59", status.getText().toString());
        // Once the screen is gone, the countdown stops.
        screen.pause().stop().destroy();
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(auth.getString(R.string.menunggu_verifikasi) + "59", status.getText().toString());
    }

    @Test
    public void aNumberTheServerDoesNotTakeCanBeSentAgainAndWithoutANurseTheLoginOpens() {
        FirebaseAuth.getInstance().getFirebaseAuthSettings().setAutoRetrievedSmsCodeForPhoneNumber("+6285550003333", "333333");
        Intent intent = new Intent().putExtra("phone", "85550003333").putExtra("code_phone", "62");
        // Nurse 9999 has no record on the backend, so saving the verified number fails. The screen
        // stays, its fields are shown again and a toast asks to try again.
        AppController.getInstance().getDataManager().saveUser(new UserAccount(9999, "Perawat", "p@example.com", false));
        PhoneAuth auth = Robolectric.buildActivity(PhoneAuth.class, intent).setup().get();
        settle();
        type(auth, R.id.field_verification_code, "333333");
        click(auth, R.id.button_verify_phone);
        assertNull(next(auth));
        assertTrue(shown(auth.findViewById(R.id.phone_auth_fields)));
        assertEquals(auth.getString(R.string.gagal_silahkan_coba_lagi), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // With the session cleared no user is stored, and the same verified code leads to
        // LoginActivity instead of MainMember.
        AppController.getInstance().getDataManager().clearSession();
        PhoneAuth noNurse = Robolectric.buildActivity(PhoneAuth.class, intent).setup().get();
        settle();
        type(noNurse, R.id.field_verification_code, "333333");
        click(noNurse, R.id.button_verify_phone);
        assertEquals(LoginActivity.class.getName(), next(noNurse));
    }

    @Test
    public void goingBackToLoginLogsOutAndOpensLauncher() {
        PhoneStore screen = openPhoneStore(1);
        // Leaving for login clears the stored user and opens Launcher.
        screen.kembaliKeLogin(null);
        assertEquals(Launcher.class.getName(), next(screen));
        assertNull(AppController.getInstance().getDataManager().getUser());
    }
}
