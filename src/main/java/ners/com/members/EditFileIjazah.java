/*
 * Lets the signed-in user replace three stored document images, tagged "ktp", "ijazah" and
 * "transkrip", by picking a picture from the gallery and uploading it. When it becomes visible it
 * fetches the stored images and wires each button to record its tag in documentType and then call
 * pickImage. pickImage opens the system image picker. onActivityResult turns the chosen image into
 * a file path and a bitmap and hands both to uploadPhoto. A successful upload sets that tag's flag
 * and shows the bitmap. Back and up navigation return RESULT_OK only if at least one flag is set.
 */
package ners.com.members;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.File;

import ners.com.R;
import ners.com.util.AppConfig;
import ners.com.util.AppController;
import ners.com.util.RestApi;

/**
 * Activity untuk mengubah file KTP, ijazah dan transkrip
 */

public class EditFileIjazah extends AppCompatActivity {

    private static final String logTag = "DataFileLainya.class";
    /**
     * Request code for the gallery picker; onActivityResult matches on it before reading the
     * picked image.
     */
    private static int pickRequestCode = 1;
    /**
     * Passed to requestPermissions in pickImage and also compared in onActivityResult.
     */
    public static int permissionRequestCode = 3;
    public TextInputLayout inputLayoutKeterangan1, inputLayoutKeterangan2;
    public EditText inputKeterangan1, inputKeterangan2;
    public ImageView ktpImageView, ijazahImageView,transkripImageView;
    public LinearLayout layoutRow1, layoutRow2;
    public ProgressDialog progressDialog;
    public static String photoPath;
    public ImageButton ktpButton, ijazahButton, transkripButton;
    /**
     * Created in onCreate from the application context; loadSavedImages uses it to fetch the
     * stored images.
     */
    public RestApi imageCache;
    /**
     * Empty until a button is clicked; each button sets it to its tag just before pickImage, and
     * onActivityResult reads it to decide which slot the picked image belongs to.
     */
    public String documentType = "";
    private CoordinatorLayout coordinatorLayout;
    private Button closeButton;
    private Toolbar toolbar;
    /**
     * Each flag is 0 until a successful upload of that type in this activity instance sets it to
     * 1; only their sum is used. For example, an ijazah upload alone gives 0 + 1 + 0 = 1, so the
     * caller receives RESULT_OK.
     */
    private int ktpUploaded = 0, ijazahUploaded = 0, transkripUploaded = 0;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The networking library is initialized here so that uploadPhoto can build requests later.
        AndroidNetworking.initialize(this);

        imageCache = new RestApi(this.getApplicationContext());

