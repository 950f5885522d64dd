// Stand-in: plain replacement for the graph library's missing edge path; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A path that edges are incident to. The existing code only passes it on.
 */
class EdgePath
{
}
