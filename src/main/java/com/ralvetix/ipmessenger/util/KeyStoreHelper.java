/*
 * Wraps three platform lookups: the Android keystore, an AES key generator backed by it and an
 * AES/CBC/PKCS7Padding cipher. Each lookup's checked exceptions are turned into RuntimeException.
 * The methods keep no state and may be called in any order. Loading the keystore, generating the
 * key and initialising the cipher are left to the caller.
 */
package com.ralvetix.ipmessenger.util;

import android.content.Context;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

/**
 * Gives the Android keystore, a key generator and a cipher for the fingerprint unlock. Failures
 * are thrown as RuntimeException, so the returned objects are never null.
 */
public class KeyStoreHelper {

    /**
     * The context is not needed by the keystore calls below.
     */
    public KeyStoreHelper(Context context) {
    }

    /**
     * The keystore is returned unloaded; the caller loads it before use.
     */
    public KeyStore getKeyStore() {
        try {
            return KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException exc) {
            throw new RuntimeException(exc);
        }
    }

    public KeyGenerator getKeyGenerator() {
        try {
            // The "AndroidKeyStore" provider keeps the keys this generator makes inside that
            // keystore, under whatever spec the caller passes to init.
            return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException exc) {
            throw new RuntimeException(exc);
        }
    }

    /**
     * AES/CBC/PKCS7 matches the key spec the caller generates under the alias "ipms".
     */
    public Cipher createCipher(KeyStore keyStore) {
        try {
            // The cipher is returned uninitialised; the caller binds it to the key and mode before
            // use.
            return Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException exc) {
            throw new RuntimeException(exc);
        }
    }
}
