/*
 * Builds the nurse's treatment checklist from the server and saves the ticked ones with a price
 * each. onCreate reads the intent extras, wires Skip and Next, and calls loadTreatments.
 * loadTreatments fills groups, children and referencePrices, and pre-ticks what the nurse already
 * has by seeding the adapter's static checkedStates and selectedByGroup maps. saveTreatments later
 * reads the ticks back from checkedStates, by group position, in whatever state they hold when
 * Next is tapped. It posts ids and prices as two parallel comma-joined lists and then calls goOn.
 */
package ners.com.members;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import ners.com.R;
import ners.com.adapter.TreatmentExpandableAdapter;
import ners.com.model.Treatment;
import ners.com.model.TreatmentItem;
import ners.com.util.AppConfig;
import ners.com.util.AppController;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The skills step: the treatments of the nurse's study program ("id_prodi"), grouped by kind, to
 * tick and save with their prices. Opened with "from" 1 during the registration, where it goes
 * on to the documents, and with "from" 2 from the profile, with the treatments ("list_tindakan")
 * and prices ("list_harga") the nurse has, where it returns to the profile.
 */
public class DataKeahlian extends AppCompatActivity {
    /**
     * Static, and set to the newest instance in each onCreate, so it points at the last screen
     * created even after that screen has finished.
     */
    public static Activity currentActivity;
    private int from;
    private String programId;
    /**
     * ownIds and ownPrices are parallel: the price at index i belongs to the id at index i. Both
     * stay empty when no list was passed, so nothing starts ticked.
     */
    private List<String> ownIds = new ArrayList<>();
    private List<String> ownPrices = new ArrayList<>();
    /**
     * Filled only by loadTreatments. children is keyed by each group's getPerawatan() value, so a
     * second group with the same value replaces the first one's items.
     */
    private final List<Treatment> groups = new ArrayList<>();
    private final HashMap<String, List<TreatmentItem>> children = new HashMap<>();
    /**
     * Server price of each treatment id, kept as the string it arrived as. It is used for ticked
     * treatments the nurse didn't already have.
     */
    private final HashMap<Integer, String> referencePrices = new HashMap<>();
    private ExpandableListView listView;
    private ProgressView progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_keahlian);
        currentActivity = this;
        Bundle extras = getIntent().getExtras();
        // A missing "from" extra, or no extras at all, counts as the registration flow.
        from = extras == null ? 1 : extras.getInt("from", 1);
        programId = extras == null ? null : extras.getString("id_prodi");
        if (extras != null && extras.getStringArray("list_tindakan") != null) {
            // Arrays.asList gives fixed-size lists, which this class only reads.
            ownIds = Arrays.asList(extras.getStringArray("list_tindakan"));
            ownPrices = Arrays.asList(extras.getStringArray("list_harga"));
        }
        listView = findViewById(R.id.expandableListView);
        progressView = findViewById(R.id.circular_progress);
        TextView skipText = findViewById(R.id.textViewSkip);
        // Skip exists only during registration. It calls goOn without saving anything.
        skipText.setVisibility(from == 1 ? View.VISIBLE : View.GONE);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOn();
            }
        });
        findViewById(R.id.textViewNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTreatments();
            }
        });
        // The networking library is initialised before the first request below.
        AndroidNetworking.initialize(this);
        loadTreatments();
    }

    void loadTreatments() {
        progressView.start();
        // The program id is appended to the URL as it stands, including when it was never passed.
        AndroidNetworking.get(AppConfig.TREATMENT_BY_PROGRAM_URL + programId)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressView.stop();
                        // With no "data" array the loops add nothing, and the list gets an adapter
                        // with no groups.
                        JSONArray kinds = response.optJSONArray("data");
                        for (int i = 0; kinds != null && i < kinds.length(); i++) {
                            JSONObject kind = kinds.optJSONObject(i);
                            // optInt gives 0 for a missing id, so entries without ids all share id
                            // 0.
                            Treatment group = new Treatment(kind.optInt("kategori_id"), kind.optString("kategori_nama"));
                            List<TreatmentItem> items = new ArrayList<>();
                            JSONArray treatments = kind.optJSONArray("tindakan");
                            for (int j = 0; treatments != null && j < treatments.length(); j++) {
                                JSONObject treatment = treatments.optJSONObject(j);
                                items.add(new TreatmentItem(treatment.optInt("tind_id"), treatment.optString("tind_desc")));
                                // A treatment id listed under two kinds keeps the price from the
                                // last one read.
                                referencePrices.put(treatment.optInt("tind_id"), treatment.optString("tind_harga"));
                            }
                            groups.add(group);
                            children.put(group.getPerawatan(), items);
                        }
                        TreatmentExpandableAdapter adapter = new TreatmentExpandableAdapter(DataKeahlian.this, groups, children);
                        // The treatments the nurse already has start ticked and selected.
                        for (int g = 0; g < groups.size(); g++) {
                            List<TreatmentItem> items = children.get(groups.get(g).getPerawatan());
                            boolean[] checked = new boolean[items.size()];
                            List<TreatmentItem> selected = new ArrayList<>();
                            for (int c = 0; c < items.size(); c++) {
                                // Ids are compared as strings, so item id 7 matches the entry "7"
                                // in list_tindakan.
                                checked[c] = ownIds.contains(String.valueOf(items.get(c).getId()));
                                if (checked[c]) selected.add(items.get(c));
                            }
                            adapter.selectedItems.addAll(selected);
                            // checkedStates is keyed by group position and selectedByGroup by
                            // group id. Both are static on the adapter, so these entries replace
                            // any left for the same keys by an earlier screen.
                            TreatmentExpandableAdapter.checkedStates.put(g, checked);
                            TreatmentExpandableAdapter.selectedByGroup.put(groups.get(g).getId(), selected);
                        }
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressView.stop();
                        // After a failed load the list stays empty, so Next finds no ticks and
                        // only shows the fill-in message.
                        Toast.makeText(DataKeahlian.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    void saveTreatments() {
        List<String> ids = new ArrayList<>();
        List<String> prices = new ArrayList<>();
        for (int g = 0; g < groups.size(); g++) {
            List<TreatmentItem> items = children.get(groups.get(g).getPerawatan());
            // A group with no stored tick array is skipped entirely.
            boolean[] checked = TreatmentExpandableAdapter.checkedStates.get(g);
            for (int c = 0; checked != null && c < items.size(); c++) {
                if (!checked[c]) continue;
                String id = String.valueOf(items.get(c).getId());
                int own = ownIds.indexOf(id);
                ids.add(id);
                // Example: ownIds ["5","9"] and ownPrices ["50000","70000"], with 9 and 12 ticked.
                // ids becomes ["9","12"] and prices becomes ["70000", referencePrices of 12], so a
                // kept treatment keeps its own price.
                prices.add(own >= 0 ? ownPrices.get(own) : referencePrices.get(items.get(c).getId()));
            }
        }
        // Nothing ticked stops here with a message, and no request is sent.
        if (ids.isEmpty()) {
            Toast.makeText(this, R.string.mohon_diisi, Toast.LENGTH_SHORT).show();
            return;
        }
        progressView.start();
        AndroidNetworking.post(AppConfig.INPUT_TREATMENT_URL)
                .addBodyParameter("perawat_id", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()))
                .addBodyParameter("tindakan", TextUtils.join(",", ids))
                .addBodyParameter("harga", TextUtils.join(",", prices))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressView.stop();
                        // A missing or false "status" counts as failure, and the screen stays open
                        // for another try.
                        if (response.optBoolean("status")) {
                            goOn();
                        } else {
                            Toast.makeText(DataKeahlian.this, R.string.gagal_silahkan_coba_lagi, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressView.stop();
                        Toast.makeText(DataKeahlian.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** The registration goes on to the documents; from the profile, back to it. */
    void goOn() {
        // During registration the documents screen is started on top without finishing this one,
        // so Back returns here. From the profile, RESULT_OK tells the caller to refresh before
        // this screen closes.
        if (from == 1) {
            startActivity(new Intent(this, DataIjazah.class));
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }
}
