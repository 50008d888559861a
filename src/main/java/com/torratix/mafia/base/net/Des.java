/*
 * Encrypts byte arrays with DES under a key given as text; only the text is held, and a new key
 * and cipher are built on each call.
 */
package com.torratix.mafia.base.net;

import java.security.GeneralSecurityException;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES of the request params (DES/ECB/PKCS5Padding). The key is made from the UTF-8 bytes of the
 * given text; DES uses only its first 8 bytes, so the text must have at least 8.
 */
public class Des {

    private final String key;

    public Des(String key) {
        this.key = key;
    }

    /**
     * The output is padded to the next multiple of 8 bytes, so 10 input bytes give 16, exactly 16
     * give 24, and an empty array gives 8.
     */
    public byte[] encrypt(byte[] data) throws GeneralSecurityException, UnsupportedEncodingException {
        SecretKey secretKey = SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return cipher.doFinal(data);
    }
}
