package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEventData;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEventData;
import com.ralrotro.graphicaldrawing.property.TSEInspectable;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.ui.TSEdgeUI;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEEdgeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSDLList;
import com.ralrotro.util.TSDListCell;
import com.ralrotro.util.TSSystem;

import java.net.URL;
import java.util.Iterator;
import java.util.List;

/**
 * A graphical edge with a user interface, selection, highlight, tooltip and URL state.
 */
public class TSEEdge extends TSDEdge implements TSEObject, TSEInspectable {

    protected TSEEdge() {
    }

    /**
     * Initializes the graph object.
     */
    @Override
    protected void initGraphObject() {
        super.initGraphObject();
        // The UI is cleared after the superclass initialization, so a fresh edge has no UI until
        // setUI is called.
        ui = null;
    }

    /**
     * Returns a new edge label.
     *
     * @return A new label for the edge.
     */
    @Override
    protected TSEdgeLabel newLabel() {
        return new TSEEdgeLabel(this);
    }

    /**
     * Adds a label to this edge, using the graph manager's label builder when one is available.
     *
     * @return The label added to the edge.
     */
    @Override
    public TSEdgeLabel addLabel() {
        // The owner graph manager is cast to TSEGraphManager. With no manager, or no label
        // builder, the plain superclass label is added.
        TSEGraphManager manager = (TSEGraphManager) this.getOwnerGraphManager();

        if ( manager != null && manager.getLabelBuilder() != null ) {
            return manager.getLabelBuilder().addEdgeLabel(this);
        }

        return super.addLabel();
    }

    /**
     * Adds a label to this edge.
     *
     * @param update If <code>false</code>, the label will not be added using the
     *               graph manager's label builder, even if one is available.
     * @return The label added to the edge.
     */
    public TSEdgeLabel addLabel( boolean update ) {
        // Passing false always bypasses the label builder.
        if ( update ) {
            return addLabel();
        }

        return super.addLabel();
    }

    /**
     * Returns the user interface associated with this edge.
     *
     * @return The edge's user interface.
     */
    public TSObjectUI getUI() {
        return ui;
    }

    /**
     * Returns the edge UI.
     *
     * @return The object UI.
     */
    public TSEdgeUI getEdgeUI() {
        return ui;
    }

    /**
     * Sets the user interface for this edge. Interfaces that are not edge UIs are ignored.
     *
     * @param objectUI The edge's user interface.
     */
    public void setUI( TSObjectUI objectUI ) {
        // A null or non-edge UI fails this test and is ignored, so the previous UI stays in place.
        // This method cannot clear the UI.
        if ( objectUI instanceof TSEdgeUI ) {
            ui = (TSEdgeUI) objectUI;
            ui.setOwner( this );
        }
    }

    /**
     * Returns the level number, which is 2 for edges.
     *
     * @return The level defined as 2 for edges.
     */
    @Override
    public int levelNumber() {
        return 2;
    }

    /**
     * Called when this edge is inserted. Calls onInsert in the superclass, then the
     * onOwnerInserted method of the UI if it is a TSEObjectUI, and updates the hide marks
     * of the end nodes.
     *
     * @param clone The target object.
     */
    @Override
    public void onInsert( TSGraphObject clone ) {
        super.onInsert( clone );

        if ( this.getUI() instanceof TSEObjectUI ) {
            ( (TSEObjectUI) this.getUI() ).onOwnerInserted();
        }

        // This runs after the superclass insert, so the end node UIs see the edge once it is
        // inserted.
        updateEndpointHideMarks();
    }

    /**
     * Called when this edge is removed. Clears the selection and highlight of the edge and its
     * labels, calls the onOwnerRemoved method of the UI if it is a TSEObjectUI, then calls
     * onRemove in the superclass and updates the hide marks of the end nodes.
     *
     * @param clone The target object.
     */
    @Override
    public void onRemove( TSGraphObject clone ) {
        // setSelected needs the owner graph to reach the selected edge list and throws without
        // one. So the selection, label selection and highlight are cleared here, before the
        // superclass removal.
        setSelected( false );

        setLabelsSelected( false );

        setHighlighted( false );

        if ( this.getUI() instanceof TSEObjectUI ) {
            ( (TSEObjectUI) this.getUI() ).onOwnerRemoved();
        }

        // The hide marks are updated after the superclass removal, so the end node UIs see the
        // edge in its removed state.
        super.onRemove( clone );

        updateEndpointHideMarks();
    }

