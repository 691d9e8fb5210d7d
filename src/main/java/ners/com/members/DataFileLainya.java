/*
 * Collects up to three optional image files, each with a required description, and uploads each
 * one as soon as it is picked. A pick or change button first checks that its description is not
 * blank, records the slot in selectedKey and opens the gallery. onActivityResult reads selectedKey
 * to find the slot, resolves the image to a file path and appends it to three parallel lists. It
 * then shows a preview, reveals the next slot's panel and calls uploadFile, which runs at most one
 * upload per slot and queues the newest extra pick in pendingUploads. Next and skip both open
 * EditJadwalNew, and a progress bar shows the profile completion score.
 */
package ners.com.members;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ners.com.R;
import ners.com.library.AppHelper;
import ners.com.util.AppConfig;
import ners.com.util.AppController;
import ners.com.util.RestApi;

public class DataFileLainya extends AppCompatActivity {

    /**
     * Log tag for the upload response and error messages in uploadFile.
     */
    private final static String TAG = "DataFileLainya.class";
    /**
     * Request code passed to requestPermissions in openImagePicker and compared against in
     * onActivityResult.
     */
    public static int PERMISSION_REQUEST = 3;
    /**
     * Written by every pick and change listener just before the picker opens, and read in
     * onActivityResult to route the result to slot "file1", "file2" or "file3"; while it is still
     * empty, no slot branch runs.
     */
    public String selectedKey = "";
    public EditText keteranganEditText1, keteranganEditText2, keteranganEditText3;
    public ImageView preview1, preview2, preview3;
    public LinearLayout panel1, panel2, panel3;
    public ImageView pickImage1, pickImage2, pickImage3;

    // picked file paths, their descriptions and file keys
    public List<String> filePaths;
    /**
     * The three lists grow together, one entry per successful pick, so index i in each describes
     * the same pick; picking a slot again appends instead of replacing, which is why uploadFile
     * looks a description up with lastIndexOf.
     */
    public List<String> descriptions;
    public List<String> fileKeys;
    // The latest pick of each slot made while that slot's upload was still running.
    private final Map<String, String> pendingUploads = new HashMap<>();
    public static String selectedFilePath;
    /**
     * Static reference to the most recent instance, set in initViews.
     */
    public static Activity currentActivity;

    /**
     * Request code for the gallery pick; only results carrying it reach the slot branches in
     * onActivityResult.
     */
    private static int PICK_IMAGE_REQUEST = 1;
    public ImageButton changeButton1, changeButton2, changeButton3;
    public ProgressDialog progressDialog;

    private CoordinatorLayout coordinatorLayout;
    private RestApi uploadHelper;
    public TextInputLayout inputLayout1, inputLayout2, inputLayout3;
    private TextView skipText, nextText;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the networking library before any uploadFile call can reach it.
        AndroidNetworking.initialize(this);

