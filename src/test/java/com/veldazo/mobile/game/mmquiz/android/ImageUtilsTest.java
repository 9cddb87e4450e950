/*
 * Checks ImageUtils against a content provider registered under MediaStore.AUTHORITY.
 * insertImageUri copies the bytes of a picked document URI into a new media entry, and getRealPath
 * turns that entry into a file path through a query. The picked URI's content comes from an input
 * stream registered on Robolectric's ContentResolver. The provider keeps each entry as a file in
 * the cache folder.
 */
package com.veldazo.mobile.game.mmquiz.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    /** The device's media store: each inserted image is a file in the app's cache folder. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Maps a URI to its file by the last path segment, so every URI ending in the same id,
         * here "1", shares one file.
         */
        File file(Uri uri) {
            return new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment() + ".jpg");
        }

        @Override public boolean onCreate() { return true; }
        /**
         * Every insert yields the given URI with id 1 appended and writes nothing; the bytes reach
         * the file only through openFile.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 1; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return file(uri).delete() ? 1 : 0; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // parseMode turns mode strings such as "r" or "w" into open flags, so reads and writes
            // through the resolver land on the same cache file.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String order) {
            // Returns one row holding the file's path whatever is asked for, so the query must
            // request exactly one column for addRow to accept the row.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{file(uri).getPath()});
            return cursor;
        }
    }

    @Test
    public void pickedImageIsCopiedIntoTheMediaStoreAndItsPathResolved() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // No provider backs this URI; only the stream registered below supplies its bytes.
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A12");
        shadowOf(context.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));

        Uri copy = ImageUtils.insertImageUri(context, picked);
        String path = ImageUtils.getRealPath(context, copy);

        assertEquals(MediaStore.AUTHORITY, copy.getAuthority());
        // A non-empty file shows the bytes were copied through openFile, not just an entry
        // inserted.
        assertTrue(path, new File(path).length() > 0);
        // For a URI that no provider answers, getRealPath is expected to fall back to the URI's
        // own path.
        assertEquals("/no/provider.jpg", ImageUtils.getRealPath(context, Uri.parse("content://nowhere/no/provider.jpg")));
    }
}
