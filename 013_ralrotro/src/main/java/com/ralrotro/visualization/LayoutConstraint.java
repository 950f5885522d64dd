package com.ralrotro.visualization;

/**
 * A constraint on a layout graph.
 */
public interface LayoutConstraint
{

    /**
     * Returns the measure of this constraint for the pair of items.
     * 
     * @param graph the underlying graph of the pair of items.
     * @param item1 one of the two items.
     * @param item2 the other item.
     * @return the measure of this constraint for the pair of items.
     */
    public abstract double measure(LayoutGraph graph, ItemRef item1, ItemRef item2);

    /**
     * Applies the constraint to the given item.
     * 
     * @param graph the graph of the item.
     * @param operand the item.
     * @return <code>true</code> on success.
     */
    public abstract boolean applyTo(LayoutGraph graph, ItemRef operand);

    /**
     * Returns whether the constraint is enabled.
     * 
     * @return <code>true</code> if the constraint is enabled,
     *         <code>false</code> otherwise.
     */
    public abstract boolean isEnabled();
}
