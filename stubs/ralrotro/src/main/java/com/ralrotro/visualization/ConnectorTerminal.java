// Stand-in: plain replacement for the graph library's missing layout view of a connector; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.geometry.TSConstRect;

/**
 * The layout view of a connector: a region placed in the view of the connector's node.
 */
public class ConnectorTerminal extends GraphOwner
{
    public ConnectorTerminal(TSConnector connector, GraphOwner nodeView, TSConstRect bounds)
    {
        super(bounds);
        this.element = connector;
        this.attach(nodeView);
    }
}
