package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEventData;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEventData;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSENumericInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEResizabilityProperty;
import com.ralrotro.graphicaldrawing.ui.TSLabelUI;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeLabelUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEAnnotatedUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSELabelUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSERectangularUI;
import com.ralrotro.util.TSDLList;
import com.ralrotro.util.TSDListCell;
import com.ralrotro.util.TSSystem;

import java.net.URL;
import java.util.List;

/**
 * A node label of a graphical drawing.
 *
 */
public class TSENodeLabel extends TSNodeLabel implements TSELabel {

    private static final long SERIAL_VERSION = 1L;

    /**
     * The user interface for the node label.
     */
    TSLabelUI ui;

    /**
     * Whether the label is currently dragged.
     */
    boolean dragged;

    /**
     * Whether the label is currently resized.
     */
    boolean resized;

    /**
     * This is the aspect ratio that the label keeps constant when resized. It
     * is only used if the resizability includes RESIZABILITY_PRESERVE_ASPECT.
     */
    double aspectRatio;

    /**
     * The resizability for the node label.
     * @see TSESolidObject
     */
    int resizability;

    /**
     * A <code>URL</code> associated with the node label.
     */
    URL url;

    /**
     * A tooltip text for the node label.
     */
    String tooltipText;

    /**
     * Whether the label is highlighted.
     */
    boolean highlighted;

    /**
     * The context type for the label.
     */
    String contextType;

    /**
     * The selected cell.
     */
    private TSDListCell selectionCell;

    /**
     * Constructs a node label.
     */
    protected TSENodeLabel() {

    }

    /*
     * @see com.ralrotro.drawing.TSNodeLabel#resetNullifableMembers()
     */
    @Override
    protected void resetNullifableMembers() {
        super.resetNullifableMembers();
        ui = null;
    }

    /*
     * @see com.ralrotro.drawing.TSNodeLabel#resetMembersToDefault()
     */
    @Override
    protected void resetMembersToDefault() {
        super.resetMembersToDefault();
        // This goes through setResizability, so a reset also takes the aspect ratio and resizes
        // the label.
        setResizability(getDefaultResizability());
    }

    /**
     * Gets the user interface for the node label.
     *
     * @return The user interface.
     */
    public TSObjectUI getUI() {
        return ui;
    }

    /**
     * Gets the user interface for the node label.
     *
     * @return The user interface.
     */
    public TSLabelUI getLabelUI() {
        return (TSLabelUI) getUI();
    }

    /**
     * Sets the user interface for the node label.
     *
     * @param ui The user interface.
     */
    public void setUI(TSObjectUI ui) {
        // Anything that is not a TSLabelUI, including null, is ignored, so setUI cannot clear the
        // UI.
        if (ui instanceof TSLabelUI) {
            this.ui = (TSLabelUI) ui;
            // The UI is given this label as owner on every install.
            this.ui.setOwner(this);
        }
    }

    /*
     * @see com.ralrotro.drawing.TSNodeLabel#setAttribute(String, Object)
     */
    @Override
    public void setAttribute(String name, Object value) {
        //only proceed if something has changed
        if (!TSSystem.equals(super.getAttributeValue(name), value)) {
            super.setAttribute(name, value);

            //we may need to update the display because this could
            //affect the display
            if (getUI() instanceof TSCompositeLabelUI) {
                // Only composite UIs are resized when an attribute changes.
                resize();
            }
        }
    }

