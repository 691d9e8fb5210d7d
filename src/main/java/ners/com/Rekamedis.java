/*
 * Activity that only sets the rekamedis layout; it has no listeners or logic of its own.
 */
package ners.com;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Rekamedis extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rekamedis);
    }
}
