/*
 * Collects three document photos for the signed-in user, one each for the ktp, ijazah and
 * transkrip slots, and sends each one to the server as it is picked. onStart wires every click
 * handler, loads the avatar and the profile-completion score, and downloads any photos already
 * stored for the user. A slot click records the slot in selectedType and calls pickImage, which
 * checks storage permission and opens the gallery. onActivityResult reads the file path of the
 * picked image, shows a resized preview, calls uploadFile and marks the slot uploaded. The Next
 * and Skip handlers read those per-slot flags before moving on to DataFileLainya.
 */
package ners.com.members;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ners.com.R;
import ners.com.library.AppHelper;
import ners.com.util.AppConfig;
import ners.com.util.AppController;
import ners.com.util.RestApi;

public class DataIjazah extends AppCompatActivity {

    private static final String logTag = "DataIjazah.class";
    private TextView skipText;
    public ImageView ktpImageView, ijazahImageView, transkripImageView;
    private CircleImageView avatarImage;

    /**
     * Request code for the gallery pick; onActivityResult uses it to recognise a returning image
     * choice.
     */
    private static int pickImageRequest = 1;
    public static int storagePermissionRequest = 3;
    public LinearLayout ktpLayout, ijazahLayout, transkripLayout;
    public ImageButton ktpButton, ijazahButton, transkripButton;
    /**
     * Grows by one entry on every successful pick and is never cleared, so picking the same slot
     * twice leaves both paths; the newest one is always at size() - 1.
     */
    public List<String> filePaths;
    /**
     * Filled in step with filePaths, so index i in both lists describes the same pick.
     */
    public List<String> fileTypes;
    /**
     * Set by the click handlers just before pickImage and read in onActivityResult to decide which
     * slot gets the result, so the two must stay in that order; an empty value matches no branch
     * and the result is dropped.
     */
    public String selectedType = "";
    public  ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private TextView nextText;
    private ProgressBar progressBar;
    /**
     * Each flag is 0 or 1. It becomes 1 as soon as an upload is queued, not when the server
     * answers, and only uploadFile's error callback puts it back to 0. These fields reset only
     * when the activity is recreated.
     */
    private int ijazahUploaded = 0, transkripUploaded = 0, ktpUploaded = 0;

    public static int counter=0;
    public RestApi imageHelper;
    /**
     * Static reference to the latest created instance, overwritten on every onCreate.
     */
    public static  Activity currentActivity;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The networking library must be initialised before uploadFile builds any request.
        AndroidNetworking.initialize(this);
        // Shared helper for the thumbnail, profile score and stored-photo downloads started in
        // onStart.
        imageHelper = new RestApi(this);
        currentActivity = this;

