/*
 * Stores a bitmap in the shared MediaStore image collection as a full-quality JPEG and adds a
 * micro thumbnail entry for it. insertImage creates the row, writes the image, fetches the system
 * mini thumbnail and hands it to createThumbnail. createThumbnail scales that thumbnail and writes
 * it as a thumbnail row of its own. An exception anywhere in that sequence deletes the new image
 * row and returns null.
 */
package com.valsaro.beishop.bdbase;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.valsaro.minebex.utils.StreamUtils;

import java.io.FileNotFoundException;
import java.io.OutputStream;

public class MediaSaver {

    private static Bitmap createThumbnail(ContentResolver cr, Bitmap source, long origId, float scaleX, float scaleY, int kind) {
        Bitmap bitmap = null;
        if (source == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // The scale factors map the source to exactly scaleX by scaleY pixels, so a 512x384 mini
        // thumbnail with 50, 50 becomes 50x50.
        matrix.setScale(scaleX / source.getWidth(), scaleY / source.getHeight());
        bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        ContentValues values = new ContentValues(4);
        values.put("kind", Integer.valueOf(kind));
        values.put("image_id", Integer.valueOf((int) origId));
        values.put("height", Integer.valueOf(bitmap.getHeight()));
        values.put("width", Integer.valueOf(bitmap.getWidth()));
        Uri url = cr.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values);
        // A null source, a refused insert or a stream that cannot be opened each make this return
        // null.
        if (url == null) {
            return null;
        }
        OutputStream thumbOut = null;
        try {
            thumbOut = cr.openOutputStream(url);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
        } catch (FileNotFoundException e) {
            return null;
        } finally {
            StreamUtils.closeQuietly(thumbOut);
        }
        return bitmap;
    }

    public static Uri insertImage(ContentResolver cr, Bitmap source, String title) {
        Uri url = null;
        OutputStream imageOut = null;

        if (source != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, title);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // date_added and date_modified are in seconds, while datetaken is in milliseconds.
            values.put("date_added", Long.valueOf(System.currentTimeMillis() / 1000));
            values.put("datetaken", Long.valueOf(System.currentTimeMillis()));
            values.put("date_modified", Long.valueOf(System.currentTimeMillis() / 1000));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                values.put(MediaStore.Images.ImageColumns.HEIGHT, source.getHeight());
                values.put(MediaStore.Images.ImageColumns.WIDTH, source.getWidth());
            }
            try {
                url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                imageOut = cr.openOutputStream(url);
                source.compress(Bitmap.CompressFormat.JPEG, 100, imageOut);
                long id = ContentUris.parseId(url);
                // An exception from the thumbnail step also lands in the catch, so the image row
                // is removed even though its JPEG was already written.
                Bitmap miniThumb = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                createThumbnail(cr, miniThumb, id, 50F, 50F, MediaStore.Images.Thumbnails.MICRO_KIND);
            } catch (Exception e) {
                if (url != null) {
                    cr.delete(url, null, null);
                    url = null;
                }
            } finally {
                StreamUtils.closeQuietly(imageOut);
            }
        }
        return url;
    }
}
