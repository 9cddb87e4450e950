/*
 * Static helpers for Android content URIs. One copies an image from a URI into the MediaStore and
 * returns the URI of the new entry; the other resolves a URI to a file path through the MediaStore
 * DATA column.
 */
package com.veldazo.mobile.game.mmquiz.android;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {

    @SuppressWarnings("unused")
    public static Uri insertImageUri(Context context, Uri imageUri) {
        Uri output = null;
        if (imageUri.getAuthority() != null) {
            InputStream image_stream = null;
            try {
                image_stream = context.getContentResolver().openInputStream(imageUri);
                Bitmap bitmap = BitmapFactory.decodeStream(image_stream);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "tmp", null);
                output = Uri.parse(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (image_stream != null) {
                        image_stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return output;
    }

    @SuppressWarnings({"unused", "JavadocReference"})
    /**
     * get actual image path
     * @param uri
     * @return path
     */
    public static String getRealPath(Context context, Uri uri) {
        String path = null;
        // A null URI yields a null path.
        if (uri != null) {
            String[] column = {MediaStore.Images.Media.DATA};
            // Only the DATA column is requested; it holds the file-system path of the media row.
            Cursor cursor = context.getContentResolver().query(uri, column, null, null, null);

            if (cursor != null) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider's result
                // has no DATA column.
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(columnIndex);
                // The cursor is closed as soon as the single value has been read.
                cursor.close();
            } else {
                // When the resolver returns no cursor, the URI's own path component is used as a
                // fallback.
                path = uri.getPath();
            }
        }
        return path;
    }

}
