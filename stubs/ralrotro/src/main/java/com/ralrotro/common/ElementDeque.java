// Stand-in: plain replacement for the graph library's missing list type; holds only the members the existing code calls.
package com.ralrotro.common;

public interface ElementDeque extends DoubleEndedQueue {
}
