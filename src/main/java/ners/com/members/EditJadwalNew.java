/*
 * Shows a member's weekly work schedule as an expandable list grouped by day, and lets the member
 * add time slots through a dialog. onCreate builds the day names, binds the views and creates the
 * REST helper. onStart then fetches the schedule, and loadSchedules parses the response into
 * static per-day lists, a header list and a map that the shared JadwalExpandableAdapter reads. The
 * dialog sends a new slot by PATCH, and when the server reports success the slot is appended to
 * the same static lists before the list view is re-bound and resized. Because the lists, adapter
 * and list view are static, loadSchedules and the response handlers act on whichever instance last
 * ran initViews.
 */
package ners.com.members;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ners.com.R;
import ners.com.SetAvatar;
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

public class EditJadwalNew extends AppCompatActivity
{
    private ImageView jadwalImage;
    private RestApi loader;
    private TextView nextText;
    private TextView skipText;
    /**
     * Static so the static loadSchedules can reach it. It is only set in initViews, so
     * loadSchedules must not run before that.
     */
    private static ExpandableListView scheduleListView;
    private static final String logTag = "DataJadwal.class";
    /**
     * These are the start and end choices in ascending order. An end choice is only offered from
     * entries after the chosen start, so the order matters.
     */
    private String[] hours = { "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00", "10:00", "11:00",
            "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00", "24:00" };
    /**
     * Filled in onCreate from string resources. A name's position plus one is the day number sent
     * to the server.
     */
    private String[] days;
    /**
     * Shared adapter over dayHeaders and scheduleMap. It is recreated each time the add dialog
     * opens, and attached to the list only by loadSchedules or after an add.
     */
    static JadwalExpandableAdapter scheduleAdapter;
    private ProgressBar progressBar;

    /**
     * There is one list per day number 1 to 7, as given by ref_hari_id. loadSchedules clears and
     * refills them, and a successful add appends to them.
     */
    static List<JadwalItem> listSenin = new ArrayList<JadwalItem>();
    static List<JadwalItem> listSelasa = new ArrayList<JadwalItem>();
    static List<JadwalItem> listRabu = new ArrayList<JadwalItem>();
    static List<JadwalItem> listKamis = new ArrayList<JadwalItem>();
    static List<JadwalItem> listJumat = new ArrayList<JadwalItem>();
    static List<JadwalItem> listSabtu = new ArrayList<JadwalItem>();
    static List<JadwalItem> listMinggu = new ArrayList<JadwalItem>();

