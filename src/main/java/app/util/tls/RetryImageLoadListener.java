package app.util.tls;

/**
 * Listener for the single retry. Every failure goes to onError, so timeouts never loop.
 */
class RetryImageLoadListener implements com.b.a.h.e<String, com.b.a.d.d.b.b_2> {
    final ImageLoadListener listener;

    RetryImageLoadListener(ImageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean a(final Exception e, String model, com.b.a.h.b.k<com.b.a.d.d.b.b_2> target, boolean isFirstResource) {
        if (listener.callback != null) {
            listener.callback.onError(e);
        }
        return false;
    }

    @Override
    public boolean a(com.b.a.d.d.b.b_2 resource, String model, com.b.a.h.b.k<com.b.a.d.d.b.b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (listener.callback != null) {
            listener.callback.onSuccess();
        }
        return false;
    }
}
