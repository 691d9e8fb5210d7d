/*
 * Lets the user set a profile photo while showing their name, a progress bar from CountData and
 * the current avatar loaded from UPLOAD_URL. Tapping the avatar calls pickImage. On API 23 and
 * above it first checks storage read permission, then opens the gallery with the requestPick code.
 * onActivityResult turns the chosen item into a file path and passes it to uploadAvatar, which
 * compresses the image, sends it as a multipart request, and on success shows a compressed local
 * copy. progressView spins from picker launch until a result or upload callback stops it. Next and
 * Skip both open DataPribadi, and the static activity and nextClicked fields expose this screen's
 * state to other classes.
 */
package ners.com;

import android.app.Activity;
import android.content.Context;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.widget.ANImageView;
import com.rey.material.widget.ProgressView;

import java.io.File;

import ners.com.members.DataPribadi;
import ners.com.util.AppConfig;
import ners.com.util.AppController;
import ners.com.util.CountData;
import ners.com.util.ImageUtils;

public class SetAvatar extends AppCompatActivity {

    private static final String logTag = "SetAvatar.class";
    /**
     * Request code that onActivityResult matches to recognize the gallery picker's result.
     */
    private static int requestPick = 1;
    /**
     * Request code sent with the permission request in pickImage and checked again in
     * onActivityResult.
     */
    private static int requestStoragePermission = 3;
    private ProgressView progressView;
    public TextView nameText, nextText, skipText;
    public ANImageView avatarImage, avatarPreview;
    public ImageButton actionButton;
    public Context appContext;
    private CoordinatorLayout coordinatorLayout;
    public int avatarState = 0;
    /**
     * Static field set to 1 when Next is tapped. Nothing in this class resets it, so once set it
     * stays set while the class stays loaded.
     */
    public static int nextClicked;
    /**
     * Request code used only by checkStoragePermission, kept apart from requestStoragePermission.
     */
    int permissionRequestCode = 4;
    /**
     * Holds the "kode" extra; a value of 1 hides relatifLayout at the end of onCreate.
     */
    int hideLayoutFlag = 0;
    /**
     * Points at the most recently created instance so that other classes can reach this activity.
     */
    public static Activity activity ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        activity = this;
        if (extras != null){
            // The extra must hold an Integer, because the Object returned by get is cast straight
            // to int.
            hideLayoutFlag= (int) extras.get("kode");
        }
        AndroidNetworking.initialize(getApplicationContext());
        // As with any window feature, it must be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.set_avatar);

        progressView = (ProgressView) findViewById(R.id.circular_progress);
        appContext = getApplicationContext();
        coordinatorLayout  = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        ProgressBar pb = (ProgressBar) findViewById(R.id.pb);

