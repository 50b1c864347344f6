/*
 * Scores a module grid for mask choice and tests which cells a mask pattern selects. The run,
 * block, finder-like and balance penalties each scan a ByteMatrix's raw array on their own,
 * treating cells equal to 1 as dark. isMaskConditionMet maps a pattern number and (x, y) to a yes
 * or no.
 */
package app.qrcode.matrix;

/**
 * Class for masking purposes and penalty computation.
 */
public final class MaskPatternEvaluator {

	
	/**
	 * Checks rows y to maxY - 1 of column x and returns false at the first 1. Rows outside the
	 * matrix are skipped, so a range hanging off the edge counts as clear.
	 */
	public static boolean isColumnClear(final byte[][] matrix, final int x, int y, final int maxY) {
		for(; y < maxY; ++y)
			if(y >= 0 && y < matrix.length && matrix[y][x] == (byte)0x1)
				return false;

		return true;
	}
	
	
	/**
	 * Applies the same rule along one row; for x from -4 to -1 no index is in range, so the result
	 * is true.
	 */
	public static boolean isRowClear(final byte[] arr, int x, final int maxX) {
		for(; x < maxX; ++x)
			if(x >= 0 && x < arr.length && arr[x] == (byte)1)
				return false;

		return true;
	}


	
	/**
	 * @return the total penalty due to consecutive runs of modules of the same color for all rows
	 * and columns.
	 */
	public static int totalRunPenalty(final ByteMatrix matrix) {
		int height, width;
		height = matrix.getHeight();
		width = matrix.getWidth();

		int penaltySum = 0;
		byte[][] matrixArr = matrix.getArray();

		//rows
		for(int r = 0; r < height; ++r) {
			// 0xFF (-1) is a start marker that differs from 0 and 1, so the first cell opens a new
			// run.
			byte lastValue = (byte) 0xFF;
			int runLength = 0;
			for(int c = 0; c < width; ++c) {
				if (matrixArr[r][c] == lastValue) ++runLength;
				else {
					// A run of length n ≥ 5 scores 3 + (n - 5); for example, a run of 7 adds 5.
					if(runLength >= 5)
						penaltySum += runLength - 5 + 3;

					runLength = 1;
					lastValue = matrixArr[r][c];
				}
			}
			// Scores a run that reaches the edge, since the loop never closes it.
			if(runLength >= 5)
				penaltySum += runLength - 5 + 3;
		}

		//cols
		for(int c = 0; c < width; ++c) {
			byte lastValue = (byte) 0xFF;
			int runLength = 0;
			for(int r = 0; r < height; ++r) {
				if (matrixArr[r][c] == lastValue) ++runLength;
				else {
					if(runLength >= 5)
						penaltySum += runLength - 5 + 3;

					runLength = 1;
					lastValue = matrixArr[r][c];
				}
			}
			if(runLength >= 5)
				penaltySum += runLength - 5 + 3;
		}

		return penaltySum;
	}


	/**
	 * Penalty for each 2x2 block of modules of the same color.
	 */
	public static int blockPenalty(final ByteMatrix matrix) {
		int height, width;
		height = matrix.getHeight();
		width = matrix.getWidth();

		int penaltySum = 0;
		byte[][] matrixArr = matrix.getArray();
		//blocks
		for(int r = 0; r < height - 1; ++r)
			for(int c = 0; c < width - 1; ++c)
				if(matrixArr[r][c] == matrixArr[r][c + 1] && matrixArr[r][c] == matrixArr[r + 1][c]
						&& matrixArr[r][c] == matrixArr[r + 1][c + 1])
					++penaltySum;

		return 3 * penaltySum;
	}


