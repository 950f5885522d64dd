// Stand-in: plain replacement for the graph library's missing hit visitor; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;

/**
 * Called by a graph hit search for each object hit. Each visit returns true to continue the
 * search, false to stop it.
 */
public interface HitVisitor
{
    public boolean visit(TSDNode node, ObjectHit hit);

    public boolean visit(TSDEdge edge, ObjectHit hit);

    public boolean visit(TSConnector connector, ObjectHit hit);

    public boolean visit(TSNodeLabel label, ObjectHit hit);

    public boolean visit(TSEdgeLabel label, ObjectHit hit);

    public boolean visit(TSConnectorLabel label, ObjectHit hit);

    public boolean visit(TSPNode pnode, ObjectHit hit);

    public boolean visit(TSPEdge pedge, ObjectHit hit);
}
