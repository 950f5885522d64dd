/*
 * Stores an integer distance per node, which getNodeValue and setNodeValue read and write on the
 * node's record. Alongside it sits a separate node list that no member here fills.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSExtendableGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSDList;

import java.util.List;

/**
 * Records are NodeDistanceInfo objects built by createNodeShape, so the casts below hold.
 * getNodeList returns the live list, which starts empty.
 */
public class NodeValueGraph2 extends PathResult
{

    public NodeValueGraph2()
    {
        initNodeList();
    }

    private void initNodeList()
    {
        nodeList = new TSDList();
    }

    public List getNodeList()
    {
        return nodeList;
    }

    @Override
    NodeRecord createNodeShape(TSNode node)
    {
        return new NodeDistanceInfo(node, this);
    }

    int getNodeValue(TSNode node)
    {
        // The cast throws ClassCastException if the node's shape is of another type.
        return ((NodeDistanceInfo)getShape((TSExtendableGraphObject)node)).distance;
    }

    void setNodeValue(TSNode node, int distance)
    {
        ((NodeDistanceInfo)getShape((TSExtendableGraphObject)node)).distance = distance;
    }

    @Override
    protected String getDescription()
    {
        return super.getDescription();
    }

    private TSDList nodeList;
}
