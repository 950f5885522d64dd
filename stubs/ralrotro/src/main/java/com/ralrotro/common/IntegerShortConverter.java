// Stand-in: plain replacement for the graph library's missing converter between Integer and Short; holds only the members the existing code calls.
package com.ralrotro.common;

public class IntegerShortConverter extends AbstractConverter {
    public Object convert(Object input) throws ConversionException {
        if (input == null) {
            return null;
        }
        Class inputClass = input.getClass();
        if (inputClass == Integer.class) {
            return Short.valueOf(((Integer) input).shortValue());
        }
        else if (inputClass == Short.class) {
            return Integer.valueOf(((Short) input).intValue());
        }
        else {
            throw new ConversionException2("Conversion is not defined for input class: ", inputClass);
        }
    }

    public Object convert(Object input, Object arg) throws ConversionException {
        throw new UnsupportedOperationException("This converter is not customizable.");
    }
}
