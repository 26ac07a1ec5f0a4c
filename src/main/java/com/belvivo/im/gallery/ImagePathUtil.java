/*
 * Resolves a picked image Uri to a filesystem path, either directly or through the media store.
 */
package com.belvivo.im.gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file behind a picture the gallery handed back.
 */
public class ImagePathUtil {

    public static String getPath(Context context, Uri uri) {
        // A file Uri already holds the path, so no query is made for it.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Try-with-resources closes the cursor and allows a null one. A null cursor or an empty
        // result gives null, and the DATA value itself may be null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
