/*
 * Tests the profile tab of MainMember and the screens it opens: schedule, balance, bank accounts,
 * skills, stand-by location, documents, profile and account edits, reviews, sharing, language,
 * help, course certificates and logout. openProfile signs in nurse 1 and sets privacy, ad status
 * and the first-time flag. It then builds MainMember with extras kode 52 and tab 2; profile()
 * finds the ProfileMemberFragment's view. Tests that write much create a fresh nurse with an email
 * made unique by System.nanoTime(), so nurse 1's fixture stays intact. Tests that do change nurse
 * 1 put the changed field back at their end.
 */
package ners.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ners.com.members.EditJadwal;
import ners.com.members.MainMember;
import ners.com.members.Saldo;
import ners.com.members.SettingBank;
import ners.com.tab.tiga.PengaturanPayment;
import ners.com.tab.tiga.ProfileMemberFragment;
import ners.com.tab.tiga.ReviewDetail;
import ners.com.util.AppController;

public class ProfileTest extends AppTest {
    /**
     * Set to 1 before each test and passed to signIn as the signed-in nurse's id.
     */
    private int nurse;
    /**
     * Rebuilt by the schedule test, so profile() looks the fragment up on whatever main currently
     * holds.
     */
    private MainMember main;

    @Before
    public void openProfile() {
        nurse = 1;
        signIn(nurse, "Ani Lestari");
        AppController.getInstance().getDataManager().setPrivacy(true);
        AppController.getInstance().getDataManager().setAdStatus("5");
        // True marks the tutorial as already gone through. The tutorial test sets it false to see
        // the overlay and finds it true after the first tap.
        AppController.getInstance().getDataManager().setFirstTimeOpen(true);
        main = Robolectric.buildActivity(MainMember.class, new Intent().putExtra("kode", 52).putExtra("tab", 2)).setup().get();
        settle();
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Scans the current fragments on each call and fails with an AssertionError if no
     * ProfileMemberFragment is attached.
     */
    private View profile() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ProfileMemberFragment) return f.getView();
        throw new AssertionError("no profile");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileTabShowsTheNursesDataTreatmentsAndBalance() {
        View profile = profile();
        // Fixture nurse 1 has one treatment, a balance shown as "Rp 850.000" with dot thousands,
        // and a progress bar at 80.
        assertTrue(text(profile, R.id.textViewNama).contains("Ani Lestari"));
        assertEquals("Universitas Indonesia", text(profile, R.id.textViewPendidikanUniversitas));
        assertEquals(1, ((ListView) profile.findViewById(R.id.listviewTindakan)).getAdapter().getCount());
        assertTrue(text(profile, R.id.textViewSaldo).contains("Rp 850.000"));
        assertEquals(80, ((android.widget.ProgressBar) profile.findViewById(R.id.pb)).getProgress());
    }

