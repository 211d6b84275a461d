/*
 * Stand-in for the library class com.encryptedprefs.EncryptedPreferences, which no package
 * registry serves. A SharedPreferences over the platform preferences file of the given name, whose
 * values are stored AES-encrypted (AES/CBC/PKCS5Padding, key = first 16 bytes of the SHA-256 of the
 * given key string, a random IV in front of each value, Base64). Keys are stored as they are.
 */
package com.encryptedprefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every typed value is written as the encrypted text of its String.valueOf form, and the typed
 * getters parse the decrypted text, so a stored value of another type can make them throw. A value
 * that this key cannot decrypt reads as the default, but contains, remove, clear and the change
 * listeners work on the underlying file, so contains can be true while a getter returns the
 * default.
 */
public class EncryptedPreferences implements SharedPreferences {

    private final SharedPreferences prefs;
    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    public EncryptedPreferences(Context context, String key, String fileName) {
        this.prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            this.key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String encrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + data.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null for a missing value or one that this key cannot decrypt. */
    private String decrypt(String stored) {
        if (stored == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private String read(String name) {
        Object stored = prefs.getAll().get(name);
        return stored instanceof String ? decrypt((String) stored) : null;
    }

    @Override
    public Map<String, ?> getAll() {
        Map<String, Object> all = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            all.put(entry.getKey(), entry.getValue() instanceof Set ? getStringSet(entry.getKey(), null) : read(entry.getKey()));
        }
        return all;
    }

    @Override
    public String getString(String name, String defValue) {
        String value = read(name);
        return value == null ? defValue : value;
    }

    @Override
    public Set<String> getStringSet(String name, Set<String> defValues) {
        Set<String> stored = prefs.getStringSet(name, null);
        if (stored == null) {
            return defValues;
        }
        Set<String> values = new HashSet<>();
        for (String value : stored) {
            values.add(decrypt(value));
        }
        return values;
    }

    @Override
    public int getInt(String name, int defValue) {
        String value = read(name);
        return value == null ? defValue : Integer.parseInt(value);
    }

    @Override
    public long getLong(String name, long defValue) {
        String value = read(name);
        return value == null ? defValue : Long.parseLong(value);
    }

    @Override
    public float getFloat(String name, float defValue) {
        String value = read(name);
        return value == null ? defValue : Float.parseFloat(value);
    }

    @Override
    public boolean getBoolean(String name, boolean defValue) {
        String value = read(name);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    @Override
    public boolean contains(String name) {
        return prefs.contains(name);
    }

    @Override
    public Editor edit() {
        final Editor editor = prefs.edit();
        return new Editor() {
            @Override
            public Editor putString(String name, String value) {
                editor.putString(name, encrypt(value));
                return this;
            }

            @Override
            public Editor putStringSet(String name, Set<String> values) {
                Set<String> encrypted = null;
                if (values != null) {
                    encrypted = new HashSet<>();
                    for (String value : values) {
                        encrypted.add(encrypt(value));
                    }
                }
                editor.putStringSet(name, encrypted);
                return this;
            }

            @Override
            public Editor putInt(String name, int value) {
                return putString(name, String.valueOf(value));
            }

            @Override
            public Editor putLong(String name, long value) {
                return putString(name, String.valueOf(value));
            }

            @Override
            public Editor putFloat(String name, float value) {
                return putString(name, String.valueOf(value));
            }

            @Override
            public Editor putBoolean(String name, boolean value) {
                return putString(name, String.valueOf(value));
            }

            @Override
            public Editor remove(String name) {
                editor.remove(name);
                return this;
            }

            @Override
            public Editor clear() {
                editor.clear();
                return this;
            }

            @Override
            public boolean commit() {
                return editor.commit();
            }

            @Override
            public void apply() {
                editor.apply();
            }
        };
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
