// Stand-in: plain replacement for the graph library's missing layout graph; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * The graph of layout items and the constraints between them that layout operations work on.
 */
public class LayoutGraph
{
}
