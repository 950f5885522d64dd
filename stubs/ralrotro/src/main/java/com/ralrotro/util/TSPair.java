// Stand-in: plain replacement for the graph library's missing pair of objects; holds only the members the existing code calls.
package com.ralrotro.util;

import java.io.Serializable;

public class TSPair implements Serializable {
    private static final long serialVersionUID = 1L;

    private Object firstObject;

    private Object secondObject;

    public TSPair(Object firstObject, Object secondObject) {
        this.firstObject = firstObject;
        this.secondObject = secondObject;
    }

    public Object getFirstObject() {
        return this.firstObject;
    }

    public Object getSecondObject() {
        return this.secondObject;
    }
}
