// Stand-in: plain replacement for the graph library's missing collection helpers; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static int count(List list) {
        return list != null ? list.size() : 0;
    }

    public static List toList(List list) {
        return new ArrayList(list);
    }

    public static int totalSize(List lists) {
        return CollectionUtils.totalSize(lists);
    }

    public static List unmodifiableList(List list) {
        return Collections.unmodifiableList(list);
    }
}
