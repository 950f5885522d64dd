// Stand-in: plain replacement for the graph library's missing container element type; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * Marks the tree nodes of the event model that contain other elements; an edge looks for its
 * nearest enclosing one among its ancestors.
 */
public interface ContainerElement
{
}
