// Stand-in: plain replacement for the graph library's missing sweep endpoint helper; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstRect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Decomposes rectangles into their left and right sides.
 */
public class EndpointUtil
{
    /**
     * @param rects <code>TSConstRect</code> rectangles.
     * @return a left and a right <code>RectSide</code> for each rectangle.
     */
    public static List createEndpoints(List rects)
    {
        List sides = new ArrayList(rects.size() * 2);
        for (Iterator i = rects.iterator(); i.hasNext(); )
        {
            TSConstRect rect = (TSConstRect) i.next();
            sides.add(new RectSide(rect, 0));
            sides.add(new RectSide(rect, 1));
        }
        return sides;
    }

    /**
     * @param sides <code>RectSide</code> objects.
     * @return a map from each rectangle to its left side.
     */
    public static Map buildStartEndpointMap(List sides)
    {
        Map map = new HashMap();
        for (Iterator i = sides.iterator(); i.hasNext(); )
        {
            RectSide side = (RectSide) i.next();
            if (side.getSide() == 0)
            {
                map.put(side.getRect(), side);
            }
        }
        return map;
    }
}
