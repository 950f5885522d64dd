package com.ralrotro.visualization;

import com.ralrotro.common.SimpleSet;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Edge of the event model.
 */
public abstract class PathEdge extends AbstractSpanMetrics {

    /**
     * Input segment at the source.
     */
    Endpoint sourceEnd;

    /**
     * Output segment at the target.
     */
    Endpoint targetEnd;

    /**
     * Endpoints whose edges are not completely contained in the route.
     */
    Set boundaryNodes;

    /**
     * Hash code.
     */
    int signature;


    /**
     * Recomputes the boundary endpoints and the hash code.
     */
    public final void refresh() {

        // Boundary endpoints must be recomputed first, because the hash folds them in.
        boundaryNodes = findBoundaryEndpoints(getRouteNodes());
        signature = computeHash();
    }

    /**
     * Returns the edges of the route.
     * 
     * @return the edges of the route.
     */
    public abstract List getRouteNodes();

    /**
     * Gets the node that owns this edge.
     * 
     * @return the node that owns this edge.
     */
    abstract ItemRef getOwnerNode();

    
    /**
     * Gets the nearest enclosing container element, or null.
     * 
     * @return the nearest enclosing container element, or null.
     */
    public final ContainerElement findUpstream() {
        
        // The walk stops at the first ContainerElement among the ancestors and returns null if
        // there is none.
        TreeNode item = parent;
        while (item != null && !(item instanceof ContainerElement)) {
            item = item.parent;
        }

        return (ContainerElement) item;
    }

    /**
     * Gets the outermost element whose parent is a root marker, or null.
     * 
     * @return the outermost element whose parent is a root marker, or null.
     */
    public final AbstractSpanMetrics findRoot() {

        AbstractSpanMetrics walk = this;
        // Ends at null if no ancestor has a RootMarker parent. Throws ClassCastException if a
        // parent is not an AbstractSpanMetrics.
        while (walk != null && !(walk.getParent() instanceof RootMarker)) {
            walk = (AbstractSpanMetrics) walk.getParent();
        } // while

        return walk;
    }

    /**
     * Collects the endpoints of the route whose edges do not have both
     * ends inside the route.
     * 
     * @param route the edges of the route.
     * @return boundary nodes
     */
    private Set findBoundaryEndpoints(List route) {

        // prepare list of edges included since those need not be considered
        Set path = new SimpleSet(route);
        // Route edges go into a set for membership tests. Endpoints that are equal under
        // Endpoint.equals collapse to one entry.
        Set result = new SimpleSet(path.size());

        Iterator endpoints = route.iterator();
        LayoutNode4 current;
        Endpoint point;

        while (endpoints.hasNext()) {

            current = (LayoutNode4) endpoints.next();

            point = current.getSourceEnd();
            // An endpoint is kept when either end of its edge's neighbours lies outside the route.
            // Route elements must be LayoutNode4.
            if (!bothEndsIn(point.edge, path)) {
                result.add(point);
            }

            point = current.getTargetEnd();
            if (!bothEndsIn(point.edge, path)) {
                result.add(point);
            }
        }

        return result;
    }

    private boolean bothEndsIn(LayoutNode4 edge, Set path) {

        return path.contains(edge.getSourceEnd().edge) && path.contains(edge.getTargetEnd().edge);
    }

    /**
     * Creates a hash code for this edge.
     * 
     * @return a hash code for this edge.
     */
    private int computeHash() {

        int result = 0;

        // XOR makes the result independent of the iteration order of boundaryNodes. The (int) cast
        // keeps only the low 32 bits of the double's bits.
        result ^= (int) Double.doubleToLongBits(getValue());

        result ^= getNodeValue().hashCode();

        Iterator boundary = boundaryNodes.iterator();
        while (boundary.hasNext()) {
            result ^= boundary.next().hashCode();
        }

        return result;
    }


    // see base doc.
    public final double getLowerBound() {

        return sourceEnd.edge.getValue();
    }

    // see base doc.
    public final double getUpperBound() {

        return targetEnd.edge.getValue();
    }

    // see base doc.
    public final PathEdge getSource() {

        int rank = getRank();

        LayoutNode4 result = null;
        // Only rank 1 or -1 selects a neighbour; any other value returns null.
        if (rank == 1) {
            result = getSourceEnd().edge.getTargetEnd().edge;
        }
        else if (rank == -1) {
            result = getSourceEnd().edge.getSourceEnd().edge;
        }

        return result;
    }

    // see base doc.
    public final PathEdge getTarget() {

        int level = getLevel();

        LayoutNode4 result = null;
        if (level == 1) {
            result = getTargetEnd().edge.getTargetEnd().edge;
        }
        else if (level == -1) {
            result = getTargetEnd().edge.getSourceEnd().edge;
        }

        return result;
    }

    // see base doc.
    public final int getRank() {

        // Rank and level are the directions of the source and target endpoints.
        return sourceEnd.direction;
    }

    // see base doc.
    public final int getLevel() {

        return targetEnd.direction;
    }

    // see base doc.
    public int getSize() {

        return getOwnerNode().getSize();
    }

    /**
     * Gets the source endpoint of the edge.
     * 
     * @return the source endpoint of the edge.
     */
    public final Endpoint getSourceEnd() {

        return sourceEnd;
    }

    /**
     * Gets the target endpoint of the edge.
     * 
     * @return the target endpoint of the edge.
     */
    public final Endpoint getTargetEnd() {

        return targetEnd;
    }

    // Defines end vertex of an edge.
    public static final class Endpoint {

        /**
         * The edge being visualized.
         */
        public final LayoutNode4 edge;

        /*
         * Direction of the endpoint, 1 or -1.
         */
        public final int direction;


        /**
         * Creates an Endpoint instance.
         * 
         * @param edge the edge being visualized.
         * @param direction the direction of the endpoint.
         */
        public Endpoint(LayoutNode4 edge, int direction) {

            this.edge = edge;
            this.direction = direction;
        }


        /**
         * Gets the group (composite) that holds this end's edge, or null.
         *
         * @return the composite parent of the edge, or null.
         */
        public final CompositeNode getGroup() {

            TreeNode composite = edge.getParent();
            return composite instanceof CompositeNode ? (CompositeNode) composite : null;
        }


        // see base doc.
        public final boolean equals(Object rhs) {

            // Endpoints are equal when direction and edge value match, even if the edges differ.
            // NaN values never compare equal. A non-Endpoint argument throws ClassCastException.
            Endpoint that = (Endpoint) rhs;

            return (direction == that.direction) && (edge.getValue() == that.edge.getValue());
        }

        public final int hashCode() {

            // Uses the same two fields as equals, so equal endpoints hash alike.
            return direction ^ (int) Double.doubleToLongBits(edge.getValue());
        }
    }
}
