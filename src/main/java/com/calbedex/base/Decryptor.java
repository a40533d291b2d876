package com.calbedex.base;

import com.s1.lib.utils.StringCipher;

/**
 * Reads the stat SDK's switch file: the SDK's string cipher ({@link StringCipher}), as the SDK's config reads the
 * same file.
 */
public class Decryptor {
    private final StringCipher cipher;

    /**
     * Every decrypt call uses the one cipher built from this key.
     */
    public Decryptor(String key) {
        cipher = new StringCipher(key);
    }

    public String decrypt(String text) {
        return cipher.decrypt(text);
    }
}
