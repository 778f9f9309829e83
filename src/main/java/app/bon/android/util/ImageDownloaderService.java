/*
 * Downloads one image per intent, for the ImageView whose id the intent names in the activity held
 * by activityRef. The work runs on the IntentService worker thread. A decoded bitmap is kept only
 * if the view still shows the intent that asked for it. It is then put in the shared in-memory
 * cache, written to the cache directory on a separate thread, and set on the view through the main
 * looper.
 */
package app.bon.android.util;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import chat.android.BON;
import chat.android.R;
import app.util.FileCache;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class ImageDownloaderService extends IntentService {
    /**
     * Static and keyed by the cache file path. Each constructor call replaces it with a new, empty
     * cache sized by FileCache.getCacheSize.
     */
    static android.support.v4.util.LruCache<String, SoftReference<Bitmap>> bitmapCache;
    private static WeakReference<Activity> activityRef;
    private int unusedCounter = 0;

    public ImageDownloaderService() {
        super(BON.getResString(R.string.service_downloader_name));
        bitmapCache = new android.support.v4.util.LruCache<>(FileCache.getCacheSize(BON.getContext()));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // With no activity, or one that has been collected, the intent is dropped with no
        // download.
        if (activityRef == null)
            return;
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        String url = intent.getStringExtra(BON.getResString(R.string.bundle_url));
        // Defaults to -1, so an intent with no view id fails the viewId > 0 test and nothing is
        // fetched.
        int viewId = intent.getIntExtra(BON.getResString(R.string.bundle_img), -1);
        if (url != null && viewId > 0) {
            ImageView view = (ImageView) activity.findViewById(viewId);
            if (view != null) {

                HttpResponse result;
                HttpEntity entity = null;
                HttpParams httpParameters = new BasicHttpParams();
                Bitmap bitmap = null;
                HttpClient client = new DefaultHttpClient();
                HttpGet getRequest = new HttpGet(url);
                try {
                    result = client.execute(getRequest);
                    entity = result.getEntity();
                    if (entity != null) {
                        InputStream is = null;
                        try {
                            is = entity.getContent();
                            // decodeStream returns null for data it cannot decode; such a result
                            // is neither cached nor shown.
                            bitmap = BitmapFactory.decodeStream(is);
                        } finally {
                            if (is != null) {
                                is.close();
                            }
                            entity.consumeContent();
                        }
                    }
                } catch (Exception ex) {
                    getRequest.abort();
                    ex.printStackTrace();
                } catch (Error e) {
                    getRequest.abort();
                    e.printStackTrace();
                } finally {
                    client.getConnectionManager().shutdown();
                }
                if (bitmap != null) {
                    // Another intent may have been set on the view while this one was downloading;
                    // in that case the bitmap is discarded.
                    if (matchesRequest(intent, view)) {
                        // Encode The URL
                        String encURL = URLEncoder.encode(url);

                        File localFile = new File(FileCache.getDirPath(activity.getCacheDir()), encURL);
                        SoftReference<Bitmap> bitmapRef = new SoftReference<>(bitmap);
                        bitmapCache.put(localFile.getPath(), bitmapRef);
                        saveBitmap(bitmap, localFile);

                        Runnable runnable = new SetBitmapRunnable(this, view, bitmap);
                        runOnMainThread(runnable);
                    }
                }
            }
        }
    }

    /**
     * Compares this intent with the intent held by the view's drawable. With no such drawable,
     * otherUrl is null, so the result is false. The fallback ids differ, 0 here and 1 for the
     * view, so an id missing from both intents never counts as a match.
     */
    public boolean matchesRequest(Intent intent, ImageView view) {
        Intent otherIntent = getIntentForView(view);
        String url = intent.getStringExtra(BON.getResString(R.string.bundle_url));
        String otherUrl = otherIntent == null ? null : otherIntent.getStringExtra(BON.getResString(R.string.bundle_url));
        int viewId = intent.getIntExtra(BON.getResString(R.string.bundle_img), 0);
        int otherViewId = otherIntent == null ? 1 : otherIntent.getIntExtra(BON.getResString(R.string.bundle_img), 1);
        return url.equals(otherUrl) && viewId == otherViewId;
    }

    // Method used to run the code on the MainThread
    private void runOnMainThread(Runnable runnable) {
        // Views can only be changed on the main thread, so the runnable is posted to the main
        // looper rather than run on the worker thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    private Intent getIntentForView(ImageView view) {
        if (view != null) {
            Drawable d = view.getDrawable();
            // Only an IntentHoldingDrawable carries a request; any other drawable counts as no
            // request.
            if (d instanceof IntentHoldingDrawable) {
                return ((IntentHoldingDrawable) d).getIntent();
            }
        }
        return null;
    }

    /*
     * Saves the image to the given file on a background thread
     */
    private void saveBitmap(Bitmap bitmap, File file) {
        // Starts a new, unpooled thread for each save, so the worker thread does not wait for the
        // disk write.
        Thread t = new Thread(new SaveBitmapRunnable(this, file, bitmap));
        t.start();
    }

    /**
     * When saveCounter is above 3, it is reset to 0 and this call saves nothing. Otherwise the
     * bitmap is saved.
     */
    final void saveBitmapThrottled(Bitmap bitmap, File file) {
        // Reset the counter once it passes 3, else save again
        if (saveCounter > 3) {
            saveCounter = 0;
        }
        else {
            saveBitmap(bitmap, file);
        }
    }
    
    int saveCounter = 0;
}
