/*
 * The constructor resolves the format name and keeps the contents and side length. encodeAsBitmap
 * then has MultiFormatWriter build a module matrix and copies it pixel by pixel into an ARGB_8888
 * bitmap. A failed encode surfaces as WriterException to the caller.
 */
package com.norlerix.merchant.modelclass;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Encodes the contents in the named zxing format as a black on white square bitmap.
 */
public class encodeQr {

    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    private String contents;
    private BarcodeFormat format;
    private int dimension;

    public encodeQr(String data, Bundle bundle, String type, String format, int dimension) {
        this.contents = data;
        // valueOf needs an exact constant name such as "QR_CODE"; any other name throws
        // IllegalArgumentException here.
        this.format = BarcodeFormat.valueOf(format);
        this.dimension = dimension;
    }

    public Bitmap encodeAsBitmap() throws WriterException {
        BitMatrix result = new MultiFormatWriter().encode(contents, format, dimension, dimension);
        // The sizes come from the matrix rather than from dimension, so the bitmap matches
        // whatever size the writer produced.
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: in a matrix 3 wide, module x=1, y=2 lands at 2*3+1 = 7.
                pixels[y * width + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A stride of width matches the row-major layout of the pixels array.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
