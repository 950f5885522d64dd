// Stand-in: plain replacement for the graph library's missing base of the grouping steps; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A layout task that groups the nodes of a graph.
 */
public abstract class GraphViewBase extends Task
{
}
