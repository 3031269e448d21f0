/*
 * Keeps one shared instance, built lazily on top of a private preferences file named
 * "prefs_store". put serialises the value with Java object streams, passes the bytes to the
 * caller's Cipher, and stores the Base64 text. get undoes these steps in reverse order. Because of
 * this, get must receive a cipher that decrypts what put's cipher encrypted. Writes use apply, so
 * they are queued rather than waited for.
 */
package com.veltetia.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.litesuits.common.data.cipher.Cipher;
import com.veltetia.common.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects in the app's SharedPreferences: each value is serialised, encrypted
 * through the given cipher and stored as Base64 under its key. Putting null removes the key.
 */
public class PrefsStore {

    private static PrefsStore instance;

    private final SharedPreferences prefs;

    private PrefsStore() {
        prefs = App.getInstance().getSharedPreferences("prefs_store", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that concurrent first calls build only one instance; App.getInstance() must
     * already return the application when the first call happens.
     */
    public static synchronized PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore();
        }
        return instance;
    }

    public void put(String key, Object value, Cipher cipher) {
        if (value == null) {
            prefs.edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream into the byte buffer before toByteArray reads it.
            out.close();
            prefs.edit().putString(key, Base64.encodeToString(cipher.encrypt(bytes.toByteArray()), Base64.DEFAULT)).apply();
        } catch (IOException e) {
            // On a write failure, for example a value that cannot be serialised, nothing is stored
            // and any old value under the key stays.
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored under key or it cannot be read back.
     */
    public Object get(String key, Cipher cipher) {
        String stored = prefs.getString(key, null);
        if (stored == null) {
            return null;
        }
        // Base64 decoding, then decryption, then deserialisation: the reverse of put's order.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cipher.decrypt(Base64.decode(stored, Base64.DEFAULT))))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
