// Stand-in for the Aliyun phone-number authentication SDK (com.mobile.auth.gatewayauth.*), which no
// registry serves; used only by the SDK copies under com.mobile.auth.request/response.
// AES decryption of the vendor settings: the data is Base64 of AES/CBC/PKCS5Padding ciphertext, the key is
// the UTF-8 bytes of the secret (16, 24 or 32 bytes) and the IV its first 16 bytes.
// Returns null when the data cannot be decrypted.
package com.mobile.auth.gatewayauth.utils;

import android.util.Base64;

import com.mobile.auth.gatewayauth.ExceptionProcessor;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private AESUtils() {
    }

    public static String decrypt(String data, String secret) {
        if (data == null || secret == null) {
            return null;
        }
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, secret).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            ExceptionProcessor.processException(e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String secret) throws Exception {
        byte[] key = secret.getBytes(StandardCharsets.UTF_8);
        if (key.length != 16 && key.length != 24 && key.length != 32) {
            throw new IllegalArgumentException("AES key must be 16, 24 or 32 bytes");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
        return cipher;
    }
}
