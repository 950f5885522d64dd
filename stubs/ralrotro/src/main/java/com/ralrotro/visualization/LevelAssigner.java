// Stand-in: plain replacement for the graph library's missing level assignment step; holds only the members the existing code calls. It does not optimise anything.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.util.TSArrayList;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Gives each node of the input (PagedEntries: the nodes, the level direction 0 to 3 as limit and
 * the number of the first level as offset) a level from its current position: the nodes are taken
 * in the level direction (0: top to bottom, 1: left to right, 2: bottom to top, 3: right to left)
 * and a node whose centre lies within the extent of the nodes of the current level joins that
 * level, any other node starts the next one. The output is a NodeIndexMap from node to level.
 */
public class LevelAssigner extends Task
{
    @Override
    protected void execute()
    {
        PagedEntries input = (PagedEntries) this.getInput();
        final int direction = input.getLimit();
        NodeIndexMap levels = new NodeIndexMap();

        List nodes = new TSArrayList();
        if (input.getEntries() != null)
        {
            nodes.addAll(input.getEntries());
        }

        Collections.sort(nodes, new Comparator()
        {
            public int compare(Object object1, Object object2)
            {
                return Double.compare(position((TSDNode) object1, direction),
                    position((TSDNode) object2, direction));
            }
        });

        int level = input.getOffset();
        double levelEnd = Double.NEGATIVE_INFINITY;
        boolean first = true;
        for (Iterator iterator = nodes.iterator(); iterator.hasNext();)
        {
            TSDNode node = (TSDNode) iterator.next();
            double center = position(node, direction);
            double halfSize = (direction == 1 || direction == 3) ?
                node.getLocalWidth() / 2.0 : node.getLocalHeight() / 2.0;
            if (!first && center > levelEnd)
            {
                level++;
                levelEnd = Double.NEGATIVE_INFINITY;
            }
            first = false;
            levelEnd = Math.max(levelEnd, center + halfSize);
            levels.putValue(node, level);
        }

        this.setOutput(levels);
    }


    /**
     * The centre of the node along the level direction, growing from the first level on.
     */
    private static double position(TSDNode node, int direction)
    {
        switch (direction)
        {
            case 1:
                return node.getLocalCenterX();
            case 2:
                return node.getLocalCenterY();
            case 3:
                return -node.getLocalCenterX();
            default:
                return -node.getLocalCenterY();
        }
    }
}
