/*
 * Sizes an ImageView during measurement according to XML attributes and setter options.
 * Construction reads the android maxHeight, maxWidth and padding attributes as raw strings, plus
 * three custom boolean flags. onMeasure then picks one mode in priority order: matchHeight, then
 * enforceSquare, then a default that scales the height from the width. Any exception while
 * measuring, such as a missing drawable, falls back to the stock ImageView measurement.
 */
package mpp.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.util.MediaHelper;
import app.util.StyleableIds;

public class ScaledImageView extends ImageView
{
    /**
     * The standard Android namespace, so the stock android: attributes are read as raw, unresolved
     * strings rather than through a TypedArray.
     */
    private static final String namespace = "http://schemas.android.com/apk/res/android";
    private String maxHeightStr, maxWidthStr, paddingStr;
    private float maxHeightDp,  maxWidthDp;
    /**
     * Pixel caps: maxHeightPx bounds heights in onMeasure, while maxWidthPx is only stored.
     */
    private float maxHeightPx,  maxWidthPx;
    private boolean matchWidth=false, matchHeight=false;
    /**
     * Size hints used only for ColorDrawable content; -1 means unset.
     */
    private int absImageWidth=-1, absImageHeight=-1;
    private boolean enforceSquare=false;

    public ScaledImageView(Context context)
    {
        super(context);
    }

    public ScaledImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        getAttrs(context, attrs);
    }

    public ScaledImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        getAttrs(context, attrs);
    }

    private void getAttrs(Context context, AttributeSet attrs)
    {
        maxHeightStr = attrs.getAttributeValue(namespace, "maxHeight");
        maxWidthStr = attrs.getAttributeValue(namespace, "maxWidth");

        // Without an explicit maxHeight, the cap is the height of the window's visible display
        // frame.
        if (maxHeightStr==null) {
            Rect rectangle= new Rect();
            getWindowVisibleDisplayFrame(rectangle);
            maxHeightPx = rectangle.height();
        }
        else {
            // Every character except digits, dots and the pipe is stripped, so "150dp" becomes
            // "150" before it is parsed as dp.
            maxHeightDp = Float.parseFloat(maxHeightStr.replaceAll("[^\\d|\\.]", ""));
            maxHeightPx = MediaHelper.dpToPx(context, maxHeightDp);
        }

        if (maxWidthStr==null) {
            Rect rectangle= new Rect();
            getWindowVisibleDisplayFrame(rectangle);
            maxWidthPx = rectangle.width();
        }
        else {
            maxWidthDp = Float.parseFloat(maxWidthStr.replaceAll("[^\\d|\\.]", ""));
            maxWidthPx = MediaHelper.dpToPx(context, maxWidthDp);
        }

        // Kept as a raw string and parsed only in the enforceSquare branch of onMeasure.
        paddingStr = attrs.getAttributeValue(namespace, "padding");

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.ScaledImageView);
        matchWidth = a.getBoolean(StyleableIds.ScaledImageView_matchWidth, false);
        matchHeight = a.getBoolean(StyleableIds.ScaledImageView_matchHeight, false);
        enforceSquare = a.getBoolean(StyleableIds.ScaledImageView_enforceSquare, false);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // matchHeight wins over enforceSquare, which wins over the default branch.
        if (matchHeight) {
            try {
                int intrinsicWidth = getDrawable().getIntrinsicWidth();
                int intrinsicHeight = getDrawable().getIntrinsicHeight();
                float aspectRatio = ((float) intrinsicHeight / (float) intrinsicWidth);
                float invertedAspect = ((float) intrinsicWidth / (float) intrinsicHeight);

                int width = View.MeasureSpec.getSize(widthMeasureSpec);
                int height = View.MeasureSpec.getSize(heightMeasureSpec);

                // fall back to the maximum height when no height is given
                height = (int) Math.min(height > 0 ? height : maxHeightPx, maxHeightPx);
                // If the box disagrees with the drawable's ratio, the longer intrinsic side drives
                // it: a 200x100 drawable at width 600 gets height 600*0.5=300, and a 100x200 one
                // at height 400 gets width 800. A square drawable keeps the box unchanged.
                if (((float) width / (float) height) != invertedAspect || ((float) height / (float) width) != aspectRatio) { //check if size matches the defined ratio
                    if (intrinsicWidth > intrinsicHeight) { // landscape
                        height = (int) (width * aspectRatio);
                    }
                    else if (intrinsicWidth < intrinsicHeight) { // portrait
                        width = (int) (height * invertedAspect);
                    }
                }

                setScaleType(ScaleType.FIT_XY);
                setMeasuredDimension(width, height);
            }
            catch (Exception x) {
                // Reached when there is no drawable or any step above throws.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        else if (enforceSquare) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int padding = 0;
            if (paddingStr != null && paddingStr.length() > 0) {
                try {
                    // Letters and pipes are stripped, so "8dp" parses to 8 and is then converted
                    // to pixels; unparseable text leaves the padding at 0.
                    padding = MediaHelper.dpToPx(getContext(), (int) Double.parseDouble(paddingStr.replaceAll("[A-Z|a-z]", "")));
                }
                catch (Exception x) {
                }
            }
            // The side comes from the measured height minus that padding, e.g. a measured height
            // of 120 px with 16 px of padding gives a 104x104 view; the measured width is ignored.
            int side = getMeasuredHeight() - padding;
            setMeasuredDimension(side, side);
        }
        else {
            try {
                int width = View.MeasureSpec.getSize(widthMeasureSpec);
                // Integer arithmetic: a 400x300 drawable at width 800 gives 300*800/400=600.
                int height = getDrawable().getIntrinsicHeight() * width / getDrawable().getIntrinsicWidth(); //the default android scale

                if (getDrawable() instanceof ColorDrawable) {
                    setScaleType(ScaleType.CENTER);
                    // Guards against dividing by zero; with both hints left at -1, the scaled
                    // height equals the width, giving a square.
                    int factor = absImageWidth == 0 ? 1 : absImageWidth;
                    // E.g. width 600 with hints 1200x800 gives 400, which is then capped by
                    // maxHeightPx; a non-positive result becomes 0.
                    int scaledHeight = (width * absImageHeight) / (factor);
                    float forceHeight = scaledHeight > 0 ? scaledHeight : width * 0;
                    height = (int) Math.min(maxHeightPx, forceHeight);
                }
                else if (height > maxHeightPx) { // checks image height boundaries
                    // An image taller than the cap is cropped to the maximum height.
                    setScaleType(ScaleType.CENTER_CROP);
                    height = (int) maxHeightPx;
                }
                else {
                    setScaleType(ScaleType.FIT_XY);
                }

                // Without matchWidth, the computed height is discarded and only the chosen scale
                // type survives the stock measurement.
                if (!matchWidth){
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
                else { // use defined dimensions
                    setMeasuredDimension(width, height);
                }
            }
            catch (Exception x) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }


    //// GETTERS - SETTERS \\\\
    public boolean getMatchWidth() { return matchWidth; }
    public int getAbsImageWidth(){ return absImageWidth; }
    public int getAbsImageHeight(){ return absImageHeight; }

    public void setMatchWidth(boolean match){ matchWidth=match; }
    public void setMatchHeight(boolean match) { matchHeight=match; }
    public void setEnforceSquare(boolean enforce){ enforceSquare=enforce; }
    /**
     * Consulted only in the ColorDrawable branch of onMeasure.
     */
    public void setAbsImageWidth(int width){ absImageWidth = width; }
    public void setAbsImageHeight(int height){
        absImageHeight = height;
    }
}
