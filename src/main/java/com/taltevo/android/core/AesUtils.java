/*
 * Makes a random 16-character key string and encrypts or decrypts byte arrays with AES in ECB mode
 * with PKCS5 padding. generateRandomKey stores its first result in a static field, so every later
 * call in the same process returns that same key. The encrypt and decrypt methods share no state
 * and build a new Cipher on each call.
 */
package com.taltevo.android.core;

import java.security.Key;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtils {

    /**
     * Null until the first generateRandomKey call, then holds that call's result for the rest of
     * the process.
     */
    private static String          randomKey = null;
    private static String          ALPHABET  = new String(
                                                     "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
    private static int KEY_LENGTH = 16;
    
    public static String generateRandomKey() {
        if (randomKey != null) return randomKey;
        byte[] alphabet = ALPHABET.getBytes();
        Random r = new SecureRandom();
        // Swaps each position with a random one to shuffle the 62 characters. No character
        // repeats, so the 16 characters taken below are all distinct.
        for (int i = 0; i < alphabet.length; i++) {
            int randomPosition = r.nextInt(alphabet.length);
            byte temp = alphabet[i];
            alphabet[i] = alphabet[randomPosition];
            alphabet[randomPosition] = temp;
        }
        randomKey = new String(alphabet, 0, KEY_LENGTH);
        return randomKey;
    }

    private static Key createKeySpec(byte[] key) {
        Key keySpec = new SecretKeySpec(key, "AES");
        return keySpec;
    }

    /**
     * The key must be 16, 24 or 32 bytes, or init throws. Output is padded up to the next multiple
     * of 16 bytes: 20 bytes of input give 32, and 16 give 32.
     */
    public static byte[] encrypt(byte[] data, byte[] keyBytes) throws Exception {
        Key key = createKeySpec(keyBytes);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(data);
        return encrypted;

    }

    public static byte[] decrypt(byte[] encrypted, byte[] keyBytes)
            throws Exception {
        Key key = createKeySpec(keyBytes);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The input must be a multiple of 16 bytes with valid padding under this key, or doFinal
        // throws.
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }
}
