// Stand-in: plain replacement for the graph library's missing failure of an undefined conversion; holds only the members the existing code calls.
package com.ralrotro.common;

public class UndefinedConversionException extends ConversionException2 {
    private static final long serialVersionUID = 1L;

    public UndefinedConversionException(String message, Class inputClass) {
        super(message, inputClass);
    }
}
