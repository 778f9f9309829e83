/*
 * Loads remote images in three ways. Into an ImageView through Glide, with a callback and one
 * retry on timeout. Into a file, through a cache directory keyed by the encoded URL. Or
 * synchronously as a Bitmap over HTTP. The Glide path builds an ImageLoadListener per call and,
 * through loadInto, an ErrorReportingCallback that reports failures with this loader's context.
 */
package app.util.tls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.util.FileCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class ImageLoader {
	/**
	 * Bitmap memory cache
	 */
	private android.support.v4.util.LruCache<String, SoftReference<Bitmap>> memoryCache;
	
	private ConcurrentHashMap<SoftReference<ImageView>,String> viewUrls;

	private Runnable callback;
	/**
	 * Package-private so the listener and callback classes can start Glide loads and send reports
	 * with it.
	 */
	Context context;
	private int requestCount = 0;
	
	
	int counter = 0;
	
	public ImageLoader(Context context, Runnable callback){
		this.context = context;
		// Without a sizeOf override, LruCache counts entries, so this size bounds how many bitmaps
		// it holds.
		this.memoryCache = new android.support.v4.util.LruCache<String, SoftReference<Bitmap>>(FileCache.getCacheSize(context));
		this.callback = callback;
		this.viewUrls = new ConcurrentHashMap<SoftReference<ImageView>,String>();
	}
	
	public ImageLoader(Context context){
		this(context, null);
	}
	
	/**
	 * Copies the cached download of url into file; downloads it in the background
	 * when no cached copy exists.
	 */
	public void loadFileFromCache(final String url, final File file){
		// The encoded URL serves as the cache file name, so the same URL always maps to the same
		// file.
		final String encodedUrl = URLEncoder.encode(url);
		File cacheFile = new File(FileCache.getDirPath(this.context.getCacheDir()), encodedUrl);
		if(cacheFile.exists()){
			try{
				// If the cached copy cannot be read or written, the method falls through and
				// downloads again.
				copy(new FileInputStream(cacheFile), file);
				return;
			}
			catch(FileNotFoundException e){
				e.printStackTrace();
			}
			catch(IOException e){
				e.printStackTrace();
			}
		}
		(new DownloadThread(this, url, file, cacheFile)).start();
	}
	
	/** Copies in into target and closes both, also when the copy fails. */
	static void copy(InputStream in, File target) throws IOException {
		try(InputStream is = in; FileOutputStream fos = new FileOutputStream(target)){
			byte[] buf = new byte[1024];
			int bytesRead = 0;
			while ((bytesRead = is.read(buf)) > 0) {
				fos.write(buf, 0, bytesRead);
			}
		}
	}
	
	public void loadImage(String url, ImageView view, ImageCallback callback){
		// onStart fires before Glide is called; onSuccess or onError come later from the listener.
		if(callback != null) callback.onStart();
		Glide.with(this.context)
			.load(url)
			.thumbnail((float) 0.1)
			.listener(new ImageLoadListener(this, url, callback, view))
			.placeholder(android.R.color.transparent)
			.into(view);
	}
	
	public void loadInto(String url, ImageView view){
		this.loadImage(url, view, new ErrorReportingCallback(this, url, view));
	}
	
	/**
	 * Same as loadInto.
	 */
	public void displayImage(String url, ImageView view){
		this.loadInto(url, view);
	}
	
	//TODO Can we use glide or picasso somehow
	public Bitmap loadBitmap(String EncodedImageUrl) {
		Bitmap bitmap = null;
	    HttpParams params = new BasicHttpParams();
	    HttpClient httpclient = new DefaultHttpClient();
	    HttpGet request = new HttpGet(EncodedImageUrl);

	    try {
	           // Blocks on the network, so call it off the main thread; the result is null on any
	           // failure, including an Error such as running out of memory while decoding.
	           HttpResponse response = httpclient.execute(request);
	           final HttpEntity entity = response.getEntity();
	           if (entity != null) {
	               InputStream inputStream = null;
	               try {
	                   inputStream = entity.getContent();
	                   bitmap = BitmapFactory.decodeStream(inputStream);
	               } finally {
	                   if (inputStream != null) {
	                       inputStream.close();
	                   }
	                   // consumeContent releases the entity's connection even when decoding fails.
	                   entity.consumeContent();
	               }
	           }
	     } catch (Exception e) {
	            request.abort();
	            e.printStackTrace();
	     } catch(Error e) {
			request.abort();
			e.printStackTrace();
	     } finally {
			httpclient.getConnectionManager().shutdown();
	     }
	    return bitmap;
     }
}
