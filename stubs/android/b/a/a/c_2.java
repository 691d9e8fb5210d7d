/*
 * Stand-in for a toast helper library whose name can't be told (the code calls it by its
 * shortened names c_2 and c_2.a_2): coloured toasts, c for information, e for an error.
 */
package b.a.a;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public final class c_2 {
    private static int textColor = Color.WHITE;
    private static int textSize = 16;

    private c_2() {
    }

    /** An information toast. */
    public static Toast c(Context context, CharSequence message, int duration) {
        return make(context, message, duration, Color.rgb(0x19, 0x76, 0xD2));
    }

    /** An error toast. */
    public static Toast e(Context context, CharSequence message, int duration) {
        return make(context, message, duration, Color.rgb(0xD3, 0x2F, 0x2F));
    }

    private static Toast make(Context context, CharSequence message, int duration, int background) {
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(textColor);
        view.setTextSize(textSize);
        view.setBackgroundColor(background);
        view.setPadding(24, 16, 24, 16);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }

    /** The look of the toasts: built with a(), set with c(color) and f(size), applied with c(). */
    public static final class a_2 {
        private int color = textColor;
        private int size = textSize;

        public static a_2 a() {
            return new a_2();
        }

        public a_2 c(int color) {
            this.color = color;
            return this;
        }

        public a_2 f(int size) {
            this.size = size;
            return this;
        }

        public void c() {
            textColor = color;
            textSize = size;
        }
    }
}
