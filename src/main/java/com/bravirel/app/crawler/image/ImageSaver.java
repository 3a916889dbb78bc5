/*
 * Writes bitmaps as JPEG files under app-specific directories, with each file named from the
 * current time in milliseconds. It also renders text as a 400-by-400 QR code with an optional logo
 * drawn over its centre. Saving and drawing are independent static helpers that share no state.
 */
package com.bravirel.app.crawler.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Saves the QR images for the other app to scan, and draws them. */
public class ImageSaver {
    private static final int QR_SIZE = 400;

    /** Saves into the app's pictures folder; null when it cannot be written. */
    public static File saveBitmap(Context context, Bitmap bitmap) {
        // getExternalFilesDir answers null when shared storage is unavailable, and the internal
        // files directory is used instead.
        File dir = context.getExternalFilesDir("Pictures");
        return save(dir != null ? dir : context.getFilesDir(), bitmap);
    }

    public static File saveToCache(Context context, Bitmap bitmap) {
        return save(context.getCacheDir(), bitmap);
    }

    private static File save(File dir, Bitmap bitmap) {
        // The mkdirs result is ignored; a directory that cannot be created shows up as the
        // FileOutputStream IOException, which gives null.
        dir.mkdirs();
        File file = new File(dir, "qrcode_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting; JPEG has no alpha channel, so transparency
            // is not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** A QR code of the text with the logo in its middle; null when the text cannot be encoded. */
    public static Bitmap createQrCode(String text, Bitmap logo) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Level H lets roughly 30% of the code be covered and still read, which leaves room
            // for the logo over the centre (80x80 of 400x400, or 4%).
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
            int[] pixels = new int[QR_SIZE * QR_SIZE];
            for (int y = 0; y < QR_SIZE; y++) {
                for (int x = 0; x < QR_SIZE; x++) {
                    // Row-major layout: pixel (x, y) sits at index y*400+x.
                    pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
            if (logo != null) {
                // A bitmap built from an int array is immutable, so drawing needs a mutable copy.
                Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                int s = QR_SIZE / 5;
                // With size 400, s is 80 and the logo is scaled into Rect(160, 160, 240, 240), the
                // middle fifth on each axis.
                new Canvas(out).drawBitmap(logo, null, new Rect((QR_SIZE - s) / 2, (QR_SIZE - s) / 2, (QR_SIZE + s) / 2, (QR_SIZE + s) / 2), null);
                bitmap = out;
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
