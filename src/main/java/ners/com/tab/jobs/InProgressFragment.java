/*
 * Fetches the user's in-progress jobs from the server and shows them, grouped by key, in an
 * expandable list. onCreateView binds the views into static fields. onStart loads the loader GIF
 * and calls loadInProgressJobs, which pull-to-refresh and the parent's tab listener also call.
 * Each load clears the shared group list and map, requests the job list for the current session
 * id, builds one JobItem list per group key, sorts the keys and sets a fresh adapter. A request
 * tag keeps a second load from starting while one is still running.
 */
package ners.com.tab.jobs;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.rey.material.widget.ProgressView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import ners.com.R;
import ners.com.adapter.JobExpandableAdapter;
import ners.com.model.JobItem;
import ners.com.util.AppConfig;
import ners.com.util.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class InProgressFragment extends Fragment {

    /**
     * These are static so the static loadInProgressJobs can reach them. Each call to onCreateView
     * overwrites them with the newest view's widgets.
     */
    public static ProgressView progressView;
    public static LinearLayout imageLayout ;
    private static ExpandableListView expandableListView;
    private static ExpandableListAdapter listAdapter;
    public static Context context;
    public static Activity activity;
    private static final String TAG = "InProggress.class";

    /**
     * This is the model shared by every load: group key to list of jobs, plus the sorted keys.
     * Both are cleared when a load starts and passed to the adapter when it finishes.
     */
    private static List<String> groupTitles = new ArrayList<>();
    private static HashMap<String, List<JobItem>> childrenMap = new HashMap<>();

    /**
     * The drawable is created in onStart, and onStop and onDestroy call stop on it.
     */
    private GifImageView gifImage;
    private GifDrawable gifDrawable;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_master_listview, container, false);
        AndroidNetworking.initialize(getActivity());
        context = getActivity();
        activity = getActivity();
        progressView = view.findViewById(R.id.circular_progress);
        imageLayout = view.findViewById(R.id.layoutImage);
        expandableListView = view.findViewById(R.id.expandableListView);
        gifImage = view.findViewById(R.id.gifImage);
        swipeRefresh = view.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refreshing indicator is cleared as soon as the request starts, not when the
                // response arrives; progressView is what shows the load.
                loadInProgressJobs();
                swipeRefresh.setRefreshing(false);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Decodes the loader GIF resource; if it cannot be read, the exception is printed and
            // the image is left unset.
            gifDrawable = new GifDrawable(getResources(),R.drawable.loader);

            gifImage.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
        loadInProgressJobs();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Re-attach to rebuild the view whenever the tab becomes visible
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.detach(this).attach(this).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        gifDrawable.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifDrawable.stop();
    }

    public static void loadInProgressJobs(){
        // Uses the same tag that setTag gives the request below. While a request with that tag is
        // running, this call does nothing, so overlapping triggers (tab selection, swipe, onStart)
        // neither clear the lists mid-parse nor send a duplicate request.
        if(!AndroidNetworking.isRequestRunning("JOB_IN_PROGRES")){
            groupTitles.clear();
            childrenMap.clear();
            progressView.start();
            // The session id from the data manager is appended directly to the list URL.
            AndroidNetworking.get(AppConfig.LIST_JOB_URL + AppController.getInstance().getDataManager().getSid())
                    .setTag("JOB_IN_PROGRES")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        @RequiresApi(api = Build.VERSION_CODES.N)
                        public void onResponse(JSONObject response) {
                            try {
                                // This is hidden before parsing and shown again only if parsing
                                // throws a JSONException.
                                imageLayout.setVisibility(View.GONE);
                                // When "status" is false, the else branch shows an error toast,
                                // and the lists stay empty because they were cleared before the
                                // request.
                                boolean success = response.getBoolean("status");
                                if (success) {
                                    JSONObject _data = response.getJSONObject("data");
                                    // Each key of "data" is a group and its array holds that
                                    // group's jobs. For example, {"B":[two jobs],"A":[one job]}
                                    // gives two map entries, titles ["A","B"] after sorting, and
                                    // "A" expanded.
                                    Iterator<String> data = _data.keys();
                                    while (data.hasNext()) {
                                        String group = data.next();
                                        JSONArray job = _data.getJSONArray(group);
                                        List<JobItem> groupItems = new ArrayList<>();
                                        groupItems.clear();
                                        for (int i = 0; i < job.length(); i++) {
                                            JSONObject obj = job.getJSONObject(i);
                                            // Every key read with a getX call must be present. A
                                            // missing one throws a JSONException, which abandons
                                            // the remaining parse and leaves any groups added so
                                            // far in the map.
                                            int job_id = obj.getInt("job_id");
                                            Integer kerja_id = obj.getInt("id_kerja");
                                            // The price, latitude and longitude arrive as strings
                                            // and are parsed into numbers.
                                            Integer price_health_dept = Integer.parseInt(obj.getString("harga"));
                                            String patient_name = obj.getString("pgn_namalengkap");
                                            String perawat_tarif_per_jam = obj.getString("perawat_tarif_perjam");
                                            Integer patient_id = obj.getInt("pgn_id");
                                            String job_request_time = obj.getString("job_request_time");
                                            String start_job = obj.getString("job_jam_mulai");
                                            String end_job = obj.getString("job_jam_selesai");
                                            Integer total_hours = obj.getInt("job_total_jam");
                                            String patient_address = obj.getString("job_alamat_pasien");
                                            String nama_pasien = obj.getString("job_nama_pasien");
                                            String city = obj.getString("job_kota_pasien");
                                            String note = obj.getString("job_note");
                                            Integer jobStatus = obj.getInt("job_status");
                                            String status_rekrut = obj.getString("status_rekrut");
                                            double lat = Double.parseDouble(obj.getString("job_latitude"));
                                            double lng = Double.parseDouble(obj.getString("job_longitude"));
                                            String jobDate = obj.getString("job_date");
                                            Integer status = obj.getInt("status");

                                            // Gender code 2 selects the female label
                                            String jkp = activity.getResources().getString(R.string.laki_laki);
                                            // If the key is absent or holds any value other than
                                            // 2, the default label set just above is kept.
                                            if(obj.has("jenis_kelamin_pasien")) {
                                                if(obj.getInt("jenis_kelamin_pasien") == 2) {
                                                    jkp = activity.getResources().getString(R.string.perempuan);
                                                }
                                            }

                                            // The phone number is optional and becomes an empty
                                            // string when absent.
                                            String telpPasien = obj.has("telp_pasien") ? obj.getString("telp_pasien") : "";

                                            JobItem jobItem = new JobItem(kerja_id, job_id, patient_id, start_job, end_job,
                                                    patient_address, patient_name, price_health_dept, telpPasien,
                                                    lat, lng, jobDate,
                                                    nama_pasien, "", "", note,
                                                    jkp,status,total_hours);
                                            groupItems.add(jobItem);
                                        }
                                        // Keys of a JSONObject are unique, so each group is put
                                        // into the map exactly once per load.
                                        childrenMap.put(group, groupItems);
                                    }
                                    // The titles are rebuilt from the map keys, and sorting gives
                                    // them a fixed alphabetical order, since HashMap key order is
                                    // unspecified.
                                    groupTitles = new ArrayList<>(childrenMap.keySet());
                                    Collections.sort(groupTitles);

                                    // A new adapter is set only when there is at least one group,
                                    // because expandGroup(0) below needs a first group to exist.
                                    if(activity != null && groupTitles.size() != 0) {
                                        listAdapter = new JobExpandableAdapter(activity, groupTitles, childrenMap);
                                        expandableListView.setAdapter(listAdapter);
                                        // The first group in sorted order is expanded, with
                                        // animation.
                                        expandableListView.expandGroup(0, true);
                                    }
                                    progressView.stop();
                                } else {
                                    Toast.makeText(activity, R.string.terjadi_kesalahan,Toast.LENGTH_LONG).show();
                                    progressView.stop();
                                }
                            } catch (JSONException e) {
                                // When parsing fails, the spinner stops and the layout hidden at
                                // the start of onResponse is shown again.
                                e.printStackTrace();
                                progressView.stop();
                                imageLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // When the network fails, a connection toast is shown and the spinner
                            // stops; imageLayout keeps its current visibility.
                            Toast.makeText(activity, R.string.koneksi__putus,Toast.LENGTH_LONG).show();
                            progressView.stop();
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
