// Stand-in: plain replacement for the graph library's missing output of the convex hull builder; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * The vertices of a convex hull (TSPoint), in counter-clockwise order, as the items of a list
 * holder.
 */
public class HullResult extends ListHolder
{
}
