// Stand-in: plain replacement for the graph library's missing cloning manager; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing;

import java.io.Serializable;

/**
 * Told by the graph objects of a graph manager each time one is copied from another, so that an
 * application can copy data of its own along. This base keeps nothing.
 */
public class TSECloningManager implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Called after the clone was copied from the original.
     */
    public void onClone(Object clone, Object original) {
    }
}
