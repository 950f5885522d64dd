package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.util.TSSystem;

/**
 * Represents a direction (up, down, left or right) in the Cartesian coordinate system.
 */
public class Direction
{
    /**
     * Always call {@link #fromIndex} to obtain instances of this class. The constructor is only
     * used to create the constants of this class.
     * 
     * @param i the index of this object.
     */
    private Direction(int i)
    {
        // For the four basic directions the index equals the position in DIRECTIONS (up 0, right
        // 1, down 2, left 3). UNDEFINED uses -1.
        index = i;
    }


    /**
     * Get an instance of this class for the specified integer value. Note that this method may
     * return the same object for the same integer value.
     * 
     * @param i The index of this direction instance.
     * @return If <code>i</code> is a valid index, a corresponding instance is returned. Otherwise,
     *         {@link #UNDEFINED} is returned.
     */
    public static final Direction fromIndex(int i)
    {
        // Out-of-range values never reach the array. For example, -1 or 4 both yield UNDEFINED.
        if (i < 0 || i > 3)
        {
            return UNDEFINED;
        }
        else
        {
            // DIRECTIONS is initialized after the constants in declaration order, so its entries
            // are never null. Returning the shared constants keeps the identity comparisons used
            // throughout this class valid.
            return DIRECTIONS[i];
        }
    }



    /**
     * Returns whether this direction is vertical.
     * 
     * @return Returns <code>true</code> if this direction is up or down.
     */
    public final boolean isVertical()
    {
        // Instances exist only as the constants, because the constructor is private. This makes
        // identity comparison sufficient here and in the other predicates.
        return this == UP || this == DOWN;
    }


    /**
     * Returns whether this direction is horizontal.
     * 
     * @return Returns <code>true</code> if this direction is right or left.
     */
    public final boolean isHorizontal()
    {
        return this == RIGHT || this == LEFT;
    }


    /**
     * Returns whether this direction is aligned with one of the coordinate axes. This method is
     * equivalent to
     * 
     * <pre>
     * this.isVertical() || this.isHorizontal()
     * </pre>
     * 
     * @return Returns <code>true</code> unless this is {@link #UNDEFINED} direction.
     */
    public final boolean isAxisAligned()
    {
        // False only for UNDEFINED.
        return isVertical() || isHorizontal();
    }


    /**
     * Returns whether this direction is in the direction of increasing coordinate value.
     * 
     * @return Returns <code>true</code> if this direction is right or up.
     */
    public final boolean isPositive()
    {
        // Up counts as increasing y, which matches directionBetween, where a smaller source y
        // yields UP.
        return this == RIGHT || this == UP;
    }


    /**
     * Returns whether this direction is in the direction of decreasing coordinate value.
     * 
     * @return Returns <code>true</code> if this direction is left or down.
     */
    public final boolean isNegative()
    {
        return this == LEFT || this == DOWN;
    }


    /**
     * Returns the coordinate axis that this direction is aligned with.
     * 
     * @return If this direction is right or left, returns {@link com.ralrotro.visualization.Orientation#HORIZONTAL}.
     *         If this direction is up or down, returns {@link com.ralrotro.visualization.Orientation#VERTICAL}.
     *         Otherwise, this method returns {@link com.ralrotro.visualization.Orientation#UNDEFINED}.
     */
    public final Orientation getAxis()
    {
        if (isVertical())
        {
            return Orientation.VERTICAL;
        }
        else if (isHorizontal())
        {
            return Orientation.HORIZONTAL;
        }
        else
        {
            return Orientation.UNDEFINED;
        }
    }


