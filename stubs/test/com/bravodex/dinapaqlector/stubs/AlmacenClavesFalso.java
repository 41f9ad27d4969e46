/*
 * Stand-in for the device's "AndroidKeyStore", which Robolectric lacks: a JCA provider with a
 * KeyStore over an in-memory map and an AES KeyGenerator that files the key under the alias of
 * the KeyGenParameterSpec it is given. The Robolectric runs register it with instala().
 */
package com.bravodex.dinapaqlector.stubs;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Almacen and Generador share the static CLAVES map, so a key that Generador makes under a spec's
 * alias is the one Almacen later returns for that alias.
 */
public class AlmacenClavesFalso extends Provider {

    /** The keys of the "device": they outlive each activity, as the real keystore does. */
    static final Map<String, SecretKey> CLAVES = new ConcurrentHashMap<>();

    public AlmacenClavesFalso() {
        super("AndroidKeyStore", "1.0", "Stand-in for the device keystore");
        put("KeyStore.AndroidKeyStore", Almacen.class.getName());
        put("KeyGenerator.AES", Generador.class.getName());
    }

    public static synchronized void instala() {
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AlmacenClavesFalso());
    }

    public static class Almacen extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return CLAVES.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return new Date(); }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            CLAVES.put(alias, (SecretKey) key);
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            CLAVES.put(alias, new SecretKeySpec(key, "AES"));
        }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
        @Override public void engineDeleteEntry(String alias) { CLAVES.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(CLAVES.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return CLAVES.containsKey(alias); }
        @Override public int engineSize() { return CLAVES.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return CLAVES.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    public static class Generador extends KeyGeneratorSpi {
        private String alias;
        private int bits = 256;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom secureRandom) {
            // KeyGenParameterSpec is read by reflection: it may come from another class loader.
            try {
                // Only the alias and size are taken; the spec's purposes, block modes and padding
                // are not enforced on the key, whereas the Android keystore enforces them.
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
                int size = (Integer) params.getClass().getMethod("getKeySize").invoke(params);
                if (size > 0) {
                    bits = size;
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override protected void engineInit(SecureRandom secureRandom) { }
        @Override protected void engineInit(int keysize, SecureRandom secureRandom) { bits = keysize; }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[bits / 8];
            random.nextBytes(bytes);
            // The key holds its raw bytes, so getEncoded gives them back, where Android keystore
            // keys give null.
            SecretKey key = new SecretKeySpec(bytes, "AES");
            if (alias != null) {
                CLAVES.put(alias, key);
            }
            return key;
        }
    }
}
