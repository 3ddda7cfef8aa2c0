/*
 * String helpers built around MD5. md5 digests bytes, and toHex turns each byte into two lowercase
 * hex digits. md5Hex chains the two over a string's default-charset bytes, and md5Half keeps the
 * first 16 of the 32 hex digits. The class also holds a password pattern check and small emptiness
 * and character tests.
 */
package app.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Md5Utils {
  /**
   * Accepts 6 to 20 chars from the class, possessively. Inside the class, ")-=" is a range
   * covering every char from ')' to '='.
   */
  private static String passwordRegex = "^[\\w!@#$%^&*()-= _+\\[\\]{}\\\\|;':\",./<>?]{6,20}+$";

  public static boolean matchesPassword(String password) {
    if (password == null) {
      return false;
    } else {
      return password.matches(passwordRegex);
    }
  }

  public static boolean isNotEmpty(String str) {
    return !TextUtils.isEmpty(str);
  }

  public static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  public static String md5Half(String original) {
    return Md5Utils.md5Hex(original).substring(0, 16);
  }

  private static String getHexChars() {
    return "0123456789abcdef";
  }

  /**
   * Returns -1 when the encoding name is not supported.
   */
  public static int getByteLength(String str, String encoding) {
    try {
      return str.getBytes(encoding).length;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return -1;
  }

  public static boolean isLetter(char c) {
    return Character.isAlphabetic(c);
  }

  /**
   * isLetter accepts letters of any script, while digits are limited to ASCII 0-9.
   */
  public static boolean isLetterOrDigit(char c) {
    if(isLetter(c)){
      return true;
    }
    return c >= '0' && c <= '9';
  }

  /**
   * Masking before the shift keeps negative bytes in 0..15 per nibble. For example, byte 0xA7
   * gives 'a' from 0xA and '7' from 7, so "a7".
   */
  public static String toHex(byte[] data) {
    StringBuilder buf = new StringBuilder(data.length << 1);
    for (int i = 0; i < data.length; ++i) {
      buf.append(getHexChars().charAt((data[i] & 0xf0) >> 4));
      buf.append(getHexChars().charAt(data[i] & 0x0f));
    }
    return buf.toString();
  }

  public static byte[] md5(byte[] data) {
    MessageDigest md = null;
    try {
      md = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      //DO NOTHING
    }
    md.update(data);
    return md.digest();
  }

  public static String md5Hex(String original) {
    // getBytes uses the platform default charset.
    return toHex(md5(original.getBytes()));
  }
}
