/*
 * Spinner adapter over a fixed String array, with rows inflated from the given layout id and text
 * placed in that layout's textViewSpinner view. The drop-down entries are built by the same method
 * as the selected row. The constructor also initialises AndroidNetworking with its context.
 */
package ners.com.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;

import ners.com.R;

public class StringSpinnerAdapterAlt extends ArrayAdapter<String> {

    /**
     * Each adapter keeps its own array, so an older adapter still shows its own entries.
     */
    public String[] items = null;
    Activity activity;
    LayoutInflater inflater;
    int layoutResId;

    public StringSpinnerAdapterAlt(Context context, int layoutResourceId,
                                   int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        items = objects;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = layoutResourceId;


        AndroidNetworking.initialize(context);

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on each call instead of reusing convertView, and shows
        // items[position]. A position beyond the array throws.
        View view = inflater.inflate(layoutResId, parent, false);
        TextView text = (TextView) view.findViewById(R.id.textViewSpinner);
        text.setText(items[position]);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
