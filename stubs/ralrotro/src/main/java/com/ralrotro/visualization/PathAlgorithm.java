// Stand-in: plain replacement for the graph library's missing base of the path and flow algorithms; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * An algorithm on the paths and flows of a graph.
 */
public abstract class PathAlgorithm extends Algorithm
{
}
