// Stand-in: plain replacement for the graph library's missing converter between Double and Float; holds only the members the existing code calls.
package com.ralrotro.common;

public class DoubleFloatConverter extends AbstractConverter {
    public Object convert(Object input) throws ConversionException {
        if (input == null) {
            return null;
        }
        Class inputClass = input.getClass();
        if (inputClass == Double.class) {
            return Float.valueOf(((Double) input).floatValue());
        }
        else if (inputClass == Float.class) {
            return Double.valueOf(((Float) input).doubleValue());
        }
        else {
            throw new ConversionException2("Conversion is not defined for input class: ", inputClass);
        }
    }

    public Object convert(Object input, Object arg) throws ConversionException {
        throw new UnsupportedOperationException("This converter is not customizable.");
    }
}
