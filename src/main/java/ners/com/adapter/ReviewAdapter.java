/*
 * Fills each review row from a Review and loads the reviewer's photo in the background. The
 * placeholder shows first, and the thumbnail replaces it only if the row still shows the same
 * review when the photo arrives.
 */
package ners.com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import ners.com.R;
import ners.com.model.Review;
import ners.com.util.AppConfig;
import ners.com.util.RestApi;

/**
 * The patients' reviews of the nurse: photo, name, comment and rating.
 */
public class ReviewAdapter extends ArrayAdapter<Review> {
    private final int layoutResourceId;
    private final RestApi restApi;

    public ReviewAdapter(Context context, int layoutResourceId, List<Review> reviews) {
        super(context, layoutResourceId, reviews);
        this.layoutResourceId = layoutResourceId;
        // One RestApi per adapter, built from the list's context and shared by the photo loads of
        // all rows.
        this.restApi = new RestApi(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        Review review = getItem(position);
        ((TextView) row.findViewById(R.id.textViewNama)).setText(review.getNama());
        ((TextView) row.findViewById(R.id.textViewKeterangan)).setText(review.getComent());
        ((RatingBar) row.findViewById(R.id.ratingBar)).setRating((float) review.getRating());
        final ImageView photo = (ImageView) row.findViewById(R.id.circle_imageview);
        // Reset to the placeholder on every bind, so a recycled row does not keep the previous
        // review's photo while the new one loads.
        photo.setImageResource(R.drawable.cp_profile);
        // The tag marks which review the row shows now. Suppose the row shows review A and is
        // reused for B before A's bitmap arrives: the tag is then B, so A's bitmap is dropped.
        photo.setTag(review);
        final Review shown = review;
        restApi.loadThumbnail(AppConfig.BASE_URL + review.getPgn_foto(), 100, new RestApi.BitmapCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                if (bitmap != null && photo.getTag() == shown) photo.setImageBitmap(bitmap);
            }
        });
        return row;
    }
}
