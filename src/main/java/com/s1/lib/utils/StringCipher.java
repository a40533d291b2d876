package com.s1.lib.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible cipher for the strings the SDK stores (tokens, its own files): AES-GCM under a key
 * derived from the given text, written as Base64 of the random nonce followed by the sealed bytes.
 * The seal makes decrypt() answer null for text this key did not write.
 */
public class StringCipher {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int NONCE_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SecretKeySpec key;

    /**
     * A null key is hashed as the empty text; the first 16 bytes of the SHA-256 make an AES-128
     * key.
     */
    public StringCipher(String key) {
        byte[] hash = hash("SHA-256", key == null ? "" : key);
        this.key = new SecretKeySpec(hash, 0, 16, "AES");
    }

    /** Null in, null out. */
    public String encrypt(String plain) {
        if (plain == null)
            return null;
        try {
            // A fresh random nonce for every call, so the same text encrypts differently each
            // time.
            byte[] nonce = new byte[NONCE_LENGTH];
            RANDOM.nextBytes(nonce);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, nonce));
            byte[] sealed = cipher.doFinal(plain.getBytes(UTF8));
            // The layout is nonce then ciphertext with the 16-byte tag. For "abc", 12 + 3 + 16 =
            // 31 bytes, which is 44 Base64 characters.
            byte[] out = new byte[nonce.length + sealed.length];
            System.arraycopy(nonce, 0, out, 0, nonce.length);
            System.arraycopy(sealed, 0, out, nonce.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // A failure to encrypt is thrown rather than returned as null, because null already
            // means null input.
            throw new IllegalStateException(e);
        }
    }

    /** The plain text, or null when the text is null, not Base64, or not sealed with this key. */
    public String decrypt(String encrypted) {
        if (encrypted == null)
            return null;
        try {
            // The input is trimmed, so surrounding whitespace or line breaks still decode.
            byte[] in = Base64.decode(encrypted.trim(), Base64.DEFAULT);
            // Anything shorter than 28 bytes (nonce plus tag) cannot be a sealed value.
            if (in.length < NONCE_LENGTH + TAG_BITS / 8)
                return null;
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, in, 0, NONCE_LENGTH));
            // A wrong key or altered bytes fail the tag check, and the catch below turns that into
            // null.
            return new String(cipher.doFinal(in, NONCE_LENGTH, in.length - NONCE_LENGTH), UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Hex MD5 of the text (null for null). */
    public String digest(String text) {
        if (text == null)
            return null;
        return toHex(hash("MD5", text));
    }

    static byte[] hash(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(UTF8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Two lowercase digits per byte with the leading zero kept, so 0x0a gives "0a" and a 16-byte
     * MD5 gives 32 characters.
     */
    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
