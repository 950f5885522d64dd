package com.ralrotro.visualization;

/**
 * Information kept for a span: its bounds, rank, level, source and target
 * path edges and size.
 */
public abstract class AbstractSpanMetrics extends TreeNode
{
    
    /**
     * Subclasses supply every metric; this class declares no fields of its own.
     */
    public AbstractSpanMetrics()
    {
        super();
    }


    /**
     * Returns the lower bound of the span.
     */
    public abstract double getLowerBound();

    /**
     * Returns the upper bound of the span.
     */
    public abstract double getUpperBound();

    /**
     * Returns the rank of this span.
     * 
     * @return the rank of this span.
     */
    public abstract int getRank();

    /**
     * Returns the level of this span.
     * 
     * @return the level of this span.
     */
    public abstract int getLevel();

    /**
     * Returns the source of this span.
     * 
     * @return the source path edge.
     */
    public abstract PathEdge getSource();

    /**
     * Returns the target of this span.
     * 
     * @return the target path edge.
     */
    public abstract PathEdge getTarget();

    /**
     * Updates this span metrics.
     */
    public abstract void update();

    /**
     * Returns the size of the stored information.
     * 
     * @return the size of the stored information.
     */
    public abstract int getSize();

}
