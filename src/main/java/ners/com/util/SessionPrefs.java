/*
 * Stores the logged-in user's session and the app settings in one private SharedPreferences file,
 * and signs out of Firebase when the session ends. Every setter writes through one Editor created
 * in the constructor and commits straight away, so the value is on disk when the call returns.
 * Getters treat null, 0 or false as "not set". Alarms are kept as a JSON array string and
 * notifications as a '|'-joined string; both are updated by reading the old value, changing it and
 * writing it back. clearSession logs out locally at once, while logoutRemote contacts the server
 * first and clears local data only after a successful response.
 */
package ners.com.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

import ners.com.model.AlarmItem;
import ners.com.model.Language;
import ners.com.model.UserAccount;
import ners.com.tab.tiga.ProfileMemberFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionPrefs {

	private String TAG = SessionPrefs.class.getSimpleName();

    // Shared Preferences
    SharedPreferences prefs;
 
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
 
    // Context
    Context context;
 
    // Shared pref mode
    int privateMode = 0;
 
    // Sharedpref file name
    private static final String PREFS_NAME = "carehealt";

    /**
     * Obtained once in the constructor. clearSession and logoutRemote use it to end the Firebase
     * sign-in at the same time as they clear the preferences.
     */
    private FirebaseAuth firebaseAuth;

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_EMAIL = "user_email";
    private static final String KEY_NOTIFICATIONS = "notifications";
    private static final String KEY_UPLOAD_STATUS = "status_upload_file";
    private static final String KEY_TARIF_STATUS = "status_tarif";
    private static final String KEY_SID = "sid";
    private static final String KEY_MEMBER_ID = "id_member";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ABSEN = "absen";
    private static final String KEY_CARA_MASUK = "cara_masuk";
    private static final String KEY_PRIVACY = "privacy";
    private static final String KEY_UNIVERSITY_DATA = "data_universitas";
    private static final String KEY_AD_STATUS = "status_iklan";
    private static final String KEY_FIRST_TIME_OPEN = "firs_time_open";
    private static final String KEY_WITH_EMAIL = "with_email";
    private static final String KEY_REFERRAL_CODE = "kode_reff";
    private static final String KEY_LANGUAGE_CODE = "kode_bahasa";
    private static final String KEY_ALARM_DATA = "data_alarm";
    private static final String KEY_GROUP = "key_group";
    private static final String KEY_ADDRESS = "key_alamat";

    // Constructor
    public SessionPrefs(Context context){
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE. Every SessionPrefs instance opens the same named file
        // and therefore sees the same values.
        prefs = this.context.getSharedPreferences(PREFS_NAME, privateMode);
        // Every setter reuses this single editor, and each commit writes everything put since the
        // previous commit.
        editor = prefs.edit();
        //firebase
        firebaseAuth = FirebaseAuth.getInstance();
    }

    public void setCaraMasuk(String data){
        editor.putString(KEY_CARA_MASUK, data);
        editor.commit();
    }

    public void saveAlarm(AlarmItem alarm){
        try {
            // Reads the stored array, appends the new alarm and writes the whole array back, so
            // alarms build up in the order they were saved; two saves give a two-element array.
            // Duplicate alarms are not detected.
            if (getAlarmData() != null){
                JSONArray array = new JSONArray(getAlarmData());
                JSONObject object = new JSONObject();

                object.put("jam_mulai", alarm.getJam_mulai());
                object.put("jam_selesai", alarm.getJam_selesai());
                object.put("tanggal", alarm.getTanggal());
                object.put("id_job", alarm.getId_job());

                array.put(object);
                Log.e(TAG, "datttt f " + array.toString());
                editor.putString(KEY_ALARM_DATA, array.toString());
                editor.commit();

            }else{
                // No alarm has been saved yet, so a new one-element array is started.
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();

                object.put("jam_mulai", alarm.getJam_mulai());
                object.put("jam_selesai", alarm.getJam_selesai());
                object.put("tanggal", alarm.getTanggal());
                object.put("id_job", alarm.getId_job());

                array.put(object);
                Log.e(TAG, "datttt " + array.toString());
                editor.putString(KEY_ALARM_DATA, array.toString());
                editor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "error json store data alarm " + e.getMessage());
        }
    }

    /**
     * Returns the raw JSON text, or null if no alarm has ever been saved or after clearSession.
     */
    public String getAlarmData(){
        if (prefs.getString(KEY_ALARM_DATA, null) != null){
            String data = prefs.getString(KEY_ALARM_DATA, null);
            return data;
        }
        return null;
    }

    /**
     * Returns null when nothing is stored and also when parsing fails; otherwise it returns a
     * list, which is empty only if the stored array is empty. Each AlarmItem gets jam_mulai,
     * tanggal and id_job; jam_selesai is stored but not copied here.
     */
    public List<AlarmItem> getAlarms(){
        List<AlarmItem> alarmItems = new ArrayList<>();
        if (getAlarmData() != null){
            String data = getAlarmData();
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    AlarmItem item = new AlarmItem();

                    item.setJam_mulai(jsonObject.getString("jam_mulai"));
                    item.setTanggal(jsonObject.getString("tanggal"));
                    // getInt throws if id_job is missing or not numeric. The whole call then
                    // returns null instead of skipping that one entry.
                    item.setId_job(jsonObject.getInt("id_job"));

                    alarmItems.add(item);

                }
                return alarmItems;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public void saveLanguage(Language language){
        // Only the language code is stored, and getLanguage rebuilds a Language from that code
        // alone.
        editor.putString(KEY_LANGUAGE_CODE, language.getKodeBahasa());
        editor.commit();
        Log.e(TAG, "User is stored in shared preferences. " + language.getKodeBahasa());
    }

    /**
     * Returns null until saveLanguage has been called, or after clearSession.
     */
    public Language getLanguage(){
        if (prefs.getString(KEY_LANGUAGE_CODE, null) != null){
            String code;
            code = prefs.getString(KEY_LANGUAGE_CODE, null);
            Language language = new Language(code);
            return language;
        }
        return null;
    }

    public String getCaraMasuk(){
        if (prefs.getString(KEY_CARA_MASUK, null) != null){
            String data = prefs.getString(KEY_CARA_MASUK, null);
            return data;
        }
        return null;
    }

    public void setAddress(String address){
        editor.putString(KEY_ADDRESS, address);
        editor.commit();
    }

    public String getAddress(){
        if (prefs.getString(KEY_ADDRESS, null) != null){
            String data = prefs.getString(KEY_ADDRESS, null);
            return data;
        }
        return null;
    }

    public void setReferralCode(String code){
        editor.putString(KEY_REFERRAL_CODE, code);
        editor.commit();
    }

    public String getReferralCode(){
        if (prefs.getString(KEY_REFERRAL_CODE, null) != null){
            String code;
            code = prefs.getString(KEY_REFERRAL_CODE, null);
            return code;
        }
        return null;
    }

    public void setAbsen(String data){
        editor.putString(KEY_ABSEN, data);
        editor.commit();
    }

    public String getAbsen(){
        if (prefs.getString(KEY_ABSEN, null) != null){
            String data = prefs.getString(KEY_ABSEN, null);
            return data;
        }
        return null;
    }

    public void setWithEmail(boolean isEmail){
        editor.putBoolean(KEY_WITH_EMAIL, isEmail);
        editor.commit();
    }

    /**
     * The two reads return the same stored value, so this method is equivalent to getBoolean with
     * default false. The same holds for isUploadStatus, isTarifStatus and isPrivacy.
     */
    public boolean isWithEmail(){
        if (prefs.getBoolean(KEY_WITH_EMAIL, false)){
            return prefs.getBoolean(KEY_WITH_EMAIL, false);
        }
        return false;
    }

    public void setAdStatus(String status){
        editor.putString(KEY_AD_STATUS, status);
        editor.commit();
    }

    public String getAdStatus(){
        if (prefs.getString(KEY_AD_STATUS, null) != null){
            String status = prefs.getString(KEY_AD_STATUS, null);
            return status;
        }
        return null;
    }

    public void setSid(String sid){
        editor.putString(KEY_SID, sid);
        editor.commit();
    }

    public String getSid(){
        if (prefs.getString(KEY_SID, null) != null){
            String sid = prefs.getString(KEY_SID, null);
            return sid;
        }
        return null;
    }

    public void clearAbsen(){
        // Removes only the absen entry. apply queues the write, and the commit that follows writes
        // synchronously, so the removal is on disk when the method returns.
        editor.remove(KEY_ABSEN);
        editor.apply();
        editor.commit();
    }

    public void setMemberId(int member_id){
        editor.putInt(KEY_MEMBER_ID, member_id);
        editor.commit();
    }

    public int getMemberId(){
        // 0 also means "not set", so a stored member id of 0 looks the same as a missing one.
        if (prefs.getInt(KEY_MEMBER_ID, 0) != 0){
            int member_id = prefs.getInt(KEY_MEMBER_ID, 0);
            return member_id;
        }
        return 0;
    }

    /**
     * Store userAccount in shared preferences
     */
    public void saveUser(UserAccount user) {

        // putString with a null value removes the key. A user whose name is null is therefore
        // saved, but getUser later reads back null.
        editor.putInt(KEY_USER_ID, user.getUser_id());
        editor.putString(KEY_USER_NAME, user.getName());
        editor.putString(KEY_USER_EMAIL, user.getEmail());
        editor.putBoolean(KEY_GROUP, user.isGroup());
        editor.commit();
    }

    public UserAccount getUser(){
        // Whether a user is logged in is decided only by the name key. If the other keys are
        // missing, the id defaults to 0 and the email to null.
        if (prefs.getString(KEY_USER_NAME, null) != null){
            int user_id = prefs.getInt(KEY_USER_ID, 0);
            String nama = prefs.getString(KEY_USER_NAME, null);
            String email = prefs.getString(KEY_USER_EMAIL, null);
            boolean isGroup = prefs.getBoolean(KEY_GROUP, false);
            UserAccount userAccount = new UserAccount(user_id, nama, email, isGroup);
            return userAccount;
        }
        return null;
    }

    /**
     * The suffix of the nurse's own picture file names: the user id, or "" with nobody logged in.
     */
    public String getFileSuffix(){
        // Builds the suffix through getUser, so it follows the same rule: a missing user name
        // gives "", even when an id is stored.
        UserAccount user = getUser();
        return user == null ? "" : String.valueOf(user.getUser_id());
    }

    public void setToken(String token){
        editor.putString(KEY_TOKEN, token);
        editor.commit();
    }

    public String getToken(){
        if (prefs.getString(KEY_TOKEN, null) != null){
            String token = prefs.getString(KEY_TOKEN, null);
            return token;
        }
        return null;
    }
    public void setUniversityData(String data){
        editor.putString(KEY_UNIVERSITY_DATA, data);
        editor.commit();
    }

    public String getUniversityData(){
        if (prefs.getString(KEY_UNIVERSITY_DATA, null) != null){
            String data = prefs.getString(KEY_UNIVERSITY_DATA, null);
            return data;
        }
        return null;
    }

    public void setUploadStatus(boolean isUpload){
        editor.putBoolean(KEY_UPLOAD_STATUS, isUpload);
        editor.commit();
    }

    public boolean isUploadStatus(){
        if (prefs.getBoolean(KEY_UPLOAD_STATUS, false)){
            return prefs.getBoolean(KEY_UPLOAD_STATUS, false);
        }
        return false;
    }

    public void setTarifStatus(boolean status){
        editor.putBoolean(KEY_TARIF_STATUS, status);
        editor.commit();
    }

    public boolean isTarifStatus(){
        if (prefs.getBoolean(KEY_TARIF_STATUS, false)){
            return prefs.getBoolean(KEY_TARIF_STATUS, false);
        }
        return false;
    }

    public void setPrivacy(boolean privacy){
        editor.putBoolean(KEY_PRIVACY, privacy);
        editor.commit();
    }

    public boolean isPrivacy(){
        if (prefs.getBoolean(KEY_PRIVACY, false)){
            return prefs.getBoolean(KEY_PRIVACY, false);
        }
        return false;
    }

    public void appendNotification(String gname){

        String oldNotice = getNotifications();
        String newNotice;

        if(oldNotice != null){
            // Example: appending "a" and then "b" stores "a|b". The first entry is stored with no
            // leading separator.
            newNotice = oldNotice +"|"+ gname;
        }else{
            newNotice = gname;
        }

        editor.putString(KEY_NOTIFICATIONS,newNotice);
        editor.commit();
    }

    public String getNotifications(){
        return prefs.getString(KEY_NOTIFICATIONS, null);
    }

    public void clearSession(){
        // Signs out of Firebase first, then removes every key in this preferences file. That
        // includes language, alarms and first-time-open as well as the user fields.
        firebaseAuth.signOut();
        editor.clear();
        editor.commit();
    }

    public void logoutRemote(){

        // AndroidNetworking is initialized here because this method builds a request with it. The
        // sid is added to the end of the logout URL.
        AndroidNetworking.initialize(context);
        AndroidNetworking.post(AppConfig.LOGOUT_URL + AppController.getInstance()
                .getDataManager().getSid())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Local data is cleared after any successful HTTP response; the response
                        // body is not checked. ProfileMemberFragment.logout runs only after the
                        // clear has been committed.
                        firebaseAuth.signOut();
                        editor.clear();
                        editor.commit();
                        ProfileMemberFragment.logout();
                        Log.e(TAG, "error logout respon " + response.toString());
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure the preferences and the Firebase sign-in are both kept, so
                        // the user stays logged in on this device.
                        Log.e(TAG, "error logout " + anError.getErrorDetail());
                    }
                });

    }

    /*CREATING FIRST TIME OPENING APPLICATION*/
    public void setFirstTimeOpen(boolean isFirstTime){
        editor.putBoolean(KEY_FIRST_TIME_OPEN, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeOpen(){
        // Defaults to false, so a fresh install reads as false until setFirstTimeOpen(true) is
        // called.
        if (prefs.getBoolean(KEY_FIRST_TIME_OPEN, false)){
            return prefs.getBoolean(KEY_FIRST_TIME_OPEN, false);
        }
        return false;
    }

}
