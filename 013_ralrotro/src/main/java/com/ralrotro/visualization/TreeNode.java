package com.ralrotro.visualization;

import java.util.Comparator;

/**
 * Abstract class extended by objects that include information about
 * nodes in a tree data structure.
 */
public abstract class TreeNode
{
    /**
     * Parent of this node in the tree data structure.
     */
    TreeNode parent;

    /**
     * Depth of this node in the tree.
     */
    private int depth;

    /**
     * Specifies whether this node is marked to store the outcome of a
     * tree operation such as a lowest common ancestor computation.
     */
    private boolean marked;

    /**
     * Data attached to this node.
     */
    Object data;

    /**
     * Creates an instance.
     */
    protected TreeNode()
    {
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Public Methods
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Returns this node or its nearest ancestor whose parent is the
     * specified node, or null if there is none.
     */
    public final TreeNode commonAncestor(TreeNode sibling)
    {
        // Walks upward from this node. Passing null returns the root of this node's tree, and a
        // node that is not on the path makes the loop run past the root and return null. For a
        // chain r→a→b, b.commonAncestor(r) returns a.
        TreeNode ancestor = this;

        while (ancestor != null)
        {
            if (ancestor.getParent() == sibling)
            {
                break;
            }

            ancestor = ancestor.getParent();
        }

        return ancestor;
    }

    /**
     * Gets the parent of this node.
     */
    public final TreeNode getParent()
    {
        return parent;
    }

    /**
     * Sets the parent of this node.
     */
    final void setParent(TreeNode parent)
    {
        this.parent = parent;
    }

    /**
     * Gets the depth of this node in the tree.
     */
    final int getDepth()
    {
        return depth;
    }

    /**
     * Sets the depth of this node in the tree.
     */
    public final void setDepth(int depth)
    {
        this.depth = depth;
    }

    /**
     * Increments the depth of this node.
     */
    public final void incrementDepth()
    {
        depth++;
    }

    /**
     * Decrements the depth of this node.
     */
    public final void decrementDepth()
    {
        depth--;
    }

    /**
     * Subclasses supply the values this tree orders and compares.
     */
    protected abstract double getValue();

    protected abstract Orientation getNodeValue();

    ////////////////////////////////////////////////////////////////////////////
    //
    // Private Methods
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the first node on the path from this node to the root that
     * is also an ancestor of the target node, or the target itself.
     */
    private TreeNode findMarkedAncestor(TreeNode target)
    {
        final TreeNode source = this;

        // Marks the target and all its ancestors, so the first marked node found walking up from
        // this node is the lowest common ancestor. If the two nodes share no root, nothing is
        // found and null is returned.
        target.setMarked(true);
        TreeNode ancestor = source;
        while (ancestor != null)
        {
            if (ancestor.marked)
            {
                break;
            }

            ancestor = ancestor.getParent();
        }
        // Clears the same chain, so marks never carry over into the next call. Two comparisons
        // running at once on the same tree would see each other's marks.
        target.setMarked(false);

        return ancestor;
    }

    /**
     * Marks this node and all its ancestors with the given value.
     */
    private void setMarked(boolean value)
    {
        // Walks to the root, touching every ancestor.
        TreeNode node = this;
        while (node != null)
        {
            node.marked = value;
            node = node.getParent();
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Constant Definitions
    //
    ////////////////////////////////////////////////////////////////////////////

    static final Comparator ASCENDING_ORDER = new Comparator()
    {
        public int compare(Object o1, Object o2)
        {
            // Both arguments must be AbstractSpanMetrics, or the cast throws ClassCastException.
            if (((AbstractSpanMetrics) o1).getDepth() <
                ((AbstractSpanMetrics) o2).getDepth())
            {
                return -1;
            }
            else if (((AbstractSpanMetrics) o1).getDepth() >
                ((AbstractSpanMetrics) o2).getDepth())
            {
                return 1;
            }
            return 0;
        }
    };

    public static final Comparator DESCENDING_ORDER = new Comparator()
    {
        public int compare(Object o1, Object o2)
        {
            if (((AbstractSpanMetrics) o1).getDepth() >
                ((AbstractSpanMetrics) o2).getDepth())
            {
                return -1;
            }
            else
            {
                return 1;
            }
        }
    };

    public static final Comparator TREE_ORDER = new Comparator()
    {
        public int compare(Object o1, Object o2)
        {
            TreeNode n1 = (TreeNode) o1;
            TreeNode n2 = (TreeNode) o2;

            if (n1 != n2)
            {
                TreeNode ancestor = n1.findMarkedAncestor(n2);
                // When one node is an ancestor of the other, this skips the ordering and the
                // result is 0.
                if (ancestor != n1 && ancestor != n2)
                {
                    // Climbs each node to the child of the common ancestor on its own path. With a
                    // null ancestor, meaning separate trees, this climbs to each root.
                    while (n1.getParent() != ancestor)
                    {
                        n1 = n1.getParent();
                    }
                    while (n2.getParent() != ancestor)
                    {
                        n2 = n2.getParent();
                    }

                    // Compares the stored depth values of those two children. Equal depths fall
                    // through to 0.
                    if (n1.getDepth() < n2.getDepth())
                    {
                        return -1;
                    }
                    else if (n1.getDepth() > n2.getDepth())
                    {
                        return 1;
                    }
                }
            }

            return 0;
        }
    };
}
