package com.calbedex.v2.utils;

import com.s1.lib.utils.StringCipher;

/**
 * Cipher of the developer switch file: the SDK's string cipher ({@link StringCipher}) under the given key.
 */
public class CryptUtils {
    private final StringCipher cipher;

    public CryptUtils(String key) {
        cipher = new StringCipher(key);
    }

    /**
     * Encrypt and decrypt both use the one cipher built from the constructor's key.
     */
    public String encrypt(String text) {
        return cipher.encrypt(text);
    }

    public String decrypt(String text) {
        return cipher.decrypt(text);
    }
}
