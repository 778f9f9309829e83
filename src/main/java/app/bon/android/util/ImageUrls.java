/*
 * Builds and rewrites image URLs. resolveUrl adds a host prefix to relative paths, and shardIndex
 * spreads "/" paths over four numbered hosts using bytes of the image key. imageUrlForSize then
 * handles CDN-hosted non-gift URLs: it strips any one-letter size suffix and inserts the requested
 * one before ".jpg". toPixels converts dp through the inherited dpToPx with the application
 * context.
 */
package app.bon.android.util;

import android.content.Context;

import chat.android.BON;
import chat.android.R;
import app.util.MediaHelper;

import org.json.JSONObject;

public class ImageUrls extends MediaHelper {
   public ImageUrls() {
   }

   public static int toPixels(float dp) {
      return dpToPx(BON.getContext(), dp);
   }

   public static int toPixels(int dp) {
      return toPixels((float)dp);
   }

   /**
    * url must be non-null because startsWith is called on it first.
    */
   public static String imageUrlForSize(ImageSize size, String url) {
      String result;
      if(url.startsWith("/")) {
         result = resolveUrl(url, false);
      } else {
         result = url;
      }

      // only CDN-hosted images (except gifts) get a size variant
      if(result != null && result.length() >= 1 && !result.contains(BON.getResString(R.string.transpix)) && (result.contains("mediacdn.example") || result.contains("assets-cdn.example")) && !result.contains("gifts")) {
         boolean useOriginal = false;
         // When the preference is on (its default is off), only F and T get useOriginal; S, R, N,
         // V and ORIG keep their own size.
         if(BON.getContext().getSharedPreferences(PrefsNameHelper.getPrefsName(BON.getContext()), Context.MODE_PRIVATE).getBoolean(BON.getResString(R.string.pref_loadImagesUserDetails), false)) {
            if(size != ImageSize.S) {
               if(size != ImageSize.R) {
                  if(size != ImageSize.N) {
                     if(size != ImageSize.V) {
                        if(size != ImageSize.ORIG) {
                           useOriginal = true;
                        }
                     }
                  }
               }
            }
         }

         if(useOriginal) {
            // This recursion is one level deep: ORIG never sets useOriginal, so the inner call
            // only strips the suffix and returns.
            result = imageUrlForSize(ImageSize.ORIG, result);
         } else {
            try {
               if (result.startsWith("/")) {
                  result = resolveUrl(result, false);
               } else {
                  // stripSizeSuffix also lowercases the whole URL. A URL with no ".jpg" makes it
                  // throw, which goes to the crash report below and returns result as it stood.
                  result = stripSizeSuffix(result);
               }

               switch (size) {
                  case ORIG:
                     break;
                  case F:
                     // Example: for T, ".../abcs.jpg" is stripped to ".../abc.jpg" and then
                     // becomes ".../abct.jpg". replace rewrites every ".jpg" in the URL, not only
                     // the last one.
                     result = result.replace(".jpg", "f.jpg");
                     break;
                  case S:
                     result = result.replace(".jpg", "s.jpg");
                     break;
                  case T:
                     result = result.replace(".jpg", "t.jpg");
                     break;
                  case R:
                     result = result.replace(".jpg", "r.jpg");
                     break;
                  case N:
                     result = result.replace(".jpg", "n.jpg");
                     break;
                  case V:
                     result = result.replace(".jpg", "v.jpg");
                     break;
                  default:
                     result = stripSizeSuffix(result);
                     break;
               }
            } catch (Exception e) {
               JSONObject details = new JSONObject();

               try {
                  details.put("Size", size);
                  details.put("URL", result);
               } catch (Exception ignored) {
               }

               BONErrorHandler.reportCrash(BON.getContext(), Thread.currentThread(), new IllegalStateException("Transparent err", e), details);
            }
         }
      }

      return result;
   }

   public static String resolveUrl(String path) {
      return resolveUrl(path, false);
   }

   /**
    * secureCdn selects the https host for any path. Otherwise, "video" paths get the video host,
    * and "/" paths get the resource template with its placeholder replaced by shard 1 to 4. All
    * other paths get no prefix.
    */
   public static String resolveUrl(String path, boolean secureCdn) {
      String prefix = "";
      if(path != null) {
         if(secureCdn) {
            prefix = "https://assets-cdn.example";
         } else if(path.startsWith("video")) {
            prefix = "http://acf.mediacdn.example/";
         } else if(path.startsWith("/")) {
            prefix = BON.getResString(R.string.url_abs_img_start).replace(BON.getResString(R.string.url_abs_img_replace), Integer.toString(shardIndex(path)));
         }
      }

      return prefix + path;
   }

   // picks one of four image hosts (1-4) from bytes of the image key
   public static int shardIndex(String path) {
      String key = imageKey(path);
      int length = key.length();
      int sum;
      if(length > 25) {
         // Example: for a key of length 30, the bytes at indexes 23, 13 and 5 are summed. A key of
         // 25 characters or fewer uses its length instead, so length 10 gives 10 % 4 + 1 = 3.
         int partial = key.getBytes()[length - 7] + key.getBytes()[length - 17];
         byte[] bytes = key.getBytes();
         length -= 25;
         sum = bytes[length] + partial;
      } else {
         sum = key.length();
      }

      return sum % 4 + 1;
   }

   // drops the one-letter size suffix before ".jpg" unless that character is a digit
   public static String stripSizeSuffix(String url) {
      String lower = url.toLowerCase();
      String tail = lower.substring(lower.indexOf(".jpg") - 1);
      String head = lower.substring(0, lower.indexOf(".jpg") - 1);
      boolean endsWithDigit = false;

      try {
         Integer.parseInt(tail.substring(0, 1));
         endsWithDigit = true;
      } catch (Exception e) {
      }

      return !endsWithDigit ? head + tail.substring(1) : lower;
   }

   public static String imageKey(String path) {
      if(path.contains("/i1")) {
         path = stripSizeSuffix(path.substring(path.indexOf("/i1"))).replace(".jpg", "");
      } else if(path.contains("/userimages")) {
         path = stripSizeSuffix(path.substring(path.indexOf("/userimages"))).replace(".jpg", "");
      }

      return path;
   }
}
