/*
 * Fills each row of the balance history from a BalanceChange: its creation time exactly as the
 * server sent it, its description, and an amount in rupiah with a leading plus.
 */
package ners.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import ners.com.R;
import ners.com.library.AppHelper;
import ners.com.model.BalanceChange;

/**
 * The balance changes: when, what for, and the nurse's share added.
 */
public class SaldoAdapter extends ArrayAdapter<BalanceChange> {
    private final int layoutResourceId;

    public SaldoAdapter(Context context, int layoutResourceId, List<BalanceChange> changes) {
        super(context, layoutResourceId, changes);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        BalanceChange change = getItem(position);
        ((TextView) row.findViewById(R.id.textViewTanggal)).setText(change.getCreateAt());
        ((TextView) row.findViewById(R.id.textViewKeterangan)).setText(change.getKeterangan());
        ((TextView) row.findViewById(R.id.textViewSaldo)).setText("+ " + AppHelper.formatRupiah(change.getOldSaldo()));
        return row;
    }
}
