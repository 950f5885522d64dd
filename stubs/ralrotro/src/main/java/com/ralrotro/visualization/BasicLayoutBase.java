// Stand-in: plain replacement for the graph library's missing base of BasicLayout; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * Base of BasicLayout: a holder of items. GraphLayoutStep makes a BasicLayout the output of its
 * grouping step, and NestedGraphLayout2 reads that output as an ItemHolder2.
 */
public class BasicLayoutBase extends ItemHolder2
{
}
