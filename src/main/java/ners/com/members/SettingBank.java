/*
 * Collects bank account details in a form and posts them through RestApi.postBankAccount. On
 * creation the bank list is fetched with fetchBanks and stored in the parallel arrays bankIds and
 * bankNames, whose indexes match the spinner positions. The spinner and four text fields are
 * checked on every edit by FieldWatcher and checked again, in a fixed order, when save is pressed.
 * On save, a BankAccount is built from the trimmed inputs and the chosen bank id, and the progress
 * view stays active until the post callback reports back.
 */
package ners.com.members;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rey.material.widget.ProgressView;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import ners.com.R;
import ners.com.adapter.SpinnerAdapter;
import ners.com.library.AppHelper;
import ners.com.model.BankAccount;
import ners.com.util.RestApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingBank extends AppCompatActivity {

    private static final String TAG = "SettingBank.class";
    private Toolbar toolbar;
    private MaterialBetterSpinner bankSpinner;
    private EditText noRegInput, nameInput, branchInput, addressInput;
    private TextInputLayout noRegLayout, nameLayout, branchLayout, addressLayout;
    private Button saveButton;
    private RestApi service;
    private ProgressView progress;
    /**
     * Parallel to bankNames: entry i is the id of the bank shown at spinner position i. Both stay
     * null until fetchBanks returns a non-empty array.
     */
    private Integer[] bankIds;
    private String[] bankNames;
    /**
     * Bank id recorded by the spinner's item click; 0 until an item is clicked.
     */
    private int selectedId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_bank);
        service = new RestApi(this);
        bankSpinner = (MaterialBetterSpinner) findViewById(R.id.spinnerNamaBank);
        noRegLayout = (TextInputLayout) findViewById(R.id.input_layout_no_reg);
        nameLayout = (TextInputLayout) findViewById(R.id.input_layout_Nama_Rek);
        branchLayout = (TextInputLayout) findViewById(R.id.input_layout_Cabang_bank);
        addressLayout = (TextInputLayout) findViewById(R.id.input_layout_alamat_bank);
        noRegInput = (EditText) findViewById(R.id.inputNoReg);
        nameInput = (EditText) findViewById(R.id.inputNamaRek);
        branchInput = (EditText) findViewById(R.id.inputCabangBank);
        addressInput = (EditText) findViewById(R.id.inputAlamatBank);
        progress = (ProgressView) findViewById(R.id.circular_progress);
        saveButton = (Button) findViewById(R.id.buttonSimpan);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        progress.start();

        service.fetchBanks( new RestApi.JsonArrayCallback() {
            @Override
            public void onResult(JSONArray jsonArray) {
                // An empty bank list leaves both arrays null and the spinner without an adapter.
                if (jsonArray.length()==0){
                    return;

                }
                // Both arrays are sized from the same length, so a name and its id always share an
                // index.
                bankIds = new Integer[jsonArray.length()];
                bankNames = new String[jsonArray.length()];
                try {
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject row = jsonArray.getJSONObject(i);
                        // getInt and getString throw on a missing or mistyped key; the adapter is
                        // set inside the try, so a failure on any row leaves the spinner without
                        // items.
                        bankIds[i] = row.getInt("id");
                        bankNames[i] = row.getString("nama");


                    }
                if (getApplicationContext()!=null){
                    SpinnerAdapter adapter = new SpinnerAdapter(SettingBank.this,R.layout.row_spinner,R.id.textViewSpinner, bankNames);
                    bankSpinner.setAdapter(adapter);
                }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        bankSpinner.addTextChangedListener(new FieldWatcher(bankSpinner));
        // Stores the id at the clicked position, relying on the adapter having been built from
        // bankNames in array order.
        bankSpinner.setOnItemClickListener((parent, view, position, id) -> selectedId = bankIds[position]);
        noRegInput.addTextChangedListener(new FieldWatcher(noRegInput));
        nameInput.addTextChangedListener(new FieldWatcher(nameInput));
        branchInput.addTextChangedListener(new FieldWatcher(branchInput));
        addressInput.addTextChangedListener(new FieldWatcher(addressInput));



        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in form order and stop at the first failure, so only the first empty
                // field shows an error and takes focus.
                if (!validateSpinner(bankSpinner)) {
                    return;
                }
                if (!validateField(noRegInput,noRegLayout)) {
                    return;
                }
                if (!validateField(nameInput,nameLayout)) {
                    return;
                }
                if (!validateField(branchInput,branchLayout)) {
                    return;
                }
                if (!validateField(addressInput,addressLayout)) {
                    return;
                }

                int bankid=0;
                if (selectedId!=0){
                    bankid = bankIds[AppHelper.indexOfIgnoreCase(bankNames, bankSpinner.getText().toString().trim())];

                }else{
                    bankid = selectedId;
                }

                Log.i(TAG,"id bank "+bankid);

                String noReg = noRegInput.getText().toString().trim();
                String namaRek = nameInput.getText().toString().trim();
                String cabang = branchInput.getText().toString().trim();
                String alamat = addressInput.getText().toString().trim();
                String bankname = bankSpinner.getText().toString().trim();

                BankAccount account = new BankAccount(0,bankid,bankname,noReg,namaRek,cabang,alamat);

                // Started before the post and stopped in its callback, so it spans the whole
                // request.
                progress.start();

                service.postBankAccount(account,  new RestApi.BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                        progress.stop();
                        if (!result){
                            Toast.makeText(SettingBank.this,"Data berhasil di simpan", Toast.LENGTH_LONG).show();
                            finish();
                        }else{
                            Toast.makeText(SettingBank.this,"Data gagal di simpan", Toast.LENGTH_LONG).show();

                        }

                    }
                });
            }
        });

    }

    /**
     * Whitespace-only input counts as empty after trim. A valid field disables the layout's error,
     * which also removes any message shown earlier.
     */
    private boolean validateField(EditText view, TextInputLayout layout) {
        if (view.getText().toString().trim().isEmpty()) {
            layout.setError(getString(R.string.err_msg_keterangan));
            focusView(view);
            return false;
        } else {
            layout.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateSpinner(MaterialBetterSpinner view) {
        if (view.getText().toString().trim().isEmpty()) {
            // Errors and focus changes go to the bankSpinner field, not to the view parameter.
            bankSpinner.setError(getString(R.string.err_msg_keterangan));
            return false;
        } else {
            // A non-empty spinner is made non-focusable, so the keyboard does not open on it.
            bankSpinner.setFocusable(false);
        }

        return true;
    }

    /**
     * One watcher per input, each holding its view, so a text change revalidates only that field
     * and its error clears as soon as it is filled.
     */
    private class FieldWatcher implements TextWatcher {

        private View view;

        private FieldWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            // The view id picks the matching validator; ids not listed are ignored.
            switch (view.getId()) {
                case R.id.spinnerNamaBank:
                    validateSpinner(bankSpinner);
                    break;
                case R.id.inputNoReg:
                    validateField(noRegInput,noRegLayout);
                    break;
                case R.id.inputNamaRek:
                    validateField(nameInput,nameLayout);
                    break;
                case R.id.inputCabangBank:
                    validateField(branchInput,branchLayout);
                    break;
                case R.id.inputAlamatBank:
                    validateField(addressInput,addressLayout);
                    break;

            }
        }
    }
    /**
     * The soft keyboard is forced visible only when the focus request succeeds, so a field that
     * cannot take focus does not open it.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }
}
