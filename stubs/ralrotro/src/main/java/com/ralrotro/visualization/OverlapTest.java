// Stand-in: plain replacement for the graph library's missing helpers that turn node overlaps and layout constraints into sweep separations; holds only the members the existing code calls. It does not optimise: it adds the separations the current positions and the given constraints call for.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.service.layout.TSSeparationConstraint;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adds separations along x to a SweepOwner whose variables are node centers, and moves the nodes
 * to the solved positions. Callers solve the other axis by transposing the nodes first, so only
 * local x, width and y, height are read here.
 */
public final class OverlapTest
{
    private OverlapTest()
    {
    }


    /**
     * Separates each pair of nodes that share a horizontal band: nodes whose vertical extents,
     * widened by bandGap, overlap. The node with the smaller center x (the earlier one in the
     * list on a tie) goes left, and the centers are kept half of both widths plus spacing apart.
     */
    public static void addSpacing(SweepOwner owner, List nodes, double spacing, double bandGap)
    {
        for (int i = 0; i < nodes.size(); i++)
        {
            TSDNode a = (TSDNode) nodes.get(i);
            for (int j = i + 1; j < nodes.size(); j++)
            {
                TSDNode b = (TSDNode) nodes.get(j);
                double dy = Math.abs(a.getLocalCenterY() - b.getLocalCenterY());
                if (dy >= (a.getLocalHeight() + b.getLocalHeight()) / 2 + bandGap)
                {
                    continue;
                }
                TSDNode left = a;
                TSDNode right = b;
                if (b.getLocalCenterX() < a.getLocalCenterX())
                {
                    left = b;
                    right = a;
                }
                owner.addSeparation(owner.getVertex(left), owner.getVertex(right),
                    (left.getLocalWidth() + right.getLocalWidth()) / 2 + spacing);
            }
        }
    }


    /**
     * The same as addSpacing.
     */
    public static void addNodeSeparations(SweepOwner owner, List nodes, double spacing, double bandGap)
    {
        addSpacing(owner, nodes, spacing, bandGap);
    }


    /**
     * Adds the separation constraints of the manager that act on the given axis: 1 for the
     * directions 0 and 2 (measured with widths), 0 for 1 and 3 (heights, which the caller has
     * transposed into widths); directions 2 and 3 swap the two node lists. Every node of the
     * second list is kept half of both widths plus the constraint's spacing after every node of
     * the first list. Other constraint kinds are not applied by this stand-in.
     */
    public static void addConstraints(SweepOwner owner, TSConstraintManager manager, int axis)
    {
        addSeparationConstraints(owner, manager, axis, false);
    }


    /**
     * As addConstraints; the group margins are not used by this stand-in.
     *
     * @return true if a separation of some constraint contradicted those added before; that
     *         constraint is then marked unfulfilled and left out from then on.
     */
    public static boolean addConstraintsForAxis(SweepOwner owner, TSConstraintManager manager, int axis, Map margins)
    {
        return addSeparationConstraints(owner, manager, axis, false);
    }


    /**
     * Adds the constraints of axis 1 to the x system and those of axis 0, measured with the
     * untransposed heights, to the y system; the group margins are not used by this stand-in.
     */
    public static void addConstraintsForBothAxes(SweepOwner xSystem, SweepOwner ySystem, TSConstraintManager manager, Map margins)
    {
        addSeparationConstraints(xSystem, manager, 1, false);
        addSeparationConstraints(ySystem, manager, 0, true);
    }


    private static boolean addSeparationConstraints(SweepOwner owner, TSConstraintManager manager, int axis, boolean useHeights)
    {
        boolean refused = false;
        if (manager == null)
        {
            return refused;
        }
        for (Iterator it = manager.getConstraints().iterator(); it.hasNext();)
        {
            Object constraint = it.next();
            if (!(constraint instanceof TSSeparationConstraint))
            {
                continue;
            }
            TSSeparationConstraint separation = (TSSeparationConstraint) constraint;
            int direction = separation.getDirection();
            int constraintAxis = (direction == 1 || direction == 3) ? 0 : 1;
            if (constraintAxis != axis || !separation.isFulfilled())
            {
                continue;
            }
            List first = separation.getFirstNodeList();
            List second = separation.getSecondNodeList();
            if (direction == 2 || direction == 3)
            {
                List tmp = first;
                first = second;
                second = tmp;
            }
            boolean added = true;
            for (Iterator i = first.iterator(); i.hasNext();)
            {
                TSDNode a = (TSDNode) i.next();
                for (Iterator j = second.iterator(); j.hasNext();)
                {
                    TSDNode b = (TSDNode) j.next();
                    double extent = useHeights ? a.getLocalHeight() + b.getLocalHeight()
                        : a.getLocalWidth() + b.getLocalWidth();
                    added &= owner.addSeparation(owner.getVertex(a), owner.getVertex(b),
                        extent / 2 + separation.getSpacing());
                }
            }
            if (!added)
            {
                separation.setFulfilled(false);
                refused = true;
            }
        }
        return refused;
    }


    /**
     * Moves each node's center x to the extent of its variable.
     */
    public static void applyPositions(SweepOwner owner, List nodes)
    {
        for (Iterator it = nodes.iterator(); it.hasNext();)
        {
            TSDNode node = (TSDNode) it.next();
            node.setLocalCenterX(owner.getVertex(node).getVariable().getExtent());
        }
    }
}
