/*
 * Android screen where the logged-in user views and adds weekly work-schedule slots, shown as an
 * expandable list grouped by day. onCreate sets up the toolbar and calls initViews, which loads
 * the day names and builds the list adapter. Each onStart fetches the schedule; fetchSchedule
 * hands the response's data array to parseSchedule, which rebuilds the static per-day lists, group
 * titles and map, then re-attaches the adapter. showAddDialog collects a day, start hour and end
 * hour, sends them with a PATCH request, and on success records the change and fetches again.
 * Static fields hold this state across instances, so parseSchedule and fetchSchedule need onCreate
 * and initViews to have run first, and leaving through back or the toolbar returns RESULT_OK only
 * if a slot was added.
 */
package ners.com.members;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ners.com.R;
import ners.com.adapter.JadwalExpandableAdapter;
import ners.com.adapter.SpinnerAdapter;
import ners.com.model.JadwalItem;
import ners.com.library.AppHelper;
import ners.com.util.AppConfig;
import ners.com.util.AppController;
import ners.com.util.RestApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most list state is static so the static fetchSchedule and parseSchedule can reach it without an
 * instance, and it outlives any single instance of this screen.
 */
public class EditJadwal extends AppCompatActivity {

    /**
     * Set in onCreate; parseSchedule reads localized day titles through it and fetchSchedule's
     * error toast uses it as context, so both fail if they run before onCreate.
     */
    private static Activity activity;

    private static final String TAG = "EditJadwal.class";
    /**
     * Static so parseSchedule can re-attach the adapter after each parse.
     */
    private static ExpandableListView expandableListView;

    static List<JadwalItem> allItems = new ArrayList<>();
    /**
     * Per-day lists for ids 1 to 7, refilled by parseSchedule and appended to after a successful
     * add; itemsByDay points at these same list objects, so changes to them reach the adapter.
     */
    static List<JadwalItem> mondayItems = new ArrayList<>();
    static List<JadwalItem> tuesdayItems = new ArrayList<>();
    static List<JadwalItem> wednesdayItems = new ArrayList<>();
    static List<JadwalItem> thursdayItems = new ArrayList<>();
    static List<JadwalItem> fridayItems = new ArrayList<>();
    static List<JadwalItem> saturdayItems = new ArrayList<>();
    static List<JadwalItem> sundayItems = new ArrayList<>();
    /**
     * Group titles, unique, in the order their day first appears in the server response.
     */
    static List<String> dayNames = new ArrayList<>();
    /**
     * Maps each group title to its per-day list; keys come from dayNames in parseSchedule and from
     * the spinner text in the add dialog.
     */
    static HashMap<String, List<JadwalItem>> itemsByDay = new HashMap<>();

    /**
     * Day labels for the day spinner; the chosen position plus one is sent as the day id, so
     * position 0 lines up with id 1 used in parseSchedule.
     */
    private String[] days;
    /**
     * Twenty-four hourly labels; their positions decide which end times are offered after a start
     * time is picked.
     */
    private String[] timeSlots = {"01:00", "02:00", "03:00", "04:00", "05:00",
            "06:00", "07:00", "08:00", "09:00", "10:00",
            "11:00", "12:00", "13:00", "14:00", "15:00",
            "16:00", "17:00", "18:00", "19:00", "20:00",
            "21:00", "22:00", "23:00", "24:00"};
    /**
     * Each flag becomes 1 when a slot is saved for that day and is never reset, so one successful
     * add makes the screen return RESULT_OK when left.
     */
    private int mondayChanged = 0;
    private int tuesdayChanged = 0;
    private int wednesdayChanged = 0;
    private int thursdayChanged = 0;
    private int fridayChanged = 0;
    private int saturdayChanged = 0;
    private int sundayChanged = 0;

    /**
     * Built once in initViews over dayNames and itemsByDay; parseSchedule clears and refills those
     * same objects instead of replacing them, so the adapter sees new data without being rebuilt.
     */
    static JadwalExpandableAdapter listAdapter;
    RestApi apiHelper;

