/*
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
 * a small working HTTP client over OkHttp. Requests really go out on OkHttp's threads; answers
 * are parsed there and handed to the listener on the main thread.
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

public class AndroidNetworking {
    static volatile OkHttpClient client = new OkHttpClient();
    static final Set<Object> runningTags = Collections.synchronizedSet(new HashSet<>());

    private AndroidNetworking() {
    }

    public static void initialize(Context context) {
    }

    public static void initialize(Context context, OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url, "POST");
    }

    public static ANRequest.PostRequestBuilder put(String url) {
        return new ANRequest.PostRequestBuilder(url, "PUT");
    }

    public static ANRequest.PostRequestBuilder delete(String url) {
        return new ANRequest.PostRequestBuilder(url, "DELETE");
    }

    public static ANRequest.PostRequestBuilder patch(String url) {
        return new ANRequest.PostRequestBuilder(url, "PATCH");
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }

    public static boolean isRequestRunning(Object tag) {
        return runningTags.contains(tag);
    }

    public static void cancelAll() {
        client.dispatcher().cancelAll();
        runningTags.clear();
    }

    /** Marks a tag running until its answer is handed on (ANRequest calls these). */
    public static void started(Object tag) {
        if (tag != null) runningTags.add(tag);
    }

    public static void finished(Object tag) {
        if (tag != null) runningTags.remove(tag);
    }
}
