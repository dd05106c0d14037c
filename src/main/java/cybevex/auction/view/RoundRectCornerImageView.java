/*
 * Draws its image clipped to a rectangle whose left corners are rounded. radius starts at 15 dp
 * converted to pixels, and onDraw rebuilds the clip path from the current size on every draw
 * before the image is painted.
 */
package cybevex.auction.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundRectCornerImageView extends ImageView
{
    /**
     * Field initializers run after the ImageView super constructor, so getResources is usable
     * here.
     */
    float density = getResources().getDisplayMetrics().density;
    /**
     * At density 2.0 the default radius is 30 px. setRadius takes pixels and applies from the next
     * draw.
     */
    private float radius = 15.0f * density;
    private Path path;
    private RectF rect;

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
    public RoundRectCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        path = new Path();
    }
    private Path getPath(final float r, final boolean tl, final boolean tr, final boolean br, final boolean bl)
    {
    	Path path = new Path();
        // radii holds x/y pairs in the order top-left, top-right, bottom-right, bottom-left. Pairs
        // left at 0 give square corners.
        float[]	 radii = new float[8];
        if(tl)
        {
        	radii[0] = r;
        	radii[1] = r;
        }
        if(tr)
        {
        	radii[2] = r;
        	radii[3] = r;
        }
        if(br)
        {
        	radii[4] = r;
        	radii[5] = r;
        }
        if(bl)
        {
        	radii[6] = r;
        	radii[7] = r;
        }
       	// The bounds come from the current width and height, so a path built at another size would
       	// clip wrongly.
       	path.addRoundRect(new RectF(0, 0, this.getWidth(), this.getHeight()), radii, Path.Direction.CW);
    	return path;
    }
   	@Override
    protected void onDraw(Canvas canvas)
    {
    	// 描画時のサイズで左側の角を丸めたクリップパスを作る
    	path = getPath(radius, true, false, false, true);
        // The clip is set before super.onDraw, so pixels outside the rounded rectangle are never
        // painted.
        canvas.clipPath(path);
    	super.onDraw(canvas);
    }
}
