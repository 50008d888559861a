package com.torratix.commonutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /** Longest side, in pixels, of a compressed picture. */
    private static final int MAX_SIDE = 1280;

    /** JPEG quality is lowered in steps until the file is at most this size. */
    private static final int MAX_BYTES = 200 * 1024;

    /**
     * Scales the picture at srcPath down to at most MAX_SIDE on its longest side and saves it as a
     * JPEG of at most about MAX_BYTES in dir, under the name outName (dir is created if needed).
     *
     * @return the path of the compressed file, or srcPath when the picture cannot be decoded or the
     * file cannot be written
     */
    public static String compressImage(String srcPath, String dir, String outName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (inSampleSize * 2) >= MAX_SIDE) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_SIDE) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, bitmap.getWidth() * MAX_SIDE / longest),
                    Math.max(1, bitmap.getHeight() * MAX_SIDE / longest), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() > MAX_BYTES && quality > 30) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        bitmap.recycle();

        File outDir = new File(dir);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        File outFile = new File(outDir, outName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            baos.writeTo(out);
            return outFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return srcPath;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
