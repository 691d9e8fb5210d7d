/*
 * Fills each row of the completed-jobs list from a CompletedJob: the user's name, the date with
 * the month spelled out, and the address.
 */
package ners.com.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ners.com.R;
import ners.com.library.AppHelper;
import ners.com.model.CompletedJob;

/**
 * The completed jobs: the patient's name, the date and the address.
 */
public class OrderAdapter extends ArrayAdapter<CompletedJob> {
    private final int layoutResourceId;

    /**
     * The context must be an Activity, because getView casts it back to reach the activity's
     * layout inflater.
     */
    public OrderAdapter(Activity activity, int layoutResourceId, List<CompletedJob> jobs) {
        super(activity, layoutResourceId, jobs);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list passes one and inflates only for new rows. With
        // attachToRoot false, the ListView attaches the row itself.
        View row = convertView != null ? convertView
                : ((Activity) getContext()).getLayoutInflater().inflate(layoutResourceId, parent, false);
        CompletedJob job = getItem(position);
        ((TextView) row.findViewById(R.id.textViewNamaPengguna)).setText(job.getNamaPengguna());
        ((TextView) row.findViewById(R.id.textViewTanggal)).setText(AppHelper.formatDateWithMonthName(job.getTanggal()));
        ((TextView) row.findViewById(R.id.textViewAlamat)).setText(job.getAlamat());
        return row;
    }
}
