/*
 * Shows the details of one finished job. onStart reads the job id from the launching intent and
 * calls loadJobDetail, which fetches the job with the session id held by the data manager. The
 * JSON reply fills the header views, builds Tindakan rows for the ListView and requests the
 * customer's profile thumbnail through RestApi. onCreate must run first, because it binds every
 * view the response callback writes into.
 */
package ners.com.tab.jobs;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.rey.material.widget.ProgressView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import ners.com.R;
import ners.com.adapter.TindakanAdapter2;
import ners.com.model.Tindakan;
import ners.com.util.AppConfig;
import ners.com.util.AppController;
import ners.com.util.RestApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletedDetail extends AppCompatActivity{

    private static final String TAG = "CompletedDetail.class";

    private Toolbar toolbar;
    private ProgressView progressView;
    private RestApi imageLoader;

    private TextView jobNumberText, nameText, addressText, patientNameText, genderText,
            serviceText, diseaseText, noteText, dateText, timeText, paymentText;
    private CircleImageView profileImage;
    private ListView listView;

    private int userId, jobId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.completed_detail);
        // Sets up the networking library with this context before loadJobDetail issues any request
        // from onStart.
        AndroidNetworking.initialize(this);
        imageLoader = new RestApi(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.detail_selesai));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        profileImage = findViewById(R.id.profile_image);
        progressView = findViewById(R.id.circular_progress);
        jobNumberText =  findViewById(R.id.textViewNoJob);
        nameText = findViewById(R.id.textViewNamaPengguna);
        paymentText =  findViewById(R.id.textViewBayaran);
        addressText =  findViewById(R.id.textViewAlamat);
        patientNameText =  findViewById(R.id.textViewNmPasien);
        genderText =  findViewById(R.id.textViewJk);
        serviceText =  findViewById(R.id.textViewLayanan);
        diseaseText =  findViewById(R.id.textViewPenyakit);
        noteText =  findViewById(R.id.textViewKeterangan);
        dateText =  findViewById(R.id.textViewTanggal);
        timeText =  findViewById(R.id.textViewJam);
        listView =  findViewById(R.id.listview);

        Drawable iconLocation = ContextCompat.getDrawable(this, R.drawable.street);
        // Scales the street icon to one and a half text lines, so a 40 px line height gives a 60
        // by 60 square. Math.round on a double returns a long, hence the int cast.
        int locationHeight = (int) Math.round(addressText.getLineHeight() * 1.5);
        // setCompoundDrawables draws with the drawable's current bounds, so without this call the
        // icon would have no size.
        iconLocation.setBounds(0, 0, locationHeight, locationHeight);
        addressText.setCompoundDrawables(iconLocation, null, null, null);
    }


    /**
     * Runs each time the screen becomes visible, so the detail is fetched again on every return.
     * Without extras nothing is loaded and the spinner never starts. A missing key reads as 0
     * through getInt.
     */
    @Override
    protected void onStart() {
        super.onStart();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            jobId = extras.getInt("id_job");
            userId = extras.getInt("id_pengguna");
            loadJobDetail(jobId);
        }
    }

    /**
     * The spinner starts before the tag check. A call made while an earlier request with this tag
     * is still running sends nothing and relies on that request's callback to stop the spinner.
     */
    public void loadJobDetail(int job_id) {
        progressView.start();
        if (!AndroidNetworking.isRequestRunning("completeddetail_load")) {
            // The job id follows the detail base URL, and the session id is added as the sID query
            // parameter, so job 7 yields the base URL, then 7?sID= and the session id.
            AndroidNetworking.get(AppConfig.JOB_DETAIL_URL + job_id + "?sID=" + AppController.getInstance().getDataManager().getSid())
                    .setTag("completeddetail_load")
                    .setPriority(Priority.LOW)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Stopping first ends the spinner whether the reply succeeds, reports
                            // a false status or fails to parse.
                            progressView.stop();
                            Log.e(TAG, "respon data " + response.toString());
                            try {
                                boolean status = response.getBoolean("status");
                                // A false status leaves the views unchanged and shows no message.
                                if (status) {

                                    JSONObject json_data = response.getJSONObject("data");
                                    JSONObject json_job = json_data.getJSONObject("job");
                                    // This local shadows the method parameter, so the number
                                    // displayed comes from the server's reply.
                                    int job_id = json_job.getInt("job_id");
                                    int pgn_id = json_job.getInt("pgn_id");
                                    String nmPgn = json_job.getString("pgn_namalengkap");
                                    String nmPasien = json_job.getString("job_nama_pasien");
                                    String almtPasien = json_job.getString("job_alamat_pasien");
                                    String jk = json_job.getString("jenis_kelamin");
                                    String scheduleStart = json_job.getString("job_jam_mulai");
                                    String scheduleEnd = json_job.getString("job_jam_selesai");
                                    String date = json_job.getString("job_date");
                                    String pesan = json_job.getString("job_note");


                                    jobNumberText.setText("No. Job " + job_id);
                                    nameText.setText(nmPgn);
                                    addressText.setText(almtPasien);

                                    patientNameText.setText(": " + nmPasien);
                                    genderText.setText(": " + jk);
                                    noteText.setText(": " + pesan);
                                    dateText.setText(date);
                                    // Start and end are joined with a hyphen, so 08:00 and 10:00
                                    // show as 08:00-10:00.
                                    timeText.setText(scheduleStart + "-" + scheduleEnd);

                                    JSONArray jsonarray = json_data.getJSONArray("tindakan");
                                    List<Tindakan> tindakanList = new ArrayList<>();
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        JSONObject jsonObject = jsonarray.getJSONObject(i);
                                        String namaTindakan = jsonObject.getString("tindakan_nama");
                                        // The price arrives as a string. A non-numeric value
                                        // throws NumberFormatException, caught with JSONException.
                                        int harga = Integer.parseInt(jsonObject.getString("tindakan_harga"));

                                        Tindakan tindakan = new Tindakan();
                                        tindakan.setTindakan(namaTindakan);
                                        tindakan.setHarga(harga);


                                        tindakanList.add(tindakan);

                                    }

                                    // The customer's id and a .jpeg suffix are appended to the
                                    // prefix returned by AppConfig.host, so id 15 gives a path
                                    // ending in foto-15.jpeg. The requested size is 200.
                                    String profilUrl = AppConfig.host("https://app.example:15443/api/public_html/upload/pengguna/foto-") + pgn_id + ".jpeg";
                                    imageLoader.loadThumbnail(profilUrl, 200, new RestApi.BitmapCallback() {
                                        @Override
                                        public void onResult(Bitmap bitmap) {
                                            // A null bitmap keeps whatever image the view already
                                            // shows.
                                            if(bitmap!= null)
                                                profileImage.setImageBitmap(bitmap);
                                        }
                                    });


                                    // The adapter is attached only after the whole loop succeeds,
                                    // so a bad entry adds no rows while texts already set in this
                                    // block stay visible.
                                    TindakanAdapter2 listJobAdapter = new TindakanAdapter2(CompletedDetail.this, R.layout.row_item_tindakan_profil, tindakanList);
                                    listView.setAdapter(listJobAdapter);

                                }
                            } catch (JSONException | NumberFormatException e) {
                                // Texts set before the failing field remain, and only the spinner
                                // and the terjadi_kesalahan toast mark the failure.
                                progressView.stop();
                                e.printStackTrace();
                                Toast.makeText(CompletedDetail.this, R.string.terjadi_kesalahan,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // A failed request stops the spinner and shows the koneksi__putus
                            // toast, and the views keep their previous content.
                            progressView.stop();
                            Toast.makeText(CompletedDetail.this, R.string.koneksi__putus,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
