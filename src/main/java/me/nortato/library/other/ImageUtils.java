/*
 * Finds, decodes and reshapes profile-photo images through the content resolver. Each decoding
 * path opens the URI more than once: a bounds-only pass reads the pixel size, and a second pass
 * decodes with a sample size derived from it. handleSamplingAndRotationBitmap opens the URI a
 * third time to read the EXIF orientation and may swap in a rotated copy. Every stream is closed
 * through closeQuietly, which logs and swallows close failures, and createImageFile and
 * getImagePathFromGallery deal only with where an image lives, not its pixels.
 */
package me.nortato.library.other;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.nortato.library.NortatoApplication;

/**
 * Helpers for the profile photo: a file for the camera to write to, the path of a gallery pick,
 * and decoding (sampled, rotated upright, or cut to a circle).
 */
public class ImageUtils {

    /**
     * Longest side, in pixels, of a bitmap from handleSamplingAndRotationBitmap.
     */
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 1024;

    private ImageUtils() {

    }

    /**
     * A new, empty, uniquely named JPEG file in the app's external pictures directory.
     */
    public static File createImageFile() throws IOException {
        // The timestamp is only a name prefix; createTempFile adds its own random part, so two
        // files made in the same second still get different names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // getExternalFilesDir can return null when external storage is unavailable, and
        // createTempFile then falls back to the system temporary directory.
        File storageDir = NortatoApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * The file path MediaStore records for a picked image. When it records none, the URI string
     * itself is returned, which the crop screen opens as a URI.
     */
    public static String getImagePathFromGallery(Context context, Uri uri) {
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        // A null cursor, a cursor with no rows or a missing DATA column all leave path null and
        // fall through to the URI fallback below.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex >= 0) {
                    path = cursor.getString(columnIndex);
                }
            }
            cursor.close();
        }
        // With a null uri as well, the result is null.
        if (path == null && uri != null) {
            path = uri.toString();
        }
        return path;
    }

    /**
     * Decodes the image at most MAX_WIDTH by MAX_HEIGHT (sampled by a power of two) and turns it
     * upright according to its EXIF orientation.
     */
    public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeStream fill outWidth and outHeight without allocating
        // pixels, so the size is known before the real decode.
        options.inJustDecodeBounds = true;
        InputStream boundsStream = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(boundsStream, null, options);
        closeQuietly(boundsStream);

        // The same options object is reused; its outWidth and outHeight from the bounds pass feed
        // the sample size.
        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
        // This must be set back to false, or the second decode would also return only bounds and
        // no bitmap.
        options.inJustDecodeBounds = false;
        // The first stream has been consumed and closed, so a fresh one is opened for the real
        // decode.
        InputStream imageStream = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
        closeQuietly(imageStream);

        // When a rotation is needed, the sampled bitmap is replaced by a rotated copy and recycled
        // by rotateImage.
        return rotateImageIfRequired(context, bitmap, uri);
    }

    /**
     * Decodes the image. With sample set, it is sampled down by a power of two for as long as both
     * sides stay at least requiredSize pixels.
     */
    public static Bitmap decodeUri(Context context, Uri uri, boolean sample, int requiredSize) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Without sample, options keeps its default sample size and the image decodes at full
        // size.
        if (sample) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream boundsStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(boundsStream, null, bounds);
            closeQuietly(boundsStream);

            int width = bounds.outWidth;
            int height = bounds.outHeight;
            int scale = 1;
            // Example: 3000 by 2000 with requiredSize 500 halves to 1500 by 1000 (scale 2), then
            // 750 by 500 (scale 4), and stops since 375 is below 500, so the image decodes at 750
            // by 500.
            while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
                width /= 2;
                height /= 2;
                scale *= 2;
            }
            options.inSampleSize = scale;
        }
        InputStream imageStream = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
        closeQuietly(imageStream);
        return bitmap;
    }

    /**
     * The largest centred circle of the bitmap, transparent outside it.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        // The square side is the shorter side, e.g. 800 by 600 gives 600.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The output starts fully transparent, then an opaque anti-aliased circle marks where
        // pixels may appear.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

        // SRC_IN keeps source pixels only where the destination, the circle, already has alpha, so
        // everything outside the circle stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source square is centred along the longer side: for 800 by 600, left is 100 and top
        // 0, so columns 100 to 700 are used.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        Rect source = new Rect(left, top, left + size, top + size);
        Rect target = new Rect(0, 0, size, size);
        canvas.drawBitmap(bitmap, source, target, paint);
        return output;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Doubles until both sides are within the limit: 4000 by 3000 gives 2 (2000 by 1500, still
        // too big), then 4 (1000 by 750), so 4 is returned. Unlike decodeUri, this stops at the
        // first size within a maximum rather than the last one above a minimum.
        while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static Bitmap rotateImageIfRequired(Context context, Bitmap bitmap, Uri uri) throws IOException {
        InputStream exifStream = context.getContentResolver().openInputStream(uri);
        // The orientation is read from a third stream, since the two earlier ones have been
        // consumed and closed.
        ExifInterface exif = new ExifInterface(exifStream);
        closeQuietly(exifStream);

        // An image with no orientation tag counts as normal and is returned unchanged.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            // Only the pure rotations are handled; mirrored and transposed orientations fall to
            // default and the bitmap is returned unturned.
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(bitmap, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(bitmap, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(bitmap, 270);
            default:
                return bitmap;
        }
    }

    private static Bitmap rotateImage(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter true smooths the rotated pixels; a 90 or 270 degree turn swaps width and height.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled, so callers must use only the returned bitmap afterwards.
        bitmap.recycle();
        return rotated;
    }

    private static void closeQuietly(InputStream stream) {
        // openInputStream results are passed here unchecked, so a null stream is simply ignored.
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
