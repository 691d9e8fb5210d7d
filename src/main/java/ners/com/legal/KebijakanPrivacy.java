/*
 * Shows the privacy policy, fetched from the server as HTML. In first-start mode, back is ignored,
 * agreeing stores consent in the data manager and closes the screen, and disagreeing closes the
 * app's task. Any other mode hides both buttons and offers an up arrow instead.
 */
package ners.com.legal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import ners.com.R;
import ners.com.util.AppConfig;
import ners.com.util.AppController;

import org.json.JSONObject;

/**
 * The privacy policy. Opened with "from" 1 on the first start, where agreeing stores the consent
 * and disagreeing leaves the app; with "from" 2 from the profile, only to read it.
 */
public class KebijakanPrivacy extends AppCompatActivity {
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kebijakan_privacy);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Defaults to 2, so a caller that passes no extra gets the read-only view.
        from = getIntent().getIntExtra("from", 2);
        final TextView policyText = findViewById(R.id.textViewKebijakan);
        Button agree = findViewById(R.id.buttonSetuju);
        Button disagree = findViewById(R.id.buttonTidakSetuju);
        if (from == 1) {
            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consent is stored before the screen closes.
                    AppController.getInstance().getDataManager().setPrivacy(true);
                    finish();
                }
            });
            disagree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finishAffinity closes this activity and those below it in the task, so
                    // declining leaves the app.
                    finishAffinity();
                }
            });
        } else {
            agree.setVisibility(View.GONE);
            disagree.setVisibility(View.GONE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        AndroidNetworking.initialize(this);
        AndroidNetworking.get(AppConfig.PRIVACY_POLICY_URL).setPriority(Priority.MEDIUM).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The "data" field holds HTML. optString gives empty text when the field
                        // is missing.
                        policyText.setText(Html.fromHtml(response.optString("data")));
                    }

                    @Override
                    public void onError(ANError anError) {
                        Toast.makeText(KebijakanPrivacy.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The first-start policy is answered with its buttons.
        if (from != 1) super.onBackPressed();
    }
}
