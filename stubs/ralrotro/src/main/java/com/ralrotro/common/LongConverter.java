// Stand-in: plain replacement for the graph library's missing converter between String and Long; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Locale;

public class LongConverter extends AbstractNumberConverter {
    public Object convert(Object input, Object pattern, Locale locale) throws ConversionException {
        Object result = null;
        if (input != null) {
            Class fromClass = input.getClass();
            if (fromClass == String.class) {
                result = convertToNumber(input, locale, pattern);
            }
            else if (fromClass == Long.class) {
                result = getNumberFormat(locale).format(((Long) input).longValue());
            }
            else {
                throw new ConversionException2("Conversion is not defined for input class: ", fromClass);
            }
        }
        return result;
    }

    protected Number narrow(Number input) {
        return Long.valueOf(input.longValue());
    }

    protected String typeName() {
        return "Long";
    }
}
