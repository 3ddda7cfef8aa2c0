package app.barcode2;

/**
 * UPC-E (number system 0): for each check digit, which of the six digits are written in even
 * parity, one bit a digit with the first digit as the highest of six bits.
 */
final class UpcEParityTable {

  static final int[] PARITIES = {0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25};

  private UpcEParityTable() {
  }
}
