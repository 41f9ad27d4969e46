/*
 * Holds one process-wide encrypted SharedPreferences file and exposes simple typed getters and
 * setters over it. Key names are encrypted with AES-SIV, which is deterministic so the same name
 * always finds its entry, and values with AES-GCM, both under a MasterKey managed by the androidx
 * security library.
 */
package com.bravodex.dinapaqlector.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

public class SecurePreferencesManager {

    private static final String PREF_NAME = "secure_app_config";

    private static SecurePreferencesManager instance;
    private final SharedPreferences prefs;

    private SecurePreferencesManager(Context context) throws Exception {

        MasterKey masterKey = new MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build();

        prefs = EncryptedSharedPreferences.create(
                context,
                PREF_NAME,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        );
    }

    public static synchronized SecurePreferencesManager getInstance(Context context) {
        if (instance == null) {
            try {
                // Only the first context is used and later calls ignore theirs; a failure is
                // rethrown unchecked and leaves instance null, so the next call tries again.
                instance = new SecurePreferencesManager(context);
            } catch (Exception e) {
                throw new RuntimeException("Error inicializando SecurePreferencesManager", e);
            }
        }
        return instance;
    }

    /* ---------- MÉTODOS BÁSICOS ---------- */

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk asynchronously, so a read
        // right after sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clearAll() {
        prefs.edit().clear().apply();
    }
}
