/*
 * Shows a picture through a matrix built from two parts. A fit-to-view base is recomputed by
 * resetZoom whenever the picture or the view size changes. A zoom matrix is added to by the scale
 * detector and by one-finger drags. applyMatrix combines the two, pushes the result back inside
 * the view's edges and sets it as the image matrix.
 */
package cybevex.auction.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that fits its picture to the view, zooms it with two fingers (1x to 4x, around
 * the fingers) and pans it with one finger while zoomed. A new picture starts fitted again.
 */
public class PinchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Tracked separately because the matrix's scale includes the base fit; it stays between 1 and
     * MAX_ZOOM.
     */
    private float zoom = 1f;
    private float lastX, lastY;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        // The factor is clamped by way of the total: at zoom 3.5 a pinch factor of
                        // 1.5 would give 5.25, so next is 4 and the matrix is scaled by only 4 /
                        // 3.5, about 1.14.
                        float next = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
                        factor = next / zoom;
                        zoom = next;
                        zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        applyMatrix();
                        return true;
                    }
                });
    }

    public float getZoom() {
        return zoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger, outside a pinch and while zoomed; lastX and lastY are
                // updated below even when not panning, so the first drag step after a pinch does
                // not jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && zoom > 1f) {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture's events
        // coming to this view.
        return true;
    }

    private void resetZoom() {
        zoom = 1f;
        zoomMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        // Before layout the width is 0, so the base stays identity until onSizeChanged runs this
        // again. With CENTER, a 400x300 picture in an 800x800 view is scaled by 2 to 800x600 and
        // placed 100 px down.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && getWidth() > 0) {
            baseMatrix.setRectToRect(
                    new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps a zoomed picture covering the view: it cannot be dragged past its own edges.
     */
    private void applyMatrix() {
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(zoomMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(bounds);
            float dx = 0, dy = 0;
            if (bounds.width() >= getWidth()) {
                dx = bounds.left > 0 ? -bounds.left : bounds.right < getWidth() ? getWidth() - bounds.right : 0;
            }
            if (bounds.height() >= getHeight()) {
                dy = bounds.top > 0 ? -bounds.top : bounds.bottom < getHeight() ? getHeight() - bounds.bottom : 0;
            }
            // The correction also goes into zoomMatrix, so the next gesture starts from the
            // clamped position; an axis where the picture is smaller than the view is left as
            // placed.
            zoomMatrix.postTranslate(dx, dy);
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }
}
