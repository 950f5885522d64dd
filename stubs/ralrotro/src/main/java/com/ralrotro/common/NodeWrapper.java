// Stand-in: plain replacement for the graph library's missing node wrapper; holds only the members the existing code calls.
package com.ralrotro.common;

/**
 * The value that a graph mapping keeps for a node. The existing code only stores and looks it up.
 */
public class NodeWrapper
{
}
