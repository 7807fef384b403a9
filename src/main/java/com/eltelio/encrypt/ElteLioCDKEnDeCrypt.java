package com.eltelio.encrypt;

import android.util.Base64;

import java.security.MessageDigest;

public class ElteLioCDKEnDeCrypt {
    // Adds the cycled MD5 hex digest of the key to each byte, then Base64-encodes the result
    public static String encrypt(String str, String strKey) {
        String result = null;
        try {
            int i = 0;
            byte[] string = str.getBytes();
            String scindex = calcMD5(strKey);
            byte[] md5 = new byte[string.length];
            int j = scindex.length();
            int k = 0;
            for (int n = 0; n < string.length; n++) {
                if (k == j) {
                    k = 0;
                }
                int index = k;
                k++;
                md5[n] = (byte) scindex.charAt(index);
            }
            byte[] desc = new byte[string.length];
            while (true) {
                int pos = i;
                if (pos >= string.length) {
                    break;
                }
                desc[pos] = (byte) ((string[pos] & 255) + ((md5[pos] & 255) % 256));
                i = pos + 1;
            }
            result = Base64.encodeToString(desc, 2);
        } catch (Exception e) {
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
                int i = by & 255;
                String code = Integer.toHexString(i);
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
