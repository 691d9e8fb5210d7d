/*
 * Shows one review passed in through the launching intent's extras, a profile thumbnail fetched by
 * RestApi, and a list of reviews loaded as JSON for the logged-in user's id. onCreate inflates the
 * layout and calls initViews, which looks up every view and wires the toolbar and swipe listener,
 * so it must run before onStart touches those fields. onStart fills the header from the extras
 * and, only when extras exist, starts loadCachedReviews; a swipe calls loadReviews instead. Both
 * loaders share reviewList and listView_Review, clearing and rebuilding them in their response
 * callbacks.
 */
package ners.com.tab.tiga;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ners.com.R;
import ners.com.adapter.ReviewAdapter;
import ners.com.model.Review;
import ners.com.util.AppConfig;
import ners.com.util.AppController;
import ners.com.util.RestApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewDetail extends AppCompatActivity {
    private static final String TAG = "ReviewDetail.class";
    private TextView namaText, jurusanText, kampusText, reviewText;
    private Toolbar toolbar;
    private CircleImageView gambar_Profil;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Filled by whichever loader answered last; the adapter set on listView_Review is built over
     * this same list object.
     */
    private List<Review> reviewList;
    private RatingBar ratingBar;
    private ListView listView_Review;
    /**
     * Created in initViews with this activity; in this class it only fetches the profile
     * thumbnail.
     */
    private RestApi imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_detail);
        initViews();
    }

    void initViews() {
        imageLoader = new RestApi(ReviewDetail.this);
        namaText = (TextView) findViewById(R.id.textViewNama);
        jurusanText = (TextView) findViewById(R.id.textViewJurusan);
        kampusText = (TextView) findViewById(R.id.textViewKampus);
        reviewText = (TextView) findViewById(R.id.textViewReview);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        reviewList = new ArrayList<Review>();
        listView_Review = (ListView) findViewById(R.id.listView);
        setSupportActionBar(toolbar);
        setTitle(null);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran just above;
        // the up arrow then closes this activity through the listener below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        gambar_Profil = (CircleImageView) findViewById(R.id.circle_imageview);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The user id comes from the session store, not from the extras.
                loadReviews(AppController.getInstance().getDataManager().getUser().getUser_id());
                // Runs right after the request is queued, not when it finishes, so the spinner
                // disappears at once while the reply is still pending.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so the header and the
        // cached list are reloaded each time; with no extras nothing is shown or loaded.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String nama = extras.getString("nama");
            String jurusan = extras.getString("jurusan");
            String kampus = extras.getString("kampus");
            // Bundle.getFloat yields 0 for a missing key, so the bar then shows no stars; missing
            // strings arrive as null and leave the text views empty.
            float rating = extras.getFloat("rating");
            String review = extras.getString("review");
            namaText.setText(nama);
            jurusanText.setText(jurusan);
            kampusText.setText(kampus);
            reviewText.setText(review);
            ratingBar.setRating(rating);
            // For user id 42 the request goes to PHOTO_URL followed by foto-42.jpeg; the 200 is
            // handed to loadThumbnail as is.
            imageLoader.loadThumbnail(AppConfig.PHOTO_URL + "foto-" + AppController.getInstance().getDataManager().getUser().getUser_id() + ".jpeg", 200, new RestApi.BitmapCallback() {
                @Override
                public void onResult(Bitmap bitmap) {
                    // A null result keeps whatever image the view already holds.
                    if (bitmap != null)
                        gambar_Profil.setImageBitmap(bitmap);
                }
            });
            // With its one-hour max age, a start within that hour may be answered from the
            // networking library's cache.
            loadCachedReviews(AppController.getInstance().getDataManager().getUser().getUser_id());
        }
    }

    /**
     * Builds REVIEW_URL + uid + "?sID=" + session id; for uid 7 that is REVIEW_URL followed by
     * 7?sID= and the session id.
     */
    public void loadReviews(int uid) {
        // The whole call is skipped while the library reports a request tagged LIST_REVIEW as
        // running.
        if (!AndroidNetworking.isRequestRunning("LIST_REVIEW")) {
            AndroidNetworking.get(AppConfig.REVIEW_URL + uid + "?sID=" + AppController.getInstance().getDataManager().getSid())
                    .setPriority(Priority.LOW)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Cleared before parsing so repeated loads do not append duplicates.
                            // The adapter built on it is detached first. When status is false, the
                            // list stays empty and no new adapter is set.
                            listView_Review.setAdapter(null);
                            reviewList.clear();
                            try {
                                // getBoolean throws when status is missing or not boolean-like,
                                // which lands in the catch below and leaves the list cleared and
                                // detached.
                                boolean status = response.getBoolean("status");
                                if (status) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        String nama = object.getString("pgn_namalengkap");
                                        String keterangan = object.getString("rating_keterangan");
                                        // getDouble also accepts a numeric string; a non-numeric
                                        // value throws and aborts the loop.
                                        double rating = object.getDouble("rating_rating_id");
                                        String foto = object.getString("pgn_foto");
                                        Review review = new Review();
                                        review.setNama(nama);
                                        review.setComent(keterangan);
                                        review.setRating(rating);
                                        review.setPgn_foto(foto);
                                        reviewList.add(review);
                                    }
                                    // Reached only after every entry parsed; if one fails, the
                                    // rows already added stay in reviewList but no adapter is
                                    // attached, so nothing is shown.
                                    if (getApplicationContext() != null) {
                                        ReviewAdapter adapter = new ReviewAdapter(ReviewDetail.this, R.layout.row_item_review, reviewList);
                                        listView_Review.setAdapter(adapter);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A failed request leaves the current list and adapter as they were,
                            // since clearing happens only in onResponse.
                            Toast.makeText(ReviewDetail.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Same request and identical response handling as loadReviews, but without the running-request
     * check and with a one-hour max age that lets the networking library answer from its HTTP
     * cache.
     */
    public void loadCachedReviews(int uid) {
        AndroidNetworking.get(AppConfig.REVIEW_URL + uid + "?sID=" + AppController.getInstance().getDataManager().getSid())
                .setPriority(Priority.LOW)
                .setMaxAgeCacheControl(1, TimeUnit.HOURS)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listView_Review.setAdapter(null);
                        reviewList.clear();
                        try {
                            boolean status = response.getBoolean("status");
                            if (status) {
                                JSONArray jsonArray = response.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String nama = object.getString("pgn_namalengkap");
                                    String keterangan = object.getString("rating_keterangan");
                                    double rating = object.getDouble("rating_rating_id");
                                    String foto = object.getString("pgn_foto");
                                    Review review = new Review();
                                    review.setNama(nama);
                                    review.setComent(keterangan);
                                    review.setRating(rating);
                                    review.setPgn_foto(foto);
                                    reviewList.add(review);
                                }
                                if (getApplicationContext() != null) {
                                    ReviewAdapter adapter = new ReviewAdapter(ReviewDetail.this, R.layout.row_item_review, reviewList);
                                    listView_Review.setAdapter(adapter);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Toast.makeText(ReviewDetail.this, R.string.koneksi__putus, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
