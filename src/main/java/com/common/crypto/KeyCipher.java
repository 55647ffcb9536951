package com.common.crypto;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA with the broker server's public key, built in. It encrypts the session key that the login
 * request sends as userKey; only the server holds the private key.
 */
public final class KeyCipher {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCQZgOLPhDpqnuy1HjPGkIcUCyhZrnQHEQ1HqncAiijF1di8CtU2fjC0NZpVk9hjuAOHC2m7nebHLYwKfAjJWrCSH+/GeivdJ/u4cDZYPA4ZlgOTpBUFElnEKZyRaS31reXD/8ZxcWs+brAvu5lTd/covdyF6Cp+ic4WwF4EavClQIDAQAB";
    private Cipher cipher;

    /** isReady() tells whether the key could be loaded. */
    public KeyCipher() {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (Exception ex) {
            cipher = null;
        }
    }

    public boolean isReady() {
        return cipher != null;
    }

    /** At most 117 bytes; null on failure. */
    public byte[] encrypt(byte[] data) {
        try {
            return cipher.doFinal(data);
        } catch (Exception ex) {
            return null;
        }
    }
}
