/*
 * Builds a one-dimensional segment for one path edge: an interval from left to right along the
 * edge at a fixed base coordinate. Each end is widened by the inter-edge spacing where the
 * neighbouring path edge turns away on the relevant side. The constructor also classifies the
 * segment as ABOVE, ACROSS or NONE from where those neighbours lead.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.graph.TSGraphObject;

class ParallelEdgeRoute extends GraphSegment {
    
    ParallelEdgeRoute(TSPEdge edge, int side, double interEdgeSpacing) {
        this.edge = edge;
        // Sides 1 and 3 keep the x coordinates along the segment.
        boolean isHorizontal =
        side == 1 || side == 3;
        double left = edge.getSourceX(), right = edge.getTargetX(), base =
        edge.getSourceY();
        if (!isHorizontal) {
            left = edge.getSourceY();
            right = edge.getTargetY();
            base = edge.getSourceX();
        }
        TSDEdge dEdge = (TSDEdge) this.edge.getOwner();
        // At the first or last edge of the drawing edge the lane value stays equal to base, so
        // that end is neither widened nor counted in the type.
        double leftLaneY = base, rightLaneY = base;
        if (this.edge != dEdge.getSourceEdge()) {
            TSPEdge prevEdge = (TSPEdge) this.edge.getSourceNode().inEdge();
            if (isHorizontal) {
                leftLaneY = prevEdge.getSourceY();
            } else {
                leftLaneY = prevEdge.getSourceX();
            }
        }
        if (this.edge != dEdge.getTargetEdge()) {
            TSPEdge nextEdge = (TSPEdge) this.edge.getTargetNode().outEdge();
            if (isHorizontal) {
                rightLaneY = nextEdge.getTargetY();
            } else {
                rightLaneY = nextEdge.getTargetX();
            }
        }
        if (left > right) {
            // switch ends
            double h = left;
            left = right;
            right = h;
            h = leftLaneY;
            leftLaneY = rightLaneY;
            rightLaneY = h;
        }
        boolean above =
        side == 0 || side == 1;
        // Example: with side 1, x from 10 to 50 at y 20, spacing 5, a previous edge starting at y
        // 40 and a next edge ending at y 0, the result is left 5, right 50 and type ACROSS.
        if (above) {
            if (leftLaneY > base) {
                left -= interEdgeSpacing;
            }
            if (rightLaneY > base) {
                right += interEdgeSpacing;
            }
        } else {
            if (leftLaneY < base) {
                left -= interEdgeSpacing;
            }
            if (rightLaneY < base) {
                right += interEdgeSpacing;
            }
        }
        setLeft(left);
        setRight(right);
        setBase(base);
        type = NONE;
        // ABOVE needs both lanes less than base with side 0 or 1, or both greater than base with
        // side 2 or 3; the other same-side cases stay NONE.
        if (leftLaneY != base && rightLaneY != base) {
            if (leftLaneY < base && rightLaneY < base) {
                if (above) {
                    type = ABOVE;
                }
            } else if (leftLaneY > base && rightLaneY > base) {
                if (!above) {
                    type = ABOVE;
                }
            } else {
                type = ACROSS;
            }
        }
    }
    
    TSPEdge getEdge() {
        return edge;
    }
    
    public int getType() {
        return type;
    }
    
    @Override
    TSGraphObject getGraphObject() {
        return edge;
    }
    
    private TSPEdge edge;
    
    private int type = NONE;
    
    final static int ABOVE = 0;
    
    final static int ACROSS = 1;
    
    final static int NONE = 2;
}
