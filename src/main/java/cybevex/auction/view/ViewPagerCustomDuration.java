/*
 * Makes page changes run for a fixed time by putting its own Scroller into ViewPager's private
 * field, and ignores touch while swiping is off.
 */
package cybevex.auction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page change takes a set time, and whose swiping can be turned off.
 */
public class ViewPagerCustomDuration extends ViewPager {

    private boolean scrollable = true;
    private FixedDurationScroller scroller;

    public ViewPagerCustomDuration(Context context) {
        this(context, null);
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every later page change, swiped or set in code, takes this many milliseconds.
     */
    public void setScrollDuration(int millis) {
        if (scroller == null) {
            scroller = new FixedDurationScroller(getContext());
            try {
                // ViewPager keeps its Scroller private; the pager reads it for every move.
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                // If the field cannot be set, the pager keeps its own scroller, and the duration
                // below is stored on an object the pager never uses.
                field.set(this, scroller);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        scroller.duration = millis;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * Returning false from both means the pager neither takes nor handles a swipe; touches still
     * reach the page's children, and setCurrentItem still changes pages.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollable && super.onTouchEvent(event);
    }

    private static class FixedDurationScroller extends Scroller {
        private static final Interpolator DECELERATE = new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                // Ease-out curve (t - 1)^5 + 1: it runs from 0 at t = 0 to 1 at t = 1 and is
                // already at 0.96875 halfway.
                t -= 1.0f;
                return t * t * t * t * t + 1.0f;
            }
        };
        int duration;

        FixedDurationScroller(Context context) {
            super(context, DECELERATE);
        }

        /**
         * The duration ViewPager computes is dropped in favour of the one set through
         * setScrollDuration.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
