/*
 * ImageCallback used by ImageLoader.loadInto that ignores start and success, and on failure sends
 * an error report naming the image URL and view through ErrorHandler.
 */
package app.util.tls;

import android.widget.ImageView;

import app.util.ErrorHandler;

import org.json.JSONObject;

class ErrorReportingCallback implements ImageCallback {
    final ImageLoader loader;
    final String url;
    final ImageView view;

    ErrorReportingCallback(ImageLoader loader, String url, ImageView view) {
        this.loader = loader;
        this.url = url;
        this.view = view;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess() {
    }

    @SuppressWarnings("nls")
    @Override
    public void onError(Exception err) {
        JSONObject jb = ErrorHandler.buildReportJson(null, "Download.Glide");
        // A failed put is swallowed so the report below is still sent with whatever was added.
        try {
            jb.put("ImgUrl", url);
            jb.put("ImageView", view == null ? "[null]" : view.toString());
        } catch (Exception e) {
        }
        // A null err is replaced by an IllegalStateException so the report always carries an
        // exception.
        ErrorHandler.reportError(loader.context, Thread.currentThread(), err != null ? err : new IllegalStateException("Glide image load err"),
                jb, loader.context.getClass().getName(), null, "MPPUtil", null, null); //$NON-NLS-1$
    }
}
