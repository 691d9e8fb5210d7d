/*
 * Holds app-wide constants: integer action codes, broadcast keys and many endpoint strings, each
 * being BASE_URL plus a path, with host letting a system property redirect the base, photo and
 * push URLs. The URL fields are computed once, in declaration order, when the class is first
 * loaded. Besides the constants it offers init for the networking library, a recursive cache wipe,
 * and two single-method callback interfaces.
 */
package ners.com.util;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;

import java.io.File;
import java.util.List;

import ners.com.model.ListItem;

import org.json.JSONObject;

public class AppConfig {
    public static final int ACTION_CODE_1 = 1;
    public static final int ACTION_CODE_2 = 2;
    public static final int ACTION_CODE_100 = 100;
    public static final int ACTION_CODE_101 = 101;
    public static final String FIREBASE_KEY = "ah_firebase";
    /**
     * host runs during class initialization, so the ners.server property must be set before
     * AppConfig is first touched for the override to reach this and every URL built from it.
     */
    public static String BASE_URL = host("https://api.example:15443/api/public_html/");
    /**
     * Profile photos are requested as PHOTO_URL + "foto-" + user id + ".jpeg".
     */
    public static String PHOTO_URL = host("https://api.example:15443/api/public_html/upload/perawat/");
    public static boolean DEBUG_MODE = true;
    public static final String GLOBAL_TOPIC = "global";
    /**
     * Shares the value 1 with ACTION_CODE_1, so the two cannot be separate case labels in one
     * switch.
     */
    public static final int ACTION_CODE_1_C = 1;
    public static final int ACTION_CODE_2_D = 2;
    public static final int ACTION_CODE_3 = 3;
    public static final int ACTION_CODE_4 = 4;
    public static final int ACTION_CODE_5 = 5;
    public static final int ACTION_CODE_6 = 6;
    public static final int ACTION_CODE_7 = 7;
    public static final int ACTION_CODE_8 = 8;
    public static final int ACTION_CODE_9 = 9;
    public static final int ACTION_CODE_10 = 10;
    public static final int ACTION_CODE_11 = 11;
    public static final int ACTION_CODE_12 = 12;
    public static final int ACTION_CODE_13 = 13;
    public static final int ACTION_CODE_17 = 17;
    public static final int ACTION_CODE_18 = 18;
    public static final int ACTION_CODE_19 = 19;
    public static final int ACTION_CODE_22 = 22;
    public static final int ACTION_CODE_52 = 52;
    public static final int ACTION_CODE_23 = 23;
    /**
     * Equal to ACTION_CODE_4, so a check against either matches the same value.
     */
    public static final int ACTION_CODE_4_ALT = 4;
    /**
     * Timeout in milliseconds: 5000 is five seconds.
     */
    public static int TIMEOUT_MS = 5000;
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    /**
     * Derived fields copy BASE_URL's value at initialization, so assigning BASE_URL later leaves
     * them unchanged; each must be declared after BASE_URL, since Java rejects a forward reference
     * to it in a static initializer. Fields ending in ?sID= expect the session id appended
     * straight after.
     */
    public static String REKENING_URL = BASE_URL + "apiProfileperawat/rekening?sID=";
    public static String REKENING_ALT_URL = BASE_URL + "apiProfileperawat/Rekening/?sID=";
    public static String MONEY_REKENING_URL = BASE_URL + "moneyPerawat/Rekening/?sID=";
    public static String MONEY_REKENING_LIST_URL = BASE_URL + "moneyPerawat/Rekening/?sID=";
    public static String NEWS_URL = BASE_URL + "berita/?sID=";
    public static String NEWS_DETAIL_URL = BASE_URL + "berita/detail/";
    public static String CHECK_EMAIL_URL = BASE_URL + "registerPerawat/cekEmail/";
    public static String CHECK_PROFILE_URL = BASE_URL + "login/perawat/cekProfil/";
    public static String CHECK_SESSION_URL = BASE_URL + "cekSession?sID=";
    public static String REJECT_REQUEST_URL = BASE_URL + "jobPerawat/RejectRequestData";
    public static String CONFIRM_REQUEST_URL = BASE_URL + "jobPerawat/ConfirmRequestData";
    public static String PROFILE_URL = BASE_URL + "apiProfileperawat/profile/";
    public static String INPUT_TARIF_URL = BASE_URL + "registerPerawat/inputTarif/";
    public static String INPUT_NOMOR_URL = BASE_URL + "registerPerawat/inputNomor/";
    public static String ACCEPT_OFFER_URL = BASE_URL + "jobPerawat/TerimaPenawaran/";
    public static String REJECT_JOB_URL = BASE_URL + "jobPerawat/RejectJob/";
    public static String LIST_JOB_URL = BASE_URL + "jobPerawat/ListJob/?sID=";
    public static String START_JOB_URL = BASE_URL + "jobPerawat/JobMulai/?sID=";
    public static String FINISH_JOB_URL = BASE_URL + "jobPerawat/JobDone/";
    public static String JOB_DETAIL_URL = BASE_URL + "jobPerawat/JobDetail/";
    public static String LIST_FINISHED_JOB_URL = BASE_URL + "jobPerawat/ListJobFinished/?sID=";
    public static String CANCEL_JOB_URL = BASE_URL + "jobPerawat/CancelJob/";
    public static String JOB_DETAIL_LEGACY_URL = BASE_URL + "jobPerawat/jobDetail/";
    public static String CHAT_URL = BASE_URL + "jobPerawat/Chat/?sID=";
    public static String LOGIN_URL = BASE_URL + "login/perawat/";
    public static String CREATE_NURSE_URL = BASE_URL + "registerPerawat/CreatePerawat/";
    public static String REGISTER_STEP2_URL = BASE_URL + "registerPerawat/step2";
    public static String REGISTER_STEP3_URL = BASE_URL + "registerPerawat/step3";
    public static String REGISTER_STEP4_URL = BASE_URL + "registerPerawat/step4";
    public static String REGISTER_STEP5_URL = BASE_URL + "registerPerawat/step5";
    public static String LOGIN_UPLOAD_URL = BASE_URL + "login/perawat/upload/";
    public static String UPLOAD_URL = BASE_URL + "upload/perawat/";
    public static String BANK_REF_URL = BASE_URL + "referensi/bank";
    public static String EDUCATION_LEVEL_URL = BASE_URL + "referensi/jenjang_pendidikan";
    public static String CITY_REF_URL = BASE_URL + "referensi/kota";
    public static String STUDY_PROGRAM_URL = BASE_URL + "referensi/prodi";
    public static String UNIVERSITY_URL = BASE_URL + "referensi/universitas";
    public static String CANCEL_REASON_URL = BASE_URL + "referensi/alasan_batal";
    public static String TREATMENT_BY_PROGRAM_URL = BASE_URL + "referensi/tindakan?prodi=";
    public static String JOB_TREATMENT_URL = BASE_URL + "jobPerawat/tindakan/";
    public static String OFFERING_URL = BASE_URL + "jobPerawat/offering/?sID=";
    public static String INPUT_TREATMENT_URL = BASE_URL + "registerPerawat/inputTindakan";
    public static String PROFILE_TREATMENT_URL = BASE_URL + "apiProfileperawat/Tindakan/?sID=";
    public static String UPDATE_FCM_URL = BASE_URL + "registerPerawat/updateFCM/";
    public static String PRIVACY_POLICY_URL = BASE_URL + "registerPerawat/privacypolicy";
    public static String TRANSACTION_URL = BASE_URL + "moneyPerawat/TransaksiKeuangan/?sID=";
    public static String LOGOUT_URL = BASE_URL + "logout/?sID=";