    /**
     * Group headers in the order the days first appear. The adapter looks up each header's items
     * in scheduleMap by its text.
     */
    static List<String> dayHeaders = new ArrayList<String>();
    static HashMap<String, List<JadwalItem>> scheduleMap = new HashMap<String, List<JadwalItem>>();
    private static List<JadwalItem> allSchedules = new ArrayList<JadwalItem>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // nama hari hanya dapat dibaca setelah activity memiliki context
        days = new String[]{ getString(R.string.senin), getString(R.string.selasa), getString(R.string.rabu), getString(R.string.kamis),
                getString(R.string.jumat), getString(R.string.sabtu), getString(R.string.minggu) };
        setContentView(R.layout.data_jadwal); //mengaitkan file layout java dengan xml
        // Sets up the networking library before any request in this class is built.
        AndroidNetworking.initialize(this);
        // Must run before onStart, which uses the loader, views and adapter assigned here.
        initViews();
    }

    void initViews()
    {
        loader = new RestApi(this);
        scheduleListView = (ExpandableListView) this.findViewById(R.id.expandableListView);
        jadwalImage = (ImageView) findViewById(R.id.imageViewJadwal);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        // Built over the static collections, so it sees whatever loadSchedules or an add later
        // puts into them.
        scheduleAdapter = new JadwalExpandableAdapter(this, dayHeaders, scheduleMap, 1);

        nextText = (TextView) findViewById(R.id.textViewNext2);
        skipText = (TextView) findViewById(R.id.textViewSkip2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The request is asynchronous, so the list fills when the response arrives. It is fetched
        // again each time the activity becomes visible.
        fetchSchedules();

        // The completion percentage fills the progress bar when the callback returns.
        loader.getProfileCompletionScore(new RestApi.ProfileScoreCallback()
        {
            @Override
            public void onResult(int percentage)
            {
                progressBar.setProgress(percentage);
            }
        });

        jadwalImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                showAddDialog();
            }
        });

        nextText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Closes the earlier registration steps through their static references; each must
                // be non-null here, but the skills step, which the education step's skip passes
                // by. Then MainMember opens on tab 2.
                SetAvatar.activity.finish();
                DataPribadi.activeInstance.finish();
                DataPendidikan.activeActivity.finish();
                DataIjazah.currentActivity.finish();
                DataFileLainya.currentActivity.finish();
                if (DataKeahlian.currentActivity != null) DataKeahlian.currentActivity.finish();

                // The extras pass a code of 52 and tab 2 to MainMember. This activity then
                // finishes as well, so the whole registration chain is closed.
                Intent intent = new Intent(getApplicationContext(), MainMember.class);
                intent.putExtra("kode", 52);
                intent.putExtra("tab", 2);
                startActivity(intent);
                finish();
            }
        });

        // Skipping does exactly what next does: the same activities close and MainMember opens
        // with the same extras.
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAvatar.activity.finish();
                DataPribadi.activeInstance.finish();
                DataPendidikan.activeActivity.finish();
                DataIjazah.currentActivity.finish();
                DataFileLainya.currentActivity.finish();
                if (DataKeahlian.currentActivity != null) DataKeahlian.currentActivity.finish();

                Intent intent = new Intent(getApplicationContext(), MainMember.class);
                intent.putExtra("kode", 52);
                intent.putExtra("tab", 2);
                startActivity(intent);
                finish();
            }
        });


    }

    /**
     * Rebuilds all static schedule data from the server's data array in three passes, then binds
     * the adapter. The first pass gathers unique ref_hari_nama values in first-seen order. The
     * second sorts each entry into a day list by ref_hari_id. The third links each header to its
     * list by matching the header text to the day-name strings. For example, two entries with
     * ref_hari_id 3 and the third day string give one header and a map entry whose list holds
     * both. A missing or mistyped key throws JSONException and leaves the collections partly
     * rebuilt.
     */
    static void loadSchedules(JSONArray array) throws JSONException
    {
        int i, j;
        // Clearing first keeps a repeated fetch from doubling the entries.
        dayHeaders.clear();
        scheduleMap.clear();

        listSenin.clear();
        listSelasa.clear();
        listRabu.clear();
        listKamis.clear();
        listJumat.clear();
        listSabtu.clear();
        listMinggu.clear();

        for(i=0; i<array.length(); i++)
        {
            String day = array.getJSONObject(i).getString("ref_hari_nama");

            if(!dayHeaders.contains(day))
            {
                dayHeaders.add(day);
            }
        }

        for(j=0; j<array.length(); j++)
        {
            JSONObject item = array.getJSONObject(j);
            List<JadwalItem> items = new ArrayList<>();
            Log.e(logTag, "Data "+j+". "+item.toString());
            String day = item.getString("ref_hari_nama");
            int id = item.getInt("pw_id");
            int refHariID = item.getInt("pw_dow");
            int refHari = item.getInt("ref_hari_id");
            String begin = item.getString("pw_begin");
            String end = item.getString("pw_end");

            JadwalItem scheduleItem = new JadwalItem();
            scheduleItem.setPwId(id);
            scheduleItem.setRefHariId(refHari);
            scheduleItem.setRefHariNama(day);
            scheduleItem.setPwDow(refHariID);
            scheduleItem.setPwBegin(begin);
            scheduleItem.setPwEnd(end);
            items.add(scheduleItem);

            // An id outside 1 to 7 matches no case, so that entry appears in no list.
            switch (refHari)
            {
                case 1:
                    listSenin.add(scheduleItem);
                    break;
                case 2:
                    listSelasa.add(scheduleItem);
                    break;
                case 3:
                    listRabu.add(scheduleItem);
                    break;
                case 4:
                    listKamis.add(scheduleItem);
                    break;
                case 5:
                    listJumat.add(scheduleItem);
                    break;
                case 6:
                    listSabtu.add(scheduleItem);
                    break;
                case 7:
                    listMinggu.add(scheduleItem);
                    break;
            }
        }

        // The method is static, so the list view's context is used to read the day-name strings
        // for matching headers.
        Context context = scheduleListView.getContext();
        for(int k=0; k < dayHeaders.size(); k++)
        {
            // A header whose text matches none of the seven strings gets no map entry.
            if(dayHeaders.get(k).equals(context.getString(R.string.senin)))
            {
                scheduleMap.put(dayHeaders.get(k), listSenin);
            }
            else if(dayHeaders.get(k).equals(context.getString(R.string.selasa)))
            {
                scheduleMap.put(dayHeaders.get(k), listSelasa);
            }
            else if(dayHeaders.get(k).equals(context.getString(R.string.rabu)))
            {
                scheduleMap.put(dayHeaders.get(k), listRabu);
            }
            else if(dayHeaders.get(k).equals(context.getString(R.string.kamis)))
            {
                scheduleMap.put(dayHeaders.get(k), listKamis);
            }
            else if(dayHeaders.get(k).equals(context.getString(R.string.jumat)))
            {
                scheduleMap.put(dayHeaders.get(k), listJumat);
            }
            else if(dayHeaders.get(k).equals(context.getString(R.string.sabtu)))
            {
                scheduleMap.put(dayHeaders.get(k), listSabtu);
            }
            else if(dayHeaders.get(k).equals(context.getString(R.string.minggu)))
            {
                scheduleMap.put(dayHeaders.get(k), listMinggu);
            }
        }

        // Setting the adapter again makes the list show the refreshed collections.
        scheduleListView.setAdapter(scheduleAdapter);
    }

    //Pop-up dialog
    public void showAddDialog()
    {
        // Builds the add-slot dialog with day, start and end spinners, a close icon and a save
        // button. The end spinner's choices are regenerated every time a start hour is picked, and
        // save checks all three spinners before sending.
        final Dialog dialog = new Dialog(EditJadwalNew.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_jam);
        double scrWidth = getResources().getDisplayMetrics().widthPixels;
        int scrHeight = getResources().getDisplayMetrics().heightPixels;
        // The width is 90 percent of the screen, so 1080 pixels gives 972, and the height follows
        // the content.
        dialog.getWindow().setLayout((int) (scrWidth * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);

        final MaterialBetterSpinner hariSpinner = (MaterialBetterSpinner) dialog.findViewById(R.id.spinnerHari);
        hariSpinner.setVisibility(View.VISIBLE);

        final MaterialBetterSpinner jamMulaiSpinner = (MaterialBetterSpinner) dialog.findViewById(R.id.spinnerJamMulai);
        final MaterialBetterSpinner jamSelesaiSpinner = (MaterialBetterSpinner) dialog.findViewById(R.id.spinnerJamSelesai);

        //membuat list adapter untuk hari
        SpinnerAdapter dayAdapter = new SpinnerAdapter(
                EditJadwalNew.this, //Konteks
                R.layout.row_spinner, //Desain item list
                R.id.textViewSpinner, //ID dari text view pada desain item list
                days);

        //membuat list adapter untuk jam mulai
        SpinnerAdapter adapterAwal = new SpinnerAdapter(
                EditJadwalNew.this, //Konteks
                R.layout.row_spinner, //Desain item list
                R.id.textViewSpinner, //ID dari text view pada desain item list
                hours);

        //menempelkan list adapter pada spinner
        hariSpinner.setAdapter(dayAdapter);
        jamMulaiSpinner.setAdapter(adapterAwal);
        jamMulaiSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Clears an end time chosen for an earlier start, so an old end can't stay at or
                // before the new start.
                jamSelesaiSpinner.setText("");

                String jamMulai = jamMulaiSpinner.getText().toString().trim();
                // This is the start's position in hours, and only later entries become end
                // choices. For example, a 22:00 start sits at position 21 and leaves 23:00 and
                // 24:00. A 24:00 start leaves no end choice, so the end spinner stays empty and
                // validation blocks the save.
                int indexJamMulai = AppHelper.indexOfIgnoreCase(hours, jamMulai);
                List<String> itemAkhirList = new ArrayList<String>();

                //inisialisasi list untuk jam selesai
                for(int x=0; x < hours.length; x++) //lakukan iterasi sebanyak hours
                {
                    if(x>indexJamMulai) //hanya jam setelah jam mulai yang dapat dipilih
                    {
                        itemAkhirList.add(hours[x]); //masukkan kedalam list
                    }
                }

                //inisialisasi item untuk spinner akhir berdasarkan item list yang telah di-generate
                String[] itemsAkhir = new String[itemAkhirList.size()];

                for(int y=0; y < itemAkhirList.size(); y++)
                {
                    itemsAkhir[y] = itemAkhirList.get(y);
                }

                //membuat list adapter untuk jam selesai
                SpinnerAdapter adapterAkhir = new SpinnerAdapter(
                        EditJadwalNew.this, //Konteks
                        R.layout.row_spinner, //Desain item list
                        R.id.textViewSpinner, //ID dari text view pada desain item list
                        itemsAkhir); //item yang akan ditampilkan pada spinner

                //menempelkan list adapter pada spinner dropdown
                jamSelesaiSpinner.setAdapter(adapterAkhir);
            }
        });

        ImageView imageView = (ImageView) dialog.findViewById(R.id.imageViewClose);
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        Button submit = (Button) dialog.findViewById(R.id.buttonSimpan);
        // A fresh adapter over the same static collections replaces the shared one, and the
        // success handler binds this one.
        scheduleAdapter = new JadwalExpandableAdapter(this, dayHeaders, scheduleMap, 1);

        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The checks stop at the first empty spinner, so only that one shows the error.
                if(!validateSpinner(hariSpinner)) //jika field kosong
                {
                    return; //field kosong tidak dikirim
                }
                else if(!validateSpinner(jamMulaiSpinner)) //jika field kosong
                {
                    return; //field kosong tidak dikirim
                }
                else if(!validateSpinner(jamSelesaiSpinner))
                {
                    return;
                }

                // Final copies, so the response handler, which runs later, can use them.
                final String jamMulai = jamMulaiSpinner.getText().toString().trim();
                final String jamSelesai = jamSelesaiSpinner.getText().toString().trim();
                final String hari = hariSpinner.getText().toString().trim();

                HashMap<String, String> map = new HashMap<>();
                map.put("perawat_id", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()));
                map.put("perawat_jam_mulai", jamMulai);
                map.put("perawat_jam_selesai", jamSelesai);
                // The day number is the chosen name's position in days plus one, so the third name
                // gives 3. This matches the numbering the switch in loadSchedules uses for
                // ref_hari_id.
                map.put("perawat_hari", String.valueOf(AppHelper.indexOfIgnoreCase(days, hariSpinner.getText().toString().trim())+1));
                Log.e(logTag, "data hashmap "+map.toString());

                // Sends the slot as form body fields. The response arrives on a callback after the
                // dialog below has already closed.
                AndroidNetworking.patch(AppConfig.REGISTER_STEP5_URL)
                        .addBodyParameter(map)
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener()
                        {
                            @Override
                            public void onResponse(JSONObject response)
                            {
                                try
                                {
                                    // A false status leaves the list unchanged and shows the user
                                    // no message.
                                    if(response.getBoolean("status"))
                                    {
                                        // The day's header is added only once the server has
                                        // taken the schedule, together with its map entry.
                                        if(!dayHeaders.contains(hari))
                                        {
                                            dayHeaders.add(hari);
                                        }

                                        // Only the times and day are set on the local item.
                                        JadwalItem item = new JadwalItem();
                                        item.setPwBegin(jamMulai);
                                        item.setPwEnd(jamSelesai);

                                        // The chosen day text selects both the list and the day
                                        // number. The same list object goes back into the map
                                        // under that text, so a day added here gets a map entry
                                        // matching its new header.
                                        if(hari.equals(getString(R.string.senin)))
                                        {
                                            item.setRefHariId(1);
                                            item.setRefHariNama(getString(R.string.senin));
                                            listSenin.add(item);
                                            scheduleMap.put(hari, listSenin);
                                            scheduleListView.deferNotifyDataSetChanged();
                                        }
                                        else if(hari.equals(getString(R.string.selasa)))
                                        {
                                            item.setRefHariId(2);
                                            item.setRefHariNama(getString(R.string.selasa));
                                            listSelasa.add(item);
                                            scheduleMap.put(hari, listSelasa);
                                            scheduleListView.deferNotifyDataSetChanged();
                                        }
                                        else if(hari.equals(getString(R.string.rabu)))
                                        {
                                            item.setRefHariId(3);
                                            item.setRefHariNama(getString(R.string.rabu));
                                            listRabu.add(item);
                                            scheduleMap.put(hari, listRabu);
                                            scheduleListView.deferNotifyDataSetChanged();
                                        }
                                        else if(hari.equals(getString(R.string.kamis)))
                                        {
                                            item.setRefHariId(4);
                                            item.setRefHariNama(getString(R.string.kamis));
                                            listKamis.add(item);
                                            scheduleMap.put(hari, listKamis);
                                            scheduleListView.deferNotifyDataSetChanged();
                                        }
                                        else if(hari.equals(getString(R.string.jumat)))
                                        {
                                            item.setRefHariId(5);
                                            item.setRefHariNama(getString(R.string.jumat));
                                            listJumat.add(item);
                                            scheduleMap.put(hari, listJumat);
                                            scheduleListView.deferNotifyDataSetChanged();
                                        }
                                        else if(hari.equals(getString(R.string.sabtu)))
                                        {
                                            item.setRefHariId(6);
                                            item.setRefHariNama(getString(R.string.sabtu));
                                            listSabtu.add(item);
                                            scheduleMap.put(hari, listSabtu);
                                            scheduleListView.deferNotifyDataSetChanged();
                                        }
                                        else if(hari.equals(getString(R.string.minggu)))
                                        {
                                            item.setRefHariId(7);
                                            item.setRefHariNama(getString(R.string.minggu));
                                            listMinggu.add(item);
                                            scheduleMap.put(hari, listMinggu);
                                            scheduleListView.deferNotifyDataSetChanged();
                                        }

                                        // Rebinding and then resizing make the new row visible at
                                        // the list's full content height.
                                        scheduleAdapter.notifyDataSetChanged();
                                        scheduleListView.setAdapter(scheduleAdapter);
                                        fitListHeight(scheduleListView);

                                        // Returning false lets the list expand or collapse the
                                        // group itself, after the height has been set for its new
                                        // state.
                                        scheduleListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
                                        {
                                            @Override
                                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
                                            {
                                                fitExpandedHeight(parent, groupPosition);
                                                return false;
                                            }
                                        });
                                    }
                                }
                                catch (JSONException e)
                                {
                                    // A malformed response is only printed, and the list stays as
                                    // it was.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // A network failure shows a short notice. The dialog is already
                                // closed by then, so the entered values are gone.
                                Toast.makeText(EditJadwalNew.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                            }
                        });

                // Dismissing here, right after the request is queued rather than in the callbacks,
                // closes the dialog whatever the outcome.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Returns false and marks the spinner with the required-field error when its trimmed text is
     * empty, so text of only spaces counts as empty.
     */
    private boolean validateSpinner(MaterialBetterSpinner spinner)
    {
        if(spinner.getText().toString().trim().isEmpty())
        {
            spinner.setError(getString(R.string.mohon_diisi));
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Loads the user's schedule with a GET whose URL joins the base address, the user id and the
     * sID value from the data manager. A true status hands the data array to loadSchedules. A
     * false status or a parse error changes nothing on screen, and a request error is only logged.
     * Being static, it works on the shared list view and adapter, so initViews must have run
     * first.
     */
    public static void fetchSchedules()
    {
        Log.e(logTag, "url data Jadwal " + AppConfig.WORK_SCHEDULE_URL+AppController.getInstance().getDataManager().getUser().getUser_id()+"?sID="+AppController.getInstance().getDataManager().getSid());

        AndroidNetworking.get(AppConfig.WORK_SCHEDULE_URL+AppController.getInstance().getDataManager().getUser().getUser_id()+"?sID="+AppController.getInstance().getDataManager().getSid())
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try
                        {
                            if(response.getBoolean("status"))
                            {
                                JSONArray data = response.getJSONArray("data");
                                loadSchedules(data);
                            }
                            // The response is logged whatever its status.
                            Log.e(logTag, "data Jadwal "+response.toString());
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError)
                    {
                        Log.e(logTag, "data Jadwal error "+anError.getErrorBody());
                    }
                });
    }

    /**
     * Calls the base back behaviour, which finishes this screen, unlike the back-key override
     * below.
     */
    public void sebelumnya(View v)
    {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        // The back key sends the whole task to the background instead of closing this step.
        moveTaskToBack(true);
    }

    /**
     * Sets the view's height to the sum of its rows' measured heights plus the dividers between
     * them. For example, three rows of 50 pixels with a 2-pixel divider give 150 + 2 × 2 = 154.
     * Each row view is built fresh, with no recycled view passed in.
     */
    private static void fitListHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // Measuring with 0, 0 passes unspecified specs, so each row reports its natural size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Sets the view's height for the state a click on groupPosition will produce, since the click
     * listener calls it before the list toggles that group. Every group row counts. A group's
     * children count when it is expanded and not the clicked group, or when it is collapsed and is
     * the clicked group.
     */
    private static void fitExpandedHeight(final ExpandableListView listView, int groupPosition) {

        final ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        // Rows are measured at the list's current exact width, so wrapped text gets its real
        // height.
        final int widthMS = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);

        int height = 0;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            View groupItem = adapter.getGroupView(i, false, null, listView);
            groupItem.measure(widthMS, View.MeasureSpec.UNSPECIFIED);
            height += groupItem.getMeasuredHeight();

            // For example, take two 40-pixel groups where group 0 is expanded with three 30-pixel
            // children and is the one clicked. Only the 80 pixels of group rows count, because
            // group 0 is about to collapse.
            if (((listView.isGroupExpanded(i)) && (i != groupPosition))
                    || ((!listView.isGroupExpanded(i)) && (i == groupPosition))) {
                for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                    View listItem = adapter.getChildView(i, j, false, null,
                            listView);
                    listItem.measure(widthMS, View.MeasureSpec.UNSPECIFIED);
                    height += listItem.getMeasuredHeight();

                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Only the dividers between groups are added, not any beside child rows.
        int totalHeight = height
                + (listView.getDividerHeight() * (adapter.getGroupCount() - 1));

        // A total under 10 pixels, as with no groups, becomes 200 pixels so the list keeps some
        // height.
        if (totalHeight < 10) {
            totalHeight = 200;
        }
        params.height = totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
