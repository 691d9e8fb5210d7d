/*
 * Shows a swipe-refreshable list of job offers fetched as JSON for the current session, and opens
 * a detail screen for the offer tapped. onCreateView calls initViews, which fills the static view,
 * list and client fields that the static fetchJobs later reads, so fetchJobs works only after a
 * view has been built. A fetch runs each time the fragment starts and on each swipe. Each response
 * clears the shared requests list, refills it with one ServiceRequest per JSON row and installs a
 * new adapter over it. The item click handler reads that same list by position, so a tapped row
 * and its data stay in step.
 */
package ners.com.tab.satu;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.rey.material.widget.ProgressView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ners.com.R;
import ners.com.adapter.UserListAdapter;
import ners.com.model.ServiceRequest;
import ners.com.library.AppHelper;
import ners.com.util.AppController;
import ners.com.util.AppConfig;
import ners.com.util.RestApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PenggunaFragment extends Fragment {

    public static int REQUEST_CODE = 8;
    public static Activity activity;
    private static final String LOG_TAG = "Pengguna.class";
    /**
     * These static view and data fields are shared by every instance, and each call to initViews
     * overwrites them with the newest view; the static fetchJobs updates whatever they point at.
     */
    private static ListView listView;
    private static final String KEY_KODE = "kode";
    /**
     * Backs both the adapter and the click handler. It is emptied before each response is parsed,
     * so a list position always matches a row of the latest fetch.
     */
    private static List<ServiceRequest> requests;
    private static ProgressView progressView;
    private static UserListAdapter adapter;
    private static LinearLayout layoutImage;
    private static RestApi restApi;
    private static boolean loaded;
    private static PendingIntent reminderIntent;
    private static AlarmManager alarmManager;
    private GifImageView gifImage;
    private GifDrawable gifDrawable;

    private SwipeRefreshLayout swipeRefresh;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pengguna, container, false);

        initViews(view);

        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    void initViews(View view) {
        // Kept in a static field because fetchJobs is static and needs a context for its dialog,
        // toasts and string resources.
        activity = getActivity();

        restApi = new RestApi(getActivity());
        progressView = (ProgressView) view.findViewById(R.id.circular_progress);
        layoutImage = (LinearLayout) view.findViewById(R.id.layoutImage);
        gifImage = (GifImageView) view.findViewById(R.id.gifImage);
        // Reads the animated loader from resources; an IOException here is only printed.
        try {
            gifDrawable = new GifDrawable(getResources(), R.drawable.loader);
            gifImage.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
        AndroidNetworking.initialize(getActivity());

        // create an empty array list
        requests = new ArrayList<>();

        listView = (ListView) view.findViewById(R.id.listView);
        // A cache colour hint of 0 is transparent, so rows are drawn over the list's own
        // background while scrolling.
        listView.setCacheColorHint(0);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator is turned off as soon as the request is queued, not when it
                // ends; the progress view started in fetchJobs shows the loading state instead.
                fetchJobs();
                swipeRefresh.setRefreshing(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // argument position gives the index of item which is clicked
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

                // The tapped row's req_id picks the action: only 0 opens the detail screen, and
                // any other value does nothing.
                int type = Integer.valueOf(requests.get(position).getReq_id());
                // A status_ambil of 0 marks an offer already taken by someone else, so the tap
                // only shows a message. Rows without that key were stored as 1 and stay open.
                if (requests.get(position).getDiambil() == 0 ){
                    Toast.makeText(getActivity(), "Ops ! tawaran ini sudah di ambil temen kamu.", Toast.LENGTH_SHORT).show();
                }
                else {
                    switch (type) {
                        case 0:
                            Intent i = new Intent(getActivity(), PenggunaDetail.class);
                            i.putExtra("id", requests.get(position).getId());
                            i.putExtra("id_job", requests.get(position).getJob_id());
                            i.putExtra("alamat", requests.get(position).getAlamat());
                            // The fee passed on is the hourly rate times the total hours, e.g.
                            // 50000 × 3 gives 150000, which is then formatted as rupiah.
                            i.putExtra("uang", AppHelper.formatRupiah(requests.get(position).getHarga_jam()*requests.get(position).getTotal_jam()));
                            i.putExtra("nama_pengguna", requests.get(position).getName());
                            i.putExtra("nama_pasien", requests.get(position).getNama_pasien());
                            // The schedule text joins the formatted request date and the start
                            // time with a comma.
                            i.putExtra("jadwal", AppHelper.formatDateWithMonthName(requests.get(position).getTanggal_request()) + ", " + requests.get(position).getJadwal());
                            i.putExtra("layanan", requests.get(position).getJenis_layanan());
                            i.putExtra("penyakit", requests.get(position).getJenis_penyakit());
                            i.putExtra("keterangan", requests.get(position).getKeterangan());
                            i.putExtra("jk", requests.get(position).getJenis_kelamin_dirawat());
                            i.putExtra("tanggal", requests.get(position).getTanggal_request());
                            i.putExtra("id_pengguna", requests.get(position).getId_pengguna());
                            i.putExtra("total_jam", requests.get(position).getTotal_jam());
                            i.putExtra("latitude", requests.get(position).getLatutude());
                            i.putExtra("longitude", requests.get(position).getLongitude());
                            // The detail screen is started for a result under REQUEST_CODE so its
                            // reply can be told apart from others.
                            startActivityForResult(i, REQUEST_CODE);
                            break;
                    }
                }

            }
        });
    }

    public static void cancelReminder() {
        // Nothing here sets a reminder, so there is none to cancel until one is held.
        if (reminderIntent != null) alarmManager.cancel(reminderIntent);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Fetching on every start means that coming back to the fragment reloads the offers.
        fetchJobs();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The loader animation is stopped while the fragment is stopped, and onResume starts it
        // again.
        if (gifDrawable.isPlaying()) {
            gifDrawable.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        gifDrawable.start();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            // Detaching and reattaching the fragment when it becomes visible destroys and rebuilds
            // its view, so onCreateView and initViews run again and the static fields point at the
            // fresh views.
            getFragmentManager().beginTransaction()
                    .detach(this)
                    .attach(this)
                    .commit();

        }
    }


    /**
     * Builds a fragment with the given code stored in its argument bundle under KEY_KODE.
     */
    public static PenggunaFragment newInstance(String kode) {
        Bundle args = new Bundle();
        args.putString(KEY_KODE, kode);
        PenggunaFragment fragment = new PenggunaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads the offers into the list. Every static field it touches is set in initViews, so it
     * must not run before a view exists.
     */
    public static void fetchJobs() {

        // With no connection, a dialog offers a retry. The retry dismisses the dialog and calls
        // fetchJobs again, which shows a new dialog if the device is still offline.
        if (!restApi.isConnected()) {
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.alert_conection);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView btndialog = (TextView) dialog.findViewById(R.id.textViewRetry);
            btndialog.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Close dialog
                    dialog.dismiss();
                    fetchJobs();
                }
            });

            dialog.show();
            return;
        }


        progressView.start();

        Log.e(LOG_TAG, "url job upcoming " + AppConfig.OFFERING_URL + AppController.getInstance().getDataManager().getSid());

        // Requests carry the tag "pengguna_update", and no new one is sent while one with that tag
        // is running, so a swipe during the onStart fetch sends nothing extra. The progress view
        // started above is then stopped by the running request's callbacks.
        if (!AndroidNetworking.isRequestRunning("pengguna_update")) {

            AndroidNetworking.get(AppConfig.OFFERING_URL + AppController.getInstance().getDataManager().getSid())
                    .setTag(
                            "pengguna_update")
                    .setPriority(Priority.LOW)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // The adapter is detached and the list emptied before parsing, so old
                            // rows never mix with new ones, even when status is false and nothing
                            // is added.
                            listView.setAdapter(null);
                            requests.clear();

                            progressView.stop();
                            try {
                                // A false status leaves the list empty and the empty-state image
                                // as it was.
                                if (response.getBoolean("status")) {

                                    JSONArray array = response.getJSONArray("data");

                                    if (array.length() == 0) {
                                        // An empty data array shows the empty-state image in place
                                        // of rows.
                                        layoutImage.setVisibility(View.VISIBLE);
                                    } else {
                                        layoutImage.setVisibility(View.GONE);

                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject object = array.getJSONObject(i);
                                            Log.e(LOG_TAG, "Data pengguna " + object.toString());
                                            int request_id = object.getInt("req_id");
                                            int job_id = object.getInt("job_id");
                                            int id = object.getInt("id_kerja");
                                            int id_pengguna = object.getInt("pgn_id");
                                            String nama = object.getString("pgn_namalengkap");
                                            String tanggal = object.getString("job_date");
                                            String create_at = object.getString("job_request_time");
                                            String jadwal = object.getString("job_jam_mulai");
                                            Integer harga = 0;
                                            String harg = "0";
                                            // The rate is optional: a JSON null keeps 0, and any
                                            // other value is trimmed and parsed, e.g. " 75000 "
                                            // becomes 75000.
                                            if (!object.isNull("perawat_tarif_perjam")) {
                                                harg = object.getString("perawat_tarif_perjam").trim();
                                                harga = Integer.parseInt(harg);
                                            }

                                            String status_request = object.getString("status");
                                            String status_rekrut = String.valueOf(object.getInt("job_status"));
                                            String id_kerja = object.getString("id_kerja");
                                            String alamat = object.getString("job_alamat_pasien");

                                            String jenis_kelamin_dirawat;
                                            // A patient sex code of 1 gives the male label, and
                                            // any other value gives the female label.
                                            if (object.getInt("id_jenis_kelamin_pasien") == 1) {
                                                jenis_kelamin_dirawat = activity.getResources().getString(R.string.laki_laki);
                                            } else {
                                                jenis_kelamin_dirawat = activity.getResources().getString(R.string.perempuan);
                                            }
                                            String keterangan = object.getString("job_note");
                                            String nama_pasien = object.getString("job_nama_pasien");
                                            String latitude = object.getString("job_latitude");
                                            String longitude = object.getString("job_longitude");
                                            String kota = object.getString("job_kota_pasien");

                                            // Defaults to 1 (still available) when the key is
                                            // absent, so such rows stay tappable.
                                            int diambil = 1;
                                            if (object.has("status_ambil")){
                                                diambil = object.getInt("status_ambil");
                                            }

                                            ServiceRequest serviceRequest = new ServiceRequest();
                                            serviceRequest.setDiambil(diambil);
                                            serviceRequest.setReq_id(request_id);
                                            serviceRequest.setJob_id(job_id);
                                            serviceRequest.setId(id);
                                            serviceRequest.setId_pengguna(id_pengguna);
                                            serviceRequest.setName(nama);
                                            serviceRequest.setTanggal_request(tanggal);
                                            serviceRequest.setCreate_at(create_at);
                                            serviceRequest.setJadwal(jadwal);
                                            serviceRequest.setHarga_jam(harga);
                                            serviceRequest.setTotal_jam(object.getInt("job_total_jam"));
                                            serviceRequest.setStatus_request(status_request);
                                            serviceRequest.setStatus_rekrut(status_rekrut);
                                            serviceRequest.setId_kerja(id_kerja);
                                            serviceRequest.setAlamat(alamat);
                                            serviceRequest.setJenis_kelamin_dirawat(jenis_kelamin_dirawat);
                                            serviceRequest.setKeterangan(keterangan);
                                            serviceRequest.setNama_pasien(nama_pasien);
                                            serviceRequest.setKota(kota);
                                            serviceRequest.setLatutude(latitude);
                                            serviceRequest.setLongitude(longitude);

                                            requests.add(serviceRequest);

                                            progressView.stop();


                                        }

                                        // The adapter is built once, after the loop, over the
                                        // whole list, and only while activity is set.
                                        if (activity != null) {
                                            adapter = new UserListAdapter(activity, R.layout.row_listview, requests);
                                            listView.setAdapter(adapter);
                                        }

                                    }

                                }

                            } catch (JSONException e) {
                                // A missing key or a wrong type in any row ends parsing. Rows
                                // parsed before it are not shown, because the adapter is set only
                                // after the loop.
                                e.printStackTrace();
                                progressView.stop();
                                Toast.makeText(activity, R.string.terjadi_kesalahan, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }

                        }

                        @Override
                        public void onError(ANError error) {
                            // On a network or HTTP failure the loader stops and a connection-lost
                            // message appears; the list keeps whatever rows it already had, since
                            // it is cleared only on a response.
                            progressView.stop();
                            Toast.makeText(activity, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                        }
                    });

        }


    }

}
