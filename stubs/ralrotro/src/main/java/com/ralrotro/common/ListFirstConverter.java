// Stand-in: plain replacement for the graph library's missing converter between an object and a list; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.ArrayList;
import java.util.List;

public class ListFirstConverter extends AbstractConverter {
    public Object convert(Object input) throws ConversionException {
        if (input instanceof List) {
            List list = (List) input;
            return list.isEmpty() ? null : list.get(0);
        }
        List result = new ArrayList(1);
        result.add(input);
        return result;
    }

    public Object convert(Object input, Object arg) throws ConversionException {
        return convert(input);
    }
}
