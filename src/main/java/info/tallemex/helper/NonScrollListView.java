/*
 * A ListView that sizes itself to the full height of all its rows instead of showing a scrolling
 * window onto them.
 */
package info.tallemex.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class NonScrollListView extends ListView {


    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The height limit is shifted right by two because a MeasureSpec packs its mode into the top
     * two bits.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so every row is laid out, then fix the height to that
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));

        ViewGroup.LayoutParams params = getLayoutParams();

        // Writing the measured height into the layout params makes later layout passes keep the
        // full height.
        params.height = getMeasuredHeight();

    }

}
