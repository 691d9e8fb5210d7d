package ners.com.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The items of a MaterialBetterSpinner, each shown in the given layout's text view.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int layoutResourceId, int textViewResourceId, String[] items) {
        super(context, layoutResourceId, textViewResourceId, items);
    }
}
