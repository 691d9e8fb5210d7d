/*
 * Stand-in for android-gif-drawable (GifImageView), whose native decoder can't load on the JVM:
 * the picture is shown as a still image over plain Android classes.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
