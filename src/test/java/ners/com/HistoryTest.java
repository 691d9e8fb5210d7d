/*
 * Tests the nurse's job history inside MainMember: the in-progress and completed lists, the job
 * detail screens, starting work and cancelling, all against the backend that AppTest runs. Each
 * test starts signed in as nurse 1 with privacy agreed and ad status 5, on MainMember opened with
 * kode 52 and tab 1, and settles pending requests before reading any view. Several tests change
 * job data on the shared backend. The @After method puts jobs 21, 32 and 11 back into fixed
 * states, so the order in which tests run does not change what each one sees.
 */
package ners.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import ners.com.members.FormPembatalan;
import ners.com.members.MainMember;
import ners.com.tab.jobs.CompletedDetail;
import ners.com.tab.jobs.CompletedFragment;
import ners.com.tab.jobs.DalamProsesDetail;
import ners.com.tab.jobs.HistoryFragment;
import ners.com.tab.jobs.InProgressFragment;
import ners.com.util.AppController;

public class HistoryTest extends AppTest {
    /**
     * Some tests replace this with a freshly built screen after changing backend data, so the
     * lists reload.
     */
    private MainMember main;

    @Before
    public void openHistory() {
        signIn(1, "Ani Lestari");
        // As MainScreenTest shows, an unset privacy flag opens the policy screen and closing the
        // ad stores status 5. Presetting both keeps these screens from interrupting the history
        // tests.
        AppController.getInstance().getDataManager().setPrivacy(true);
        AppController.getInstance().getDataManager().setAdStatus("5");
        // The tab extra selects the ViewPager page, as MainScreenTest checks; tab 1 here is the
        // page holding the history tabs.
        main = Robolectric.buildActivity(MainMember.class, new Intent().putExtra("kode", 52).putExtra("tab", 1)).setup().get();
        // Waits for the lists' requests, so the fragments hold data before a test reads them.
        settle();
    }

    @After
    public void reset() {
        FirebaseAuth.getInstance().signOut();
        // Restores the job states that tests change. Without this, a test that started or
        // cancelled job 21 would leave later tests seeing it in the wrong state.
        backend.job(21).addProperty("state", "accepted");
        backend.job(32).addProperty("state", "offered");
        backend.job(32).remove("id_kerja");
        backend.job(11).addProperty("state", "finished");
    }

