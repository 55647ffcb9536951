package com.common.crypto;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric cipher under a text key: AES (ECB, PKCS#5 padding) keyed with the MD5 of the key's
 * UTF-8 bytes. Both directions return null on failure.
 */
public final class SimpleCipher {
    private SecretKeySpec key;

    public SimpleCipher(String key) {
        try {
            this.key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES");
        } catch (Exception ex) {
            this.key = null;
        }
    }

    public byte[] encrypt(byte[] data) {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    public byte[] decrypt(byte[] data) {
        return run(Cipher.DECRYPT_MODE, data);
    }

    // A new Cipher per call: one SimpleCipher may serve several threads.
    private byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (Exception ex) {
            return null;
        }
    }
}
