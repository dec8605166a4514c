package org.tornerex.program.android.sync.steam.array;

import java.util.Arrays;

public class ArrayResizer {

  /**
   * Returns a copy of the array at the new length, cut short or padded with zeros.
   */
  public static byte[] resize(byte[] array, int length) {
    // A negative length throws NegativeArraySizeException, and a null array throws
    // NullPointerException.
    return Arrays.copyOf(array, length);
  }

}
