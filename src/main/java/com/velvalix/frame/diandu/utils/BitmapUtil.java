package com.velvalix.frame.diandu.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Makes the share picture: a QR code of a link, drawn onto a background.
 */
public class BitmapUtil {

    /** A square QR code of the text, size pixels wide; null when the text can't be encoded. */
    public static Bitmap encodeToBitmap(String text, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }

    /** The background with the QR code in its lower right corner. */
    public static Bitmap combine(Bitmap background, Bitmap qrCode) {
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        if (qrCode != null) {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(qrCode, result.getWidth() - qrCode.getWidth(), result.getHeight() - qrCode.getHeight(), null);
        }
        return result;
    }
}
