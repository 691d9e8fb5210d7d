/*
 * Drives the offers list on the member's main screen through Robolectric against the fake backend
 * the tests share. Before each test, nurse 1 is signed in with privacy and ad status set,
 * MainMember is built, and the list view is taken from its PenggunaFragment. Each test finds rows
 * by job id and request id, clicks their buttons and confirms the dialog that opens. It then
 * checks job state, notifications and row counts on the backend and the list. Tests that change a
 * backend record set it back at the end, so the next test finds the same three rows. The file also
 * covers the offer detail screen, the background reminder notification and the chat screen.
 */
package ners.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import ners.com.chating.Chating;
import ners.com.members.MainMember;
import ners.com.util.AppController;

public class OffersTest extends AppTest {
    /**
     * Set by openOffers before each test. Every helper and test reads rows through this list's
     * adapter.
     */
    private ListView list;

    /**
     * Also called directly by aDataRequestIsAllowedOrBlocked to rebuild the screen after an
     * answer. If no PenggunaFragment is attached, list keeps its old value, which is null on a
     * fresh test instance.
     */
    @Before
    public void openOffers() {
        signIn(1, "Ani Lestari");
        AppController.getInstance().getDataManager().setPrivacy(true);
        AppController.getInstance().getDataManager().setAdStatus("5");
        MainMember main = Robolectric.buildActivity(MainMember.class).setup().get();
        // The fragments are read only after settle(), so the list found holds what the screen has
        // loaded.
        settle();
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ners.com.tab.satu.PenggunaFragment) list = fragment.getView().findViewById(R.id.listView);
        }
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Inflates each row fresh, with a null convertView, and returns the first whose ServiceRequest
     * matches both ids. The tests look up job offers as (job, 0) and data requests as (0,
     * request), for example row(31, 0) and row(0, 61). A missing pair fails the test with an
     * AssertionError instead of returning null.
     */
    private View row(int jobId, int requestId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            ners.com.model.ServiceRequest request = (ners.com.model.ServiceRequest) list.getAdapter().getItem(i);
            if (request.getJob_id() == jobId && request.getReq_id() == requestId) return row;
        }
        throw new AssertionError("no row for job " + jobId);
    }

    @Test
    public void theOffersListHoldsTheJobOffersAndTheDataRequests() {
        // Three rows: offers 31 and 32 and data request 61, the ids the other tests look up. The
        // loading gif in the list's grandparent layout must be hidden by then.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(!shown(((View) list.getParent().getParent()).findViewById(R.id.gifImage)));
        View request = row(0, 61);
        // Offers and data requests share the textViewPositif button. A data request row shows its
        // request layout and labels that button with R.string.ijinkan, while an offer row labels
        // it R.string.terima.
        assertEquals(View.VISIBLE, request.findViewById(R.id.layoutPermintaanData).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ijinkan),
                ((TextView) request.findViewById(R.id.textViewPositif)).getText().toString());
        View offer = row(31, 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.terima),
                ((TextView) offer.findViewById(R.id.textViewPositif)).getText().toString());
    }

    @Test
    public void acceptingAnOfferAsAGroupNurseTakesTheJobSetsTheReminderAndNotifiesThePatient() {
        // Stores the user with its last flag true, the case this test's name calls a group nurse.
        // In that case the accept dialog asks for the name and phone of the nurse who goes.
        AppController.getInstance().getDataManager().saveUser(new ners.com.model.UserAccount(1, "Ani Lestari", "n1@example.com", true));
        row(31, 0).findViewById(R.id.textViewPositif).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with the fields still empty leaves the dialog open, so the dialog does not
        // close until they are filled.
        dialog.findViewById(R.id.positif).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.inputNamaPerawat)).setText("Rina Anggota");
        ((EditText) dialog.findViewById(R.id.inputPhone)).setText("81211112222");
        ((RadioGroup) dialog.findViewById(R.id.radioGroup)).check(R.id.jam);
        ((EditText) dialog.findViewById(R.id.editTextJumlah)).setText("2");
        dialog.findViewById(R.id.positif).performClick();
        settle();
        // The backend marks job 31 accepted and stores the entered nurse name and phone.
        // Notifications are recorded as "job:action", here "31:terima".
        assertEquals("accepted", backend.job(31).get("state").getAsString());
        assertEquals("Rina Anggota", backend.job(31).get("job_nama_perawat").getAsString());
        assertEquals("81211112222", backend.job(31).get("job_telp_perawat").getAsString());
        assertTrue(backend.notifications().contains("31:terima"));
        // The accepted offer leaves the list, so the count drops from 3 to 2, and a reminder alarm
        // is now scheduled.
        assertEquals(2, list.getAdapter().getCount());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        assertNotNull(alarms.getNextScheduledAlarm());
        // Puts job 31 back to offered so other tests still find three rows.
        backend.job(31).addProperty("state", "offered");
    }

    @Test
    public void rejectingAnOfferSendsTheJobId() {
        row(32, 0).findViewById(R.id.textViewNegatif).performClick();
        settle();
        // The reject dialog hides the radio group that the accept dialog uses. Confirming it
        // records "rejected" and the notification "32:tolak".
        assertTrue(!shown(ShadowDialog.getLatestDialog().findViewById(R.id.radioGroup)));
        ShadowDialog.getLatestDialog().findViewById(R.id.positif).performClick();
        settle();
        assertEquals("rejected", backend.job(32).get("state").getAsString());
        assertTrue(backend.notifications().contains("32:tolak"));
        backend.job(32).addProperty("state", "offered");
    }

    @Test
    public void aRecycledRequestRowShowsTheOffersJobAndAnAnswerTheServerRefusesKeepsTheRow() {
        int offer = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ners.com.model.ServiceRequest) list.getAdapter().getItem(i)).getJob_id() == 32) offer = i;
        }
        // Hands request 61's row back as the convertView for offer 32. The recycled view must
        // switch to the job layout rather than keep the request layout it was inflated with.
        View recycled = list.getAdapter().getView(offer, row(0, 61), list);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.layoutPermintaanKerja).getVisibility());

        // With job 32 already accepted on the server, the rejection is refused: the row stays, the
        // count remains 3, and the toast carries the refusal text.
        backend.job(32).addProperty("state", "accepted");
        row(32, 0).findViewById(R.id.textViewNegatif).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positif).performClick();
        settle();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Tawaran sudah tidak ada", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        backend.job(32).addProperty("state", "offered");

        // The data request is reassigned to nurse 2, so nurse 1's answer is refused and the row is
        // kept. The owner is set back to 1 afterwards.
        backend.dataRequests().get(0).addProperty("nurse", 2);
        row(0, 61).findViewById(R.id.textViewPositif).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positif).performClick();
        settle();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Permintaan tidak ada", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        backend.dataRequests().get(0).addProperty("nurse", 1);
    }

    @Test
    public void aDataRequestIsAllowedOrBlocked() {
        row(0, 61).findViewById(R.id.textViewPositif).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positif).performClick();
        settle();
        // Allowing sets the request's status to "true". After openOffers rebuilds the screen, the
        // answered row hides both its buttons.
        assertEquals("true", backend.dataRequests().get(0).get("status").getAsString());
        openOffers();
        assertTrue(!shown(row(0, 61).findViewById(R.id.textViewPositif)) && !shown(row(0, 61).findViewById(R.id.textViewNegatif)));
        // Sets the status back to "false" so other tests find an unanswered request.
        backend.dataRequests().get(0).addProperty("status", "false");
    }

    @Test
    public void anOffersDetailShowsItsTreatmentsAndTotal() {
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ners.com.model.ServiceRequest) list.getAdapter().getItem(i)).getJob_id() == 31) position = i;
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        // The intent started by the list's host activity goes unchanged into PenggunaDetail, as a
        // tap on the offer would pass it.
        Intent intent = shadowOf(list.getContext() instanceof android.app.Activity ? (android.app.Activity) list.getContext() : null)
                .getNextStartedActivity();
        ners.com.tab.satu.PenggunaDetail detail = Robolectric.buildActivity(ners.com.tab.satu.PenggunaDetail.class, intent).setup().get();
        settle();
        // The detail for offer 31 lists two treatments and shows the total "Rp 110.000", formatted
        // with a dot as the thousands separator.
        assertEquals(2, ((ListView) detail.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals("Rp 110.000", ((TextView) detail.findViewById(R.id.textDariPengguna)).getText().toString());
    }

    @Test
    public void aReminderInTheBackgroundNotifiesWithTheJobsStartTime() {
        // Reports the app's own process at background importance, so the receiver takes the path
        // that posts a notification.
        android.app.ActivityManager.RunningAppProcessInfo background = new android.app.ActivityManager.RunningAppProcessInfo();
        background.processName = "ners.com";
        background.pkgList = new String[]{"ners.com"};
        background.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(background));
        // The alarm intent carries the job id and start time that the receiver copies into the
        // notification.
        Intent alarm = new Intent().putExtra("id_job", 21).putExtra("jam_mulai", "10:00");
        new ners.com.util.OurBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), alarm);
        android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the job id, 21. Its content intent keeps jam_mulai,
        // adds kode 23, and uses the job id as request code, so reminders for different jobs get
        // separate PendingIntents.
        android.app.Notification notification = shadowOf(manager).getNotification(21);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("10:00", opened.getStringExtra("jam_mulai"));
        assertEquals(23, opened.getIntExtra("kode", 0));
        assertEquals(21, shadowOf(notification.contentIntent).getRequestCode());
        // Opening MainMember with that intent shows a dialog. Its message is "Hay " + user name +
        // R.string.sebentar_lagi + start time + ". ID JOB " + id; for 10:00 and job 21 it ends
        // "10:00. ID JOB 21".
        MainMember main = Robolectric.buildActivity(MainMember.class, opened).setup().get();
        String reminder = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewPesan)).getText().toString();
        assertEquals("Hay Ani Lestari" + main.getString(R.string.sebentar_lagi) + "10:00. ID JOB 21", reminder);
        // The resource is joined straight onto the time with no separator, so it must end with a
        // space.
        assertTrue(main.getString(R.string.sebentar_lagi).endsWith(" "));
        assertNotNull(((android.support.design.widget.TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).getCustomView());
    }

    @Test
    public void theChatShowsAndSendsMessagesOfAJob() {
        // Opens the chat for message thread 8 of job 21 with the patient's name as the title data.
        Intent intent = new Intent().putExtra("id_pesan", 8).putExtra("nama", "Citra Dewi").putExtra("id_job", 21);
        Chating chat = Robolectric.buildActivity(Chating.class, intent).setup().get();
        settle();
        ((EditText) chat.findViewById(R.id.editTextPesan)).setText("Saya datang jam 10");
        click(chat, R.id.buttonKirim);
        ListView messages = chat.findViewById(R.id.listView);
        // A sent message is added as the adapter's last item, in the form "sender name: text".
        assertEquals("Ani Lestari: Saya datang jam 10", messages.getAdapter().getItem(messages.getAdapter().getCount() - 1));
    }
}