    /**
     * Returns the direction of the line from <code>sourcePoint</code> to
     * <code>targetPoint</code> if that line is either vertically or horizontally aligned.
     * 
     * @param sourcePoint  The point from which the line starts.
     * @param targetPoint  The point at which the line ends.
     * @return One of the four basic directions, or {@link #UNDEFINED} if the line is aligned
     *         with both axes or with neither.
     */
    public static final Direction directionBetween(
        final TSConstPoint sourcePoint,
        final TSConstPoint targetPoint) {
        // When both alignments hold or neither does, the method falls through to UNDEFINED.
        boolean vertical = Orientation.isVerticallyAligned(sourcePoint, targetPoint);
        boolean horizontal = Orientation.isHorizontallyAligned(sourcePoint, targetPoint);
        if (vertical != horizontal)
        {
            if (vertical)
            {
                // Example: source (0, 0) to target (0, 5) gives UP. Any source y that is not
                // smaller than the target y gives DOWN.
                if (sourcePoint.getY() < targetPoint.getY())
                {
                    return UP;
                }
                else
                {
                    return DOWN;
                }
            }
            else
            {
                // Example: source (4, 1) to target (0, 1) gives LEFT.
                if (sourcePoint.getX() < targetPoint.getX())
                {
                    return RIGHT;
                }
                else
                {
                    return LEFT;
                }
            }
        }

        return UNDEFINED;
    }


    /**
     * Returns the direction that is opposite to this direction.
     * 
     * @return If this is an axis-aligned direction, the opposite one is returned. For example,
     *         right and left are opposite to each other. Otherwise, {@link #UNDEFINED} is returned.
     */
    public final Direction opposite()
    {
        // The guard is required because UNDEFINED's index -1 would give (-1 + 2) % 4 = 1, which is
        // RIGHT.
        if (isAxisAligned())
        {
            // Steps two places around up, right, down, left. For example, RIGHT (1) gives 3, which
            // is LEFT.
            return DIRECTIONS[(index + 2) % 4];
        }
        else
        {
            return UNDEFINED;
        }
    }


    /**
     * Returns the basic direction that precedes this one in the order up, right, down, left.
     * 
     * @return If this is an axis-aligned direction, the direction turned to the left is returned.
     *         Otherwise, {@link #UNDEFINED} is returned.
     */
    public final Direction turnLeft()
    {
        if (isAxisAligned())
        {
            // Adding 3 instead of subtracting 1 keeps the remainder non-negative. For example, UP
            // (0) gives 3, which is LEFT.
            return DIRECTIONS[(index + 3) % 4];
        }
        else
        {
            return UNDEFINED;
        }
    }


    /**
     * Returns the basic direction that follows this one in the order up, right, down, left.
     * 
     * @return If this is an axis-aligned direction, the direction turned to the right is returned.
     *         Otherwise, {@link #UNDEFINED} is returned.
     */
    public final Direction turnRight()
    {
        if (isAxisAligned())
        {
            // Wraps around. For example, LEFT (3) gives 0, which is UP.
            return DIRECTIONS[(index + 1) % 4];
        }
        else
        {
            return UNDEFINED;
        }
    }


    /**
     * Rotates the specified point by an angle which is implied by this direction. Assuming that
     * this method is used to rotate some other direction, the two directions can be aligned after
     * rotation.
     * 
     * @param x The <i>x</i>-coordinate to be converted.
     * @param y The <i>y</i>-coordinate to be converted.
     * @return A new rotated point object, or <code>null</code> if this direction is undefined.
     */
    public final TSPoint rotatePoint(double x, double y)
    {
        // Each case maps this direction's own unit vector onto up (0, 1). RIGHT sends (1, 0) to
        // (0, 1), DOWN sends (0, -1) to (0, 1), and LEFT sends (-1, 0) to (0, 1).
        if (this == UP)
        {
            return new TSPoint(x, y);
        }
        else if (this == RIGHT)
        {
            return new TSPoint(-y, x);
        }
        else if (this == DOWN)
        {
            return new TSPoint(-x, -y);
        }
        else if (this == LEFT)
        {
            return new TSPoint(y, -x);
        }
        else
        {
            // Callers must handle null for UNDEFINED.
            return null;
        }
    }


    /**
     * Rotates the specified point by an angle which is implied by this direction. Assuming that
     * this method is used to rotate some other direction, the two directions can be aligned after
     * rotation.
     * 
     * @param point The point to be rotated.
     * @return A new rotated point object, or <code>null</code> if the point is <code>null</code>
     *         or this direction is undefined.
     */
    public final TSPoint rotatePoint(TSPoint point)
    {
        if (point != null)
        {
            return rotatePoint(point.getX(), point.getY());
        }
        else
        {
            return null;
        }
    }




