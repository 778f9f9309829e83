package app.util.tls;

import android.widget.ImageView;

import com.b.a.f_2;

import java.net.SocketTimeoutException;

/**
 * Load listener that retries a timed-out load once and passes other outcomes to the callback.
 */
class ImageLoadListener implements com.b.a.h.e<String, com.b.a.d.d.b.b_2> {
    final ImageLoader loader;
    final String url;
    final ImageCallback callback;
    final ImageView view;

    ImageLoadListener(ImageLoader loader, String url, ImageCallback callback, ImageView view) {
        this.loader = loader;
        this.url = url;
        this.callback = callback;
        this.view = view;
    }

    @Override
    public boolean a(final Exception e, String model, com.b.a.h.b.k<com.b.a.d.d.b.b_2> target, boolean isFirstResource) {
        // A socket timeout restarts the same load with RetryImageLoadListener, which reports a
        // second failure instead of retrying again.
        if (e instanceof SocketTimeoutException) {
            f_2.b(loader.context)
                    .a(url)
                    .a((float) 0.1)
                    .a(new RetryImageLoadListener(ImageLoadListener.this))
                    .a(android.R.color.transparent)
                    .a(view);
        } else {
            // Other failures go straight to onError. The callback may be null.
            if (callback != null)
                callback.onError(e);
        }
        return false;
    }

    @Override
    public boolean a(com.b.a.d.d.b.b_2 resource, String model, com.b.a.h.b.k<com.b.a.d.d.b.b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (callback != null)
            callback.onSuccess();
        return false;
    }

}
