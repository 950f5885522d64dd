// Stand-in: plain replacement for the graph library's missing list with a reserved capacity; holds only the members the existing code calls.
package com.ralrotro.common;

public interface CapacityList extends ObjectArrayList {
    void ensureCapacity(int minCapacity);
}
