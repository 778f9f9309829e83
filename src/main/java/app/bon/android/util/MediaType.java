/*
 * Classifies media by MIME type as photo, video or mixed, and gives each kind its display labels.
 * URI lookups try the file extension first and ask the ContentResolver only when that gives
 * nothing. Any type that does not contain "video", including a null type, counts as a photo.
 */
package app.bon.android.util;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.HashSet;

public enum MediaType {
    PHOTO(0, "Photo", "photo(s)"), VIDEO(1, "Video", "video"), GIF(2, "Gif", "gif(s)"), MIXED(3, "Media", "media");

    private int id;
    private String label;
    private String pluralLabel;

    private MediaType(int id, String label, String pluralLabel) {
        this.id = id;
        this.label = label;
        this.pluralLabel = pluralLabel;
    }

    public String getLabel() {
        return label;
    }

    public String getPluralLabel() {
        return pluralLabel;
    }

    public static MediaType fromMimeType(final String mimeType) {
        return mimeType == null ? PHOTO : mimeType.contains("video") ? VIDEO : PHOTO;
    }

    public static MediaType fromMimeTypes(final String[] mimeTypes) {
        HashSet<MediaType> types = new HashSet<>();
        for (String mimeType : mimeTypes)
            types.add(MediaType.fromMimeType(mimeType));

        // Empty input, or more than one kind, gives MIXED, and GIF is never returned by these
        // methods. For example, {"video/mp4","image/png"} fills the set with VIDEO and PHOTO, so
        // the result is MIXED.
        return types.size() == 1 ? MediaType.fromMimeType(mimeTypes[0]) : MIXED;
    }

    /**
     * Uses the same lookup as fromUri for each URI, then judges all the gathered types together.
     */
    public static MediaType fromUris(final Context context, final Uri[] uris) {
        final ArrayList<String> mimeTypes = new ArrayList<>();
        for (final Uri uri : uris) {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.getPath()));
            if (mimeType == null || mimeType.length() == 0)
                mimeType = context.getContentResolver().getType(uri);
            mimeTypes.add(mimeType);
        }
        return MediaType.fromMimeTypes(mimeTypes.toArray(new String[0]));
    }

    public static MediaType fromUri(final Context context, final Uri uri) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.getPath()));
        if (mimeType == null || mimeType.length() == 0)
            mimeType = context.getContentResolver().getType(uri);
        return MediaType.fromMimeType(mimeType);
    }
}
