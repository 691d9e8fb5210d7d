package ners.com.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

import java.util.List;

/**
 * What the app does around its notifications: tells whether it is in the background, sounds a
 * notification, and clears the shown ones when the main screen comes back.
 */
public class AppStartup {
    private final Context context;

    public AppStartup() {
        this(AppController.getInstance());
    }

    public AppStartup(Context context) {
        this.context = context;
    }

    /** True when none of the app's screens is in the foreground. */
    public static boolean isAppInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) return true;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String active : process.pkgList) {
                    if (active.equals(context.getPackageName())) return false;
                }
            }
        }
        return true;
    }

    /** Sounds the notification tone. */
    public void run() {
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) ringtone.play();
    }

    /** Clears the app's notifications from the status bar. */
    public static void start() {
        NotificationManager manager = (NotificationManager) AppController.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancelAll();
    }
}