    public static String ADS_URL = BASE_URL + "iklan/?sID=";
    public static String FORGOT_PASSWORD_URL = BASE_URL + "login/forgotPassword";
    public static String CHANGE_PASSWORD_URL = BASE_URL + "apiProfileperawat/ChangePassword/?sID=";
    /**
     * Callers append the user id, then "?sID=" and the session id, after this prefix.
     */
    public static String REVIEW_URL = BASE_URL + "jobPengguna/reviewPerawat/";
    public static String SCHEDULE_URL = BASE_URL + "apiProfileperawat/Jadwal?sID=";
    public static String WORK_SCHEDULE_URL = BASE_URL + "apiProfileperawat/JadwalKerja/";
    public static String SCHEDULE_DETAIL_URL = BASE_URL + "apiProfileperawat/Jadwal/";
    public static String REFERRER_CODE_URL = BASE_URL + "apiProfileperawat/CodeReferer/?sID=";
    public static String REFERRER_URL = BASE_URL + "referer?kode_referer=";
    public static String CERTIFICATE_URL = BASE_URL + "apiProfileperawat/Sertifikat/";
    public static String CHECK_NUMBER_URL=BASE_URL + "register/cekNomor";
    public static String UPDATE_LOCATION_URL = BASE_URL + "apiProfileperawat/UpdateLokasi/?sID=";