    private ImageView scheduleImage;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_jadwal);

        activity = this;

        // Sets up the networking library before the requests started from onStart and the add
        // dialog.
        AndroidNetworking.initialize(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(null);
        // The action bar is present here because setSupportActionBar was called just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow reports the same result as the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // A nonzero sum means at least one day had a slot added while this screen was
                // open.
                if ((mondayChanged + tuesdayChanged + wednesdayChanged + thursdayChanged + fridayChanged + saturdayChanged + sundayChanged) != 0) {
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED, intent);
                }
                finish();
            }
        });

        initViews();
    }

    void initViews() {

        // Loaded here, so initViews must run before showAddDialog reads days.
        days = getResources().getStringArray(R.array.hari);
        // Used by onStart to fetch the profile completion score.
        apiHelper = new RestApi(this);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);


        scheduleImage = (ImageView) findViewById(R.id.imageViewJadwal);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        progressBar = (ProgressBar) findViewById(R.id.pb);

        // The adapter is only attached to the list inside parseSchedule, so the list stays empty
        // until the first successful fetch.
        listAdapter = new JadwalExpandableAdapter(this, dayNames, itemsByDay, 2);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Shows the score passed to the callback as the progress bar's value.
        apiHelper.getProfileCompletionScore(new RestApi.ProfileScoreCallback() {
            @Override
            public void onResult(int score) {
                progressBar.setProgress(score);
            }
        });

        // Listeners are set in onStart, so each restart replaces them rather than adding more.
        scheduleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });

        // Reloads the schedule every time the screen comes to the front.
        fetchSchedule();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchSchedule();
                // The spinner stops as soon as the request is queued, not when its response
                // arrives; a pull while a fetch is still running is skipped by fetchSchedule.
                refreshLayout.setRefreshing(false);

            }
        });
    }

    /**
     * Works in three passes over the same array: collect unique day titles, build one item per
     * entry and route it to its day list by ref_hari_id, then link each title to its list. For
     * example, entries with ids 3, 1, 3 give two groups, Wednesday first then Monday, with two
     * items under Wednesday and one under Monday.
     */
    static void parseSchedule(JSONArray data) throws JSONException {

        // Clearing first makes each response replace the old data; an empty array leaves every
        // list empty.
        dayNames.clear();
        itemsByDay.clear();
        mondayItems.clear();
        tuesdayItems.clear();
        wednesdayItems.clear();
        thursdayItems.clear();
        fridayItems.clear();
        saturdayItems.clear();
        sundayItems.clear();

        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.getJSONObject(i);
            // A missing key throws JSONException and stops the parse after the lists were cleared;
            // fetchSchedule catches it and prints the trace.
            int hari = obj.getInt("ref_hari_id");

            String dayTitle = "";

            switch (hari) {
                case 1:
                    dayTitle = activity.getString(R.string.senin);
                    break;
                case 2:
                    dayTitle = activity.getString(R.string.selasa);
                    break;
                case 3:
                    dayTitle = activity.getString(R.string.rabu);
                    break;
                case 4:
                    dayTitle = activity.getString(R.string.kamis);
                    break;
                case 5:
                    dayTitle = activity.getString(R.string.jumat);
                    break;
                case 6:
                    dayTitle = activity.getString(R.string.sabtu);
                    break;
                case 7:
                    dayTitle = activity.getString(R.string.minggu);
                    break;
            }

            // Keeps one group per day even when the day has several slots.
            if (!dayNames.contains(dayTitle)) {
                dayNames.add(dayTitle);
            }
        }

        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.getJSONObject(i);
            List<JadwalItem> jadwalList = new ArrayList<>();
            String namaHari = obj.getString("ref_hari_nama");
            int id = obj.getInt("pw_id");
            int pw_dow = obj.getInt("pw_dow");
            int hariID = obj.getInt("ref_hari_id");
            String start = obj.getString("pw_begin");
            String end = obj.getString("pw_end");

            JadwalItem jadwal = new JadwalItem();
            jadwal.setPwId(id);
            jadwal.setRefHariId(hariID);
            jadwal.setPwDow(pw_dow);
            jadwal.setPwBegin(start);
            jadwal.setPwEnd(end);

            jadwalList.add(jadwal);

            // The item's day name comes from the app's string resources by id, not from the
            // response's ref_hari_nama field.
            switch (hariID) {
                case 1:
                    jadwal.setRefHariNama(activity.getString(R.string.senin));
                    mondayItems.add(jadwal);
                    break;
                case 2:
                    jadwal.setRefHariNama(activity.getString(R.string.selasa));
                    tuesdayItems.add(jadwal);
                    break;
                case 3:
                    jadwal.setRefHariNama(activity.getString(R.string.rabu));
                    wednesdayItems.add(jadwal);
                    break;
                case 4:
                    jadwal.setRefHariNama(activity.getString(R.string.kamis));
                    thursdayItems.add(jadwal);
                    break;
                case 5:
                    jadwal.setRefHariNama(activity.getString(R.string.jumat));
                    fridayItems.add(jadwal);
                    break;
                case 6:
                    jadwal.setRefHariNama(activity.getString(R.string.sabtu));
                    saturdayItems.add(jadwal);
                    break;
                case 7:
                    jadwal.setRefHariNama(activity.getString(R.string.minggu));
                    sundayItems.add(jadwal);
                    break;
            }
        }

        // Links each title to its list by comparing it with the same resource strings used in the
        // first pass, so the keys match dayNames exactly.
        for (int i = 0; i < dayNames.size(); i++) {

            if (dayNames.get(i).equals(activity.getString(R.string.senin))) {
                itemsByDay.put(dayNames.get(i), mondayItems);

            } else if (dayNames.get(i).equals(activity.getString(R.string.selasa))) {
                itemsByDay.put(dayNames.get(i), tuesdayItems);

            } else if (dayNames.get(i).equals(activity.getString(R.string.rabu))) {
                itemsByDay.put(dayNames.get(i), wednesdayItems);

            } else if (dayNames.get(i).equals(activity.getString(R.string.kamis))) {
                itemsByDay.put(dayNames.get(i), thursdayItems);

            } else if (dayNames.get(i).equals(activity.getString(R.string.jumat))) {
                itemsByDay.put(dayNames.get(i), fridayItems);

            } else if (dayNames.get(i).equals(activity.getString(R.string.sabtu))) {
                itemsByDay.put(dayNames.get(i), saturdayItems);

            } else if (dayNames.get(i).equals(activity.getString(R.string.minggu))) {
                itemsByDay.put(dayNames.get(i), sundayItems);

            }
        }

        // Re-attaching the adapter makes the list redraw with the refilled data on every
        // successful fetch.
        expandableListView.setAdapter(listAdapter);
        // Opens the first group with animation, when there is one.
        if (!dayNames.isEmpty()) expandableListView.expandGroup(0, true);

    }

    /**
     * Builds a borderless dialog with day, start and end spinners; saving sends the slot to the
     * server and refreshes the list.
     */
    public void showAddDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_jam);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // The dialog takes 90 percent of the screen width, so on a screen 1080 pixels wide it is
        // 972 pixels wide, with height fitted to content.
        dialog.getWindow().setLayout((int) (displayMetrics.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);

        // Set Custom Dialog Components
        final MaterialBetterSpinner spinner = (MaterialBetterSpinner) dialog.findViewById(R.id.spinnerHari);
        spinner.setVisibility(View.VISIBLE);
        final MaterialBetterSpinner startSpinner = (MaterialBetterSpinner) dialog.findViewById(R.id.spinnerJamMulai);
        final MaterialBetterSpinner endSpinner = (MaterialBetterSpinner) dialog.findViewById(R.id.spinnerJamSelesai);

        final SpinnerAdapter adapterHari = new SpinnerAdapter(this, R.layout.row_spinner, R.id.textViewSpinner, days);
        spinner.setAdapter(adapterHari);

        // Only the start spinner gets the full hour list; the end spinner is filled once a start
        // is chosen.
        final SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.row_spinner, R.id.textViewSpinner, timeSlots);
        startSpinner.setAdapter(adapter);

        startSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {

                // Clears any earlier end choice, which may no longer be after the new start.
                endSpinner.setText("");
                final String start = startSpinner.getText().toString().trim();
                // Position of the chosen start in timeSlots; picking 08:00 gives 7, so the end
                // list offers 09:00 through 24:00, sixteen choices, and picking 24:00 leaves it
                // empty.
                int startIndex = AppHelper.indexOfIgnoreCase(timeSlots, start);

                // Only times after the chosen start time can be picked as the end time
                List<String> ListElements = new ArrayList<>();
                for (int i = 0; i < timeSlots.length; i++) {
                    if (i > startIndex) {
                        ListElements.add(timeSlots[i]);
                    }
                }

                // The list is copied into an array because SpinnerAdapter is built from a String
                // array here.
                String[] endTime = new String[ListElements.size()];
                for (int i = 0; i < ListElements.size(); i++) {
                    endTime[i] = ListElements.get(i);
                }

                final SpinnerAdapter adapterAkhir = new SpinnerAdapter(EditJadwal.this, R.layout.row_spinner, R.id.textViewSpinner, endTime);
                endSpinner.setAdapter(adapterAkhir);

            }
        });

        // Closing discards the dialog without sending anything.
        ImageView closeDialog = (ImageView) dialog.findViewById(R.id.imageViewClose);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button buttonSimpan = (Button) dialog.findViewById(R.id.buttonSimpan);
        buttonSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks day, start and end in that order and stops at the first empty one, which
                // gets the error text.
                if (!validateSpinner(spinner)) {
                    return;
                }

                if (!validateSpinner(startSpinner)) {
                    return;
                }

                if (!validateSpinner(endSpinner)) {
                    return;
                }

                // The trimmed texts are final so the response callback below can use them.
                final String start = startSpinner.getText().toString().trim();
                final String end = endSpinner.getText().toString().trim();
                final String day = spinner.getText().toString().trim();

                final Map<String, String> apiParams = new HashMap<>();
                // The user id comes from the app's shared data manager, as in fetchSchedule.
                apiParams.put("perawat_id", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()));
                apiParams.put("perawat_jam_mulai", start);
                apiParams.put("perawat_jam_selesai", end);
                // Turns the spinner position into a day id; the third label, position 2, sends 3.
                int hari = AppHelper.indexOfIgnoreCase(days, spinner.getText().toString().trim()) + 1;
                apiParams.put("perawat_hari", String.valueOf(hari));

                // Sends the new slot as form body parameters of a PATCH request.
                AndroidNetworking.patch(AppConfig.REGISTER_STEP5_URL)
                        .addBodyParameter(apiParams)
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    boolean status = response.getBoolean("status");

                                    // A false status leaves the lists and change flags untouched.
                                    if (status) {

                                        JadwalItem jadwal = new JadwalItem();
                                        jadwal.setPwBegin(start);
                                        jadwal.setPwEnd(end);

                                        // Matches the spinner text against fixed Indonesian day
                                        // names; the change flag, and so RESULT_OK, is set only
                                        // when the text equals one of these.
                                        switch (day) {
                                            case "Senin":
                                                mondayChanged = 1;
                                                jadwal.setRefHariId(1);
                                                jadwal.setRefHariNama("Senin");
                                                mondayItems.add(jadwal);

                                                itemsByDay.put(day, mondayItems);
                                                expandableListView.deferNotifyDataSetChanged();
                                                break;
                                            case "Selasa":
                                                tuesdayChanged = 1;
                                                jadwal.setRefHariId(2);
                                                jadwal.setRefHariNama("Selasa");
                                                tuesdayItems.add(jadwal);

                                                itemsByDay.put(day, tuesdayItems);
                                                expandableListView.deferNotifyDataSetChanged();
                                                break;
                                            case "Rabu":
                                                wednesdayChanged = 1;
                                                jadwal.setRefHariId(3);
                                                jadwal.setRefHariNama("Rabu");
                                                wednesdayItems.add(jadwal);

                                                itemsByDay.put(day, wednesdayItems);
                                                expandableListView.deferNotifyDataSetChanged();
                                                break;
                                            case "Kamis":
                                                thursdayChanged = 1;
                                                jadwal.setRefHariId(4);
                                                jadwal.setRefHariNama("Kamis");
                                                thursdayItems.add(jadwal);

                                                itemsByDay.put(day, thursdayItems);
                                                expandableListView.deferNotifyDataSetChanged();
                                                break;
                                            case "Jumat":
                                                fridayChanged = 1;
                                                jadwal.setRefHariId(5);
                                                jadwal.setRefHariNama("Jumat");
                                                fridayItems.add(jadwal);

                                                itemsByDay.put(day, fridayItems);
                                                expandableListView.deferNotifyDataSetChanged();
                                                break;
                                            case "Sabtu":
                                                saturdayChanged = 1;
                                                jadwal.setRefHariId(6);
                                                jadwal.setRefHariNama("Sabtu");
                                                saturdayItems.add(jadwal);

                                                itemsByDay.put(day, saturdayItems);
                                                expandableListView.deferNotifyDataSetChanged();
                                                break;
                                            case "Minggu":
                                                sundayChanged = 1;
                                                jadwal.setRefHariId(7);
                                                jadwal.setRefHariNama("Minggu");
                                                sundayItems.add(jadwal);

                                                itemsByDay.put(day, sundayItems);
                                                expandableListView.deferNotifyDataSetChanged();
                                                break;
                                        }

                                        // The follow-up fetch clears and rebuilds all lists from
                                        // the server, replacing the item added locally just above.
                                        fetchSchedule();

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // The dialog is already closed by then, so the entered values are
                                // not kept.
                                Toast.makeText(EditJadwal.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                            }
                        });
                // Runs right after the request is queued, before any response.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns false and shows the error on the spinner when its trimmed text is empty; otherwise
     * true.
     */
    private boolean validateSpinner(MaterialBetterSpinner version) {
        if (version.getText().toString().trim().isEmpty()) {
            version.setError(getString(R.string.jam_belum_diisi));
            return false;
        }
        return true;
    }

    /**
     * Static so it can be called without an instance; the request tag lets a call made while the
     * same fetch is still running do nothing, so overlapping refreshes collapse into one.
     */
    public static void fetchSchedule() {
        if (!AndroidNetworking.isRequestRunning("editjadwal_getjadwal")) {
            int uID = AppController.getInstance().getDataManager().getUser().getUser_id();

            // The address is WORK_SCHEDULE_URL followed by the user id, then the session id as the
            // sID query value.
            AndroidNetworking.get(AppConfig.WORK_SCHEDULE_URL + uID + "?sID=" + AppController.getInstance().getDataManager().getSid())
                    .setTag("editjadwal_getjadwal")
                    .setPriority(Priority.LOW)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                boolean status = response.getBoolean("status");

                                // A false status keeps whatever the lists held before.
                                if (status) {

                                    JSONArray result = response.getJSONArray("data");

                                    // An empty data array empties the lists, so a deleted last
                                    // slot leaves the screen too.
                                    parseSchedule(result);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Uses the static activity as the toast context, since this method has
                            // no instance.
                            Toast.makeText(activity, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Same result rule as the toolbar's up arrow, then closes the screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if ((mondayChanged + tuesdayChanged + wednesdayChanged + thursdayChanged + fridayChanged + saturdayChanged + sundayChanged) != 0) {
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }
}
