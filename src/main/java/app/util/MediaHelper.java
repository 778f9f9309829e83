/*
 * Sizes, decodes and names media files. The image decoders first read only the bounds and pick a
 * power-of-two sample size with calculateInSampleSize. They then decode the pixels, and on running
 * out of memory they double the sample size and retry, up to three attempts in all. getVideoFrame
 * grabs one frame and scales it to fit; getImageFile and getVideoFile pick a storage folder and a
 * file name that is either fixed or not yet taken.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Date;

public class MediaHelper {

    /**
     * Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 + 0.5 = 15.5, cast to 15, and 3
     * dp gives 5.
     */
    public static int dpToPx(final Context context, final float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * options must hold outWidth and outHeight from a bounds-only decode. The counter grows by one
     * for each halving and is then rounded up: 4000x3000 with limits 1000x1000 halves twice, to
     * 1000x750, which leaves 3, and nextPowerOfTwo turns that into 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        while (height >= reqHeight && width >= reqWidth) {
            inSampleSize++;
            height /= 2;
            width /= 2;
        }

        return NumberFormatter.nextPowerOfTwo(inSampleSize);
    }

    public static Bitmap getVideoFrame(Context context, Uri uri, int maxWidth, int maxHeight) {
        // Below API 10 no frame is tried and null is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                // A negative time lets the retriever return any representative frame.
                Bitmap bitmap = retriever.getFrameAtTime(-1);

                /* Maintain proportions */
                if (bitmap != null && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
                    // Both sides are fitted within their own limits. For example, 1920x1080 with
                    // limits 640x480 gives scale 1/3, so the result is 640x360.
                    final float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
                    int height = Math.round(bitmap.getHeight() * scale);
                    int width = Math.round(bitmap.getWidth() * scale);
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                }

                return bitmap;
            } finally {
                try {
                    // Release errors are swallowed, so they never replace the returned bitmap or
                    // an exception already in flight.
                    retriever.release();
                } catch (final Exception e) {
                    ;
                }
            }
        } else {
            return null;
        }
    }

    public static Bitmap decodeSampledFile(String filePath, int maxWidth, int maxHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(filePath, options);

        Bitmap bitmap = null;
        final int maxAttempts = 3;
        int attempt = 0;
        // Sampling is used only when a side exceeds its limit; otherwise the file is decoded at
        // full size.
        int inSampleSize = options.outHeight > maxHeight || options.outWidth > maxWidth ? calculateInSampleSize(options, maxWidth, maxHeight) : 1;

        // There are at most three decodes. An OutOfMemoryError doubles the sample size, for
        // example 4, then 8, then 16. A decode that returns null without throwing is retried at
        // the same size, and null is returned after the third.
        while (bitmap == null && attempt++ < maxAttempts) {
            final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPurgeable = true;
            decodeOptions.inSampleSize = inSampleSize;

            try {
                bitmap = BitmapFactory.decodeFile(filePath, decodeOptions);
            } catch (final OutOfMemoryError e) {
                try {
                    bitmap.recycle();
                } catch (final Exception f) {

                }
                // Asks the runtime to reclaim memory before the next, smaller decode.
                System.gc();
                inSampleSize *= 2;
                bitmap = null;
            }
        }

        return bitmap;
    }

    public static Bitmap decodeSampledUri(Context context, Uri uri, int maxWidth, int maxHeight) throws FileNotFoundException {

        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
        } catch (final Exception e) {
            /* Try with file prepended */
            uri = Uri.parse("file://" + uri);
            is = context.getContentResolver().openInputStream(uri);
        }

        Bitmap bitmap = null;
        final int maxAttempts = 3;
        int attempt = 0;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;

        // A bounds-only decode returns null, so bitmap stays null and the loop below always runs.
        bitmap = BitmapFactory.decodeStream(is, null, options);
        try {
            // The bounds pass has consumed this stream, so each attempt below opens a new one.
            is.close();
        } catch (final Exception e) {

        }
        int inSampleSize = options.outHeight > maxHeight || options.outWidth > maxWidth ? calculateInSampleSize(options, maxWidth, maxHeight) : 1;

        while (bitmap == null && attempt++ < maxAttempts) {
            final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPurgeable = true;
            decodeOptions.inSampleSize = inSampleSize;

            try {
                is = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(is, null, decodeOptions);
            } catch (final OutOfMemoryError e) {
                try {
                    bitmap.recycle();
                } catch (final Exception f) {

                }
                System.gc();
                inSampleSize *= 2;
                bitmap = null;
            } finally {
                try {
                    is.close();
                } catch (final Exception e) {

                }
            }
        }

        return bitmap;

    }

    /**
     * Returns a File for a .jpg without creating it. directoryName is first reduced to letters, so
     * "My App!" becomes "MyApp".
     */
    public static File getImageFile(Context context, String directoryName, boolean usePrivateStorage, boolean fixedFilename) {
        directoryName = directoryName.replaceAll("[^A-Z|a-z]", ""); // letters (and '|') only

        File imageStorageDir;
        if (usePrivateStorage) {
            imageStorageDir = context.getCacheDir();
        } else {
            imageStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }

        // In public storage the reduced name becomes a subfolder unless the Pictures path already
        // contains it. An empty name is contained in every path, so in that case no subfolder is
        // added.
        if (!usePrivateStorage && !imageStorageDir.getPath().contains(directoryName)) {
            imageStorageDir = new File(imageStorageDir, directoryName);
        }

        if (!imageStorageDir.exists()) {
            try {
                imageStorageDir.mkdirs();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        String imageFilenameBase;
        if (fixedFilename) {
            // A fixed name reuses the reduced folder name, so every call returns the same path,
            // such as MyApp.jpg.
            imageFilenameBase = directoryName;
        } else {
            imageFilenameBase = DateFormat.format("yyyy-MM-dd_kk.mm.ss", new Date()).toString();
        }

        File imageFile;
        if (fixedFilename) {
            imageFile = new File(imageStorageDir, imageFilenameBase + ".jpg");
        } else {
            // An index counts up from 0 after the timestamp base until no file has that name:
            // <timestamp>.0.jpg, then .1.jpg, and so on. The check only finds a free name; it
            // creates no file.
            int uniqueFilenameIndex = 0;
            imageFile = new File(imageStorageDir.getAbsolutePath() + File.separator + imageFilenameBase + "." + uniqueFilenameIndex + ".jpg");
            while (imageFile.exists()) {
                imageFile = new File(imageStorageDir.getAbsolutePath() + File.separator + imageFilenameBase + "." + ++uniqueFilenameIndex + ".jpg");
            }
        }

        return imageFile;
    }

    /**
     * Follows the same steps as getImageFile, but uses the Movies folder and the .mp4 extension.
     */
    public static File getVideoFile(Context context, String directoryName, boolean usePrivateStorage, boolean fixedFilename) {
        directoryName = directoryName.replaceAll("[^A-Z|a-z]", ""); // letters (and '|') only

        File videoStorageDir;
        if (usePrivateStorage) {
            videoStorageDir = context.getCacheDir();
        } else {
            videoStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        }

        if (!usePrivateStorage && !videoStorageDir.getPath().contains(directoryName)) {
            videoStorageDir = new File(videoStorageDir, directoryName);
        }

        if (!videoStorageDir.exists()) {
            try {
                videoStorageDir.mkdirs();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        String videoFilenameBase;
        if (fixedFilename) {
            videoFilenameBase = directoryName;
        } else {
            videoFilenameBase = DateFormat.format("yyyy-MM-dd_kk.mm.ss", new Date()).toString();
        }

        File videoFile;
        if (fixedFilename) {
            videoFile = new File(videoStorageDir, videoFilenameBase + ".mp4");
        } else {
            int uniqueFilenameIndex = 0;
            videoFile = new File(videoStorageDir.getAbsolutePath() + File.separator + videoFilenameBase + "." + uniqueFilenameIndex + ".mp4");
            while (videoFile.exists()) {
                videoFile = new File(videoStorageDir.getAbsolutePath() + File.separator + videoFilenameBase + "." + ++uniqueFilenameIndex + ".mp4");
            }
        }

        return videoFile;
    }

}
