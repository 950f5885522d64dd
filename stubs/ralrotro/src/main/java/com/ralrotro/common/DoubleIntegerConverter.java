// Stand-in: plain replacement for the graph library's missing converter between Double and Integer; holds only the members the existing code calls.
package com.ralrotro.common;

public class DoubleIntegerConverter extends AbstractConverter {
    public Object convert(Object input) throws ConversionException {
        if (input == null) {
            return null;
        }
        Class inputClass = input.getClass();
        if (inputClass == Double.class) {
            return Integer.valueOf(((Double) input).intValue());
        }
        else if (inputClass == Integer.class) {
            return Double.valueOf(((Integer) input).doubleValue());
        }
        else {
            throw new ConversionException2("Conversion is not defined for input class: ", inputClass);
        }
    }

    public Object convert(Object input, Object arg) throws ConversionException {
        throw new UnsupportedOperationException("This converter is not customizable.");
    }
}