        setContentView(R.layout.data_ijazah);
        // Must run after setContentView, because findViewById can only locate views once the
        // layout is inflated.
        initViews();

    }

    /**
     * Only looks up views, sets crop scaling on the three previews and creates the empty path
     * lists; all listeners are attached later in onStart.
     */
    void initViews(){
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        ktpImageView =  findViewById(R.id.imageViewKtp);
        ktpImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ijazahImageView =  findViewById(R.id.imageViewIjazah);
        ijazahImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        transkripImageView =  findViewById(R.id.imageViewTranskrip);
        transkripImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarImage =  findViewById(R.id.imageAvatar);

        ktpLayout =  findViewById(R.id.linear1);
        ijazahLayout =  findViewById(R.id.linear2);
        transkripLayout =  findViewById(R.id.linear3);

        ktpButton = findViewById(R.id.ib1);
        ijazahButton = findViewById(R.id.ib2);
        transkripButton = findViewById(R.id.ib3);

        filePaths = new ArrayList<>();
        fileTypes = new ArrayList<>();

        nextText = findViewById(R.id.textViewNext);
        skipText =  findViewById(R.id.textViewSkip);
        progressBar =  findViewById(R.id.pb);
    }

    @Override
    protected void onStart(){
        super.onStart();
        // The avatar file name is built from the user id, e.g. user 42 gives "foto-42.jpeg", which
        // is appended to PHOTO_URL. Only a non-null bitmap replaces the current avatar.
        String photoName = "foto-" + AppController.getInstance().getDataManager().getUser().getUser_id() + ".jpeg";
        imageHelper.loadThumbnail(AppConfig.PHOTO_URL+photoName, 200, new RestApi.BitmapCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                if (bitmap!=null){
                    avatarImage.setImageBitmap(bitmap);
                }
            }
        });

        // Each slot has two triggers, its layout and its image button, and both set the same
        // selectedType before opening the picker. The listeners are set again on every onStart,
        // which replaces the previous ones.
        ktpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedType = "ktp";
                pickImage();
            }
        });

        ijazahLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedType = "ijazah";
                pickImage();
            }
        });

        transkripLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedType = "transkrip";
                pickImage();
            }
        });

        ktpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedType = "ktp";
                pickImage();
            }
        });

        ijazahButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedType = "ijazah";
                pickImage();
            }
        });

        transkripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedType = "transkrip";
                pickImage();
            }
        });

        // Checks the slots in a fixed order (ktp, then ijazah, then transkrip) and names only the
        // first missing one; the next screen opens only when all three flags are 1.
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ktpUploaded==0){
                    Toast.makeText(getApplicationContext(),"Upload ktp anda", Toast.LENGTH_LONG).show();
                }else if(ijazahUploaded==0){
                    Toast.makeText(getApplicationContext(),"Upload ijazah anda", Toast.LENGTH_LONG).show();
                }else if(transkripUploaded==0){
                    Toast.makeText(getApplicationContext(),"Upload transkrip nilai anda", Toast.LENGTH_LONG).show();
                }else{
                    //next button
                    startActivity(new Intent(getApplicationContext(), DataFileLainya.class));
                }
            }
        });
        // With flags 1, 0, 0 the sum is 1, so the missing ijazah is named and the handler returns.
        // With 0, 0, 0 the sum is 0 and the next screen opens directly, and with 1, 1, 1 the
        // checks all pass and it opens too.
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // skipping is only allowed when nothing or everything has been uploaded
                if((ktpUploaded+ijazahUploaded+transkripUploaded)!=0){
                    if(ktpUploaded==0){
                        Toast.makeText(getApplicationContext(),"Upload ktp anda", Toast.LENGTH_LONG).show();
                        return;
                    }else if(ijazahUploaded==0){
                        Toast.makeText(getApplicationContext(),"Upload ijazah anda", Toast.LENGTH_LONG).show();
                        return;
                    }else if(transkripUploaded==0){
                        Toast.makeText(getApplicationContext(),"Upload transkrip nilai anda", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                startActivity(new Intent(getApplicationContext(), DataFileLainya.class));
            }
        });

        // The returned score is written straight into the progress bar.
        imageHelper.getProfileCompletionScore(new RestApi.ProfileScoreCallback() {
            @Override
            public void onResult(int score) {
                progressBar.setProgress(score);
            }
        });

        // The same id is used for the three stored-photo names below, e.g. "ktp-42.jpeg" for user
        // 42.
        int user_id = AppController.getInstance().getDataManager().getUser().getUser_id();

        // These callbacks set the bitmap without a null check, unlike the avatar callback above;
        // they do not touch the uploaded flags, so a photo shown from the server still leaves its
        // slot at 0 until a new pick.
        imageHelper.downloadProfilePhoto( "ktp-"+user_id+".jpeg", new RestApi.BitmapCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                ktpImageView.setImageBitmap(bitmap);
                Log.e(logTag,"bitmap ktp");
            }
        });
        imageHelper.downloadProfilePhoto( "ijazah-"+user_id+".jpeg", new RestApi.BitmapCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                ijazahImageView.setImageBitmap(bitmap);
            }
        });
        imageHelper.downloadProfilePhoto( "transkrip-"+user_id+".jpeg", new RestApi.BitmapCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                transkripImageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Opens the system gallery for a result with pickImageRequest. On API 23 and above it first
     * checks the runtime storage permission. If that is missing it asks for it and returns without
     * opening the gallery, so the user has to tap the slot again.
     */
    public void pickImage() {
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(DataIjazah.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Request code storagePermissionRequest is the code also compared in
                // onActivityResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, storagePermissionRequest);
                // The snackbar's action opens this app's system settings page, where the
                // permission can be turned on by hand if the request dialog is refused.
                Snackbar snackbar = Snackbar.make(coordinatorLayout, "Please Checked Permissions Storage", Snackbar.LENGTH_LONG);
                snackbar.setAction("settings", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Returns before building the package URI if there is no application
                        // context to read the package name from.
                        if (getApplicationContext() == null)
                            return;
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);

                    }
                });

                snackbar.show();
            } else {
                Intent pick = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pick, pickImageRequest);
            }

        } else {

            // Below API 23 storage permission is granted at install time, so the gallery opens
            // directly.
            Intent pick = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pick, pickImageRequest);
        }

    }

    /**
     * Runs for every returning activity. The slot comes from selectedType, not from the intent,
     * and all three branches follow the same steps: resolve the path, record it, show a preview,
     * upload, set the flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result){
        super.onActivityResult(requestCode, resultCode, result);
        // For request code storagePermissionRequest with RESULT_OK the gallery picker is started
        // again with pickImageRequest.
        if (requestCode == storagePermissionRequest && resultCode == RESULT_OK) {
                Intent pick = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pick, pickImageRequest);
        }
        if (selectedType.equals("ktp")){
            // A cancelled pick (resultCode not RESULT_OK) or a null intent leaves lists, preview
            // and flags unchanged.
            if (requestCode == pickImageRequest && resultCode == RESULT_OK && result != null) {
                Uri pickedImage = result.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                // Queries the picked content URI for the MediaStore DATA column to turn it into a
                // file path on disk.
                Cursor cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
                cursor.moveToFirst();

                // The path is read from the first row. If the column yields null, that null is
                // still added to filePaths.
                String imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
                cursor.close();

                // These appends happen before the try block, so the path is recorded even when the
                // preview or upload step below throws.
                filePaths.add(imagePath);
                fileTypes.add("ktp");
                try {
                    // On API 23 and above the preview is drawn only while storage permission is
                    // held. Without it the preview is skipped, but uploadFile is still called and
                    // the flag is still set.
                    if (Build.VERSION.SDK_INT > 22) {
                        if (hasStoragePermission()) {
                            ktpButton.setVisibility(View.VISIBLE);
                            //add button, and set the last added image as it's source
                            ktpLayout.setVisibility(View.INVISIBLE);
                            // Hides the tappable layout and shows the image button and preview.
                            // The preview is decoded from a resized copy saved under "ktp" plus
                            // the data manager's file suffix, which is a different name from the
                            // copy uploadFile makes.
                            ktpImageView.setVisibility(View.VISIBLE);Bitmap bitmap = BitmapFactory.decodeFile(AppHelper.resizeAndSaveImage(filePaths.get(filePaths.size() - 1),"ktp"+ AppController.getInstance().getDataManager().getFileSuffix(), this.getApplicationContext()));

                            ktpImageView.setImageBitmap(bitmap);                        }
                    }else{
                        ktpButton.setVisibility(View.VISIBLE);
                        //add button, and set the last added image as it's source
                        ktpLayout.setVisibility(View.INVISIBLE);
                        ktpImageView.setVisibility(View.VISIBLE);Bitmap bitmap = BitmapFactory.decodeFile(AppHelper.resizeAndSaveImage(filePaths.get(filePaths.size() - 1),"ktp"+ AppController.getInstance().getDataManager().getFileSuffix(), this.getApplicationContext()));

                        ktpImageView.setImageBitmap(bitmap);                }
                    // Queued before the flag is set. The flag is set right away, so Next can pass
                    // before the server answers; only an error callback clears it again.
                    uploadFile("ktp", imagePath);
                    this.ktpUploaded = 1;

                } catch (Exception e) {
                    // Any exception from resizing, decoding or building the upload lands here, and
                    // the flag is left as it was before this pick.
                    Toast.makeText(this, "Silahkah gunakan file dari penyimpanan device", Toast.LENGTH_SHORT).show();
                }
            }
        }else if (selectedType.equals("ijazah")){
            // Same steps as the ktp branch, with the ijazah views, suffix and flag.
            if (requestCode == pickImageRequest && resultCode == RESULT_OK && result != null) {
                Uri pickedImage = result.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
                cursor.moveToFirst();

                String imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
                cursor.close();

                filePaths.add(imagePath);
                fileTypes.add("ijazah");

                try {

                    if (Build.VERSION.SDK_INT > 22) {
                        if (hasStoragePermission()) {

                            ijazahButton.setVisibility(View.VISIBLE);
                            //add button, and set the last added image as it's source
                            ijazahLayout.setVisibility(View.INVISIBLE);
                            ijazahImageView.setVisibility(View.VISIBLE);Bitmap bitmap = BitmapFactory.decodeFile(AppHelper.resizeAndSaveImage(filePaths.get(filePaths.size() - 1),"ijazah"+ AppController.getInstance().getDataManager().getFileSuffix(), this.getApplicationContext()));

                            ijazahImageView.setImageBitmap(bitmap);}

                    }else{
                        ijazahButton.setVisibility(View.VISIBLE);
                        //add button, and set the last added image as it's source
                        ijazahLayout.setVisibility(View.INVISIBLE);
                        ijazahImageView.setVisibility(View.VISIBLE);Bitmap bitmap = BitmapFactory.decodeFile(AppHelper.resizeAndSaveImage(filePaths.get(filePaths.size() - 1),"ijazah"+ AppController.getInstance().getDataManager().getFileSuffix(), this.getApplicationContext()));

                        ijazahImageView.setImageBitmap(bitmap);}
                    uploadFile("ijazah", imagePath);
                    this.ijazahUploaded = 1;
                } catch (Exception e) {
                    Toast.makeText(this, "Silahkah gunakan file dari penyimpanan device", Toast.LENGTH_SHORT).show();
                }
            }
        }else if (selectedType.equals("transkrip")){
            // Same steps as the ktp branch, with the transkrip views, suffix and flag.
            if (requestCode == pickImageRequest && resultCode == RESULT_OK && result != null) {
                Uri pickedImage = result.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(pickedImage, filePath, null, null, null);
                cursor.moveToFirst();

                String imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
                cursor.close();

                filePaths.add(imagePath);
                fileTypes.add("transkrip");
                try {

                    if (Build.VERSION.SDK_INT > 22) {
                        if (hasStoragePermission()) {
                            transkripButton.setVisibility(View.VISIBLE);
                            //add button, and set the last added image as it's source
                            transkripLayout.setVisibility(View.INVISIBLE);
                            transkripImageView.setVisibility(View.VISIBLE);Bitmap bitmap = BitmapFactory.decodeFile(AppHelper.resizeAndSaveImage(filePaths.get(filePaths.size() - 1),"transkrip"+ AppController.getInstance().getDataManager().getFileSuffix(), this.getApplicationContext()));

                            transkripImageView.setImageBitmap(bitmap);}
                    }else{
                        transkripButton.setVisibility(View.VISIBLE);
                        //add button, and set the last added image as it's source
                        transkripLayout.setVisibility(View.INVISIBLE);
                        transkripImageView.setVisibility(View.VISIBLE);Bitmap bitmap = BitmapFactory.decodeFile(AppHelper.resizeAndSaveImage(filePaths.get(filePaths.size() - 1),"transkrip"+ AppController.getInstance().getDataManager().getFileSuffix(), this.getApplicationContext()));

                        transkripImageView.setImageBitmap(bitmap);}
                    uploadFile("transkrip", imagePath);
                    this.transkripUploaded = 1;

                } catch (Exception e) {
                    Toast.makeText(this, "Silahkah gunakan file dari penyimpanan device", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Returns true only when READ_EXTERNAL_STORAGE is currently granted; it is used to gate the
     * previews on API 23 and above.
     */
    private boolean hasStoragePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Resizes the image again into a copy named type plus user id (e.g. "ktp42" for user 42) and
     * posts it as multipart field "foto", with "perawat_id" carrying the id and "jenis" the slot
     * type. The request runs asynchronously at high priority, and the callbacks run after
     * onActivityResult has already set the flag.
     */
    public void uploadFile(final String type, String path){
        AndroidNetworking.upload(AppConfig.LOGIN_UPLOAD_URL)
                .addMultipartFile("foto", new File(AppHelper.resizeAndSaveImage(path, type+AppController.getInstance().getDataManager().getUser().getUser_id(), this.getApplicationContext())))
                .addMultipartParameter("perawat_id", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()))
                .addMultipartParameter("jenis", type)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    // The response is only logged. A failed upload sets its slot's flag back to 0,
                    // so the slot counts as not uploaded.
                    @Override
                    public void onResponse(String response) {
                             Log.e(logTag,"respon uploads "+response.toString());
                    }

                    @Override
                    public void onError(ANError anError) {
                         Log.e(logTag,"error uploads "+anError.getErrorDetail());
                         // Each check matches at most one slot, so only the slot named by type is
                         // reset and a failed upload cannot clear another slot's flag.
                         if (type.equals("ktp")) ktpUploaded = 0;
                         if (type.equals("ijazah")) ijazahUploaded = 0;
                         if (type.equals("transkrip")) transkripUploaded = 0;
                         // The toast uses the activity as context and shows a string resource
                         // message.
                         Toast.makeText(DataIjazah.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Back sends the whole task to the background instead of finishing this screen, so the user is
     * not returned to the previous screen.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * Calls the superclass back handling directly, bypassing the override above, so this activity
     * finishes and the previous screen shows again.
     */
    public void sebelumnya(View view) {
        super.onBackPressed();
    }
}
