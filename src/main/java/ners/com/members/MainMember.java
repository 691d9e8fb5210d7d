/*
 * Hosts the member home screen, which is reached only when both a stored app user and a Firebase
 * user exist; otherwise onCreate opens the login or phone screen and finishes. On the logged-in
 * path it builds a three-tab pager with custom tab views, opens the privacy screen if it is not
 * yet accepted, and starts a background store-version check that may replace this screen. onStart
 * acts on the launch intent's numeric "kode" extra, requests an advertisement and builds a push
 * receiver, which onResume registers and onPause unregisters. The static currentActivity, set in
 * onCreate, is what the static dialog and alarm helpers use, so they need an instance to have
 * reached that point. onActivityResult maps request codes to refresh calls on the tab fragments.
 */
package ners.com.members;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;

import ners.com.Inbox;
import ners.com.LoginActivity;
import ners.com.PhoneStore;
import ners.com.R;
import ners.com.UpdateVersion;
import ners.com.model.ActivityHelper;
import ners.com.chating.Chating;
import ners.com.legal.KebijakanPrivacy;
import ners.com.library.AppHelper;
import ners.com.tab.jobs.HistoryFragment;
import ners.com.tab.jobs.InProgressFragment;
import ners.com.tab.satu.PenggunaFragment;
import ners.com.tab.tiga.ProfileMemberFragment;
import ners.com.util.AppConfig;
import ners.com.util.AppController;
import ners.com.util.AppStartup;
import ners.com.util.NotificationHelper;
import ners.com.util.OurBroadcastReceiver;
import ners.com.util.RestApi;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Kelas untuk mengatur tabbar dan fragment
 */
public class MainMember extends AppCompatActivity {
    /**
     * Linked to tabLayout in onCreate; processIntentExtras switches its page and links the two
     * again.
     */
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Used only in the fallback branch of processIntentExtras, for codes no other branch handles.
     */
    private NotificationHelper notificationHandler;
    /**
     * Loads the bitmaps shown by the advertisement and image dialogs.
     */
    private RestApi imageLoader;
    /**
     * Rebuilt on every onStart, registered for two actions in onResume and unregistered in
     * onPause.
     */
    private BroadcastReceiver pushReceiver;
    /**
     * Set by the first back press and cleared by a delayed runnable 2000 ms later; a second press
     * while it is true leaves the screen.
     */
    private boolean exitPending = false;
    private FirebaseAuth auth;
    private static final String TAG = "MainMember";
    private FrameLayout inboxContainer;
    private Locale locale;
    /**
     * Package versionName, read before the login checks; it stays null if the package lookup
     * fails, and handleVersionResult parses it as a float.
     */
    public String appVersion;
    private Toolbar toolbar;
    public static TextView badgeView;
    private ActivityHelper activityHelper;
    /**
     * Request codes 222 to 227, matched in onActivityResult against the code the finished screen
     * was started with.
     */
    public static int requestRefresh = 222;
    public static int requestTigaUpdate = 223;
    public static int requestTigaSave = 224;
    public static int requestTigaDelete = 225;
    public static int requestGeneric = 226;
    public static int requestProfileName = 227;

