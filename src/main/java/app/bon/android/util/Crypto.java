/*
 * Encrypts and decrypts strings with AES under a key derived from BON's signature hash, exchanging
 * ciphertext as Base64 text. The caller supplies the IV as a string, and its UTF-8 bytes are used
 * as is. Both directions call deriveKey, so text decrypts only while the signature hash is
 * unchanged. The key is the signature hash digested with the strongest name pickDigest finds, then
 * hashed again with MD5.
 */
package app.bon.android.util;

import android.util.Base64;
import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import chat.android.BON;

public class Crypto {
    private static byte[] encryptAes(String algo, byte[] raw, byte[] keyData, byte[] iv) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(keyData, algo);
        IvParameterSpec spec = new IvParameterSpec(iv);
        // With only the bare "AES" name, the provider picks its own default mode and padding.
        Cipher cipher = Cipher.getInstance(algo);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, spec);
        return cipher.doFinal(raw);
    }

    private static byte[] decryptAes(String algo, byte[] raw, byte[] keyData, byte[] iv) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(keyData, algo);
        IvParameterSpec spec = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance(algo);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, spec);
        return cipher.doFinal(raw);
    }

    /**
     * Returns Base64 of the ciphertext, or null after logging when any step fails; a null raw or
     * iv also ends in null, because the NullPointerException is caught. Base64.DEFAULT inserts
     * line breaks, which the DEFAULT decode in decrypt accepts.
     */
    public static String encrypt(String iv, String raw) {
        String cipherText = null;
        try {
            byte[] cipherData = encryptAes("AES", raw.getBytes("UTF-8"), deriveKey(), iv.getBytes("UTF-8"));
            cipherText = Base64.encodeToString(cipherData, Base64.DEFAULT);
        } catch (Exception e) {
            Log.e("Crypto", "encrypt failed", e);
        }
        return cipherText;
    }

    /**
     * Reverses encrypt: it Base64-decodes the text, decrypts with the same derived key and IV
     * bytes, and reads the result as UTF-8. Any failure, such as a wrong IV or bad padding,
     * returns null without logging.
     */
    public static String decrypt(String iv, String base64) {
        String plainText = null;
        try {
            byte[] cipherData = Base64.decode(base64, Base64.DEFAULT);
            byte[] key = deriveKey();
            byte[] civ = iv.getBytes("UTF-8");
            plainText = new String(decryptAes("AES", cipherData, key, civ), "UTF-8");
        } catch (Exception e) {
        }
        return plainText;
    }

    public static byte[] deriveKey() throws NoSuchAlgorithmException {
        MessageDigest digest = pickDigest();
        digest.reset();
        // getBytes here uses the platform default charset, unlike the explicit UTF-8 calls above.
        byte[] inner = digest.digest(BON.getSignatureHash().getBytes());

        // The first digest is rehashed with MD5, so the key is always 16 bytes, whichever digest
        // pickDigest chose.
        digest = MessageDigest.getInstance("MD5");
        digest.reset();
        return digest.digest(inner);
    }

    /**
     * Tries the digest names in order and returns the first the provider supports; only the last,
     * MD5, lookup can throw to the caller.
     */
    private static MessageDigest pickDigest() throws NoSuchAlgorithmException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1024");
        } catch (NoSuchAlgorithmException ex) {
            try {
                digest = MessageDigest.getInstance("SHA-512");
            } catch (NoSuchAlgorithmException ex1) {
                try {
                    digest = MessageDigest.getInstance("SHA-256");
                } catch (NoSuchAlgorithmException ex2) {
                    try {
                        digest = MessageDigest.getInstance("SHA-1");
                    } catch (NoSuchAlgorithmException ex3) {
                        digest = MessageDigest.getInstance("MD5");
                    }
                }
            }
        }
        return digest;
    }

}
