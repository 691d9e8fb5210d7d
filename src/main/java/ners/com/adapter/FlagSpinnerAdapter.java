package ners.com.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The languages of the login screen's spinner, shown by their codes ("in", "en").
 */
public class FlagSpinnerAdapter extends ArrayAdapter<String> {

    public FlagSpinnerAdapter(Context context, int layoutResourceId, int textViewResourceId, String[] languageCodes) {
        super(context, layoutResourceId, textViewResourceId, languageCodes);
    }
}
