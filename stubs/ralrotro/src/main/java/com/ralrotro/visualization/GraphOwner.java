// Stand-in: plain replacement for the graph library's missing layout region; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.util.TSSystem;

/**
 * A rectangular region of a layout, the node shape of a drawing object: its left, right, top and
 * bottom bounds, its order among the regions and whether it is pinned in place. As the layout view of a
 * drawing object (a graph, node or connector) it lies in the view of its owner, keeps margins
 * around its bounds and an item for each of its sides.
 */
public class GraphOwner extends NodeBounds2 implements LayoutConstants
{
    private double left;

    private double right;

    private double top;

    private double bottom;

    int order;

    boolean pinned;

    GraphOwner parent;

    /**
     * The drawing object this region stands for (a graph, node or connector), or null.
     */
    Object element;

    /**
     * The object linked to this region, or null.
     */
    Object linkedObject;

    /**
     * What this region holds, or null.
     */
    NodeContent content;

    /**
     * The size of the node this region stands for.
     */
    TSSize nodeSize;

    /**
     * The size added to the region.
     */
    TSSize extraSize;

    /**
     * The kind of node this region is.
     */
    int nodeKind;

    /**
     * The state of the bounds of this region.
     */
    int boundsState;

    /**
     * The share of the area factor that stands for the area of the node.
     */
    double areaFactor;

    /**
     * Whether the content of this region is taken into the layout.
     */
    boolean marked;

    /**
     * The handle the region was initialized with.
     */
    Object handle;

    /**
     * The coordinates of the region.
     */
    double[][] coordinates;

    private LayoutGraph context;

    private final EdgeRef[] sideVariables = new EdgeRef[4];

    private double leftMargin;

    private double rightMargin;

    private double topMargin;

    private double bottomMargin;

    private double leftNodeMargin;

    private double rightNodeMargin;

    private double topNodeMargin;

    private double bottomNodeMargin;


    public GraphOwner()
    {
    }


    /**
     * Creates a region with the given bounds.
     */
    public GraphOwner(TSConstRect bounds)
    {
        this.left = bounds.getLeft();
        this.right = bounds.getRight();
        this.top = bounds.getTop();
        this.bottom = bounds.getBottom();
    }


    public double getLeft()
    {
        return this.left;
    }


    public void setLeft(double left)
    {
        this.left = left;
    }


    public double getRight()
    {
        return this.right;
    }


    public void setRight(double right)
    {
        this.right = right;
    }


    public double getTop()
    {
        return this.top;
    }


    public void setTop(double top)
    {
        this.top = top;
    }


    public double getBottom()
    {
        return this.bottom;
    }


    public void setBottom(double bottom)
    {
        this.bottom = bottom;
    }


    public int getOrder()
    {
        return this.order;
    }


    public boolean isPinned()
    {
        return this.pinned;
    }


    /**
     * @return the region this region lies in, or null for an outermost region.
     */
    public GraphOwner getParent()
    {
        return this.parent;
    }


    public double getLeftEdge()
    {
        return this.left;
    }


    public double getRightEdge()
    {
        return this.right;
    }


    public double getTopEdge()
    {
        return this.top;
    }


    public double getBottomEdge()
    {
        return this.bottom;
    }


    public double getLeftMargin()
    {
        return this.leftMargin;
    }


    public void setLeftMargin(double margin)
    {
        this.leftMargin = margin;
    }


    public double getRightMargin()
    {
        return this.rightMargin;
    }


    public void setRightMargin(double margin)
    {
        this.rightMargin = margin;
    }


    public double getTopMargin()
    {
        return this.topMargin;
    }


    public void setTopMargin(double margin)
    {
        this.topMargin = margin;
    }


    public double getBottomMargin()
    {
        return this.bottomMargin;
    }


    public void setBottomMargin(double margin)
    {
        this.bottomMargin = margin;
    }


    public double getLeftNodeMargin()
    {
        return this.leftNodeMargin;
    }


