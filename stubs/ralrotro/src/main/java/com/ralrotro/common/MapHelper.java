// Stand-in: plain replacement for the graph library's missing map helpers; holds only the members the existing code calls.
package com.ralrotro.common;

import java.util.Map;

public final class MapHelper {
    private MapHelper() {
    }

    public static void release(Map map) {
        if (map != null) {
            map.clear();
        }
    }
}
