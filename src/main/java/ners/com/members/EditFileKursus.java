/*
 * Lets a user edit up to three image entries, each a picture with a description, against a server.
 * On create it reads a JSON array from the "data" extra and fills each slot with its server id,
 * description text and a downloaded image. A pick button needs a non-empty description, then
 * stores its slot key in currentFileKey and opens the gallery. onActivityResult turns the picked
 * image into a file path, uploads it as a multipart request and, on success, marks the slot
 * uploaded and shows the preview. The delete handlers send a DELETE for a slot's stored id and
 * reset that slot. Leaving by toolbar, close button or back returns RESULT_OK if any slot was
 * uploaded here, otherwise RESULT_CANCELED.
 */
package ners.com.members;

import android.Manifest;
import android.app.ProgressDialog;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ners.com.R;
import ners.com.util.AppConfig;
import ners.com.util.AppController;
import ners.com.util.RestApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditFileKursus extends AppCompatActivity {
    public EditText editText1;
    public EditText editText2;
    public EditText editText3;

    /**
     * Slot images, filled by the download in onCreate or by the picked bitmap once its upload
     * succeeds.
     */
    public ImageView photoView1;
    public ImageView photoView2;
    public ImageView photoView3;

    /**
     * A single dialog shared by the pick, upload and delete flows; each flow makes a new one, and
     * the callbacks dismiss whichever is current.
     */
    public ProgressDialog progressDialog;
    /**
     * Request code for the gallery pick, matched in onActivityResult to find the picked image.
     */
    private static int PICK_IMAGE_REQUEST = 1;
    /**
     * Used as the request code when asking for storage permission, and also compared in
     * onActivityResult.
     */
    public static int PERMISSION_REQUEST_CODE = 3;

    public static String pendingText;

    public TextInputLayout inputLayout1;
    public TextInputLayout inputLayout2;
    public TextInputLayout inputLayout3;

    public LinearLayout photoLayout1, photoLayout2, photoLayout3;

    public ImageButton pickButton1, pickButton2, pickButton3;

    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;

    /**
     * Parallel lists that each grow by one entry for every picked image whose path resolves;
     * nothing here clears or reads them.
     */
    public List<String> imagePaths, descriptions, fileTags;

    private static final String LOG_TAG = "DataFileLainya.class";

    public RestApi imageLoader;
    private JSONArray jsonArray;

    /**
     * Holds "file1", "file2" or "file3", set by a pick button before the gallery opens.
     * onActivityResult and the upload callback read it later to choose a slot. While it is still
     * empty, no slot matches.
     */
    public String currentFileKey = "";

    /**
     * Server ids read from the "data" extra; 0 means the slot has no stored entry, and the delete
     * handlers then do nothing.
     */
    private int photoId1=0, photoId2=0, photoId3=0;

    /**
     * Each flag is 0 or 1 and becomes 1 only after that slot's upload succeeds; their sum sets the
     * result code on exit.
     */
    private int uploaded1 = 0, uploaded2 = 0, uploaded3 = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The networking library must be initialised before the upload and delete requests below
        // are built.
        AndroidNetworking.initialize(this);
        imageLoader = new RestApi(getApplicationContext());

        setContentView(R.layout.content_edit_file_lain);

        // Null when the activity starts without extras; all slots then stay empty, with ids of 0.
        Bundle bundle = getIntent().getExtras();

        imagePaths = new ArrayList<>();
        descriptions = new ArrayList<>();
        fileTags= new ArrayList<>();
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);

        inputLayout1 = (TextInputLayout) findViewById(R.id.input_layout_keterangan1);
        inputLayout2 = (TextInputLayout) findViewById(R.id.input_layout_keterangan2);
        inputLayout3 = (TextInputLayout) findViewById(R.id.input_layout_keterangan3);
        //toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        //set toolbar as the actionbar
        setSupportActionBar(toolbar);
        //hide app title
        setTitle(null);
        //show back button on toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //back button click listener
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //On back button press go to previous screen
                Intent returnIntent = new Intent();

                // Any successful upload makes the sum non-zero; for example, only slot 2 uploaded
                // gives 0+1+0 = 1, so RESULT_OK.
                if((uploaded1+uploaded2+uploaded3)==0) {
                    setResult(RESULT_CANCELED, returnIntent);
                } else {
                    setResult(RESULT_OK, returnIntent);
                }

                finish();
            }
        });
        //keterangan edit text
        editText1 = (EditText) findViewById(R.id.inputKeterangan1);
        editText2 = (EditText) findViewById(R.id.inputKeterangan2);
        editText3 = (EditText) findViewById(R.id.inputKeterangan3);
        //photo/image view
        photoView1 = (ImageView) findViewById(R.id.imageView1);
        photoView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoView2 = (ImageView) findViewById(R.id.imageView2);
        photoView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoView3 = (ImageView) findViewById(R.id.imageView3);
        photoView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //layout photo
        photoLayout1 = (LinearLayout) findViewById(R.id.ll1);
        photoLayout2 = (LinearLayout) findViewById(R.id.ll2);
        photoLayout3 = (LinearLayout) findViewById(R.id.ll3);
        //choose image button
        pickButton1 = (ImageButton) findViewById(R.id.imageB1);
        pickButton2 = (ImageButton) findViewById(R.id.imageB2);
        pickButton3 = (ImageButton) findViewById(R.id.imageB3);

        // Each watcher checks its own field after every edit, so the error shows as soon as the
        // field is emptied.
        editText1.addTextChangedListener(new ValidationWatcher(editText1));

        editText2.addTextChangedListener(new ValidationWatcher(editText2));

        editText3.addTextChangedListener(new ValidationWatcher(editText3));

        pickButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or blank description stops the pick here, shows the error and focuses
                // the field.
                if(!validateField(editText1, inputLayout1)) {
                    return;
                }
                // The key has to be set before the picker opens, because the result comes back
                // later in onActivityResult.
                currentFileKey = "file1";
                pickImage();
            }
        });

        pickButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!validateField(editText2, inputLayout2)) {
                    return;
                }
                currentFileKey = "file2";
                pickImage();
            }
        });

        pickButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!validateField(editText3, inputLayout3)) {
                    return;
                }
                currentFileKey = "file3";
                pickImage();
            }
        });

        Button closeButton = (Button) findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent returnIntent = new Intent();

                if((uploaded1+uploaded2+uploaded3)==0) {
                    setResult(RESULT_CANCELED, returnIntent);
                } else {
                    setResult(RESULT_OK, returnIntent);
                }

                finish();
            }
        });

        /*
         * Take value from intent
         */
        if(bundle!=null) {

            // Expected to be a JSON array string; a malformed string throws JSONException, which
            // is caught below.
            String list = bundle.getString("data");

            try {
                jsonArray = new JSONArray(list);

                // Only indexes 0, 1 and 2 map to slots; later elements are read but fill nothing.
                // An element missing one of the three keys throws and ends the loop, but slots
                // filled earlier keep their values.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);

                    if (i == 0) {
                        photoId1 = item.getInt("stfkt_prwt_id");
                        editText1.setText(item.getString("stfkt_prwt_desc"));
                        // The download runs asynchronously on the URL made from BASE_URL plus the
                        // stored path; a null bitmap leaves the view unchanged.
                        imageLoader.downloadImage(AppConfig.BASE_URL+item.getString("stfkt_prwt_image"), new RestApi.BitmapCallback() {
                            @Override
                            public void onResult(Bitmap bitmap) {
                                if (bitmap != null) {
                                    photoView1.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }

                    if (i == 1) {
                        photoId2 = item.getInt("stfkt_prwt_id");
                        editText2.setText(item.getString("stfkt_prwt_desc"));
                        imageLoader.downloadImage(AppConfig.BASE_URL+item.getString("stfkt_prwt_image"), new RestApi.BitmapCallback() {
                            @Override
                            public void onResult(Bitmap bitmap) {
                                if (bitmap != null) {
                                    photoView2.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }

                    if (i == 2) {
                        photoId3 = item.getInt("stfkt_prwt_id");
                        editText3.setText(item.getString("stfkt_prwt_desc"));
                        imageLoader.downloadImage(AppConfig.BASE_URL+item.getString("stfkt_prwt_image"), new RestApi.BitmapCallback() {
                            @Override
                            public void onResult(Bitmap bitmap) {
                                if (bitmap != null) {
                                    photoView3.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }


            } catch (JSONException e) {

                // A parse failure is only logged; the screen stays open with whatever slots were
                // filled before it.
                e.printStackTrace();
            }

        }

    }

    /**
     * Pick Image
     */
    public void pickImage()
    {

        // Runtime permissions apply from API 23, which is why the check is "greater than 22".
        if (Build.VERSION.SDK_INT > 22) {
            // Without the permission, this call asks for it and shows a snackbar, and it does not
            // open the gallery.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                Snackbar snackbar = Snackbar.make(coordinatorLayout, "Please Checked Permissions Storage", Snackbar.LENGTH_LONG);
                // The snackbar action opens this app's system details screen, where storage
                // permission can be granted by hand.
                snackbar.setAction("settings", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (getApplicationContext() == null)
                            return;
                        final Intent i = new Intent();
                        i.setAction( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
                        i.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                        startActivity( i );
                    }
                });
                snackbar.show();
            } else {
                // The dialog opens before the picker. It closes when a pick is cancelled or fails,
                // or when the upload ends.
                progressDialog = new ProgressDialog(EditFileKursus.this);
                progressDialog.setMessage("loading");
                progressDialog.show();

                // Create intent to Open Image applications like Gallery, Google Photos
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Start the Intent
                startActivityForResult(galleryIntent, PICK_IMAGE_REQUEST);
            }
        } else {
            // Below API 23 the permission is granted at install, so the picker opens at once.
            progressDialog = new ProgressDialog(EditFileKursus.this);
            progressDialog.setMessage("loading");
            progressDialog.show();

            // Create intent to Open Image applications like Gallery, Google Photos
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Start the Intent
            startActivityForResult(galleryIntent, PICK_IMAGE_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == PERMISSION_REQUEST_CODE && resultCode == RESULT_OK)
        {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryIntent, PICK_IMAGE_REQUEST);
        }

        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null)
        {
            // when an image is picked
            // Get the Image from data
            Uri selectedImage = data.getData();
            // Asks the media provider for the DATA column, the image's file path on the device,
            // because the upload sends a File.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Get the cursor
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            // Move to first row
            String path = null;
            // A null cursor or a cursor with no rows leaves path null, which ends the flow just
            // below.
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            }
            if (cursor != null) cursor.close();
            // An image with no file on the device can't be sent.
            if (path == null) {
                progressDialog.dismiss();
                Toast.makeText(this, R.string.foto_tidak_ditemukan, Toast.LENGTH_SHORT).show();
                return;
            }
            final String imgPath = path;
            // The three list entries take the first field's text and a tag made from "file1" and
            // the user id, whichever slot is current.
            imagePaths.add(imgPath);
            descriptions.add(editText1.getText().toString());
            fileTags.add("file1"+ AppController.getInstance().getDataManager().getUser().getUser_id());

            Log.i(LOG_TAG, "pictute path "+imgPath);
            // The second photo layout becomes visible after any resolved pick, whichever slot it
            // was for.
            photoLayout2.setVisibility(LinearLayout.VISIBLE);

            //pict description
            String keterangan = "";

            // The checks are exclusive on the key; if none matches, the label stays the empty
            // string.
            if(currentFileKey.equals("file1")) {
                 keterangan = editText1.getText().toString().trim();
            }

            if(currentFileKey.equals("file2")) {
                keterangan = editText2.getText().toString().trim();
            }

            if(currentFileKey.equals("file3")) {
                keterangan = editText3.getText().toString().trim();
            }

            //preview bitmap
            Uri selectedImageUri = data.getData();

            // If decoding fails, bitmap stays null and the upload still goes ahead; a successful
            // upload then sets a null bitmap, which clears the slot's image.
            Bitmap bitmap = null;

            try {
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);
            } catch (Exception e) {
            }

            // Final copy so the upload callback can capture it. The request below sends the file
            // as part "perawat_sertifikat", the user id as "perawat_id" and the trimmed
            // description as "perawat_sert_label", and reads the reply as a string.
            final Bitmap preview = bitmap;

            //upload file things
            AndroidNetworking.upload(AppConfig.REGISTER_STEP4_URL)
                    .addMultipartFile("perawat_sertifikat", new File(imgPath))
                    .addMultipartParameter("perawat_id", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()))
                    .addMultipartParameter("perawat_sert_label", keterangan)
                    .setPriority(Priority.HIGH)
                    .build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    Log.e(LOG_TAG, "respon uploads "+response.toString());

                    progressDialog.dismiss();

                    // The slot comes from currentFileKey when the reply arrives, not when the
                    // request was sent. If another pick button is pressed before the reply, its
                    // key decides which slot is updated.
                    if(currentFileKey.equals("file1"))
                    {
                        uploaded1 = 1;
                        photoView1.setVisibility(ImageView.VISIBLE);
                        pickButton1.setVisibility(Button.VISIBLE);
                        photoView1.setImageBitmap(preview);
                    }

                    if(currentFileKey.equals("file2"))
                    {
                        uploaded2 = 1;
                        photoView2.setVisibility(ImageView.VISIBLE);
                        pickButton2.setVisibility(Button.VISIBLE);
                        photoView2.setImageBitmap(preview);
                    }

                    if(currentFileKey.equals("file3"))
                    {
                        uploaded3 = 1;
                        photoView3.setVisibility(ImageView.VISIBLE);
                        pickButton3.setVisibility(Button.VISIBLE);
                        photoView3.setImageBitmap(preview);
                    }
                }
                // On failure, the dialog closes and the slot's uploaded flag and image stay
                // unchanged.
                @Override
                public void onError(ANError error) {
                    // handle error
                    progressDialog.dismiss();
                }
            });
        } else if (requestCode == PICK_IMAGE_REQUEST) {
            // A cancelled pick closes the dialog shown when the picker opened.
            progressDialog.dismiss();
        }
    }

    /**
     * CHECK TEXT KETERANGAN
     */
    private class ValidationWatcher implements TextWatcher
    {

        private View view;

        /**
         * The watched view is kept so afterTextChanged can find its field by resource id.
         */
        private ValidationWatcher(View view)
        {
            this.view = view;
        }

        public void afterTextChanged(Editable editable)
        {
            // Each id maps to its own field and layout; any other id is ignored.
            switch (view.getId())
            {
                case R.id.inputKeterangan1:
                    validateField(editText1, inputLayout1);
                    break;

                case R.id.inputKeterangan2:
                    validateField(editText2, inputLayout2);
                    break;

                case R.id.inputKeterangan3:
                    validateField(editText3, inputLayout3);
                    break;
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }
    }

    /**
     * Focus the view and show the soft keyboard
     */
    private void focusAndShowKeyboard(View view)
    {
        // The keyboard mode changes only when the view actually takes focus.
        if(view.requestFocus())
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * delete foto
     */
    public void click_imageBD1(View v) {
        // A zero id means no stored entry for this slot, so there is nothing to delete and no
        // dialog is shown.
        if(photoId1==0)
            return;

        // The dialog is dismissed in deletePhoto's success and error callbacks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading");
        progressDialog.show();

        deletePhoto(photoId1, 1);
    }

    public void click_imageBD2(View v) {
        if(photoId2==0)
            return;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading");
        progressDialog.show();

        deletePhoto(photoId2, 2);
    }

    public void click_imageBD3(View v) {
        if(photoId3==0)
            return;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Tunggu...");
        progressDialog.show();

        deletePhoto(photoId3, 3);
    }

    //delete photo on the server and reset its slot
    void deletePhoto(final int delete_photo_id, final int photoSlot) {

        // For example, id 42 gives CERTIFICATE_URL followed by "42?sID=" and the session id.
        final String link_url = AppConfig.CERTIFICATE_URL+delete_photo_id+"?sID="+AppController.getInstance().getDataManager().getSid();

        AndroidNetworking.delete(link_url)
                .setPriority(Priority.MEDIUM)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();

                // The slot number picks which slot to reset; the slot's photoId and uploaded flag
                // keep their values.
                switch (photoSlot) {

                    case 1:
                        // Clearing the text fires the watcher, which sets the empty-field error;
                        // setErrorEnabled(false) must come after it to hide that error again.
                        editText1.setText("");
                        inputLayout1.setErrorEnabled(false);
                        photoView1.setImageDrawable(getResources().getDrawable( R.drawable.no_image ));
                        break;

                    case 2:
                        editText2.setText("");
                        inputLayout2.setErrorEnabled(false);
                        photoView2.setImageDrawable(getResources().getDrawable( R.drawable.no_image ));
                        break;

                    case 3:
                        editText3.setText("");
                        inputLayout3.setErrorEnabled(false);
                        photoView3.setImageDrawable(getResources().getDrawable( R.drawable.no_image ));
                        break;

                    default:
                        break;
                }

            }
            // On failure, only the dialog closes, so the slot keeps its text and image.
            @Override
            public void onError(ANError error) {
                // handle error
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Blank text counts as empty because of the trim. It returns true when text is present; on
     * false, it also shows the error and focuses the field.
     */
    private boolean validateField(EditText name, TextInputLayout inputLayout) {
        if (name.getText().toString().trim().isEmpty()) {
            inputLayout.setError(getString(R.string.err_msg_keterangan));
            focusAndShowKeyboard(name);
            return false;
        } else {
            // Turning the error off also removes the error text that an earlier empty check put
            // there.
            inputLayout.setErrorEnabled(false);
        }

        return true;
    }

    @Override
    public void onBackPressed() {

        Intent returnIntent = new Intent();

        // Uses the same result rule as the toolbar and close buttons, so every exit reports
        // uploads the same way.
        if((uploaded1+uploaded2+uploaded3)==0) {
            setResult(RESULT_CANCELED, returnIntent);
        } else {
            setResult(RESULT_OK, returnIntent);
        }

        finish();
    }

}
