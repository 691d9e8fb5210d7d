/*
 * Shows one in-progress job passed in through Intent extras and lets the signed-in nurse cancel it
 * or record the start or end of work. onCreate only binds views. onStart reads the extras, fills
 * the views, works out the nurse's share of the fee and attaches both button listeners. Recording
 * attendance is a chain of RestApi callbacks: the attendance call, then a lookup of the user's
 * device registration, then a single push notification. For the end of work a recruitment update
 * follows. DalamProsesDetailConfirmListener reads userId, recruitId, jobId, serverHelper,
 * progressDialog and cancelButton directly, so these fields must stay package-visible.
 */
package ners.com.tab.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.rey.material.widget.ProgressView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import ners.com.R;
import ners.com.library.AppHelper;
import ners.com.members.FormPembatalan;
import ners.com.util.AppController;
import ners.com.util.AppConfig;
import ners.com.util.RestApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DalamProsesDetail extends AppCompatActivity {

    private static final String TAG = "DalamProsesDetail.class";
    CircleImageView nurseImage, userImage;
    private TextView addressView, nurseNameView, userNameView, patientNameView, feeView, scheduleView, serviceView, diseaseView, descriptionView;
    private TextView startButton, fromUserView, forYouView, timeView;
    TextView cancelButton;
    String address, fee, patientName, schedule, service, disease, description, userName, gender, date, startTime, endTime, buttonStart;
    /**
     * Public and static so that other classes can reach the current instance; each onCreate sets
     * it to this.
     */
    public static Activity activity;
    int totalHours, userId, jobId, recruitId;
    public Toolbar toolbar; // Declaring the Toolbar Object
    RestApi serverHelper;
    ProgressDialog progressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalam_proses_detail);
        // Stays zero until onStart copies "id_job" from the extras.
        jobId = 0;
        activity = this;
        serverHelper = new RestApi(this);
        toolbar = (Toolbar)findViewById(R.id.toolbar); // Attaching the layout to the Toolbar object
        setSupportActionBar(toolbar); // Setting Toolbar as the ActionBar with setSupportActionBar() call
        // A null title keeps the toolbar free of text; the up arrow only finishes this activity.
        setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressDialog = new ProgressDialog(this);
        addressView = (TextView) findViewById(R.id.textViewAlamat);
        nurseNameView = (TextView) findViewById(R.id.textViewNamaPerawat);
        userNameView = (TextView) findViewById(R.id.textViewNamaPengguna);
        patientNameView = (TextView) findViewById(R.id.textViewNamaPasien);
        feeView = (TextView) findViewById(R.id.textViewUang);
        scheduleView = (TextView) findViewById(R.id.textViewJadwal);
        serviceView = (TextView) findViewById(R.id.textViewLayanan);
        diseaseView = (TextView) findViewById(R.id.textViewPenyakit);
        descriptionView = (TextView) findViewById(R.id.textViewKeterangan);
        startButton = (TextView) findViewById(R.id.textViewMulai);
        cancelButton = (TextView) findViewById(R.id.textViewBatal);
        fromUserView = (TextView) findViewById(R.id.textDariPengguna);
        forYouView = (TextView) findViewById(R.id.textUntukAnda);
        timeView = (TextView) findViewById(R.id.textWaktu);
        nurseImage = (CircleImageView) findViewById(R.id.imageviewPerawat);
        userImage = (CircleImageView) findViewById(R.id.imageviewPengguna);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The extras are reread on every start, so the views are filled again from the same
        // Intent. With no extras the views keep their layout text, and only the listeners below
        // are attached.
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            recruitId = intent.getInt("id");
            jobId = intent.getInt("id_job");
            userId = intent.getInt("id_pengguna");
            address = intent.getString("alamat");
            fee = intent.getString("uang");
            userName = intent.getString("nama_pengguna");
            patientName = intent.getString("nama_pasien");
            schedule = intent.getString("jadwal");
            service = intent.getString("layanan");
            disease = intent.getString("penyakit");
            description = intent.getString("keterangan");
            date = intent.getString("tanggal");
            gender = intent.getString("jk");
            startTime = intent.getString("jam_mulai");
            endTime = intent.getString("jam_selesai");
            buttonStart = intent.getString("button_start");
            startButton.setText(buttonStart);
            totalHours = intent.getInt("total_jam");
            // The photo URL is the host-mapped upload prefix plus the numeric user id and ".jpeg";
            // a null bitmap leaves userImage unchanged.
            String userUrl = AppConfig.host("https://server.example:15443/api/public_html/upload/pengguna/foto-") + userId + ".jpeg";
            serverHelper.loadThumbnail(userUrl, 200, new RestApi.BitmapCallback() {
                @Override
                public void onResult(Bitmap result) {
                    if (result != null) {
                        userImage.setImageBitmap(result);
                    }
                }
            });

            int icon;
            // Only an exact match with the localized male label, after trimming, picks the man
            // icon; any other value picks the woman icon.
            if (gender.trim().equals(getResources().getString(R.string.laki_laki))) {
                icon = R.drawable.icon_man_black;
            } else {
                icon = R.drawable.icon_woman_black;
            }

            // The fee text goes through AppHelper.digitsOnly and must then parse as an int, or
            // parseInt throws NumberFormatException. Integer math keeps 80% for the nurse: if the
            // result is 150000, feeII is 150000 * 20 / 100 = 30000 and forYou is 120000. A value
            // above 107374182 overflows feeI * 20.
            int feeI = Integer.parseInt(AppHelper.digitsOnly(fee.trim()));
            int feeII = feeI * 20 / 100;
            int forYou = feeI - feeII;

            // fromUserView shows the fee text exactly as received, while forYouView shows the
            // computed share reformatted as currency.
            fromUserView.setText(fee);
            forYouView.setText(AppHelper.formatRupiah(forYou));
            timeView.setText(totalHours + " " + getResources().getString(R.string.jam));

            addressView.setText(address);
            feeView.setText(fee);
            userNameView.setText(userName);
            patientNameView.setText(patientName);
            scheduleView.setText(schedule);
            serviceView.setText(service);
            diseaseView.setText(disease);
            descriptionView.setText(description);
            // The nurse name comes from the signed-in user held by the data manager, not from the
            // extras.
            nurseNameView.setText(AppController.getInstance().getDataManager().getUser().getName());

            // setCompoundDrawables draws a drawable only inside its bounds, so each icon is first
            // given a square of 1.5 line heights. A 40 px line gives a 60 px icon, with Math.round
            // applied before the int cast.
            Drawable addressL = ContextCompat.getDrawable(DalamProsesDetail.this, R.drawable.icon_location_black);
            int heightAddressL = (int) Math.round(addressView.getLineHeight() * 1.5);
            addressL.setBounds(0, 0, heightAddressL, heightAddressL);
            addressView.setCompoundDrawables(addressL, null, null, null);

            // Uses the gender icon chosen above.
            Drawable nameL = ContextCompat.getDrawable(DalamProsesDetail.this, icon);
            int heightNameL = (int) Math.round(patientNameView.getLineHeight() * 1.5);
            nameL.setBounds(0, 0, heightNameL, heightNameL);
            patientNameView.setCompoundDrawables(nameL, null, null, null);

            Drawable scheduleL = ContextCompat.getDrawable(DalamProsesDetail.this, R.drawable.icon_time_black);
            int heightScheduleL = (int) Math.round(scheduleView.getLineHeight() * 1.5);
            scheduleL.setBounds(0, 0, heightScheduleL, heightScheduleL);
            scheduleView.setCompoundDrawables(scheduleL, null, null, null);

            Drawable serviceL = ContextCompat.getDrawable(DalamProsesDetail.this, R.drawable.icon_hospital_bed_black);
            int heightServiceL = (int) Math.round(serviceView.getLineHeight() * 1.5);
            serviceL.setBounds(0, 0, heightServiceL, heightServiceL);
            serviceView.setCompoundDrawables(serviceL, null, null, null);

            Drawable diseaseL = ContextCompat.getDrawable(DalamProsesDetail.this, R.drawable.icon_medicine_black);
            int heightDiseaseL = (int) Math.round(diseaseView.getLineHeight() * 1.5);
            diseaseL.setBounds(0, 0, heightDiseaseL, heightDiseaseL);
            diseaseView.setCompoundDrawables(diseaseL, null, null, null);

            Drawable descriptionL = ContextCompat.getDrawable(DalamProsesDetail.this, R.drawable.icon_info_black);
            int heightDescriptionL = (int) Math.round(descriptionView.getLineHeight() * 1.5);
            descriptionL.setBounds(0, 0, heightDescriptionL, heightDescriptionL);
            descriptionView.setCompoundDrawables(descriptionL, null, null, null);
        }
        // Hands the job's ids, address, user name and fee to FormPembatalan. The fee is sent as the
        // text shown, as the job list sends it.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "harga==>"+ fee);

                // The fields are read at tap time, so they carry what the latest onStart loaded,
                // or their defaults (0 and null) when no extras came.
                Intent bt = new Intent(DalamProsesDetail.this, FormPembatalan.class);
                bt.putExtra("id_pengguna", userId);
                bt.putExtra("dari_detail", true);
                bt.putExtra("id_rekrut", recruitId);
                bt.putExtra("alamat", address);
                bt.putExtra("harga", fee);
                bt.putExtra("pengguna", userName);
                bt.putExtra("id_job", jobId);
                startActivity(bt);
            }
        });

        // The same button records either the start or the end of work, depending on the label the
        // job list gave it ("button_start").
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap; it is 80% of the screen width and as tall as
                // its content.
                final Dialog dialog = new Dialog(DalamProsesDetail.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_berhasil);
                double width = getResources().getDisplayMetrics().widthPixels * 0.80;
                int height = getResources().getDisplayMetrics().heightPixels;
                dialog.getWindow().setLayout((int) width, ViewGroup.LayoutParams.WRAP_CONTENT);

                final BootstrapButton buttonOk = (BootstrapButton) dialog.findViewById(R.id.button_ok);
                final BootstrapButton buttonCancel = (BootstrapButton) dialog.findViewById(R.id.button_cancel);
                // Captured at tap time. Comparing it with the localized mulai_kerja label picks
                // both the dialog text and, on confirm, which attendance call is made, so any
                // other label takes the end-of-work path.
                final String up = buttonStart;

                TextView title = (TextView) dialog.findViewById(R.id.pesan);
                final ProgressView progressView = (ProgressView) dialog.findViewById(R.id.circular_progress);
                String titleStr;
                if (up.equals(getResources().getString(R.string.mulai_kerja))) {
                    titleStr = getResources().getString(R.string.dialog_absen_mulai);
                } else {
                    titleStr = getResources().getString(R.string.dialog_absen_selesai);
                }

                // Html.fromHtml renders any markup held in the string resources.
                title.setText(Html.fromHtml(titleStr));
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // buttonCancel still dismisses the dialog after setCancelable(false),
                        // which blocks only the back key and taps outside.
                        dialog.dismiss();
                    }
                });

                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled at once so repeated taps cannot send the request twice; nothing
                        // here enables it again, so after a failed attempt the dialog must be
                        // closed and opened anew.
                        buttonOk.setEnabled(false);
                        if (up.equals(getResources().getString(R.string.mulai_kerja))) {
                            progressView.start();
                            dialog.setCancelable(false);
                            // The reply of startAttendance is not read; any callback moves on to
                            // looking up the job owner's device registration.
                            serverHelper.startAttendance(String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()), String.valueOf(jobId), new RestApi.JsonObjectCallback() {
                                @Override
                                public void onResult(JSONObject response) {
                                    // The first record's gcm_registration_id becomes the push
                                    // target. An empty array ends the chain with no message,
                                    // leaving the spinner running and OK disabled.
                                    serverHelper.fetchItemList(userId, new RestApi.JsonArrayCallback() {
                                        @Override
                                        public void onResult(JSONArray response) {
                                            if (response.length() != 0) {
                                                try {
                                                    JSONObject objectApi = response.getJSONObject(0);
                                                    String gcmId = objectApi.getString("gcm_registration_id");
                                                    HashMap<String, String> map = new HashMap<String, String>();
                                                    map.put("id", gcmId);
                                                    map.put("title", AppController.getInstance().getDataManager().getUser().getName());
                                                    map.put("body", "Siap memulai kerja");
                                                    // The receiver tells the message types apart by
                                                    // notif: 1 on this path, 9 on the end-of-work path.
                                                    map.put("notif", String.valueOf(1)); // absen
                                                    map.put("id_job", String.valueOf(jobId));
                                                    map.put("nama", AppController.getInstance().getDataManager().getUser().getName());
                                                    map.put("id_user", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()));

                                                    serverHelper.pushFcmSingle(map, new RestApi.JsonObjectCallback() {
                                                        @Override
                                                        public void onResult(JSONObject response) {
                                                            progressView.stop();
                                                            // A null response is reported as a timeout. When
                                                            // success is not 1, the spinner stops but the dialog
                                                            // stays open with OK disabled.
                                                            if (response == null) {
                                                                Toast.makeText(DalamProsesDetail.this, "Connection Timeout", Toast.LENGTH_LONG).show();
                                                            } else {
                                                                try {
                                                                    if (response.getInt("success") == 1) {
                                                                        dialog.dismiss();
                                                                        Spannable centeredText = new SpannableString("Selamat bekerja, absensi anda telah diberitahukan kepada ");
                                                                        // The span 0..56 covers all 57 characters except the
                                                                        // trailing space, and flag 18 is
                                                                        // Spanned.SPAN_INCLUSIVE_INCLUSIVE. Changing the
                                                                        // message means changing the end offset too, since
                                                                        // setSpan throws when it passes the text length.
                                                                        centeredText.setSpan(
                                                                                new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                                                                                0, 56,
                                                                                18);
                                                                        Toast toast = Toast.makeText(DalamProsesDetail.this, centeredText, Toast.LENGTH_SHORT);
                                                                        toast.setGravity(Gravity.TOP, 0, 0);
                                                                        toast.show();

                                                                        // Only a successful start closes this screen.
                                                                        DalamProsesDetail.this.finish();
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                    progressView.stop();
                                                                    Toast.makeText(DalamProsesDetail.this, "Connection Timeout", Toast.LENGTH_LONG).show();
                                                                }
                                                            }
                                                        }
                                                    });
                                                } catch (JSONException e) {
                                                    // A missing key in the registration record is only
                                                    // printed, and the dialog stays as it is.
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                }
                            });

                        } else {
                            progressView.start();
                            dialog.setCancelable(false);
                            // Unlike the start path, the end of work is confirmed by a further
                            // updateRecruitment call, and the activity is not finished afterwards.
                            serverHelper.endAttendance(String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()), String.valueOf(jobId), new RestApi.JsonObjectCallback() {
                                @Override
                                public void onResult(JSONObject response) {
                                    Log.i(TAG, "respon json AbsenSelesai "+response.toString());
                                    serverHelper.fetchItemList(userId, new RestApi.JsonArrayCallback() {
                                        @Override
                                        public void onResult(JSONArray response) {
                                            Log.i(TAG, "respon json AbsenSelesai 1 "+response.toString());
                                            if (response.length() != 0) {
                                                try {
                                                    JSONObject objectApi = response.getJSONObject(0);
                                                    String gcmId = objectApi.getString("gcm_registration_id");
                                                    HashMap<String, String> map = new HashMap<String, String>();
                                                    map.put("id", gcmId);
                                                    map.put("title", AppController.getInstance().getDataManager().getUser().getName());
                                                    map.put("body", "Selesai bekerja");
                                                    map.put("notif", String.valueOf(9)); // absen selesai
                                                    map.put("id_job", String.valueOf(jobId));
                                                    map.put("nama", AppController.getInstance().getDataManager().getUser().getName());
                                                    map.put("id_user", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()));
                                                    serverHelper.pushFcmSingle(map, new RestApi.JsonObjectCallback() {
                                                        @Override
                                                        public void onResult(JSONObject response) {
                                                            Log.i(TAG, "respon json AbsenSelesai 3"+response);
                                                            progressView.stop();
                                                            if (response == null) {
                                                                Toast.makeText(DalamProsesDetail.this, "Connection Timeout", Toast.LENGTH_LONG).show();
                                                            } else {
                                                                try {
                                                                    if (response.getInt("success") == 1) {
                                                                        // Recruitment status 2 is sent for this user,
                                                                        // recruitment and job only after the push reports
                                                                        // success; the confirm listener passes 4 to the same
                                                                        // call.
                                                                        serverHelper.updateRecruitment(2, userId, recruitId, jobId, new RestApi.JsonObjectCallback() {
                                                                            @Override
                                                                            public void onResult(JSONObject respons) {
                                                                                Log.i(TAG, "respon json AbsenSelesai 4"+respons.toString());
                                                                                dialog.dismiss();
                                                                                Spannable centeredText = new SpannableString("Absensi anda telah diberitahukan kepada ");
                                                                                // 39 is the length of the 40-character message minus
                                                                                // its trailing space; the flag is the same as on the
                                                                                // start path.
                                                                                centeredText.setSpan(
                                                                                        new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                                                                                        0, 39,
                                                                                        18);
                                                                                Toast toast = Toast.makeText(DalamProsesDetail.this, centeredText, Toast.LENGTH_SHORT);
                                                                                toast.setGravity(Gravity.TOP, 0, 0);
                                                                                toast.show();
                                                                            }
                                                                        });

                                                                    } else {
                                                                        // Unlike the start path, a push without success 1 is
                                                                        // reported here as a timeout.
                                                                        Toast.makeText(DalamProsesDetail.this, "Connection Timeout", Toast.LENGTH_LONG).show();
                                                                    }

                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                    progressView.stop();
                                                                    Toast.makeText(DalamProsesDetail.this, "Connection Timeout", Toast.LENGTH_LONG).show();
                                                                }
                                                            }
                                                        }
                                                    });


                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });

                // The dialog is shown only after both of its buttons are wired.
                dialog.show();
            }
        });

    }
}
