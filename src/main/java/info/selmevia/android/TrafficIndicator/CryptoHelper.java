/*
 * Turns a passphrase into an AES key, seals bytes with AES-GCM and opens them again, and reads
 * whole files or streams into memory. The output of toKey is the key that both encrypt and decrypt
 * take, so both sides must use the same passphrase. readFile and readStream supply the bytes that
 * decrypt takes.
 */
package info.selmevia.android.TrafficIndicator;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption and file helpers for the settings export. The file written by encrypt is a random
 * 12-byte IV followed by the AES-GCM cipher text, so decrypt fails with an exception on any input
 * that was not encrypted with the same key.
 */
public class CryptoHelper {
    /**
     * GCM authenticates as well as encrypts, so no padding is needed and the cipher text is the
     * input length plus the tag.
     */
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * decrypt relies on this same length to split the IV off the front of its input.
     */
    private static final int IV_LENGTH = 12;
    /**
     * A 128-bit tag adds 16 bytes, so encrypt returns 12 + clear.length + 16 bytes; for example,
     * 100 clear bytes give 128.
     */
    private static final int TAG_BITS = 128;

    /**
     * Derives a 256-bit AES key from the passphrase: the SHA-256 digest of its UTF-8 bytes. The
     * same passphrase always gives the same key.
     */
    public static byte[] toKey(String passphrase) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return digest.digest(passphrase.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns a new random IV followed by the encrypted bytes of clear.
     */
    public static byte[] encrypt(byte[] key, byte[] clear) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV on every call matters, because reusing one with the same key under GCM breaks
        // its secrecy. It also makes two encryptions of the same data differ.
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
        byte[] enc = cipher.doFinal(clear);

        // Layout is bytes 0 to 11 for the IV, then the cipher text, whose last 16 bytes are the
        // tag that doFinal appended.
        byte[] out = new byte[iv.length + enc.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(enc, 0, out, iv.length, enc.length);
        return out;
    }

    /**
     * Reverses encrypt. Throws when the input is too short to hold an IV and a tag, or when it was
     * not encrypted with this key (the GCM tag does not match), so a foreign file never decrypts.
     */
    public static byte[] decrypt(byte[] key, byte[] encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is read in place from the first IV_LENGTH bytes of the input, without copying it
        // out.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new GCMParameterSpec(TAG_BITS, encrypted, 0, IV_LENGTH));
        // Only the bytes after the IV are passed in, and doFinal checks the trailing tag before it
        // returns any clear text.
        return cipher.doFinal(encrypted, IV_LENGTH, encrypted.length - IV_LENGTH);
    }

    /**
     * Reads the whole file at path.
     */
    public static byte[] readFile(String path) throws IOException {
        FileInputStream in = new FileInputStream(path);
        // Closing in finally releases the file even when reading throws.
        try {
            // Size 0 makes readStream read to the end of the file.
            return readStream(in, 0);
        } finally {
            in.close();
        }
    }

    /**
     * Reads up to size bytes from the stream, stopping early at its end. A size of 0 or less
     * (unknown) reads to the end of the stream. The stream is left open.
     */
    public static byte[] readStream(InputStream in, long size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        long remaining = size;

        // With size > 0 the loop stops once remaining reaches 0; with size <= 0 only the end of
        // the stream ends it.
        while (size <= 0 || remaining > 0) {
            int want = buffer.length;
            // Shortens the last read so no more than size bytes are taken; for example, size 10000
            // reads 8192 bytes, then 1808.
            if (size > 0 && remaining < want) {
                want = (int) remaining;
            }
            int n = in.read(buffer, 0, want);
            // read returns -1 at the end of the stream, so a short stream gives fewer than size
            // bytes without an error.
            if (n < 0) {
                break;
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }

        return out.toByteArray();
    }
}
