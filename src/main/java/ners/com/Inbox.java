/*
 * Lists the stored notifications newest first. It reads one pipe-separated string from the data
 * manager, splits it into entries, reverses their order and shows each entry as one row, with an
 * empty-state text when there is nothing to show.
 */
package ners.com;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ners.com.util.AppController;

/**
 * The notifications the app received, newest first, as SessionPrefs keeps them.
 */
public class Inbox extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbox);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String stored = AppController.getInstance().getDataManager().getNotifications();
        // The split is on a literal '|', escaped because split takes a regex. Null gives an empty
        // list, while an empty string gives one empty row.
        List<String> notifications = stored == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(stored.split("\\|")));
        // Reversed so that the entry stored last is at the top.
        Collections.reverse(notifications);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.simple_dropdown_item_1line, notifications));
        TextView emptyText = findViewById(R.id.textViewKosong);
        // The placeholder shows only when the list has no entries.
        emptyText.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