        setContentView(R.layout.data_file_lainya);
        // Must come after setContentView, since every findViewById in initViews looks up views in
        // that layout.
        initViews();
    }


    /**
     * Binds every view field and creates the empty pick lists; onStart attaches listeners to these
     * fields, so it depends on this running first from onCreate.
     */
    void initViews() {
        // Helper used in onStart to fetch the profile completion score.
        uploadHelper = new RestApi(this);
        currentActivity = DataFileLainya.this;
        filePaths = new ArrayList<>();
        descriptions = new ArrayList<>();
        fileKeys = new ArrayList<>();

        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        inputLayout1 = findViewById(R.id.input_layout_keterangan1);
        inputLayout2 = findViewById(R.id.input_layout_keterangan2);
        inputLayout3 = findViewById(R.id.input_layout_keterangan3);

        keteranganEditText1 = findViewById(R.id.inputKeterangan1);
        keteranganEditText2 = findViewById(R.id.inputKeterangan2);
        keteranganEditText3 = findViewById(R.id.inputKeterangan3);

        // preview images
        preview1 = findViewById(R.id.imageView1);
        // CENTER_CROP fills each preview box with the picked image, cropping its edges instead of
        // letterboxing.
        preview1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        preview2 = findViewById(R.id.imageView2);
        preview2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        preview3 = findViewById(R.id.imageView3);
        preview3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        panel1 = findViewById(R.id.ll1);
        panel2 = findViewById(R.id.ll2);
        panel3 = findViewById(R.id.ll3);

        changeButton1 = findViewById(R.id.imageB1);
        changeButton2 = findViewById(R.id.imageB2);
        changeButton3 = findViewById(R.id.imageB3);

        pickImage1 = findViewById(R.id.imageV1);
        pickImage2 = findViewById(R.id.imageV2);
        pickImage3 = findViewById(R.id.imageV3);

        nextText = findViewById(R.id.textViewNext);
        skipText = findViewById(R.id.textViewSkip);
        progressBar = findViewById(R.id.pb);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After each edit, the watcher shows or clears the field's error through validateInput.
        keteranganEditText1.addTextChangedListener(new TextValidator(keteranganEditText1));
        keteranganEditText2.addTextChangedListener(new TextValidator(keteranganEditText2));
        keteranganEditText3.addTextChangedListener(new TextValidator(keteranganEditText3));

        // open image picker
        pickImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validateInput(keteranganEditText1, inputLayout1)) {
                    return;
                }
                selectedKey = "file1";
                openImagePicker();
            }
        });

        pickImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validateInput(keteranganEditText2, inputLayout2)) {
                    return;
                }
                selectedKey = "file2";
                openImagePicker();
            }
        });

        pickImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validateInput(keteranganEditText3, inputLayout3)) {
                    return;
                }
                selectedKey = "file3";
                openImagePicker();
            }
        });

        changeButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validateInput(keteranganEditText1, inputLayout1)) {
                    return;
                }
                selectedKey = "file1";
                openImagePicker();
            }
        });

        changeButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!validateInput(keteranganEditText2, inputLayout2)) {
                    return;
                }
                selectedKey = "file2";
                openImagePicker();
            }
        });

        changeButton3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!validateInput(keteranganEditText3, inputLayout3)) {
                    return;
                }
                selectedKey = "file3";
                openImagePicker();
            }
        });

        // go to DataJadwal activity
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplication(), EditJadwalNew.class);
                startActivity(intent);
            }
        });

        // skip to next activity
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), EditJadwalNew.class);
                startActivity(intent);
            }
        });

        //progress
        uploadHelper.getProfileCompletionScore(new RestApi.ProfileScoreCallback() {
            @Override
            public void onResult(int sc) {
                progressBar.setProgress(sc);
            }
        });
    }

    // open image picker and check permission
    public void openImagePicker() {
        // Runtime permission checks apply from API 23 (SDK_INT > 22). If storage read is not
        // granted, this call requests it and shows a snackbar instead of opening the picker, so
        // the user has to tap again after granting.
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST);
                Snackbar snackBar = Snackbar.make(coordinatorLayout, "Please Checked Permissions Storage", Snackbar.LENGTH_LONG);
                snackBar.setAction("settings", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Returns early when there is no application context, since the package
                        // name is needed to build the settings URI.
                        if (getApplicationContext() == null){
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI with this app's package name makes the settings action
                        // open this app's details page.
                        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                snackBar.show();
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            startActivityForResult(intent, PICK_IMAGE_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Opens the gallery for a PERMISSION_REQUEST result with RESULT_OK; such a result then
        // skips every slot branch below, because each branch requires PICK_IMAGE_REQUEST.
        if (requestCode == PERMISSION_REQUEST && resultCode == RESULT_OK) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_IMAGE_REQUEST);
        }

        // Example: tapping pickImage2 sets "file2", so the second branch stores field 2's text,
        // previews into preview2, reveals panel3 and uploads under key "file2". Each branch acts
        // only on a successful pick that returned data.
        if (selectedKey.equals("file1")) {
            if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK
                    && null != data) {
                Uri selectedImageUri = data.getData();

            /*get link data*/
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Asks the media provider for the DATA column, the image's file-system path;
                // moveToFirst moves the cursor onto the first result row before the read.
                Cursor filePatch = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                filePatch.moveToFirst();

                int columnIndex = filePatch.getColumnIndex(filePathColumn[0]);
                String imageFilePath = filePatch.getString(columnIndex);
                filePatch.close();
                // Appended before the preview so that filePaths.get(size - 1) below refers to this
                // pick.
                filePaths.add(imageFilePath);
                descriptions.add(keteranganEditText1.getText().toString());
                fileKeys.add("file1");

                try {
                    if (Build.VERSION.SDK_INT > 22) {
                        // On API 23+ the preview is updated only while permission is held; the
                        // panel reveal and the upload after this block run either way.
                        if (hasStoragePermission()) {
                            // Set the Image in ImageView after decoding the String
                            preview1.setVisibility(View.VISIBLE);
                            pickImage1.setVisibility(View.INVISIBLE);
                            changeButton1.setVisibility(View.VISIBLE);
                            // The preview decodes the resized copy that AppHelper saves under the
                            // slot key plus the user id, e.g. "file1" and id 42 give the name
                            // "file142"; uploadFile calls it again with the same path and name.
                            preview1.setImageBitmap(BitmapFactory.decodeFile(AppHelper.resizeAndSaveImage(filePaths.get(filePaths.size() - 1), selectedKey + AppController.getInstance().getDataManager().getUser().getUser_id(), getApplicationContext())));
                        }
                    } else {
                        // Set the Image in ImageView after decoding the String
                        preview1.setVisibility(View.VISIBLE);
                        pickImage1.setVisibility(View.INVISIBLE);
                        changeButton1.setVisibility(View.VISIBLE);
                        preview1.setImageBitmap(BitmapFactory.decodeFile(AppHelper.resizeAndSaveImage(filePaths.get(filePaths.size() - 1), selectedKey + AppController.getInstance().getDataManager().getUser().getUser_id(), getApplicationContext())));
                    }
                    // Revealing panel2 only after slot 1 succeeds means the slots open one at a
                    // time, in order.
                    panel2.setVisibility(View.VISIBLE);
                    uploadFile(selectedKey, imageFilePath);
                } catch (Exception e) {
                    Toast.makeText(this, "Silahkah gunakan file dari penyimpanan device", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (selectedKey.equals("file2")) {
            if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK
                    && null != data) {
                Uri selectedImageUri = data.getData();

            /*get link data*/
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor filePatch = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                filePatch.moveToFirst();

                int columnIndex = filePatch.getColumnIndex(filePathColumn[0]);
                String imageFilePath = filePatch.getString(columnIndex);
                filePatch.close();
                filePaths.add(imageFilePath);
                descriptions.add(keteranganEditText2.getText().toString());
                fileKeys.add("file2");

                try {
                    if (Build.VERSION.SDK_INT > 22) {
                        if (hasStoragePermission()) {
                            // Set the Image in ImageView after decoding the String

                            preview2.setVisibility(View.VISIBLE);
                            pickImage2.setVisibility(View.INVISIBLE);
                            changeButton2.setVisibility(View.VISIBLE);
                            preview2.setImageBitmap(BitmapFactory.decodeFile(AppHelper.resizeAndSaveImage(filePaths.get(filePaths.size() - 1), selectedKey + AppController.getInstance().getDataManager().getUser().getUser_id(), getApplicationContext())));
                        }
                    } else {
                        // Set the Image in ImageView after decoding the String
                        preview2.setVisibility(View.VISIBLE);
                        pickImage2.setVisibility(View.INVISIBLE);
                        changeButton2.setVisibility(View.VISIBLE);
                        preview2.setImageBitmap(BitmapFactory.decodeFile(AppHelper.resizeAndSaveImage(filePaths.get(filePaths.size() - 1), selectedKey + AppController.getInstance().getDataManager().getUser().getUser_id(), getApplicationContext())));
                    }
                    // Revealing panel3 after a successful slot 2 pick opens the last slot.
                    panel3.setVisibility(View.VISIBLE);
                    uploadFile(selectedKey, imageFilePath);
                } catch (Exception e) {
                    Toast.makeText(this, "Silahkah gunakan file dari penyimpanan device", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (selectedKey.equals("file3")) {
            if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK
                    && null != data) {
                Uri selectedImageUri = data.getData();

            /*get link data*/
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor filePatch = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                filePatch.moveToFirst();

                int columnIndex = filePatch.getColumnIndex(filePathColumn[0]);
                String imageFilePath = filePatch.getString(columnIndex);
                filePatch.close();
                filePaths.add(imageFilePath);

                descriptions.add(keteranganEditText3.getText().toString());
                fileKeys.add("file3");
                try {
                    if (Build.VERSION.SDK_INT > 22) {
                        if (hasStoragePermission()) {
                            // Set the Image in ImageView after decoding the String

                            preview3.setVisibility(View.VISIBLE);
                            pickImage3.setVisibility(View.INVISIBLE);
                            changeButton3.setVisibility(View.VISIBLE);
                            preview3.setImageBitmap(BitmapFactory.decodeFile(AppHelper.resizeAndSaveImage(filePaths.get(filePaths.size() - 1), selectedKey + AppController.getInstance().getDataManager().getUser().getUser_id(), getApplicationContext())));
                        }
                    } else {
                        // Set the Image in ImageView after decoding the String
                        preview3.setVisibility(View.VISIBLE);
                        pickImage3.setVisibility(View.INVISIBLE);
                        changeButton3.setVisibility(View.VISIBLE);
                        preview3.setImageBitmap(BitmapFactory.decodeFile(AppHelper.resizeAndSaveImage(filePaths.get(filePaths.size() - 1), selectedKey + AppController.getInstance().getDataManager().getUser().getUser_id(), getApplicationContext())));
                    }

                    // Slot 3 is the last one, so no further panel is revealed before uploading.
                    uploadFile(selectedKey, imageFilePath);
                } catch (Exception e) {
                    Toast.makeText(this, "Silahkah gunakan file dari penyimpanan device", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * True only when storage read permission is currently granted; used to gate the previews on
     * API 23+.
     */
    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Sets the soft keyboard to always visible only when the view actually takes focus, so a
     * failed requestFocus leaves the input mode unchanged.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    //back to prev
    public void sebelumnya(View v) {
        // Calls the superclass version directly, because this class overrides onBackPressed to
        // send the task to the background; this is the way back to the previous screen.
        super.onBackPressed();
    }

    /**
     * Blank means empty after trim, so "   " fails: the layout shows err_msg_keterangan, the field
     * takes focus and false stops the caller. Any other text clears the error by disabling it.
     */
    private boolean validateInput(EditText editText, TextInputLayout textInputLayout) {
        if (editText.getText().toString().trim().isEmpty()) {
            textInputLayout.setError(getString(R.string.err_msg_keterangan));
            focusView(editText);
            return false;
        } else {
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * key names the slot and is used both for the request tag and to pick the description;
     * imageFilePath is the original picked path, which is resized again before sending.
     */
    public void uploadFile(String key, String imageFilePath) {

        // Only one upload of each slot runs at a time, so a pick in another slot is sent while an
        // earlier upload is still running. A second pick in the same slot waits and is sent when
        // that slot's upload ends.
        if (!AndroidNetworking.isRequestRunning("datafilelain_uploaddata" + key)) {
            // The tag adds the slot key, e.g. "datafilelain_uploaddatafile2", so the running check
            // only sees that slot's upload. The multipart body carries the resized file, the user
            // id as perawat_id, and the description from the slot's latest entry found with
            // lastIndexOf.
            AndroidNetworking.upload(AppConfig.REGISTER_STEP4_URL)
                    .setTag("datafilelain_uploaddata" + key)
                    .addMultipartFile("perawat_sertifikat", new File(AppHelper.resizeAndSaveImage(imageFilePath, key + AppController.getInstance().getDataManager().getUser().getUser_id(), getApplicationContext())))
                    .addMultipartParameter("perawat_id", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()))
                    .addMultipartParameter("perawat_sert_label", descriptions.get(fileKeys.lastIndexOf(key)))
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // A successful response is only logged; nothing about it changes the
                            // screen.
                            Log.e(TAG, "respon uploads " + response.toString());
                            // remove both returns the queued path and clears the entry, so each
                            // queued pick is passed to uploadFile only once.
                            if (pendingUploads.containsKey(key)) {
                                uploadFile(key, pendingUploads.remove(key));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // After a failure the user gets a connection toast, and any queued
                            // pick for the slot is still sent, so an error does not leave it
                            // waiting.
                            Log.e(TAG, "error uploads " + anError.getErrorDetail());
                            Toast.makeText(DataFileLainya.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                            if (pendingUploads.containsKey(key)) {
                                uploadFile(key, pendingUploads.remove(key));
                            }
                        }
                    });
        } else {
            // put overwrites, so if picks B and C arrive while A uploads, only C is sent
            // afterwards, with the description of the latest entry for that key.
            pendingUploads.put(key, imageFilePath);
        }
    }

    // back to home
    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing this activity; sebelumnya is
        // the way to actually go back.
        moveTaskToBack(true);
    }

    // validating all input forms
    private class TextValidator implements TextWatcher {
        /**
         * The watched view's id decides which field and input layout pair validateInput checks, so
         * one class serves all three description fields.
         */
        private View view;

        private TextValidator(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            // Ids outside the three description fields fall through the switch without validating
            // anything.
            switch (view.getId()) {
                case R.id.inputKeterangan1:
                    validateInput(keteranganEditText1, inputLayout1);
                    break;
                case R.id.inputKeterangan2:
                    validateInput(keteranganEditText2, inputLayout2);
                    break;
                case R.id.inputKeterangan3:
                    validateInput(keteranganEditText3, inputLayout3);
                    break;
            }
        }
    }
}
