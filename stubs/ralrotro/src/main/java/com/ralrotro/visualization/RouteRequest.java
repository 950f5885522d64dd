// Stand-in: plain replacement for the graph library's missing routing request data; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * The input data of an ordering or routing task.
 */
public class RouteRequest extends AbstractNodeMap
{
}
