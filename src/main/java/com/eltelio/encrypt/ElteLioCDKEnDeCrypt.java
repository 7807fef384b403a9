/*
 * Obscures text with a key: calcMD5 turns the key into a lowercase hex digest, and encrypt adds
 * that digest, repeated as needed, to the input bytes and Base64-encodes the sums.
 */
package com.eltelio.encrypt;

import android.util.Base64;

import java.security.MessageDigest;

public class ElteLioCDKEnDeCrypt {
    // Adds the cycled MD5 hex digest of the key to each byte, then Base64-encodes the result
    public static String encrypt(String str, String strKey) {
        String result = null;
        try {
            byte[] bytes = str.getBytes();
            String keyDigest = calcMD5(strKey);
            byte[] md5 = new byte[bytes.length];
            int j = keyDigest.length();
            int k = 0;
            // Cycles through the 32 digest characters, so input byte n pairs with character n mod
            // 32.
            for (int n = 0; n < bytes.length; n++) {
                if (k == j) {
                    k = 0;
                }
                md5[n] = (byte) keyDigest.charAt(k++);
            }
            byte[] encrypted = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                // The byte cast wraps the sum modulo 256: input byte 200 plus digest character f
                // (102) is 302, stored as 46.
                encrypted[i] = (byte) ((bytes[i] & 255) + ((md5[i] & 255) % 256));
            }
            result = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as a null input or key, makes encrypt return null.
            e.printStackTrace();
        }
        return result;
    }

    static String calcMD5(String codes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] encryptCode = digest.digest(codes.getBytes());
            StringBuilder buf = new StringBuilder();
            for (byte by : encryptCode) {
                String code = Integer.toHexString(by & 255);
                // Pads so each byte yields exactly two hex characters, e.g. 10 becomes 0a.
                if (code.length() == 1) {
                    code = "0" + code;
                }
                buf.append(code);
            }
            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
