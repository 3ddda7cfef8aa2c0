/*
 * Decodes a hex string into bytes, two characters per byte with the high nibble first, so "0aFF"
 * gives {0x0A, (byte) 0xFF}.
 */
package app.util;

public abstract class HexCodec {

    public static byte[] decodeHex(String hex) throws Exception {
        char[] chars = hex.toCharArray();
        return decodeHexChars(chars);
    }

    public static byte[] decodeHexChars(char[] chars) throws Exception {
        int len = chars.length;
        // Odd length throws, since the last character would have no partner; an empty input gives
        // an empty array.
        if ((len & 0x01) != 0) {
            throw new Exception("Odd number of characters.");
        }

        byte[] out = new byte[len >> 1];
        for (int i = 0, j = 0; j < len; ++i) {
            int f = hexDigit(chars[j], j) << 4;
            ++j;
            f = f | hexDigit(chars[j], j);
            ++j;
            out[i] = (byte) (f & 0xFF);
        }
        return out;
    }

    /**
     * Any non-hex character throws, naming the character and its position.
     */
    private static int hexDigit(char c, int index) throws Exception {
        int digit = Character.digit(c, 16);
        if (digit == -1) {
            throw new Exception("Illegal hexadecimal character " + c + " at index " + index);
        }
        return digit;
    }
}