    /**
     * Returns whether this direction has the specified integer index value (index of the direction).
     * This is a convenience method which allows switching on a direction variable.
     * 
     * @param index The integer index value to check.
     * @return Returns <code>true</code> if the index of this direction is equal to the index
     *         specified, <code>false</code> otherwise.
     */
    public final boolean hasIndex(int index)
    {
        // Lets callers compare against the fixed index values 0 to 3 or -1.
        return this.index == index;
    }


    /**
     * Returns whether this direction is parallel to the specified one.
     * 
     * @param direction A direction we are checking parallelity with this direction for.
     * @return Returns <code>true</code> if the directions are parallel to each other;
     *         <code>false</code> otherwise. Right and left directions are parallel; up and
     *         down directions are parallel.
     */
    public final boolean isParallelTo(Direction direction)
    {
        // UNDEFINED is parallel to nothing, not even itself. If this is UNDEFINED, a null argument
        // returns false. For an axis-aligned direction, a null argument throws
        // NullPointerException.
        return (isVertical() && direction.isVertical())
            || (isHorizontal() && direction.isHorizontal());
    }


    /**
     * Returns the integer index value: 0 for up, 1 for right, 2 for down, 3 for left and -1 for
     * an undefined direction.
     * 
     * @return The integer index value of this object.
     */
    public final int getIndex()
    {
        return index;
    }


    /**
     * Prints the direction.
     * 
     * @param newLine indicates whether the newline character should be printed.
     * @param level specifies the indentation level.
     */
    public void printDirection(boolean newLine, int level)
    {
        TSSystem.print(toString(), level);
        if (newLine)
        {
            TSSystem.println(level);
        }
    }


    /**
     * Returns a string representation of this direction.
     * Directions other than {@link #UP}, {@link #RIGHT}, {@link #DOWN}, and {@link #LEFT}
     * return the string "Undefined".
     * 
     * @return A string describing the direction.
     */
    @Override
    public String toString()
    {
        if (this == UP)
        {
            return "Up";
        }
        else if (this == RIGHT)
        {
            return "Right";
        }
        else if (this == LEFT)
        {
            return "Left";
        }
        else if (this == DOWN)
        {
            return "Down";
        }
        else
        {
            return "Undefined";
        }
    }


    /**
     * Indicates whether some other object is "equal to" this direction object. This object
     * is equal to the other if the two objects are the same object, or if the other object is also a direction
     * with the same index as this one.
     * 
     * @param obj The other object to test.
     * @return Returns <code>true</code> if this object is the same as the obj argument;
     *         <code>false</code> otherwise.
     */
    @Override
    public boolean equals(Object obj)
    {
        // Since only the constants exist, matching index is the same as identity.
        if (obj == this)
        {
            return true;
        }
        if (obj instanceof Direction)
        {
            return ((Direction)obj).index == index;
        }
        return false;
    }


    /**
     * Range is 0 to 3, or -1 for UNDEFINED. isVertical, opposite and the turn methods compare
     * against or index by this value.
     */
    int index;

    /**
     * An instance of this class used to represent an undefined direction or an instance of this
     * class which does not represent a real direction.
     */
    public static final Direction UNDEFINED = new Direction(-1);

    /**
     * An instance of this class used to represent the up direction which has the index 0.
     */
    public static final Direction UP = new Direction(0);

    /**
     * An instance of this class used to represent the right direction which has the index 1.
     */
    public static final Direction RIGHT = new Direction(1);

    /**
     * An instance of this class used to represent the down direction which has the index 2.
     */
    public static final Direction DOWN = new Direction(2);

    /**
     * An instance of this class used to represent the left direction which has the index 3.
     */
    public static final Direction LEFT = new Direction(3);

    /**
     * Maps indices to the corresponding instances of this class.
     */
    private static final Direction[] DIRECTIONS = new Direction[] { UP, RIGHT, DOWN, LEFT };

}
