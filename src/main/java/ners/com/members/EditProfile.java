/*
 * Lets the signed-in user edit the first profile in the shared profileList and upload four
 * pictures: avatar, ktp, ijazah and transkrip. onCreate binds the views. onStart requests the
 * city, prodi and jenjang lists. The city response calls populateForm, which fills the inputs,
 * downloads stored pictures and starts the university request. Picking a picture sets imageType,
 * and onActivityResult passes the chosen file to uploadImage. Saving goes through confirmSave,
 * which checks typed names against the loaded arrays, and then submitProfile, which chains up to
 * three PATCH requests and may send a verification POST. resultFlag decides whether leaving
 * reports RESULT_OK or RESULT_CANCELED.
 */
package ners.com.members;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.q;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.rey.material.widget.ProgressView;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.OkHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ners.com.R;
import ners.com.adapter.SpinnerAdapter;
import ners.com.adapter.StringSpinnerAdapter;
import ners.com.adapter.StringSpinnerAdapterAlt;
import ners.com.library.AppHelper;
import ners.com.library.EditTextDatePicker;
import ners.com.model.University;
import ners.com.util.AppConfig;
import ners.com.util.AppController;
import ners.com.util.ImageUtils;
import ners.com.util.RestApi;

import static ners.com.tab.tiga.ProfileMemberFragment.profileList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfile extends AppCompatActivity {
    public ImageButton imageButton;
    public CircleImageView avatarImage;
    public ImageView ktpImage, ijazahImage, transkripImage;
    public EditText birthDateInput, idNumberInput, addressInput, domicileAddressInput, nimInput, graduationYearInput, phoneInput, frontTitleInput, backTitleInput;
    /**
     * newUniversityId is set by submitProfile after the education step succeeds. oldUniversityId
     * is set by verifyUniversity. Both start at 0, so if the stored university was not found in
     * the list, oldUniversityId stays 0 and any later successful save counts as a change of
     * university.
     */
    public int newUniversityId, oldUniversityId;
    public MaterialBetterSpinner prodiSpinner;
    public MaterialBetterSpinner jenjangSpinner;
    public MaterialBetterSpinner genderSpinner;
    public Integer[] idValues;
    public Integer[] indexValues;
    public CardView ijazahCard, transkripCard, ktpCard;
    /**
     * pickImage and checkStoragePermission both ask for storage permission with this request code.
     */
    int permissionRequestCode = 4;
    /**
     * A card's click handler sets this before pickImage runs, and onActivityResult uses it to
     * choose a branch. While it is still empty, no branch matches and a picker result is ignored.
     */
    public String imageType = "";
    private TextView phoneCodeText;
    private ProgressView progressKtp;
    private ProgressView progressIjazah;
    private ProgressView progressTranskrip;
    private ProgressView progressAvatar;
    /**
     * universityNames is filled together with universityIds, and an index in one array refers to
     * the same entry in the other. It stays null until the university list has loaded.
     */
    private String[] universityNames;
    private AutoCompleteTextView universityInput;
    private AutoCompleteTextView cityKtpInput;
    private AutoCompleteTextView cityDomicileInput;
    private AutoCompleteTextView birthPlaceInput;
    public List<String> labelList;
    public List<String> valueList;
    public RestApi restApi;
    public ProgressDialog progressDialog;
    /**
     * prodiNames and jenjangNames are index-parallel with prodiIds and jenjangIds. The name the
     * user picks is turned back into its id by finding its position in the names array.
     */
    String[] prodiNames;
    String[] jenjangNames;
    JSONObject jsonData;
    private static final String TAG = "EditProfile";
    /**
     * Every picker launch uses this code, and each branch of onActivityResult checks it before
     * reading the result.
     */
    private static int pickImageRequestCode = 1;
    q pendingRequest;
    private LinearLayout educationLayout;
    /**
     * cityIds[x] is the id of cityNames[x]. onStart also treats a null cityNames as "cities not
     * loaded yet".
     */
    private int[] cityIds;
    private int[] universityIds;
    private int[] prodiIds;
    private int[] jenjangIds;
    private String[] cityNames;
    /**
     * These are the gender labels shown in the spinner. A label's position plus one is the code
     * that gets sent: picking the second label sends "2".
     */
    private String[] genderOptions;
    private CardView avatarCard;
    private ProgressView mainProgress;
    /**
     * Only a successful upload changes this from 0. The toolbar back arrow and onBackPressed read
     * it to choose the result code.
     */
    private int resultFlag = 0;

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views are only looked up here. Every network request and listener is started later,
        // in onStart.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile);
        // Keeps the keyboard closed when the screen opens. focusView switches it to always visible
        // when a field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Initialize Android Networking Library
        AndroidNetworking.initialize(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Clears the title so the toolbar shows only its navigation arrow and menu.
        setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back arrow reports its result exactly as onBackPressed does, so an uploaded picture
        // still counts as a change even when the form is not saved.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (resultFlag != 0) {
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED, intent);
                }
                finish();
            }
        });
        genderOptions = getResources().getStringArray(R.array.array_jenis_kelamin);
        // populateForm uses this RestApi instance to download the stored pictures.
        restApi = new RestApi(getApplicationContext());
        universityInput = findViewById(R.id.autoCompleteTextView);
        labelList = new ArrayList();
        valueList = new ArrayList();
        avatarImage = findViewById(R.id.imageViewEdit);
        ktpImage = findViewById(R.id.imageViewKtp);
        ijazahImage = findViewById(R.id.imageViewIjazah);
        ijazahImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        transkripImage = findViewById(R.id.imageViewTranskrip);
        genderSpinner = findViewById(R.id.spinnerJenisKelamin);
        progressKtp = findViewById(R.id.circular_progress_ktp);
        progressIjazah = findViewById(R.id.circular_progress_ijazah);
        progressTranskrip = findViewById(R.id.circular_progress_transkrip);
        progressAvatar = findViewById(R.id.circular_progress_avatar);
        educationLayout = findViewById(R.id.layoutPendidikan);
        //Cards
        ktpCard = findViewById(R.id.cardViewEditKtp);
        ijazahCard = findViewById(R.id.cardViewEditIjazah);
        transkripCard = findViewById(R.id.cardViewEditTranskrip);
        //User data
        birthPlaceInput = findViewById(R.id.inputTempatLahir);
        birthDateInput = findViewById(R.id.inputTanggalLahir);
        idNumberInput = findViewById(R.id.inputNoIdentitas);
        addressInput = findViewById(R.id.inputAlamat);
        phoneInput = findViewById(R.id.inputHandphone);
        nimInput = (EditText) findViewById(R.id.inputNim);
        graduationYearInput = (EditText) findViewById(R.id.inputTahun);
        cityKtpInput = findViewById(R.id.inputKota);
        domicileAddressInput = findViewById(R.id.inputAlamatTinggal);
        cityDomicileInput = findViewById(R.id.inputKotaTinggal);
        frontTitleInput = (EditText) findViewById(R.id.inputGelarDepan);
        backTitleInput = (EditText) findViewById(R.id.inputGelarBelakang);
        phoneCodeText = findViewById(R.id.textCodePhone);
        jenjangSpinner = findViewById(R.id.spinnerJenjang);
        prodiSpinner = findViewById(R.id.spinnerProgramPendidikan);
        avatarCard = findViewById(R.id.cardView);
        mainProgress = findViewById(R.id.circular_progress_main);
    }

    /**
     * Uses only the first entry of profileList and does nothing when the list is empty.
     * loadCityList calls it once the city arrays exist, so the city text set here can pass
     * validateCityField.
     */
    void populateForm() {
        if (profileList.size() != 0) {
            birthPlaceInput.setText(profileList.get(0).getPerawat_tempat_lahir());
            birthDateInput.setText(AppHelper.formatDisplayDate(profileList.get(0).getPerawat_tanggal_lahir()));
            idNumberInput.setText(profileList.get(0).getPerawat_no_ktp());
            addressInput.setText(profileList.get(0).getPerawat_alamat_ktp());
            cityKtpInput.setText(profileList.get(0).getPerawat_kota_ktp_desc());
            domicileAddressInput.setText(profileList.get(0).getPerawat_alamat_tinggal());
            cityDomicileInput.setText(profileList.get(0).getPerawat_kota_tinggal_desc());
            nimInput.setText(profileList.get(0).getPerawat_nim());
            graduationYearInput.setText(profileList.get(0).getPerawat_tahun_lulus());
            phoneInput.setText(profileList.get(0).getPerawat_no_hp());
            frontTitleInput.setText(profileList.get(0).getPerawat_gelar_depan());
            backTitleInput.setText(profileList.get(0).getPerawat_gelar_belakang());
            // The stored prefix is shown with a leading "+". When saving, map3 sends the stored
            // prefix rather than this text.
            phoneCodeText.setText("+" + profileList.get(0).getPerawat_prefix_hp());
            universityInput.setText(profileList.get(0).getRef_kampus_desc());
            jenjangSpinner.setText(profileList.get(0).getRef_sp_desc());
            prodiSpinner.setText(profileList.get(0).getProdi_desc());
            // The stored gender description is trimmed and lower-cased before comparison. For
            // example, " Perempuan " shows the perempuan string, and any other value shows
            // laki_laki.
            String string = profileList.get(0).getRef_jns_klm_desc().trim().toLowerCase().equals("perempuan") ? getString(R.string.perempuan) : getString(R.string.laki_laki);
            genderSpinner.setText(string);

            // For a validated profile, the education section is hidden and no document pictures
            // are fetched. For any other profile, the avatar and the three document pictures are
            // downloaded.
            if (profileList.get(0).isPerawat_validasi()) {
                educationLayout.setVisibility(View.GONE);
            } else {
                restApi.downloadImage(AppConfig.BASE_URL + profileList.get(0).getPerawat_foto(), new RestApi.BitmapCallback() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        // A null bitmap leaves whatever the view already shows. The other download
                        // callbacks here follow the same rule.
                        if (bitmap != null) {
                            avatarImage.setImageBitmap(bitmap);
                        }

                    }
                });

                restApi.downloadImage(AppConfig.BASE_URL + profileList.get(0).getPerawat_img_transkrip(), new RestApi.BitmapCallback() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        if (bitmap != null) {
                            transkripImage.setImageBitmap(bitmap);
                        }

                    }
                });

                restApi.downloadImage(AppConfig.BASE_URL + profileList.get(0).getPerawat_img_ijazah(), new RestApi.BitmapCallback() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        if (bitmap != null) {
                            ijazahImage.setImageBitmap(bitmap);
                        }

                    }
                });

                restApi.downloadImage(AppConfig.BASE_URL + profileList.get(0).getPerawat_img_ktp(), new RestApi.BitmapCallback() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        if (bitmap != null) {
                            ktpImage.setImageBitmap(bitmap);
                        }

                    }
                });
            }

            // Runs after universityInput has been filled, so the university response can find the
            // stored name and record oldUniversityId.
            verifyUniversity();

            // Runs whether or not the profile is validated, so a validated profile, whose branch
            // above skips the downloads, still gets its avatar.
            restApi.downloadImage(AppConfig.BASE_URL + profileList.get(0).getPerawat_foto(), new RestApi.BitmapCallback() {
                @Override
                public void onResult(Bitmap bitmap) {
                    if (bitmap != null) {
                        avatarImage.setImageBitmap(bitmap);
                    }

                }
            });
        }
    }

    /**
     * This runs each time the activity starts, so the lists are requested and the listeners are
     * set again after every return to the foreground. The form is filled from the stored profile
     * only until the city list has loaded, so a return keeps the nurse's edits.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (cityNames == null) loadCityList();
        // Opening the picker when the field gains focus means that moving into it from the
        // keyboard opens the picker, not only a tap.
        birthDateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    birthDateInput.callOnClick();
                }
            }
        });

        birthDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Melempar nama EditText terkait ke kelas EditTextDatePicker
                EditTextDatePicker picker = new EditTextDatePicker(view);
                picker.show(getSupportFragmentManager().beginTransaction(), "DatePicker");
            }
        });

        // These requests are sent on every start. Each one is skipped while a request with the
        // same tag is still running.
        loadProdiList();
        loadJenjangList();
        // Each card stores its kind in imageType before opening the picker. The result is
        // processed later in onActivityResult, which reads that value back.
        avatarCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageType = "avatar";
                String imgName = "avatar" + AppController.getInstance().getDataManager().getUser().getUser_id() + ".jpg";
                pickImage();
            }
        });
        ktpCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = "ktp";
                String imgName = "ktp" + AppController.getInstance().getDataManager().getUser().getUser_id() + ".jpg";
                pickImage();
            }
        });
        ijazahCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = "ijazah";
                String imgName = "ijazah" + AppController.getInstance().getDataManager().getUser().getUser_id() + ".jpg";
                pickImage();
            }
        });
        transkripCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageType = "transkrip";
                String imgName = "transkrip" + AppController.getInstance().getDataManager().getUser().getUser_id() + ".jpg";
                pickImage();
            }
        });

        //adapter jenis kelamin
        SpinnerAdapter genderAdapter = new SpinnerAdapter(this, R.layout.row_spinner, R.id.textViewSpinner, this.genderOptions);
        genderSpinner.setAdapter(genderAdapter);

    }

    /**
     * Fetches the prodi list and rebuilds prodiNames and prodiIds. A response whose status is
     * false leaves the earlier arrays in place. Errors are ignored.
     */
    public void loadProdiList() {
        if (!AndroidNetworking.isRequestRunning(AppConfig.STUDY_PROGRAM_URL)) {
            // The URL doubles as the request tag, which is what the isRequestRunning check above
            // looks up. A cached response may be used for up to 365 seconds after it goes stale.
            AndroidNetworking.get(AppConfig.STUDY_PROGRAM_URL).setTag(AppConfig.STUDY_PROGRAM_URL)
                    .setPriority(Priority.MEDIUM).addHeaders(RestApi.getHeaders())
                    .setMaxStaleCacheControl(365, TimeUnit.SECONDS).build().getAsJSONObject(new JSONObjectRequestListener() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        boolean status = response.getBoolean("status");

                        if (status) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            // Both arrays are replaced with new ones of the same length, so
                            // position x always pairs a name with its id.
                            prodiNames = new String[jsonArray.length()];
                            prodiIds = new int[jsonArray.length()];
                            for (int x = 0; x < jsonArray.length(); x++) {
                                JSONObject jsonResObj = jsonArray.getJSONObject(x);
                                String data = jsonResObj.getString("prodi_desc");
                                int idProdi = jsonResObj.getInt("prodi_id");

                                prodiNames[x] = data;
                                prodiIds[x] = idProdi;
                            }

                            if (getApplicationContext() != null) {
                                StringSpinnerAdapter prodiAdapter = new StringSpinnerAdapter(EditProfile.this, R.layout.row_spinner, R.id.textViewSpinner, prodiNames);
                                prodiSpinner.setAdapter(prodiAdapter);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                }
            });
        }
    }

    // Load jenjang (sp) list from server
    public void loadJenjangList() {
        // Works like loadProdiList for the jenjang list, using the ref_sp fields and a different
        // adapter. Unlike the prodi request, errors are logged.
        if (!AndroidNetworking.isRequestRunning(AppConfig.EDUCATION_LEVEL_URL)) {
            AndroidNetworking.get(AppConfig.EDUCATION_LEVEL_URL).setTag(AppConfig.EDUCATION_LEVEL_URL)
                    .setPriority(Priority.MEDIUM).addHeaders(RestApi.getHeaders())
                    .setMaxStaleCacheControl(365, TimeUnit.SECONDS).build().getAsJSONObject(new JSONObjectRequestListener() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        boolean status = response.getBoolean("status");

                        if (status) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            // Replaced as a pair, so jenjangNames[x] and jenjangIds[x] describe
                            // the same level.
                            jenjangNames = new String[jsonArray.length()];
                            jenjangIds = new int[jsonArray.length()];
                            for (int x = 0; x < jsonArray.length(); x++) {
                                JSONObject jsonResObj = jsonArray.getJSONObject(x);
                                String jenjang = jsonResObj.getString("ref_sp_desc");
                                int idJenjang = jsonResObj.getInt("ref_sp_id");

                                jenjangNames[x] = jenjang;
                                jenjangIds[x] = idJenjang;
                            }

                            if (getApplicationContext() != null) {
                                StringSpinnerAdapterAlt jenjangAdapter = new StringSpinnerAdapterAlt(EditProfile.this, R.layout.row_spinner, R.id.textViewSpinner, jenjangNames);
                                jenjangSpinner.setAdapter(jenjangAdapter);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    Log.e(TAG, "error get data jenjang " + anError.getErrorDetail());
                }
            });
        }
    }


    /**
     * Every branch ends by launching the same gallery picker. On API levels above 22, when storage
     * permission is missing, the permission request is made and the picker is started at the same
     * moment, without waiting for an answer.
     */
    public void pickImage() {
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, pickImageRequestCode);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, pickImageRequestCode);
            }
        } else {

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, pickImageRequestCode);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_update is handled here, and it calls confirmSave with Aksi 1, the one value
        // that gives the OK button an action.
        if (item.getItemId() == R.id.action_update) {
            confirmSave(getString(R.string.apakah_anda_ingin_merubah_profil), 1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fields are validated in this order: birth place, KTP city, domicile city, gender,
     * university, program, level. The first failure returns before any dialog is shown. Only an
     * Aksi of 1 gives the OK button an action.
     */
    public void confirmSave(String pesan, final int Aksi) {
        // validateCityField checks each name against cityNames, so these checks depend on the city
        // list having loaded.
        if (!validateCityField(birthPlaceInput)) {
            return;
        } else {
            if (!validateCityField(cityKtpInput)) {
                return;
            } else {
                if (!validateCityField(cityDomicileInput)) {
                    return;
                } else {
                    // For gender this only checks that something was chosen. It does not check the
                    // label against genderOptions.
                    if (genderSpinner.getText().toString().trim().isEmpty()) {
                        genderSpinner.setError(getString(R.string.mohon_diisi));
                        return;
                    } else {
                        // University, prodi and jenjang must match a loaded name, because the OK
                        // handler turns each name into an id by its array index.
                        if (AppHelper.indexOf(universityNames, universityInput.getText().toString().trim()) < 0) {
                            Toast.makeText(getApplicationContext(), R.string.universitah_tidak_ada, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Program and level are sent as ids too, so each must be one of the lists.
                        if (AppHelper.indexOf(prodiNames, prodiSpinner.getText().toString().trim()) < 0) {
                            prodiSpinner.setError(getString(R.string.mohon_diisi));
                            return;
                        }
                        if (AppHelper.indexOf(jenjangNames, jenjangSpinner.getText().toString().trim()) < 0) {
                            jenjangSpinner.setError(getString(R.string.mohon_diisi));
                            return;
                        }
                    }
                }
            }
        }

        // The dialog is built only after every check has passed, so the index lookups in the OK
        // handler find entries in their arrays.
        final Dialog dialog = new Dialog(EditProfile.this);
        // Makes the window background transparent, so only the dialog_tanya layout itself is
        // drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_tanya);

        final BootstrapButton ok = (BootstrapButton) dialog.findViewById(R.id.button_ok);
        BootstrapButton cancel = (BootstrapButton) dialog.findViewById(R.id.button_cancel);
        TextView tv_pesan = (TextView) dialog.findViewById(R.id.textViewPesan);
        final ProgressView progressView = (ProgressView) dialog.findViewById(R.id.circular_progress);

        tv_pesan.setText(pesan);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Aksi == 1) {
                    // Starts the dialog's own spinner. On success the dialog is dismissed and the
                    // screen finishes. If step 2 reports failure, the dialog stays open.
                    progressView.start();

                    //Update data user
                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put("perawat_no_ktp", idNumberInput.getText().toString().trim());
                    // A city name becomes its id through the parallel arrays. For example, if
                    // cityNames[3] is the typed name and cityIds[3] is 57, the value sent is "57".
                    map1.put("perawat_tempat_lahir", String.valueOf(cityIds[AppHelper.indexOf(cityNames, birthPlaceInput.getText().toString().trim())]));
                    // The date is stored in the field in display form and converted with
                    // AppHelper.formatServerDate before sending.
                    map1.put("perawat_tanggal_lahir", AppHelper.formatServerDate(birthDateInput.getText().toString().trim()));
                    map1.put("perawat_alamat_ktp", addressInput.getText().toString().trim());
                    map1.put("perawat_kota_ktp", String.valueOf(cityIds[AppHelper.indexOf(cityNames, cityKtpInput.getText().toString().trim())]));
                    map1.put("perawat_alamat_tinggal", domicileAddressInput.getText().toString().trim());
                    map1.put("perawat_kota_tinggal", String.valueOf(cityIds[AppHelper.indexOf(cityNames, cityDomicileInput.getText().toString().trim())]));
                    // Each of the three maps carries perawat_id, because each one goes to a
                    // separate request.
                    map1.put("perawat_id", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()));
                    // The gender code is the label's position plus one. The first label gives "1".
                    map1.put("perawat_jenis_kelamin", String.valueOf(AppHelper.indexOf(genderOptions, genderSpinner.getText().toString().trim()) + 1));

                    //Update data pendidikan
                    HashMap<String, String> map2 = new HashMap<>();
                    // These education ids come from the arrays loaded by verifyUniversity,
                    // loadProdiList and loadJenjangList.
                    map2.put("perawat_id_sekolah_asal", String.valueOf(universityIds[AppHelper.indexOf(universityNames, universityInput.getText().toString().trim())]));
                    map2.put("perawat_id_program_studi", String.valueOf(prodiIds[AppHelper.indexOf(prodiNames, prodiSpinner.getText().toString().trim())]));
                    map2.put("perawat_id_jenjang_pendidikan", String.valueOf(jenjangIds[AppHelper.indexOf(jenjangNames, jenjangSpinner.getText().toString().trim())]));
                    map2.put("perawat_gelar_depan", frontTitleInput.getText().toString().trim());
                    map2.put("perawat_gelar_belakang", backTitleInput.getText().toString().trim());
                    map2.put("perawat_nim", nimInput.getText().toString().trim());
                    map2.put("perawat_tahun_lulus", graduationYearInput.getText().toString().trim());
                    map2.put("perawat_id", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()));

                    // The phone map is built on every save. submitProfile sends it only when the
                    // number differs from the stored one.
                    HashMap<String, String> map3 = new HashMap<>();
                    map3.put("perawat_prefix_cell", profileList.get(0).getPerawat_prefix_hp());
                    map3.put("perawat_cell", phoneInput.getText().toString().trim());
                    map3.put("perawat_id", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()));
                    submitProfile(map1, map2, map3, dialog);
                }
            }
        });

        // Cancel closes the dialog without sending anything.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Each branch requires the picker's request code, RESULT_OK and non-null data. The picked
     * file's path is read from the MediaStore DATA column because uploadImage builds a File from
     * it, and a bitmap is decoded from the same URI for display.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //handling picked image for the selected document type
        if (imageType.equals("avatar")) {
            if (requestCode == pickImageRequestCode && resultCode == RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // The query asks for a single column, so the path is read from the first row of
                // the result.
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                Log.e(TAG, "picturePath == " + picturePath);

                Uri imageUri = data.getData();
                try {
                    // The avatar is uploaded with type "foto", not "avatar". uploadImage and its
                    // callbacks test for "foto".
                    uploadImage(picturePath, "foto", MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri));
                } catch (Exception e) {
                    // getBitmap runs before uploadImage is entered, so when it throws, no upload
                    // is made and this branch only shows the retry message.
                    progressAvatar.stop();
                    Toast.makeText(this, getString(R.string.coba_ulangi_foto_lain), Toast.LENGTH_SHORT).show();
                }

            }
        }
        // The ktp, ijazah and transkrip branches repeat the avatar steps, passing their own
        // imageType as the upload type.
        if (imageType.equals("ktp")) {
            if (requestCode == pickImageRequestCode && resultCode == RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();

                Uri imageUri = data.getData();
                try {
                    uploadImage(picturePath, "ktp", MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri));
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.coba_ulangi_foto_lain), Toast.LENGTH_SHORT).show();
                }
            }

        }

        if (imageType.equals("ijazah")) {
            if (requestCode == pickImageRequestCode && resultCode == RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                Uri imageUri = data.getData();

                try {
                    uploadImage(picturePath, "ijazah",
                            MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri));
                } catch (Exception e) {

                    Toast.makeText(this, getString(R.string.coba_ulangi_foto_lain), Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (imageType.equals("transkrip")) {
            if (requestCode == pickImageRequestCode && resultCode == RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                Uri imageUri = data.getData();

                try {

                    uploadImage(picturePath, "transkrip",
                            MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri));
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.coba_ulangi_foto_lain), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns true only when read permission is already granted. Otherwise it asks for permission
     * and returns false.
     */
    private boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Starts the spinner for the given type; any type other than foto, ijazah or ktp starts the
     * transkrip spinner. The file is then sent as a multipart upload tagged UPLOADS_AVATAR.
     */
    public void uploadImage(final String picturePath, final String type, final Bitmap bitmap) {
        final File f = new File(picturePath);
        Log.e(TAG, "picture path " + picturePath);

        if (type.equals("foto")) {
            progressAvatar.start();
        } else {
            if (type.equals("ijazah")) {
                progressIjazah.start();
            } else {
                if (type.equals("ktp")) {
                    progressKtp.start();

                } else {
                    progressTranskrip.start();
                }
            }
        }
        // Calls initialize again only when no UPLOADS_AVATAR request is running.
        if (!AndroidNetworking.isRequestRunning("UPLOADS_AVATAR")) {
            AndroidNetworking.initialize(this);
        }

        // The file always goes in the "foto" part, whatever the kind, and the jenis parameter
        // carries the type. A separate OkHttpClient allows 120 seconds to connect.
        AndroidNetworking.upload(AppConfig.LOGIN_UPLOAD_URL).setTag("UPLOADS_AVATAR")
                .addMultipartFile("foto", f)
                .addMultipartParameter("perawat_id", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()))
                .addMultipartParameter("jenis", type)
                .setPriority(Priority.MEDIUM).setOkHttpClient(new OkHttpClient().newBuilder()
                .connectTimeout(120L, TimeUnit.SECONDS).build())
                .addHeaders(RestApi.getHeaders()).build().getAsString(new StringRequestListener() {

            // Any string response is treated as success here; the body is not parsed for a status.
            @Override
            public void onResponse(String response) {
                // An uploaded picture changed the profile, so leaving reports RESULT_OK.
                resultFlag = 1;
                //Set avatar
                if (Build.VERSION.SDK_INT > 22) {
                    if (checkStoragePermission()) {
                        if (type.equals("ktp")) {
                            progressKtp.stop();
                            ktpImage.setImageBitmap(bitmap);
                        }

                        if (type.equals("foto")) {
                            progressAvatar.stop();
                            avatarImage.setImageBitmap(bitmap);
                        }

                        if (type.equals("ijazah")) {
                            progressIjazah.stop();
                            ijazahImage.setImageBitmap(bitmap);

                        }

                        if (type.equals("transkrip")) {
                            progressTranskrip.stop();
                            transkripImage.setImageBitmap(bitmap);
                        }

                    }
                } else {
                    if (type.equals("ktp")) {
                        progressKtp.stop();
                        final String imgName = "ktp" + AppController.getInstance().getDataManager().getUser().getUser_id();
                        ktpImage.setImageBitmap(BitmapFactory.decodeFile(ImageUtils.compressImage(EditProfile.this, picturePath,
                                imgName)));
                    }

                    if (type.equals("foto")) {
                        progressAvatar.stop();
                        final String imgName = "avatar" + AppController.getInstance().getDataManager().getUser().getUser_id();
                        avatarImage.setImageBitmap(BitmapFactory.decodeFile(ImageUtils.compressImage(EditProfile.this, picturePath,
                                imgName)));
                    }
                    if (type.equals("ijazah")) {
                        progressIjazah.stop();
                        final String imgName = "ijazah" + AppController.getInstance().getDataManager().getUser().getUser_id();
                        ijazahImage.setImageBitmap(BitmapFactory.decodeFile(ImageUtils.compressImage(EditProfile.this, picturePath,
                                imgName)));

                    }

                    if (type.equals("transkrip")) {
                        progressTranskrip.stop();
                        final String imgName = "transkrip" + AppController.getInstance().getDataManager().getUser().getUser_id();
                        transkripImage.setImageBitmap(BitmapFactory.decodeFile(ImageUtils.compressImage(EditProfile.this, picturePath,
                                imgName)));

                    }
                }
            }

            // Stops only the spinner for the failed type and leaves resultFlag unchanged, so a
            // failed upload does not count as a change.
            @Override
            public void onError(ANError anError) {
                if (type.equals("ktp")) {
                    progressKtp.stop();
                }

                if (type.equals("foto")) {
                    progressAvatar.stop();
                }

                if (type.equals("transkrip")) {
                    progressTranskrip.stop();

                }

                if (type.equals("ijazah")){
                    progressIjazah.stop();
                }

                Log.e("EditProfile.class", "anError foto " + anError.getLocalizedMessage());
            }
        });
    }

    /**
     * Fetches the cities, fills cityNames and cityIds, attaches one adapter to all three city
     * fields and then calls populateForm. Success with a true status, or an error, stops the main
     * spinner.
     */
    public void loadCityList() {
        if (!AndroidNetworking.isRequestRunning(AppConfig.CITY_REF_URL)) {
            mainProgress.start();
            AndroidNetworking.get(AppConfig.CITY_REF_URL).setTag(AppConfig.CITY_REF_URL)
                    .setPriority(Priority.LOW).setMaxAgeCacheControl(1, TimeUnit.DAYS).addHeaders(RestApi.getHeaders())
                    .build().getAsJSONObject(new JSONObjectRequestListener() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        boolean status = response.getBoolean("status");
                        if (status) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            cityNames = new String[jsonArray.length()];
                            cityIds = new int[jsonArray.length()];

                            for (int x = 0; x < jsonArray.length(); x++) {
                                JSONObject jsonResObj = jsonArray.getJSONObject(x);
                                int id = jsonResObj.getInt("ref_kota_id");
                                String nama = jsonResObj.getString("ref_kota_desc");
                                cityNames[x] = nama;
                                cityIds[x] = id;
                            }
                            // One adapter is shared by the KTP city, domicile city and birth place
                            // fields, so all three suggest from the same list.
                            ArrayAdapter adapter = new ArrayAdapter<String>(EditProfile.this, R.layout.simple_dropdown_item_1line, cityNames);
                            cityKtpInput.setAdapter(adapter);
                            cityDomicileInput.setAdapter(adapter);
                            birthPlaceInput.setAdapter(adapter);
                            // populateForm runs only here, after the arrays are filled, which lets
                            // the city names it sets pass validation later.
                            populateForm();

                            mainProgress.stop();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(ANError anError) {
                    mainProgress.stop();
                    Toast.makeText(EditProfile.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Fetches the universities, fills universityNames and universityIds, and attaches them to
     * universityInput for suggestions. It also records oldUniversityId when the current text
     * matches an entry.
     */
    public void verifyUniversity() {
        if (!AndroidNetworking.isRequestRunning(AppConfig.UNIVERSITY_URL)) {
            // Runs at low priority with a one-day cache. Errors are ignored, so universityNames
            // stays null until a response arrives.
            AndroidNetworking.get(AppConfig.UNIVERSITY_URL).setTag(AppConfig.UNIVERSITY_URL)
                    .setPriority(Priority.LOW).addHeaders(RestApi.getHeaders()).setMaxAgeCacheControl(1, TimeUnit.DAYS).build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                boolean status = response.getBoolean("status");

                                if (status) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    List<University> universityList = new ArrayList();
                                    universityNames = new String[jsonArray.length()];
                                    universityIds = new int[jsonArray.length()];

                                    for (int x = 0; x < jsonArray.length(); x++) {
                                        JSONObject jsonResObj = jsonArray.getJSONObject(x);
                                        int id = jsonResObj.getInt("ref_univ_id");
                                        String data = jsonResObj.getString("ref_univ_desc");
                                        universityList.add(new University(id, data));
                                        universityNames[x] = data;
                                        universityIds[x] = id;
                                    }

                                    ArrayAdapter adapter = new ArrayAdapter<String>(EditProfile.this, R.layout.simple_dropdown_item_1line, universityNames);
                                    universityInput.setAdapter(adapter);
                                    if (AppHelper.indexOf(universityNames, universityInput.getText().toString().trim()) >= 0) {
                                        // This captures the university the profile had before
                                        // editing, when it is in the list. It works because
                                        // populateForm fills universityInput before it starts this
                                        // request. Later, submitProfile compares against this value.
                                        oldUniversityId = universityIds[AppHelper.indexOf(universityNames, universityInput.getText().toString().trim())];
                                    }
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(ANError anError) {

                        }
                    });
        }

    }

    /**
     * Sends the personal data (map1). If the status is true, it then sends the education data
     * (map2). If that succeeds too, it checks the university and the phone number. Only the first
     * request is tagged, so only that one is skipped while it is still running.
     */
    public void submitProfile(HashMap<String, String> map1, final HashMap<String, String> map2, final HashMap<String, String> map3, final Dialog dialog) {
        if (!AndroidNetworking.isRequestRunning(AppConfig.REGISTER_STEP2_URL)) {

            AndroidNetworking.patch(AppConfig.REGISTER_STEP2_URL).setTag(AppConfig.REGISTER_STEP2_URL)
                    .addBodyParameter(map1).setPriority(Priority.MEDIUM).addHeaders(RestApi.getHeaders())
                    .build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        boolean status = response.getBoolean("status");
                        if (status) {
                            AndroidNetworking.patch(AppConfig.REGISTER_STEP3_URL).addBodyParameter(map2).setPriority(Priority.MEDIUM).addHeaders(RestApi.getHeaders()).build().getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        boolean status = response.getBoolean("status");
                                        if (status) {
                                            // The university was checked against the list in
                                            // confirmSave, so this lookup finds an entry. For
                                            // example, when old and new ids are both 12, no
                                            // verification is sent.
                                            newUniversityId = universityIds[AppHelper.indexOf(universityNames, universityInput.getText().toString().trim())];

                                            // verifyUniversityAccount runs alongside the steps
                                            // below, and its own success also finishes the screen
                                            // with RESULT_OK.
                                            if (oldUniversityId != newUniversityId) {
                                                //Verifikasi ulang akun kalau universitas beda dengan sebelumnya
                                                verifyUniversityAccount();

                                            }

                                            // The number is compared, after trimming, with the
                                            // stored one. Only when it differs is map3 sent, and
                                            // the screen finishes once that reply reports success.
                                            if (!profileList.get(0).getPerawat_no_hp().equals(phoneInput.getText().toString().trim())) {

                                                //Update hp berbeda
                                                AndroidNetworking.patch(AppConfig.INPUT_NOMOR_URL).addBodyParameter(map3).setPriority(Priority.MEDIUM).addHeaders(RestApi.getHeaders()).build().getAsJSONObject(new JSONObjectRequestListener() {
                                                    @Override
                                                    public void onResponse(JSONObject response) {
                                                        try {
                                                            boolean status = response.getBoolean("status");

                                                            if (status) {
                                                                // The main spinner is stopped only if it is visible.
                                                                if (mainProgress.isShown()) mainProgress.stop();

                                                                dialog.dismiss();
                                                                Intent result = new Intent();
                                                                setResult(RESULT_OK, result);
                                                                finish();
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }

                                                    @Override
                                                    public void onError(ANError anError) {

                                                    }
                                                });
                                            } else {
                                                // When the phone number is unchanged, the screen
                                                // finishes right after the education step, with
                                                // RESULT_OK.
                                                if (mainProgress.isShown())
                                                    mainProgress.stop();
                                                dialog.dismiss();
                                                Intent result = new Intent();
                                                setResult(RESULT_OK, result);
                                                finish();
                                            }
                                        } else {
                                            // A false status from the education step only shows a
                                            // message, and the dialog stays open.
                                            Toast.makeText(EditProfile.this, "Gagal, silahkan coba kembali !", Toast.LENGTH_LONG).show();
                                        }


                                        Log.e(TAG, "Data res reg 3 " + response.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // A network error on the education step closes the dialog and
                                // shows the generic error message.
                                @Override
                                public void onError(ANError anError) {
                                    mainProgress.stop();
                                    dialog.dismiss();
                                    Toast.makeText(EditProfile.this, R.string.terjadi_kesalahan, Toast.LENGTH_LONG).show();

                                }
                            });

                        } else {

                            // A false status from the personal-data step only shows a message, and
                            // the dialog and its spinner stay open.
                            Toast.makeText(EditProfile.this, R.string.terjadi_kesalahan, Toast.LENGTH_LONG).show();

                        }
                        Log.e(TAG, "respon reg2 " + response.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A network error on the first step closes the dialog, so the user can try again
                // from the menu.
                @Override
                public void onError(ANError anError) {
                    Log.e(TAG, "error respon reg2 " + anError.getErrorDetail());
                    mainProgress.stop();
                    dialog.dismiss();
                    Toast.makeText(EditProfile.this, "Gagal, silahkan coba kembali", Toast.LENGTH_LONG).show();

                }
            });
        }
    }

    /**
     * Posts the new university id, the user id and the NIM text untrimmed. Unlike the other
     * requests here, it adds no RestApi headers, and it reads an "error" key rather than "status".
     */
    public void verifyUniversityAccount() {
        if (!AndroidNetworking.isRequestRunning("VERIFIKASI")) {
            AndroidNetworking.post(AppConfig.VERIFICATION_URL).setTag("VERIFIKASI")
                    .addBodyParameter("id_universitas", String.valueOf(newUniversityId))
                    .addBodyParameter("id_user", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()))
                    .addBodyParameter("nim", nimInput.getText().toString())
                    .setPriority(Priority.LOW).build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i(TAG, "respon verifikasi = " + response.toString());
                    try {
                        boolean error = response.getBoolean("error");
                        // Only a reply whose error flag is false finishes the screen. A failed
                        // verification is just logged, and the save already made stays in place.
                        if (!error) {
                            Intent result = new Intent();
                            setResult(RESULT_OK, result);
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    Log.i(TAG, "anError verifikasi = " + anError.getErrorDetail());
                }
            });
        }
    }


    /**
     * Fails on empty text, or on a name that AppHelper.indexOf does not find in cityNames. In both
     * cases it marks the field and moves focus to it so the user can correct it.
     */
    private boolean validateCityField(EditText editText) {

        String kota = editText.getText().toString().trim();

        if (kota.isEmpty()) {
            editText.setError("Mohon di isi");
            focusView(editText);
            return false;
        } else {
            if (AppHelper.indexOf(cityNames, kota) < 0) {
                editText.setError("Kota tidak terdaftar pada database");
                focusView(editText);
                return false;
            }
        }
        return true;
    }

    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Does not call super. It sets the result from resultFlag and finishes, as the toolbar arrow
     * does.
     */
    @Override
    public void onBackPressed() {
        Intent result = new Intent();

        if (resultFlag != 0) {
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED, result);
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
