package com.barcode.core;

import com.google.zxing.WriterException;

/**
 * Checked exception thrown by QrEncoder when ZXing cannot encode the contents. The WriterException
 * is kept as the cause.
 */
public class QrEncodeException extends Exception {

    public QrEncodeException(WriterException cause) {
        super(cause);
    }
}
