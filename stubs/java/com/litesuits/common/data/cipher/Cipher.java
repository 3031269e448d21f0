// Stand-in for LiteSuits common's data cipher interface (com.litesuits.common, not served).
package com.litesuits.common.data.cipher;

public interface Cipher {
    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);
}
