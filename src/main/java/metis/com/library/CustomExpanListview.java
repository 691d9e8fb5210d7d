package metis.com.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

public class CustomExpanListview extends ExpandableListView {
    private ViewGroup.LayoutParams params;
    private int oldCount = 0;

    public CustomExpanListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Resizes the view to fit all rows whenever the item count changes
    @Override
    protected void onDraw(Canvas canvas) {
        if (getCount() != oldCount) {
            // Every row is assumed to be as tall as the first visible child plus one pixel, e.g.
            // 10 rows of 48 px give 490 px. With no row left there is no child, and the height is 0.
            int height = getCount() == 0 ? 0 : getChildAt(0).getHeight() + 1;
            oldCount = getCount();
            params = getLayoutParams();
            params.height = getCount() * height;
            setLayoutParams(params);
        }
        super.onDraw(canvas);
    }
}
