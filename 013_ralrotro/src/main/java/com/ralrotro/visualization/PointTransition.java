/*
 * Holds a movement between two leaf nodes as x, y and z deltas plus a weight; reverse builds the
 * matching transition in the opposite direction.
 */
package com.ralrotro.visualization;

/**
 * Tracks x, y and z movements between two leaf nodes.
 *
 */
public class PointTransition {


    private LeafNode start;
    private LeafNode end;
    private double weight;

    private double dx;
    private double dy;
    private double dz;


    /**
     * The deltas and the weight start at 0.0 until they are set.
     */
    public PointTransition(LeafNode start, LeafNode end) {
        this.start = start;
        this.end = end;
    }

    public LeafNode getStart() {
        return start;
    }

    public LeafNode getEnd() {
        return end;
    }

    public void setDelta(double dx, double dy, double dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }


    public void setDx(double v) {
        dx = v;
    }

    public void setDy(double v) {
        dy = v;
    }

    public void setDz(double v) {
        dz = v;
    }

    public double getDx() {
        return dx;
    }

    public double getDy() {
        return dy;
    }

    public double getDz() {
        return dz;
    }


    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }


    @Override
    public String toString() {
        // Only dx and dy appear in the text; dz and weight are left out.
        return super.toString() + " x = " + Double.toString(dx) + " y = " + Double.toString(dy);
    }

    public PointTransition reverse() {
        // A new object with swapped ends and negated deltas: dx 3, dy -1, dz 0 becomes -3, 1, 0
        // with the same weight, and this transition is left unchanged.
        PointTransition result = new PointTransition(end, start);
        result.setDelta(-dx, -dy, -dz);
        result.setWeight(weight);
        return result;
    }
}
