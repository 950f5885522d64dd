// Stand-in: plain replacement for the graph library's missing list helpers; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.ArrayList;
import java.util.List;

public final class ListUtil {
    private ListUtil() {
    }

    public static List asList(Object element) {
        List list = new ArrayList(1);
        list.add(element);
        return list;
    }

    public static int capacityOf(List list) {
        return list != null ? list.size() : 0;
    }

    public static List toList(List list) {
        return new ArrayList(list);
    }
}
