package ners.com.library;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapButton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ners.com.R;
import ners.com.util.ImageUtils;

/**
 * Static helpers shared by the screens: dialogs, dates, money, array look-ups and pictures.
 * Dates travel to and from the server as yyyy-MM-dd and are typed and shown as dd-MM-yyyy.
 */
public class AppHelper {
    static final String SERVER_DATE = "yyyy-MM-dd";
    static final String DISPLAY_DATE = "dd-MM-yyyy";

    /** Answer of a yes/no dialog. */
    public interface ConfirmListener {
        void onResult(boolean positive);
    }

    /** Shows the message in the app's one-button dialog. */
    public static void showSuccessDialog(String message, Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_berhasil);
        ((TextView) dialog.findViewById(R.id.pesan)).setText(message);
        dialog.findViewById(R.id.button_cancel).setVisibility(View.GONE);
        BootstrapButton ok = (BootstrapButton) dialog.findViewById(R.id.button_ok);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static String convert(String date, String from, String to) {
        if (date == null) return null;
        try {
            return new SimpleDateFormat(to, Locale.getDefault()).format(new SimpleDateFormat(from, Locale.US).parse(date.trim()));
        } catch (ParseException e) {
            return date;
        }
    }

    /** yyyy-MM-dd from the server to dd-MM-yyyy for a field; text in another form comes back as it is. */
    public static String formatDisplayDate(String serverDate) {
        return convert(serverDate, SERVER_DATE, DISPLAY_DATE);
    }

    /** dd-MM-yyyy typed or picked to yyyy-MM-dd for the server; text in another form comes back as it is. */
    public static String formatServerDate(String displayDate) {
        return convert(displayDate, DISPLAY_DATE, SERVER_DATE);
    }

    /** yyyy-MM-dd to a date with the month's name, e.g. 05 Januari 2019. */
    public static String formatDateWithMonthName(String serverDate) {
        return convert(serverDate, SERVER_DATE, "dd MMMM yyyy");
    }

    /** The name of the day of a yyyy-MM-dd date, e.g. Senin. */
    public static String getDayOfWeek(String serverDate) {
        return convert(serverDate, SERVER_DATE, "EEEE");
    }

    /** Today as yyyy-MM-dd. */
    public static String getCurrentDate() {
        return new SimpleDateFormat(SERVER_DATE, Locale.US).format(new Date());
    }

    /** A yyyy-MM-dd date with an HH:mm or HH:mm:ss time; null when it can't be read. */
    public static Date parseDateTime(String dateTime) {
        String text = dateTime == null ? "" : dateTime.trim();
        String pattern = text.split(":").length > 2 ? SERVER_DATE + " HH:mm:ss" : SERVER_DATE + " HH:mm";
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** An amount in rupiah, e.g. Rp 150.000. */
    public static String formatRupiah(double amount) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setGroupingSeparator('.');
        return "Rp " + new DecimalFormat("#,##0", symbols).format(amount);
    }

    public static String formatRupiah(int amount) {
        return formatRupiah((double) amount);
    }

    /** The digits of a text, e.g. 150000 for Rp 150.000. */
    public static String digitsOnly(String text) {
        return text.replaceAll("[^0-9]", "");
    }

    /** The position of the text in the array, or -1. */
    public static int indexOf(String[] items, String text) {
        for (int i = 0; items != null && i < items.length; i++) {
            if (items[i] != null && items[i].equals(text)) return i;
        }
        return -1;
    }

    /** The position of the text in the array regardless of case, or -1. */
    public static int indexOfIgnoreCase(String[] items, String text) {
        for (int i = 0; items != null && i < items.length; i++) {
            if (items[i] != null && items[i].equalsIgnoreCase(text)) return i;
        }
        return -1;
    }

    /** The position of the value in the array, or -1. */
    public static int indexOfInt(int[] items, int value) {
        for (int i = 0; items != null && i < items.length; i++) {
            if (items[i] == value) return i;
        }
        return -1;
    }

    /** Scales the picture at the path down and saves it as a JPEG under the name; returns the new file's path. */
    public static String resizeAndSaveImage(String path, String name, Context context) {
        return ImageUtils.compressImage(context, path, name);
    }
}
