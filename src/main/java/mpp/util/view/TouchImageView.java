/*
 * Draws its drawable through one Matrix that holds both the fit and the user's zoom and pan.
 * fitImage resets the matrix to a centred fit whenever the drawable or the size changes. Touches
 * go to a ScaleGestureDetector for pinches, and one-finger moves pan the image; after each change
 * keepInside corrects the translation. zoom follows the scale relative to the fitted size, not the
 * matrix's absolute scale, so the 1x–4x range is measured from the fit.
 */
package mpp.util.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user can zoom with two fingers (1x to 4x of the fitted size) and pan with one
 * finger while zoomed. A new drawable or size is fitted centred again.
 */
public class TouchImageView extends ImageView
{
    /**
     * Upper zoom bound relative to the fitted size; the lower bound, 1, is the fit itself.
     */
    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    /**
     * 1 right after a fit; since then, the product of all pinch factors applied.
     */
    private float zoom = 1f;
    /**
     * Last pointer position; a pan moves the image by the difference from it.
     */
    private float lastX, lastY;

    public TouchImageView(Context context)
    {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the drawable to fit the view, centred, and resets the zoom.
     */
    private void fitImage()
    {
        Drawable d = getDrawable();
        // The null check covers setImageDrawable running from the ImageView constructor before
        // this class's fields are set. Drawables without an intrinsic size, or a view not yet laid
        // out, are left as they are until onSizeChanged fits them.
        if (matrix == null || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // CENTER scales evenly to fit inside the view: a 2000x1000 image in a 1000x1000 view
        // becomes 1000x500, moved 250 px down.
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The detector sees every event first so it can follow pinches; returning true keeps the
        // whole gesture coming to this view.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning only happens when zoomed in, with one finger, and no pinch running; the
                // position is updated anyway so a later pan does not jump.
                if (zoom > 1f && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInside();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the screen continues the pan from its own position
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the image back so it covers the view where it is larger than the view, and is centred
     * where it is smaller.
     */
    private void keepInside()
    {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        float dx = 0, dy = 0;
        // Per axis, an image no larger than the view is centred; a larger one has a gap at an edge
        // closed. E.g. width 1200 in a 1000 px view with left at 50 gives dx -50.
        if (r.width() <= getWidth()) {
            dx = (getWidth() - r.width()) / 2 - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < getWidth()) {
            dx = getWidth() - r.right;
        }
        if (r.height() <= getHeight()) {
            dy = (getHeight() - r.height()) / 2 - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < getHeight()) {
            dy = getHeight() - r.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            float factor = detector.getScaleFactor();
            // Clamping: at zoom 3.5 a factor of 1.5 would give 5.25, so the target is capped at 4
            // and the factor applied becomes 4/3.5, about 1.14. Scaling about the focus keeps the
            // point under the fingers in place.
            float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
            factor = target / zoom;
            zoom = target;
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            // Needed after scaling, since shrinking around an off-centre focus can open gaps at
            // the edges.
            keepInside();
            return true;
        }
    }
}
