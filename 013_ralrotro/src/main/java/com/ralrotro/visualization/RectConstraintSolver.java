/*
 * Compacts a weighted list of rectangles, first along x and then along y, at unit scale. The
 * list's weight serves as the margin, and each axis gets its own force system in which every
 * rectangle is pulled toward zero.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSRect;

import java.util.Iterator;

public class RectConstraintSolver extends OverlapCompactor
{
    @Override
    protected void execute()
    {
        this.yScale = 1.0;
        this.xScale = 1.0;
        WeightedList2 useRects = ( WeightedList2 )getInput();
        this.margin = useRects.getWeight();
        this.items = useRects.getItems();
        // Count must match the items, because it sizes each ForceSystem and every rectangle takes
        // one index.
        this.count = items.size();

        compactX();
        compactY();
    }


    @Override
    protected ForceSystem buildXConstraints()
    {
        ForceSystem rv = new ForceSystem( count );
        rv.setStepSize( 0.01 );

        for( Iterator i = items.iterator(); i.hasNext(); )
        {
            TSRect r = ( TSRect )i.next();
            // Adds weight 1 and linear 0 for this rectangle, that is the term (x - 0)^2.
            rv.addAnchor( r, 0, 1 );
        }
        return rv;
    }


    @Override
    protected ForceSystem buildYConstraints()
    {
        ForceSystem rv = new ForceSystem( count );
        rv.setStepSize( 0.01 );
        
        for( Iterator i = items.iterator(); i.hasNext(); )
        {
            TSRect r = ( TSRect )i.next();
            rv.addAnchor( r, 0, 1 );
        }
        return rv;
    }
    
    
}
