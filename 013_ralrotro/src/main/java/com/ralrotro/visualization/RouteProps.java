package com.ralrotro.visualization;

import com.ralrotro.common.ObjectSet;

import java.util.Collection;
import java.util.Set;

/**
 * Routing settings of an edge: two boundaries, distances, offsets and factors, and the items and constraints attached to it. A value of -1 means that the value is not set.
 * 
 */
public class RouteProps
{
    
    /**
     * Create settings whose values are not set.
     */
    public RouteProps()
    {
        // -1 marks a value as unset, so mergeFrom can fill it in from other settings.
        baseSize = -1.0;
        rank = -1;
        pivot = -1.0;
        primaryBoundary = new SideBoundary();
        secondaryBoundary = new SideBoundary();
        spacing = -1.0;
        minimumDistance = -1.0;
        maximumDistance = -1.0;
        weight = -1.0;
        perimeterScale = -1.0;
        weightFactor = -1.0;
        complete = false;
        
        // only the first four rows of the corner offsets are reset
        for (int ownerSides = 0; ownerSides < 4; ownerSides++)
        {
            for (int column = 0; column < 2; column++)
            {
                cornerOffsets[ownerSides][column] = -1.0;
            }
        }
        
        fixed = false;
        layer = -1;
        // Each instance owns its own sets, and copyTo also gives the target new sets.
        items = new ObjectSet();
        constraints = new ObjectSet();
    }
    
    
    /**
     * Copy the settings of this object into the given one.
     * 
     * @param newEdgeInfo
     *            The object to copy to.
     */
    public final void copyTo(RouteProps newEdgeInfo)
    {
        newEdgeInfo.baseSize = baseSize;
        newEdgeInfo.rank = rank;
        newEdgeInfo.pivot = pivot;
        // Boundaries are assigned into the target's existing objects.
        newEdgeInfo.primaryBoundary.assign(primaryBoundary);
        newEdgeInfo.secondaryBoundary.assign(secondaryBoundary);
        newEdgeInfo.minimumDistance = minimumDistance;
        newEdgeInfo.maximumDistance = maximumDistance;
        newEdgeInfo.weight = weight;
        newEdgeInfo.lengthFactor = lengthFactor;
        newEdgeInfo.perimeterScale = perimeterScale;
        newEdgeInfo.weightFactor = weightFactor;
        newEdgeInfo.complete = complete;
        
        for (int ownerSides = 0; ownerSides < 4; ownerSides++)
        {
            newEdgeInfo.sideOffsets[ownerSides] = sideOffsets[ownerSides];
        }
        
        for (int ownerSides = 0; ownerSides < 4; ownerSides++)
        {
            newEdgeInfo.cornerOffsets[ownerSides][0]
                                                  = cornerOffsets[ownerSides][0];
            newEdgeInfo.cornerOffsets[ownerSides][1]
                                                  = cornerOffsets[ownerSides][1];
        }
        
        newEdgeInfo.fixed = fixed;
        newEdgeInfo.layer = layer;
        newEdgeInfo.spacing = spacing;
        // The new sets hold the same elements, so adding to one set later does not change the
        // other.
        newEdgeInfo.items = new ObjectSet( items );
        newEdgeInfo.constraints = new ObjectSet( constraints );
    }
    
    
    /**
     * Combines the given settings with this object without overwriting any values that have already been set in this object.
     * 
     * @param newEdgeInfo
     *            The data to copy from.
     */
    public final void mergeFrom(RouteProps newEdgeInfo)
    {
        // Any field equal to -1 counts as unset, so a value deliberately set to -1 is also
        // overwritten.
        if (baseSize == -1.0)
        {
            baseSize = newEdgeInfo.baseSize;
        }
        
        if (rank == -1)
        {
            rank = newEdgeInfo.rank;
        }
        
        if (pivot == -1.0)
        {
            pivot = newEdgeInfo.pivot;
        }
        
        if (minimumDistance == -1.0)
        {
            minimumDistance = newEdgeInfo.minimumDistance;
        }
        
        if (maximumDistance == -1.0)
        {
            maximumDistance = newEdgeInfo.maximumDistance;
        }
        
        // Boundaries are merged by fillFrom rather than by the -1 rule.
        primaryBoundary.fillFrom(newEdgeInfo.primaryBoundary);
        secondaryBoundary.fillFrom(newEdgeInfo.secondaryBoundary);
        
        if (weight == -1.0)
        {
            weight = newEdgeInfo.weight;
        }
        
        for (int ownerSides = 0; ownerSides < 4; ownerSides++)
        {
            if (cornerOffsets[ownerSides][0] == -1.0)
            {
                cornerOffsets[ownerSides][0]
                                          = newEdgeInfo.cornerOffsets[ownerSides][0];
            }
            
            if (cornerOffsets[ownerSides][1] == -1.0)
            {
                cornerOffsets[ownerSides][1]
                                          = newEdgeInfo.cornerOffsets[ownerSides][1];
            }
        }
        
        // Merging can only turn complete from false to true, never back.
        if (complete != true)
        {
            complete = newEdgeInfo.complete;
        }
        
        for (int ownerSides = 0; ownerSides < 4; ownerSides++)
        {
            if (sideOffsets[ownerSides] == 0)
            {
                sideOffsets[ownerSides] = newEdgeInfo.sideOffsets[ownerSides];
            }
        }
        
        if (perimeterScale == -1.0)
        {
            perimeterScale = newEdgeInfo.perimeterScale;
        }
        
        if (weightFactor == -1.0)
        {
            weightFactor = newEdgeInfo.weightFactor;
        }
        
        if (layer == -1)
        {
            layer = newEdgeInfo.layer;
        }
        
        // spacing is combined by LayoutMath.mergeValue instead of the -1 rule.
        spacing = LayoutMath.mergeValue(spacing, newEdgeInfo.spacing);
        
        // Items and constraints are unioned; as sets, they keep only one copy of an element
        // already present.
        items.addAll(newEdgeInfo.items);
        constraints.addAll(newEdgeInfo.constraints);
    }
    
    
    /**
     * Return the distance given by the primary boundary on the axis of the given side.
     * 
     * @param worldPoint
     *            The first value passed to the boundary.
     * @param domainWidth
     *            The second value passed to the boundary.
     * @param max
     *            The index of the side.
     * @return The distance.
     */
    public final double primaryDistance(double worldPoint, double domainWidth, int max)
    {
        
        // Only the axis of the side is passed on, so sides with the same axis give the same
        // distance.
        return primaryBoundary.distance(worldPoint,
                domainWidth, Direction.fromIndex(max).getAxis());
    }
    
    
    /**
     * Return the length given by the primary boundary on the axis of the given side.
     * 
     * @param side
     *            The index of the side.
     * @return The length.
     */
    public final double primaryLength(int side)
    {
        return primaryBoundary.length(
                Direction.fromIndex(side).getAxis());
    }
    
    
    /**
     * Multiply the given factor by the perimeter scale.
     * 
     * @param factor
     *            The factor to scale.
     * @return The scaled value.
     */
    public final double scaleByFactor(double factor)
    {
        // While perimeterScale is still -1, the factor comes back negated; for example, 3 gives
        // -3.
        return factor * perimeterScale;
    }
    
    
    /**
     * Multiply the given distance by the length factor.
     * 
     * @param plotDistance
     *            The distance to scale.
     * @param weightMultiplicand
     *            Not used.
     * @return The scaled distance.
     */
    public final double scaleByWeight(double plotDistance, double weightMultiplicand) {
        // The constructor does not set lengthFactor, so it is 0.0 until it is assigned.
        return plotDistance * lengthFactor;
    }

    
    
