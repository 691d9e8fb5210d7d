package ners.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ners.com.util.AppController;

public class SignInTest extends AppTest {

    private LoginWithEmail openEmailLogin() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        return Robolectric.buildActivity(LoginWithEmail.class).setup().get();
    }

    private static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    @Test
    public void emailLoginOfANurseWithAPhoneGoesOnToPhoneVerification() {
        LoginWithEmail screen = openEmailLogin();
        type(screen.findViewById(R.id.editTextEmail), "ani@example.com");
        screen.findViewById(R.id.textViewRegister).performClick();
        settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.editTextPassword).getVisibility());
        type(screen.findViewById(R.id.editTextPassword), "rahasia");
        screen.findViewById(R.id.textViewRegister).performClick();
        settle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhoneAuth.class.getName(), next.getComponent().getClassName());
        assertEquals("81234567890", next.getStringExtra("phone"));
        assertEquals("Ani Lestari", AppController.getInstance().getDataManager().getUser().getName());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        LoginWithEmail screen = openEmailLogin();
        type(screen.findViewById(R.id.editTextEmail), "ani@example.com");
        screen.findViewById(R.id.textViewRegister).performClick();
        settle();
        type(screen.findViewById(R.id.editTextPassword), "salah");
        screen.findViewById(R.id.textViewRegister).performClick();
        settle();
        assertEquals("Password salah", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(AppController.getInstance().getDataManager().getUser());
    }
}
