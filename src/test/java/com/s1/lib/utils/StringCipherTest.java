/*
 * Checks StringCipher round trips. Text encrypted under one key string decrypts only with a cipher
 * built from the same string. Null, empty, non-Base64, unrelated Base64 and altered input all
 * decrypt to null instead of throwing.
 */
package com.s1.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringCipherTest {

    @Test
    public void encryptedTextDecryptsWithTheSameKeyOnly() {
        String plain = "token=8f2e1c;secret=天网";
        StringCipher cipher = new StringCipher("device-1");
        String sealed = cipher.encrypt(plain);

        assertFalse(sealed.contains("8f2e1c"));
        assertEquals(plain, cipher.decrypt(sealed));
        // A fresh instance built with the same key string also decrypts, so nothing beyond that
        // string carries over between instances.
        assertEquals(plain, new StringCipher("device-1").decrypt(cipher.encrypt(plain)));
        assertNull(new StringCipher("device-2").decrypt(sealed));
    }

    @Test
    public void foreignOrNullTextDecryptsToNull() {
        StringCipher cipher = new StringCipher("device-1");
        String sealed = cipher.encrypt("secret");
        byte[] bytes = Base64.decode(sealed, Base64.DEFAULT);
        // One flipped bit inside the sealed bytes must make decrypt return null rather than
        // changed text.
        bytes[15] ^= 1;
        String tampered = Base64.encodeToString(bytes, Base64.NO_WRAP);

        assertNull(cipher.decrypt(null));
        assertNull(cipher.decrypt(""));
        assertNull(cipher.decrypt("plain text, never encrypted"));
        assertNull(cipher.decrypt("c2hvcnQ="));
        assertNull(cipher.decrypt(tampered));
        assertNull(cipher.encrypt(null));
    }
}