        setContentView(R.layout.content_edit_file_ijazah);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(null);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up navigation uses the same result rule as onBackPressed: any completed upload reports
        // RESULT_OK, and none reports RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                if((ktpUploaded + ijazahUploaded + transkripUploaded) == 0 ){
                    setResult(Activity.RESULT_CANCELED,returnIntent);
                }else{
                    setResult(Activity.RESULT_OK,returnIntent);
                }

                finish();
            }
        });

        // Must follow setContentView, because initViews looks up views in the inflated layout.
        initViews();
    }

    /**
     * Binds the layout views and crops all three previews to fill their frames. It creates the
     * progress dialog, which pickImage shows and the result and upload paths dismiss.
     */
    void initViews() {

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        inputLayoutKeterangan1 = (TextInputLayout) findViewById(R.id.input_layout_keterangan1);
        inputLayoutKeterangan2 = (TextInputLayout) findViewById(R.id.input_layout_keterangan2);
        inputKeterangan1 = (EditText) findViewById(R.id.inputKeterangan1);
        inputKeterangan2 = (EditText) findViewById(R.id.inputKeterangan2);
        ktpImageView = (ImageView) findViewById(R.id.imageView0);
        ktpImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ijazahImageView = (ImageView) findViewById(R.id.imageView1);
        ijazahImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        transkripImageView = (ImageView) findViewById(R.id.imageView2);
        transkripImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        layoutRow1 = (LinearLayout) findViewById(R.id.ll1);
        layoutRow2 = (LinearLayout) findViewById(R.id.ll2);
        ktpButton = (ImageButton) findViewById(R.id.imageB0);
        ijazahButton = (ImageButton) findViewById(R.id.imageB1);
        transkripButton = (ImageButton) findViewById(R.id.imageB2);
        closeButton = (Button) findViewById(R.id.buttonClose);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.tunggu));

    }

    /**
     * onStart runs every time the activity becomes visible again, including on return from the
     * picker, so the stored images are requested again and the listeners are re-attached each
     * time.
     */
    @Override
    protected void onStart() {
        super.onStart();

        //memanggil photo yang telah tersimpan
        loadSavedImages();

        ktpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                documentType = "ktp";
                pickImage();

            }
        });

        ijazahButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                documentType = "ijazah";
                pickImage();
            }
        });

        transkripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                documentType = "transkrip";
                pickImage();
            }
        });

        // Finishes without calling setResult, so the caller gets the default RESULT_CANCELED even
        // after uploads have succeeded.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * Opens the system image picker with pickRequestCode, first showing the progress dialog so it
     * stays up until the result is handled. On API 23 and above, if storage read permission is
     * missing, it only requests the permission and shows a snackbar; the user has to tap the
     * button again after granting it.
     */
    public void pickImage() {
        //pick image it's have a dialog that generated from OS, like gallery or images app

        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(EditFileIjazah.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(EditFileIjazah.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);

                //offer a shortcut to the app settings to grant the storage permission
                Snackbar mySnackbar = Snackbar.make(coordinatorLayout, "Please Checked Permissions Storage", Snackbar.LENGTH_LONG);
                mySnackbar.setAction("settings", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(getApplicationContext() == null){
                            return;
                        }else{
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A "package:" URI built from this app's package name makes the
                            // settings intent open this app's own details screen.
                            intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                            startActivity(intent);
                        }
                    }
                });
                mySnackbar.show();

            } else {
                progressDialog.show();
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), pickRequestCode);
            }
        } else {
            // On API 22 and below the permission is granted at install time, so the picker opens
            // directly.
            progressDialog.show();
            Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, pickRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == permissionRequestCode && resultCode == Activity.RESULT_OK) {
            //code to open a browse image for example an intent (ACTION_PICK)
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), pickRequestCode);
        }
        // Only a successful pick that carries data goes on. A cancelled pick or any other request
        // code reaches the else branch, which only dismisses the progress dialog.
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            //do something after take or choose image
            //selectedImageUri obtained from data.getData()
            Uri selectedImageUri = data.getData();
            //getting the path holder
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // The MediaStore DATA column gives a file-system path, which uploadPhoto needs because
            // it builds a File from it.
            ContentResolver resolver = getContentResolver();
            //getting the resolver for the Content
            Cursor cursor = resolver.query(selectedImageUri, filePathColumn, null, null, null);
            //query the database based on the request information
            cursor.moveToFirst();
            //Setting to the first row
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            //finding the first column

            String filePath = cursor.getString(columnIndex);
            //Getting the actual picture path in filePath
            cursor.close();
            // The second row is shown whenever a pick result is handled, even if the image is then
            // rejected below.
            layoutRow2.setVisibility(View.VISIBLE);

            boolean kosongKetIjazah = documentType.equals("ijazah");
            boolean kosongKetTranskrip = documentType.equals("transkrip");

            // A missing path, or one whose first five characters are "https", is rejected with a
            // toast and nothing is uploaded.
            Log.i(logTag, "pictute path " + filePath);
            if (filePath == null || filePath.startsWith("https")) {
                progressDialog.dismiss();
                Toast.makeText(this, R.string.foto_tidak_ditemukan, Toast.LENGTH_SHORT).show();

            } else {
                // The preview bitmap is decoded from the content URI, while the upload uses the
                // path. If decoding throws, nothing is uploaded.
                Uri imageUri = data.getData();
                Bitmap bitmap;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    // The progress dialog stays showing until one of the upload callbacks handles
                    // it.
                    uploadPhoto(filePath, documentType, bitmap);

                } catch (Exception e) {
                    //foto tidak bisa dibaca
                    progressDialog.dismiss();
                    Toast.makeText(this, R.string.coba_ulangi_foto_lain, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            progressDialog.dismiss();
        }
    }

    private boolean hasStoragePermission() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Sends a multipart request with the image file as "foto", the current user's id as
     * "perawat_id" and the tag as "jenis". The documentType parameter hides the field, so the
     * callbacks use the tag captured at call time even if another button changes the field
     * meanwhile.
     */
    public void uploadPhoto(final String sourcePath, final String documentType, final Bitmap photo) {

        AndroidNetworking.upload(AppConfig.LOGIN_UPLOAD_URL)
                .addMultipartFile("foto", new File(sourcePath))
                .addMultipartParameter("perawat_id", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()))
                .addMultipartParameter("jenis", documentType)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // On API 23 and above the dialog dismissal and preview update run only
                        // while storage read permission is still held; on older versions they
                        // always run.
                        if (Build.VERSION.SDK_INT > 22) {
                            if (hasStoragePermission() == true) {
                                progressDialog.dismiss();
                                // Only an exact tag match updates a slot: it sets that flag, makes
                                // the preview and button visible and shows the locally picked
                                // bitmap. Any other tag updates nothing.
                                if (documentType.equals("ktp")) {
                                    ktpUploaded = 1;
                                    ktpImageView.setVisibility(View.VISIBLE);
                                    ktpButton.setVisibility(View.VISIBLE);
                                    ktpImageView.setImageBitmap(photo);
                                }
                                if (documentType.equals("ijazah")) {
                                    ijazahUploaded = 1;
                                    ijazahImageView.setVisibility(View.VISIBLE);
                                    ijazahButton.setVisibility(View.VISIBLE);
                                    ijazahImageView.setImageBitmap(photo);
                                }
                                if (documentType.equals("transkrip")) {
                                    transkripUploaded = 1;
                                    transkripImageView.setVisibility(View.VISIBLE);
                                    transkripButton.setVisibility(View.VISIBLE);
                                    transkripImageView.setImageBitmap(photo);
                                }
                            }
                        } else {
                            progressDialog.dismiss();
                            if (documentType.equals("ktp")) {
                                ktpUploaded = 1;
                                ktpImageView.setVisibility(View.VISIBLE);
                                ktpButton.setVisibility(View.VISIBLE);
                                ktpImageView.setImageBitmap(photo);
                            }
                            if (documentType.equals("ijazah")) {
                                ijazahUploaded = 1;
                                ijazahImageView.setVisibility(View.VISIBLE);
                                ijazahButton.setVisibility(View.VISIBLE);
                                ijazahImageView.setImageBitmap(photo);
                            }
                            if (documentType.equals("transkrip")) {
                                transkripUploaded = 1;
                                transkripImageView.setVisibility(View.VISIBLE);
                                transkripButton.setVisibility(View.VISIBLE);
                                transkripImageView.setImageBitmap(photo);
                            }

                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failed upload leaves every flag unchanged, so it never counts toward
                        // RESULT_OK.
                        Log.e(logTag, "ini error upload foto " + anError.getErrorDetail());
                        progressDialog.dismiss();
                        Toast.makeText(EditFileIjazah.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Requests the three stored images by file names of the form tag-userId.jpeg; for user id 42
     * the first is "ktp-42.jpeg". Each request is independent, and a null result leaves that
     * preview as it was.
     */
    public void loadSavedImages() {

        imageCache.downloadProfilePhoto("ktp-" + AppController.getInstance().getDataManager().getUser().getUser_id() + ".jpeg", new RestApi.BitmapCallback() {
            @Override
            public void onResult(Bitmap result) {
                if (result != null) {
                    ktpImageView.setImageBitmap(result);
                }
            }
        });

        imageCache.downloadProfilePhoto("ijazah-" + AppController.getInstance().getDataManager().getUser().getUser_id() + ".jpeg", new RestApi.BitmapCallback() {
            @Override
            public void onResult(Bitmap result) {
                if (result != null) {
                    ijazahImageView.setImageBitmap(result);
                }
            }
        });

        imageCache.downloadProfilePhoto("transkrip-" + AppController.getInstance().getDataManager().getUser().getUser_id() + ".jpeg", new RestApi.BitmapCallback() {
            @Override
            public void onResult(Bitmap result) {
                if (result != null) {
                    transkripImageView.setImageBitmap(result);
                }
            }
        });
    }

    /**
     * Does not call the superclass; it sets the same result as up navigation and then finishes the
     * activity itself.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        if((ktpUploaded + ijazahUploaded + transkripUploaded) == 0 ){
            setResult(Activity.RESULT_CANCELED,returnIntent);
        }else{
            setResult(Activity.RESULT_OK,returnIntent);
        }
        finish();

    }
}
