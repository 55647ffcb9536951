package com.common.crypto;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric cipher under a text key: AES (CBC, PKCS#5 padding) keyed with the MD5 of the key's
 * UTF-8 bytes. Each encryption draws a random 16-byte IV and writes it ahead of the ciphertext,
 * where decryption reads it. Both directions return null on failure.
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
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = new byte[16];
            if (mode == Cipher.DECRYPT_MODE) {
                System.arraycopy(data, 0, iv, 0, 16);
                cipher.init(mode, key, new IvParameterSpec(iv));
                return cipher.doFinal(data, 16, data.length - 16);
            }
            new SecureRandom().nextBytes(iv);
            cipher.init(mode, key, new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(data);
            byte[] out = new byte[16 + sealed.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(sealed, 0, out, 16, sealed.length);
            return out;
        } catch (Exception ex) {
            return null;
        }
    }
}
