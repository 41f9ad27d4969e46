/*
 * Supplies a 32-byte database key encoded in Base64, kept at rest only in encrypted form. The
 * first call generates random key bytes, encrypts them with an AES-GCM key held in the Android
 * Keystore and stores ciphertext and IV in Configuracion; later calls decrypt the stored
 * ciphertext with the same Keystore key.
 */
package com.bravodex.dinapaqlector.utils;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class SecureKeyManager {

    private static final String ANDROID_KEYSTORE = "AndroidKeyStore";
    public static final String KEY_ALIAS = "DINAPAQ_DB_MASTER_KEY";

    /**
     * Devuelve la key de cifrado de la BBDD (32 bytes) en Base64.
     * En la primera ejecución la crea y guarda cifrada en la configuración.
     */
    public static String getOrCreateDatabaseKey(String master_key) throws Exception {

        Configuracion configuracion = new Configuracion();
        String encryptedKey = configuracion.getEncryptedKey();
        String encryptedIV  = configuracion.getEncryptedIV();

        // Primera ejecución: generar key e IV
        if (encryptedKey.isEmpty()) {

            byte[] dbKey = new byte[32];
            new SecureRandom().nextBytes(dbKey);

            // master_key is used as the Keystore alias, not KEY_ALIAS; every call must pass the
            // same alias, since a new one creates a different master key that cannot decrypt the
            // stored key.
            SecretKey masterKey = getOrCreateMasterKey(master_key);

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // With no IV given, the Keystore cipher picks a fresh random one, which getIV reads
            // back so it can be stored.
            cipher.init(Cipher.ENCRYPT_MODE, masterKey);

            // The GCM result is the 32 key bytes plus a 16-byte authentication tag: 48 bytes, 64
            // Base64 characters.
            byte[] encrypted = cipher.doFinal(dbKey);
            byte[] iv        = cipher.getIV();

            encryptedKey = Base64.encodeToString(encrypted, Base64.NO_WRAP);
            encryptedIV  = Base64.encodeToString(iv, Base64.NO_WRAP);

            // Return plain key to use
            String plainKeyB64 = Base64.encodeToString(dbKey, Base64.NO_WRAP);

            // Key and IV are stored before returning, so the next call takes the decrypt branch.
            configuracion.setEncryptedKey(encryptedKey);
            configuracion.setEncryptedIV(encryptedIV);

            return plainKeyB64;
        }

        // Ejecuciones posteriores: descifrar
        SecretKey masterKey = getOrCreateMasterKey(master_key);

        byte[] iv        = Base64.decode(encryptedIV, Base64.NO_WRAP);
        byte[] encrypted = Base64.decode(encryptedKey, Base64.NO_WRAP);

        // 128 bits matches the tag appended on encryption; a changed ciphertext or IV, or a
        // different master key, makes doFinal throw instead of returning wrong bytes.
        GCMParameterSpec spec = new GCMParameterSpec(128, iv);

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, masterKey, spec);

        byte[] decrypted = cipher.doFinal(encrypted);

        // Devolver key en Base64 para usarla
        return Base64.encodeToString(decrypted, Base64.NO_WRAP);
    }

    /**
     * Obtiene o crea la clave maestra AES en Android Keystore.
     */
    private static SecretKey getOrCreateMasterKey(String alias) throws Exception {

        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
        keyStore.load(null);

        // The key is generated only once per alias and then reused from the Keystore across calls.
        if (!keyStore.containsAlias(alias)) {

            KeyGenerator keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES,
                    ANDROID_KEYSTORE
            );

            KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT
            ).setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build();

            keyGenerator.init(spec);
            keyGenerator.generateKey();
        }

        return (SecretKey) keyStore.getKey(alias, null);
    }
}
