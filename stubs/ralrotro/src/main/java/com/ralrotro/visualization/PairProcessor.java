// Stand-in: plain replacement for the graph library's missing processor of overlapping rectangle pairs within one list; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstRect;

import java.util.List;

/**
 * Hands each pair of overlapping rectangles of one list to linkPair.
 */
public abstract class PairProcessor
{
    /**
     * Calls linkPair once for every two different rectangles of the list that intersect, the
     * earlier one first.
     */
    public void process(List rects)
    {
        for (int i = 0; i < rects.size(); i++)
        {
            TSConstRect bounds1 = (TSConstRect) rects.get(i);
            for (int j = i + 1; j < rects.size(); j++)
            {
                TSConstRect bounds2 = (TSConstRect) rects.get(j);
                if (bounds1.intersects(bounds2))
                {
                    this.linkPair(bounds1, bounds2);
                }
            }
        }
    }


    /**
     * Handles one pair of intersecting rectangles.
     */
    protected abstract void linkPair(TSConstRect bounds1, TSConstRect bounds2);
}
