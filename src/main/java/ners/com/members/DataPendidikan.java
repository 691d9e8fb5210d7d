/*
 * Collects a user's education details (university, level, study program, student number,
 * graduation year and optional front and back titles) and sends them to the server in a PATCH
 * request. onCreate reads the "kode" extra, sets up networking and binds the views. onStart then
 * fetches three lookup lists, fills the university autocomplete and the two spinners, and wires
 * the buttons. Next validates the inputs, turns the chosen names back into ids through the
 * parallel arrays the fetch callbacks filled, and opens DataKeahlian when the server accepts. The
 * lookup arrays are set only inside those response callbacks, so a valid submission depends on the
 * responses having arrived.
 */
package ners.com.members;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rey.material.widget.ProgressView;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ners.com.R;
import ners.com.adapter.StringSpinnerAdapter;
import ners.com.adapter.StringSpinnerAdapterAlt;
import ners.com.model.University;
import ners.com.library.AppHelper;
import ners.com.util.AppController;
import ners.com.util.AppConfig;
import ners.com.util.RestApi;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataPendidikan extends AppCompatActivity {
    private static final String logTag = "DataPendidikan.class";
    private CircleImageView avatarImage;
    private ExpandableListView listView;
    private ProgressView progressView;
    /**
     * Name arrays stay null until their list's response arrives; each is rebuilt whole from the
     * response's "data" array.
     */
    private String[] universityNames, programNames, jenjangNames;
    /**
     * Parallel to programNames and jenjangNames: the id at index i belongs to the name at index i,
     * which is how a spinner's text is mapped back to an id.
     */
    public Integer[] programIds, jenjangIds;
    public MaterialBetterSpinner programSpinner, jenjangSpinner;
    public TextInputLayout universityLayout, nimLayout, graduationYearLayout, frontTitleLayout, backTitleLayout;
    public EditText nimInput, graduationYearInput, frontTitleInput, backTitleInput;
    public ProgressDialog progressDialog;
    /**
     * Static reference to the most recently created instance, reassigned in every onCreate.
     */
    public static Activity activeActivity;
    private  AutoCompleteTextView universityInput;
    private RestApi imageLoader;
    private ProgressBar progressBar;
    private TextView nextButton, skipButton;
    public static int pendingCount;
    /**
     * Stays 0 unless the launching intent carries a "kode" extra.
     */
    public int kode = 0;

    /**
     * Kept in the same order as universityNames, because both are filled in the same loop, so an
     * index found in the names selects the matching University and its id.
     */
    List<University> universities = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        activeActivity = this;
        if (extras != null) {
            // When extras exist, the value stored under "kode" is cast to int and unboxed, so it
            // has to be an Integer.
            kode = (int) extras.get("kode");
        }


        // The networking library is initialized here because every request issued from onStart
        // uses it.
        AndroidNetworking.initialize(this);
        // Used later in onStart for the profile completion score and the avatar thumbnail.
        imageLoader = new RestApi(this);

        // The layout has to be inflated before initViews, because findViewById searches only the
        // current content view.
        setContentView(R.layout.data_pendidikan);
        initViews();
    }

    void initViews() {
        progressView = findViewById(R.id.circular_progress);
        avatarImage = (CircleImageView) findViewById(R.id.imageAvatar);
        universityInput = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
        universityLayout = (TextInputLayout) findViewById(R.id.input_layout_universitas);
        nimLayout = (TextInputLayout) findViewById(R.id.input_layout_nim);
        frontTitleLayout = (TextInputLayout) findViewById(R.id.input_layout_gelar_depan);
        backTitleLayout = (TextInputLayout) findViewById(R.id.input_layout_gelar_belakang);
        nimInput = (EditText) findViewById(R.id.inputNim);
        graduationYearLayout = (TextInputLayout) findViewById(R.id.input_layout_tahun_lulus);
        graduationYearInput = (EditText) findViewById(R.id.inputTahunLulus);
        frontTitleInput = (EditText) findViewById(R.id.inputGelarDepan);
        backTitleInput = (EditText) findViewById(R.id.inputGelarBelakang);
        listView = (ExpandableListView) findViewById(R.id.listview);

        // Each edit re-checks the field, so the "required" error disappears as soon as text is
        // entered and comes back if the field is cleared.
        nimInput.addTextChangedListener(new ValidationWatcher(nimInput));
        graduationYearInput.addTextChangedListener(new ValidationWatcher(graduationYearInput));

        programSpinner = (MaterialBetterSpinner) findViewById(R.id.spinnerProgramPendidikan);
        jenjangSpinner = (MaterialBetterSpinner) findViewById(R.id.spinnerJenjangPendidikan);

        nextButton = (TextView) findViewById(R.id.textViewNext);
        skipButton = (TextView) findViewById(R.id.textViewSkip);
        progressBar = (ProgressBar) findViewById(R.id.pb);

    }

    @Override
    protected void onStart() {
        super.onStart();
        loadUniversities();
        // The university, program and level requests run in parallel. The spinners are filled only
        // when a response reports status true, and a JSONException is just printed, leaving the
        // spinner empty.
        fetchPrograms(new AppConfig.JsonCallback() {
            @Override
            public void onJsonReceived(JSONObject response) {
                try {
                    boolean status = response.getBoolean("status");
                    if (status) {

                        JSONArray array = response.getJSONArray("data");
                        // Both arrays get the same length, so a name and its id share an index.
                        programNames = new String[array.length()];
                        programIds = new Integer[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            programNames[i] = object.getString("prodi_desc");
                            programIds[i] = object.getInt("prodi_id");
                        }

                        if (getApplicationContext() != null) {
                            StringSpinnerAdapter programAdapter = new StringSpinnerAdapter(DataPendidikan.this, R.layout.row_spinner, R.id.textViewSpinner, programNames);
                            programSpinner.setAdapter(programAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        fetchJenjang(new AppConfig.JsonCallback() {
            @Override
            public void onJsonReceived(JSONObject response) {
                try {
                    boolean status = response.getBoolean("status");
                    if (status) {
                        JSONArray array = response.getJSONArray("data");
                        jenjangNames = new String[array.length()];
                        jenjangIds = new Integer[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            jenjangNames[i] = object.getString("ref_sp_short");
                            jenjangIds[i] = object.getInt("ref_sp_id");
                        }

                        if (getApplicationContext() != null) {
                            StringSpinnerAdapterAlt jenjangAdapter = new StringSpinnerAdapterAlt(DataPendidikan.this, R.layout.row_spinner, R.id.textViewSpinner, jenjangNames);
                            jenjangSpinner.setAdapter(jenjangAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Checks run in screen order and stop at the first failure, so at most one new error is
        // shown per tap.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validateUniversity(universityInput, universityLayout)) {
                    return;
                }
                if (!validateSpinner(jenjangSpinner)) {
                    return;
                }
                if (!validateSpinner(programSpinner)) {
                    return;
                }
                if (!validateRequired(nimInput, nimLayout)) {
                    return;
                }
                if (!validateRequired(graduationYearInput, graduationYearLayout)) {
                    return;
                }

                // Validation has just confirmed the name is in universityNames, so the index is
                // non-negative here. Example: typing "universitas x" matches "Universitas X" at
                // index 3, and universities.get(3) supplies the id.
                int index = AppHelper.indexOfIgnoreCase(universityNames, universityInput.getText().toString().trim());
                final String universityId = String.valueOf(universities.get(index).getId());
                // The spinner text is looked up without regard to case in the name array, and the
                // id at the same index is sent; the level id is found the same way.
                final String programId = String.valueOf(programIds[AppHelper.indexOfIgnoreCase(programNames, programSpinner.getText().toString().trim())]);
                final String jenjangId = String.valueOf(jenjangIds[AppHelper.indexOfIgnoreCase(jenjangNames, jenjangSpinner.getText().toString().trim())]);
                // The student number is sent untrimmed, unlike the graduation year and the titles.
                final String nim = nimInput.getText().toString();
                final String graduationYear = graduationYearInput.getText().toString().trim();
                // A blank title becomes an empty string, so both title keys are always present in
                // the request body.
                final String frontTitle = !frontTitleInput.getText().toString().trim().isEmpty() ? frontTitleInput.getText().toString().trim() : "";
                final String backTitle = !backTitleInput.getText().toString().trim().isEmpty() ? backTitleInput.getText().toString().trim() : "";

                Map<String, String> params = new HashMap<>();
                params.put("perawat_id_sekolah_asal", universityId);
                params.put("perawat_id_program_studi", programId);
                params.put("perawat_id_jenjang_pendidikan", jenjangId);
                params.put("perawat_gelar_depan", frontTitle);
                params.put("perawat_gelar_belakang", backTitle);
                params.put("perawat_nim", nim);
                params.put("perawat_tahun_lulus", graduationYear);
                // Links the record to the user currently held by the app's data manager.
                params.put("perawat_id", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()));

                String tag_string_req = "datapendidikan_register3";
                // The tag lets a tap be ignored while an earlier submission with the same tag is
                // still running, which prevents duplicate PATCH requests.
                if (!AndroidNetworking.isRequestRunning(tag_string_req)) {
                    AndroidNetworking.patch(AppConfig.REGISTER_STEP3_URL)
                            .setTag(tag_string_req)
                            .addBodyParameter(params)
                            .setPriority(Priority.MEDIUM)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        boolean status = response.getBoolean("status");

                                        if (status) {
                                            // This screen is not finished, so returning from
                                            // DataKeahlian comes back here. The program id goes
                                            // along as "id_prodi" and "from" is set to 1.
                                            Intent intent = new Intent(DataPendidikan.this, DataKeahlian.class);
                                            intent.putExtra("id_prodi", programId);
                                            intent.putExtra("from", 1);
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(DataPendidikan.this, "Gagal, silahkan coba kembali", Toast.LENGTH_LONG).show();
                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // A network or HTTP failure only shows a short toast; the form
                                    // keeps its contents so the user can tap Next again.
                                    Toast.makeText(DataPendidikan.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                                }
                            });
                }

            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping goes to DataIjazah without sending anything and finishes this screen,
                // so it is removed from the back stack.
                startActivity(new Intent(getApplicationContext(), DataIjazah.class));
                finish();
            }
        });

        imageLoader.getProfileCompletionScore(new RestApi.ProfileScoreCallback() {
            @Override
            public void onResult(int value) {
                // The progress bar shows the score that RestApi reports.
                progressBar.setProgress(value);
            }
        });

        // The photo file name is built from the user id; for user id 42 it is "foto-42.jpeg",
        // appended to PHOTO_URL.
        String fotoName = "foto-"+ AppController.getInstance().getDataManager().getUser().getUser_id()+".jpeg";
        imageLoader.loadThumbnail(AppConfig.PHOTO_URL+ fotoName, 200, new RestApi.BitmapCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                // A null bitmap leaves the avatar's current image in place.
                if (bitmap != null) avatarImage.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Shows the circular progress view, fetches the university list and stops the progress view on
     * both success and error, so it never keeps spinning.
     */
    public void loadUniversities() {

        progressView.start();
        AndroidNetworking.get(AppConfig.UNIVERSITY_URL)
                .setPriority(Priority.LOW)
                .setMaxAgeCacheControl(1, TimeUnit.DAYS)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressView.stop();
                        try {
                            boolean status = response.getBoolean("status");
                            if (status) {
                                JSONArray array = response.getJSONArray("data");
                                universityNames = new String[array.length()];
                                // The list is cleared because it lives across onStart calls,
                                // whereas universityNames is reallocated. Without the clear, a
                                // second load would append duplicates, and indexes into the names
                                // would no longer line up with the list.
                                universities.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    int id = object.getInt("ref_univ_id");
                                    String name = object.getString("ref_univ_desc");
                                    University university = new University(id, name);
                                    universities.add(university);
                                    universityNames[i] = name;
                                }

                                // The adapter suggests matches as the user types, but the field
                                // still accepts free text; validateUniversity rejects names that
                                // are not in the list.
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(DataPendidikan.this, R.layout.simple_dropdown_item_1line, universityNames);
                                universityInput.setAdapter(adapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // handle error
                        progressView.stop();
                        Toast.makeText(DataPendidikan.this, "Oops, periksa jaringan internet kamu", Toast.LENGTH_LONG).show();
                    }
                });

    }

    /**
     * Forwards only successful responses to the callback. On error nothing is called, so the
     * program spinner simply stays empty.
     */
    public void fetchPrograms(final AppConfig.JsonCallback callback) {
        AndroidNetworking.get(AppConfig.STUDY_PROGRAM_URL)
                .setPriority(Priority.MEDIUM)
                .setMaxStaleCacheControl(365, TimeUnit.SECONDS)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onJsonReceived(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }

    /**
     * Same flow as fetchPrograms, but for the education level list, whose entries fill the level
     * spinner.
     */
    public void fetchJenjang(final AppConfig.JsonCallback callback) {
        AndroidNetworking.get(AppConfig.EDUCATION_LEVEL_URL)
                .setPriority(Priority.MEDIUM)
                .setMaxStaleCacheControl(365, TimeUnit.SECONDS)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onJsonReceived(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }


    /**
     * Re-runs the check that belongs to the watched view, chosen by the view's id. In this class
     * it is attached only to the student number and graduation year inputs, so only the first two
     * cases are reached from here.
     */
    private class ValidationWatcher implements TextWatcher {
        private View view;

        private ValidationWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.inputNim:
                    validateRequired(nimInput, nimLayout);
                    break;
                case R.id.inputTahunLulus:
                    validateRequired(graduationYearInput, graduationYearLayout);
                    break;
                case R.id.spinnerJenjang:
                    validateSpinner(jenjangSpinner);
                    break;
                case R.id.spinnerProgramPendidikan:
                    validateSpinner(programSpinner);
                    break;
            }
        }
    }

    private void focusView(View view) {

        // The soft keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }

    /**
     * Calls the superclass back handling directly, so this closes the screen normally instead of
     * going through the override below, which only moves the task to the background.
     */
    public void sebelumnya(View view) {
        super.onBackPressed();
    }

    /**
     * Flags an empty spinner with the "required" text but does not move focus. The error stays
     * until the spinner is validated again.
     */
    private boolean validateSpinner(MaterialBetterSpinner spinner) {

        if (spinner.getText().toString().trim().isEmpty()) {
            spinner.setError(getString(R.string.mohon_diisi));
            return false;
        }

        return true;
    }

    /**
     * Has three outcomes: an empty field shows the "required" error and takes focus; text not
     * found in universityNames (compared without regard to case) shows a "campus not registered"
     * error without moving focus; a match clears the error.
     */
    private boolean validateUniversity(EditText view, TextInputLayout layout) {
        String currVal = view.getText().toString().trim();
        if (currVal.isEmpty()) {

            layout.setError(getString(R.string.mohon_diisi));
            focusView(view);
            return false;

        } else {
            if(AppHelper.indexOfIgnoreCase(universityNames, currVal) < 0) {

                layout.setError("Kampus tidak terdaftar pada database");
                return false;

            } else {

                layout.setErrorEnabled(false);

            }
        }

        return true;
    }

    /**
     * Whitespace-only text counts as empty. On failure the error is shown and the field is
     * focused; on success the layout's error is cleared and turned off.
     */
    private boolean validateRequired(EditText view, TextInputLayout layout) {
        if (view.getText().toString().trim().isEmpty()) {
            layout.setError(getString(R.string.mohon_diisi));
            focusView(view);
            return false;
        } else {
            layout.setErrorEnabled(false);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // The system back action sends the whole task to the background instead of finishing this
        // screen, so the form stays as it is. The Previous handler above is the way to actually go
        // back.
        moveTaskToBack(true);
    }
}
