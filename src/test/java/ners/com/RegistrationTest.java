/*
 * Drives the nurse registration screens under Robolectric against a fake backend and checks where
 * each screen goes next and what it stored on the server. Each test starts in signUp with a new
 * nurse account saved as the signed-in user, so backend.nurse(nurse, true) reads back what the
 * screens sent for that account. Screens are built directly with Robolectric.buildActivity instead
 * of being reached through earlier screens, and settle is called after setup and after actions
 * that talk to the server, before results are checked. Several tests take a named request offline
 * and expect the connection-lost toast with nothing added.
 */
package ners.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ners.com.members.DataFileLainya;
import ners.com.members.DataIjazah;
import ners.com.members.DataKeahlian;
import ners.com.members.DataPendidikan;
import ners.com.members.DataPribadi;
import ners.com.members.EditJadwalNew;
import ners.com.members.MainMember;
import ners.com.model.UserAccount;
import ners.com.util.AppController;

public class RegistrationTest extends AppTest {
    /**
     * Server id of the nurse made for the current test, used to read back saved data and to build
     * the expected upload paths.
     */
    private int nurse;

    @Before
    public void signUp() {
        // System.nanoTime in the address gives each signUp its own email, so tests never register
        // the same address twice.
        nurse = backend.newNurse("reg" + System.nanoTime() + "@example.com");
        // Saving this account as the current user makes the screens send their data under this
        // nurse's id, which the server reads below depend on.
        AppController.getInstance().getDataManager().saveUser(new UserAccount(nurse, "Perawat Baru", "baru@example.com", false));
        // Storage permissions are granted before any test picks an image or writes an image copy.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Chooses a spinner value by setting its shown text directly instead of opening the dropdown.
     */
    private static void pick(Activity screen, String choice, int id) {
        ((MaterialBetterSpinner) screen.findViewById(id)).setText(choice);
    }

    @Test
    public void personalDataAndEducationGoOnToTheSkills() {
        DataPribadi personal = Robolectric.buildActivity(DataPribadi.class).setup().get();
        settle();
        type(personal, R.id.inputNik, "3171000000000001");
        type(personal, R.id.inputTempatLahir, "Bandung");
        // Typed day-month-year; the server is expected to hold year-month-day, so "05-01-1995"
        // becomes "1995-01-05".
        type(personal, R.id.inputTanggalLahir, "05-01-1995");
        // The female option is read from resources so the chosen text matches the active language.
        pick(personal, personal.getString(R.string.perempuan), R.id.spinnerJenisKelamin);
        type(personal, R.id.inputAlamat, "Jl. Dahlia 2");
        type(personal, R.id.inputKota, "Jakarta");
        type(personal, R.id.inputAlamatTinggal, "Jl. Dahlia 2");
        type(personal, R.id.inputKotaTinggal, "Jakarta");
        click(personal, R.id.textViewNext);
        assertEquals(DataPendidikan.class.getName(), next(personal));
        JsonObject saved = backend.nurse(nurse, true);
        // The server holds a code, not the typed text: the birthplace "Bandung" is saved as "2",
        // and the picked gender is also saved as "2".
        assertEquals("2", saved.get("perawat_tempat_lahir").getAsString());
        assertEquals("1995-01-05", saved.get("perawat_tanggal_lahir").getAsString());
        assertEquals("2", saved.get("perawat_jenis_kelamin").getAsString());

        DataPendidikan education = Robolectric.buildActivity(DataPendidikan.class).setup().get();
        settle();
        type(education, R.id.autoCompleteTextView, "Universitas Airlangga");
        pick(education, "S1", R.id.spinnerJenjangPendidikan);
        pick(education, "Kebidanan", R.id.spinnerProgramPendidikan);
        type(education, R.id.inputNim, "1706002");
        type(education, R.id.inputTahunLulus, "2018");
        click(education, R.id.textViewNext);
        // The intent is read directly rather than through next so its id_prodi extra can be
        // checked too.
        Intent skills = shadowOf(education).getNextStartedActivity();
        assertEquals(DataKeahlian.class.getName(), skills.getComponent().getClassName());
        // The programme picked as "Kebidanan" reaches the skills screen as code "2".
        assertEquals("2", skills.getStringExtra("id_prodi"));
        // The school typed into the autocomplete field is saved as school id "3", not as its name.
        assertEquals("3", backend.nurse(nurse, true).get("perawat_id_sekolah_asal").getAsString());
    }

    @Test
    public void theChosenSkillsAreSavedWithTheirPricesThenTheDocumentsFollow() {
        // Opens the skills screen the way the education step does, with a programme code in
        // id_prodi and a from value of 1.
        Intent intent = new Intent().putExtra("id_prodi", "1").putExtra("from", 1);
        DataKeahlian skills = Robolectric.buildActivity(DataKeahlian.class, intent).setup().get();
        settle();
        ExpandableListView list = skills.findViewById(R.id.expandableListView);
        // Programme "1" offers two skill groups.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        list.expandGroup(0);
        // Checking and then unchecking the first skill of group 0 must leave nothing selected for
        // it, which the asserts below confirm.
        android.widget.CheckBox dropped = list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.lblListItem);
        dropped.setChecked(true);
        dropped.setChecked(false);
        list.expandGroup(1);
        android.widget.CheckBox check = list.getExpandableListAdapter().getChildView(1, 1, true, null, list).findViewById(R.id.lblListItem);
        check.setChecked(true);
        // selectedItems lives on the adapter, while selectedByGroup and getCheckedNames are static
        // and read through the class; here the first group is found under key 1 and the second
        // under key 2.
        ners.com.adapter.TreatmentExpandableAdapter adapter = (ners.com.adapter.TreatmentExpandableAdapter) list.getExpandableListAdapter();
        assertEquals(1, adapter.selectedItems.size());
        assertEquals(0, ners.com.adapter.TreatmentExpandableAdapter.selectedByGroup.get(1).size());
        assertEquals(22, ners.com.adapter.TreatmentExpandableAdapter.selectedByGroup.get(2).get(0).getId());
        // The unchecked skill stays in the name map with false instead of being removed.
        assertEquals(false, ners.com.adapter.TreatmentExpandableAdapter.getCheckedNames().get("Ganti perban"));
        click(skills, R.id.textViewNext);
        assertEquals(DataIjazah.class.getName(), next(skills));
        // The only tindakan entry on the server is skill 22, saved with its price as the string
        // "40000".
        JsonObject chosen = backend.nurse(nurse, true).getAsJsonArray("tindakan").get(0).getAsJsonObject();
        assertEquals(22, chosen.get("per_tind_id_tindakan").getAsInt());
        assertEquals("40000", chosen.get("per_tind_harga").getAsString());
    }

