package com.ralrotro.licensing;

import com.ralrotro.licensing.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Computes message authentication codes (HMAC-SHA256, Base64) over licence data, such as the
 * invalidation record of a licence.
 */
public final class TSLicenseMACGenerator {

    private TSLicenseMACGenerator() {
    }

    /**
     * @param data The data the code is computed over.
     * @param key The key.
     * @return The code, Base64 encoded.
     * @throws TSLicenseRuntimeException if the code cannot be computed.
     */
    public static String getMAC(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.encodeBytes(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new TSLicenseRuntimeException("Could not compute the license MAC: " + e.getMessage());
        }
    }
}