        pb.setProgress(CountData.getTotalCount());
        nameText = (TextView) findViewById(R.id.textViewName);
        nameText.setText(AppController.getInstance().getDataManager().getUser().getName());
        nextText = (TextView) findViewById(R.id.textViewNext);
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextClicked = 1;
                // Next opens DataPribadi but leaves this activity on the back stack, unlike Skip,
                // which finishes it.
                startActivity(new Intent(getApplicationContext(),DataPribadi.class));
            }
        });

        skipText = (TextView) findViewById(R.id.textViewSkip);

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),DataPribadi.class));
                finish();
            }
        });

        avatarImage = (ANImageView) findViewById(R.id.imageView);
        avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Builds the server file name from the user id; for id 7 the URL ends in "foto-7.jpeg".
        // The default image shows while loading, and the error image shows if the load fails.
        String imgpp = "foto-"+AppController.getInstance().getDataManager().getUser().getUser_id()+".jpeg";
        avatarImage.setDefaultImageResId(R.drawable.cp_profile);
        avatarImage.setErrorImageResId(R.drawable.cp_profile);
        avatarImage.setImageUrl(AppConfig.UPLOAD_URL +imgpp);

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.relatifLayout);
        if (hideLayoutFlag == 1){
            rl.setVisibility(View.GONE);
        }
    }

    /**
     * Runtime permission applies only above API 22. Older versions go straight to the picker. When
     * permission is missing, this tap only requests it and shows a Snackbar, and the picker does
     * not open.
     */
    public void pickImage() {
        if(Build.VERSION.SDK_INT>22){
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        requestStoragePermission);

                Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, "Please Checked Permissions Storage", Snackbar.LENGTH_LONG)
                        .setAction("settings", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Without a context the package name is unknown, so the settings
                                // page is not opened.
                                if(null == appContext){
                                    return;
                                }
                                Intent i = new Intent();
                                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The "package:" URI opens this app's own details page in system
                                // settings.
                                i.setData(Uri.fromParts("package", appContext.getPackageName(), null));
                                startActivity(i);
                            }
                        });

                snackbar.show();
            } else {
                // The spinner starts before the picker and is stopped in onActivityResult or in
                // the upload callbacks.
                progressView.start();
                startActivityForResult(
                        new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        requestPick);
            }
        }else{
            progressView.start();
            startActivityForResult(
                    new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    requestPick);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // When this request code comes back with RESULT_OK, the gallery picker is launched again.
        if (requestCode == requestStoragePermission
                && resultCode == Activity.RESULT_OK) {
            progressView.start();
            startActivityForResult(
                    new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    requestPick);
        }

        // a photo was returned after image picker
        if (requestCode == requestPick && resultCode == Activity.RESULT_OK && intent != null) {
            Uri selectedImage = intent.getData();
            String[] filePath = { MediaStore.Images.Media.DATA };
            // Maps the content URI to a file path through the MediaStore DATA column, reading the
            // first row, because uploadAvatar and ImageUtils.compressImage take a path.
            Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePath[0]);
            final String path = c.getString(columnIndex);
            c.close();
            // Catches exceptions thrown while the upload is being built, such as during
            // compression. These stop the spinner and show a toast; asynchronous failures arrive
            // in onError instead.
            try {
                uploadAvatar(path);
            }catch (Exception e){
                progressView.stop();
                Toast.makeText(appContext, R.string.silahkan_gunakan_file_dari, Toast.LENGTH_SHORT)
                        .show();
            }
        }else{
            // A cancelled pick or any other result stops the spinner.
            progressView.stop();
        }
    }

    /**
     * Returns true if read permission is granted. Otherwise it requests permission with
     * permissionRequestCode and returns false, and the caller then skips the preview.
     */
    private boolean checkStoragePermission(){
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    permissionRequestCode);

            return false;
        }else{
            return true;
        }
    }

    /**
     * Compresses the picked file under the name "avatar-<user id>" and sends it as the "foto" part
     * with perawat_id and jenis="foto" at high priority. The response body is never inspected, so
     * any successful reply counts as a finished upload.
     */
    public void uploadAvatar(final String path){
        Log.i("setavatar", path);
        AndroidNetworking.upload(AppConfig.LOGIN_UPLOAD_URL)
                .addMultipartFile("foto", new File( ImageUtils.compressImage(this,path,"avatar-"+AppController.getInstance().getDataManager().getUser().getUser_id())))
                .addMultipartParameter("perawat_id",String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()))
                .addMultipartParameter("jenis","foto")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        progressView.stop();
                        // The preview compresses the original path again, this time under
                        // "images<user id>", and decodes it for avatarImage. On API 23 and above
                        // this happens only while permission is still granted.
                        if(Build.VERSION.SDK_INT>22){
                            if (checkStoragePermission()) {
                                avatarImage.setImageBitmap(BitmapFactory.decodeFile(ImageUtils.compressImage(SetAvatar.this, path, "images" + AppController.getInstance().getDataManager().getUser().getUser_id())));
                            }
                        }else{
                            avatarImage.setImageBitmap(BitmapFactory.decodeFile(ImageUtils.compressImage(SetAvatar.this, path, "images" + AppController.getInstance().getDataManager().getUser().getUser_id())));
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failure only stops the spinner; the avatar and the user's view stay
                        // unchanged.
                        progressView.stop();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
