/*
 * A rectangle built from the given bounds and tagged with the node that getNode returns.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstRect;

public class NodeBounds extends TSConstRect
{

    private TSDNode node;

    public NodeBounds(TSConstRect bounds, TSDNode node)
    {
        super(bounds);
        this.node = node;
    }

    public TSDNode getNode()
    {
        return node;
    }

}
