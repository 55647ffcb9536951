/*
 * Round-trips bytes through the app's encoders and ciphers and checks each one against a
 * reference: the Java RSA provider with the key file's private key, java.util.zip for gzip, and
 * known dynamic-code values. ALL holds every byte value once, so the form encoder is proven over
 * the full byte range.
 */
package com.common.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.base.codec.ByteCompressor;
import com.client.zip.ZipUtil;
import com.decoder.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;

import org.junit.Test;

public class CodecTest {
    /**
     * The static block fills it with 0 to 255 cast to byte, so 128 to 255 are stored as -128 to
     * -1.
     */
    private static final byte[] ALL = new byte[256];

    static {
        for (int i = 0; i < 256; i++) {
            ALL[i] = (byte) i;
        }
    }

    @Test
    public void paramEncoderMakesFormSafeTextAndBack() {
        String text = ParamEncoder.encode(ALL);
        // Every byte must come out as letters, digits or % . _ * -, so the text can go into a form
        // parameter unchanged.
        assertTrue(text.matches("[A-Za-z0-9%._*-]+"));
        // Space becomes %20, and & and = are escaped, so an encoded value cannot end or split a
        // parameter.
        assertEquals("a%20b%26c%3D", ParamEncoder.encode("a b&c=".getBytes()));
        assertArrayEquals(ALL, ParamEncoder.decode(text));
    }

    @Test
    public void byteCompressorWritesHexDigits() {
        // Each byte becomes two uppercase hex digits: 0 gives 00, -1 gives FF, 0x7a gives 7A.
        assertEquals("00FF7A", new String(ByteCompressor.encode(new byte[] { 0, -1, 0x7a })));
        // 0x7b gives 'B', the low hex digit of 7B.
        assertEquals('B', ByteCompressor.toByte(0x7b));
    }

    @Test
    public void simpleCipherRoundTripsOnlyUnderItsKey() {
        byte[] secret = "trdpwd=123456&".getBytes();
        byte[] sealed = new SimpleCipher("key").encrypt(secret);
        assertFalse(Arrays.equals(secret, sealed));
        assertArrayEquals(secret, new SimpleCipher("key").decrypt(sealed));
        byte[] wrong = new SimpleCipher("other").decrypt(sealed);
        // Decrypting under another key may give null or other bytes; either passes as long as the
        // secret is not recovered.
        assertTrue(wrong == null || !Arrays.equals(secret, wrong));
        // the same text sealed twice, or the same block twice in one text, reads differently
        assertFalse(Arrays.equals(sealed, new SimpleCipher("key").encrypt(secret)));
        byte[] twice = new SimpleCipher("key").encrypt("0123456789abcdef0123456789abcdef".getBytes());
        for (int i = 16; i < twice.length; i += 16) {
            assertFalse(Arrays.equals(Arrays.copyOfRange(twice, i - 16, i), Arrays.copyOfRange(twice, i, i + 16)));
        }
    }

    @Test
    public void keyCipherPairsWithTheServersPrivateKey() throws Exception {
        KeyCipher rsa = new KeyCipher();
        assertTrue(rsa.isReady());
        StringBuilder key = new StringBuilder();
        // Lines starting with # are dropped and the rest are joined into one Base64 PKCS#8 string.
        for (String line : Files.readAllLines(Paths.get("stubs/data/broker.key"))) {
            key.append(line.startsWith("#") ? "" : line);
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key.toString()))));
        // KeyCipher must be ready before use, and only the matching private key turns its output
        // back into the 16 characters.
        assertEquals("0123456789ABCDEF", new String(cipher.doFinal(rsa.encrypt("0123456789ABCDEF".getBytes()))));
    }

    @Test
    public void blobCodecScramblesAndRestores() {
        // The stored form must differ from the input yet decode back to it.
        byte[] stored = BlobCodec.encode("12345678".getBytes());
        assertFalse(Arrays.equals("12345678".getBytes(), stored));
        assertEquals("12345678", new String(BlobCodec.decode(stored)));
    }

    @Test
    public void zipUtilUnpacksGzipAndRefusesOther() throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        GZIPOutputStream zip = new GZIPOutputStream(buf);
        zip.write("行情".getBytes(StandardCharsets.UTF_8));
        zip.close();
        assertEquals("行情", new String(ZipUtil.decompress(buf.toByteArray()), StandardCharsets.UTF_8));
        // Input without gzip framing gives null.
        assertNull(ZipUtil.decompress("plain".getBytes()));
    }

    /** RFC 4226's test vectors: the seed "12345678901234567890" and counters 0, 1 and 9. */
    @Test
    public void dynamicCodeFollowsSeedAndCounter() {
        StringDecoder decoder = new StringDecoder();
        // The same seed yields a different six-digit code for each counter value.
        assertEquals("755224", decoder.decode("12345678901234567890", 0));
        assertEquals("287082", decoder.decode("12345678901234567890", 1));
        assertEquals("520489", decoder.decode("12345678901234567890", 9));
    }
}
