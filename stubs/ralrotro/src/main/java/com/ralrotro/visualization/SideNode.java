// Stand-in: plain replacement for the graph library's missing side item of a routing lane; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A side of a node or lane, facing its direction.
 */
public class SideNode
{
    public Direction direction;
}
