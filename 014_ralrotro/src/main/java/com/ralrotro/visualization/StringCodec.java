package com.ralrotro.visualization;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Encodes and decodes string using a specific charset.
 */
public interface StringCodec 
{
	/**
	 * Encodes the given string.
	 */
	String encode(String s) throws IOException;
	
	/**
	 * Decodes the given string.
	 */
	String decode(String b) throws IOException;	
	
    /**
     * Returns the charset used to encode/decode the string.
     * @return the charset.
     */
    Charset getCharset();
}
