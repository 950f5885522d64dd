package com.ralrotro.visualization;

import com.ralrotro.licensing.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * String codec which uses {@link GzipCompressor} and {@link Base64} encoding
 * to convert Strings to ASCII-compatible encodings.
 */
public class Base64Codec implements StringCodec
{
    /** The UTF-8 charset. */
    protected static final Charset charset = Charset.forName("UTF-8");
    
    /** The compressor. */
    private static Codec compressor = new GzipCompressor();
    
    /**
     * Encode the given <code>String</code>.
     * 
     * @param toEncode  The <code>String</code> to encode.
     * 
     * @return  The <code>String</code> result.
     * 
     * @throws IOException thrown in case of issues during encoding.
     */
    public String encode(String toEncode) throws IOException
    {
        // Always UTF-8, whatever the platform default charset is.
        byte[] intermediary = toEncode.getBytes(getCharset().name());
        byte[] compressed = getCompressor().encode(intermediary);
        // The bytes are compressed twice before Base64. decode undoes both passes in reverse
        // order, so the two methods must change together.
        return Base64.encodeBytes(getCompressor().encode(compressed));    
    }

    /**
     * Decodes the structure from String format.
     * 
     * @param uuencoded  The <code>String</code> to decode.
     * 
     * @return  The <code>String</code> result.
     * 
     * @throws IOException thrown in case of issues during decoding.
     */
    public String decode(String uuencoded) throws IOException
    {
        // Mirrors encode: Base64 decoding first, then two decompression passes.
        byte[] aftermath = getCompressor().decode(Base64.decode(uuencoded));
        byte[] clear = getCompressor().decode(aftermath);
        return new String(clear, getCharset().name());
    }

    /**
     * Returns the charset used to convert strings to bytes.
     * 
     * @return The <code>Charset</code>.
     */
    public Charset getCharset()
    {
        // A subclass overriding this changes the charset for both encoding and decoding.
        return charset;
    }

    /**
     * Return the current compressor to use.
     * 
     * @return The <code>Codec</code>.
     */
    protected Codec getCompressor()
    {
        // The compressor is static and shared by all instances. Override this method to use a
        // different one.
        return compressor;
    }
    
    /**
     * Self-test method that prints a message if a round trip fails.
     * 
     * @param args
     */
    public static void selfTest(String [] args)
    {
        Base64Codec compressor = new Base64Codec();
        String toEncode = "OneTwoThreeFour";
        try {
            String encoded = compressor.encode(toEncode);
            String clear = compressor.decode(encoded);
            if (!toEncode.equals(clear))
            {
                // Prints only when a round trip does not return the input; success prints nothing.
                System.out.println("Failed to uncompress result " + clear);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
