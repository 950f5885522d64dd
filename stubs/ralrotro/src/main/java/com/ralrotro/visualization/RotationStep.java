// Stand-in: plain replacement for the graph library's missing rotation step; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;

import java.util.List;

/**
 * Rotates the drawing of a graph counterclockwise by the angle of its GraphRotation input
 * about the rotation's center: the node centers and the bend points of the edges move, node
 * sizes stay.
 */
public class RotationStep extends BaseView
{
    /**
     * Sets the rotation this step applies, that is the task input.
     */
    public void addTransform(GraphRotation rotation)
    {
        this.setInput(rotation);
    }


    /**
     * Applies the rotation: the same as run.
     */
    public void apply()
    {
        this.run();
    }


    @Override
    protected void execute()
    {
        GraphRotation rotation = (GraphRotation) this.getInput();
        TSDGraph graph = rotation.getGraph();
        TSConstPoint center = rotation.getCenter();
        double cos = Math.cos(rotation.getAngle());
        double sin = Math.sin(rotation.getAngle());

        for (TSDNode node : (List<TSDNode>) graph.nodes())
        {
            double dx = node.getLocalCenterX() - center.getX();
            double dy = node.getLocalCenterY() - center.getY();
            node.setLocalCenter(center.getX() + dx * cos - dy * sin,
                center.getY() + dx * sin + dy * cos);
        }

        for (TSDEdge edge : (List<TSDEdge>) graph.edges())
        {
            for (TSPNode bend : (List<TSPNode>) edge.pathNodes())
            {
                double dx = bend.getLocalCenterX() - center.getX();
                double dy = bend.getLocalCenterY() - center.getY();
                bend.setLocalCenter(center.getX() + dx * cos - dy * sin,
                    center.getY() + dx * sin + dy * cos);
            }
        }
    }
}