    /**
     * Called when this edge is discarded. Calls the onOwnerDiscarded method of the UI if it is
     * a TSEEdgeUI, and then calls onDiscard in the superclass.
     *
     * @param clone The target object.
     */
    @Override
    public void onDiscard( TSGraphObject clone ) {
        // Only a TSEEdgeUI gets the discard notice. Insert and remove accept any TSEObjectUI.
        if ( this.getUI() instanceof TSEEdgeUI ) {
            ( (TSEEdgeUI) this.getUI() ).onOwnerDiscarded();
        }

        super.onDiscard( clone );
    }

    // Overrides.

    /**
     * Sets the source node for this edge and, if the node is not <code>null</code>,
     * updates the hide marks of the end nodes.
     *
     * @param node The edge's new source node.
     */
    @Override
    public void setSourceNode( TSNode node ) {
        super.setSourceNode( node );

        // With a null node there is nothing to mark, so the hide marks are only refreshed when a
        // node is set.
        if ( node != null ) {
            updateEndpointHideMarks();
        }
    }

    /**
     * Sets the target node for this edge and, if the node is not <code>null</code>,
     * updates the hide marks of the end nodes.
     *
     * @param node The edge's new target node.
     */
    @Override
    public void setTargetNode( TSNode node ) {
        super.setTargetNode( node );

        if ( node != null ) {
            updateEndpointHideMarks();
        }
    }

    /**
     * Connects the target and source nodes of this edge and updates their hide marks.
     */
    @Override
    protected void connect() {
        super.connect();
        updateEndpointHideMarks();
    }

    /**
     * Disconnects the target and source nodes of this edge and updates their hide marks.
     */
    @Override
    public void disconnect() {
        super.disconnect();
        updateEndpointHideMarks();
    }

    /**
     * Updates the hide marks for the edge's end points.
     */
    void updateEndpointHideMarks() {
        // Both ends are cast to TSENode, so an end node of any other kind throws
        // ClassCastException. A null end is skipped.
        TSENode target = (TSENode) this.getTargetNode();
        TSENode source = (TSENode) this.getSourceNode();

        if ( source != null && source.getUI() instanceof TSENodeUI ) {
            ( (TSENodeUI) source.getNodeUI() ).updateHideMark();
        }

        if ( target != null && target.getUI() instanceof TSENodeUI ) {
            ( (TSENodeUI) target.getNodeUI() ).updateHideMark();
        }
    }

    /**
     * Returns <code>true</code> if this edge is selected; <code>false</code> otherwise.
     *
     * @return <code>true</code> if this edge is selected; <code>false</code> otherwise.
     */
    public boolean isSelected() {
        return getSelectionCell() != null;
    }

    /**
     * Sets the selection status for this edge.
     *
     * @param value <code>true</code> if this edge is selected; <code>false</code> otherwise.
     */
    public void setSelected( boolean value ) {
        // Selecting is refused for an edge that is not viewable. A call that would not change the
        // state returns here, so the owner check below only runs for a real change.
        if ( value == this.isSelected()
                || ( value == true && !isViewable() ) ) // we cant select invisible edge
        {
            return;
        }

        TSEGraph owner = (TSEGraph) this.getOwnerGraph();

        if ( owner == null ) {
            throw new IllegalStateException( "edge has no owner" );
        }

        if ( owner.isFiringEvents() ) {
            TSESelectionChangeEvent event = new TSESelectionChangeEvent(
                    4L,
                                        new TSESelectionChangeEventData( this, value ) );

            // The selected edge list changes only when this first call returns true. The same
            // event object is then fired again once the list has been updated.
            if ( owner.fireEvent( event, true ) ) {
                updateSelectedEdges( owner, value );
                owner.fireEvent( event );
            }
        } else {
            // With events off, the list is updated directly and no event is sent.
            updateSelectedEdges( owner, value );
        }
    }

    /**
     * Updates the selected edge list of the given graph.
     *
     * @param owner The graph whose selected edge list is updated.
     * @param value <code>true</code> to add this edge; <code>false</code> to remove it.
     */
    private void updateSelectedEdges( TSEGraph owner, boolean value ) {
        // Each edge keeps its own list cell, so deselecting removes that cell directly instead of
        // searching the list. The rule is that selectionCell is non-null exactly while the edge is
        // in this list. setSelected only calls this on a real change, so the edge is never
        // appended twice.
        TSDLList objects = (TSDLList) owner.selectedEdges();

        if ( value ) {
            setSelectionCell( objects.appendObject( this ) );
        } else {
            objects.removeCell( getSelectionCell() );
            setSelectionCell( null );
        }
    }

