// Stand-in: plain replacement for the graph library's missing converter base that formats by locale; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Locale;

public abstract class LocaleConverter extends AbstractConverter {
    public Object convert(Object input) throws ConversionException {
        return convert(input, Locale.getDefault());
    }

    public Object convert(Object input, Object arg) throws ConversionException {
        return convert(input, arg, Locale.getDefault());
    }

    public Object convert(Object input, Locale currentLocale) throws ConversionException {
        return convert(input, null, currentLocale);
    }

    public abstract Object convert(Object input, Object arg, Locale currentLocale) throws ConversionException;
}
