/*
 * Wraps the networking library for calls several screens share. Every method returns at once and
 * answers through one of the nested callback interfaces. Failures are handled per method: some
 * pass null, an empty array or true, and some never call back. postJson carries the form posts and
 * decides, through nullOnError, whether a failure reaches the caller. checkProfileCompletion and
 * getProfileCompletionScore delegate to CountData and pass on what it holds.
 */
package ners.com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.HashMap;
import java.util.Map;

import ners.com.model.BankAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server calls that several screens share: pictures, the profile completion, attendance and
 * its push to the patient, the recruitment status, banks, and the connection state.
 */
public class RestApi {
    private static final String TAG = "RestApi";
    private final Context context;

    public RestApi(Context context) {
        this.context = context;
        // Each new RestApi initialises the library again with its context before any request is
        // made.
        AndroidNetworking.initialize(context);
    }

    public interface BitmapCallback {
        void onResult(Bitmap bitmap);
    }

    public interface ProfileScoreCallback {
        void onResult(int score);
    }

    public interface JsonObjectCallback {
        void onResult(JSONObject response);
    }

    public interface JsonArrayCallback {
        void onResult(JSONArray response);
    }

    public interface BooleanCallback {
        void onResult(boolean result);
    }

    /**
     * These four have the same shape and checkProfileCompletion uses them, one per profile
     * section. Each status is 1 with data, 0 without.
     */
    public interface AvatarCallback {
        void onResult(int status);
    }

    public interface PersonalDataCallback {
        void onResult(int status);
    }

    public interface EducationCallback {
        void onResult(int status);
    }

    public interface CertificateCallback {
        void onResult(int status);
    }

    /** Headers sent with the profile requests. */
    public static Map<String, String> getHeaders() {
        // A new map each call, so callers may add to it without touching other requests.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager or no active network this counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The picture at the URL, or null when it can't be had. */
    public void downloadImage(String url, final BitmapCallback callback) {
        AndroidNetworking.get(url).setPriority(Priority.LOW).build().getAsBitmap(new BitmapRequestListener() {
            @Override
            public void onResponse(Bitmap bitmap) {
                callback.onResult(bitmap);
            }

            @Override
            public void onError(ANError anError) {
                Log.e(TAG, "image " + anError.getErrorDetail());
                callback.onResult(null);
            }
        });
    }

    /** The picture at the URL scaled to fit a square of the size, or null. */
    public void loadThumbnail(String url, final int size, final BitmapCallback callback) {
        downloadImage(url, new BitmapCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                // Null and pictures already within the square go through as they are, so small
                // images are never enlarged.
                if (bitmap == null || (bitmap.getWidth() <= size && bitmap.getHeight() <= size)) {
                    callback.onResult(bitmap);
                    return;
                }
                // Taking the smaller ratio keeps the aspect ratio. Example: size 100 and a 400x200
                // bitmap give ratios 0.25 and 0.5, so scale 0.25 and a 100x50 result.
                float scale = Math.min((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
                // The max(1, ...) keeps a thin side from rounding to 0. Example: 1000x2 at size
                // 100 gives scale 0.1, and a height of round(0.2) = 0 becomes 1.
                callback.onResult(Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true));
            }
        });
    }

