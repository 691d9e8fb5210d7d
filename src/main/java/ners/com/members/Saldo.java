/*
 * Shows an account balance and a list of balance changes fetched as JSON from
 * AppConfig.TRANSACTION_URL with the session id from the data manager appended. onCreate wires the
 * views, shows the balance passed in the "saldo" extra and installs the date, swipe and app bar
 * listeners. loadData fetches every change and loadFiltered sends tanggal_awal and tanggal_akhir
 * as query parameters. Both loaders share the items list and listView: they detach the adapter,
 * clear the list, parse the rows and attach a new SaldoAdapter. The filtered flag is shared
 * between the date listeners and the swipe listener, and decides which loader a swipe calls.
 */
package ners.com.members;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ners.com.R;
import ners.com.adapter.SaldoAdapter;
import ners.com.library.AppHelper;
import ners.com.library.EditTextDatePicker;
import ners.com.model.BalanceChange;
import ners.com.tab.tiga.PengaturanPayment;
import ners.com.util.AppConfig;
import ners.com.util.AppController;
import ners.com.util.RestApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Saldo extends AppCompatActivity {

    private static final String TAG = "Saldo.class";
    /**
     * Static, so it refers to the balance view of the most recently created Saldo and can be
     * reached without an instance.
     */
    public static TextView saldoView;
    RestApi service;
    CollapsingToolbarLayout collapsingToolbar;
    SwipeRefreshLayout swipeRefresh;
    private Toolbar toolbar;
    private ListView listView;
    private List<BalanceChange> items;
    private TextView historyText, bankText, startDate, endDate;
    private LinearLayout bankLayout,startLayout,endLayout,emptyLayout;
    private ImageView icon;
    /**
     * Circular spinner started by each loader and stopped in both the response and error
     * callbacks.
     */
    private ProgressView progress;
    // set once a date range has been chosen, so refreshing keeps the filter
    private boolean filtered = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.saldo_new);
        service = new RestApi(this);

        saldoView = (TextView) findViewById(R.id.textViewSaldo);
        historyText = (TextView) findViewById(R.id.textViewRiwayat);
        bankText = (TextView) findViewById(R.id.textViewBank);
        bankLayout = (LinearLayout) findViewById(R.id.linearBank);
        emptyLayout = (LinearLayout) findViewById(R.id.layoutBlank);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        progress = (ProgressView) findViewById(R.id.circular_progress);
        collapsingToolbar=(CollapsingToolbarLayout)findViewById(R.id.toolbar_layout);
        startDate = (TextView) findViewById(R.id.textTgl1);
        endDate = (TextView) findViewById(R.id.textTgl2);
        startLayout = (LinearLayout) findViewById(R.id.layoutStart);
        endLayout = (LinearLayout) findViewById(R.id.layoutEnd);
        setSupportActionBar(toolbar);
        setTitle(null);
        // getSupportActionBar is non-null only because setSupportActionBar was called on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        items = new ArrayList<>();
        listView = (ListView) findViewById(R.id.listView);

        Drawable img = ContextCompat.getDrawable(this, R.drawable.icon_cog);
        // Icons are scaled to 1.8 times the text line height, rounded; for a line height of 40 px
        // this gives Math.round(72.0) = 72, so the icon bounds are 72 by 72.
        int bankIconSize = (int) Math.round(bankText.getLineHeight() * 1.8);
        img.setBounds( 0, 0, bankIconSize, bankIconSize );
        // setCompoundDrawables uses the bounds set just above, so setBounds must come first or the
        // icon has no size.
        bankText.setCompoundDrawables( img, null, null, null );

        Drawable histimg = ContextCompat.getDrawable(this, R.drawable.icon_history_black);
        int historyIconSize = (int) Math.round(historyText.getLineHeight() * 1.8);
        histimg.setBounds( 0, 0, historyIconSize, historyIconSize );
        historyText.setCompoundDrawables( histimg, null, null, null );

        // Tapping the bank row opens PengaturanPayment; the list here is reloaded by onResume on
        // return.
        bankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Saldo.this, PengaturanPayment.class);
                startActivity(i);
            }
        });

        // Activities started without extras keep the layout's default balance text.
        Bundle extras=getIntent().getExtras();
        if(extras != null){
            String saldo = extras.getString("saldo");
            // The extra must be an integer string; a missing value or a decimal makes parseInt
            // throw and onCreate fails.
            int saldox = Integer.parseInt(saldo);
            saldoView.setText(AppHelper.formatRupiah(saldox));
        }
        collapsingToolbar.setTitle("Saldo");
        // A transparent expanded title hides the text while the header is open, so "Saldo" is only
        // visible in the collapsed bar.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.transparant));
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.white));

        setupDateListeners();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With a complete range, the same formatted dates and parameter keys as the
                // end-date watcher are sent again; otherwise the full list is fetched.
                if(filtered){
                    String start = AppHelper.formatServerDate(startDate.getText().toString().trim());
                    String end = AppHelper.formatServerDate(endDate.getText().toString().trim());
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("tanggal_awal", start);
                    params.put("tanggal_akhir", end);
                    loadFiltered(params);
                }else {
                    loadData();
                }
                // The swipe indicator is cleared as soon as the request is issued, not when it
                // finishes; the ProgressView shows the load instead.
                swipeRefresh.setRefreshing(false);
            }
        });

        setupAppBarListener();

    }

    void setupAppBarListener(){
        AppBarLayout appBarLayout=  (AppBarLayout)findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // verticalOffset is 0 when the bar is fully expanded and grows negative as it
            // collapses; with a scroll range of 300, only an offset of -300 makes the difference
            // zero.
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // show the title and back arrow only when the toolbar is fully collapsed
                if (Math.abs(verticalOffset)-appBarLayout.getTotalScrollRange()==0)
                {

                    Saldo.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    collapsingToolbar.setTitleEnabled(true);
                }
                else {
                    // Any partly expanded position hides both the back arrow and the collapsing
                    // title.
                    Saldo.this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    collapsingToolbar.setTitleEnabled(false);
                }
            }
        });
    }

    void setupDateListeners(){
        // The start date may be chosen at any time, but each choice invalidates the old range.
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a new start date clears the end date, so the range has to be completed
                // again. The end-date watcher ignores empty text, so this clear does not start a
                // load, and until the range is complete a swipe loads the unfiltered list.
                endDate.setText("");
                filtered = false;
                EditTextDatePicker newFragment = new EditTextDatePicker(startDate);
                android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                newFragment.show(ft, "DatePicker");

            }
        });

        endLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks the end-date picker until a start date has text, so a filtered request
                // always has both dates set.
                if (startDate.getText().toString().trim().isEmpty()){
                    Toast.makeText(Saldo.this,"Silahkan pilih tanggal mulai terlebih dahulu",Toast.LENGTH_SHORT).show();
                    return;
                }
                EditTextDatePicker newFragment = new EditTextDatePicker(endDate);
                android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                newFragment.show(ft, "DatePicker");

            }
        });

        endDate.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            // Runs on every change to the end-date text, so each new end date issues one filtered
            // request.
            public void afterTextChanged(Editable s) {

                if (endDate.getText().toString().trim().isEmpty()){
                    return;
                }
                // The displayed dates are converted with formatServerDate before being sent, so
                // the server receives its own date format rather than the on-screen text.
                String start = AppHelper.formatServerDate(startDate.getText().toString().trim());
                String end = AppHelper.formatServerDate(endDate.getText().toString().trim());
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("tanggal_awal", start);
                params.put("tanggal_akhir", end);
                loadFiltered(params);
                // Set after the request is issued and reset when a new start date is picked. Later
                // swipes therefore keep using the date range.
                filtered = true;

            }
        });
    }
    @Override
    public void onResume() {
        // Runs on every resume, including the first one after onCreate, and always fetches the
        // unfiltered list, whatever the filtered flag holds.
        super.onResume();

        loadData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Same parsing path as loadData; the only difference is that params are added as query
     * parameters, so the server narrows the rows to the chosen range.
     */
    void loadFiltered(HashMap<String, String> params){
        progress.start();
        Log.e(TAG,"data deposit url updateBy"+AppConfig.TRANSACTION_URL+ AppController.getInstance().getDataManager().getSid());
        AndroidNetworking.get(AppConfig.TRANSACTION_URL+ AppController.getInstance().getDataManager().getSid())
                .setPriority(Priority.LOW)
                .addQueryParameter(params)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG,"data deposit by "+response.toString());
                        // Stopped before parsing so the spinner ends on every response, whether
                        // rows, an empty array or a parse failure follows.
                        progress.stop();
                        // Cleared before parsing so the list holds only this response's rows. The
                        // adapter built on it is detached first.
                        listView.setAdapter(null);
                        items.clear();
                        try {
                            // Rows are parsed only when status is true; on false the list stays
                            // cleared, no adapter is attached and the empty layout keeps its
                            // previous visibility.
                            boolean error = response.getBoolean("status");
                            if (error) {
                                JSONArray myArray = response.getJSONArray("data");
                                // An empty array shows the blank layout and returns before any
                                // adapter is set, so the list view stays empty.
                                if (myArray.length()==0){
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    return;
                                } else {
                                    emptyLayout.setVisibility(View.GONE);
                                }
                                for (int i = 0; i < myArray.length(); ++i) {
                                    JSONObject row = myArray.getJSONObject(i);
                                    // Every row must carry all five keys; getString throws
                                    // JSONException on a missing one and the loop stops, leaving
                                    // no adapter attached.
                                    String tanggal = row.getString("rek_mts_prwt_tanggal");
                                    String ket = row.getString("trx_tab_desc");
                                    String newSaldo = row.getString("rek_mts_prwt_trx_value");
                                    String oldSaldo = row.getString("rek_mts_prwt_bagi_hasil");
                                    String createAt = row.getString("rek_mts_prwt_update_at");

                                    BalanceChange balance = new BalanceChange();
                                    balance.setCreateAt(createAt);
                                    // The value fields must be integer strings. A decimal makes
                                    // parseInt throw NumberFormatException, which the catch below
                                    // handles as it does a JSONException.
                                    balance.setNewSaldo(Integer.parseInt(newSaldo));
                                    balance.setOldSaldo(Integer.parseInt(oldSaldo));
                                    balance.setKeterangan(ket);

                                    items.add(balance);
                                }
                                // The adapter is built only after the loop, so it receives the
                                // complete list of rows from this response.
                                if (getApplicationContext()!=null){
                                    SaldoAdapter adapter = new SaldoAdapter(Saldo.this, R.layout.row_listview_saldo, items);
                                    listView.setAdapter(adapter);
                                }
                        }

                    } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            Log.e(TAG,"eero json "+e.getMessage());
                    }
            }

                    @Override
                    public void onError(ANError anError) {
                        // On a network or HTTP error, only the spinner is stopped; the list was
                        // not cleared, so previously shown rows stay on screen.
                        progress.stop();
                        Log.e(TAG,"eero "+anError.getErrorDetail());
                    }
            });

    }

    public void loadData() {

        // Unfiltered variant: no query parameters, so the server returns its default set of
        // balance changes.
        progress.start();
        Log.e(TAG,"data deposit url "+AppConfig.TRANSACTION_URL+ AppController.getInstance().getDataManager().getSid());
        AndroidNetworking.get(AppConfig.TRANSACTION_URL + AppController.getInstance().getDataManager().getSid())
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG,"data deposit "+ response.toString());
                        progress.stop();
                        // Detaching before clearing keeps the old adapter from drawing a list that
                        // is being emptied.
                        listView.setAdapter(null);
                        items.clear();
                        try {
                            boolean error = response.getBoolean("status");
                            if (error) {
                                JSONArray myArray = response.getJSONArray("data");
                                // Same empty-array handling as in loadFiltered: blank layout
                                // shown, no adapter attached.
                                if (myArray.length() == 0) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    return;
                                } else {
                                    emptyLayout.setVisibility(View.GONE);
                                }
                                for (int i = 0; i < myArray.length(); ++i) {
                                    JSONObject row = myArray.getJSONObject(i);
                                    String tanggal = row.getString("rek_mts_prwt_tanggal");
                                    String ket = row.getString("trx_tab_desc");
                                    String newSaldo = row.getString("rek_mts_prwt_trx_value");
                                    String oldSaldo = row.getString("rek_mts_prwt_bagi_hasil");
                                    String createAt = row.getString("rek_mts_prwt_update_at");

                                    BalanceChange balance = new BalanceChange();
                                    balance.setCreateAt(createAt);
                                    // Both values must be integer strings; a decimal or empty
                                    // string throws NumberFormatException, caught below together
                                    // with JSON errors.
                                    balance.setNewSaldo(Integer.parseInt(newSaldo));
                                    balance.setOldSaldo(Integer.parseInt(oldSaldo));
                                    balance.setKeterangan(ket);

                                    items.add(balance);
                                }
                                // Attached only after every row parsed, so a failure on any row
                                // leaves the list view without an adapter.
                                if (getApplicationContext()!=null){
                                    SaldoAdapter adapter = new SaldoAdapter(Saldo.this, R.layout.row_listview_saldo, items);
                                    listView.setAdapter(adapter);
                                }

                            }

                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            Log.e(TAG,"eero json "+e.getMessage());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Errors are only logged; no message is shown and the current list is
                        // kept.
                        progress.stop();
                        Log.e(TAG,"eero "+anError.getErrorDetail());

                    }
                });

    }


}
