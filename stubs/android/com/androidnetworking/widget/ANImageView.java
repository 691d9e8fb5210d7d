/*
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
 * an ImageView that loads its picture from a URL, showing the default picture meanwhile and the
 * error picture when the load fails.
 */
package com.androidnetworking.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.androidnetworking.AndroidNetworking;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ANImageView extends ImageView {
    private int defaultImageResId;
    private int errorImageResId;

    public ANImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResId(int defaultImage) {
        defaultImageResId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        errorImageResId = errorImage;
    }

    /**
     * Each call downloads and decodes the picture afresh with no image cache, unlike Fast Android
     * Networking, whose ANImageView loads through a caching image loader.
     */
    public void setImageUrl(String url) {
        if (defaultImageResId != 0) setImageResource(defaultImageResId);
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            if (errorImageResId != 0) setImageResource(errorImageResId);
            return;
        }
        AndroidNetworking.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> showError());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.isSuccessful() ? response.body().bytes() : null;
                response.close();
                final Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                main.post(() -> {
                    if (bitmap != null) setImageBitmap(bitmap);
                    else showError();
                });
            }
        });
    }

    private void showError() {
        if (errorImageResId != 0) setImageResource(errorImageResId);
    }
}
