// Stand-in: plain replacement for the graph library's missing converter between String and Short; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Locale;

public class ShortConverter extends AbstractNumberConverter {
    public Object convert(Object input, Object pattern, Locale locale) throws ConversionException {
        Object result = null;
        if (input != null) {
            Class fromClass = input.getClass();
            if (fromClass == String.class) {
                result = convertToNumber(input, locale, pattern);
            }
            else if (fromClass == Short.class) {
                result = getNumberFormat(locale).format(((Short) input).longValue());
            }
            else {
                throw new ConversionException2("Conversion is not defined for input class: ", fromClass);
            }
        }
        return result;
    }

    protected Number narrow(Number input) {
        return Short.valueOf(input.shortValue());
    }

    protected String typeName() {
        return "Short";
    }
}
