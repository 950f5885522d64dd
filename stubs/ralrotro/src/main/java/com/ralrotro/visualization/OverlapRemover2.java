// Stand-in: plain replacement for the graph library's missing single-node overlap remover; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSGNode;

import java.util.Iterator;
import java.util.List;

/**
 * This action keeps the requested spacing around one node: the node held by its NodeHolder owner
 * stays in place, and every other node of the graph that comes closer than twice the spacing,
 * where the owner's target filter accepts the pair, is pushed away from it along the axis that
 * needs the smaller move.
 */
class OverlapRemover2 extends OwnedAction {

    /**
     * Invoked during the execution of this action.
     */
    @Override
    protected void doExecute() {
        NodeHolder holder = (NodeHolder) getOwner();
        TSDGraph graph = holder.getGraph();
        TSGNode node = holder.getNode();
        double spacing = holder.getSpacing();
        NodePairFilter pairFilter = holder.getTarget();

        List nodes = GraphUtils.collectNodes(graph);
        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            TSGNode other = (TSGNode) it.next();
            if (other == node) {
                continue;
            }
            // overlap along each axis of the two nodes grown by spacing on every side
            double dx = Math.min(node.getLocalRight() - other.getLocalLeft(),
                    other.getLocalRight() - node.getLocalLeft()) + 2 * spacing;
            double dy = Math.min(node.getLocalTop() - other.getLocalBottom(),
                    other.getLocalTop() - node.getLocalBottom()) + 2 * spacing;
            if (dx <= 0 || dy <= 0 || !pairFilter.accepts(node, other)) {
                continue;
            }
            if (dx <= dy) {
                double shift = other.getLocalCenterX() < node.getLocalCenterX() ? -dx : dx;
                other.setLocalCenter(other.getLocalCenterX() + shift, other.getLocalCenterY());
            } else {
                double shift = other.getLocalCenterY() < node.getLocalCenterY() ? -dy : dy;
                other.setLocalCenter(other.getLocalCenterX(), other.getLocalCenterY() + shift);
            }
        }
    }
} // OverlapRemover2
