// Stand-in: plain replacement for the graph library's missing root marker type; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * Marks the tree node at the root of the event model; the elements right below it are the
 * outermost ones.
 */
public interface RootMarker
{
}
