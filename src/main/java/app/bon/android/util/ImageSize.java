/*
 * Image size variants; ImageUrls inserts each letter except ORIG before ".jpg".
 */
package app.bon.android.util;

public enum ImageSize {
   ORIG,
   F,
   S,
   T,
   R,
   N,
   V;

   private ImageSize() {
   }
}
