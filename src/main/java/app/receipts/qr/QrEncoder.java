/*
 * Wraps ZXing's MultiFormatWriter. The constructor fixes contents, format and size, and
 * encodeAsBitmap turns the resulting BitMatrix into an ARGB bitmap one pixel at a time.
 * encodeAsBitmap throws WriterException when ZXing cannot encode the contents in the chosen
 * format.
 */
package app.receipts.qr;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Encodes text into a square black-on-white barcode bitmap of the given dimension. The format
 * string names a ZXing BarcodeFormat; anything else falls back to QR_CODE.
 */
public class QrEncoder {

    public String contents;
    public BarcodeFormat format;
    public int dimension;

    public QrEncoder(String data, Bundle bundle, String type, String format, int dimension) {
        this.dimension = dimension;
        // The default is set first, so a null format and the catch below both leave QR_CODE.
        this.format = BarcodeFormat.QR_CODE;
        if (format != null) {
            try {
                this.format = BarcodeFormat.valueOf(format);
            } catch (IllegalArgumentException e) {
                // Not a BarcodeFormat name, so QR_CODE stays.
            }
        }
        contents = data;
    }

    /**
     * Black modules on a white background, dimension x dimension pixels.
     */
    public Bitmap encodeAsBitmap() throws WriterException {
        // The same dimension is passed for width and height, so the requested image is square; the
        // loops below read the matrix's own width and height rather than dimension.
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, dimension, dimension);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major buffer in which pixel (x, y) sits at y * width + x, so with width 3 the pixel
        // (2, 1) is index 5.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Offset 0 and stride width match the row-major layout built above.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
