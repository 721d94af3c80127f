package app.crypto;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Storage cipher of the SDK's local files and preferences (USER.DAT, saved names and passwords):
 * AES/GCM with the SDK's fixed key and a random 12-byte nonce, written as Base64 of nonce +
 * ciphertext. Text that is not this cipher's output is returned by decrypt as it is.
 */
public class AesTextCipher {
    private static final byte[] KEY = "aldsdk-store-key".getBytes(StandardCharsets.UTF_8);
    /**
     * Decrypt reads the first 12 bytes of the decoded text as the nonce, so this length must match
     * on both sides.
     */
    private static final int NONCE = 12;
    private static final SecureRandom RANDOM = new SecureRandom();

    public String encrypt(String text) {
        try {
            byte[] nonce = new byte[NONCE];
            // A fresh nonce on every call, so encrypting the same text twice gives different
            // output.
            RANDOM.nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(128, nonce));
            byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // Layout is nonce, then ciphertext with doFinal's 16-byte tag. For example, 5 UTF-8
            // bytes give 12 + 5 + 16 = 33 bytes before Base64.
            byte[] out = Arrays.copyOf(nonce, NONCE + body.length);
            System.arraycopy(body, 0, out, NONCE, body.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String decrypt(String text) {
        try {
            byte[] in = Base64.getDecoder().decode(text);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(128, in, 0, NONCE));
            return new String(cipher.doFinal(in, NONCE, in.length - NONCE), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad Base64, input shorter than the nonce and a failed tag check all end here, so
            // plain stored text comes back unchanged.
            return text;
        }
    }
}
