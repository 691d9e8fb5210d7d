/*
 * Shows the details of one job offer and lets the signed-in user accept it with a duration or
 * reject it. onCreate binds the views and stores the activity in a static field, so the static
 * showReminderDialog can build a dialog on it. onStart first uses the launching Intent's extras
 * for the price shares, hours and icons, then sends a GET for the job detail whose reply later
 * overwrites those labels and fills the treatment list. The two action labels open
 * showActionDialog, which also points the shared progressView field at the dialog's spinner before
 * acceptJobWithDuration or rejectJob sends a PATCH, requests the notification URL from the reply
 * and finishes with RESULT_OK.
 */
package ners.com.tab.satu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.rey.material.widget.ProgressView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import ners.com.R;
import ners.com.adapter.TindakanAdapter2;
import ners.com.model.Tindakan;
import ners.com.library.AppHelper;
import ners.com.util.AppController;
import ners.com.util.AppConfig;
import ners.com.util.RestApi;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PenggunaDetail extends AppCompatActivity {
    private static final String logTag = "PenggunaDetail.class";
    private TextView addressView;
    private TextView userNameView;
    private TextView moneyView;
    private TextView patientNameView;
    private TextView scheduleView;
    private TextView serviceView;
    private TextView diseaseView;
    private TextView descriptionView;
    private TextView fromUserView;
    private TextView forYouView;
    private TextView timeView;
    private TextView positiveView;
    private TextView negativeView;
    private String address;
    private String money;
    private String userName;
    private String patientName;
    private String schedule;
    private String service;
    private String disease;
    private String description;
    private String date;
    private String gender;
    private CircleImageView photoView;
    private Toolbar toolbar;
    private ProgressView progressView;
    private LinearLayout buttonLayout;
    /**
     * Job id from the "id_job" extra, kept as a String because it is concatenated into every
     * request URL; Bundle.getInt returns 0 for a missing key, so that case gives "0".
     */
    private String jobId;
    /**
     * Activity most recently created, set in onCreate; showReminderDialog reads it statically and
     * needs it to be non-null.
     */
    static Activity instance;
    private ListView listView;
    int totalHours;
    private String latitude;
    private String longitude;
    /**
     * jobRecordId comes from the "id" extra; userId comes from "id_pengguna" and names the photo
     * file that is loaded in onStart.
     */
    int jobRecordId;
    int userId;
    /**
     * Created in initViews and used only to load the user's photo thumbnail.
     */
    private RestApi imageLoader;


    /**
     * Hands the launching Intent back with RESULT_OK; setResult has to run before the activity
     * finishes for the caller to receive it, so it comes before super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        Intent i = getIntent();
        setResult(RESULT_OK,i);
        super.onBackPressed();
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pengguna_detail);
        // Stored before anything else can call showReminderDialog, which has no other way to reach
        // an activity.
        instance = this;
        initViews();
        Toast.makeText(PenggunaDetail.instance, "hay" , Toast.LENGTH_SHORT).show();
    }


    /**
     * Works only after onCreate has run at least once, because every context it uses comes from
     * instance. The negative label only dismisses; the positive one calls
     * PenggunaFragment.cancelReminder first and then dismisses.
     */
    public static void showReminderDialog(){

        final Dialog d = new Dialog(PenggunaDetail.instance);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog);
        // Dialog width is 90% of the screen width, e.g. 1080 px gives 972.0, cut to 972 by
        // intValue below.
        Double width =  (PenggunaDetail.instance.getResources().getDisplayMetrics().widthPixels*0.9);
        int height = (PenggunaDetail.instance.getResources().getDisplayMetrics().heightPixels);
        // Width is fixed at that pixel count while the height wraps the dialog's content.
        d.getWindow().setLayout(width.intValue(), WindowManager.LayoutParams.WRAP_CONTENT);
        final TextView pesan = (TextView) d.findViewById(R.id.textViewPesan);
        final TextView negatif = (TextView) d.findViewById(R.id.negatif);
        final TextView positif = (TextView) d.findViewById(R.id.positif);


        negatif.setText(R.string.tidak_setuju);
        positif.setText(R.string.setuju);
        // The greeting uses the name of the user held by the app's data manager.
        pesan.setText("Hay "+ AppController.getInstance().getDataManager().getUser().getName()+", kami ingatkan. Sebentar lagi job dari"+"..."+"akan dimulai, siapkan diri kamu.\n\nSelamat bekerja");

        negatif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        positif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PenggunaFragment.cancelReminder();
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Binds every view field from pengguna_detail and installs the toolbar; it must run after
     * setContentView, as onCreate does, and before onStart uses progressView and the text views.
     */
    void initViews() {
        imageLoader = new RestApi(this);
        progressView = (ProgressView) findViewById(R.id.circular_progress);
        addressView = findViewById(R.id.textViewAlamat);
        userNameView = findViewById(R.id.textViewNamaPengguna);
        moneyView = findViewById(R.id.textViewUang);
        patientNameView = findViewById(R.id.textViewNamaPasien);
        scheduleView = findViewById(R.id.textViewJadwal);
        serviceView = findViewById(R.id.textViewLayanan);
        diseaseView = findViewById(R.id.textViewPenyakit);
        descriptionView = findViewById(R.id.textViewKeterangan);
        fromUserView = findViewById(R.id.textDariPengguna);
        forYouView = findViewById(R.id.textUntukAnda);
        timeView = findViewById(R.id.textWaktu);
        photoView = findViewById(R.id.imageview);
        buttonLayout = findViewById(R.id.layoutButton);
        toolbar = findViewById(R.id.toolbar);
        listView = findViewById(R.id.listview);
        setSupportActionBar(toolbar);
        // Clears the default activity title so the toolbar shows no title text.
        setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow returns RESULT_OK just like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = getIntent();
                setResult(RESULT_OK,i);
                finish();
            }
        });

        positiveView = (TextView) findViewById(R.id.textViewPositif);
        negativeView = (TextView) findViewById(R.id.textViewNegatif);
    }

    /**
     * Runs each time the activity becomes visible, so the detail request is sent again on every
     * return to this screen. Without extras nothing is loaded or labelled, but the two action
     * listeners at the end are still installed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            jobRecordId = extras.getInt("id");
            jobId = String.valueOf(extras.getInt("id_job"));
            userId = extras.getInt("id_pengguna");
            latitude = extras.getString("latitude");
            longitude = extras.getString("longitude");
            progressView.start();
            // The session id travels as the sID query parameter; the spinner started just above is
            // stopped in both callbacks.
            AndroidNetworking.get(AppConfig.JOB_DETAIL_LEGACY_URL + jobId + "?sID=" + AppController.getInstance().getDataManager().getSid())
                    .setPriority(Priority.LOW)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            progressView.stop();
                            try {
                                boolean status = response.getBoolean("status");
                                // When status is false, the texts set from the extras stay as they
                                // are.
                                if(status) {
                                    JSONObject data = response.getJSONObject("data");
                                    JSONObject job = data.getJSONObject("job");
                                    addressView.setText(job.getString("job_alamat_pasien"));
                                    // money and schedule are read here although onStart assigns
                                    // them further down; the listener is delivered on the main
                                    // thread after onStart returns, so they already hold the
                                    // extras' values.
                                    moneyView.setText(money);
                                    userNameView.setText(job.getString("pgn_namalengkap"));
                                    patientNameView.setText(job.getString("job_nama_pasien"));
                                    scheduleView.setText(schedule);
                                    descriptionView.setText(job.getString("job_note"));

                                    // Provisional value, replaced after the loop by the summed
                                    // treatment counts.
                                    timeView.setText(String.valueOf(job.getInt("job_total_jam")));

                                    // Photo path is built from userId, e.g. 42 gives BASE_URL +
                                    // "upload/pengguna/foto-42.jpeg"; a null bitmap leaves the
                                    // current image in place.
                                    imageLoader.loadThumbnail(AppConfig.BASE_URL+"upload/pengguna/foto-"+userId+".jpeg", 100, new RestApi.BitmapCallback() {
                                        @Override
                                        public void onResult(Bitmap bitmap) {
                                            if(bitmap != null)
                                              photoView.setImageBitmap(bitmap);
                                        }
                                    });

                                    List<Tindakan> tindakans = new ArrayList<>();
                                    JSONArray tind = data.getJSONArray("tindakan");
                                    int totalPrice = 0;
                                    int totalDuration = 0;
                                    for (int i = 0; i < tind.length(); i++) {
                                        JSONObject object = tind.getJSONObject(i);
                                        String desc = object.getString("tindakan_nama");
                                        // tindakan_harga arrives as a JSON string and is parsed to
                                        // int, while the count is read as a number.
                                        int price = Integer.parseInt(object.getString("tindakan_harga"));
                                        int jumlah = object.getInt("jumlah_tindakan");
                                        Tindakan tindakan = new Tindakan();
                                        tindakan.setTindakan(desc);
                                        tindakan.setHarga(price);
                                        tindakan.setJumlahTindakan(jumlah);
                                        tindakans.add(tindakan);
                                        // A count of zero still adds the unit price once: 50000 ×
                                        // 3 adds 150000, but 50000 with count 0 adds 50000. The
                                        // counts are summed as hours.
                                        if(jumlah != 0)
                                            price = price*jumlah;
                                        totalPrice += price;
                                        totalDuration += jumlah;
                                    }
                                    // With all counts zero the label reads "Belum ditentukan"
                                    // instead of a number of hours.
                                    if(totalDuration != 0)
                                        timeView.setText(String.valueOf(totalDuration)+" Jam / Hari");
                                    else
                                        timeView.setText("Belum ditentukan");
                                    TindakanAdapter2 adapter = new TindakanAdapter2(PenggunaDetail.this, R.layout.row_item_tindakan_profil, tindakans);
                                    listView.setAdapter(adapter);
                                    // These two labels overwrite the values set from the money
                                    // extra, since this reply arrives after onStart has set them.
                                    fromUserView.setText(AppHelper.formatRupiah(totalPrice));
                                    // the nurse receives the price minus a 20% share
                                    totalPrice = totalPrice - totalPrice*20/100;
                                    forYouView.setText(AppHelper.formatRupiah(totalPrice));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(ANError error) {
                            // On a failed request only the spinner stops; the labels keep the
                            // values taken from the extras.
                            progressView.stop();
                        }
                    });
            address = extras.getString("alamat");
            money = extras.getString("uang");
            userName = extras.getString("nama_pengguna");
            patientName = extras.getString("nama_pasien");
            schedule = extras.getString("jadwal");
            service = extras.getString("layanan");
            disease = extras.getString("penyakit");
            description = extras.getString("keterangan");
            date = extras.getString("tanggal");
            gender = extras.getString("jk");
            totalHours = extras.getInt("total_jam");
            // The trimmed gender extra is compared with the laki_laki string; any other value
            // selects the woman icon.
            int ava;
            if(gender.trim().equals(getResources().getString(R.string.laki_laki)))
                ava = R.drawable.icon_man_black;
            else
                ava = R.drawable.icon_woman_black;
            // The money extra goes through AppHelper.digitsOnly and is parsed as an int, then the
            // same 20% cut applies: 200000 gives 200000 - 40000 = 160000.
            int sharing = Integer.parseInt(AppHelper.digitsOnly(money.trim()));
            int myMoney = sharing - sharing*20/100;
            fromUserView.setText(money);
            forYouView.setText(AppHelper.formatRupiah(myMoney));
            // totalHours + getString(...) is string concatenation, so the number is followed
            // directly by the jam string.
            timeView.setText(String.valueOf(totalHours+getString(R.string.jam)));
            // Each icon is 1.5 times the text line height, e.g. a 40 px line gives 60 px.
            // setCompoundDrawables draws a drawable only once its bounds are set, hence the
            // setBounds call before each one.
            Drawable d = ContextCompat.getDrawable(this, R.drawable.icon_location_black);
            int iconSize = (int) Math.round(addressView.getLineHeight()*1.5);
            d.setBounds(0, 0, iconSize, iconSize);
            addressView.setCompoundDrawables(d, null, null, null);
            d = ContextCompat.getDrawable(this, ava);
            iconSize = (int) Math.round(patientNameView.getLineHeight()*1.5);
            d.setBounds(0, 0, iconSize, iconSize);
            patientNameView.setCompoundDrawables(d, null, null, null);
            d = ContextCompat.getDrawable(this, R.drawable.icon_time_black);
            iconSize = (int) Math.round(scheduleView.getLineHeight()*1.5);
            d.setBounds(0, 0, iconSize, iconSize);
            scheduleView.setCompoundDrawables(d, null, null, null);
            d = ContextCompat.getDrawable(this, R.drawable.icon_hospital_bed_black);
            iconSize = (int) Math.round(serviceView.getLineHeight()*1.5);
            d.setBounds(0, 0, iconSize, iconSize);
            serviceView.setCompoundDrawables(d, null, null, null);
            d = ContextCompat.getDrawable(this, R.drawable.icon_medicine_black);
            iconSize = (int) Math.round(diseaseView.getLineHeight()*1.5);
            d.setBounds(0, 0, iconSize, iconSize);
            diseaseView.setCompoundDrawables(d, null, null, null);
            d = ContextCompat.getDrawable(this, R.drawable.icon_info_black);
            iconSize = (int) Math.round(descriptionView.getLineHeight()*1.5);
            d.setBounds(0, 0, iconSize, iconSize);
            descriptionView.setCompoundDrawables(d, null, null, null);
        }
        // Set outside the extras check, so both labels always open a dialog: code 5 is accept with
        // duration, code 7 is reject.
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionDialog("Hay "+ AppController.getInstance().getDataManager().getUser().getName()+", Ayo optimalkan waktumu. Isi jumlah waktu untuk menyelesaikan tindakan berikut.", 5);
            }
        });
        negativeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showActionDialog(getResources().getString(R.string.listviewadapterpengguna_tolak), 7);
            }
        });
    }

    /**
     * Builds a non-cancelable dialog whose mode is chosen by code: 5 shows the duration inputs and
     * loads the job's treatments, and 7 hides them for a plain rejection. With any other code the
     * layout keeps its defaults and the positive button does nothing past the jobId check.
     */
    public void showActionDialog(String message, final int code) {
        final Dialog d = new Dialog(this);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.setContentView(R.layout.dialog_terima_job);
        Double width =  (getResources().getDisplayMetrics().widthPixels*0.9);
        int height = (getResources().getDisplayMetrics().heightPixels);
        d.getWindow().setLayout(width.intValue(), WindowManager.LayoutParams.WRAP_CONTENT);
        d.setCancelable(false);
        final TextView pesan = (TextView) d.findViewById(R.id.textViewPesan);
        final BootstrapButton positif = (BootstrapButton) d.findViewById(R.id.positif);
        final BootstrapButton negatif = (BootstrapButton) d.findViewById(R.id.negatif);
        final RadioGroup group = (RadioGroup) d.findViewById(R.id.radioGroup);
        final EditText jumlah = (EditText) d.findViewById(R.id.editTextJumlah);
        // This local listView hides the field of the same name, so the treatments fill the
        // dialog's list and not the page's.
        final ListView listView = (ListView) d.findViewById(R.id.listview);
        final TextView error = (TextView) d.findViewById(R.id.textError);
        final List<Tindakan> tindakans = new ArrayList<>();
        TextView textViewWaktu = (TextView) d.findViewById(R.id.textViewWaktu);
        LinearLayout radioLayout = (LinearLayout) d.findViewById(R.id.layoutRadio);
        switch (code){
            case 5:
                textViewWaktu.setVisibility(View.VISIBLE);
                radioLayout.setVisibility(View.VISIBLE);
                positif.setText("Terima");
                negatif.setText("Batal");
                Log.e(logTag, "url list job " + AppConfig.JOB_TREATMENT_URL + jobRecordId);
                // The URL is built from jobId; the list is filled only when status is true, and a
                // failed request leaves it empty without a message.
                AndroidNetworking.get(AppConfig.JOB_TREATMENT_URL + jobId + "/?sID=" + AppController.getInstance().getDataManager().getSid())
                        .setPriority(Priority.LOW)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // Cleared first so that a repeated reply replaces the list instead
                                // of appending to it.
                                tindakans.clear();
                                try {
                                    boolean status = response.getBoolean("status");
                                    if(status) {
                                        JSONArray jsonArray = response.getJSONArray("data");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            String desc = object.getString("tind_desc");
                                            int required = object.getInt("tind_required_jumlah");
                                            int jumlah = object.getInt("job_tind_jumlah");
                                            int price = Integer.parseInt(object.getString("tind_harga"));
                                            Tindakan tindakan = new Tindakan();
                                            tindakan.setTindakan(desc);
                                            tindakan.setJumlahTindakan(jumlah);
                                            tindakan.setHarga(price);
                                            tindakans.add(tindakan);
                                        }
                                        TindakanAdapter2 adapter = new TindakanAdapter2(PenggunaDetail.this, R.layout.row_item_tindakan_profil, tindakans);
                                        listView.setAdapter(adapter);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError error) {}
                        });
                break;
            case 7:
                textViewWaktu.setVisibility(View.GONE);
                radioLayout.setVisibility(View.GONE);
                break;
        }

        pesan.setText(message);
        // Repoints the shared field at the dialog's spinner, so acceptJobWithDuration and
        // rejectJob, which start progressView, animate the dialog and not the page;
        // showActionDialog must therefore run before either of them.
        progressView = (ProgressView) d.findViewById(R.id.circular_progress);
        negatif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        positif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent when jobId is an empty string.
                if (jobId.isEmpty())
                    return;
                int selectedId;
                RadioButton radioButton;
                switch (code) {
                    case 5:
                        // Checks run in order: first the quantity, marked on the field itself,
                        // then the unit, reported in the dialog's error text.
                        if (jumlah.getText().toString().trim().isEmpty()) {
                            jumlah.setError(getString(R.string.kamu_belum_tentukan_jumlah_waktu));
                            return;
                        }
                        selectedId = group.getCheckedRadioButtonId();
                        // getCheckedRadioButtonId returns -1 when no radio button is checked.
                        if (selectedId < 0) {
                            error.setText(R.string.tentukan_satuan_waktu);
                            return;
                        }
                        radioButton = (RadioButton) d.findViewById(selectedId);
                        // Sends the trimmed quantity text and the chosen radio label, trimmed and
                        // lowercased, e.g. "Jam" becomes "jam".
                        acceptJobWithDuration(jobId, d, jumlah.getText().toString().trim(), radioButton.getText().toString().trim().toLowerCase());
                        break;
                    case 7:
                        rejectJob(jobId, d);
                        break;
                }
            }
        });

        d.show();
    }

    /**
     * Sends a PATCH that accepts the offer with quantity as total_menit and unit as satuan,
     * showing the spinner that showActionDialog placed in progressView. On success the dialog
     * closes and the reply's notif URL is requested; either outcome of that request returns
     * RESULT_OK and finishes. A reply without notif is only logged, and the activity stays open.
     */
    public void acceptJobWithDuration(String jobId, final Dialog d, String quantity, String unit){
        progressView.start();
        AndroidNetworking.patch(AppConfig.ACCEPT_OFFER_URL+jobId+"?sID="+AppController.getInstance().getDataManager().getSid())
                .setPriority(Priority.MEDIUM)
                .addBodyParameter("total_menit", quantity)
                .addBodyParameter("satuan", unit)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressView.stop();
                        d.dismiss();
                        try {
                            // the response names a notification URL that is requested next
                            String url = response.getString("notif");
                            AndroidNetworking.get(url)
                                    .setPriority(Priority.MEDIUM)
                                    .build()
                                    .getAsJSONObject(new JSONObjectRequestListener() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            Log.e(logTag, "respon pengguna terima job "+response.toString());
                                            Intent i = getIntent();
                                            setResult(RESULT_OK,i);
                                            finish();
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            Log.e(logTag, "anError pengguna terima job "+anError.getErrorDetail());
                                            Intent i = getIntent();
                                            setResult(RESULT_OK,i);
                                            finish();
                                        }
                                    });

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(logTag, "error pengguna terima job "+e.getMessage());
                        }
                    }

                    // On failure the dialog closes and a long toast appears, but the activity
                    // stays open so the user can try again.
                    @Override
                    public void onError(ANError anError) {
                        progressView.stop();
                        d.dismiss();
                        Toast.makeText(PenggunaDetail.this, R.string.koneksi__putus, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Same flow as acceptJobWithDuration without body parameters: a PATCH to the reject URL, then
     * the notif URL, then RESULT_OK and finish.
     */
    public void rejectJob(String jobId, final Dialog d){
        progressView.start();
        AndroidNetworking.patch(AppConfig.REJECT_JOB_URL+jobId+"?sID="+AppController.getInstance().getDataManager().getSid())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressView.stop();
                        d.dismiss();
                        try {
                            String url = response.getString("notif");
                            AndroidNetworking.get(url)
                                    .setPriority(Priority.MEDIUM)
                                    .build()
                                    .getAsJSONObject(new JSONObjectRequestListener() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            Intent i = getIntent();
                                            setResult(RESULT_OK,i);
                                            finish();
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            Intent i = getIntent();
                                            setResult(RESULT_OK,i);
                                            finish();
                                        }
                                    });
                        } catch (JSONException e) {
                            // A reply without notif leaves the activity open with the dialog
                            // already dismissed.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressView.stop();
                        d.dismiss();
                        Toast.makeText(PenggunaDetail.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The View parameter matches the signature Android requires for an onClick handler named in a
     * layout. The google.navigation URI asks for navigation to the coordinates from the extras,
     * and setPackage limits the intent to the Google Maps app.
     */
    public void clickMaps(View view) {
        Uri gmmIntentUri = Uri.parse("google.navigation:q="+latitude+", "+longitude);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }
}
