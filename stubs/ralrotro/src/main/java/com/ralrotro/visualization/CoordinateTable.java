// Stand-in: plain replacement for the graph library's missing routed edge coordinate data; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * The coordinates of one edge that a router routes.
 */
public class CoordinateTable
{
}
