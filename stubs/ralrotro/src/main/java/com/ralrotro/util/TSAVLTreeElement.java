// Stand-in: plain replacement for the graph library's missing AVL tree element; holds only the members the existing code calls.
package com.ralrotro.util;

import java.io.Serializable;

public class TSAVLTreeElement implements Serializable {
    private static final long serialVersionUID = 1L;

    public Object object;

    public TSAVLTreeElement left;

    public TSAVLTreeElement right;

    public TSAVLTreeElement next;

    public TSAVLTreeElement previous;

    public int height;

    public TSAVLTreeElement(Object object) {
        this.object = object;
        this.height = 1;
    }

    public static int getHeight(TSAVLTreeElement element) {
        return element != null ? element.height : 0;
    }

    public void updateHeight() {
        this.height = Math.max(getHeight(this.left), getHeight(this.right)) + 1;
    }
}
