// Stand-in: plain replacement for the graph library's missing side item of a routing lane; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A side of a node or lane, facing its direction. On its lane side it spans from start to end
 * and lies at its position; it is linked to its neighbours on that side (forward and backward),
 * to its twin (the same side seen from the other direction), to the next side of its chain
 * (partner) and to the next side at the same vertex. Its order ranks it against other sides.
 */
public class SideNode
{
    public Direction direction;

    public Lane lane;

    public double position;

    public double start;

    public double end;

    public SideNode forward;

    public SideNode backward;

    public SideNode twin;

    public SideNode partner;

    /**
     * The orientation bits this side accepts.
     */
    public int orientation2;

    public int order;

    boolean boundary;

    LayoutVertex vertex;

    SideNode nextOnVertex;

    EdgeRef startEdge;

    SideNode representative;

    SideNode lowerRepresentative;

    SideNode upperRepresentative;

    final Span leading = new Span();

    final Span trailing = new Span();


    /**
     * A length before or after a side.
     */
    public static class Span
    {
        public double length;
    }


    /**
     * @return the vertex this side lies at.
     */
    public LayoutVertex getVertex()
    {
        return this.vertex;
    }


    /**
     * @return the next side at the same vertex, or null.
     */
    public SideNode nextOnVertex()
    {
        return this.nextOnVertex;
    }


    /**
     * @return the chain segment this side starts at.
     */
    public EdgeRef getStartEdge()
    {
        return this.startEdge;
    }


    /**
     * @return whether this side is the boundary of its lane side rather than a node on it.
     */
    public boolean isBoundary()
    {
        return this.boundary;
    }


    /**
     * @return the side that stands for this one (itself unless another is set).
     */
    public SideNode representative()
    {
        return this.representative != null ? this.representative : this;
    }


    /**
     * @return the side that stands for this one as a lower bound.
     */
    public SideNode lowerRepresentative()
    {
        return this.lowerRepresentative != null ? this.lowerRepresentative : representative();
    }


    /**
     * @return the side that stands for this one as an upper bound.
     */
    public SideNode upperRepresentative()
    {
        return this.upperRepresentative != null ? this.upperRepresentative : representative();
    }


    /**
     * @return the length before this side.
     */
    public Span getLeading()
    {
        return this.leading;
    }


    /**
     * @return the length after this side.
     */
    public Span getTrailing()
    {
        return this.trailing;
    }


    /**
     * @return the one of the two sides with the lower order; a null side gives the other.
     */
    public static SideNode minByOrder(SideNode a, SideNode b)
    {
        if (a == null)
        {
            return b;
        }
        if (b == null)
        {
            return a;
        }
        return b.order < a.order ? b : a;
    }
}
