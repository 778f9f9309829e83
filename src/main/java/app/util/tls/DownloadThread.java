/*
 * Runs a background download for ImageLoader.loadFileFromCache. It fetches the URL with a GET and
 * writes the body to the target file. It then copies that file to the cache path so later calls
 * find it there. Failures are printed and the thread ends.
 */
package app.util.tls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class DownloadThread extends Thread {
	final ImageLoader loader;
	final String url;
	final File targetFile;
	final File cacheFile;
	DownloadThread(ImageLoader loader, String url, File target, File cacheTarget) {
		super();
		this.loader = loader;
		this.url = url;
		this.targetFile = target;
		this.cacheFile = cacheTarget;
	}

	public void run(){
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(url);
		try{
			HttpResponse getResponse = client.execute(getRequest);
			int statusCode = getResponse.getStatusLine().getStatusCode();
			// Any status outside 200 to 299 ends the thread before either file is written.
			if(statusCode < 200 || statusCode >= 300){
				return;
			}
			HttpEntity getResponseEntity = getResponse.getEntity();
			if(getResponseEntity != null){
				ImageLoader.copy(getResponseEntity.getContent(), targetFile);
			}
			ImageLoader.copy(new FileInputStream(targetFile), cacheFile);
		}
		catch(FileNotFoundException e){
			e.printStackTrace();
		}
		catch(ClientProtocolException e){
			e.printStackTrace();
		}
		catch(IOException e){
			e.printStackTrace();
		}
		finally{
			// Releases the client's connections on every exit path, including the early return.
			client.getConnectionManager().shutdown();
		}
	}
}