	public static int finderPenalty(final ByteMatrix matrix) {
		int height, width;
		height = matrix.getHeight();
		width = matrix.getWidth();

		int penaltySum = 0;
		byte[][] matrixArr = matrix.getArray();
		//rows : pattern 1:1:3:1:1 (low:high)
		for(int r = 0; r < height; ++r) {
			for(int c = 0; c < width; ++c) {
				// Matches 1,0,1,1,1,0,1 starting at c, with no 1 among the four cells before it or
				// the four after it. The c + 6 test comes first so the array reads stay in range.
				if(c + 6 < width && //1011101
						matrixArr[r][c] == (byte)1 && matrixArr[r][c + 1] == (byte)0 &&
						matrixArr[r][c + 2] == (byte)1 && matrixArr[r][c + 3] == (byte)1 && matrixArr[r][c + 4] == (byte)1 &&
						matrixArr[r][c + 5] == (byte)0 && matrixArr[r][c + 6] == (byte)1 &&
						(isRowClear(matrixArr[r], c - 4, c) || isRowClear(matrixArr[r], c + 7, c + 11) )) //0000 or 0000
					++penaltySum;
				// Runs the same test down column c in the same pass, so one cell can add both a
				// row hit and a column hit.
				if(r + 6 < height && //1011101
						matrixArr[r][c] == (byte)1 && matrixArr[r + 1][c] == (byte)0 &&
						matrixArr[r + 2][c] == (byte)1 && matrixArr[r + 3][c] == (byte)1 && matrixArr[r + 4][c] == (byte)1 &&
						matrixArr[r + 5][c] == (byte)0 && matrixArr[r + 6][c] == (byte)1 &&
						(isColumnClear(matrixArr, c, r - 4, r) || isColumnClear(matrixArr, c, r + 7, r + 11) )) //0000 or 0000
					++penaltySum;
			}
		}
		return penaltySum * 40;
	}

	
	/**
	 * Penalty for the deviation of the dark module ratio from one half.
	 */
	public static int balancePenalty(final ByteMatrix matrix) {
		int height, width;
		height = matrix.getHeight();
		width = matrix.getWidth();

		int penaltySum = 0;
		byte[][] matrixArr = matrix.getArray();
		int darkCount = 0;

		for(int r = 0; r < height; ++r)
			for(int c = 0; c < width; ++c)
				if(matrixArr[r][c] == 1) ++darkCount;

		// This is twice the distance of the dark count from half the cells; for example, 441 cells
		// with 250 dark give 59.
		penaltySum += Math.abs(darkCount * 2 - (height * width));

		// Integer division floors the result: 590 / 441 is 1, which becomes 10, so each full 5%
		// step away from half adds 10. A zero-area matrix throws ArithmeticException here.
		penaltySum = penaltySum * 10 / (height * width);

		penaltySum = penaltySum * 10;

		return penaltySum;
	}






  /**
   * Implements masking for QR code
   */
  public static boolean isMaskConditionMet(int maskPattern, int x, int y) {
    boolean accept = true;

    // x is the column and y the row, and pattern numbers outside 0 to 7 throw. For pattern 4 at x
    // = 3, y = 2, the sum 1 + 1 = 2 is even, so the cell is selected.
    switch (maskPattern) {
      case 0:
        accept = (((x + y) & 1) == 0);
        break;
      case 1:
        accept = ((y & 1) == 0);
        break;
      case 2:
        accept = (x % 3 == 0);
        break;
      case 3:
        accept = ((x + y) % 3 == 0);
        break;
      case 4:
        accept = (((y/2 + x/3 ) & 1) == 0);
        break;
      case 5:
        accept = (((x * y) & 1) + (x * y % 3) == 0);
        break;
      case 6:
        accept = ((((x * y) & 1) + (x * y % 3)) & 1 ) == 0;
        break;
      case 7:
        accept = ((( x * y % 3) + ((x + y) & 1)) & 1 ) == 0;
        break;
      default:
        throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
    }
    return accept;
  }
  
  
  /**
   * Apply mask penalty rule 1 and return the penalty. Find repetitive cells with the same color and
   * give penalty to them. Example: 00000 or 11111.
   */
  public static int runPenalty(final ByteMatrix matrix, final boolean column) {
    // When column is true, i walks rows and j moves across each row via array[i][j]; when false, j
    // moves down column i. The scoring and the -1 start marker match totalRunPenalty, so the two
    // calls summed give its result.
    int iLimit = column ? matrix.getHeight() : matrix.getWidth();
    int jLimit = column ? matrix.getWidth() : matrix.getHeight();
    final byte[][] array = matrix.getArray();
    int penalty = 0;
    for (int i = 0; i < iLimit; ++i) {
      int numSameBitCells = 0;
      int prevBit = -1;
      for (int j = 0; j < jLimit; ++j) {
        int bit = column ? array[i][j] : array[j][i];
        if (bit == prevBit) {
          numSameBitCells++;
        } else {
          if (numSameBitCells >= 5) {
            penalty += 3 + (numSameBitCells - 5);
          }
          numSameBitCells = 1;  // Include the cell itself.
          prevBit = bit;
        }
      }
      if (numSameBitCells >= 5) //ended by wall
        penalty += 3 + (numSameBitCells - 5);
    }
    return penalty;
  }


}
