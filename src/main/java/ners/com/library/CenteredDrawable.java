package ners.com.library;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws the wrapped drawable centred in its own bounds, so that an icon beside text sits in the
 * middle of the space given to it.
 */
public class CenteredDrawable extends Drawable {
    private final Drawable drawable;

    public CenteredDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Rect inner = drawable.getBounds();
        canvas.save();
        canvas.translate(bounds.left + (bounds.width() - inner.width()) / 2f - inner.left,
                bounds.top + (bounds.height() - inner.height()) / 2f - inner.top);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
