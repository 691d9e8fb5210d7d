/*
 * Runs the app under Robolectric from its launcher through each activity started in turn, then
 * reports on the last one. start() builds each followed screen with setup() and then the inherited
 * settle(), reading the next started intent from its shadow. print walks that screen's decor view
 * tree. The same tree is then laid out at 1080 by 1920 pixels and drawn to a PNG.
 */
package ners.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (run by start.sh, not by the test suite): opens ners.com.Launcher as the
 * manifest starts it, follows it to the screen it opens, prints that screen's texts and buttons
 * and saves a picture of it to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws IOException, ClassNotFoundException {
        Activity launcher = Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = launcher;
        // If the launcher starts nothing, the loop never runs and the launcher itself is the
        // screen that is printed and drawn.
        while (next != null) {
            // The class is loaded by the name in the intent's component, and asSubclass throws
            // ClassCastException if that class is not an Activity.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName(), true,
                    Start.class.getClassLoader()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            settle();
            next = shadowOf(screen).getNextStartedActivity();
        }
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "");
        View root = screen.getWindow().getDecorView();
        // Measuring with EXACTLY fixes the root at 1080 by 1920 whatever its layout asks for, so
        // layout and the bitmap share those bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    private static void print(View view, String indent) {
        // Returning here also skips the children, so nothing inside a hidden container is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && !(view instanceof EditText)) {
            // A clickable plain TextView counts as a button as well, and TextViews with empty text
            // are left out.
            String kind = view instanceof Button || view.isClickable() ? "button" : "text";
            if (((TextView) view).getText().length() > 0) System.out.println(indent + kind + ": " + ((TextView) view).getText());
        } else if (view instanceof EditText) {
            System.out.println(indent + "field: " + ((EditText) view).getHint());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