    public void setLeftNodeMargin(double margin)
    {
        this.leftNodeMargin = margin;
    }


    public double getRightNodeMargin()
    {
        return this.rightNodeMargin;
    }


    public void setRightNodeMargin(double margin)
    {
        this.rightNodeMargin = margin;
    }


    public double getTopNodeMargin()
    {
        return this.topNodeMargin;
    }


    public void setTopNodeMargin(double margin)
    {
        this.topNodeMargin = margin;
    }


    public double getBottomNodeMargin()
    {
        return this.bottomNodeMargin;
    }


    public void setBottomNodeMargin(double margin)
    {
        this.bottomNodeMargin = margin;
    }


    /**
     * @return the bounds of this region.
     */
    public TSRect computeBounds()
    {
        return new TSRect(this.left, this.bottom, this.right, this.top);
    }


    /**
     * @return the bounds of this region, as computeBounds.
     */
    @Override
    public TSConstRect getBounds()
    {
        return this.computeBounds();
    }


    /**
     * @return whether the bounds of the given region lie within the bounds of this one.
     */
    public boolean fits(GraphOwner other)
    {
        return this.left <= other.left && other.right <= this.right
            && this.bottom <= other.bottom && other.top <= this.top;
    }


    /**
     * Places this region in the given one.
     */
    public void attach(GraphOwner owner)
    {
        this.parent = owner;
    }


    /**
     * Sets what this region holds.
     */
    public void attachContent(NodeContent content)
    {
        this.content = content;
    }


    /**
     * @return whether an edge that ends at this region needs an anchor of its own instead; false
     *         for a plain region.
     */
    public boolean needsAnchor()
    {
        return false;
    }


    /**
     * Sets the layout graph this region belongs to.
     */
    public void setContext(LayoutGraph context)
    {
        this.context = context;
    }


    /**
     * Initializes this region for the given layout graph with the given handle.
     */
    public void initialize(LayoutGraph context, AssignerHandle handle)
    {
        this.context = context;
        this.handle = handle;
    }


    /**
     * Takes the coordinates of the given table.
     */
    public void setCoordinateTable(CoordinateTable table)
    {
        this.coordinates = table.coordinates;
    }


    /**
     * Sets the default position of this region from the given manager; a plain region keeps its
     * bounds.
     */
    public void initPosition(GraphManager manager)
    {
    }


    /**
     * Sets the size of this region from the given settings; a plain region keeps its size.
     */
    public void initSize(LayoutSettings settings)
    {
    }


    /**
     * @return the size of the node this region stands for, as it was when the region was made.
     */
    public TSSize getInitialSize()
    {
        return this.nodeSize;
    }


    /**
     * @return the item whose position is the left side of this region.
     */
    public EdgeRef getLeftVariable()
    {
        return this.sideVariable(0, this.left);
    }


    /**
     * @return the item whose position is the right side of this region.
     */
    public EdgeRef getRightVariable()
    {
        return this.sideVariable(1, this.right);
    }


    /**
     * @return the item whose position is the top side of this region.
     */
    public EdgeRef getTopVariable()
    {
        return this.sideVariable(2, this.top);
    }


    /**
     * @return the item whose position is the bottom side of this region.
     */
    public EdgeRef getBottomVariable()
    {
        return this.sideVariable(3, this.bottom);
    }


    /**
     * @return the item of the side the given direction points to (up: top, right: right, down:
     *         bottom, left: left), or null for an undefined direction.
     */
    public EdgeRef getTerminal(Direction side)
    {
        if (side == Direction.UP)
        {
            return this.getTopVariable();
        }
        if (side == Direction.RIGHT)
        {
            return this.getRightVariable();
        }
        if (side == Direction.DOWN)
        {
            return this.getBottomVariable();
        }
        if (side == Direction.LEFT)
        {
            return this.getLeftVariable();
        }
        return null;
    }


    /**
     * @return the item of the low side along the given axis: the left side for the horizontal
     *         axis (true), the bottom side for the vertical one.
     */
    public EdgeRef getStartVertex(boolean horizontal)
    {
        return horizontal ? this.getLeftVariable() : this.getBottomVariable();
    }


