// Stand-in: plain replacement for the graph library's missing conversion failure; holds only the members the existing code calls.
package com.ralrotro.common;

public class ConversionException extends Exception {
    private static final long serialVersionUID = 1L;

    public ConversionException() {
        super();
    }

    public ConversionException(String message) {
        super(message);
    }
}
