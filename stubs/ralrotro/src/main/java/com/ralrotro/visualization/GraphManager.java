// Stand-in: plain replacement for the graph library's missing layout graph manager; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * The manager that layout elements take their default position from.
 */
public class GraphManager
{
}
