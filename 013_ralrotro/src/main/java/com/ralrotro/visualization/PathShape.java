package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSSystem;

import java.util.Iterator;

/**
 * Shape of an orthogonal path or an orthogonal polygon, made of a list of segments.
 */
public class PathShape
{
    /**
     * The id given to the next created shape.
     */
    public static int nextId = 1;

    /**
     * Each shape takes the current nextId and then increments it, so ids follow creation order
     * from 1; since nextId is public, resetting it makes ids repeat.
     */
    private int id = nextId++;

    /**
     * List of segments of this shape.
     */
    java.util.List segments = new TSArrayList(2);

    /**
     * Indicates if this shape is visible.
     */
    public boolean visible;

    /**
     * Returns true if this shape is an orthogonal path, false if it is an orthogonal polygon.
     * False by default.
     */
    public boolean isPath()
    {
        return false;
    }

    /**
     * Returns false by default.
     */
    public boolean isTerminal()
    {
        return false;
    }

    /**
     * Indicates if this shape is visible.
     */
    public boolean isVisible()
    {
        return visible;
    }

    /**
     * Gets the list of segments of this shape.
     */
    public final java.util.List getSegments()
    {
        return segments;
    }

    /**
     * Gets the first segment of this shape.
     */
    public final EdgeRef getFirstSegment()
    {
        // Throws IndexOutOfBoundsException when the shape has no segments.
        return (EdgeRef)segments.get(0);
    }

    /**
     * Gets the last segment of this shape.
     */
    public final EdgeRef getLastSegment()
    {
        // On an empty list the index is -1, which throws IndexOutOfBoundsException.
        return (EdgeRef)segments.get(segments.size() - 1);
    }

    /**
     * Gets the owner of this shape.
     */
    public final NodeBounds2 getOwner()
    {
        return owner;
    }

    public NodeBounds2 owner;

    /**
     * A place holder for user data on this shape. The default value is null.
     */
    public Object userData;

    /**
     * A marker a router sets on the shape while it works (see ConnectorRouter).
     */
    public Object mark;

    /**
     * Prints debugging information for this shape.
     * @param showSegDetails If true, an empty line is printed after the segments.
     * @param partitionLevel The level passed to TSSystem when printing.
     */
    public void dump(boolean showSegDetails, int partitionLevel)
    {
        TSSystem.print(" ::", partitionLevel);
        if (isPath())
        {
            // The path branch casts this to EdgeRoute and reads the owner without a null check,
            // unlike the polygon branch.
            TSSystem.print(" orthogonal path shape:: Id " + getId() + " ownerId "
                                                     + getOwner().getId(),
                           partitionLevel);
            TSSystem.print(" source connection ", partitionLevel);
            ItemRef s = ((EdgeRoute)this).getStartPort();
            if (s == null)
            {
                // A missing port is printed as 0.
                TSSystem.print(0L, partitionLevel);
            }
            else
            {
                TSSystem.print(s.getSerialId(), partitionLevel);
            }
            TSSystem.print(" target connection ", partitionLevel);
            ItemRef t = ((EdgeRoute)this).getEndPort();
            if (t == null)
            {
                TSSystem.print(0L, partitionLevel);
            }
            else
            {
                TSSystem.print(t.getSerialId(), partitionLevel);
            }
        }
        else
        {
            TSSystem.print(" orthogonal polygon shape:: Id" + getId(),
                           partitionLevel);
            if (getOwner() != null)
            {
                TSSystem.print(" ownerId " + getOwner().getId(), partitionLevel);
            }
            // A shape whose isPath returns false must be a NodeBounds2, or this cast throws.
            TSConstSize s = ((NodeBounds2)this).size;
            TSSystem.print(", size[" + s.getWidth() + ", " + s.getHeight() + "]",
                           partitionLevel);
            TSConstSize x = ((NodeBounds2)this).originalSize;
            // The second size printed is originalSize, under the same label as the current size.
            TSSystem.print(", size[" + x.getWidth() + ", " + x.getHeight() + "]",
                           partitionLevel);
        }

        TSSystem.println("", partitionLevel);

        Object lastSubshape = null;
        for (Iterator subshapes = segments.iterator(); subshapes.hasNext();)
        {
            EdgeRef subshape = (EdgeRef)subshapes.next();

            TSSystem.print("\t", partitionLevel);
            subshape.print(true, partitionLevel);
        }
        if (showSegDetails)
        {
            TSSystem.println("", partitionLevel);
        }
    }

    /**
     * Checks whether all segments of this shape are resolved.
     * @return True if every segment is resolved, false otherwise.
     */
    public boolean isComplete()
    {
        java.util.List connectors = getSegments();

        for (int cIndex = 0; cIndex < connectors.size(); cIndex++)
        {
            // Every segment must be an ItemRef; a shape with no segments counts as complete.
            if (!((ItemRef)connectors.get(cIndex)).isResolved())
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Gets the ID of this shape.
     */
    public int getId()
    {
        return id;
    }
}
