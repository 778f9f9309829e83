package app.bon.android.util;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.IndicatorStyle;
import app.util.LoadingIndicator;

/**
 * The loading mask of the app's screens: a LoadingIndicator over a FrameLayout with a spinner
 * ImageView, shown with the layout's own Context. The background is the dark mask when enabled
 * (opaque), else the see-through one.
 */
public class SpinnerOverlay extends LoadingIndicator {

    private final FrameLayout layout;
    private final ImageView spinner;
    private boolean transparent;

    /**
     * What setSize found before it changed the spinner, put back by restoreState.
     */
    private boolean saved;
    private int savedWidth, savedHeight;
    private boolean savedTransparent;

    public SpinnerOverlay(FrameLayout layout, ImageView spinner) {
        super(layout, spinner);
        this.layout = layout;
        this.spinner = spinner;
    }

    @Override
    public void setTransparent(boolean transparent) {
        super.setTransparent(transparent);
        this.transparent = transparent;
    }

    public void show() {
        show(layout.getContext());
    }

    public void showMask() {
        show();
    }

    public void hideMask() {
        hide();
    }

    public void cancel() {
        hide();
    }

    public void finishLoading() {
        hide();
    }

    /**
     * Sizes the spinner to the given dp, keeping the former size and background for restoreState.
     */
    public void setSize(int dp) {
        ViewGroup.LayoutParams params = spinner.getLayoutParams();
        if (!saved && params != null) {
            saved = true;
            savedWidth = params.width;
            savedHeight = params.height;
            savedTransparent = transparent;
        }
        setViewSize(spinner, dp);
    }

    public void restoreState() {
        if (saved) {
            saved = false;
            ViewGroup.LayoutParams params = spinner.getLayoutParams();
            params.width = savedWidth;
            params.height = savedHeight;
            spinner.setLayoutParams(params);
            setTransparent(savedTransparent);
        }
    }

    public void setBackgroundEnabled(boolean enabled) {
        setTransparent(!enabled);
    }

    public void setOpaque(boolean opaque) {
        setTransparent(!opaque);
    }

    public static void setLayoutBackground(FrameLayout layout, boolean transparent) {
        applyOverlayBackground(layout.getContext(), layout, transparent);
    }

    /**
     * Starts the spinner animation on a view, sized to the given dp.
     */
    public static void setSpinnerStyle(ImageView view, int dp) {
        setViewSize(view, dp);
        applyStyle(view, IndicatorStyle.SPINNER);
    }

    private static void setViewSize(ImageView view, int dp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            int px = (int) (dp * view.getResources().getDisplayMetrics().density + 0.5f);
            params.width = px;
            params.height = px;
            view.setLayoutParams(params);
        }
    }

    public static void clearLayoutBackground(FrameLayout layout) {
        layout.setBackgroundDrawable(null);
    }

    public static void clearViewBackground(ImageView view) {
        view.setBackgroundDrawable(null);
    }
}
