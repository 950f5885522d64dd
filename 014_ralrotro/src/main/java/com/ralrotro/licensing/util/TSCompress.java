package com.ralrotro.licensing.util;

import com.ralrotro.visualization.Base64Codec;

import java.io.IOException;

/**
 * Compresses licence text into the printable form in which a licence is embedded, and back.
 * The work is done by the library's {@link Base64Codec} (gzip and Base64).
 */
public final class TSCompress {

    private TSCompress() {
    }

    /**
     * Restores the text of an embedded licence.
     *
     * @param compressed The embedded form.
     * @return The licence text.
     * @throws IOException if the text is not in the embedded form (not Base64, or not gzip data
     *         inside).
     */
    public static String uncompress(String compressed) throws IOException {
        try {
            return new Base64Codec().decode(compressed);
        } catch (IllegalArgumentException e) {
            throw new IOException("Not an embedded license: " + e.getMessage());
        }
    }
}