    @Test
    public void aCertificateIsSentWithTheDescriptionTyped() throws Exception {
        DataFileLainya files = Robolectric.buildActivity(DataFileLainya.class).setup().get();
        settle();
        type(files, R.id.inputKeterangan1, "Sertifikat BTCLS");
        click(files, R.id.imageB1);
        Intent picker = shadowOf(files).getNextStartedActivityForResult().intent;
        // Delivering the picker result with a test image starts the upload for the first slot.
        shadowOf(files).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PickedImages.picture()));
        // The first slot's file is changed while its first upload is still being sent, then the
        // second slot's file is picked.
        type(files, R.id.inputKeterangan1, "Sertifikat BTCLS baru");
        files.findViewById(R.id.imageB1).performClick();
        // The same picker intent serves as the request for each later result.
        shadowOf(files).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PickedImages.picture()));
        type(files, R.id.inputKeterangan2, "Sertifikat PPGD");
        files.findViewById(R.id.imageB2).performClick();
        shadowOf(files).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PickedImages.picture()));
        settle();
        JsonObject certificate = backend.nurse(nurse, true).getAsJsonArray("sertifikat").get(0).getAsJsonObject();
        // The first entry keeps the description typed before the change, so the pending upload was
        // sent with its original text.
        assertEquals("Sertifikat BTCLS", certificate.get("stfkt_prwt_desc").getAsString());
        String sent = backend.nurse(nurse, true).getAsJsonArray("sertifikat").toString();
        // Re-picking slot 1 adds a new entry rather than replacing the first, giving three
        // entries: two for slot 1 and one for slot 2.
        assertEquals(3, backend.nurse(nurse, true).getAsJsonArray("sertifikat").size());
        // The whole sent array is the failure message, so a failed check shows what reached the
        // server.
        assertTrue(sent, sent.contains("\"Sertifikat BTCLS baru\"") && sent.contains("\"Sertifikat PPGD\""));

        // With the step4 request offline, the third slot's upload is expected to end in the
        // connection-lost toast.
        offline("step4");
        type(files, R.id.inputKeterangan3, "Sertifikat lain");
        click(files, R.id.imageB3);
        shadowOf(files).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PickedImages.picture()));
        settle();
        assertEquals(files.getString(R.string.koneksi__putus), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void documentsGoOnWithAllThreeOrNoneButNotWithSome() throws Exception {
        DataIjazah documents = Robolectric.buildActivity(DataIjazah.class).setup().get();
        settle();
        // The ijazah image view already holds a bitmap before anything is picked.
        assertTrue(((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) documents.findViewById(R.id.imageViewIjazah))
                .getDrawable()).getBitmap() != null);
        click(documents, R.id.textViewNext);
        // Next with no document uploaded asks for the KTP first.
        assertEquals("Upload ktp anda", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        click(documents, R.id.linear1);
        Intent picker = shadowOf(documents).getNextStartedActivityForResult().intent;
        shadowOf(documents).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PickedImages.picture()));
        settle();
        // The KTP upload lands at upload/perawat/ktp-<id>.jpeg for this nurse.
        assertTrue(backend.hasFile("upload/perawat/ktp-" + nurse + ".jpeg"));
        // With uploads offline, the second document fails and shows the connection-lost toast.
        offline("upload");
        click(documents, R.id.linear2);
        shadowOf(documents).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PickedImages.picture()));
        settle();
        assertEquals(documents.getString(R.string.koneksi__putus), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        offline("nothing");
        // Clearing earlier starts makes next report only what Skip starts.
        shadowOf(documents).clearNextStartedActivities();
        // Skip with one of three documents uploaded is refused with a prompt for the ijazah, and
        // no screen opens.
        click(documents, R.id.textViewSkip);
        assertEquals("Upload ijazah anda", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(documents));

        DataIjazah untouched = Robolectric.buildActivity(DataIjazah.class).setup().get();
        settle();
        // A fresh screen with no documents skips straight to DataFileLainya.
        click(untouched, R.id.textViewSkip);
        assertEquals(DataFileLainya.class.getName(), next(untouched));
    }

    @Test
    public void theMedicalRecordScreenShowsItsLayout() {
        Rekamedis screen = Robolectric.buildActivity(Rekamedis.class).setup().get();
        android.view.ViewGroup content = screen.findViewById(android.R.id.content);
        // The first child of the content view is the layout root; its first child is the title
        // text.
        android.view.ViewGroup root = (android.view.ViewGroup) content.getChildAt(0);
        assertEquals(screen.getString(R.string.rekam_medis), ((TextView) root.getChildAt(0)).getText().toString());
    }

    @Test
    public void theAvatarIsUploadedAndShownBack() throws Exception {
        SetAvatar avatar = Robolectric.buildActivity(SetAvatar.class).setup().get();
        click(avatar, R.id.imageView);
        Intent picker = shadowOf(avatar).getNextStartedActivityForResult().intent;
        shadowOf(avatar).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PickedImages.picture()));
        settle();
        // The avatar upload lands at upload/perawat/foto-<id>.jpeg.
        assertTrue(backend.hasFile("upload/perawat/foto-" + nurse + ".jpeg"));
        click(avatar, R.id.textViewNext);
        assertEquals(DataPribadi.class.getName(), next(avatar));

        // A copy that can't be written isn't sent.
        java.io.File copy = new java.io.File(ners.com.util.ImageUtils.getImageOutputPath("avatar-" + nurse));
        // Swapping the local copy for a directory of the same name makes writing the copy fail;
        // delete returns true only if the first pick left a file there.
        assertTrue(copy.delete() && copy.mkdir());
        click(avatar, R.id.imageView);
        shadowOf(avatar).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PickedImages.picture()));
        settle();
        // When the copy can't be written, the screen shows this toast instead of uploading.
        assertEquals(avatar.getString(R.string.silahkan_gunakan_file_dari), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Removes the empty directory again.
        assertTrue(copy.delete());
    }

    @Test
    public void aScheduleSlotIsAddedAndNextOpensTheMainScreenOnTheProfileTab() {
        // Sets SetAvatar's static activity field and sets up the earlier registration screens
        // before the schedule screen opens.
        SetAvatar.activity = Robolectric.buildActivity(SetAvatar.class).setup().get();
        Robolectric.buildActivity(DataPribadi.class).setup();
        Robolectric.buildActivity(DataPendidikan.class).setup();
        Robolectric.buildActivity(DataIjazah.class).setup();
        Robolectric.buildActivity(DataFileLainya.class).setup();
        settle();
        EditJadwalNew schedule = Robolectric.buildActivity(EditJadwalNew.class).setup().get();
        settle();
        click(schedule, R.id.imageViewJadwal);
        // The add button opens a dialog whose day and time fields are filled by setting their
        // text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.spinnerHari)).setText(schedule.getString(R.string.rabu));
        ((TextView) dialog.findViewById(R.id.spinnerJamMulai)).setText("09:00");
        ((TextView) dialog.findViewById(R.id.spinnerJamSelesai)).setText("12:00");
        dialog.findViewById(R.id.buttonSimpan).performClick();
        settle();
        JsonObject slot = backend.nurse(nurse, true).getAsJsonArray("jadwal").get(0).getAsJsonObject();
        // The day is stored by name as "Rabu", and the list gains one group.
        assertEquals("Rabu", slot.get("ref_hari_nama").getAsString());
        assertEquals(1, ((ExpandableListView) schedule.findViewById(R.id.expandableListView)).getExpandableListAdapter().getGroupCount());

        // A slot the server refuses, or one that can't be sent, adds no day.
        for (String end : new String[]{"08:00", "18:00"}) {
            if (end.equals("18:00")) offline("step5");
            click(schedule, R.id.imageViewJadwal);
            dialog = ShadowDialog.getLatestDialog();
            ((TextView) dialog.findViewById(R.id.spinnerHari)).setText(schedule.getString(R.string.jumat));
            ((TextView) dialog.findViewById(R.id.spinnerJamMulai)).setText("09:00");
            ((TextView) dialog.findViewById(R.id.spinnerJamSelesai)).setText(end);
            dialog.findViewById(R.id.buttonSimpan).performClick();
            settle();
            assertEquals(1, ((ExpandableListView) schedule.findViewById(R.id.expandableListView)).getExpandableListAdapter().getGroupCount());
        }
        // The last toast comes from the offline 18:00 round.
        assertEquals(schedule.getString(R.string.koneksi__putus), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        offline("nothing");
        // textViewNext2 opens MainMember with kode 52 and tab 2.
        click(schedule, R.id.textViewNext2);
        Intent main = shadowOf(schedule).getNextStartedActivity();
        assertEquals(MainMember.class.getName(), main.getComponent().getClassName());
        assertEquals(52, main.getIntExtra("kode", 0));
        assertEquals(2, main.getIntExtra("tab", 0));
    }
}
