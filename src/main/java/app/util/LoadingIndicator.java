/*
 * Shows an animated busy indicator on a FrameLayout overlay that swallows clicks. show gives the
 * ImageView its animated background and posts a task that starts the animation. It then gives the
 * layout a tiled background and a no-op click listener, makes it visible and brings it to the
 * front; hide sets the layout to GONE. The shown flag makes repeated show or hide calls do
 * nothing. The transparent flag picks the overlay bitmap on the next show, and the static helpers
 * style any view or layout without an instance.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import chat.android.R;

/**
 * This class supports indeterminate progress indicators
 *
 */
public class LoadingIndicator {

    /**
     * Lets show and hide act only on a state change, so a second show neither restyles the view
     * nor decodes the overlay again.
     */
    private boolean shown;
    private FrameLayout layout;
    private ImageView view;
    private AnimationDrawable animation;
    private IndicatorStyle style;
    private boolean transparent;

    public LoadingIndicator(FrameLayout layout, ImageView view) {
        this(layout, view, IndicatorStyle.SPINNER);
    }

    public LoadingIndicator(FrameLayout layout, ImageView view, IndicatorStyle style) {
        this.layout = layout;
        this.view = view;
        this.transparent = false;
        this.style = style;
    }

    public void show(Context context) {
        if (!shown) {
            shown = true;
            applyStyle(view, style);
            showOverlay(context, layout);
        }
    }

    public void hide() {
        if (shown) {
            layout.setVisibility(View.GONE);
            if (animation != null) {
                animation.stop();
            }
            shown = false;
        }
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Chooses the see-through background for the next show instead of the dark mask.
     */
    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    /**
     * style must not be null, because a switch on a null enum throws; a style outside the two
     * cases leaves the view's current background in place.
     */
    public static void applyStyle(ImageView view, IndicatorStyle style) {
        view.setVisibility(View.VISIBLE);
        switch (style) {
            case SPINNER:
                view.setBackgroundResource(R.drawable.mpputil_anim_spinner);
                break;
            case BARS:
                view.setBackgroundResource(R.drawable.mpputil_anim_bars);
                break;
            default:
                break;
        }
        // The start runs later from the view's UI-thread queue, after this call has returned.
        view.post(new StartAnimationTask(view));
    }

    public void showOverlay(Context context, FrameLayout layout) {
        applyOverlayBackground(context, layout, this.transparent);
    }

    public static void applyOverlayBackground(Context context, FrameLayout layout, boolean transparent) {
        Bitmap bitmap;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;

        if (transparent) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mpputil_px_trans, options);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mpputil_px_mask, options);
        }

        final BitmapDrawable drawable = new BitmapDrawable(bitmap);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // With an empty listener the overlay consumes taps, so views beneath it don't react.
        layout.setOnClickListener(new NoOpClickListener());
        layout.setBackgroundDrawable(drawable);
        layout.setVisibility(View.VISIBLE);
        // Raises the layout above its siblings so the overlay draws on top.
        layout.bringToFront();
    }

}
