/*
 * Handles a job reminder broadcast: it vibrates for two seconds, then reads the extras kode,
 * id_job and jam_mulai. A kode of 2 only shows a cancel toast; any other kode, including a missing
 * one that defaults to 0, either posts a notification that reopens MainMember with kode 23 when
 * the app is in the background, or asks MainMember to show its reminder dialog in the foreground.
 * The job id serves as both the PendingIntent request code and the notification id.
 */
package ners.com.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.widget.Toast;

import ners.com.R;
import ners.com.members.MainMember;

public class OurBroadcastReceiver extends BroadcastReceiver {
    @RequiresApi(api = 16)
    @Override
    public void onReceive(Context context, Intent intent) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
// Vibrate for 2000 milliseconds
        v.vibrate(2000);
        int kode = intent.getIntExtra("kode", 0);
        int id_job = intent.getIntExtra("id_job", 0);
        if (kode != 2) {
            String jam_mulai = intent.getStringExtra("jam_mulai");
            if (AppStartup.isAppInBackground(context)) {
                Intent i = new Intent(context, MainMember.class);
                i.putExtra("id_job", id_job);
                i.putExtra("jam_mulai", jam_mulai);
                i.putExtra("kode", 23);
                // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TASK
                // also clears the existing task before MainMember starts.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Using id_job as the request code keeps one PendingIntent per job;
                // FLAG_UPDATE_CURRENT refreshes its extras when the same job fires again.
                PendingIntent pIntent =
                        PendingIntent.getActivity(context, id_job,
                                i, PendingIntent.FLAG_UPDATE_CURRENT);
                android.support.v4.app.NotificationCompat.BigPictureStyle s =
                        new android.support.v4.app.NotificationCompat.BigPictureStyle()
                                .setBigContentTitle("Title")
                                .setSummaryText(Html.fromHtml("Pesan").toString());
                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(context, jam_mulai)
                                .setSmallIcon(R.drawable.ic_notification_small)
                                .setContentIntent(pIntent)
                                .setContentTitle("Pemberitahuan "+id_job)
                                .setContentText("Hay " + AppController.getInstance().getDataManager().getUser().getName() + ", Bersiaplah...")
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText("Hay " + AppController.getInstance().getDataManager().getUser().getName() + ", Bersiaplah, pukul " + jam_mulai + " mulai bekerja"))
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT);


                NotificationManagerCompat notificationManager =
                        NotificationManagerCompat.from(context);

// Build the notification and issues it with notification manager.
                notificationManager.notify(id_job, builder.build());
                AppStartup startup = new AppStartup();
                startup.run();
            } else {
                MainMember.showReminderDialog(jam_mulai,id_job);
            }
        }else{
            Toast.makeText(context, "Cancel "+id_job, Toast.LENGTH_SHORT).show();
        }


    }
}
