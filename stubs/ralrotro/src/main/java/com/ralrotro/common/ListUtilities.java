// Stand-in: plain replacement for the graph library's missing list helpers; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.List;

public final class ListUtilities {
    private ListUtilities() {
    }

    public static int totalSize(List collections) {
        return CollectionUtils.totalSize(collections);
    }
}
