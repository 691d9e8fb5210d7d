/*
 * Lets the user view and save a bank account record made up of the bank, the holder's name and the
 * account number. onCreate fetches the saved record: if one exists, its fields are filled and
 * locked, and the edit link unlocks them; otherwise the fields open at once and the bank list is
 * loaded. loadBanks fills two parallel arrays of bank ids and names that back the spinner, and the
 * save button maps the chosen name back to its id through them. The button's label picks the
 * request: "Simpan" posts a new record, "Update" patches the saved one, and success in either
 * closes the screen.
 */
package ners.com.tab.tiga;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ners.com.R;
import ners.com.adapter.SpinnerAdapter;
import ners.com.library.AppHelper;
import ners.com.util.AppController;
import ners.com.util.AppConfig;
import ners.com.util.RestApi;
import ners.com.util.FormValidator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PengaturanPayment extends AppCompatActivity {

    private static final String TAG = "PengaturanPayment.class";

    public EditText editNorek, editNamaRek;
    public TextInputLayout inputLayoutNama, inputLayoutNoRek;
    public RestApi connectionHelper;
    public FormValidator formValidator;
    public MaterialBetterSpinner spinnerBank;
    /**
     * These are parallel arrays: bankIds[i] is the id of the bank named bankNames[i]. Both stay
     * null until loadBanks gets a non-empty list.
     */
    public Integer[] bankIds;
    public String[] bankNames;
    public Button buttonSimpan;
    public TextView textEdit;
    /**
     * Shown around the initial load and around each save, so the form can't be used while a
     * request runs.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pengaturan_payment);

        //to set the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation arrow simply closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        AndroidNetworking.initialize(this);
        connectionHelper = new RestApi(this);
        formValidator = new FormValidator(this);


        inputLayoutNama = (TextInputLayout) findViewById(R.id.input_layout_nama);
        inputLayoutNoRek = (TextInputLayout) findViewById(R.id.input_layout_no_rek);
        spinnerBank = (MaterialBetterSpinner) findViewById(R.id.spinnerBank);
        editNamaRek = (EditText) findViewById(R.id.inputNamaRek);
        editNorek = (EditText) findViewById(R.id.inputNorek);
        buttonSimpan = (Button) findViewById(R.id.buttonSimpan);
        textEdit = (TextView) findViewById(R.id.textEdit);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Tunggu...");

        textEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Edit mode unlocks the fields, fetches the banks for the spinner, and relabels
                // the button "Update" so the save handler sends a PATCH instead of a POST.
                enableFields();
                loadBanks();

                buttonSimpan.setText("Update");
                buttonSimpan.setVisibility(View.VISIBLE);
                textEdit.setVisibility(View.GONE);

            }
        });

        // The dialog is made non-cancelable before it is shown, so it stays up until the saved
        // record has loaded or the request has failed.
        progressDialog.setCancelable(false);
        progressDialog.show();

        AndroidNetworking.get(AppConfig.MONEY_REKENING_LIST_URL + AppController.getInstance().getDataManager().getSid())
                .setPriority( Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        progressDialog.dismiss();

                        try {
                            if (response.getBoolean("status")) {

                                // optJSONObject gives null when data is missing or isn't an
                                // object, and that case is treated as having no saved record.
                                JSONObject data = response.optJSONObject("data");

                                if (data != null) {

                                    // getString throws for any missing key, which lands in the
                                    // catch below with the fields left as they were.
                                    String norek = data.getString("rek_perawat_norek");
                                    String namaRek = data.getString("rek_perawat_an");
                                    String bankDesc = data.getString("ref_bank_desc");

                                    editNamaRek.setText(namaRek);
                                    editNorek.setText(norek);
                                    spinnerBank.setText(bankDesc);

                                    // The saved record is shown read-only. The bank list is not
                                    // loaded here; it loads only once the edit link is tapped.
                                    textEdit.setVisibility(View.VISIBLE);
                                    disableFields();

                                } else {
                                    textEdit.setVisibility(View.GONE);
                                    enableFields();
                                    buttonSimpan.setVisibility(View.VISIBLE);
                                    loadBanks();
                                }

                            } else {
                                // No saved account yet: the new one is typed in, so the banks
                                // are needed now.
                                loadBanks();
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // On failure only the dialog is dismissed; the fields and links keep
                        // whatever state the layout gave them.
                        progressDialog.dismiss();
                    }
                });

        buttonSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label is read before the checks because it decides below whether this is an
                // insert or an update.
                String btnText = buttonSimpan.getText().toString().trim();

                // Checks stop at the first failing field, in the order bank, holder name, account
                // number.
                if (!formValidator.validateSpinner(spinnerBank)) return;

                if (!formValidator.validateInput(editNamaRek, inputLayoutNama)) return;

                if (!formValidator.validateInput(editNorek, inputLayoutNoRek)) return;

                // The chosen name is looked up in bankNames, and its index is used in bankIds. For
                // example, with names {"Bank A", "Bank B"} and ids {4, 9}, choosing "Bank B" gives
                // index 1 and sends bank 9.
                int bankId = AppHelper.indexOfIgnoreCase(bankNames, spinnerBank.getText().toString().trim());
                // Until the bank list has loaded, or for a name that isn't in it, there is no id.
                if (bankId < 0) {
                    spinnerBank.setError(getString(R.string.mohon_diisi));
                    return;
                }
                bankId = bankIds[bankId];
                String namaRek = editNamaRek.getText().toString().trim();
                String noRek = editNorek.getText().toString().trim();


                // The form is sent as the body parameters bank, atas_nama and nomor_rekening, the
                // same for insert and update.
                Map<String, String> postParam = new HashMap<>();
                postParam.put("bank", String.valueOf(bankId));
                postParam.put("atas_nama", namaRek);
                postParam.put("nomor_rekening", noRek);

                Log.e(TAG, "data hasmap bank " + String.valueOf(postParam.toString()));
                // The dialog is shown before branching, and each branch's two callbacks dismiss
                // it.
                progressDialog.show();
                //Insert Info Bank
                if (btnText.equals("Simpan")) {
                    AndroidNetworking.post(AppConfig.REKENING_ALT_URL + AppController.getInstance().getDataManager().getSid())
                            .addBodyParameter(postParam)
                            .setPriority(Priority.MEDIUM)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.e(TAG, "data bank perawat register " + response.toString());
                                    progressDialog.dismiss();

                                    try {
                                        // The insert reply reports success under "sukses", while
                                        // the update reply below uses "status".
                                        if (response.getBoolean("sukses")) {
                                            Toast.makeText(PengaturanPayment.this, "Data berhasil di simpan", Toast.LENGTH_LONG).show();
                                            // A successful insert closes the screen; a failed one
                                            // keeps the form so the user can try again.
                                            finish();
                                        } else {
                                            Toast.makeText(PengaturanPayment.this, "Data gagal di simpan", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException je) {
                                        je.printStackTrace();
                                        Toast.makeText(PengaturanPayment.this, "Terjadi kesalahan pada server", Toast.LENGTH_LONG).show();
                                    }

                                }

                                @Override
                                public void onError(ANError error) {
                                    progressDialog.dismiss();
                                    Toast.makeText(PengaturanPayment.this, "Connection failed", Toast.LENGTH_LONG).show();

                                }
                            });
                }

                //Update Info Bank
                if (btnText.equals("Update")) {
                    AndroidNetworking.patch(AppConfig.MONEY_REKENING_URL + AppController.getInstance().getDataManager().getSid())
                            .addBodyParameter(postParam)
                            .setPriority(Priority.MEDIUM)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    progressDialog.dismiss();
                                    Log.e(TAG, "data bank perawat update " + response.toString());

                                    try {
                                        // A successful update closes the screen; otherwise a
                                        // message is shown and the fields stay editable.
                                        if (response.getBoolean("status")) {
                                            Toast.makeText(PengaturanPayment.this, "Data berhasil di update", Toast.LENGTH_LONG).show();
                                            finish();
                                        } else {

                                            Toast.makeText(PengaturanPayment.this, "Data gagal di update", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException je) {
                                        je.printStackTrace();

                                        Toast.makeText(PengaturanPayment.this, "Kesalahan pada server", Toast.LENGTH_LONG).show();
                                    }

                                }

                                @Override
                                public void onError(ANError error) {
                                    progressDialog.dismiss();
                                    Log.e(TAG, "data bank perawat update error " + error.toString());
                                    Toast.makeText(PengaturanPayment.this, "Connection Failed", Toast.LENGTH_LONG).show();

                                }
                            });
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only logs the account address for the session; nothing is reloaded on resume.
        Log.i(TAG, "on resume cok " + AppConfig.REKENING_URL + AppController.getInstance().getDataManager().getSid());
    }

    /**
     * Fetches the bank reference list and rebuilds the spinner adapter. It can run more than once,
     * and each successful run replaces both arrays.
     */
    public void loadBanks() {
        AndroidNetworking.get(AppConfig.BANK_REF_URL)
                .setPriority( Priority.LOW)
                .setMaxAgeCacheControl(1, TimeUnit.DAYS)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e(TAG, "getBank => " + response.toString());

                        try {
                            if (response.getBoolean("status")) {
                                JSONArray array = response.getJSONArray("data");

                                //check array length
                                try {
                                    int arrayLen = array.length();

                                    // An empty list returns early, keeping any earlier arrays and
                                    // adapter.
                                    if ( arrayLen == 0 ) return;

                                    // Both arrays are sized to the response and filled at the same
                                    // index, so each id stays paired with its name.
                                    bankIds = new Integer[arrayLen];
                                    bankNames = new String[arrayLen];

                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);

                                        bankIds[i] = object.getInt("ref_bank_id");
                                        bankNames[i] = object.getString("ref_bank_desc");
                                    }

                                    SpinnerAdapter bankAdapter = new SpinnerAdapter(
                                            PengaturanPayment.this,
                                            R.layout.row_spinner,
                                            R.id.textViewSpinner,
                                            bankNames);

                                    spinnerBank.setAdapter(bankAdapter);
                                } catch (JSONException je) {
                                    // A bad row leaves the new arrays partly filled, and the
                                    // spinner adapter is not replaced.
                                    je.printStackTrace();
                                }

                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                            Log.e(TAG, "getBank json => " + je.getMessage());
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Errors are only logged; the spinner keeps its previous adapter, if there
                        // is one.
                        Log.e(TAG, "getBank anerror => " + error.getErrorDetail());
                    }
                });
    }

    /**
     * Unlocks the three inputs for entering or editing a record; disableFields locks the same
     * three for the read-only view.
     */
    void enableFields()
    {
        spinnerBank.setEnabled(true);
        editNamaRek.setEnabled(true);
        editNorek.setEnabled(true);
    }

    void disableFields()
    {
        spinnerBank.setEnabled(false);
        editNamaRek.setEnabled(false);
        editNorek.setEnabled(false);

    }
}