    /**
     * Returns <code>true</code> if this edge is highlighted; <code>false</code> otherwise.
     *
     * @return <code>true</code> if this edge is highlighted; <code>false</code> otherwise.
     */
    public boolean isHighlighted() {
        return this.highlighted;
    }

    /**
     * Sets the highlight status for this edge.
     *
     * @param value <code>true</code> if this edge is highlighted; <code>false</code> otherwise.
     */
    public void setHighlighted( boolean value ) {
        boolean oldHighlighted = this.highlighted;

        this.highlighted = value;

        TSGraph graph = this.getOwnerGraph();

        // The field is set even with no owner graph. An event is sent only when the value actually
        // changes.
        if ( graph != null && graph.isFiringEvents() && oldHighlighted != this.isHighlighted() ) {
            graph.fireEvent( new TSEPropertyChangeEvent(
                    64L,
                new TSEPropertyChangeEventData( this, this.isHighlighted() ) ) );
        }
    }

    /**
     * Sets the selection status for all labels on this edge.
     *
     * @param value The selection status for all labels on this edge.
     */
    public void setLabelsSelected( boolean value ) {
        if ( numberOfLabels() > 0 ) {
            // Labels are cast to TSEEdgeLabel, the type that newLabel creates.
            Iterator it = labels().iterator();

            while ( it.hasNext() ) {
                ( (TSEEdgeLabel) it.next() ).setSelected( value );
            }
        }
    }

    /**
     * Sets whether an edge is being dragged.
     *
     * @param value If this edge is being dragged.
     */
    public void setDragged( boolean value ) {
        this.dragged = value;
    }

    /**
     * Returns <code>true</code> if this edge is being dragged, and <code>false</code> if it is not.
     * The default is <code>false</code>.
     *
     * @return If this edge is being dragged.
     */
    public boolean isDragged() {
        return dragged;
    }

    /**
     * Sets whether an edge has been resized.
     *
     * @param value If the edge has been resized.
     */
    public void setResized( boolean value ) {
        this.resized = value;
    }

    /**
     * Returns <code>true</code> if the edge has been resized, <code>false</code> otherwise. The
     * default is <code>false</code>.
     *
     * @return If the edge has been resized.
     */
    public boolean isResized() {
        return resized;
    }

    /**
     * Returns a duplicate of this edge that is not part of any selection list.
     *
     * @param recursive Passed on to the superclass clone.
     * @return A duplicate of this edge.
     * @see #copy(Object, boolean)
     */
    @Override
    public Object clone( boolean recursive ) {
        TSEEdge clone = (TSEEdge) super.clone( recursive );
        // The superclass clone also duplicates the selection cell. If it were kept, the clone
        // would report itself selected, and deselecting it would remove the original's cell from
        // the list.
        clone.setSelectionCell( null );

        return clone;
    }

    /**
     * Makes this object a duplicate of the specified object. Selection, drag, resize and
     * highlight states are reset.
     *
     * @param source    The TSEObject to copy.
     * @param recursive Passed on to the superclass copy.
     * @see #clone(boolean)
     */
    @Override
    public void copy( Object source, boolean recursive ) {
        super.copy( source, recursive );

        if ( source instanceof TSEEdge ) {
            TSEEdge m = (TSEEdge) source;

            this.url = m.getURL();
            this.tooltipText = m.getTooltipText();

            if ( m.getUI() != null ) {
                // The UI is cloned so the copy does not share a UI with the source. setUI then
                // makes this edge its owner.
                this.setUI( (TSEdgeUI) m.getUI().clone() );
            }

            // These are per-instance view states and are never carried over from the source.
            this.selectionCell = null;
            this.dragged = false;
            this.resized = false;
            this.highlighted = false;

            TSEGraphManager manager = (TSEGraphManager) m.getOwnerGraphManager();

            // The cloning manager comes from the source's graph manager, not from this edge's own.
            if ( manager != null && manager.getCloningManager() != null ) {
                manager.getCloningManager().onClone( this, m );
            }
        }
    }

