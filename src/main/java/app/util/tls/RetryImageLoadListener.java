/*
 * Glide listener for the single retry that ImageLoadListener starts after a socket timeout. It
 * forwards success or any failure to the first listener's callback and never retries again.
 */
package app.util.tls;

class RetryImageLoadListener implements com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> {
    final ImageLoadListener listener;

    RetryImageLoadListener(ImageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onException(final Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
        if (listener.callback != null) {
            listener.callback.onError(e);
        }
        // Returning false leaves the target's display to Glide's own handling, as on the first
        // attempt.
        return false;
    }

    @Override
    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (listener.callback != null) {
            listener.callback.onSuccess();
        }
        return false;
    }
}
