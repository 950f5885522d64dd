// Stand-in: plain replacement for the graph library's missing pair of layout nodes; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * Two layout nodes whose mutual force is still to be applied.
 */
class LabelPair
{
    LayoutNode first;

    LayoutNode second;
}
