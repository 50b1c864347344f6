/*
 * Holds a width-by-height grid of bytes stored row-major as cells[y][x], while the accessors take
 * (x, y). The penalty code in MaskPatternEvaluator reads the raw rows through getArray.
 */
package app.qrcode.matrix;

/**
 * QR code 2D matrix.
 */
public final class ByteMatrix {
  public final byte[][] cells;
  public final int width;
  public final int height;

  public ByteMatrix(int width, int height) {
    cells = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  public void fill(byte value) {
    for (int y = 0; y < height; ++y) {
      for (int x = 0; x < width; ++x) {
        cells[y][x] = value;
      }
    }
  }

  public byte get(int x, int y) {
    return cells[y][x];
  }

  /**
   * Returns the live array, so writes made through it change this matrix.
   */
  public byte[][] getArray() {
    return cells;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public void set(int x, int y, boolean value) {
    cells[y][x] = value ? (byte) 1 : (byte) 0;
  }

  /**
   * The cast keeps only the low 8 bits; for example, 257 stores 1.
   */
  public void set(int x, int y, int value) {
    cells[y][x] = (byte) value;
  }


  @Override
  public String toString() {
    StringBuilder result = new StringBuilder(2 * width * height + 2);
    for (int y = 0; y < height; ++y) {
      for (int x = 0; x < width; ++x) {
        switch (cells[y][x]) {
          case 0:
            result.append(" 0");
            break;
          case 1:
            result.append(" 1");
            break;
          // Values other than 0 and 1 print as two spaces, which keeps every cell two characters
          // wide.
          default:
            result.append("  ");
            break;
        }
      }
      result.append('\n');
    }
    return result.toString();
  }
}
