/*
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
 * a request, its builders (GET with query parameters; POST, PUT, DELETE and PATCH with form
 * fields; multipart upload), and its delivery as a JSON object or a string.
 */
package com.androidnetworking.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request request;
    private final Object tag;
    private final OkHttpClient client;

    ANRequest(Request request, Object tag, OkHttpClient client) {
        this.request = request;
        this.tag = tag;
        this.client = client;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        execute(body -> {
            try {
                final JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
                return () -> listener.onResponse(json);
            } catch (JSONException e) {
                final ANError error = new ANError("parseError", e);
                return () -> listener.onError(error);
            }
        }, listener::onError);
    }

    public void getAsString(final StringRequestListener listener) {
        execute(body -> {
            final String text = new String(body, StandardCharsets.UTF_8);
            return () -> listener.onResponse(text);
        }, listener::onError);
    }

    public void getAsBitmap(final BitmapRequestListener listener) {
        execute(body -> {
            final Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
            if (bitmap == null) {
                final ANError error = new ANError("parseError", null);
                return () -> listener.onError(error);
            }
            return () -> listener.onResponse(bitmap);
        }, listener::onError);
    }

    /** Turns a successful answer's body into what the listener is handed, on the main thread. */
    private interface Answer {
        Runnable of(byte[] body);
    }

    private interface Failure {
        void on(ANError error);
    }

    private void execute(final Answer answer, final Failure failure) {
        AndroidNetworking.started(tag);
        OkHttpClient base = AndroidNetworking.getClient();
        OkHttpClient http = client == null ? base : client.newBuilder().dispatcher(base.dispatcher()).build();
        http.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(failure, new ANError("connectionError", e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    byte[] body = response.body() == null ? new byte[0] : response.body().bytes();
                    if (response.isSuccessful()) deliver(answer.of(body));
                    else fail(failure, new ANError(response.code(), new String(body, StandardCharsets.UTF_8)));
                } catch (IOException e) {
                    fail(failure, new ANError("connectionError", e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(final Failure failure, final ANError error) {
        deliver(() -> failure.on(error));
    }

    private void deliver(final Runnable runnable) {
        MAIN.post(() -> {
            AndroidNetworking.finished(tag);
            runnable.run();
        });
    }

    /** What every builder shares: tag, priority, headers, cache control and client. */
    @SuppressWarnings("unchecked")
    abstract static class Builder<T extends Builder<T>> {
        final String url;
        final String method;
        Object tag;
        OkHttpClient client;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> query = new LinkedHashMap<>();
        final CacheControl.Builder cache = new CacheControl.Builder();
        boolean cached;

        Builder(String url, String method) {
            this.url = url;
            this.method = method;
        }

        public T setTag(Object tag) {
            this.tag = tag;
            return (T) this;
        }

        /**
         * The priority is ignored here and requests go out in OkHttp's own order, unlike Fast
         * Android Networking, which queues requests by their priority.
         */
        public T setPriority(Priority priority) {
            return (T) this;
        }

        public T addHeaders(Map<String, String> headerMap) {
            if (headerMap != null) headers.putAll(headerMap);
            return (T) this;
        }

        public T setOkHttpClient(OkHttpClient okHttpClient) {
            this.client = okHttpClient;
            return (T) this;
        }

        abstract RequestBody body();

        public ANRequest build() {
            HttpUrl parsed = HttpUrl.get(url);
            HttpUrl.Builder urlBuilder = parsed.newBuilder();
            for (Map.Entry<String, String> e : query.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            Request.Builder request = new Request.Builder().url(urlBuilder.build()).method(method, body());
            for (Map.Entry<String, String> e : headers.entrySet()) {
                request.header(e.getKey(), e.getValue());
            }
            if (cached) request.cacheControl(cache.build());
            return new ANRequest(request.build(), tag, client);
        }
    }

    public static class GetRequestBuilder extends Builder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super(url, "GET");
        }

        public GetRequestBuilder addQueryParameter(String key, String value) {
            query.put(key, value);
            return this;
        }

        public GetRequestBuilder addQueryParameter(Map<String, String> queryMap) {
            if (queryMap != null) query.putAll(queryMap);
            return this;
        }

        public GetRequestBuilder getResponseOnlyFromNetwork() {
            cache.noCache();
            cached = true;
            return this;
        }

        public GetRequestBuilder setMaxAgeCacheControl(int maxAge, TimeUnit timeUnit) {
            cache.maxAge(maxAge, timeUnit);
            cached = true;
            return this;
        }

        public GetRequestBuilder setMaxStaleCacheControl(int maxStale, TimeUnit timeUnit) {
            cache.maxStale(maxStale, timeUnit);
            cached = true;
            return this;
        }

        @Override
        RequestBody body() {
            return null;
        }
    }

    public static class PostRequestBuilder extends Builder<PostRequestBuilder> {
        final Map<String, String> fields = new LinkedHashMap<>();

        public PostRequestBuilder(String url, String method) {
            super(url, method);
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            fields.put(key, value);
            return this;
        }

        public PostRequestBuilder addBodyParameter(Map<String, String> bodyParameterMap) {
            if (bodyParameterMap != null) fields.putAll(bodyParameterMap);
            return this;
        }

        public PostRequestBuilder addQueryParameter(String key, String value) {
            query.put(key, value);
            return this;
        }

        public PostRequestBuilder setMaxStaleCacheControl(int maxStale, TimeUnit timeUnit) {
            cache.maxStale(maxStale, timeUnit);
            cached = true;
            return this;
        }

        @Override
        RequestBody body() {
            if (fields.isEmpty() && "DELETE".equals(method)) return null;
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            return form.build();
        }
    }

    public static class MultiPartBuilder extends Builder<MultiPartBuilder> {
        final MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);

        public MultiPartBuilder(String url) {
            super(url, "POST");
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
            parts.addFormDataPart(key, file.getName(), RequestBody.create(mediaType, file));
            return this;
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            parts.addFormDataPart(key, value == null ? "" : value);
            return this;
        }

        @Override
        RequestBody body() {
            return parts.build();
        }
    }
}
