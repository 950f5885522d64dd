package com.ralrotro.util;

/**
 * Abstract AVL tree whose elements are also linked in sorted order from
 * <code>first</code> to <code>last</code>. Subclasses define the ordering
 * through <code>cmp()</code>.
 */
public abstract class TSAVLTree {
    /**
     * Indicates whether the previous comparison operation
     * resulted in the first operand being less than the second operand.
     */
    protected static final int LESS = -1;

    /**
     * Indicates whether the previous comparison operation
     * resulted in the first operand being equal to the second operand.
     */
    protected static final int EQUAL = 0;

    /**
     * Indicates whether the previous comparison operation
     * resulted in the first operand being greater than the second operand.
     */
    protected static final int GREATER = 1;

    /**
     * The root element in the AVL tree.
     */
    protected TSAVLTreeElement root = null;

    /**
     * The first element in the AVL tree.
     */
    protected TSAVLTreeElement first = null;

    /**
     * The last element in the AVL tree.
     */
    protected TSAVLTreeElement last = null;

    /**
     * Creates an <code>TSAVLTree</code> object.
     */
    public TSAVLTree() {
        // The path from the root is recorded here during insert and remove, so the tree height
        // must stay below this capacity of 100.
        nodeStack = new TSAVLTreeElement[100];
    }

    /**
     * Creates an <code>TSAVLTree</code> object with the specified stack
     * node.
     *
     * @param stack The stack node to use.
     */
    TSAVLTree(TSAVLTreeElement[] stack) {
        nodeStack = stack;
    }

    /**
     * Inserts the specified object into the correct position in the AVL tree.
     *
     * <p>This method is similar to <code>remove()</code> except for that the
     * object is inserted at the correct place.</p>
     *
     * @param obj The object to insert.
     * @return <code>true</code> if the insert was successful; <code>false</code>
     * otherwise. Depends on the implementation of the <code>cmp()</code>
     * method in its derived class.
     */
    public boolean insert(Object obj) {
        // The search stack is rebuilt on every call. It ends up holding the whole path down to the
        // node that becomes the new element's parent.
        this.stackSize = 0;
        TSAVLTreeElement p = root;
        while (p != null) {
            this.nodeStack[this.stackSize++] = p;
            switch (this.cmp(obj, p.object)) {
                case LESS:
                    p = p.left;
                    break;
                case GREATER:
                    p = p.right;
                    break;
                default:
                    // A duplicate (cmp returns EQUAL) is rejected, and the tree and the linked
                    // order are left unchanged.
                    return false;
            }

        }
        TSAVLTreeElement q = new TSAVLTreeElement(obj);
        if (this.stackSize == 0) {
            this.root = q;
            first = q;
            last = q;
        } else {
            // The loop only exits by stepping off a leaf, so the last node on the stack is the
            // parent. Comparing again decides which side it falls on.
            p = this.nodeStack[this.stackSize - 1];
            if (this.cmp(obj, p.object) == LESS) {
                // A new left child is the parent's immediate predecessor in sorted order, so it is
                // spliced into the list just before the parent.
                p.left = q;
                if (p == first) {
                    first = q;
                } else {
                    q.previous = p.previous;
                    q.previous.next = q;
                }
                p.previous = q;
                q.next = p;
            } else {
                // A new right child is the parent's immediate successor, so it is spliced in just
                // after the parent.
                p.right = q;
                if (p == last) {
                    last = q;
                } else {
                    q.next = p.next;
                    q.next.previous = q;
                }
                p.next = q;
                q.previous = p;
            }
            rebalance();
        }
        return true;
    }

    /**
     * Removes the specified object from the correct position in the AVL tree.
     *
     * <p>This method is similar to <code>insert()</code> except for that the
     * object is removed from the correct place.</p>
     *
     * @param obj The object to remove.
     * @return <code>true</code> if the removal was successful; <code>false</code>
     * otherwise. Depends on the implementation of the <code>cmp()</code>
     * method in its derived class.
     */
    public boolean remove(Object obj) {
        this.stackSize = 0;
        TSAVLTreeElement p = root;
        while (p != null) {
            int i = this.cmp(obj, p.object);
            if (i == EQUAL) {
                break;
            }
            // The matched node is not pushed here. The stack holds only its ancestors, which are
            // the nodes whose heights may change.
            this.nodeStack[this.stackSize++] = p;
            if (i == LESS) {
                p = p.left;
            } else {
                p = p.right;
            }

        }
        if (p == null) {
            return false;
        }
        // For a node with two children, its in-order successor (the leftmost node of the right
        // subtree) is found and its object copied up. That successor node is unlinked instead. It
        // has no left child, so at most one child remains to reattach.
        if (p.left != null && p.right != null) {
            this.nodeStack[this.stackSize++] = p;
            TSAVLTreeElement q;
            for (q = p.right; q.left != null; q = q.left) {
                this.nodeStack[this.stackSize++] = q;
            }
            p.object = q.object;
            p = q;
        }
        // After the copy, the surviving node sits right before the removed successor and already
        // holds the successor's object, so unlinking the successor keeps the list sorted.
        if (p == last) {
            last = p.previous;
        } else {
            p.next.previous = p.previous;
        }
        if (p == first) {
            first = p.next;
        } else {
            p.previous.next = p.next;
        }
        TSAVLTreeElement q = p.left;
        if (q == null) {
            q = p.right;
        }
        // The parent is matched by identity rather than by cmp, because the objects may have just
        // been moved. An empty stack means the removed node was the root.
        if (this.stackSize > 0) {
            TSAVLTreeElement p1 = this.nodeStack[this.stackSize - 1];
            if (p1.left == p) {
                p1.left = q;
            } else {
                p1.right = q;
            }
        } else {
            root = q;
        }
        rebalance();
        return true;
    }