    /**
     * Checks the activity's fragments and one level of their child fragments, so a fragment nested
     * under another is found. Anything deeper is missed, and no match throws.
     */
    private View fragmentView(Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
            for (Fragment child : f.getChildFragmentManager().getFragments()) if (type.isInstance(child)) return child.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Builds the view of the first group's first child straight from the adapter, so it does not
     * depend on the list being expanded or laid out. In these tests that row is job 21.
     */
    private View inProgressRow() {
        ExpandableListView list = fragmentView(InProgressFragment.class).findViewById(R.id.expandableListView);
        return list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
    }

    @Test
    public void historyHasItsTwoTabsAndARowOpensTheJobWithItsRecruitId() {
        TabLayout tabs = fragmentView(HistoryFragment.class).findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        View row = inProgressRow();
        assertEquals("Citra Dewi", ((TextView) row.findViewById(R.id.textViewNamaPengguna)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DalamProsesDetail.class.getName(), detail.getComponent().getClassName());
        // The detail gets 401, the recruit id, not the job id 21.
        assertEquals(401, detail.getIntExtra("id", 0));
    }

    @Test
    public void eachRowOpensItsJobWithItsOwnLabelWhichTheDetailShows() {
        // Moves job 32 to started with recruit id 402 and job 11 to accepted, then rebuilds the
        // screen so the lists load that data.
        backend.job(32).addProperty("state", "started");
        backend.job(32).addProperty("id_kerja", 402);
        backend.job(11).addProperty("state", "accepted");
        main = Robolectric.buildActivity(MainMember.class, new Intent().putExtra("kode", 52).putExtra("tab", 1)).setup().get();
        settle();
        ExpandableListView list = fragmentView(InProgressFragment.class).findViewById(R.id.expandableListView);
        View notStarted = null, started = null;
        // Row order is not assumed. Every group and child is scanned, and rows are picked out by
        // job id.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                View row = list.getExpandableListAdapter().getChildView(g, c, true, null, list);
                int job = ((ners.com.model.JobItem) list.getExpandableListAdapter().getChild(g, c)).getId_job();
                if (job == 21) notStarted = row;
                if (job == 32) started = row;
                // The group header holding job 11 must not show its textViewTanggal field.
                if (job == 11) assertTrue(!shown(list.getExpandableListAdapter().getGroupView(g, true, null, list).findViewById(R.id.textViewTanggal)));
            }
        }
        notStarted.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Job 21 has not started, so its row hands the mulai_kerja string to the detail as
        // button_start.
        assertEquals(main.getString(R.string.mulai_kerja), intent.getStringExtra("button_start"));
        started.performClick();
        // The detail of the started job 32 shows the berhenti_bekerja string on its textViewMulai
        // button.
        DalamProsesDetail detail = Robolectric.buildActivity(DalamProsesDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(main.getString(R.string.berhenti_bekerja), ((TextView) detail.findViewById(R.id.textViewMulai)).getText().toString());
    }

    @Test
    public void startingWorkFromTheListOpensTheHistoryTab() {
        // Uses the row's own start button and confirms its dialog. The backend must then record
        // job 21 as started, and the app must reopen MainMember on tab 1 with kode 52.
        inProgressRow().findViewById(R.id.buttonStart).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_ok).performClick();
        settle();
        assertEquals("started", backend.job(21).get("state").getAsString());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainMember.class.getName(), next.getComponent().getClassName());
        assertEquals(52, next.getIntExtra("kode", 0));
        assertEquals(1, next.getIntExtra("tab", 0));
    }

    @Test
    public void startingWorkFromTheDetailRecordsAttendanceAndPushesToThePatient() {
        inProgressRow().performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        DalamProsesDetail detail = Robolectric.buildActivity(DalamProsesDetail.class, intent).setup().get();
        settle();
        assertEquals("Rp 64.000", ((TextView) detail.findViewById(R.id.textUntukAnda)).getText().toString());
        // Notes how many pushes the backend already holds, so the push sent by this start is read
        // at that index whatever earlier tests sent.
        int pushes = backend.pushes().size();
        click(detail, R.id.textViewMulai);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        settle();
        JsonObject push = backend.pushes().get(pushes);
        // The push targets the patient's device with notif 1.
        assertEquals("device-citra", push.get("id").getAsString());
        assertEquals("1", push.get("notif").getAsString());
        assertTrue(detail.isFinishing());
        // The detail closes after starting. A rebuilt list then shows berhenti_bekerja on the
        // row's button, which shows the new state reached the list.
        main = Robolectric.buildActivity(MainMember.class, new Intent().putExtra("kode", 52).putExtra("tab", 1)).setup().get();
        settle();
        assertEquals(main.getString(R.string.berhenti_bekerja), ((TextView) inProgressRow().findViewById(R.id.buttonStart)).getText().toString());
    }

    @Test
    public void cancellingAJobSendsTheChosenReasonsOwnId() {
        inProgressRow().performClick();
        DalamProsesDetail detail = Robolectric.buildActivity(DalamProsesDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        click(detail, R.id.textViewBatal);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The form receives Rp 80.000 as harga, although the detail for the same job showed Rp
        // 64.000 in textUntukAnda.
        assertEquals("Rp 80.000", intent.getStringExtra("harga"));
        FormPembatalan form = Robolectric.buildActivity(FormPembatalan.class, intent).setup().get();
        settle();
        RadioGroup reasons = form.findViewById(R.id.radioGroup);
        assertEquals(3, reasons.getChildCount());
        // Until a reason is chosen, both the cancel button and the editKeterangan field stay
        // hidden.
        assertTrue(!shown(form.findViewById(R.id.buttonCancel)) && !shown(form.findViewById(R.id.editKeterangan)));
        // Picks the reason at position 1. The backend must store that reason's own id, 2 followed
        // by a colon, not the position.
        reasons.check(reasons.getChildAt(1).getId());
        // With the job finished on the backend, cancelling is refused with a toast and the form
        // stays open. After the state is set back to accepted, the same click succeeds.
        backend.job(21).addProperty("state", "finished");
        click(form, R.id.buttonCancel);
        assertEquals("Job tidak bisa dibatalkan", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
        backend.job(21).addProperty("state", "accepted");
        click(form, R.id.buttonCancel);
        assertTrue(form.isFinishing());
        assertEquals("cancelled", backend.job(21).get("state").getAsString());
        assertEquals("2:", backend.job(21).get("alasan_batal").getAsString());
    }

    @Test
    public void completedJobsListAndOpenTheirDetail() {
        ListView list = fragmentView(CompletedFragment.class).findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the only completed row must open CompletedDetail, which shows the patient's
        // name and a one-entry list once loaded.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        CompletedDetail detail = Robolectric.buildActivity(CompletedDetail.class, intent).setup().get();
        settle();
        assertEquals("Budi Santoso", ((TextView) detail.findViewById(R.id.textViewNamaPengguna)).getText().toString());
        assertEquals(1, ((ListView) detail.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
