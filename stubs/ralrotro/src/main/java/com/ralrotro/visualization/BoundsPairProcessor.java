// Stand-in: plain replacement for the graph library's missing processor of overlapping rectangle pairs; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstRect;

import java.util.Iterator;
import java.util.List;

/**
 * Hands each pair of overlapping rectangles, one from each of two lists, to processPair.
 */
public abstract class BoundsPairProcessor
{
    /**
     * Calls processPair for every rectangle of the first list with every rectangle of the second
     * list that it intersects, in the order of the lists.
     */
    public void processPairs(List firstRects, List secondRects)
    {
        for (Iterator first = firstRects.iterator(); first.hasNext();)
        {
            TSConstRect bounds1 = (TSConstRect) first.next();
            for (Iterator second = secondRects.iterator(); second.hasNext();)
            {
                TSConstRect bounds2 = (TSConstRect) second.next();
                if (bounds1.intersects(bounds2))
                {
                    this.processPair(bounds1, bounds2);
                }
            }
        }
    }


    /**
     * Handles one pair of intersecting rectangles, the first from the first list.
     */
    protected abstract void processPair(TSConstRect bounds1, TSConstRect bounds2);
}
