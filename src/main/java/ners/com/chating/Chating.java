/*
 * Chat screen for one job. On open it fetches the job's messages, labels each one with the nurse's
 * or the patient's name, and shows them in a plain list. Sending posts the trimmed text with the
 * job and patient ids. When the server reports success, it clears the field and fetches the whole
 * conversation again. Both requests go to the chat address with the session id appended, and a
 * network failure shows a toast.
 */
package ners.com.chating;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;
import java.util.List;

import ners.com.R;
import ners.com.util.AppConfig;
import ners.com.util.AppController;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chat with a patient about a job: the messages so far and a field to send one. Opened with
 * "id_pesan" (the patient's id), "nama" (the patient's name) and "id_job".
 */
public class Chating extends AppCompatActivity {
    /**
     * Read from the intent extras. Each is 0 when its extra is absent, and that 0 is sent to the
     * server as it is.
     */
    private int patientId, jobId;
    private String patientName;
    /**
     * The adapter's backing list. Each entry is one formatted line, "name: message", and the list
     * is changed only in place so the adapter keeps seeing the same object.
     */
    private final List<String> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText messageInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chating);
        patientId = getIntent().getIntExtra("id_pesan", 0);
        patientName = getIntent().getStringExtra("nama");
        jobId = getIntent().getIntExtra("id_job", 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(patientName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new ArrayAdapter<>(this, R.layout.simple_dropdown_item_1line, messages);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        messageInput = findViewById(R.id.editTextPesan);
        findViewById(R.id.buttonKirim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        // Initialized here because loadMessages issues its first request right after.
        AndroidNetworking.initialize(this);
        loadMessages();
    }

    void loadMessages() {
        // A GET with the job id as a query parameter, sent to the chat address with the data
        // manager's session id appended.
        AndroidNetworking.get(AppConfig.CHAT_URL + AppController.getInstance().getDataManager().getSid())
                .addQueryParameter("id_job", String.valueOf(jobId))
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing or non-array "data" field leaves the list empty instead of
                        // failing, because the loop condition checks for null.
                        JSONArray data = response.optJSONArray("data");
                        // Cleared first because each load replaces the whole conversation instead
                        // of adding to it.
                        messages.clear();
                        String me = AppController.getInstance().getDataManager().getUser().getName();
                        for (int i = 0; data != null && i < data.length(); i++) {
                            JSONObject message = data.optJSONObject(i);
                            // A message whose "dari" is "perawat" is shown under the logged-in
                            // user's name. Any other value, including a missing one, is shown
                            // under the patient's name.
                            String sender = "perawat".equals(message.optString("dari")) ? me : patientName;
                            messages.add(sender + ": " + message.optString("pesan"));
                        }
                        // Needed because the list was changed directly, not through the adapter.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ANError anError) {
                        Toast.makeText(Chating.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    void sendMessage() {
        // Trimmed so that a message of only spaces is never sent.
        String text = messageInput.getText().toString().trim();
        if (text.isEmpty()) return;
        AndroidNetworking.post(AppConfig.CHAT_URL + AppController.getInstance().getDataManager().getSid())
                .addBodyParameter("id_job", String.valueOf(jobId))
                .addBodyParameter("id_pengguna", String.valueOf(patientId))
                .addBodyParameter("pesan", text)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The field is cleared only on success, so a rejected message stays in it
                        // for another try. The reload then brings the sent message into the list.
                        if (response.optBoolean("status")) {
                            messageInput.setText("");
                            loadMessages();
                        } else {
                            Toast.makeText(Chating.this, R.string.gagal_silahkan_coba_lagi, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Toast.makeText(Chating.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
