/*
 * Horizontal scroll view that shows or hides two optional arrow buttons according to the scroll
 * position. resetButton runs after every scroll change and after every layout pass. It hides the
 * previous button at the left edge and hides the next button once the visible right edge reaches
 * the end of the content. The buttons are only referenced here, not added to this view, and either
 * one may stay null.
 */
package cybevex.auction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;

class ContainerScroll extends HorizontalScrollView
{
    private ImageButton btnNext = null;
    private ImageButton btnPrev = null;

    public ContainerScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerScroll(Context context) {
        super(context);
    }

    public ImageButton getBtnNext()
    {
        return btnNext;
    }

    public void setBtnNext(ImageButton btnNext)
    {
        this.btnNext = btnNext;
    }

    public ImageButton getBtnPrev()
    {
        return btnPrev;
    }

    public void setBtnPrev(ImageButton btnPrev)
    {
        this.btnPrev = btnPrev;
    }

    public void scrollToX(int x)
    {
        // Scrolls horizontally only; the vertical offset passed is always 0.
        this.scrollTo(x, 0);
    }

    public int getContentWidth()
    {
        return this.computeHorizontalScrollRange();
    }

    // スクロール位置が変更された
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        resetButton();
    }

    // レイアウト
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // A layout pass can change the content width without any scrolling, so the buttons are
        // rechecked here as well.
        resetButton();
    }

    // ボタン制御
    public void resetButton()
    {
        int x = this.computeHorizontalScrollOffset(); //左端のx位置
        int fullWidth = this.computeHorizontalScrollRange(); // コンテンツの全体の長さ
        int visibleWidth = this.getWidth();

        // INVISIBLE rather than GONE keeps the button's space in its parent, so the surrounding
        // views do not shift as the buttons toggle.
        if(btnPrev != null) {
            if(x == 0) {
                btnPrev.setVisibility(View.INVISIBLE);
            } else {
                btnPrev.setVisibility(View.VISIBLE);
            }
        }

        if(btnNext != null) {
            // Example: with content 1000 px wide and a 400 px view, an offset of 600 gives 600 +
            // 400 >= 1000 and hides next; at an offset of 599, next stays visible.
            if(x + visibleWidth >= fullWidth) {
                btnNext.setVisibility(View.INVISIBLE);
            } else {
                btnNext.setVisibility(View.VISIBLE);
            }
        }
    }
}
