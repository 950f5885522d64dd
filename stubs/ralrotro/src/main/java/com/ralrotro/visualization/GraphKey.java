// Stand-in: plain replacement for the graph library's missing key of a routed segment group; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * The key under which a layout state keeps the entry of a node or an edge.
 */
public class GraphKey
{
}
