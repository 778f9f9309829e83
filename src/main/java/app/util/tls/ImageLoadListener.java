/*
 * Glide listener for the first attempt of ImageLoader.loadImage. A socket timeout starts one more
 * load of the same URL into the same view, watched by RetryImageLoadListener. Other failures and
 * all successes go to the ImageCallback.
 */
package app.util.tls;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.net.SocketTimeoutException;

class ImageLoadListener implements com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> {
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
    public boolean onException(final Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
        // Only SocketTimeoutException retries; the retry listener reports a second failure instead
        // of retrying, so a URL is tried at most twice per loadImage call.
        if (e instanceof SocketTimeoutException) {
            Glide.with(loader.context)
                    .load(url)
                    .thumbnail((float) 0.1)
                    .listener(new RetryImageLoadListener(ImageLoadListener.this))
                    .placeholder(android.R.color.transparent)
                    .into(view);
        } else {
            if (callback != null)
                callback.onError(e);
        }
        // Returning false lets Glide go on with its own handling of the target.
        return false;
    }

    @Override
    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (callback != null)
            callback.onSuccess();
        return false;
    }

}
