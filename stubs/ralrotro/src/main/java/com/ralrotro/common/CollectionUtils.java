// Stand-in: plain replacement for the graph library's missing collection helpers; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Collection;
import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static int totalSize(List collections) {
        int total = 0;
        for (Object element : collections) {
            if (element instanceof Collection) {
                total += ((Collection) element).size();
            }
        }
        return total;
    }
}
