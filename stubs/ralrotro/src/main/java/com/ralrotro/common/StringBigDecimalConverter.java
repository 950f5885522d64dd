// Stand-in: plain replacement for the graph library's missing converter between String and BigDecimal; holds only the members the existing code calls.
package com.ralrotro.common;

import java.math.BigDecimal;

public class StringBigDecimalConverter extends AbstractConverter {
    public Object convert(Object input) throws ConversionException {
        if (input == null) {
            return null;
        }
        Class inputClass = input.getClass();
        if (inputClass == String.class) {
            return new BigDecimal(((String) input).trim());
        }
        else if (inputClass == BigDecimal.class) {
            return ((BigDecimal) input).toString();
        }
        else {
            throw new ConversionException2("Conversion is not defined for input class: ", inputClass);
        }
    }

    public Object convert(Object input, Object arg) throws ConversionException {
        throw new UnsupportedOperationException("This converter is not customizable.");
    }
}
