/*
 * Renders each Tindakan as a row with its name and its price formatted as rupiah, reusing rows
 * through a holder kept in the view's tag.
 */
package ners.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ners.com.R;
import ners.com.library.AppHelper;
import ners.com.model.Tindakan;

public class TindakanAdapter2 extends ArrayAdapter<Tindakan>{

    Context context;
    List<Tindakan> items = new ArrayList<Tindakan>();

    public TindakanAdapter2(Context context, int resourceId,
                            List<Tindakan> items) {
        super(context, resourceId, items);
        this.context = context;
        this.items = items;


    }


    /*private view holder class*/
    private class ViewHolder {
        TextView tindakanText;
        TextView priceText;

    }

    /**
     * A new row is inflated and its two text views cached in a holder set as the view's tag; a
     * recycled row gets its holder back from that tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        Tindakan item = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_item_tindakan_profil, null);
            holder = new ViewHolder();

            holder.tindakanText = (TextView) convertView
                    .findViewById(R.id.tindakan);

            holder.priceText = (TextView) convertView
                    .findViewById(R.id.hargaTindakan);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

            // Despite the indentation, these two lines run for new and recycled rows alike, since
            // the else covers only the tag lookup.
            holder.tindakanText.setText(item.getTindakan());
            holder.priceText.setText(AppHelper.formatRupiah(item.getHarga()));

        return convertView;
    }

}
