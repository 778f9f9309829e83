package app.util;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * This class adds links to plain text and loads the images of image spans through a file cache.
 */
public class TextLinkifier {
	// Load/show the image spans
	public static void loadImageSpans(Activity activity, SpannableStringBuilder text, TextView view) {
		new ImageSpanLoaderTask(new TextLinkifier(), activity, text, view).execute();
	}
	/**
	 * The cache file name is the URL-encoded span source. On a miss, the image is downloaded from
	 * the source's first "http" onward and stored. Any failure, including a source without "http",
	 * returns null.
	 */
	public static File getCachedImageFile(Context context, ImageSpan imageSpan) {
		File sourceFile = null;
		try {
			final String fileName = URLEncoder.encode(imageSpan.getSource());
			sourceFile = FileCache.findFile(context.getCacheDir(), fileName);
			if (sourceFile == null) {
				String source = URLDecoder.decode(imageSpan.getSource().substring(imageSpan.getSource().indexOf("http")), "UTF-8");
				final InputStream is = new okhttp3.OkHttpClient.Builder().build().newCall(new okhttp3.Request.Builder().url(source).build()).execute().body().byteStream();
				final ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int count;
				final byte[] buffer = new byte[1024];
				// Copies until read returns 0 or -1.
				try {
					while ((count = is.read(buffer)) > 0) {
						bos.write(buffer, 0, count);
					}
				} finally {
					is.close();
				}
				FileCache.saveBytes(context.getCacheDir(), bos.toByteArray(), fileName);
				sourceFile = FileCache.findFile(context.getCacheDir(), fileName);
			}
		} catch (Exception e) {}
		return sourceFile;
	}

	// Linkify the input String - if the output grows beyond the allowed size or shrinks, return the input instead.
	public static String linkify(String input) {
		String output;
		int quotMarkerIndex = 0;
		int ltMarkerIndex = 0;
		String data = input;
		try {
			if (data.toLowerCase().contains("http://") || data.toLowerCase().contains("https://") || data.toLowerCase().contains("www")) {
				final HashMap<String, String> used = new HashMap<String, String>();
				// "&quot;" and "&lt;" are swapped for marker characters not already in the text,
				// so the URL patterns stop at them. They are restored after linking.
				String[] markers = new String[] {"\u30c3", "\u30c4", "\u30c5", "\u30b7", "\u30b8"};
				if (data.contains("&quot;")) {
					// If every marker already occurs, the index reaches markers.length. The pattern
					// lookup below then throws, so the input is returned unchanged.
					for (quotMarkerIndex = 0; quotMarkerIndex < markers.length && data.contains(markers[quotMarkerIndex]); quotMarkerIndex++) {}
					if (quotMarkerIndex < markers.length) data = data.replace("&quot;", markers[quotMarkerIndex]); // replace with a character that is unlikely to be part of the text
				}
				if (data.contains("&lt;")) {
					for (ltMarkerIndex = quotMarkerIndex+1; ltMarkerIndex < markers.length && data.contains(markers[ltMarkerIndex]); ltMarkerIndex++) {}
					if (ltMarkerIndex < markers.length) data = data.replace("&lt;", markers[ltMarkerIndex]); // replace with a character that is unlikely to be part of the text
				} else {
					ltMarkerIndex = 1;
				}
				output = data;
				final Pattern p2 = Pattern.compile("(?<!https?://)www[^ \"<"+markers[quotMarkerIndex]+markers[ltMarkerIndex]+"]*");
				final Matcher m2 = p2.matcher(data);
				int wwwCnt = 0;
				while (m2.find()) {
					wwwCnt++;
					final String url = data.substring(m2.start(), m2.end());
					final String newUrl = "<a href=\"" + url + "\">" + url + "</a>";
					// prevent duplicates
					if (!used.containsKey(url) && android.util.Patterns.WEB_URL.matcher(url).find())
						output = output.replaceAll("(?<!https?://)"+ Pattern.quote(url), Matcher.quoteReplacement(newUrl));
					// Each distinct URL is wrapped at most once, even if it repeats.
					used.put(url, newUrl);
				}
				final Pattern p = Pattern.compile("https?://[^ \"<"+markers[quotMarkerIndex]+markers[ltMarkerIndex]+"]*");
				final Matcher m = p.matcher(data);
				int urlCnt = 0;
				while (m.find()) {
					urlCnt++;
					final String url = data.substring(m.start(), m.end());
					final String newUrl = "<a href=\"" + url + "\">" + url + "</a>";
					// prevent duplicates
					if (!used.containsKey(url) && android.util.Patterns.WEB_URL.matcher(url).find())
						output = output.replaceAll("(?<![\"'>])" + Pattern.quote(url), Matcher.quoteReplacement(newUrl));
					used.put(url, newUrl);
				}
				if (output.contains(markers[quotMarkerIndex])) output = output.replace(markers[quotMarkerIndex], "&quot;");
				if (output.contains(markers[ltMarkerIndex])) output = output.replace(markers[ltMarkerIndex], "&lt;");
				if (output.contains("<a href=\"www")) output = output.replace("<a href=\"www", "<a href=\"http://www");
				// Output is kept only within these bounds, with data measured after the entity
				// swap. Example: 100 chars with one www match and two http matches allow 200 + 22
				// + 30 = 252 chars.
				final int maxLength = data.length()*2
										+ 22*wwwCnt
										+ 15*urlCnt;
				if ((output.length() > maxLength)
						|| (output.length() < data.length()))
					output = input;
			} else { output = input; }
		} catch (Exception e) {
			output = input;
		}
		return output;
	}

	public static boolean isGifUrl(String url) {
		return hasExtension(url, "gif");
	}
	public static boolean isJpegUrl(String url) {
		return hasExtension(url, "jpg") || hasExtension(url, "jpeg") || hasExtension(url, "jpe");
	}
	public static boolean isPngUrl(String url) {
		return hasExtension(url, "png");
	}
	/**
	 * Matching is case-insensitive, and the extension may be given with or without its dot. A
	 * query after "?" is ignored. A URL with no "?" that doesn't end in the extension throws in
	 * substring and yields false.
	 */
	private static boolean hasExtension(String url, String extension) {
		boolean result = false;
		try {
			url = url.toLowerCase();
			String ext = !extension.startsWith(".") ? "." + extension : extension;
			ext = ext.toLowerCase();
			result = url.endsWith(ext);
			if (!result) {
				result = url.substring(0, url.indexOf("?")).endsWith(ext);
			}
		} catch (Exception e) {}
		return result;
	}
}
