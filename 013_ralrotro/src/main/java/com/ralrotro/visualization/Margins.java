/*
 * A holder for four edge distances that all start at 0.0. Only getLeft is public; the setters and
 * the other getters are package-private.
 */
package com.ralrotro.visualization;

public class Margins {

    void setTop(double top) {
        this.top = top;
    }

    void setRight(double right) {
        this.right = right;
    }

    void setLeft(double left) {
        this.left = left;
    }

    void setBottom(double bottom) {
        this.bottom = bottom;
    }

    double getTop() {
        return top;
    }

    double getRight() {
        return right;
    }

    public double getLeft() {
        return left;
    }

    double getBottom() {
        return bottom;
    }

    private double left;

    private double top;

    private double right;

    private double bottom;
}