    /**
     * One of the nurse's uploaded files (foto-, ktp-, ijazah-, transkrip- and the user id). A failed
     * download doesn't answer, so the picture the screen shows stays.
     */
    public void downloadProfilePhoto(String fileName, final BitmapCallback callback) {
        // The file name is appended straight to PHOTO_URL.
        downloadImage(AppConfig.PHOTO_URL + fileName, new BitmapCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                if (bitmap != null) callback.onResult(bitmap);
            }
        });
    }

    /** The completion score the server counts for the nurse's profile. */
    public void getProfileCompletionScore(final ProfileScoreCallback callback) {
        // The score is whatever count CountData.loadCount reports, passed on unchanged.
        CountData.loadCount(new CountData.CountCallback() {
            @Override
            public void onCount(int count) {
                callback.onResult(count);
            }
        });
    }

    /**
     * Asks again which profile sections hold data and reports each one's status as known so far
     * (1 with data, 0 without).
     */
    public void checkProfileCompletion(AvatarCallback avatar, PersonalDataCallback personal,
                                       EducationCallback education, CertificateCallback certificate) {
        // Constructing CountData starts the new check. The four static statuses are read right
        // after, so they hold whatever values those fields have at that moment.
        new CountData(context);
        avatar.onResult(CountData.avatarStatus);
        personal.onResult(CountData.profileStatus);
        education.onResult(CountData.educationStatus);
        certificate.onResult(CountData.diplomaStatus);
    }

    /**
     * With nullOnError false, a failed request is only logged and the callback never runs. The
     * attendance and recruitment callers depend on that.
     */
    private void postJson(String url, Map<String, String> fields, final JsonObjectCallback callback, final boolean nullOnError) {
        AndroidNetworking.post(url).addBodyParameter(fields).setPriority(Priority.MEDIUM).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onResult(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e(TAG, "post " + anError.getErrorDetail());
                        if (nullOnError) callback.onResult(null);
                    }
                });
    }

    /**
     * Start and end attendance send the same two fields, id_perawat and id_job, and differ only in
     * URL.
     */
    private static Map<String, String> attendance(String userId, String jobId) {
        Map<String, String> fields = new HashMap<>();
        fields.put("id_perawat", userId);
        fields.put("id_job", jobId);
        return fields;
    }

    public void startAttendance(String userId, String jobId, JsonObjectCallback callback) {
        postJson(AppConfig.ATTENDANCE_START_URL, attendance(userId, jobId), callback, false);
    }

    public void endAttendance(String userId, String jobId, JsonObjectCallback callback) {
        postJson(AppConfig.ATTENDANCE_END_URL, attendance(userId, jobId), callback, false);
    }

    /** The device registrations of a patient, each with its gcm_registration_id. */
    public void fetchItemList(int userId, final JsonArrayCallback callback) {
        // The patient id goes in the URL path.
        AndroidNetworking.get(AppConfig.FCM_URL + userId).setPriority(Priority.MEDIUM).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray data = response.optJSONArray("data");
                        // A reply without "data" gives an empty array, so callers can loop without
                        // a null check.
                        callback.onResult(data == null ? new JSONArray() : data);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a failed request the callback is never called.
                        Log.e(TAG, "fcm " + anError.getErrorDetail());
                    }
                });
    }

    /** Pushes a message to one device; the callback gets null when the push service can't be reached. */
    public void pushFcmSingle(HashMap<String, String> message, JsonObjectCallback callback) {
        // Passes nullOnError true, so this is the one postJson caller whose callback also runs on
        // failure.
        postJson(AppConfig.PUSH_URL, message, callback, true);
    }

    public void updateRecruitment(int status, int userId, int recruitId, int jobId, JsonObjectCallback callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("status", String.valueOf(status));
        fields.put("id_user", String.valueOf(userId));
        fields.put("id_job", String.valueOf(jobId));
        // The recruitment id goes in the URL path, and status, user and job go in the body.
        postJson(AppConfig.UPDATE_RECRUITMENT_URL + recruitId, fields, callback, false);
    }

    /** The banks, each with its id and nama. */
    public void fetchBanks(final JsonArrayCallback callback) {
        AndroidNetworking.get(AppConfig.GET_BANK_URL).setPriority(Priority.LOW).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The banks are read from "pesan", not "data".
                        JSONArray banks = response.optJSONArray("pesan");
                        callback.onResult(banks == null ? new JSONArray() : banks);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failure looks the same to the caller as a server with no banks.
                        callback.onResult(new JSONArray());
                    }
                });
    }

    /** Saves the nurse's bank account; the callback gets true when it failed. */
    public void postBankAccount(BankAccount account, final BooleanCallback callback) {
        Map<String, String> fields = new HashMap<>();
        // The account is always saved for the session user, whatever the BankAccount holds.
        fields.put("id_user", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()));
        fields.put("bank", String.valueOf(account.getIdBank()));
        fields.put("nomor_rekening", account.getNoRek());
        fields.put("atas_nama", account.getNamaRek());
        fields.put("cabang", account.getCabang());
        fields.put("alamat", account.getAlamat());
        AndroidNetworking.post(AppConfig.REGISTER_ACCOUNT_URL).addBodyParameter(fields).setPriority(Priority.MEDIUM).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The callback gets the server's "error" flag as it stands, so false
                            // means saved.
                            callback.onResult(response.getBoolean("error"));
                        } catch (JSONException e) {
                            // A reply without a boolean "error" is treated as a failure.
                            callback.onResult(true);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        callback.onResult(true);
                    }
                });
    }
}
