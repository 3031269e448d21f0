// Stand-in for LiteSuits common's Base64 cipher (com.litesuits.common, not served): encrypt is
// Base64 encoding, decrypt its decoding.
package com.litesuits.common.data.cipher;

import android.util.Base64;

public class Base64Cipher implements Cipher {
    @Override public byte[] encrypt(byte[] data) {
        return Base64.encode(data, Base64.DEFAULT);
    }

    @Override public byte[] decrypt(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
