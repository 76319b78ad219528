package com.valvito.reader.utils;

import android.util.Base64;

/**
 * Keyed encoding of the app signature that the API receives as its key.
 */
public class CryptoUtils {

    /**
     * Each byte of data is XORed with the key, cycling through it, and the result is Base64
     * text without line breaks.
     */
    public static String encrypt(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // key must hold at least one byte, or the modulo throws ArithmeticException. The
            // output has the same length as data.
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
