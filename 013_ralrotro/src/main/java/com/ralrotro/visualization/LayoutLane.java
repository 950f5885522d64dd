/*
 * Holds the port records of a ConnectorRouter for one PointChain in one direction. Records are
 * kept in the slots array by segment index and are also chained from head through each record's
 * next field. attachSlot creates records and the lookups read them. computeMaxLength walks the
 * chain to set maxLength and extend each record, and paint places the filled slots. A lane links
 * to a following lane through next, and computeMaxLength marks records linked or terminal from
 * that link, so setNext has to run before it for the link to count.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstRect;

public final class LayoutLane {
    
    final RouteContext getContext() {
        return owner.context;
    }
    
    public final PointChain getGraph() {
        return graph;
    }
    
    public final boolean isEnabled() {
        return enabled;
    }
    
    public final void setEnabled(boolean e) {
        enabled = e;
    }
    
    LayoutLane next;
    
    final ConnectorRouter owner;
    
    final PointChain graph;
    
    public final int direction;
    
    /**
     * Entries are null until attachSlot fills the one at the record's edge index.
     */
    PortInfo[] slots;
    
    /**
     * Newest record first; each record points to the one attached before it.
     */
    PortInfo head;
    
    int degree;
    
    boolean visited;
    
    double maxLength;
    
    boolean enabled;
    
    public double spacing;
    
    NodeBounds2 label;
    
    public TSConstRect bounds;
    
    public final NodeBounds2 getLabel() {
        return label;
    }
    
    public final void setLabel(NodeBounds2 n) {
        label = n;
    }
    
    final PortInfo slotAt(int a2) {
        return slots[a2];
    }
    
    final PortInfo slotFor(SideNode a2) {
        return findSlot(a2.getStartEdge());
    }
    
    /**
     * A reference owned by another chain gives null; otherwise it must be an EdgeRef, and the slot
     * found may still be null.
     */
    public final PortInfo findSlot(ItemRef a2) {
        if (getGraph() != a2.getOwner()) {
            return null;
        }
        return slotAt(((EdgeRef) a2).getIndex());
    }
    
    final int slotCount() {
        return getGraph().getSegmentCount();
    }
    
    final void putSlot(PortInfo a2) {
        slots[a2.edge.getIndex()] = a2;
    }
    
    /**
     * Without layers both ends are the chain's owner. Direction 1 runs from owner to chain,
     * direction 2 runs from chain to owner, and other directions use the chain for both ends.
     */
    final RoutingLayer startLayer() {
        if (getGraph().hasNoLayers()) {
            return (RoutingLayer) graph.getOwner();
        }
        // Direction 1 starts on the owner.
        if (direction == 1) {
            return (RoutingLayer) graph.getOwner();
        }
        return (RoutingLayer) graph;
    }
    
    final RoutingLayer endLayer() {
        if (getGraph().hasNoLayers()) {
            return (RoutingLayer) graph.getOwner();
        }
        // Direction 2 ends on the owner.
        if (direction == 2) {
            return (RoutingLayer) graph.getOwner();
        }
        return (RoutingLayer) graph;
    }
    
    final PortInfo slotOf(EdgeRef a2) {
        SideNode sn = findSegment(graph, a2);
        return attachSlot(a2, sn);
    }
    
    final double scale(double a2, int a3) {
        return getContext().secondaryBoundary.distance(a2, maxLength, Direction.fromIndex(a3).getAxis());
    }
    
    /**
     * A second call for an edge that already holds a record returns that record unchanged and
     * ignores the given segment.
     */
    final PortInfo attachSlot(EdgeRef attachTo, SideNode segment) {
        if (attachTo.getOwner() != graph) {
            return null;
        }
        PortInfo pi = findSlot((ItemRef) attachTo);
        if (pi == null) {
            pi = new PortInfo(attachTo, segment, direction);
            putSlot(pi);
            pi.next = head;
            head = pi;
        }
        return pi;
    }
    
    /**
     * Follows partner links from owner2; the result is null if no side starts at the reference.
     */
    private SideNode findSegment(PointChain bc, EdgeRef attachTo) {
        SideNode sn = bc.owner2;
        while (sn != null) {
            if (sn.getStartEdge() == attachTo) {
                return sn;
            }
            sn = sn.partner;
        }
        return null;
    }
    
    /**
     * True only when the record's flags are a subset of the side's orientation bits: flags 1 with
     * orientation 3 gives 3, a match, while flags 4 gives 7, no match.
     */
    final boolean hasFlag(SideNode side2) {
        boolean rv = false;
        PortInfo pi = slotFor(side2);
        if (pi != null) {
            if ((pi.flags | side2.orientation2)
            == side2.orientation2) {
                rv = true;
            }
        }
        return rv;
    }
    
    /**
     * Uses the same subset test as hasFlag and yields the next lane on success, otherwise null.
     */
    final LayoutLane nextFor(SideNode side2) {
        LayoutLane rv = null;
        Object o = null;
        PortInfo pi = slotFor(side2);
        if (pi != null) {
            if ((pi.flags | side2.orientation2)
            == side2.orientation2) {
                rv = next;
            }
        }
        return rv;
    }
    
    final boolean setNext(LayoutLane a2) {
        next = a2;
        return true;
    }
    
    LayoutLane(PointChain bc, ConnectorRouter parent, int dir) {
        owner = parent;
        graph = bc;
        direction = dir;
        slots = new PortInfo[slotCount()];
        
        RoutingLayer myGraph = (RoutingLayer) graph.getOwner();
        // Direction 2 reads spacing from the chain itself when the chain has its own spacing.
        if (direction == 2) {
            if (getGraph().hasOwnSpacing()) {
                myGraph = (RoutingLayer) graph;
            }
        }
        
        spacing = myGraph.getSpacing();
        
        int i = 0;
        for (i = 0; i < slotCount(); i++) {
            slots[i] = null;
        }
        
        head = null;
        next = null;
        visited = false;
        
        maxLength = 0.0;
        enabled = true;
        
    }
    
    final void clearSlots() {
        int i = 0;
        for (i = 0; i < slotCount(); i++) {
            slots[i] = null;
        }
        slots = null;
        PortInfo cur = head;
        while (cur != null) {
            PortInfo next = cur.next;
            cur.clear();
            cur = next;
        }
        head = null;
        next = null;
    }
    
    /**
     * The side's start edge must already have a record here.
     */
    final double lengthOf(SideNode attachTo) {
        double rv = 0.0;
        rv =
            (
            scale(attachTo.getLeading().length + attachTo.getTrailing().length, attachTo.direction.getIndex()))
            + findSlot(attachTo.getStartEdge()).offset;
        return rv;
    }
    
    /**
     * The first pass must finish before any scaling, since scale reads maxLength.
     */
    final void computeMaxLength() {
        double ml = 0.0;
        PortInfo cur = head;
        while (cur != null) {
            ml = Math.max(ml, cur.getLength());
            cur = cur.next;
        }
        maxLength = ml;
        for (cur = head; cur != null; cur = cur.next) {
            if (next != null) {
                cur.extent.setLinked();
                cur.link(next, getContext());
            } else {
                cur.extent.setTerminal();
            }
            cur.extent.add(cur.offset);
            int dir = OrientationUtil.toDirectionIndex(cur.edge.getOrientation());
            cur.extent.add(
            
            scale(cur.getLength(), dir));
        }
    }
    
    /**
     * Places only filled slots, in segment order.
     */
    final void paint(PortPlacement lp, Range2D r) {
        int i;
        for (i = 0; i < slotCount(); i++) {
            PortInfo pi = slotAt(i);
            if (pi != null) {
                pi.place(lp, r, getContext(), spacing);
            }
        }
    }
    
}