    /**
     * Return the distance given by the secondary boundary on the axis of the given side.
     * 
     * @param worldPoint
     *            The first value passed to the boundary.
     * @param domainHeight
     *            The second value passed to the boundary.
     * @param max
     *            The index of the side.
     * @return The distance.
     */
    public final double secondaryDistance(double worldPoint, double domainHeight, int max)
    {
        return secondaryBoundary.distance(worldPoint,
                domainHeight, Direction.fromIndex(max).getAxis());
    }
    
    
    /**
     * Add items to the edge.
     * 
     * @param collection
     *            Items to add.
     */
    public final void addItems(Collection collection)
    {
        items.addAll(collection);
    }
    
    
    /**
     * Add an item to the edge.
     * 
     * @param edge
     *            Item to add.
     */
    public final void addNode(ItemRef edge)
    {
        items.add(edge);
    }
    
    
    /**
     * Add an item to the edge.
     * 
     * @param edgeBundle
     *            Item to add.
     */
    public final void addEdge(PointChain edgeBundle)
    {
        items.add(edgeBundle);
    }
    
    
    /**
     * Adds a constraint to the constraints set.
     * 
     * @param contract
     *            The constraint to add.
     */
    public final void addConstraint(NodeBounds2 contract)
    {
        constraints.add(contract);
    }
    
    
    /**
     * Accessor for the collection of items.
     * 
     * @return The value of items.
     */
    public Collection getItems()
    {
        return items;
    }
    
    
    /**
     * Accessor for the collection of constraints.
     * 
     * @return The value of the current constraints.
     */
    public Collection getConstraints()
    {
        return constraints;
    }
    
    
    /**
     * Factor used by {@link #scaleByFactor(double) scaleByFactor}.
     */
    public double perimeterScale;
    
    public double                         weightFactor;
    
    public int                            layer;
    
    /**
     * Under mergeFrom, once true it stays true.
     */
    public boolean                        complete;
    
    /**
     * Offsets per side; a value of 0 is taken from the other settings when merging.
     */
    public final double[]                 sideOffsets      = new double[4];
    
    public double minimumDistance;
    
    public double maximumDistance;
    
    public double weight;
    
    public double  baseSize;    
    
    public int     rank;
    
    public double                         pivot;
    
    /**
     * Factor used by {@link #scaleByWeight(double, double) scaleByWeight}.
     */
    public double                         lengthFactor;
    
    public final SideBoundary       primaryBoundary;
    
    public SideBoundary        secondaryBoundary;
    
    public double                  spacing;
    
    /**
     * Six rows of two. The constructor, copyTo and mergeFrom handle only the first four rows; rows
     * 4 and 5 stay 0.0.
     */
    public final double[][]               cornerOffsets    = new double[6][2];
    
    public boolean                        fixed;
    
    /**
     * Holds both ItemRef and PointChain objects, added through addNode and addEdge.
     */
    private Set                      items;
    
    private Set                      constraints;
    
    /**
     * The sides are numbered 0 to 3, clockwise from north.
     */
    public static final int               SIDE_NORTH       = 0;
    
    public static final int               SIDE_EAST        = 1;
    
    public static final int               SIDE_SOUTH       = 2;
    
    public static final int               SIDE_WEST        = 3;
}
