package app.qrcode.matrix;

/**
 * Pair of a block's data bytes and its error correction bytes.
 */
public final class BlockPair {
  public final byte[] dataBytes;
  public final byte[] errorCorrectionBytes;

  /**
   * Keeps both arrays by reference, not copies, so later writes to them show through the fields
   * and getters.
   */
  public BlockPair(byte[] data, byte[] errorCorrection) {
    dataBytes = data;
    errorCorrectionBytes = errorCorrection;
  }
  
  public byte[] getDataBytes() {
    return dataBytes;
  }
  
  public byte[] getErrorCorrectionBytes() {
    return errorCorrectionBytes;
  }
}