    /*
     * @see com.ralrotro.drawing.TSNodeLabel#setName(Object)
     */
    @Override
    public void setName(Object name) {
        Object oldName = getName();
        if (!TSSystem.equals(oldName, name)) {
            super.setName(name);

            //a null name replacing an empty string needs no update
            if (name == null && oldName != null && "".equals(oldName))
                return;

            // Annotated UIs receive the new text and composite UIs are resized; any other UI is
            // left alone.
            if (getUI() instanceof TSEAnnotatedUI) {
                ((TSEAnnotatedUI) getUI()).onTextChanged(getText());
            } else if (getUI() instanceof TSCompositeLabelUI) {
                //a composite UI is resized when the name is changed.
                resize();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ralrotro.drawing.TSNodeLabel#onInsert()
     */
    @Override
    public void onInsert(TSGraphObject owner) {
        // The UI is notified after the super call here, but before it on remove and discard.
        super.onInsert(owner);
        //notify the ui
        if (getUI() instanceof TSEObjectUI) {
            ((TSEObjectUI) getUI()).onOwnerInserted();
        }
    }

    /* (non-Javadoc)
     * @see com.ralrotro.drawing.TSNodeLabel#onRemove()
     */
    @Override
    public void onRemove(TSGraphObject owner) {
        //remove the label from the graph's selected objects
        setSelected(false);
        setHighlighted(false);
        //notify the ui
        if (getUI() instanceof TSEObjectUI) {
            ((TSEObjectUI) getUI()).onOwnerRemoved();
        }
        // super.onRemove runs last because deselecting above needs the owner node and its graph,
        // and throws IllegalStateException without them.
        super.onRemove(owner);
    }

    @Override
    public void onDiscard(TSGraphObject owner) {
        if (getUI() instanceof TSELabelUI) {
            ((TSELabelUI) getUI()).onOwnerDiscarded();
        }
        super.onDiscard(owner);
    }

    /**
     * Sets this node label's selected state.
     * TSESelectionChangeEvents are fired because of this.
     * @param flag Determines whether to select or deselect.
     * @see TSESelectionChangeEvent
     */
    public void setSelected(boolean flag) {
        // Nothing happens when the selected state does not change
        // or when selecting a label that is not viewable.
        if (flag == isSelected()) {
            return;
        }
        if (flag && !isViewable()) {
            return;
        }

        // Get the graph that holds the selected node labels.
        TSENode owner = (TSENode) getOwner();
        // These checks are reached only when the state would change. Deselecting an unselected
        // label, or selecting a non-viewable one, returns before them.
        if (owner == null) {
            throw new IllegalStateException("label has no owner");
        }
        TSEGraph graph = (TSEGraph) owner.getOwner();
        if (graph == null) {
            throw new IllegalStateException("owner node has no owner");
        }

        // The same event object is fired twice. The first call passes true and its result decides
        // whether the change happens; the second follows the list update.
        TSESelectionChangeEvent event = new TSESelectionChangeEvent(
                8L,
                new TSESelectionChangeEventData(this, flag));

        // Fire the event before the change; continue only if it succeeds.
        if (graph.fireEvent(event, true)) {
            // The cast to TSDLList is needed because cells are appended to and removed from the
            // list directly.
            TSDLList selectedLabels = (TSDLList) graph.selectedNodeLabels();
            if (flag) {
                // The returned cell is kept so that deselection can remove this exact entry.
                // isSelected depends only on this cell being non-null.
                setSelectionCell(selectedLabels.appendObject(this));
            } else {
                // Deselection relies on the stored cell being the one held in this graph's list.
                selectedLabels.removeCell(getSelectionCell());
                setSelectionCell(null);
            }

            // Fire the event again after the change.
            graph.fireEvent(event);
        }
    }

    /**
     * Determines whether this node label is currently selected.
     * @return <code>true</code> if this node label is currently selected;
     * <code>false</code> otherwise.
     */
    public boolean isSelected() {
        return selectionCell != null;
    }

    /**
     * Sets whether the label is currently being dragged.
     *
     * @param b <code>true</code> if the label is currently being dragged;
     * <code>false</code> otherwise.
     */
    public void setDragged(boolean b) {
        dragged = b;
    }

    /**
     * Returns whether the label is currently being dragged.
     *
     * @return <code>true</code> if the label is currently being dragged;
     * <code>false</code> otherwise.
     */
    public boolean isDragged() {
        return dragged;
    }

    /**
     * Sets whether the label is currently being resized.
     *
     * @param b <code>true</code> if the label is currently being resized;
     * <code>false</code> otherwise.
     */
    public void setResized(boolean b) {
        resized = b;
    }

    /**
     * Returns whether the label is currently being resized.
     *
     * @return <code>true</code> if the label is currently being resized;
     * <code>false</code> otherwise.
     */
    public boolean isResized() {
        return resized;
    }

    /*
     * @see com.ralrotro.drawing.TSNodeLabel#clone(boolean)
     */
    @Override
    public Object clone(boolean copyObjectUIs) {
        TSENodeLabel clone = (TSENodeLabel) super.clone(copyObjectUIs);

        // The clone should not reference the original selection cell.
        clone.setSelectionCell(null);

        return (clone);
    }

    /*
     * @see com.ralrotro.drawing.TSNodeLabel#copy(Object)
     */
    @Override
    public void copy(Object source, boolean copyObjectUIs) {
        super.copy(source, copyObjectUIs);

        // Transient state is cleared before the type check, so it is reset even when the source is
        // not a node label.
        selectionCell = null;
        dragged = false;
        resized = false;

        if (!(source instanceof TSENodeLabel)) {
            return;
        }

        TSENodeLabel original = (TSENodeLabel) source;
        url = original.getURL();
        tooltipText = original.getTooltipText();
        setResizability(original.getResizability());
        // The source's lock bit is remembered so it can be restored once the UI has been swapped.
        boolean isLocked = (getResizability() & RESIZABILITY_LOCKED) != 0;
        // While locked, adjustSize returns the current size. Any resize that happens while the
        // cloned UI is installed keeps the copied size.
        setResizability(getResizability() | RESIZABILITY_LOCKED);
        if (original.getUI() != null) {
            setUI((TSObjectUI) original.getUI().clone());
        }
        // Clearing the lock goes through setResizability, which resizes against the new UI and
        // takes the aspect ratio again.
        if (isLocked == false) {
            setResizability(getResizability() & ~RESIZABILITY_LOCKED);
        }

        // The graph manager comes from the source label. The cloning hook runs only when that
        // manager and its cloning manager both exist.
        TSEGraphManager graphManager =
            (TSEGraphManager) original.getOwnerGraphManager();
        if (graphManager != null && graphManager.getCloningManager() != null) {
            graphManager.getCloningManager().onClone(
                    this, original);
        }
    }

    /*
     * @see com.ralrotro.graphicaldrawing.TSEObject#getInspectorPropertyIDs(List)
     */
    public void getInspectorPropertyIDs(List ids) {
        ids.add(NAME_ID);
        ids.add(TOOLTIP_ID);
        ids.add(URL_ID);
        if (ui != null) {
            ui.getInspectorPropertyIDs(ids);
        }
        // A locked label does not offer resizability for editing.
        boolean isUnlocked = (getResizability() & RESIZABILITY_LOCKED) == 0;
        if (isUnlocked) {
            if (getUI() instanceof TSEObjectUI) {
                // Resizability is inserted just ahead of the color entry that the UI added.
                int index = ids.indexOf(TSERectangularUI.COLOR_ID);
                ids.add(index, RESIZABILITY_ID);
            } else {
                ids.add(RESIZABILITY_ID);
            }
        }
        ids.add(WIDTH_ID);
        ids.add(HEIGHT_ID);
        ids.add(X_CENTER_ID);
        ids.add(Y_CENTER_ID);
    }

    /*
     * @see com.ralrotro.graphicaldrawing.TSEObject#getInspectorProperty(com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID)
     */
    public TSEInspectorProperty getInspectorProperty(
            TSEInspectorPropertyID propertyID) {
        TSEInspectorProperty inspectorProperty;
        if (propertyID.equals(NAME_ID)) {
            // A name that is not a String shows as an empty string.
            if (getName() instanceof String) {
                inspectorProperty = new TSEInspectorProperty(
                        getName());
            } else {
                inspectorProperty = new TSEInspectorProperty("");
            }
            return inspectorProperty;
        } else if (propertyID.equals(TOOLTIP_ID)) {
            if (getTooltipText() != null) {
                inspectorProperty = new TSEInspectorProperty(
                        getTooltipText());
            } else {
                inspectorProperty = new TSEInspectorProperty("");
            }
            return inspectorProperty;
        } else if (propertyID.equals(URL_ID)) {
            if (getURL() != null) {
                inspectorProperty = new TSEInspectorProperty(
                        getURL().toExternalForm());
            } else {
                inspectorProperty = new TSEInspectorProperty("");
            }
            return inspectorProperty;
        }
        // The UI is asked before resizability, center and size, so it can supply its own versions
        // of those. Name, tooltip and URL are answered above and never reach it.
        if (getUI() != null) {
            inspectorProperty = getUI().getInspectorProperty(propertyID);
            if (inspectorProperty != null) {
                return inspectorProperty;
            }
        }

        if (propertyID.equals(RESIZABILITY_ID)) {
            TSEKeyValueInspectorProperty property =
                new TSEResizabilityProperty(this);
            property.put(NO_FIT_STRING,
                    new Integer(RESIZABILITY_NO_FIT));
            property.put(TIGHT_FIT_STRING,
                    new Integer(RESIZABILITY_TIGHT_FIT));
            property.put(TIGHT_WIDTH_STRING,
                    new Integer(RESIZABILITY_TIGHT_WIDTH));
            property.put(TIGHT_HEIGHT_STRING,
                    new Integer(RESIZABILITY_TIGHT_HEIGHT));
            property.put(TIGHT_FIT_PRESERVE_ASPECT_STRING,
                    new Integer(
                            RESIZABILITY_PRESERVE_ASPECT
                            | RESIZABILITY_TIGHT_FIT));
            property.put(PRESERVE_ASPECT_STRING,
                    new Integer(RESIZABILITY_PRESERVE_ASPECT));
            return property;
        }
        if (propertyID.equals(X_CENTER_ID)) {
            return(new TSENumericInspectorProperty(
                        new Double(getLocalCenterX()),
                        minCenterPoint, maxCenterPoint));
        }
        if (propertyID.equals(Y_CENTER_ID)) {
            return(new TSENumericInspectorProperty(
                        new Double(getLocalCenterY()),
                        minCenterPoint, maxCenterPoint));
        }
        if (propertyID.equals(WIDTH_ID)) {
            int resizability = getResizability();
            // Width is editable only when the label is neither locked nor tight in width, since
            // adjustSize would override it. The editable range runs from the minimum width to
            // 99999.
            boolean enabled = ((resizability & RESIZABILITY_LOCKED) == 0
                &&
                (resizability & RESIZABILITY_TIGHT_WIDTH) == 0);
            if (enabled) {
              return(new TSENumericInspectorProperty(
              new Double(getLocalWidth()),
              new Double(getMinimumWidth()),
              new Double(99999.0)));
            } else {
                // Otherwise the current width is shown read-only.
                return(new TSEInspectorProperty(new Double(
                getLocalWidth()), false));
            }
        }
        if (propertyID.equals(HEIGHT_ID)) {
            int resizability = getResizability();
            boolean enabled = ((resizability & RESIZABILITY_LOCKED) == 0
                &&
                (resizability & RESIZABILITY_TIGHT_HEIGHT) == 0);
            if (enabled) {
                return(new TSENumericInspectorProperty(
                new Double(getLocalHeight()),
                new Double(getMinimumHeight()),
                new Double(99999.0)));
            } else {
                return(new TSEInspectorProperty(new Double(
                getLocalHeight()), false));
            }
        }
        return null;
    }

    /*
     * @see com.ralrotro.graphicaldrawing.TSEObject#setInspectorProperty(com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID, com.ralrotro.graphicaldrawing.property.TSEInspectorProperty)
     */
    public int setInspectorProperty(TSEInspectorPropertyID propertyID,
            TSEInspectorProperty inspectorProperty) {
        // Name, tooltip and URL are handled before the UI, so a UI cannot take them over.
        if (propertyID.equals(NAME_ID)) {
            // The value must be a String or null; any other type fails the cast.
            setName((String) inspectorProperty.getValue());
            return(2);
        } else if (propertyID.equals(TOOLTIP_ID)) {
            String str = null;
            if (inspectorProperty.getValue() != null) {
                str = inspectorProperty.getValue().toString();
            }
            setTooltipText(str);
            return 2;
        } else if (propertyID.equals(URL_ID)) {
            setURL(TSSystem.getValidatedURL((String)
                        inspectorProperty.getValue()));
            return 2;
        } else if (ui != null) {
            int result = ui.setInspectorProperty(propertyID,
                        inspectorProperty);
            // A result of 0 means the UI did not handle the property, so the label's own
            // properties are tried next.
            if (result != 0) {
                return result;
            }
        }
        // Resizability is applied only when the value is a TSEResizabilityProperty; otherwise the
        // call falls through and returns 0.
        if (propertyID.equals(RESIZABILITY_ID)
            && inspectorProperty instanceof TSEResizabilityProperty) {
            ((TSEResizabilityProperty) inspectorProperty).commit(this);
            return 2;
        }
        if (propertyID.equals(X_CENTER_ID)) {
            setLocalCenterX(((Double)
                inspectorProperty.getValue()).doubleValue());
            return 1;
        }
        if (propertyID.equals(Y_CENTER_ID)) {
            setLocalCenterY(((Double)
                inspectorProperty.getValue()).doubleValue());
            return 1;
        }
        if (propertyID.equals(WIDTH_ID)) {
            // Width and height go through setLocalWidth and setLocalHeight, not the adjusted
            // setters.
            setLocalWidth(((Double)
                        inspectorProperty.getValue()).doubleValue());
            return(2);
        }
        if (propertyID.equals(HEIGHT_ID)) {
            setLocalHeight(((Double)
                        inspectorProperty.getValue()).doubleValue());
            return(2);
        }
        return 0;
    }

    /**
     * Adjusts the given bounds such that the center and size match this
     * node label's resizability constraints
     * (ie RESIZABILITY_PRESERVE_ASPECT and/or RESIZABILITY_TIGHT_FIT).
     * @param minX the left of the bounds.
     * @param minY the bottom of the bounds.
     * @param maxX the right of the bounds.
     * @param maxY the top of the bounds.
     * @param pRect not used; a new rectangle is returned.
     * @return The adjusted bounds.
     */
    @Override
    public TSRect adjustBounds(double minX, double minY, double maxX,
            double maxY, TSRect pRect) {
        // pRect is never filled in; the super call always receives null.
        return super.adjustBounds(minX, minY, maxX, maxY, null);
    } //adjustBounds


    /**
     * Adjust such that the size is resized to match this label's
     * resizability constraints (ie RESIZABILITY_PRESERVE_ASPECT and/or
     * RESIZABILITY_TIGHT_FIT)
     * @param width the desired width.
     * @param height the desired height.
     * @param pSize the size to fill in, or null to create a new one.
     * @return The given size, or a new one if it is null.
     */
    @Override
    public TSSize adjustSize(double width, double height, TSSize pSize) {

        double resultWidth = 0.0;
        double resultHeight = 0.0;

        int nResizability = getResizability();

        // A locked label keeps its current size.
        if ((nResizability & RESIZABILITY_LOCKED) != 0) {
            // A locked label ignores the requested size and every other bit, and reports its
            // current local size.
            resultWidth = width = getLocalWidth();
            resultHeight = height = getLocalHeight();
        } else {
            double dblMinW = getMinimumWidth();
            double dblMinH = getMinimumHeight();
            double dblR = getAspectRatio();

            // Tight width replaces the requested width entirely; the minimum width still bounds it
            // from below.
            if ((nResizability & RESIZABILITY_TIGHT_WIDTH) != 0) {
                resultWidth = Math.max(dblMinW, getTightWidth());
            } else {
                resultWidth = Math.max(dblMinW, width);
            }
            if ((nResizability & RESIZABILITY_TIGHT_HEIGHT) != 0) {
                resultHeight = Math.max(dblMinH, getTightHeight());
            } else {
                resultHeight = Math.max(dblMinH, height);
            }
            // Example with aspect ratio 2, no tight bits, minimums of 1 and a request of 30 x 20:
            // 20 * 2 = 40 exceeds 30. With MINIMIZE the height shrinks to give 30 x 15; without it
            // the width grows to give 40 x 20.
            if ((nResizability & RESIZABILITY_PRESERVE_ASPECT) != 0) {
                if ((nResizability & RESIZABILITY_MINIMIZE) != 0) {
                    if ((resultHeight * dblR) > resultWidth) {
                        resultHeight = resultWidth / dblR;
                    } else {
                        resultWidth = resultHeight * dblR;
                    }
                } else {
                    if ((resultHeight * dblR) > resultWidth) {
                        resultWidth = resultHeight * dblR;
                    } else {
                        resultHeight = resultWidth / dblR;
                    }
                }
                // After the aspect step a side may fall below its minimum. That side is raised and
                // the other side scaled by the same factor, so the ratio holds. Example: minimum
                // width 10 turns 5 x 2.5 into 10 x 5.
                if (resultWidth < dblMinW) {
                    resultHeight *= dblMinW / resultWidth;
                    resultWidth = dblMinW;
                }
                // This runs after the width clamp. Raising the height here can only grow the
                // width, never push it back below the minimum width.
                if (resultHeight < dblMinH) {
                    resultWidth *= dblMinH / resultHeight;
                    resultHeight = dblMinH;
                }
            }
        }

        TSSize result;
        if (pSize == null) {
            result = new TSSize(resultWidth, resultHeight);
        } else {
            pSize.setSize(resultWidth, resultHeight);
            result = pSize;
        }

        return result;
    } //adjustSize


    /**
     * Returns the minimum width of this label: the minimum width of its
     * UI, but at least 1.
     *
     * @return  double
     */
    public double getMinimumWidth() {
        // The floor of 1 keeps both sides in adjustSize positive before the aspect step.
        double minSize = 1.0;

        if (getUI() instanceof TSELabelUI) {
            return Math.max(((TSELabelUI) getUI()).getMinimumWidth(), minSize);
        } else if (getUI() instanceof TSCompositeLabelUI) {
             return Math.max(((TSCompositeLabelUI)
                            getUI()).getMinimumWidth(), minSize);
        } else {
            return minSize;
        }
    }

    /**
     * Returns the minimum height of this label: the minimum height of its
     * UI, but at least 1.
     *
     * @return  double
     */
    public double getMinimumHeight() {
        double minSize = 1.0;

        if (getUI() instanceof TSELabelUI) {
            return Math.max(((TSELabelUI) getUI()).getMinimumHeight(), minSize);
        } else if (getUI() instanceof TSCompositeLabelUI) {
            return Math.max(((TSCompositeLabelUI)
                            getUI()).getMinimumHeight(), minSize);
        } else {
            return minSize;
        }

    }

    /**
     * The width of the label without clipping.
     * In most cases, this is identical to the width. However for strings
     * this is the width of the string when unclipped.
     * @return the unclipped width
     */
    public double getTightWidth() {
        // Never below the minimum width, even when the UI reports less.
        if (getUI() instanceof TSELabelUI) {
            return Math.max(((TSELabelUI) getUI()).getTightWidth(),
                    (getMinimumWidth()));
        } else if (getUI() instanceof TSCompositeLabelUI) {
            return Math.max(((TSCompositeLabelUI)
                            getUI()).getTightWidth(), (getMinimumWidth()));
        } else {
            return getMinimumWidth();
        }
    } //getTightWidth


    /**
     * The height of the label without clipping.
     *
     * @return the unclipped height
     */
    public double getTightHeight() {
        if (getUI() instanceof TSELabelUI) {
            return Math.max(((TSELabelUI) getUI()).getTightHeight(),
                    (getMinimumHeight()));
        } else if (getUI() instanceof TSCompositeLabelUI) {
            return Math.max(((TSCompositeLabelUI)
                            getUI()).getTightHeight(), (getMinimumHeight()));
        } else {
            return getMinimumHeight();
        }
    } //getTightHeight


    /**
     * Resizes this label so that its size follows its resizability style.
     *
     */
    public void resize() {
        // Re-applies the resizability rules to the current size.
        setLocalAdjustedSize(getLocalWidth(), getLocalHeight());
    }

    /**
     * Sets the label's bounds, adjusted to its resizability constraints.
     * @param minX the left of the bounds.
     * @param minY the bottom of the bounds.
     * @param maxX the right of the bounds.
     * @param maxY the top of the bounds.
     */
    public void setAdjustedBounds(double minX, double minY,
                                      double maxX, double maxY) {
        setBounds(adjustBounds(minX, minY, maxX, maxY, null));
    }

    /**
     * Sets the label's bounds, adjusted to its resizability constraints.
     * @param rect the bounds.
     */
    public void setAdjustedBounds(TSRect rect) {
        setAdjustedBounds(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
    }

    /**
     * Sets the local size while taking into consideration the
     * final size of this object since the final size may mean we have to
     * resize.
     * @param dW the local width.
     * @param dH the local height.
     */
    public void setLocalAdjustedSize(double dW, double dH) {
        setLocalSize(adjustSize(dW, dH, null));
    }

    /**
     * Sets the local size while taking into consideration the
     * final size of this object since the final size may mean we have to
     * resize.
     * @param size the local size.
     */
    public void setLocalAdjustedSize(TSSize size) {
        setLocalAdjustedSize(size.getWidth(), size.getHeight());
    }

    /**
     * Sets the size, taking into consideration the
     * final size of this object since the final size may mean we have to
     * resize.
     * @param dW the width.
     * @param dH the height.
     */
    public void setAdjustedSize(double dW, double dH) {
        setLocalAdjustedSize(dW, dH);
    }

    /**
     * Sets the size, taking into consideration the
     * final size of this object since the final size may mean we have to
     * resize.
     * @param size the size.
     */
    public void setAdjustedSize(TSSize size) {
        setAdjustedSize(size.getWidth(), size.getHeight());
    }

    /*
     * @see com.ralrotro.graphicaldrawing.TSESolidObject#getDefaultResizability()
     */
    public int getDefaultResizability() {
        return(RESIZABILITY_TIGHT_FIT);
    }

    /**
     * Sets the new resizability style of this label without resizing it.
     * See also #setResizability.
     * @param r The new resizability style for this label.
     * @see #setResizability
     * @see #getResizability
     */
    public void setResizabilityNoResize(int r) {
        // This neither resizes, nor takes the aspect ratio, nor fires an event.
        resizability = r;
    }

    /**
     * Sets the new resizability style of this label, records the current
     * aspect ratio and resizes the label.
     *
     * @param r The new resizability style for this label.
     * @see #setResizabilityNoResize
     * @see #getResizability
     */
    public void setResizability(int r) {
        int rOld = resizability;
        // The ratio is taken from the size before the new style applies, so switching to
        // PRESERVE_ASPECT keeps the current proportions. Every call takes it again, even when the
        // style is unchanged.
        aspectRatio = getLocalWidth() / getLocalHeight();
        resizability = r;
        // This resizes even when r equals the old style. The change event below fires only on a
        // real change, and only while the owner graph is firing events.
        resize();
        if (rOld != r) {
            TSGraph pGraph = getOwnerGraph();
            if (pGraph != null && pGraph.isFiringEvents()) {
                pGraph.fireEvent(new TSEPropertyChangeEvent(
                        2L,
                        new TSEPropertyChangeEventData(this, new Integer(rOld),
                                new Integer(r))));
            }
        }
    }

    /*
     * @see com.ralrotro.graphicaldrawing.TSESolidObject#getResizability()
     */
    public int getResizability() {
        return(resizability);
    }


    /**
     * Sets the aspect ratio that this label keeps constant when it is
     * resized. The aspect ratio is width / height. It is only used for
     * labels having resizability RESIZABILITY_PRESERVE_ASPECT.
     *
     * @param d The new aspect ratio for this label.
     * @see #getAspectRatio
     */
    public void setAspectRatio(double d) {
        aspectRatio = d;
        // Resizes at once, even when the style does not include PRESERVE_ASPECT.
        resize();
    }


    /**
     * The label's desired aspect ratio
     *
     * @return The label's aspect ratio (ie width / height)
     */
    public double getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Set the tooltip which is displayed when the mouse hovers over
     * this label.
     *
     * @param text The text displayed as the tooltip.
     * @see #getToolTipText
     */
    public void setToolTipText(String text) {
        setTooltipText(text);
    }

    /**
     * Set the tooltip which is displayed when the mouse hovers over
     * this label.
     *
     * @param text The text displayed as the tooltip.
     * @see #getTooltipText
     */
    public void setTooltipText(String text) {
        String oldTooltipText = tooltipText;
        tooltipText = text;

        TSGraph graph = getOwnerGraph();
        // Fires only when there is an owner graph that is firing events, and only when the text
        // actually changed.
        if (graph != null && graph.isFiringEvents() &&
                !TSSystem.equals(oldTooltipText, tooltipText)) {
            graph.fireEvent(new TSEPropertyChangeEvent(
                    16L,
                    new TSEPropertyChangeEventData(this,
                            oldTooltipText, tooltipText)));
        }
    }

    /**
     * The tooltip text which is displayed when the mouse hovers over
     * this label.
     *
     * @return the text displayed as the tooltip.
     * @see #setToolTipText
     */
    public String getToolTipText() {
        return getTooltipText();
    }

    /**
     * The tooltip text which is displayed when the mouse hovers over
     * this label.
     *
     * @return the text displayed as the tooltip.
     * @see #setTooltipText
     */
    public String getTooltipText() {
        return tooltipText;
    }

    /**
     * The URL associated with this label.
     *
     * @return the URL associated with this label.
     * @see #setURL
     */
    public URL getURL() {
        return url;
    }

    /**
     * Sets the url associated with this label to be u.
     * @param u the URL associated with this label.
     * @see #getURL
     */
    public void setURL(URL u) {
        URL old = url;
        url = u;

        // Composite UIs are resized even when the URL did not change.
        if (getUI() instanceof TSCompositeLabelUI) {
            resize();
        }

        TSGraph graph = getOwnerGraph();
        if (graph != null && graph.isFiringEvents() &&
                !TSSystem.equals(old, url)) {
            graph.fireEvent(new TSEPropertyChangeEvent(
                    4L,
                    new TSEPropertyChangeEventData(this, old, url)));
        }
    }

    /*
     * @see com.ralrotro.drawing.TSNodeLabel#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean flag) {
        // Visibility is compared after the super call, so a call that leaves it unchanged fires
        // nothing.
        boolean oldVisibility = isVisible();
        super.setVisible(flag);
        if (getOwnerGraph() != null && oldVisibility != isVisible()) {
            getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(
                    8L,
                    new TSEPropertyChangeEventData(this, isVisible())));
        }
    }

    /*
     * @see com.ralrotro.graphicaldrawing.TSEObject#isHighlighted()
     */
    public boolean isHighlighted() {
        return highlighted;
    }

    /*
     * @see com.ralrotro.graphicaldrawing.TSEObject#setHighlighted(boolean)
     */
    public void setHighlighted(boolean highlighted) {

        boolean oldHighlighted = this.highlighted;
        this.highlighted = highlighted;

        // The event carries only the new state, not the old one.
        if (getOwnerGraph() != null && oldHighlighted != isHighlighted()) {
            getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(
                    256L,
                    new TSEPropertyChangeEventData(this, isHighlighted())));
        }
    }

    /*
     * @see com.ralrotro.graphicaldrawing.TSEObject#getContextType()
     */
    public String getContextType() {
        return contextType;
    }

    /*
     * @see com.ralrotro.graphicaldrawing.TSEObject#setContextType(java.lang.String)
     */
    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    /**
     * Sets the selection cell for this object.
     *
     * @param selectionCell The selection cell.
     */
    private void setSelectionCell(TSDListCell selectionCell) {
        this.selectionCell = selectionCell;
    }

    /**
     * Gets the selection cell for this object.
     *
     * @return The selection cell.
     */
    private TSDListCell getSelectionCell() {
        return selectionCell;
    }

    /*
     * @see TSNodeLabel#locallyIntersects(double, double, double, double)
     */
    @Override
    public boolean locallyIntersects(double left, double bottom, double right, double top) {
        // Intersection is handed to any composite object UI, while containment below checks only
        // for composite label UIs.
        if (getUI() instanceof TSCompositeObjectUI) {
            // Composite labels need to know about intersections
            // from the UI itself.
            return (((TSCompositeObjectUI) getUI())
                    .intersects(left, bottom, right, top));
        }

        return super.locallyIntersects(left, bottom, right, top);
    }


    /*
     * @see TSNodeLabel#locallyContains(double, double)
     */
    @Override
    public boolean locallyContains(double x, double y) {
        if (getUI() instanceof TSCompositeLabelUI) {
            // Containment is tested as intersection with a zero-size rectangle at the point.
            return (getUI().intersects(x, y, x, y));
        }

        return super.locallyContains(x, y);
    }
}
