/*
 * Removes duplicates and nulls from a Uri list; because a HashSet collects them, the returned
 * order need not match the input.
 */
package app.bon.android.util;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashSet;

import app.util.UriPathResolver;

public class UriUtils extends UriPathResolver {
   public UriUtils() {
   }

   public static ArrayList<Uri> distinctUris(ArrayList<Uri> uris) {
      ArrayList result = new ArrayList();
      HashSet unique = new HashSet();
      unique.addAll(uris);
      unique.remove((Object)null);
      result.addAll(unique);
      return result;
   }
}
