/*
 * Horizontal scroll view that passes each scroll-position change to one optional listener, after
 * the base class has handled the change, so an owner such as ImageSliderView can track the offset.
 * Setting a new listener replaces the old one, and setting null stops the forwarding.
 */
package cybevex.auction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

class ImageSliderScroll extends HorizontalScrollView
{
    private OnImageSliderScrollListener onImageSliderScrollListener;

    public void setOnImageSliderScrollListener(OnImageSliderScrollListener onImageSliderScrollListener)
    {
        this.onImageSliderScrollListener = onImageSliderScrollListener;
    }

    public OnImageSliderScrollListener getOnImageSliderScrollListener()
    {
        return this.onImageSliderScrollListener;
    }

    /**
     * No context-only constructor is declared, so this view can only be built with attributes, for
     * example when it is inflated from a layout.
     */
    public ImageSliderScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageSliderScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if(this.onImageSliderScrollListener != null)
        {
            // l is the new horizontal offset and oldl is the previous one; the values are passed
            // on unchanged.
            this.onImageSliderScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }


    public interface OnImageSliderScrollListener
    {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
