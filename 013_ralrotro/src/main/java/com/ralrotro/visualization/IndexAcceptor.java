/*
 * Extends LayoutOperation with a yes-or-no test on an integer index.
 */
package com.ralrotro.visualization;

public interface IndexAcceptor extends LayoutOperation {
    boolean accepts(int index);
}
