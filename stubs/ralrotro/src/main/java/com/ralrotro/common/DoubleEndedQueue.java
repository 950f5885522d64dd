// Stand-in: plain replacement for the graph library's missing list open at both ends; holds only the members the existing code calls.
package com.ralrotro.common;

public interface DoubleEndedQueue extends ObjectArrayList, ListBase, OrderedCollection {
    void addFirst(Object o);

    void addLast(Object o);

    Object element();

    Object getFirst();

    Object getLast();

    boolean offer(Object o);

    Object peek();

    Object poll();

    Object remove();

    Object removeFirst();

    Object removeLast();
}
