/*
 * Encrypts strings with DES and returns Base64 text, and reverses that. Both directions build the
 * key the same way from a fixed UTF-8 string in the code. On any exception, either call returns
 * its argument unchanged.
 */
package app.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public abstract class DesCipher {

    public static String decrypt(String input) {
        // Null or empty input gives null rather than the input.
        if (input == null || "".equals(input)) {
            return null;
        }

        try {
            DESKeySpec desKeySpec = new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

            byte[] decrypt_bytes = Base64.decode(input, Base64.DEFAULT);
            // The transformation names only the algorithm, so the provider's default mode and
            // padding apply, the same as in encrypt.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] text = cipher.doFinal(decrypt_bytes);
            // The decrypted bytes are turned into text with the platform default charset.
            return new String(text);
        } catch (Exception ex) {
            return input;
        }
    }

    public static String encrypt(String input) {
        try {
            DESKeySpec desKeySpec = new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encryptedData = cipher.doFinal(input.getBytes("UTF-8"));
            // Base64.DEFAULT wraps long output with line breaks and ends it with a newline.
            return Base64.encodeToString(encryptedData, Base64.DEFAULT);
        } catch (Exception ex) {
            // This also covers null input: input.getBytes throws, and the catch returns null.
            return input;
        }
    }


}
