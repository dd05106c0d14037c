/*
 * Compound view that inflates a slider of up to five images inside an ImageSliderScroll, with
 * previous and next buttons. initView sizes each image to half the usable screen width, tags the
 * images 1 to 5 for click reporting, and starts with images 3-5 and both buttons hidden. Callers
 * supply bitmaps through setImage1-5, then call setTotalImage and then initBtnState. initBtnState
 * reads the image width that the button handlers and the scroll listener use to compute page
 * offsets. The scroll listener records the offset in currentPosition, and each button turns that
 * offset back into an index before stepping.
 */
package cybevex.auction.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cybevex.auction.R;
import cybevex.auction.commons.Utilities;

public class ImageSliderView extends RelativeLayout
{
    private OnImageClickedListener onImageClickedListener;
    private ImageButton btnPrev = null;
    private ImageButton btnNext = null;

    private ImageSliderScroll scrollView = null;
    private LinearLayout scrollContent = null;
    private ImageView imgImage1 = null;
    private ImageView imgImage2 = null;
    private ImageView imgImage3 = null;
    private ImageView imgImage4 = null;
    private ImageView imgImage5 = null;

    private int totalImages = 0;
    /**
     * Copied from imgImage1's layout width in initBtnState and 0 before that call, so page offsets
     * are computed from a width of 0 until it runs.
     */
    private int imgWidth = 0;
    /**
     * Page index last stepped to. Each button click recomputes it from currentPosition.
     */
    private int currentIndex = 0;
    /**
     * Last horizontal offset, written by the scroll listener and by the button handlers.
     */
    private int currentPosition = 0;


    public ImageSliderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    public ImageSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public ImageSliderView(Context context) {
        super(context);
        this.initView(context);
    }

    public void setOnImageClickedListener(OnImageClickedListener onImageClickedListener)
    {
        this.onImageClickedListener = onImageClickedListener;
    }

    public OnImageClickedListener getOnImageClickedListener()
    {
        return this.onImageClickedListener;
    }

    public interface OnImageClickedListener
    {
        void onImageClicked(int idx);
    }

