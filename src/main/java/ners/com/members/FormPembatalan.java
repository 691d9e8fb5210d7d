/*
 * Shows a form for cancelling a job and sends the cancellation to the server. onCreate reads the
 * job, user, price and address from the launching intent, fills the header views and a profile
 * thumbnail, wires the listeners and then calls loadReasons, which fetches the reason list, stores
 * it in reasons and adds one radio button per entry. The list and the radio buttons share one
 * numbering (button id is list index plus one), so the click handler turns the checked id back
 * into a list index. Choosing the last reason reveals a free-text field that must be filled before
 * the PATCH is sent, and a successful response finishes the activity with RESULT_OK.
 */
package ners.com.members;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.rey.material.widget.ProgressView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ners.com.R;
import ners.com.model.Reason;
import ners.com.util.AppConfig;
import ners.com.util.AppController;
import ners.com.util.RestApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormPembatalan extends AppCompatActivity {
    private static final String TAG = "FormPembatalan.class";
    /**
     * Job to cancel, appended to the cancel URL path; stays 0 when the intent carries no extras.
     */
    private int jobId;
    private TextView addressView, userNameView, priceView;
    private LinearLayout descriptionLayout;
    private EditText descriptionEdit;
    private TextInputLayout descriptionInputLayout;
    private RestApi imageLoader;
    private RadioGroup reasonGroup;
    /**
     * Reasons in server order; the entry at index i belongs to the radio button with id i + 1, and
     * both the checked-change and click handlers depend on that pairing.
     */
    private List<Reason> reasons;
    private Button cancelButton;
    private ProgressView progressView;
    private String address, userName, price;
    /**
     * Only used to build the profile photo path.
     */
    private int userId;
    private int recruitId;
    private boolean fromDetail = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_pembatalan);

        AndroidNetworking.initialize(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up navigation hands the launching intent back with RESULT_OK, the same code a
                // successful cancellation returns, so the caller cannot tell the two apart by
                // result code alone.
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        imageLoader = new RestApi(this);

        reasons = new ArrayList<>();
        addressView = findViewById(R.id.textViewAlamat);
        userNameView = findViewById(R.id.textViewPengguna);
        priceView = findViewById(R.id.textViewHarga);
        progressView = findViewById(R.id.circular_progress);
        reasonGroup = findViewById(R.id.radioGroup);
        descriptionLayout = findViewById(R.id.layoutKeterangan);
        descriptionInputLayout = findViewById(R.id.input_layout_keterangan);
        descriptionEdit = findViewById(R.id.editKeterangan);
        final CircleImageView profileImage = findViewById(R.id.profile_image);
        cancelButton = findViewById(R.id.buttonCancel);

        // Set drawable di textView
        Drawable location = ContextCompat.getDrawable(this, R.drawable.icon_location_black);
        // Sizes the location icon to one and a half text lines, e.g. a 40 px line height gives a
        // 60 px square; setCompoundDrawables needs these bounds set first or the icon is not
        // sized.
        int locationSize = (int) Math.round(addressView.getLineHeight() * 1.5);
        location.setBounds(0, 0, locationSize, locationSize);
        addressView.setCompoundDrawables(location, null, null, null);

        // Without extras the header stays empty, jobId stays 0 and no photo is requested.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            fromDetail = extras.getBoolean("dari_detail");
            jobId = extras.getInt("id_job");
            price = extras.getString("harga");
            userName = extras.getString("pengguna");
            address = extras.getString("alamat");
            recruitId = extras.getInt("id_rekrut");
            userId = extras.getInt("id_pengguna");
            Log.e(TAG, "tarif form batal " + price);
            addressView.setText(address);
            userNameView.setText(userName);
            priceView.setText(price);
            // Load foto profile
            imageLoader.loadThumbnail(AppConfig.BASE_URL + "upload/pengguna/foto-" + userId + ".jpeg", 100, new RestApi.BitmapCallback() {
                @Override
                public void onResult(Bitmap bitmap) {
                    if(bitmap != null){
                        profileImage.setImageBitmap(bitmap);
                    }
                }
            });
        }

        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                cancelButton.setVisibility(View.VISIBLE);
                // Ids start at 1, so an id equal to the list size means the last reason, e.g. with
                // four reasons id 4. Hiding the group afterwards means that choice can no longer
                // be changed on this screen.
                if(checkedId == reasons.size()){
                    descriptionLayout.setVisibility(View.VISIBLE);
                    group.setVisibility(View.GONE);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int reasonId = reasonGroup.getCheckedRadioButtonId();
                // The checked id less one is the reason's position in the list.
                reasonId--;

                // Position is the original checked id again, e.g. checked id 3 gives index 2 and
                // position 3, which with three reasons is the last one and so needs a written
                // description.
                int position = reasonId +1;
                String description = "";
                if(position == reasons.size()){
                    // Blank or whitespace-only text is rejected before any request starts, so the
                    // progress view is never started for an incomplete form.
                    if(descriptionEdit.getText().toString().trim().isEmpty()){
                        descriptionInputLayout.setError("Belum diisi");
                        descriptionEdit.requestFocus();
                        return;
                    }else {
                        description = descriptionEdit.getText().toString().trim();
                    }
                }

                progressView.start();
                HashMap<String, String> params = new HashMap<>();
                params.put("id_alasan", String.valueOf(reasons.get(reasonId).getId()));
                // Sent as an empty string for every reason except the last.
                params.put("alasan_lain", description);
                // The tag check drops extra taps while a cancel request is still pending, so the
                // PATCH is not sent twice.
                if(!AndroidNetworking.isRequestRunning("JOB_BATAL")) {
                    // The session id travels in the query string while the reason id and text go
                    // in the form body.
                    AndroidNetworking.patch(AppConfig.CANCEL_JOB_URL + jobId + "?sID=" + AppController.getInstance().getDataManager().getSid())
                            .setPriority(Priority.MEDIUM)
                            .setTag("JOB_BATAL")
                            .addBodyParameter(params)
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    progressView.stop();
                                    Log.e(TAG, "respon batal " + response.toString());
                                    // A false status shows the server's message and keeps the form.
                                    if (!response.optBoolean("status")) {
                                        Toast.makeText(FormPembatalan.this, response.optString("message"), Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    // Only a true status reaches here, closing the form and
                                    // reporting RESULT_OK to the caller.
                                    Intent intent = getIntent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }

                                @Override
                                public void onError(ANError error) {
                                    // The form and the chosen reason stay as they are, so the user
                                    // can press the button again to retry.
                                    progressView.stop();
                                    Toast.makeText(FormPembatalan.this, "Koneksi terputus, silahkan coba kembali", Toast.LENGTH_SHORT).show();
                                    Log.e(TAG, "respon batal error " + error.getErrorDetail());
                                }
                            });
                }
            }
        });

        loadReasons();
    }

    /**
     * Fetches the cancellation reasons and turns each into a radio button; called once from
     * onCreate after the listeners are set, so new buttons already report check changes.
     */
    public void loadReasons(){
        progressView.start();
        // A request with the same tag still in flight means this call sends nothing.
        if(!AndroidNetworking.isRequestRunning("REF_ALASAN")) {
            AndroidNetworking.get(AppConfig.CANCEL_REASON_URL)
                    .setTag("REF_ALASAN")
                    .setPriority(Priority.LOW)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i(TAG, "respon form pembatalan " + response.toString());
                            try {
                                // A missing or non-boolean status throws here and is only logged
                                // by the outer catch, with no toast.
                                boolean status = response.getBoolean("status");
                                if (status) {
                                    JSONArray result = response.getJSONArray("data");
                                    progressView.stop();
                                    // Clears the list so indexes restart at 0 and keep matching
                                    // the ids given below.
                                    reasons.clear();
                                    try {
                                        for (int i = 0; i < result.length(); i++) {
                                            JSONObject detail = result.getJSONObject(i);
                                            int reasonId = detail.getInt("id");
                                            String reasonText = detail.getString("text");
                                            Reason reason = new Reason(reasonId, reasonText);
                                            reasons.add(reason);

                                            // Each button's id is its position plus one, so the
                                            // last one's id equals the number of reasons.
                                            RadioButton rb = new RadioButton(FormPembatalan.this);
                                            rb.setId(i + 1);
                                            rb.setScaleX(0.9f);
                                            rb.setScaleY(0.9f);
                                            rb.setText(reasonText);
                                            reasonGroup.addView(rb);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(FormPembatalan.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(FormPembatalan.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e(TAG, "res jon " + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // A network failure leaves the reason list empty, so there is nothing
                            // to check and no way to reach the cancel button through a selection.
                            progressView.stop();
                            Toast.makeText(FormPembatalan.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
