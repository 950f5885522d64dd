// Stand-in: plain replacement for the graph library's missing converter base; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Locale;

public abstract class AbstractConverter implements Converter {
    public Object convert(Object input, Locale currentLocale) throws ConversionException {
        return convert(input);
    }

    public Object convert(Object input, Object arg, Locale currentLocale) throws ConversionException {
        return convert(input, arg);
    }
}