    /**
     * 初回イベント
     * @param context
     */
    @SuppressWarnings("deprecation")
    public void initView(Context context)
    {
        // インフレータ
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this RelativeLayout, which is
        // what lets the findViewById calls below find them.
        layoutInflater.inflate(R.layout.view_image_slider, this);

        // コンテンツ取得
        scrollView      = (ImageSliderScroll)this.findViewById(R.id.scrollView);
        scrollContent   = (LinearLayout)this.findViewById(R.id.scrollContent);
        imgImage1       = (ImageView)this.findViewById(R.id.imgImage1);
        imgImage2       = (ImageView)this.findViewById(R.id.imgImage2);
        imgImage3       = (ImageView)this.findViewById(R.id.imgImage3);
        imgImage4       = (ImageView)this.findViewById(R.id.imgImage4);
        imgImage5       = (ImageView)this.findViewById(R.id.imgImage5);
        btnNext         = (ImageButton)this.findViewById(R.id.btnNext);
        btnPrev         = (ImageButton)this.findViewById(R.id.btnPrev);

        // スクロール
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOnImageSliderScrollListener(imageSliderScrollListener);

        // 画面サイズ取得
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // 固定サイズに調整
        float availableWidth = metrics.widthPixels - Utilities.convertDpToPixel(10f, context) * 2;

        // 画像サイズ調整
        ViewGroup.LayoutParams laytParam1 = imgImage1.getLayoutParams();
        // Half of what is left after one more converted gap. Continuing the example, (1040 - 20) /
        // 2 = 510, so two images and the gap fill availableWidth.
        laytParam1.width = (int)(availableWidth - Utilities.convertDpToPixel(10, context)) / 2;
        laytParam1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imgImage1.setLayoutParams(laytParam1);
        // The click handler casts this tag back to int and reports it, so the clicked index is
        // 1-based.
        imgImage1.setTag(1);
        imgImage1.setOnClickListener(this.imgImagesClick);

        ViewGroup.LayoutParams laytParam2 = imgImage2.getLayoutParams();
        laytParam2.width = (int)(availableWidth - (int)Utilities.convertDpToPixel(10, context)) / 2;
        laytParam2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imgImage2.setLayoutParams(laytParam2);
        imgImage2.setTag(2);
        imgImage2.setOnClickListener(this.imgImagesClick);

        ViewGroup.LayoutParams laytParam3 = imgImage3.getLayoutParams();
        laytParam3.width = (int)(availableWidth - (int)Utilities.convertDpToPixel(10, context)) / 2;
        laytParam3.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imgImage3.setLayoutParams(laytParam3);
        imgImage3.setTag(3);
        imgImage3.setOnClickListener(this.imgImagesClick);

        ViewGroup.LayoutParams laytParam4 = imgImage4.getLayoutParams();
        laytParam4.width = (int)(availableWidth - (int)Utilities.convertDpToPixel(10, context)) / 2;
        laytParam4.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imgImage4.setLayoutParams(laytParam4);
        imgImage4.setTag(4);
        imgImage4.setOnClickListener(this.imgImagesClick);

        ViewGroup.LayoutParams laytParam5 = imgImage5.getLayoutParams();
        laytParam5.width = (int)(availableWidth - (int)Utilities.convertDpToPixel(10, context)) / 2;
        laytParam5.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imgImage5.setLayoutParams(laytParam5);
        imgImage5.setTag(5);
        imgImage5.setOnClickListener(this.imgImagesClick);

        // ボタン
        this.btnPrev.setOnClickListener(btnPrevClick);
        this.btnNext.setOnClickListener(btnNextClick);

        // 画像初期化_非表示
        imgImage3.setVisibility(View.GONE);
        imgImage4.setVisibility(View.GONE);
        imgImage5.setVisibility(View.GONE);

        // ボタン初期化_非表示
        btnPrev.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);
    }


    /**
     * 前のボタン
     */
    private OnClickListener btnPrevClick = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The index is recomputed from the offset because the user may have swiped since the
            // last click. Page i starts at (imgWidth + 20) * i - 10; with imgWidth 510, stepping
            // back from index 2 moves to index 1, at 520.
            currentIndex = getCurrentIndexByPostion();
            if ( currentIndex > 0)
            {
                currentIndex--;
                // Index 0 gives -10, which HorizontalScrollView.scrollTo clamps to 0.
                currentPosition = (((imgWidth+20) * currentIndex) - 10);
                scrollView.scrollTo(currentPosition, 0);
            }
        }
    };


    /**
     * 次のボタン
     */
    private OnClickListener btnNextClick = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            currentIndex = getCurrentIndexByPostion();
            // The index can rise to totalImages. An offset past the end of the content is clamped
            // by scrollTo.
            if ( currentIndex < totalImages)
            {
                currentIndex++;
                int x = (((imgWidth+20) * currentIndex) - 10);
                currentPosition = x;
                scrollView.scrollTo(x, 0);
            }
        }
    };


    /**
     * CurrentのIndex取得
     */
    private int getCurrentIndexByPostion()
    {
        int Index = currentIndex;
        // Returns the i in 0-5 whose page range strictly contains currentPosition. With imgWidth
        // 510, the boundaries are -10, 520 and 1050, so an offset of 700 gives 1. An offset that
        // lies exactly on a boundary, such as 520 after a button scroll, matches no i, and the
        // previous currentIndex is kept.
        for (int i = 0; i <= 5; i++)
        {
            if (currentPosition > (((imgWidth+20) * i) - 10) )
            {
                if (currentPosition < (((imgWidth +20)* (i +1) ) -10) )
                {
                    Index = i;
                    break;
                }
            }
        }

        return Index;
    }


    /**
     * 画像Click
     */
    private OnClickListener imgImagesClick = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (onImageClickedListener != null)
            {
                onImageClickedListener.onImageClicked((int)v.getTag());
            }
        }
    };


    /**
     * スクロールイベント
     */
    private ImageSliderScroll.OnImageSliderScrollListener imageSliderScrollListener = new ImageSliderScroll.OnImageSliderScrollListener()
    {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt)
        {
            currentPosition = l;
            // With two or fewer images, the buttons keep the GONE state set by initBtnState.
            if (totalImages > 2)
            {
                // Offset treated as the end of the content. For 5 images with imgWidth 510, 3 *
                // 530 - 20 = 1570, so an offset of 1570 or more shows only the previous button.
                int x = ((totalImages-2) * (imgWidth+20)) - 20;
                if (l == 0)
                {
                    btnNext.setVisibility(View.VISIBLE);
                    btnPrev.setVisibility(View.INVISIBLE);
                }
                else if (l >= x)
                {
                    btnPrev.setVisibility(View.VISIBLE);
                    btnNext.setVisibility(View.INVISIBLE);
                }
                else
                {
                    btnNext.setVisibility(View.VISIBLE);
                    btnPrev.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    /**
     * 総画像の設定
     * @param count
     */
    public void setTotalImage(int count)
    {
        // Only stores the count. The count is not checked against the images actually shown, and
        // the buttons do not change until initBtnState runs.
        this.totalImages = count;
    }


    /**
     * 総画像の取得
     */
    public int getTotalImage()
    {
        return this.totalImages;
    }


    /**
     * ボタンを初期化する
     */
    public void initBtnState()
    {
        // Must run after the layout params are sized in initView, which the constructors do, and
        // after setTotalImage, because it reads totalImages.
        imgWidth = imgImage1.getLayoutParams().width;
        if (totalImages >= 3 )
        {
            btnPrev.setVisibility(View.INVISIBLE);
            btnNext.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the previous button's space. fullScroll resets the view to the left
            // edge, which fires the scroll listener.
            scrollView.fullScroll(View.FOCUS_LEFT);
        }
        else
        {
            btnPrev.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
        }
    }


    //画像変更
    public void setImage1(Bitmap bMap)
    {
        // Images 1 and 2 never change visibility; a null bitmap clears the picture but the slot
        // keeps its fixed width.
        this.imgImage1.setImageBitmap(bMap);
    }
    public void setImage2(Bitmap bMap)
    {
        this.imgImage2.setImageBitmap(bMap);
    }
    public void setImage3(Bitmap bMap)
    {
        // Null hides the slot with GONE so that it takes no space. totalImages is not updated
        // here, so the caller must keep it matching the number of images shown.
        if (bMap != null)
        {
            this.imgImage3.setImageBitmap(bMap);
            this.imgImage3.setVisibility(View.VISIBLE);
        }
        else
        {
            this.imgImage3.setVisibility(View.GONE);
        }
    }
    public void setImage4(Bitmap bMap)
    {
        if (bMap != null)
        {
            this.imgImage4.setImageBitmap(bMap);
            this.imgImage4.setVisibility(View.VISIBLE);
        }
        else
        {
            this.imgImage4.setVisibility(View.GONE);
        }
    }
    public void setImage5(Bitmap bMap)
    {
        if (bMap != null)
        {
            this.imgImage5.setImageBitmap(bMap);
            this.imgImage5.setVisibility(View.VISIBLE);
        }
        else
        {
            this.imgImage5.setVisibility(View.GONE);
        }
    }
}
