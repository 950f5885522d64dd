// Stand-in: plain replacement for the graph library's missing settings of the compound (nested) layout; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * Layout settings of a graph with nested graphs. NestedGraphLayout2 only tests an input for
 * this type.
 */
public class CompoundLayoutSettings extends LayoutParameters
{
}