    /** On a phone the tutorial's first target and the sequence it starts are inside the screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theTutorialShowsUntilItHasBeenGoneThrough() {
        // With the flag false the tutorial starts. The idle of one second lets it attach as the
        // last child of the decor view.
        AppController.getInstance().getDataManager().setFirstTimeOpen(false);
        MainMember first = Robolectric.buildActivity(MainMember.class, new Intent().putExtra("kode", 52).putExtra("tab", 2)).setup().get();
        settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup decor = (ViewGroup) first.getWindow().getDecorView();
        View tutorial = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(tutorial instanceof TapTargetView);
        // Both touches land on the centre of the edit-treatments button, which is the tutorial's
        // first target.
        int[] target = centreOnScreen(first.findViewById(R.id.imageButtonEditTindakan), decor);
        long now = SystemClock.uptimeMillis();
        tutorial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, target[0], target[1], 0));
        tutorial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, target[0], target[1], 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Tapping the first target sets the flag true and replaces the overlay with a new
        // TapTargetView. The test then checks that the avatar, its next target, lies within the
        // screen.
        assertTrue(AppController.getInstance().getDataManager().isFirstTimeOpen());
        View sequence = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(sequence instanceof TapTargetView && sequence != tutorial);
        centreOnScreen(first.findViewById(R.id.imageViewEditAvatar), decor);
    }

    /**
     * Fails the test if the view does not fit vertically inside the screen's height, then returns
     * its centre in screen coordinates using integer halves. For example, a view at (20, 100) that
     * is 60 by 48 gives (50, 124).
     */
    private static int[] centreOnScreen(View view, View screen) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        assertTrue(at[1] >= 0 && at[1] + view.getHeight() <= screen.getHeight());
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    @Test
    public void deletingTheLastScheduleSlotEmptiesTheList() {
        // A fresh nurse starts with an empty schedule, so the single slot added here is also the
        // last one.
        int fresh = backend.newNurse("jadwal" + System.nanoTime() + "@example.com");
        signIn(fresh, "Perawat Jadwal");
        EditJadwal schedule = Robolectric.buildActivity(EditJadwal.class).setup().get();
        settle();
        // The day and time pickers are TextViews, so the test sets their text directly before
        // saving.
        click(schedule, R.id.imageViewJadwal);
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.spinnerHari)).setText("Senin");
        ((TextView) add.findViewById(R.id.spinnerJamMulai)).setText("08:00");
        ((TextView) add.findViewById(R.id.spinnerJamSelesai)).setText("10:00");
        add.findViewById(R.id.buttonSimpan).performClick();
        settle();
        ExpandableListView list = schedule.findViewById(R.id.expandableListView);
        assertEquals(1, backend.nurse(fresh, true).getAsJsonArray("jadwal").size());
        list.expandGroup(0);
        // Deleting goes through the child row's layoutHapus and a confirmation dialog. Afterwards
        // the backend holds no slots and the list has no groups.
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.layoutHapus).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        settle();
        assertEquals(0, backend.nurse(fresh, true).getAsJsonArray("jadwal").size());
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        // A rebuilt profile tab shows the empty-schedule info layout and a list with zero groups.
        main = Robolectric.buildActivity(MainMember.class, new Intent().putExtra("kode", 52).putExtra("tab", 2)).setup().get();
        settle();
        assertEquals(View.VISIBLE, profile().findViewById(R.id.layoutInfoJadwal).getVisibility());
        assertEquals(0, ((ExpandableListView) profile().findViewById(R.id.expandableListView)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void theBalanceListsTransactionsAndFiltersThemByDate() {
        // The screen receives the balance as the string extra "saldo" and lists nurse 1's two
        // transactions.
        Saldo balance = Robolectric.buildActivity(Saldo.class, new Intent().putExtra("saldo", "850000")).setup().get();
        settle();
        ListView list = balance.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Picking the end date before a start date is refused with a toast.
        click(balance, R.id.layoutEnd);
        assertEquals("Silahkan pilih tanggal mulai terlebih dahulu", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((TextView) balance.findViewById(R.id.textTgl1)).setText("01-12-2026");
        ((TextView) balance.findViewById(R.id.textTgl2)).setText("31-12-2026");
        settle();
        assertEquals(1, list.getAdapter().getCount());
        // A reload that can't be read leaves the list without rows.
        com.google.gson.JsonArray transactions = backend.nurse(1, false).getAsJsonArray("transaksi");
        // The replaced first transaction carries the decimal string "200000.50" as its value, and
        // the original object is put back at the end.
        JsonObject first = transactions.get(0).getAsJsonObject(), decimal = first.deepCopy();
        decimal.addProperty("rek_mts_prwt_trx_value", "200000.50");
        transactions.set(0, decimal);
        balance.loadData();
        settle();
        assertEquals(0, list.getCount());
        transactions.set(0, first);
    }

    @Test
    public void aBankAccountIsSavedWithTheChosenBank() {
        int fresh = backend.newNurse("bank" + System.nanoTime() + "@example.com");
        signIn(fresh, "Perawat Bank");
        PengaturanPayment payment = Robolectric.buildActivity(PengaturanPayment.class).setup().get();
        settle();
        // The save button reads "Simpan". "Bank Lain" is refused with R.string.mohon_diisi on the
        // bank field, and no account is saved.
        assertEquals("Simpan", text(payment.getWindow().getDecorView(), R.id.buttonSimpan));
        ((TextView) payment.findViewById(R.id.spinnerBank)).setText("Bank Lain");
        type(payment, R.id.inputNamaRek, "Perawat Bank");
        type(payment, R.id.inputNorek, "1234567");
        click(payment, R.id.buttonSimpan);
        assertEquals(payment.getString(R.string.mohon_diisi), ((TextView) payment.findViewById(R.id.spinnerBank)).getError().toString());
        assertEquals(0, backend.nurse(fresh, true).getAsJsonArray("rekening").size());
        ((TextView) payment.findViewById(R.id.spinnerBank)).setText("BNI");
        click(payment, R.id.buttonSimpan);
        JsonObject account = backend.nurse(fresh, true).getAsJsonArray("rekening").get(0).getAsJsonObject();
        // With "BNI" chosen, the account is saved with that bank's description and the typed
        // number.
        assertEquals("BNI", account.get("ref_bank_desc").getAsString());
        assertEquals("1234567", account.get("rek_perawat_norek").getAsString());
    }

    @Test
    public void settingBankSavesTheAccountWithThePickedBanksId() {
        int fresh = backend.newNurse("setbank" + System.nanoTime() + "@example.com");
        signIn(fresh, "Perawat Bank");
        SettingBank screen = Robolectric.buildActivity(SettingBank.class).setup().get();
        settle();
        android.widget.AutoCompleteTextView banks = screen.findViewById(R.id.spinnerNamaBank);
        banks.setText("Mandiri");
        // The bank is picked by calling the item listener directly at position 2, id 2. The saved
        // account then has ref_bank_id 3, and the screen closes.
        banks.getOnItemClickListener().onItemClick(null, null, 2, 2);
        type(screen, R.id.inputNoReg, "998877");
        type(screen, R.id.inputNamaRek, "Perawat Bank");
        type(screen, R.id.inputCabangBank, "Cabang Kota");
        type(screen, R.id.inputAlamatBank, "Jl. Bank 1");
        click(screen, R.id.buttonSimpan);
        JsonObject account = backend.nurse(fresh, true).getAsJsonArray("rekening").get(0).getAsJsonObject();
        assertEquals(3, account.get("ref_bank_id").getAsInt());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void skillsChangedFromTheProfileAreSavedAndReturnToIt() {
        // Opens the skills screen from the profile (from 2) with treatments 11 and 21 priced 55000
        // and 35000.
        Intent intent = new Intent().putExtra("id_prodi", "1").putExtra("from", 2)
                .putExtra("list_tindakan", new String[]{"11", "21"}).putExtra("list_harga", new String[]{"55000", "35000"});
        ners.com.members.DataKeahlian skills = Robolectric.buildActivity(ners.com.members.DataKeahlian.class, intent).setup().get();
        settle();
        ExpandableListView list = skills.findViewById(R.id.expandableListView);
        list.expandGroup(1);
        ((android.widget.CheckBox) list.getExpandableListAdapter().getChildView(1, 0, true, null, list).findViewById(R.id.lblListItem))
                .setChecked(false);
        click(skills, R.id.textViewNext);
        assertEquals(1, backend.nurse(1, true).getAsJsonArray("tindakan").size());
        assertEquals("55000", backend.nurse(1, true).getAsJsonArray("tindakan").get(0).getAsJsonObject().get("per_tind_harga").getAsString());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(skills).getResultCode());
        // Sets the price back to 50000 on the backend record.
        backend.nurse(1, false).getAsJsonArray("tindakan").get(0).getAsJsonObject().addProperty("per_tind_harga", "50000");
    }

    @Test
    public void theStandByLocationIsFoundOnTheMapResolvedToAnAddressAndSaved() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Location permissions, an enabled GPS provider and a mock fused location at -6.25, 106.85
        // let StandBy read a position without a device.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location here = new android.location.Location("gps");
        here.setLatitude(-6.25);
        here.setLongitude(106.85);
        com.google.android.gms.location.LocationServices.FusedLocationApi.setMockLocation(null, here);
        // This static field of ProfileMemberFragment is set to a dialog owned by main before
        // StandBy is built.
        ProfileMemberFragment.loadingDialog = new android.app.ProgressDialog(main);
        StandBy standBy = Robolectric.buildActivity(StandBy.class).setup().get();
        settle();
        // StandBy asks FetchAddressIntentService to turn the location into an address. The
        // location is passed in LOCATION_DATA_EXTRA, and the answer goes back through the RECEIVER
        // extra.
        Intent lookup = shadowOf(app).getNextStartedService();
        assertEquals(ners.com.library.FetchAddressIntentService.class.getName(), lookup.getComponent().getClassName());
        assertEquals(-6.25, ((android.location.Location) lookup.getParcelableExtra(
                ners.com.library.FetchAddressIntentService.LOCATION_DATA_EXTRA)).getLatitude(), 0.0001);
        // The device's geocoder finds nothing at first: nothing is saved.
        Robolectric.buildIntentService(ners.com.library.FetchAddressIntentService.class, lookup).handleIntent();
        settle();
        // Saving without an address shows a toast and leaves the stored latitude at "-6.2".
        standBy.setLokasi(null);
        settle();
        assertEquals("Alamat belum kamu tentukan", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("-6.2", backend.nurse(1, true).get("perawat_latitude").getAsString());
        // Then it answers (its shadow keeps answers per instance, so the answer is handed in).
        android.os.Bundle address = new android.os.Bundle();
        // The result bundle is keyed with this prefix plus a field name. Only the street,
        // kelurahan, kecamatan and kota reach the joined address.
        String key = "com.sample.jdoe.maplocation.";
        address.putString(key + "LOCATION_DATA_AREA", "Tebet");
        address.putString(key + "ALAMAT", "Jl. Tebet Raya 1");
        address.putString(key + "KELURAHAN", "Tebet Barat");
        address.putString(key + "KECAMATAN", "Tebet");
        address.putString(key + "KOTA", "Jakarta Selatan");
        address.putDouble(key + "LATITUDE", -6.25);
        address.putDouble(key + "LONGITUDE", 106.85);
        ((android.os.ResultReceiver) lookup.getParcelableExtra(ners.com.library.FetchAddressIntentService.RECEIVER))
                .send(ners.com.library.FetchAddressIntentService.SUCCESS_RESULT, address);
        settle();
        assertEquals("Jl. Tebet Raya 1", ((TextView) standBy.findViewById(R.id.input_alamat)).getText().toString());
        standBy.setLokasi(null);
        settle();
        // Saving now stores latitude "-6.25" and closes the screen. The address is kept as street,
        // kelurahan, kecamatan and kota joined by ", ".
        assertEquals("-6.25", backend.nurse(1, true).get("perawat_latitude").getAsString());
        assertTrue(standBy.isFinishing());
        assertEquals("Jl. Tebet Raya 1, Tebet Barat, Tebet, Jakarta Selatan", AppController.getInstance().getDataManager().getAddress());
        // Puts nurse 1's latitude back to "-6.2".
        backend.nurse(1, false).addProperty("perawat_latitude", "-6.2");
    }

    @Test
    public void aDocumentIsReplacedAndShownBack() throws Exception {
        int fresh = backend.newNurse("dokumen" + System.nanoTime() + "@example.com");
        signIn(fresh, "Perawat Dokumen");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ners.com.members.EditFileIjazah documents = Robolectric.buildActivity(ners.com.members.EditFileIjazah.class).setup().get();
        settle();
        click(documents, R.id.imageB1);
        // The picker intent is kept and reused for the second pick, which answers with a Uri whose
        // file column is empty.
        Intent picker = shadowOf(documents).getNextStartedActivityForResult().intent;
        shadowOf(documents).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(PickedImages.picture()));
        settle();
        // A picked PNG is uploaded under a name ending in ".jpeg" that carries the nurse's id.
        assertTrue(backend.hasFile("upload/perawat/ijazah-" + fresh + ".jpeg"));
        click(documents, R.id.imageB1);
        shadowOf(documents).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(PickedImages.withoutFile()));
        assertEquals(documents.getString(R.string.foto_tidak_ditemukan), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ners.com.members.EditFileIjazah again = Robolectric.buildActivity(ners.com.members.EditFileIjazah.class).setup().get();
        settle();
        // A new screen shows the uploaded picture. Its width of 40 matches the 40 by 30 bitmap
        // that PickedImages writes.
        android.graphics.drawable.Drawable shown = ((android.widget.ImageView) again.findViewById(R.id.imageView1)).getDrawable();
        assertEquals(40, ((android.graphics.drawable.BitmapDrawable) shown).getBitmap().getWidth());
    }

    @Test
    public void anEditedProfileIsSavedAndReturnsToTheProfile() throws Exception {
        org.robolectric.android.controller.ActivityController<ners.com.members.EditProfile> screen =
                Robolectric.buildActivity(ners.com.members.EditProfile.class).setup();
        ners.com.members.EditProfile edit = screen.get();
        settle();
        // The address field starts from nurse 1's stored value, "Jl. Melati 1".
        assertEquals("Jl. Melati 1", ((TextView) edit.findViewById(R.id.inputAlamat)).getText().toString());
        type(edit, R.id.inputAlamat, "Jl. Kamboja 7");
        // A picked picture with no file is refused, and the edits stay when the screen comes back.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(edit, R.id.cardView);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().setData(PickedImages.withoutFile()));
        // The screen is paused, stopped and brought back. The typed address must survive the trip,
        // and the toast must report the refused picture.
        screen.pause().stop().restart().start().resume();
        settle();
        assertEquals(edit.getString(R.string.coba_ulangi_foto_lain), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("Jl. Kamboja 7", ((TextView) edit.findViewById(R.id.inputAlamat)).getText().toString());
        // A program that isn't in the list isn't sent.
        String program = ((TextView) edit.findViewById(R.id.spinnerProgramPendidikan)).getText().toString();
        ((TextView) edit.findViewById(R.id.spinnerProgramPendidikan)).setText("");
        // An empty study programme blocks the update with R.string.mohon_diisi. Restoring the text
        // and confirming the dialog saves the address, returns RESULT_OK and finishes.
        shadowOf(edit).clickMenuItem(R.id.action_update);
        assertEquals(edit.getString(R.string.mohon_diisi), ((TextView) edit.findViewById(R.id.spinnerProgramPendidikan)).getError().toString());
        ((TextView) edit.findViewById(R.id.spinnerProgramPendidikan)).setText(program);
        shadowOf(edit).clickMenuItem(R.id.action_update);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        settle();
        assertEquals("Jl. Kamboja 7", backend.nurse(1, true).get("perawat_alamat_ktp").getAsString());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        // Puts nurse 1's address back to "Jl. Melati 1".
        backend.nurse(1, false).addProperty("perawat_alamat_ktp", "Jl. Melati 1");
    }

    @Test
    public void theProfileEditorSaysWhenTheCitiesCanNotBeLoaded() {
        // Only the city reference request fails, so the editor opens but shows the
        // R.string.koneksi__putus toast.
        offline("referensi/kota");
        ners.com.members.EditProfile edit = Robolectric.buildActivity(ners.com.members.EditProfile.class).setup().get();
        settle();
        assertEquals(edit.getString(R.string.koneksi__putus), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewsListThePatientsRatings() {
        // The review screen lists nurse 1's one review, with the text "Perawatnya ramah".
        Intent intent = new Intent().putExtra("nama", "Ani Lestari").putExtra("review", "1");
        ReviewDetail reviews = Robolectric.buildActivity(ReviewDetail.class, intent).setup().get();
        settle();
        ListView list = reviews.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Perawatnya ramah", text(row, R.id.textViewKeterangan));
        // A refresh that can't be read leaves the list without rows.
        com.google.gson.JsonArray given = backend.nurse(1, false).getAsJsonArray("ulasan");
        // The replaced review lacks rating_rating_id, and the original object is put back at the
        // end.
        JsonObject good = given.get(0).getAsJsonObject(), unrated = good.deepCopy();
        unrated.remove("rating_rating_id");
        given.set(0, unrated);
        reviews.loadReviews(1);
        settle();
        assertEquals(0, list.getCount());
        given.set(0, good);
    }

    @Test
    public void anEmailInUseIsShownOnTheAccountField() {
        AkunEdit account = Robolectric.buildActivity(AkunEdit.class, new Intent().putExtra("email", "ani@example.com")).setup().get();
        // The second nurse is created after the screen opened, so the clash is caught on save, not
        // when the screen loads.
        int other = backend.newNurse("dipakai@example.com");
        type(account, R.id.input_email, "dipakai@example.com");
        type(account, R.id.input_password, "baru123");
        type(account, R.id.input_re_password, "baru123");
        click(account, R.id.linearSave);
        // The error appears on the email layout, and the nurse's stored email is unchanged.
        assertEquals("Email Sudah ada yang menggunakan", ((TextInputLayout) account.findViewById(R.id.input_layout_email)).getError().toString());
        assertEquals("ani@example.com", backend.nurse(1, true).get("perawat_email").getAsString());
    }

    @Test
    public void theReferralCodeIsSharedThroughTheChooser() {
        profile().findViewById(R.id.textShare).performClick();
        settle();
        // Sharing starts a chooser that wraps the send intent. Its text includes nurse 1's
        // referral code "ANI001".
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("ANI001"));
    }

    @Test
    public void aChangedLanguageIsStoredAndTheMainScreenRestarts() {
        // Starting from "in", choosing English stores "en" both in the data manager and under
        // "Language" in the "CommonPrefs" preferences.
        AppController.getInstance().getDataManager().saveLanguage(new ners.com.model.Language("in"));
        AturBahasa language = Robolectric.buildActivity(AturBahasa.class).setup().get();
        ((android.widget.RadioGroup) language.findViewById(R.id.radioGroup)).check(R.id.bhsInggris);
        assertEquals("en", AppController.getInstance().getDataManager().getLanguage().getKodeBahasa());
        assertEquals("en", language.getSharedPreferences("CommonPrefs", 0).getString("Language", null));
        // Going back starts a new MainMember and finishes the old one, so the screen restarts in
        // the chosen language.
        language.onBackPressed();
        assertEquals(MainMember.class.getName(), next(language));
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpAndThePrivacyPolicyOpenFromTheProfile() {
        // Help opens Bantuan. The privacy policy receives from 2, and in that case its agree
        // button is gone and back simply closes it.
        profile().findViewById(R.id.textBantuan).performClick();
        assertEquals(Bantuan.class.getName(), next(main));
        profile().findViewById(R.id.textPrivacy).performClick();
        Intent policy = shadowOf(main).getNextStartedActivity();
        assertEquals(2, policy.getIntExtra("from", 0));
        ners.com.legal.KebijakanPrivacy screen = Robolectric.buildActivity(ners.com.legal.KebijakanPrivacy.class, policy).setup().get();
        settle();
        assertEquals(View.GONE, screen.findViewById(R.id.buttonSetuju).getVisibility());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCourseCertificateIsUploadedWithItsDescriptionAndDeleted() throws Exception {
        int fresh = backend.newNurse("kursus" + System.nanoTime() + "@example.com");
        signIn(fresh, "Perawat Kursus");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Opened with an empty certificate array, given as the "data" extra, so slot 1 is free.
        ners.com.members.EditFileKursus courses = Robolectric.buildActivity(ners.com.members.EditFileKursus.class,
                new Intent().putExtra("data", "[]")).setup().get();
        settle();
        // The description is typed before picking, because the upload sends it with the picture.
        type(courses, R.id.inputKeterangan1, "Pelatihan luka");
        click(courses, R.id.imageB1);
        Intent picker = shadowOf(courses).getNextStartedActivityForResult().intent;
        // A picture with no file sends nothing and closes the loader.
        shadowOf(courses).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(PickedImages.withoutFile()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, backend.nurse(fresh, true).getAsJsonArray("sertifikat").size());
        click(courses, R.id.imageB1);
        // The same picker intent is reused. A real file uploads a certificate carrying the typed
        // description.
        shadowOf(courses).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(PickedImages.picture()));
        settle();
        JsonObject certificate = backend.nurse(fresh, true).getAsJsonArray("sertifikat").get(0).getAsJsonObject();
        assertEquals("Pelatihan luka", certificate.get("stfkt_prwt_desc").getAsString());

        // Reopening with the backend's certificate array as "data" fills slot 1's description.
        // click_imageBD1 deletes that certificate from the backend.
        ners.com.members.EditFileKursus again = Robolectric.buildActivity(ners.com.members.EditFileKursus.class,
                new Intent().putExtra("data", backend.nurse(fresh, true).getAsJsonArray("sertifikat").toString())).setup().get();
        settle();
        assertEquals("Pelatihan luka", ((TextView) again.findViewById(R.id.inputKeterangan1)).getText().toString());
        again.click_imageBD1(null);
        settle();
        assertEquals(0, backend.nurse(fresh, true).getAsJsonArray("sertifikat").size());
    }

    @Test
    public void loggingOutEndsTheSessionAndOpensLauncher() {
        // Confirming logout opens Launcher and clears both the stored user and the FirebaseAuth
        // user.
        profile().findViewById(R.id.layoutLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        settle();
        assertEquals(Launcher.class.getName(), next(main));
        assertNull(AppController.getInstance().getDataManager().getUser());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
