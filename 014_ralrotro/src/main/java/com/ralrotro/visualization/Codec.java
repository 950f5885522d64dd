package com.ralrotro.visualization;

import java.io.IOException;

/**
 * Responsible for encoding and decoding byte steams.
 *
 */
public interface Codec {

    /**
     * Takes the input byte array and passes its raw bytes through the encoder before returning the encoded result.
     *
     * @param p_bytes The raw bytes to be encoded.
     * @return The encoded bytes, after passing the input bytes through the encoding algorithm.
     * @throws IOException if encoding of the input bytes fail
     */
    byte[] encode(byte[] p_bytes) throws IOException;

    /**
     * Passes the encoded input bytes through the decoder before returning the decoded result.
     *
     * @param p_encodedBytes The bytes to be decoded.
     * @return The resulting raw bytes, after passing the input bytes through the decoding algorithm.
     * @throws IOException if decoding of the input bytes fail
     */
    byte[] decode(byte[] p_encodedBytes) throws IOException;
}
