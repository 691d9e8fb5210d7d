/*
 * Turns a numeric notification type and a sender name into a success dialog. The dialog text is
 * the sender followed by a localized phrase from the string resources. The context given to the
 * constructor supplies both the strings and the dialog's host.
 */
package ners.com.util;

import android.content.Context;

import ners.com.R;
import ners.com.library.AppHelper;

public class NotificationHelper {

    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Types 3 and 8 show the same message, and so do types 10 and 13. Any other type shows
     * nothing, because the switch has no default branch.
     */
    public void notifyByType(int type, String from){
        switch (type){
            case 2:
                AppHelper.showSuccessDialog(from + " " + context.getString(R.string.menawarkan_pekerjaan), context);
                break;
            case 3:
                AppHelper.showSuccessDialog(from + " " + context.getString(R.string.membatalkan_pekerjaan), context);
                break;
            case 8:
                AppHelper.showSuccessDialog(from + " " + context.getString(R.string.membatalkan_pekerjaan), context);
                break;
            case 10:
                AppHelper.showSuccessDialog(from + " " + context.getString(R.string.telah_menerima_absensi_anda), context);
                break;
            case 11:
                AppHelper.showSuccessDialog(from + " " + context.getString(R.string.ijin_melihat_data_anda), context);
                break;
            case 13:
                AppHelper.showSuccessDialog(from + " " + context.getString(R.string.telah_menerima_absensi_anda), context);
                break;
        }
    }

}
