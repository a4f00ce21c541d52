package com.valsaro.android.ads.provider;

/** Encrypts and decrypts the ads module's stored values. */
public interface CryptoProvider {
    String encrypt(String str);

    String decrypt(String str);
}
