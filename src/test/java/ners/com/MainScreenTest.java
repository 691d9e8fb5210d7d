/*
 * Tests MainMember, the app's main screen, on top of AppTest. It covers the login and phone
 * redirects, the three tabs and the double-back exit, the privacy gate and the advertisement
 * dialog. It also covers the store-version update check, push messages and token refresh, and
 * intents aimed at a chat or a tab. The open helper signs in nurse 1 and presets privacy and ad
 * status so those gates stay out of the way; each test about a gate leaves its setting unset
 * instead. The @After method signs out of Firebase and sets the backend's store version back to
 * 1.64, so a version change in one test does not reach the next.
 */
package ners.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import ners.com.legal.KebijakanPrivacy;
import ners.com.members.MainMember;
import ners.com.model.UserAccount;
import ners.com.service.MyFirebaseInstanceIDService;
import ners.com.service.MyFirebaseMessagingService;
import ners.com.util.AppController;

public class MainScreenTest extends AppTest {

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        backend.setStoreVersion("1.64");
    }

    private MainMember open(Intent intent) {
        signIn(1, "Ani Lestari");
        AppController.getInstance().getDataManager().setPrivacy(true);
        AppController.getInstance().getDataManager().setAdStatus("5");
        MainMember main = Robolectric.buildActivity(MainMember.class, intent).setup().get();
        settle();
        return main;
    }

    @Test
    public void withoutALoginTheMainScreenSendsToLoginOrToThePhoneStep() {
        // Only create runs. With no saved user the screen redirects to LoginActivity. With a saved
        // account but no signed-in Firebase user, it redirects to PhoneStore.
        MainMember noUser = Robolectric.buildActivity(MainMember.class).create().get();
        assertEquals(LoginActivity.class.getName(), next(noUser));
        AppController.getInstance().getDataManager().saveUser(new UserAccount(1, "Ani Lestari", "ani@example.com", false));
        MainMember noPhone = Robolectric.buildActivity(MainMember.class).create().get();
        assertEquals(PhoneStore.class.getName(), next(noPhone));
    }

    @Test
    public void theMainScreenHasThreeTabsAndBackTwiceLeaves() {
        MainMember main = open(new Intent());
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(main.getString(R.string.title_tab_3), ((TextView) tabs.getTabAt(2).getCustomView()).getText().toString());
        // The first back press only shows the peringatan_keluar_app toast and keeps the screen.
        // The second press finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.peringatan_keluar_app), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void thePrivacyPolicyIsAskedUntilItIsAgreedTo() {
        signIn(1, "Ani Lestari");
        AppController.getInstance().getDataManager().setAdStatus("5");
        // With privacy left unset, MainMember opens KebijakanPrivacy first. Agreeing sets the
        // flag, after which a fresh MainMember starts nothing.
        MainMember main = Robolectric.buildActivity(MainMember.class).setup().get();
        Intent policy = shadowOf(main).getNextStartedActivity();
        assertEquals(KebijakanPrivacy.class.getName(), policy.getComponent().getClassName());
        KebijakanPrivacy screen = Robolectric.buildActivity(KebijakanPrivacy.class, policy).setup().get();
        settle();
        assertTrue(((TextView) screen.findViewById(R.id.textViewKebijakan)).getText().toString().contains("Kebijakan privasi"));
        click(screen, R.id.buttonSetuju);
        assertTrue(AppController.getInstance().getDataManager().isPrivacy());
        MainMember again = Robolectric.buildActivity(MainMember.class).setup().get();
        assertNull(next(again));
    }

    @Test
    public void aNewAdvertisementIsShownOnceAndClosingMarksItSeen() {
        // Ad status is left unset, so the ad dialog appears. Closing it stores status 5, the value
        // other tests preset to keep the dialog away.
        signIn(1, "Ani Lestari");
        AppController.getInstance().getDataManager().setPrivacy(true);
        Robolectric.buildActivity(MainMember.class).setup();
        settle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.findViewById(R.id.textClose).performClick();
        assertEquals("5", AppController.getInstance().getDataManager().getAdStatus());
    }

    @Test
    public void aNewerStoreVersionOpensTheUpdateScreenAndTheSameDoesNot() throws InterruptedException {
        MainMember same = open(new Intent());
        // The sleep gives any check that fires after setup time to run before the test asserts
        // that store version 1.64 starts nothing.
        Thread.sleep(1500);
        settle();
        assertNull(next(same));
        backend.setStoreVersion("2.0");
        MainMember older = open(new Intent());
        String next = null;
        // Polls up to 50 times at 100 ms, about 5 seconds in all, until the screen starts
        // something. Store version 2.0 must lead to UpdateVersion.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            settle();
            next = next(older);
        }
        assertEquals(UpdateVersion.class.getName(), next);
    }

    /**
     * The data map holds kode, sender and text, and the notification repeats sender and body. A
     * null kode is stored as a null value, which HashMap allows.
     */
    private static RemoteMessage push(String kode, String sender, String body) {
        Map<String, String> data = new HashMap<>();
        data.put("kode", kode);
        data.put("nama_pengirim", sender);
        data.put("pesan", body);
        return new RemoteMessage("fcm", data, new RemoteMessage.Notification(sender, body));
    }

    @Test
    public void pushMessagesShowInTheForegroundAndAreKeptForTheInbox() {
        MainMember main = open(new Intent());
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // kode 19 must show a dialog. kode 22 must show a toast naming the sender. A message with
        // no kode must show a toast of just the sender and the text.
        service.onMessageReceived(push("19", "Admin", "Selamat datang"));
        settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        service.onMessageReceived(push("22", "Budi Santoso", "Jam berapa datang?"));
        settle();
        assertEquals("Pesan dari Budi Santoso :\nJam berapa datang?", ShadowToast.getTextOfLatestToast());
        service.onMessageReceived(push(null, "Admin", "Tanpa kode"));
        settle();
        assertEquals("Admin :\nTanpa kode", ShadowToast.getTextOfLatestToast());

        Inbox inbox = Robolectric.buildActivity(Inbox.class).setup().get();
        ListView list = inbox.findViewById(R.id.listView);
        // All three messages are kept for Inbox, each stored as the text its toast showed.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Pesan dari Budi Santoso :\nJam berapa datang?", list.getAdapter().getItem(1));
        // The manifest must route the messaging RECEIVE broadcast for the app's package to
        // FirebaseDataReceiver as the first matching receiver.
        Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage("ners.com");
        assertEquals(ners.com.service.FirebaseDataReceiver.class.getName(),
                main.getPackageManager().queryBroadcastReceivers(received, 0).get(0).activityInfo.name);
    }

    @Test
    public void aRefreshedTokenIsStoredAndTheGlobalTopicSubscribed() {
        open(new Intent());
        MyFirebaseInstanceIDService service = Robolectric.setupService(MyFirebaseInstanceIDService.class);
        // The refresh must save a token in the data manager and subscribe to the global topic.
        service.onTokenRefresh();
        settle();
        assertNotNull(AppController.getInstance().getDataManager().getToken());
        assertTrue(FirebaseMessaging.getInstance().isSubscribed("global"));
    }

    @Test
    public void aChatNotificationOpensTheChatWithItsSender() {
        // kode 22 with sender extras makes MainMember open Chating at once, passing the sender id
        // as id_pesan along with the job id.
        MainMember main = open(new Intent().putExtra("kode", 22).putExtra("nama_pengirim", "Citra Dewi")
                .putExtra("id_pengirim", 8).putExtra("id_job", 21));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ners.com.chating.Chating.class.getName(), chat.getComponent().getClassName());
        assertEquals(8, chat.getIntExtra("id_pesan", 0));
        assertEquals(21, chat.getIntExtra("id_job", 0));
    }

    @Test
    public void theTabIntentOpensTheMainScreenOnThatTab() {
        // The tab extra selects the ViewPager page, here the third.
        MainMember main = open(new Intent().putExtra("kode", 52).putExtra("tab", 2));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