    /**
     * @return the item of the high side along the given axis: the right side for the horizontal
     *         axis (true), the top side for the vertical one.
     */
    public EdgeRef getEndVertex(boolean horizontal)
    {
        return horizontal ? this.getRightVariable() : this.getTopVariable();
    }


    /**
     * @return whether an object is linked to this region.
     */
    public boolean isLinked()
    {
        return this.linkedObject != null;
    }


    /**
     * @return the item of the given side, made on first use at the side's position.
     */
    private EdgeRef sideVariable(int side, double position)
    {
        if (this.sideVariables[side] == null)
        {
            this.sideVariables[side] = new EdgeRef();
            this.sideVariables[side].setPosition(position);
        }
        return this.sideVariables[side];
    }


    /**
     * @return true: a region takes part in the layout.
     */
    public boolean isEnabled()
    {
        return true;
    }


    /**
     * @return true: a region is shown.
     */
    public boolean isVisible()
    {
        return true;
    }


    /**
     * @return whether this region is pinned in place.
     */
    public boolean isFixed()
    {
        return this.pinned;
    }


    /**
     * @return the kind of element this region is the view of, which picks its spacing rule (see
     *         SpacingCalculator): 0 a node, 1 a connector, 2 a graph, 4 anything else (a region
     *         without a drawing object). Edge routes are 3 and edge labels 5.
     */
    public int getLevel()
    {
        if (this.element instanceof TSDNode)
        {
            return 0;
        }
        else if (this.element instanceof TSConnector)
        {
            return 1;
        }
        else if (this.element instanceof TSDGraph)
        {
            return 2;
        }
        return 4;
    }


    /**
     * @return whether this region lies in another one, whose ports may map to its ports.
     */
    public boolean isMappedElement()
    {
        return this.parent != null;
    }


    /**
     * @return whether other regions lie in this one, so that it maps their ports: it is the view
     *         of a graph or of an expanded node.
     */
    public boolean isContainer()
    {
        return this.element instanceof TSDGraph
            || (this.element instanceof TSDNode && ((TSDNode) this.element).isExpanded());
    }


    /**
     * The layout state of this region: 0 as made; 1 when it has a connector placed by the routing
     * or sticking out of its node.
     */
    int status;

    private final java.util.List boundaries = new java.util.ArrayList();

    private TSSize minimumSize;


    /**
     * Adds an item this region is to stay beyond, such as a base of the frame it lies in.
     */
    public void addBoundary(ItemRef boundary)
    {
        this.boundaries.add(boundary);
    }


    /**
     * Sets the least width and height this region may take.
     */
    public void setMinimumSize(double width, double height)
    {
        this.minimumSize = new TSSize(width, height);
    }


    private PortMapping portMapping;


    /**
     * @return the ports of this region, by the object each stands for.
     */
    public PortMapping getPortMapping()
    {
        if (this.portMapping == null)
        {
            this.portMapping = new PortMapping();
        }
        return this.portMapping;
    }


    /**
     * @return true: a region can be selected.
     */
    public boolean isSelectable()
    {
        return true;
    }


    /**
     * @return whether this region may move: it is not pinned.
     */
    public boolean isMovable()
    {
        return !this.pinned;
    }


    /**
     * Prints the bounds of this region at the given debug level.
     */
    public void dump(int level)
    {
        TSSystem.print("[" + this.left + ", " + this.bottom + ", " + this.right + ", " + this.top + "]", level);
    }


    /**
     * @return whether this view stands for a connector (see ConnectorTerminal).
     */
    public boolean isConnectorTerminal()
    {
        return false;
    }


    /**
     * @return the left of the region with its left margin.
     */
    public double getSpanLeft()
    {
        return getLeft() - getLeftMargin();
    }


    /**
     * @return the right of the region with its right margin.
     */
    public double getSpanRight()
    {
        return getRight() + getRightMargin();
    }