    /**
     * Assigned only on the fully logged-in path of onCreate; every static helper below
     * dereferences it.
     */
    private static Activity currentActivity;
    /**
     * Must agree with the three positions handled in getItem and the three tabs fetched by index
     * in setupTabIcons.
     */
    private static final int tabCount = 3;
    /**
     * The same value is passed to every tab fragment's newInstance.
     */
    String userTag = "TES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On NameNotFoundException the trace is printed and appVersion keeps its previous value.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // With no stored user the login screen opens and this activity finishes, skipping every
        // view setup below.
        if (AppController.getInstance().getDataManager().getUser() == null) {
            //belum login
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        } else {
            auth = FirebaseAuth.getInstance();
            // The app user exists but Firebase has no signed-in user, so the phone screen opens
            // instead and this activity finishes.
            if (auth.getCurrentUser() == null) {
                //belum login firebase
                startActivity(new Intent(this, PhoneStore.class));
                finish();
            } else {
                // Set before any dialog can open, because the static helpers read it for their
                // context and display metrics.
                currentActivity = MainMember.this;
                setContentView(R.layout.main_member);
                imageLoader = new RestApi(this);
                activityHelper = new ActivityHelper(this);
                notificationHandler = new NotificationHelper(this);
                toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                viewPager = (ViewPager) findViewById(R.id.viewpager);
                // The adapter must be attached before setupWithViewPager, which creates one tab
                // per adapter page; setupTabIcons then fetches those tabs by index 0 to 2.
                viewPager.setAdapter(pagerAdapter);

                badgeView = (TextView) findViewById(R.id.badge_notification_1);
                inboxContainer = (FrameLayout) findViewById(R.id.frameInbox);


                tabLayout = (TabLayout) findViewById(R.id.tabs);
                tabLayout.setupWithViewPager(viewPager);
                setupTabIcons();

                // The privacy screen opens on top with "from" set to 1 while this activity stays
                // underneath, and the version check below still runs.
                if (!AppController.getInstance().getDataManager().isPrivacy()) {
                    Intent i = new Intent(this, KebijakanPrivacy.class);
                    i.putExtra("from", 1);
                    startActivity(i);
                }
                // The store page is fetched off the main thread; if a newer version is found, the
                // result handler finishes this activity.
                new VersionCheckTask().execute();

            }
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        // getIntent is not replaced here, so the same extras are acted on again each time the
        // activity returns to the foreground.
        processIntentExtras();
        loadAdvertisement();


        inboxContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainMember.this, Inbox.class));
            }
        });


        //broadcast receiver untuk menerima notif dari firebase
        pushReceiver = new BroadcastReceiver() {
            // "registrationComplete" subscribes to the "global" topic. "pushNotification" branches
            // on the "kode" int, which is 0 when absent: 19 shows a titled dialog, 22 shows only a
            // toast, and any other value, including 0, reloads the job list through
            // PenggunaFragment.fetchJobs before showing the toast.
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    Log.e(TAG, "subscribeToTopic");

                } else if (intent.getAction().equals("pushNotification")) {
                    int kode = intent.getIntExtra("kode", 0);

                    if (kode == 19) {
                        String pesan = intent.getStringExtra("message");
                        String title = intent.getStringExtra("title");
                        showSuccessDialog(title, pesan, MainMember.this);
                    } else if (kode == 22) {

                        String pesan = intent.getStringExtra("message");
                        Toast.makeText(MainMember.this, pesan, Toast.LENGTH_LONG).show();


                    } else {
                        String message = intent.getStringExtra("message");
                        PenggunaFragment.fetchJobs();
                        Toast.makeText(MainMember.this, message, Toast.LENGTH_LONG).show();
                        Log.i(TAG, "mRegistrationBroadcastReceiver " + message);
                    }


                }
            }
        };
    }

    /**
     * AlarmManager matches a PendingIntent by request code and intent target, not by extras, so
     * id_job must be the request code the alarm was scheduled with for this cancel to remove it.
     * Needs currentActivity to be set.
     */
    static void cancelAlarm(int id_job) {
        AlarmManager alarmManager = (AlarmManager) currentActivity.getSystemService(ALARM_SERVICE);
        Intent intent1 = new Intent(currentActivity, OurBroadcastReceiver.class);
        intent1.putExtra("kode", 2);


        PendingIntent pendingIntent = PendingIntent.getBroadcast(currentActivity, id_job, intent1, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * With no extras nothing happens; otherwise getInt returns 0 for a missing "kode", which falls
     * through to the final else branch.
     */
    void processIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int kode = extras.getInt("kode");

            // The link is passed to the image dialog as given, with no base URL prefix.
            if (kode == 17) {
                String link = extras.getString("link");
                showImageDialog(link);
            } else if (kode == 23) {
                // Shows the reminder dialog for the job id and start time carried in the extras.
                int id_job = extras.getInt("id_job");
                String waktu = extras.getString("jam_mulai");
                showReminderDialog(waktu, id_job);

                // Jumps to tab 1 for a job reminder before the tabs are set up from the pager
                // again, which drops their custom views, so the icons are set once more.
                viewPager.setCurrentItem(1);
                tabLayout.setupWithViewPager(viewPager);
                setupTabIcons();

            } else if (kode == 52) {
                // A missing "tab" extra gives 0, so the pager moves to the first page.
                int tab = extras.getInt("tab");


                viewPager.setCurrentItem(tab);
            } else if (kode == 11) {
                String nama_pengirim = extras.getString("nama_pengirim");
                AppHelper.showSuccessDialog(nama_pengirim + " Ijin melihat data anda", this);
            } else if (kode == 19) {
                String message = extras.getString("pesan");
                String title = extras.getString("title");
                showSuccessDialog(title, message, this);
            } else if (kode == 22) {
                String nama_pengirim = extras.getString("nama_pengirim");
                String pesan = extras.getString("isi_pesan");
                // The casts unbox the raw extras, so both values must be present as Integer; a
                // missing one throws on unboxing.
                int id_pengirim = (int) extras.get("id_pengirim");
                int id_job = (int) extras.get("id_job");
                Intent chat = new Intent(this, Chating.class);
                // The sender id travels to the chat screen under the key "id_pesan".
                chat.putExtra("id_pesan", id_pengirim);
                chat.putExtra("nama", nama_pengirim);
                chat.putExtra("id_job", id_job);
                startActivity(chat);
            } else if (kode == 13) {
                String nama_pengirim = extras.getString("nama_pengirim");
                AppHelper.showSuccessDialog(nama_pengirim + " telah menerima absensi anda", this);
            } else if (kode == 8) {
                String nama_pengirim = extras.getString("nama_pengirim");

                AppHelper.showSuccessDialog(nama_pengirim + " membatalkan pekerjaan", this);
            } else if (kode == 10) {
                String nama_pengirim = extras.getString("nama_pengirim");

                AppHelper.showSuccessDialog(nama_pengirim + " telah menerima absensi anda", this);
            } else {
                // Every code not matched above, including 0, is handed to notifyByType along with
                // the sender name.
                String nama_pengirim = extras.getString("nama_pengirim");
                int id_pengirim = extras.getInt("id_pekerja");
                int id_job = extras.getInt("id_job");
                notificationHandler.notifyByType(kode, nama_pengirim);
            }
        }
    }

    /**
     * Static, so it can be called without an instance, but it builds the dialog on
     * currentActivity. The dialog cannot be cancelled: "remind again" only closes it and leaves
     * the alarm set, while "don't remind" cancels the alarm for id_job first.
     */
    public static void showReminderDialog(String waktu, int id_job) {
        final Dialog dialog = new Dialog(currentActivity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog);
        // prevent the dialog from being dismissed
        dialog.setCancelable(false);

        // For example, a 1080 px wide screen gives a 972 px dialog; the height follows the
        // content.
        int width = (int) (currentActivity.getResources().getDisplayMetrics().widthPixels * 0.9);
        int height = (int) (currentActivity.getResources().getDisplayMetrics().heightPixels * 1);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);


        //get references from the layout
        final TextView textMessage = (TextView) dialog.findViewById(R.id.textViewPesan);
        final TextView buttonRemindMe = (TextView) dialog.findViewById(R.id.negatif);
        final TextView buttonEnough = (TextView) dialog.findViewById(R.id.positif);

        buttonRemindMe.setText(R.string.ingatkan_lagi);
        buttonEnough.setText(R.string.jangan_ingatkan);

        // Needs a stored user, since the text starts with that user's name, followed by a string
        // resource, the time, and the job id.
        textMessage.setText("Hay " + AppController.getInstance().getDataManager().getUser().getName() + currentActivity.getString(R.string.sebentar_lagi) + waktu + ". ID JOB " + id_job);


        buttonRemindMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });


        buttonEnough.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAlarm(id_job);
                dialog.dismiss();

            }
        });

        //show the dialog
        dialog.show();
    }

    /**
     * Each tab gets a TextView from custom_tab with its selector drawable on top. The icon is a
     * square of 1.5 times the line height, rounded; a 38 px line height gives 57 px.
     */
    private void setupTabIcons() {

        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(R.string.title_tab_1);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.selector_jobs);
        int tabOneIconSize = (int) Math.round(tabOne.getLineHeight() * 1.5);

        drawable.setBounds(0, 0, tabOneIconSize, tabOneIconSize);
        // setCompoundDrawables uses the bounds already on the drawable, which is why setBounds
        // must run first; without it the icon would have empty bounds.
        tabOne.setCompoundDrawables(null, drawable, null, null);
        // getTabAt returns a tab only after setupWithViewPager has created it, so this method runs
        // after that call each time.
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(R.string.title_tab_2);
        Drawable drawable2 = ContextCompat.getDrawable(this, R.drawable.selector_history);
        int tabTwoIconSize = (int) Math.round(tabTwo.getLineHeight() * 1.5);

        drawable2.setBounds(0, 0, tabTwoIconSize, tabTwoIconSize);
        tabTwo.setCompoundDrawables(null, drawable2, null, null);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText(R.string.title_tab_3);

        Drawable drawable3 = ContextCompat.getDrawable(this, R.drawable.selector_account);
        int tabThreeIconSize = (int) Math.round(tabThree.getLineHeight() * 1.5);

        drawable3.setBounds(0, 0, tabThreeIconSize, tabThreeIconSize);
        tabThree.setCompoundDrawables(null, drawable3, null, null);
        tabLayout.getTabAt(2).setCustomView(tabThree);

    }

    /**
     * Built during field initialisation, before onCreate runs. FragmentPagerAdapter calls getItem
     * only when the fragment manager has no fragment yet for a position.
     */
    private FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // Positions above 2 return null, but getCount keeps the pager within 0 to 2.
                return PenggunaFragment.newInstance(userTag);
            } else if (position == 1) {
                return HistoryFragment.newInstance(userTag);
            } else if (position == 2) {
                return ProfileMemberFragment.newInstance(userTag);
            }

            return null;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

        }

        // The ViewPager calls this on notifyDataSetChanged, and here it doubles as a hook that
        // reloads whichever fragment is passed in. The inherited result, POSITION_UNCHANGED, keeps
        // the existing fragments in place.
        @Override
        public int getItemPosition(Object object) {
            if (object instanceof PenggunaFragment) {
                PenggunaFragment fragment = (PenggunaFragment) object;
                fragment.fetchJobs();
            } else if (object instanceof HistoryFragment) {
                HistoryFragment fragment2 = (HistoryFragment) object;
                fragment2.refresh();
            } else if (object instanceof ProfileMemberFragment) {
                ProfileMemberFragment fragment3 = (ProfileMemberFragment) object;
                fragment3.loadCities();
            }

            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    };


    @Override
    public void onBackPressed() {
        // Second press inside the window: the default behaviour finishes the activity.
        if (exitPending) {
            super.onBackPressed();
        } else {
            exitPending = true;
            Toast.makeText(this, R.string.peringatan_keluar_app, Toast.LENGTH_SHORT).show();

            // The Handler is created on the main thread, so the reset runs there two seconds
            // later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    /**
     * An empty code changes nothing. Otherwise the code is saved, becomes the JVM default locale,
     * and is applied to the base resources, so strings loaded later use it while views already
     * shown keep their text.
     */
    public void setLanguage(String bahasa) {

        if(bahasa.equalsIgnoreCase("")){

        }else{
            locale = new Locale(bahasa);
            saveLanguage(bahasa);
            Locale.setDefault(locale);
            // The new Configuration carries only the locale; its other fields keep their defaults
            // when passed to updateConfiguration.
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }



    }

    /**
     * commit writes synchronously on the caller's thread, and its boolean result is ignored.
     */
    public void saveLanguage(String bahasa) {
        SharedPreferences.Editor edit = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).edit();
        edit.putString("Language", bahasa);
        edit.commit();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The stored language is applied again on every resume.
        if (AppController.getInstance().getDataManager().getLanguage() != null) {
            setLanguage(AppController.getInstance().getDataManager().getLanguage().getKodeBahasa());
        }

        // One receiver is registered under two filters; the single unregister call in onPause
        // removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("pushNotification"));
        AppStartup.start();

    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
    }


    /**
     * The request tag stops a second fetch while one is still in flight, since onStart can run
     * many times.
     */
    private void loadAdvertisement() {

        if (!AndroidNetworking.isRequestRunning("mainmember_iklan")) {

            // The URL is ADS_URL followed by the session id.
            AndroidNetworking.get(AppConfig.ADS_URL + AppController.getInstance().getDataManager().getSid()).setTag("mainmember_iklan")
                    .setPriority(Priority.LOW)
                    .build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {

                    try {

                        JSONObject data = response.getJSONObject("data");
                        boolean isVisible = data.getBoolean("iklan_visible");

                        if (isVisible) {

                            String id = String.valueOf(data.getInt("iklan_id"));
                            String link = data.getString("iklan_gambar");

                            // The ad is shown when no ad id is stored, or when the stored id
                            // differs from this one. A stored "12" with iklan_id 12 is skipped,
                            // while iklan_id 13 is shown.
                            if (AppController.getInstance().getDataManager().getAdStatus() == null) {
                                showAdDialog(link, id);
                            } else if (!AppController.getInstance().getDataManager().getAdStatus().equals(id)) {
                                //belum pernah lihat iklan tersebut, karena iklan sudah ganti
                                showAdDialog(link, id);
                            }
                        }
                    } catch (JSONException e) {
                        // A missing or mistyped field is only printed; no dialog appears.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    Log.e(TAG, "respon iklan error " + anError.getErrorDetail());
                }
            });


        }


    }

    /**
     * Full-screen dialog that cannot be cancelled. Only the close button stores the ad id, so an
     * ad whose image fails to load is dismissed unrecorded and can show again on the next start.
     */
    void showAdDialog(String link, final String tag_iklan) {
        final Dialog dialog = new Dialog(MainMember.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.tayangan);
        // prevent the dialog from being dismissed
        dialog.setCancelable(false);

        int width = getResources().getDisplayMetrics().widthPixels * 1;
        int height = getResources().getDisplayMetrics().heightPixels * 1;

        dialog.getWindow().setLayout(width, height);


        final ImageView imageView = (ImageView) dialog.findViewById(R.id.imageview);
        TextView textView = (TextView) dialog.findViewById(R.id.textClose);


        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //simpan agar tidak ke-tampil lagi
                AppController.getInstance().getDataManager().setAdStatus(tag_iklan);

                //close
                dialog.dismiss();

            }
        });


        // The image path is joined onto BASE_URL; 500 is passed through to the thumbnail loader
        // unchanged.
        imageLoader.loadThumbnail(AppConfig.BASE_URL + link, 500, new RestApi.BitmapCallback() {


            @Override
            public void onResult(Bitmap bitmap) {
                if (bitmap != null) {

                    imageView.setImageBitmap(bitmap);

                } else {
                    dialog.dismiss();
                }

            }
        });

        dialog.show();
    }

    /**
     * Same layout as the ad dialog, but the link is used as a full URL and closing records
     * nothing.
     */
    void showImageDialog(String link) {
        final Dialog dialog = new Dialog(MainMember.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.tayangan);
        // prevent the dialog from being dismissed
        dialog.setCancelable(false);

        int width = getResources().getDisplayMetrics().widthPixels * 1;
        int height = getResources().getDisplayMetrics().heightPixels * 1;

        dialog.getWindow().setLayout(width, height);


        final ImageView imageView = (ImageView) dialog.findViewById(R.id.imageview);
        TextView textView = (TextView) dialog.findViewById(R.id.textClose);


        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //close
                dialog.dismiss();

            }
        });


        // A null bitmap closes the dialog at once, so a broken link leaves nothing on screen.
        imageLoader.loadThumbnail(link, 500, new RestApi.BitmapCallback() {


            @Override
            public void onResult(Bitmap bitmap) {
                if (bitmap != null) {

                    imageView.setImageBitmap(bitmap);

                } else {
                    dialog.dismiss();
                }

            }
        });

        dialog.show();
    }


    /**
     * Each check is an independent if and acts only on RESULT_OK. The refresh calls go to static
     * members of the fragment classes, not to the pager's instances.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ProfileMemberFragment.requestEditAccount) {
            if (resultCode == RESULT_OK) {
                ProfileMemberFragment.loadCities();


            }
        }

        // Request code 17 reloads the in-progress job list.
        if (requestCode == 17) {
            if (resultCode == RESULT_OK) {


                InProgressFragment.loadInProgressJobs();
            }
        }

        if (requestCode == PenggunaFragment.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {


                PenggunaFragment.fetchJobs();
            }
        }

        if (requestCode == requestRefresh) {
            if (resultCode == RESULT_OK) {


                ProfileMemberFragment.loadSchedule();
            }
        }
        if (requestCode == requestTigaUpdate) {
            if (resultCode == RESULT_OK) {


                ProfileMemberFragment.loadCities();
            }
        }
        if (requestCode == requestTigaSave) {
            if (resultCode == RESULT_OK) {


                ProfileMemberFragment.loadCities();
            }
        }
        if (requestCode == requestTigaDelete) {
            if (resultCode == RESULT_OK) {


                ProfileMemberFragment.loadCities();
            }
        }

        if (requestCode == requestGeneric) {
            if (resultCode == RESULT_OK) {

            }
        }
        if (requestCode == requestProfileName) {
            if (resultCode == RESULT_OK) {


                // Copies the stored address into the profile fragment's static text view.
                ProfileMemberFragment.addressStandByText.setText(AppController.getInstance().getDataManager().getAddress());
            }
        }
    }


    /**
     * Class AsyncTask - cek google store apakah versi di store lebih baru dari versi di device
     */
    private class VersionCheckTask extends AsyncTask<Void, Void, String> {

        /**
         * Runs on a worker thread; the value it returns is delivered to onPostExecute on the main
         * thread.
         */
        @Override
        protected String doInBackground(Void... params) {

            return fetchStoreVersion(params);
        }

        @Override
        protected void onPostExecute(String newVersion) {
            handleVersionResult(newVersion);
        }

        /**
         * Loads the store page with Jsoup using a 30 s timeout and takes the own text of the
         * eighth element matching the selector. Any exception is logged, including a network
         * failure or fewer than eight matches, and null is returned.
         */
        protected String fetchStoreVersion(Void... params) {
            String newVersion = null;

            try {

                newVersion = Jsoup.connect(AppConfig.host("https://play.google.com/store/apps/details?id=")
                        + getPackageName() + "&hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get()
                        .select(".hAyfc .htlgb")
                        .get(7)
                        .ownText();
                Log.e(TAG, "ini versi baru = " + newVersion);
            } catch (Exception e) {
                Log.e(TAG, "error ini versi baru = " + e.getMessage());
            }
            return newVersion;
        }

        /**
         * A null or empty result is skipped. Otherwise both strings are parsed as floats: for
         * example, 1.4 installed against 1.5 in the store opens the update screen and finishes
         * this one.
         */
        protected void handleVersionResult(String newVersion) {
            super.onPostExecute(newVersion);
            if (newVersion != null && !newVersion.isEmpty()) {


                if (Float.valueOf(appVersion) < Float.valueOf(newVersion)) {
                    startActivity(new Intent(MainMember.this, UpdateVersion.class));
                    finish();
                }
            }
            Log.d("update", "Current version " + appVersion + " playstore version " + newVersion);
        }
    }

    /**
     * The dialog is built on the given context, but its width is 90 percent of currentActivity's
     * screen width, so currentActivity must already be set. The cancel button is hidden, and the
     * title is made visible.
     */
    public static void showSuccessDialog(String title, String message, Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_berhasil);


        int width = (int) (currentActivity.getResources().getDisplayMetrics().widthPixels * 0.9);
        int height = (int) (currentActivity.getResources().getDisplayMetrics().heightPixels * 1);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);


        //get references from the layout
        final TextView textClose = (TextView) dialog.findViewById(R.id.button_ok);
        final TextView textBtnCancel = (TextView) dialog.findViewById(R.id.button_cancel);
        textBtnCancel.setVisibility(View.GONE);

        final TextView textMessage = (TextView) dialog.findViewById(R.id.pesan);
        final TextView textTitle = (TextView) dialog.findViewById(R.id.title);
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText(title);
        textClose.setText(R.string.tutup);

        textMessage.setText(message);
        textClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });


        //show the dialog
        dialog.show();
    }

}