    /**
     * Compares two objects and defines their relationship.
     *
     * <p>The derived class can implement this method as it pleases to break
     * ties between objects.</p>
     *
     * @param obj1 The first object.
     * @param obj2 The second object.
     * @return This method should return <code>LESS</code>, <code>GREATER</code>,
     * or <code>EQUAL</code> depending on the relationship between the objects.
     */
    protected abstract int cmp(Object obj1, Object obj2);

    /**
     * Rebalances the AVL tree.
     */
    private void rebalance() {
        // rebalance AVL tree
        for (int i = this.stackSize - 1; i >= 0; i--) {
            TSAVLTreeElement AVLTreeElement_i = this.nodeStack[i];
            int oldHeight = AVLTreeElement_i.height;
            // The balance factor is the right height minus the left height. A value of plus or
            // minus 2 violates the AVL rule and triggers a rotation.
            int tempCount = TSAVLTreeElement.getHeight(AVLTreeElement_i.right)
                     - TSAVLTreeElement.getHeight(AVLTreeElement_i.left);
            if (Math.abs(tempCount) == 2) {
                if (tempCount == 2) {
                    AVLTreeElement_i = rotateLeft(AVLTreeElement_i);
                } else {
                    AVLTreeElement_i = rotateRight(AVLTreeElement_i);
                }
                if (i == 0) {
                    root = AVLTreeElement_i;
                } else {
                    TSAVLTreeElement AVLTreeElement_i1 = this.nodeStack[i - 1];
                    // The rotated subtree is reattached under the parent on the side that its new
                    // top object compares to.
                    if (this.cmp(AVLTreeElement_i.object, AVLTreeElement_i1.object) == LESS) {
                        AVLTreeElement_i1.left = AVLTreeElement_i;
                    } else {
                        AVLTreeElement_i1.right = AVLTreeElement_i;
                    }
                }
            }
            // update the resultant height of this AVL tree.
            AVLTreeElement_i.updateHeight();
            // If this subtree's height did not change, no ancestor's height can change either, so
            // the walk stops early.
            if (AVLTreeElement_i.height == oldHeight) {
                break;
            }
        }
    }

    /**
     * Rotates to the left.
     *
     * @param node The node variable.
     */
    private TSAVLTreeElement rotateLeft(TSAVLTreeElement node) {
        TSAVLTreeElement q = node.right;
        node.right = q.left;
        q.left = node;
        node.updateHeight();
        // If q's left side was the taller one, the single rotation leaves q left-heavy by 2. The
        // left-right double rotation from q then rebalances it. The height of q itself is
        // refreshed by the caller.
        if (TSAVLTreeElement.getHeight(q.right) - node.height == -2) {
            return rotateLeftRight(q);
        }
        return q;
    }

    /**
     * Rotates to the right.
     *
     * @param node The node variable.
     */
    private TSAVLTreeElement rotateRight(TSAVLTreeElement node) {
        TSAVLTreeElement q = node.left;
        node.left = q.right;
        q.right = node;
        node.updateHeight();
        // This mirrors rotateLeft. A right-heavy result by 2 is resolved with the right-left
        // double rotation.
        if (node.height - TSAVLTreeElement.getHeight(q.left) == 2) {
            return rotateRightLeft(q);
        }
        return q;
    }

    /**
     * Rotates to the right-left.
     *
     * @param node The node variable.
     */
    private TSAVLTreeElement rotateRightLeft(TSAVLTreeElement node) {
        TSAVLTreeElement q = node.right;
        TSAVLTreeElement q1 = q.left;
        node.right = q1.left;
        q.left = q1.right;
        q1.left = node;
        q1.right = q;
        // Both children are updated before the caller updates q1, because a height depends on the
        // children's heights.
        node.updateHeight();
        q.updateHeight();
        return q1;
    }

    /**
     * Rotates to the left-right.
     *
     * @param node The node variable.
     */
    private TSAVLTreeElement rotateLeftRight(TSAVLTreeElement node) {
        TSAVLTreeElement q = node.left;
        TSAVLTreeElement q1 = q.right;
        node.left = q1.right;
        q.right = q1.left;
        q1.right = node;
        q1.left = q;
        node.updateHeight();
        q.updateHeight();
        return q1;
    }

    /**
     * The stack node.
     */
    private TSAVLTreeElement[] nodeStack;

    /**
     * The stack size.
     */
    private int stackSize;
}
