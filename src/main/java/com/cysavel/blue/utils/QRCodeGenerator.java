/*
 * Renders a string as a 500 by 500 QR code bitmap. ZXing encodes it into a bit matrix, each set
 * module becomes the app's dark QR color and each clear one the light color, and the pixel array
 * is copied into an ARGB_4444 bitmap.
 */
package com.cysavel.blue.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.cysavel.blue.R;

public class QRCodeGenerator {

    public static final int QRcodeWidth = 500;

    public static final Bitmap createQRCode(Context context, String deviceId) throws WriterException {
        BitMatrix result;
        try {
            // The format constant resolves to QR_CODE; an IllegalArgumentException from the
            // encoder yields null, while a WriterException reaches the caller.
            result = new MultiFormatWriter().encode(deviceId,
                    BarcodeFormat.DATA_MATRIX.QR_CODE,
                    QRcodeWidth, QRcodeWidth, null);
        } catch (IllegalArgumentException e) {
            return null;
        }

        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            // Pixels are stored row-major, so row y starts at y * width.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? context.getResources().getColor(R.color.QRCodeBlackColor) : context.getResources().getColor(R.color.QRCodeWhiteColor);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels, 0, 500, 0, 0, width, height);
        return bitmap;
    }

}
