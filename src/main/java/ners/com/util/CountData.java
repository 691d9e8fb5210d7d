/*
 * Tracks which of five parts of the logged-in user's profile already have data on the server, and
 * separately fetches a count from the server. The constructor initializes AndroidNetworking and
 * sends five asynchronous GET requests, each with the user's id as the id_user query parameter.
 * Their listeners set static 0/1 flags, and getTotalCount later adds these flags into a score from
 * 0 to 5. The flags are static and are written inside callbacks, so the score reflects only the
 * responses received so far, and every instance shares it. loadCount is independent of the flags:
 * it passes the server's own "jumlah" value to a callback supplied by the caller.
 */
package ners.com.util;

import android.content.Context;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountData {

    private static final String LOG_TAG = "CountData.class";
    /**
     * A flag becomes 1 once its request returns error=false together with a non-empty "pesan"
     * array. Every flag starts at 0, the default for a static int. The flags are static, so a new
     * CountData keeps the earlier values until a fresh response changes them.
     */
    public static int avatarStatus, profileStatus ,educationStatus,
            diplomaStatus, jobChoiceStatus;


    /**
     * AndroidNetworking must be initialized before the load calls, because each of them builds its
     * request through it. The requests finish after the constructor returns, so a getTotalCount
     * call made straight after construction can still see the old flags.
     */
    public CountData(Context context){
        AndroidNetworking.initialize(context);
        loadAvatar();
        loadProfile();
        loadEducation();
        loadDiploma();
        loadJobChoice();
    }

    /**
     * Adds the five flags, so the result is always between 0 and 5. Example: avatar and education
     * returned rows and the other three came back empty, so the result is 1+0+1+0+0 = 2.
     */
    public static int getTotalCount(){
        Log.i(LOG_TAG, "count => " + avatarStatus + ", " + profileStatus + ", " +
                educationStatus + ", " + diplomaStatus + ", " +
                jobChoiceStatus);

        return avatarStatus + profileStatus + educationStatus + diplomaStatus + jobChoiceStatus;
    }

    public void loadProfile(){

        // skip when a request with this tag is still running
        if (!AndroidNetworking.isRequestRunning("GET_DATA_PROFILE")){
            // The tag given here is the same string that isRequestRunning checks above, and that
            // check drops a second call while the first request is still in flight. If the two
            // strings stop matching, the duplicate check no longer works.
            AndroidNetworking.get(AppConfig.GET_PERSONAL_DATA_URL)
                    .setTag("GET_DATA_PROFILE")
                    .addQueryParameter("id_user", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()))
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                boolean error = response.getBoolean("error");
                                if (!error){
                                    JSONArray jsonArray = response.getJSONArray("pesan");
                                    // Only a non-empty array changes the flag. An empty array
                                    // leaves profileStatus as it was, and nothing in this class
                                    // sets it back to 0. Education, diploma and job choice behave
                                    // differently and reset to 0 on an empty array.
                                    if (jsonArray.length() > 0){
                                        profileStatus = 1;
                                    }
                                }

                            } catch (JSONException e) {
                                // A missing "error" or "pesan" key, or a value of the wrong type,
                                // ends up here, and the flag keeps its previous value.
                                e.printStackTrace();
                            }
                        }

                        // Network and server failures are ignored, so the flag keeps its previous
                        // value and this request has no effect on the total.
                        @Override
                        public void onError(ANError anError) {

                        }
                    });
        }
    }

    public void loadAvatar(){
        // skip when a request with this tag is still running
        if (!AndroidNetworking.isRequestRunning("GET_AVATAR")){
            AndroidNetworking.get(AppConfig.GET_AVATAR_URL)
                    .setTag("GET_AVATAR")
                    .addQueryParameter("id_user", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()))
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                boolean error = response.getBoolean("error");
                                if (!error){
                                    JSONArray jsonArray = response.getJSONArray("pesan");
                                    // Follows the same rule as loadProfile: this method only ever
                                    // writes 1. An avatar removed on the server therefore does not
                                    // lower the total here.
                                    if (jsonArray.length() > 0){
                                        avatarStatus = 1;
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {

                        }
                    });
        }

    }

    public void loadEducation(){
        // skip when a request with this tag is still running
        if (!AndroidNetworking.isRequestRunning("GET_DATA_PENDIDIKAN")){
            AndroidNetworking.get(AppConfig.GET_EDUCATION_DATA_URL)
                    .setTag("GET_DATA_PENDIDIKAN")
                    .addQueryParameter("id_user", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()))
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                boolean error = response.getBoolean("error");

                                if (!error){
                                    JSONArray jsonArray = response.getJSONArray("pesan");
                                    // Both branches assign the flag, so an empty list clears a 1
                                    // left by an earlier response. A response with error=true
                                    // leaves the flag untouched.
                                    if (jsonArray.length() != 0){
                                        educationStatus = 1;
                                    }else{
                                        educationStatus = 0;
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {

                        }
                    });
        }

    }

    public void loadDiploma(){
        // skip when a request with this tag is still running
        if (!AndroidNetworking.isRequestRunning("GET_DATA_IJAZAH")){
            AndroidNetworking.get(AppConfig.GET_DIPLOMA_DATA_URL)
                    .setTag("GET_DATA_IJAZAH")
                    .addQueryParameter("id_user", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()))
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                boolean error = response.getBoolean("error");

                                if (!error){
                                    JSONArray jsonArray = response.getJSONArray("pesan");
                                    // Uses the same two-way update as loadEducation, with the test
                                    // written the other way round: an empty array gives 0 and a
                                    // non-empty array gives 1.
                                    if (jsonArray.length() == 0){
                                        diplomaStatus = 0;
                                    }else{
                                        diplomaStatus = 1;
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {

                        }
                    });
        }
    }

    public void loadJobChoice(){
        // skip when a request with this tag is still running
        if (!AndroidNetworking.isRequestRunning("MEMBER_PILIHAN_KERJA")){
            AndroidNetworking.get(AppConfig.WORK_CHOICE_URL)
                    .setTag("MEMBER_PILIHAN_KERJA")
                    .addQueryParameter("id_user", String.valueOf(AppController.getInstance().getDataManager().getUser().getUser_id()))
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                boolean error = response.getBoolean("error");
                                if (!error){
                                    JSONArray jsonArray = response.getJSONArray("pesan");
                                    // Behaves like loadEducation: a non-empty array sets 1 and an
                                    // empty array resets to 0.
                                    if (jsonArray.length() != 0){
                                        jobChoiceStatus = 1;
                                    }else{
                                        jobChoiceStatus = 0;
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {

                        }
                    });
        }
    }

    /**
     * This method is static and needs no CountData instance. It does not call
     * AndroidNetworking.initialize itself, so initialization must already have happened, for
     * example in the CountData constructor or in SessionPrefs.logoutRemote.
     */
    public static void loadCount(CountCallback callback) {

        // skip when a request with this tag is still running
        if (!AndroidNetworking.isRequestRunning("GET_COUNT")) {
            AndroidNetworking.get(AppConfig.GET_COUNT_URL)
                    .setTag("GET_COUNT")
                    .addQueryParameter("id_user", String.valueOf(AppController.getInstance()
                            .getDataManager().getUser().getUser_id()))
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // onCount runs only when "jumlah" parses as an int. If the JSON
                                // cannot be parsed or the request fails, the callback is never
                                // called.
                                int count = response.getInt("jumlah");
                                callback.onCount(count);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                        }
                    });
        }
    }

    /**
     * Receives the count from loadCount. The call comes later from the networking listener, never
     * from inside loadCount itself.
     */
    public interface CountCallback{
        void onCount(int count);
    }

}
