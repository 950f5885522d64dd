// Stand-in: plain replacement for the graph library's missing rectangle spreading step; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSRect;

import java.util.Iterator;
import java.util.List;

/**
 * Spreads a list of rectangles: each one is moved so that the distance of its centre from the
 * common centre of all of them grows by the scale of the input (never by less than its minimum
 * scale). The rectangles are moved in place; their sizes stay.
 */
public class RectSpreadLayout extends BaseView
{
    /**
     * Sets the parameters of this step, that is the task input.
     */
    public void setParams(TransformParams params)
    {
        this.setInput(params);
    }


    @Override
    protected void execute()
    {
        TransformParams params = (TransformParams) this.getInput();
        List rects = params.getRects();

        if (rects == null || rects.isEmpty())
        {
            return;
        }

        double factor = Math.max(params.getScale(), params.getMinScale());

        double sumX = 0.0;
        double sumY = 0.0;

        for (Iterator iter = rects.iterator(); iter.hasNext();)
        {
            TSRect rect = (TSRect) iter.next();
            sumX += rect.getCenterX();
            sumY += rect.getCenterY();
        }

        double centerX = sumX / rects.size();
        double centerY = sumY / rects.size();

        for (Iterator iter = rects.iterator(); iter.hasNext();)
        {
            TSRect rect = (TSRect) iter.next();
            rect.setCenter(centerX + (rect.getCenterX() - centerX) * factor,
                centerY + (rect.getCenterY() - centerY) * factor);
        }
    }
}
