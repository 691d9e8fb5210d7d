/*
 * Lists the signed-in user's finished jobs and opens CompletedDetail for a tapped row.
 * onCreateView binds the views into static fields and sets up the loading GIF, the row listener
 * and the pull-to-refresh listener. onStart, pull-to-refresh and the static loadJobs all run the
 * same fetch. loadJobs reads those static fields, so it only works after onCreateView has run at
 * least once. A response refills jobList and builds a new OrderAdapter over it, and row clicks
 * read jobList by position, so the list and the adapter must keep sharing the same object.
 */
package ners.com.tab.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import ners.com.adapter.OrderAdapter;
import ners.com.model.CompletedJob;
import ners.com.util.AppConfig;
import ners.com.util.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CompletedFragment extends Fragment {

    /**
     * Static so that the static loadJobs can reach them; each onCreateView overwrites them, so
     * they always point at the most recently created view.
     */
    private static ListView listView;
    private static ProgressView progressView;
    private static List<CompletedJob> jobList;
    private SwipeRefreshLayout swipeRefresh;
    private static LinearLayout layoutImage;
    private static Activity activity;
    GifImageView gifImage;
    GifDrawable gifDrawable;
    private static final String TAG = "Completed.class";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.completed, container, false);
        activity = getActivity();
        listView = (ListView) view.findViewById(R.id.listView);
        progressView = (ProgressView) view.findViewById(R.id.circular_progress);
        layoutImage = (LinearLayout) view.findViewById(R.id.layoutImage);
        gifImage = (GifImageView) view.findViewById(R.id.gifImage);

        try {
            // The GIF is decoded from a drawable resource; an IOException is only printed, and
            // gifImage is left without a drawable.
            gifDrawable = new GifDrawable(getResources(), R.drawable.loader);
            gifImage.setImageDrawable(gifDrawable);
        } catch (IOException ee) {
            ee.printStackTrace();
        }

        // A fresh list is made each time the view is created; the adapter set in loadJobs wraps
        // this same instance.
        jobList = new ArrayList<>();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent ii = new Intent(getActivity(), CompletedDetail.class);
                // position indexes jobList directly, which holds because the adapter is built over
                // jobList itself.
                ii.putExtra("id_job", jobList.get(position).getIdJob());
                ii.putExtra("id_pengguna", jobList.get(position).getIdPengguna());
                startActivity(ii);
            }
        });

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadJobs only queues a request, so the refresh indicator is hidden at once and
                // progressView shows the wait instead.
                loadJobs();
                swipeRefresh.setRefreshing(false);
            }
        });
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from CompletedDetail fetches the list again.
        loadJobs();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF animation while the fragment is not started.
        gifDrawable.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        gifDrawable.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Detaching and reattaching tears down the fragment's view and recreates it, so
            // onCreateView runs again and rebinds the static views each time the tab becomes
            // visible.
            ft.detach(this).attach(this).commit();
        }
    }


    public static void loadJobs() {
        // The spinner starts even when the request below is skipped; in that case the callback of
        // the request already running stops it.
        progressView.start();
        // Requests carry the tag "completed_update", so only one fetch runs at a time, and a
        // refresh during a running fetch is ignored.
        if (!AndroidNetworking.isRequestRunning("completed_update")) {
            // The session id from the data manager is appended straight to the base URL.
            String URL = AppConfig.LIST_FINISHED_JOB_URL + AppController.getInstance().getDataManager().getSid();
            AndroidNetworking.get(URL)
                    .setTag("completed_update")
                    .setPriority(Priority.LOW)
                    .build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    progressView.stop();
                    // The list is cleared before parsing, so a false status leaves it empty. The
                    // adapter built on it is detached first and rebuilt only when data has entries.
                    listView.setAdapter(null);
                    jobList.clear();
                    try {
                        if (response.getBoolean("status")) {
                            JSONArray data = response.getJSONArray("data");
                            // An empty data array shows the empty-state layout and leaves the list
                            // with no adapter.
                            if (data.length() == 0) {
                                layoutImage.setVisibility(View.VISIBLE);
                            } else {
                                layoutImage.setVisibility(View.GONE);
                                // A missing or mistyped key makes getInt or getString throw
                                // JSONException. The entries parsed so far stay in jobList, but no
                                // adapter is set and the empty-state layout is shown.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jobs = data.getJSONObject(i);
                                    int idJob = jobs.getInt("job_id");
                                    int idWorker = jobs.getInt("id_kerja");
                                    int totalHour = jobs.getInt("job_total_jam");
                                    int jobStatus = jobs.getInt("job_status");
                                    int status = jobs.getInt("status");
                                    String patName = jobs.getString("pgn_namalengkap");
                                    String date = jobs.getString("job_date");
                                    String address = jobs.getString("job_alamat_pasien");
                                    int idUser = jobs.getInt("pgn_id");
                                    CompletedJob j = new CompletedJob(idWorker, idJob, 1, patName, date, address, idUser);
                                    jobList.add(j);
                                }
                                OrderAdapter adapter = new OrderAdapter(activity, R.layout.row_item_completed, jobList);
                                listView.setAdapter(adapter);
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        layoutImage.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(ANError error) {
                    // handle error
                    progressView.stop();
                    // On a network error the spinner stops and a toast appears; the list and its
                    // adapter are left as they were.
                    Toast.makeText(activity, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
