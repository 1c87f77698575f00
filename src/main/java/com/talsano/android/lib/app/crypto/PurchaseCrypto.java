package com.talsano.android.lib.app.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts purchase data with a fresh random AES key (AES/CBC/PKCS5Padding, random IV). The key is
 * exported as Base64 text so the caller can protect it separately (SettingsFragment encrypts it
 * with the developer's RSA public key).
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class PurchaseCrypto {

    private static final String KEY_ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int KEY_SIZE_BITS = 128;
    private static final int IV_SIZE_BYTES = 16;

    /**
     * A random AES key; one session per message.
     */
    public static final class CipherSession {
        private final SecretKey key;

        private CipherSession(SecretKey key) {
            this.key = key;
        }
    }

    /**
     * Result of {@link #encrypt(String, CipherSession)}: IV followed by ciphertext.
     */
    public static final class EncryptedPurchase {
        private final byte[] iv;
        private final byte[] cipherText;

        private EncryptedPurchase(byte[] iv, byte[] cipherText) {
            this.iv = iv;
            this.cipherText = cipherText;
        }

        /**
         * The payload text: Base64 (no wrap) of the IV (16 bytes) followed by the ciphertext.
         */
        @Override
        public String toString() {
            byte[] payload = new byte[iv.length + cipherText.length];
            System.arraycopy(iv, 0, payload, 0, iv.length);
            System.arraycopy(cipherText, 0, payload, iv.length, cipherText.length);
            return Base64.encodeToString(payload, Base64.NO_WRAP);
        }
    }

    public static CipherSession createSession() throws GeneralSecurityException {
        KeyGenerator generator = KeyGenerator.getInstance(KEY_ALGORITHM);
        generator.init(KEY_SIZE_BITS, new SecureRandom());
        return new CipherSession(generator.generateKey());
    }

    /**
     * Encrypts the UTF-8 bytes of {@code data} with the session key and a new random IV.
     */
    public static EncryptedPurchase encrypt(String data, CipherSession session)
            throws GeneralSecurityException, UnsupportedEncodingException {
        byte[] iv = new byte[IV_SIZE_BYTES];
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, session.key, new IvParameterSpec(iv));
        return new EncryptedPurchase(iv, cipher.doFinal(data.getBytes("UTF-8")));
    }

    /**
     * The session key as Base64 text (no wrap).
     */
    public static String exportKey(CipherSession session) {
        return Base64.encodeToString(session.key.getEncoded(), Base64.NO_WRAP);
    }

    private PurchaseCrypto() {
    }
}