    /**
     * @return the top of the region with its top margin.
     */
    public double getSpanTop()
    {
        return getTop() + getTopMargin();
    }


    /**
     * @return the bottom of the region with its bottom margin.
     */
    public double getSpanBottom()
    {
        return getBottom() - getBottomMargin();
    }


    /**
     * @return the orthogonal gap between this region and the other one: the horizontal gap plus
     *         the vertical gap, each 0 where the regions overlap on that axis.
     */
    public double distanceTo(GraphOwner other)
    {
        double dx = Math.max(0.0, Math.max(other.getLeft() - getRight(), getLeft() - other.getRight()));
        double low = Math.min(getTop(), getBottom());
        double high = Math.max(getTop(), getBottom());
        double otherLow = Math.min(other.getTop(), other.getBottom());
        double otherHigh = Math.max(other.getTop(), other.getBottom());
        double dy = Math.max(0.0, Math.max(otherLow - high, low - otherHigh));
        return dx + dy;
    }


    /**
     * Whether this region is a bend, a joint or an end region of a route, and the partner region
     * of a bend; plain marks set by whoever builds such regions.
     */
    boolean bend;

    boolean joint;

    boolean end;

    GraphOwner partner;


    public boolean isBend()
    {
        return this.bend;
    }


    public boolean isJoint()
    {
        return this.joint;
    }


    public boolean isEnd()
    {
        return this.end;
    }


    public GraphOwner getPartner()
    {
        return this.partner;
    }


    /**
     * @return the next region outwards: the region this region lies in.
     */
    public GraphOwner next()
    {
        return this.parent;
    }


    /**
     * @return the region one step further out (see next).
     */
    public GraphOwner advance()
    {
        return next();
    }


    /**
     * @return the innermost region that holds both this region and the other one (either may be
     *         it), or null when they share none.
     */
    public GraphOwner connectTo(GraphOwner other)
    {
        for (GraphOwner region = this; region != null; region = region.parent)
        {
            for (GraphOwner o = other; o != null; o = o.parent)
            {
                if (o == region)
                {
                    return region;
                }
            }
        }
        return null;
    }


    /**
     * @return the view that holds this one: its parent region.
     */
    public GraphOwner getOwnerElement()
    {
        return this.parent;
    }


    /**
     * @return the centre of this region.
     */
    public TSConstPoint getCenter()
    {
        return new TSConstPoint((getLeft() + getRight()) / 2.0, (getTop() + getBottom()) / 2.0);
    }


    /**
     * Makes the given point relative to this view's origin (originX, originY).
     */
    public void toLocal(TSPoint point)
    {
        point.setX(point.getX() - this.originX);
        point.setY(point.getY() - this.originY);
    }


    /**
     * Moves the given point onto the nearest side of this region among the sides the given
     * bounds allow (a finite value; 0 top, 1 right, 2 bottom, 3 left), keeping it within the
     * side's extent.
     *
     * @return the side the point was moved to, or -1 when the bounds allow none.
     */
    public int snapToSide(TSPoint point, DistanceVector sides)
    {
        double low = Math.min(getBottom(), getTop());
        double high = Math.max(getBottom(), getTop());
        double x = Math.max(getLeft(), Math.min(getRight(), point.getX()));
        double y = Math.max(low, Math.min(high, point.getY()));
        double[] distances = new double[] {Math.abs(point.getY() - high), Math.abs(point.getX() - getRight()),
            Math.abs(point.getY() - low), Math.abs(point.getX() - getLeft())};
        int best = -1;
        for (int i = 0; i < 4; i++)
        {
            if (!Double.isInfinite(sides.get(i)) && (best < 0 || distances[i] < distances[best]))
            {
                best = i;
            }
        }
        if (best == 0 || best == 2)
        {
            point.setX(x);
            point.setY(best == 0 ? high : low);
        }
        else if (best == 1 || best == 3)
        {
            point.setX(best == 1 ? getRight() : getLeft());
            point.setY(y);
        }
        return best;
    }
}