    /**
     * Pre-determined property ID for the name of the edge.
     */
    public static TSEInspectorPropertyID NAME_ID = new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Name" ),
                                                                             String.class );

    /**
     * Pre-determined property ID for the tooltip of the edge.
     */
    public static TSEInspectorPropertyID TOOLTIP_ID = new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "Tooltip" ),
                                                                                 String.class );

    /**
     * Pre-determined property ID for the URL of the edge.
     */
    public static TSEInspectorPropertyID URL_ID = new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely( "URL" ),
                                                                             String.class );

    TSEdgeUI ui;
    boolean dragged;
    boolean resized;
    boolean highlighted;
    URL url;
    String tooltipText;
    String contextType;
    // cell of this edge in the owner graph's selected edge list, or null if not selected
    private TSDListCell selectionCell;
    private static final long VERSION = 1L;

    /**
     * Gets a list of property IDs of this inspectable object.
     * This method is used by the inspector to automatically create
     * a set of interface widgets to view/edit values of properties
     * of this inspectable object.
     *
     * @param properties the list to which to add the property IDs
     *                   of this graph object and its UI.
     */
    public void getInspectorPropertyIDs( List properties ) {
        properties.add( NAME_ID );
        properties.add( TOOLTIP_ID );
        properties.add( URL_ID );

        // The edge's own three IDs always come first. UI IDs are appended only when a UI is set.
        if ( ui != null ) {
            ui.getInspectorPropertyIDs( properties );
        }
    }

    /**
     * Gets the value of a specific inspector property.
     *
     * @param propertyID pre-defined property ID
     * @return Value of the property, null if unsupported or not
     *         available.
     */
    public TSEInspectorProperty getInspectorProperty( TSEInspectorPropertyID propertyID ) {
        // A name that is not a String is shown as an empty string. A null tooltip or URL is also
        // shown as an empty string, so these three IDs never return null.
        if ( propertyID.equals( NAME_ID ) ) {
            if ( getName() instanceof String ) {
                return new TSEInspectorProperty( getName() );
            } else {
                return new TSEInspectorProperty( "" );
            }
        } else if ( propertyID.equals( TOOLTIP_ID ) ) {
            if ( getTooltipText() != null ) {
                return new TSEInspectorProperty( getTooltipText() );
            } else {
                return new TSEInspectorProperty( "" );
            }
        } else if ( propertyID.equals( URL_ID ) ) {
            if ( getURL() != null ) {
                return new TSEInspectorProperty( getURL().toExternalForm() );
            } else {
                return new TSEInspectorProperty( "" );
            }
        } else // maybe the UI knows about it?
        if ( getUI() != null ) {
            TSEInspectorProperty property = getUI().getInspectorProperty( propertyID );

            if ( property != null ) {
                return property;
            }
        }

        return null;
    }

    /**
     * Sets the value of a specific inspector property.
     *
     * @param propertyID      ID of the property to modify.
     * @param propertyValue   Value of the property to write to the graph object.
     * @return 0 if the property is unsupported or not modifiable;
     *         1 for the name and tooltip; 2 for the URL; otherwise
     *         the result returned by the UI.
     */
    public int setInspectorProperty( TSEInspectorPropertyID propertyID,
                                     TSEInspectorProperty propertyValue ) {
        if ( propertyID.equals( NAME_ID ) ) {
            setName( propertyValue.getValue() );

            return 1;
        } else if ( propertyID.equals( TOOLTIP_ID ) ) {
            String tip = null;

            // A null value clears the tooltip. Any other object is stored as its toString text.
            if ( propertyValue.getValue() != null ) {
                tip = propertyValue.getValue().toString();
            }

            setTooltipText( tip );

            return 1;
        } else if ( propertyID.equals( URL_ID ) ) {
            // The value is cast to String, so a non-string value throws ClassCastException. A null
            // value is passed on to TSSystem.getValidatedURL as is.
            setURL( TSSystem.getValidatedURL( (String) propertyValue.getValue() ) );

            return 2;
        } else // maybe the UI knows about it?
        if ( ui != null ) {
            int result = ui.setInspectorProperty( propertyID, propertyValue );

            if ( result != 0 ) {
                return result;
            }
        }

        return 0;
    }

    public void setToolTipText( String text ) {
        this.setTooltipText( text );
    }

    /**
     * Sets the tooltip text for this edge.
     *
     * @param text The tooltip text.
     */
    public void setTooltipText( String text ) {
        String oldText = tooltipText;
        tooltipText = text;

        TSGraph graph = this.getOwnerGraph();

        // No event is sent when the old and new text are equal by TSSystem.equals. This includes
        // setting the same text again.
        if ( graph != null && graph.isFiringEvents()
                && !TSSystem.equals( oldText, this.tooltipText ) ) {
            graph.fireEvent( new TSEPropertyChangeEvent(
                    16L, new TSEPropertyChangeEventData(
                    this, oldText, tooltipText ) ) );
        }
    }

    public String getToolTipText() {
        return getTooltipText();
    }

    /**
     * Returns the tooltip text for this edge.
     *
     * @return The tooltip text.
     */
    public String getTooltipText() {
        return tooltipText;
    }

    /**
     * Returns the URL used for the edge.
     *
     * @return The edge's url.
     */
    public URL getURL() {
        return url;
    }

    /**
     * Sets the URL to be used for the edge.
     *
     * @param value The URL to be used for the edge.
     */
    public void setURL( java.net.URL value ) {
        java.net.URL oldValue = this.url;
        this.url = value;

        TSGraph graph = this.getOwnerGraph();

        // As with the tooltip, an unchanged URL sends no event.
        if ( graph != null && graph.isFiringEvents()
                && !TSSystem.equals( oldValue, url ) ) {
            graph.fireEvent( new TSEPropertyChangeEvent(
                    4L,
                    new TSEPropertyChangeEventData( this, oldValue, url ) ) );
        }
    }

    /**
     * Computes the nearest distance from the specified coordinates to either source or target
     * edge end.
     *
     * @param point Any point coordinates.
     * @return The nearest distance value.
     */
    public double distanceFromEndPoint( TSConstPoint point ) {
        if ( point == null ) {
            throw new IllegalArgumentException( "One of the arguments is null" );
        }

        // Worked example: with the target clipping point at (0,0), the source clipping point at
        // (6,8) and the point at (0,3), targetDist is 3. sourceDist is sqrt(36+25), about 7.81, so
        // the result is 3.
        double targetDist = Math.sqrt( ( getTargetClippingPoint().getX() - point.getX() ) *
                ( getTargetClippingPoint().getX() - point.getX() )
                + ( getTargetClippingPoint().getY() - point.getY() ) *
                ( getTargetClippingPoint().getY() - point.getY() ) );

        double sourceDist = Math.sqrt( ( getSourceClippingPoint().getX() - point.getX() ) *
                ( getSourceClippingPoint().getX() - point.getX() )
                + ( getSourceClippingPoint().getY() - point.getY() ) *
                ( getSourceClippingPoint().getY() - point.getY() ) );

        // On a tie the source distance is returned. It equals the target distance anyway.
        return ( ( ( targetDist < sourceDist ) ? targetDist : sourceDist ) );
    }

    /**
     * Sets the <code>visible</code> property of this edge and, when it changes and the edge
     * is not being built, fires a property change event.
     *
     * @param value <code>true</code> if this object is visible; <code>false</code> otherwise.
     * @see #isVisible()
     */
    @Override
    public void setVisible( boolean value ) {
        // The value is compared before and after the superclass call, since the call might leave
        // it unchanged. No event is sent while the edge is being built.
        boolean oldValue = isVisible();
        super.setVisible( value );

        if ( oldValue != isVisible() ) {
            TSGraph graph = this.getOwnerGraph();

            if ( graph != null && graph.isFiringEvents() && !this.isBuildingEdge() ) {
                graph.fireEvent( new TSEPropertyChangeEvent(
                        8L,
                        new TSEPropertyChangeEventData( this, isVisible() ) ) );
            }
        }
    }

    /**
     * Returns the context type for this edge.
     *
     * @return The context type.
     */
    public String getContextType() {
        return contextType;
    }

    /**
     * Sets the context type for this edge.
     *
     * @param type The context type.
     */
    public void setContextType( String type ) {
        contextType = type;
    }

    /**
     * Sets the selection cell for this edge.
     *
     * @param cell The selection cell for this edge.
     */
    private void setSelectionCell( TSDListCell cell ) {
        this.selectionCell = cell;
    }

    /**
     * Returns the selection cell for this edge.
     *
     * @return The selection cell for this edge.
     */
    private TSDListCell getSelectionCell() {
        return selectionCell;
    }

    /**
     * Tests if this edge intersects the specified location, using the UI when one is set.
     *
     * @param aLeft   The x coordinate.
     * @param aBottom The y coordinate.
     * @param width   The width of the bounds of the location.
     * @param height  The height of the bounds of the location.
     * @return <code>true</code> if this edge intersects the specified location, and <code>false</code>
     *         otherwise.
     */
    @Override
    public boolean locallyIntersects( double aLeft, double aBottom,
                                      double width, double height ) {
        // When a UI is set, its shape alone decides the hit test and the superclass geometry is
        // not consulted.
        if ( this.getUI() != null ) {
            return this.getUI().intersects( aLeft, aBottom, width, height );
        }

        return super.locallyIntersects( aLeft, aBottom, width, height );
    }
}