    public static String ATTENDANCE_START_URL = BASE_URL+"/absen/mulai";
    public static String ATTENDANCE_END_URL = BASE_URL+"/absen/selesai";
    public static String CHECK_AVATAR_URL = BASE_URL+"/cek/avatar/";
    public static String DELETE_FILE_URL = BASE_URL+"/delete/file";
    public static String EDUCATION_PROGRAM_URL = BASE_URL+"/programpendidikan";
    public static String FACULTY_URL = BASE_URL+"/fakultas";
    public static String TREATMENT_TYPE_URL = BASE_URL+"/jenis_perawatan/";
    public static String TREATMENT_TYPE_DETAIL_URL = BASE_URL+"/jenis_perawatan_detail/";
    public static String CREATE_PARTTIME_TARIF_URL = BASE_URL + "/createtarif_parttime";
    public static String CITY_LIST_URL = BASE_URL+"/kota";
    public static String PROFILE_LEGACY_URL = BASE_URL+"/profil";
    public static String UPLOAD_LEGACY_URL = BASE_URL+"/upload/";
    public static String WORKER_LOGIN_URL = BASE_URL+"/pekerjalogin";
    public static String WORK_CHOICE_URL = BASE_URL+"/pilihan/kerja";
    public static String GET_BANK_URL = BASE_URL+"/get/bank";
    public static String GET_PARTTIME_URL = BASE_URL+"/get/parttime";
    public static String GET_PERSONAL_DATA_URL = BASE_URL+"/get/datapribadi";
    public static String GET_EDUCATION_DATA_URL = BASE_URL+"/get/datapendidikan";
    public static String GET_DIPLOMA_DATA_URL = BASE_URL+"/get/dataijazah";
    public static String GET_OTHER_FILES_URL = BASE_URL+"/get/datafilelain";
    public static String FCM_URL = BASE_URL+"/fcm/";
    public static String REGISTER_ACCOUNT_URL = BASE_URL+"/reg/rekeningpekerja";
    public static String GET_AVATAR_URL = BASE_URL+"/get/avatar";
    public static String VERIFICATION_URL = BASE_URL+"/verifikasi";
    public static String UPDATE_RECRUITMENT_URL=BASE_URL+"/update/rekruitment/";
    public static String GET_COUNT_URL = BASE_URL+"/getcount";
    public static String SERVER_TIME_URL = BASE_URL+"/jam_server";

    public static String SERVER_IP = "192.168.0.225";
    /**
     * Also wrapped in host, so the same property redirects push requests while keeping this path.
     */
    public static String PUSH_URL = host("https://push.example/employee/care_healt/push/indexpush.php");
    public static int SERVER_PORT = 2222;
    public static String LOGIN_FACEBOOK = "facebook";
    public static String LOGIN_GMAIL = "akun_gmail";
    public static String LOGIN_TWITTER = "twiter";
    public static String LOGIN_EMAIL = "email";



    /**
     * The server a fixed URL points at: the system property "ners.server" (for example
     * "http://127.0.0.1:8080") takes the place of the URL's scheme, host and port when it is set.
     */
    public static String host(String url) {
        // Read on every call; for the fields above that means once, during class loading.
        String server = System.getProperty("ners.server");
        // The pattern covers the scheme and everything up to the first path slash, so with the
        // property set to a server root the BASE_URL default keeps its /api/public_html/ path and
        // only the origin changes. The property is used as a replacement string, so a $ or
        // backslash in it is treated specially by replaceFirst. A URL without an http or https
        // scheme comes back unchanged.
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    /**
     * Readies the networking layer for the screen before the URLs above are requested.
     */
    public static void init(Context context) {
        // Passing the application context keeps the library's long-lived state from holding on to
        // the activity that called init.
        AndroidNetworking.initialize(context.getApplicationContext());
    }

    /**
     * Wipes the app's internal cache directory, the directory itself included; any exception is
     * swallowed, so a partial wipe goes unreported.
     */
    public static void clearCache(Context mContext){
        try{
            deleteDir(mContext.getCacheDir());
        }catch (Exception ignore){
        }
    }
    /**
     * Depth-first delete that returns true only if dir and everything under it were removed; a
     * null or nonexistent path yields false, and a plain file is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                // Stops at the first child that fails, leaving the remaining children and this
                // directory in place.
                if (!success)
                    return false;
            }
            // Comes last because File.delete refuses a directory that still has entries.
            return dir.delete();
        } else return dir != null && dir.isFile() && dir.delete();
    }
    /**
     * Single-method callback for delivering a parsed JSON reply.
     */
    public interface JsonCallback {
        void onJsonReceived(JSONObject response);
    }
    /**
     * Single-method callback for delivering a list of ListItem models.
     */
    public interface ListCallback {
        void onListReceived(List<ListItem> list);
    }
}
