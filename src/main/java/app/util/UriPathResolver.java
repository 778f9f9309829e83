package app.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.InputStream;

public class UriPathResolver {

    public static String getPathFromUri(final Uri uri, final Activity activity) {
        // try simple fix for file url first

        if (uri.toString().startsWith("file://")) {
            return Uri.decode(uri.toString().replace("file://", ""));
        }

        // try getting real path via ContentResolver

        final String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        String result = null;

        try {
            // A null cursor or a missing column throws into the empty catch, which leaves result
            // null.
            cursor = activity.getContentResolver().query(uri, projection, null, null, null);
            final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) result = cursor.getString(column_index);
        } catch (Exception e) {

        }

        if (result == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(activity, uri)) {
            try {
                final String docId = DocumentsContract.getDocumentId(uri);
                // The part after the first ':' is used as the image _id; an id with no ':' throws
                // here and is ignored.
                final String[] split = docId.split(":");
                final String selection = "_id=?";
                final String[] selectionArgs = new String[] { split[1] };
                // The first cursor is closed before the variable is reused.
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    result = cursor.getString(column_index);
                }
            } catch (Exception e) {

            }
        }

        // if we can't resolve the path just copy the stream to a local file

        if (result == null || Uri.parse(result).getPath() == null) {
            // Also reached when the found path, parsed as a Uri, has no path part.
            InputStream is = null;
            try {
                is = activity.getContentResolver().openInputStream(uri);
                final String urlMimeType = activity.getContentResolver().getType(uri);
                final String mimeExtension = urlMimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(urlMimeType);
                final String urlExtension = mimeExtension == null ? "" : mimeExtension;
                final File storageDir = new File(FileCache.getCacheDirPath(activity));
                // The file name is the encoded path with non-alphanumerics removed, plus the MIME
                // extension: "/external/images/media/42" of type image/jpeg gives
                // "externalimagesmedia42.jpg".
                result = FileCache.saveStream(storageDir, is, uri.getEncodedPath().replaceAll("[^a-zA-Z\\d]", "") + (urlExtension.startsWith(".") ? "" : ".") + urlExtension);
            } catch (final Exception e) {
                result = null;
            } finally {
                try {
                    is.close();
                } catch (final Exception e) {

                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

}
