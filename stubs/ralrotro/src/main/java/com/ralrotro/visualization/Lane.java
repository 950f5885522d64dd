// Stand-in: plain replacement for the graph library's missing routing lane; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A lane between routed segments. The existing compiled code only links to it.
 */
public class Lane
{
}
