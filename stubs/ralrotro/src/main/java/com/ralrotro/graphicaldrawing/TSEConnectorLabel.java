// Stand-in: plain replacement for the graph library's missing connector label of the interactive drawing; holds only the members the existing code calls.
// It is TSEEdgeLabel with the connector as owner: the TSELabel interface it must implement asks for the same members.
package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSConnectorLabel;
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
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSDLList;
import com.ralrotro.util.TSDListCell;
import com.ralrotro.util.TSSystem;

import java.net.URL;
import java.util.List;

/**
 * Class represents a label instance that belongs to some connector.
 *
 *
 */
public class TSEConnectorLabel extends TSConnectorLabel
    implements TSELabel {

    /**
     * Default constructor.
     */
    protected TSEConnectorLabel() {
    }

    /**
     * Constructor with parameter.
     *
     * @param uOwner connector to which this label belongs
     */
    protected TSEConnectorLabel(TSGraphObject uOwner) {
        super(uOwner);
    }

    @Override
    protected void resetNullifableMembers() {
        super.resetNullifableMembers();
        // Clearing the UI here means getUI returns null until setUI is called again.
        ui = null;
    }

    @Override
    protected void resetMembersToDefault() {
        super.resetMembersToDefault();
        // The default of 3 is bits 1 and 2, which the inspector lists as tight fit.
        setResizability(getDefaultResizability());
    }

    /**
     * Sets the base UI in which all style attributes are stored.
     *
     * @param uiA the base UI.
     */
    public void setUI(TSObjectUI uiA) {
        // A UI that is not a TSLabelUI is ignored and the current UI is kept. An accepted UI has
        // its owner set to this label.
        if (uiA instanceof TSLabelUI) {
            ui = (TSLabelUI) uiA;
            ui.setOwner(this);
        }
    }

    /**
     * Gets the base UI in which all style attributes are stored.
     *
     * @return The base UI.
     */
    public TSObjectUI getUI() {
        return ui;
    }

    /**
     * Gets the base UI in which all style attributes are stored.
     *
     * @return The base UI.
     */
    public TSLabelUI getLabelUI() {
        return (TSLabelUI) getUI();
    }

    /**
     * Sets a string value at the specified property key.
     *
     * @param key the property key where the value is to be set.
     * @param value the string value to be set.
     */
    public void setAttribute(String key, Object value) {
        // Nothing happens when the value is unchanged. After a change, only a composite UI is
        // resized.
        if (!TSSystem.equals(super.getAttributeValue(key), value)) {
            super.setAttribute(key, value);
            if (getUI() instanceof TSCompositeLabelUI) {
                resize();
            }
        }
    }

    /**
     * Sets the name of this object.
     *
     * @param name the name to set for the object
     */
    public void setName(Object name) {
        Object oldName = getName();
        if (!TSSystem.equals(oldName, name)) {
            super.setName(name);
            // When an empty-string name is replaced by null, the name is stored but the UI is
            // neither notified nor resized.
            if (name == null && oldName != null && "".equals(oldName)) {
                return;
            }
            // An annotated UI is told the new text; a composite UI is resized. Other UIs get no
            // notice.
            if (getUI() instanceof TSEAnnotatedUI) {
                ((TSEAnnotatedUI) getUI()).onTextChanged(getText());
            } else if (getUI() instanceof TSCompositeLabelUI) {
                resize();
            }
        }
    }

    /**
     * Called when this object is inserted into the graph.
     *
     * @param graph The graph this object is inserted into.
     */
    public void onInsert(TSGraphObject graph) {
        super.onInsert(graph);
        if (getUI() instanceof TSEObjectUI) {
            ((TSEObjectUI) getUI()).onOwnerInserted();
        }
    }


    /**
     * Removes this object from the graph.
     *
     * @param graph The graph this object is removed from.
     */
    @Override
    public void onRemove(TSGraphObject graph) {
        // Selection and highlighting are cleared while the label is still attached, because
        // setSelected needs the owner connector's graph and the highlight event needs an owner graph.
        // super.onRemove runs last.
        setSelected(false);
        setHighlighted(false);
        if (getUI() instanceof TSEObjectUI) {
            ((TSEObjectUI) getUI()).onOwnerRemoved();
        }
        super.onRemove(graph);
    }

    /**
     * Discard this connector label.
     *
     * @param compositeGraph the graph this connector label is removed from.
     */
    public void onDiscard(TSGraphObject compositeGraph) {
        if (getUI() instanceof TSELabelUI) {
            ((TSELabelUI) getUI()).onOwnerDiscarded();
        }
        super.onDiscard(compositeGraph);
    }

    /**
     * Select/deselect this object within the graph.
     *
     * @param bSelected true to select this object; false to deselect
     */
    public void setSelected(boolean bSelected) {
        // Deselecting an unselected label returns here before any owner is looked up, so it never
        // throws. Selecting a label that is not viewable is ignored.
        if (bSelected == isSelected() || (bSelected && !isViewable())) {
            return;
        }
        // A change of selection needs both the owner connector and its graph; if either is
        // missing an IllegalStateException is thrown.
        TSEConnector ownerConnector = (TSEConnector) getOwner();
        if (ownerConnector != null) {
            TSEGraph ownerOwnerGraph = (TSEGraph) ownerConnector.getOwnerGraph();
            if (ownerOwnerGraph != null) {
                TSESelectionChangeEvent selectionEvent = new TSESelectionChangeEvent(
                    8L,
                    new TSESelectionChangeEventData(this, bSelected));
                // The selected list and the selection cell change only when this first fireEvent
                // call returns true. The same event is fired again after the change.
                if (ownerOwnerGraph.fireEvent(selectionEvent, true)) {
                    TSDLList selectedConnectorLabels = (TSDLList) ownerOwnerGraph.selectedConnectorLabels();
                    if (bSelected) {
                        setSelectionCell(selectedConnectorLabels.appendObject(this));
                    } else {
                        selectedConnectorLabels.removeCell(getSelectionCell());
                        setSelectionCell(null);
                    }
                    ownerOwnerGraph.fireEvent(selectionEvent);
                }
            } else {
                throw new IllegalStateException("owner connector has no owner graph");
            }
        } else {
            throw new IllegalStateException("label has no owner");
        }
    }

    /**
    * Returns selected status of this object.
    *
    * @return true if selected; false if not
    */
    public boolean isSelected() {
        // Selection is held only as the list cell. Any code that clears the cell without removing
        // it from the list leaves a stale entry.
        return selectedCell != null;
    }

    /**
     * Sets dragged state of this label.
     *
     * @param flag A flag indicating the dragged state of this label.
     */
    public void setDragged(boolean flag){
        dragged = flag;
    }

    /**
     * Indicates if this label is being dragged.
     *
     * @return true if the label is being dragged, otherwise false.
     */
    public boolean isDragged(){
        return dragged;
    }

    /**
     * Sets resized state of this label.
     *
     * @param flag A flag indicating the resized state of this label.
     */
    public void setResized(boolean flag){
        resized = flag;
    }

    /**
     * Indicates if this label is being resized.
     *
     * @return true if the label is being resized, otherwise false.
     */
    public boolean isResized(){
        return resized;
    }

    ///////////////////////////
    // ** java.io.Cloneable **
    ///////////////////////////

    /**
     * Clones this label.
     *
     * @param bShallow true to only clone attributes; false to clone the entire object
     * @return the clone
     */
    public Object clone(boolean bShallow) {
        TSEConnectorLabel clone = (TSEConnectorLabel) super.clone(bShallow);
        // The clone must not keep the original's cell in the selected connector label list. isSelected
        // tests only that cell, so a shared cell would report the clone as selected.
        clone.setSelectionCell(null);
        return clone;
    }

    /**
     * Performs a physical copy of the <code>label</code>.
     *
     * @param label    the label whose data is copied
     * @param bShallow true to only copy attributes; false to copy the entire
     *                 object
     */
    public void copy(Object label, boolean bShallow) {
        super.copy(label, bShallow);
        // A copy never starts out selected, dragged or resized, even if the source label is.
        // Sharing the source's selection cell would leave two labels pointing at the same list
        // entry.
        selectedCell = null;
        dragged = false;
        resized = false;
        if (label instanceof TSEConnectorLabel) {
            TSEConnectorLabel connectorLabel = (TSEConnectorLabel) label;
            url = connectorLabel.getURL();
            tooltipText = connectorLabel.getTooltipText();
            setResizability(connectorLabel.getResizability());
            // The 0x1000000 flag keeps the current size while the UI is cloned.
            boolean bSetCurrentAndStandard = (getResizability() & 0x1000000) != 0;
            setResizability(getResizability() | 0x1000000);
            if (connectorLabel.getUI() != null) {
                setUI((TSObjectUI) connectorLabel.getUI().clone());
            }
            if (!bSetCurrentAndStandard) {
                setResizability(getResizability() & 0xfeffffff);
            }
            TSEGraphManager graphManager = (TSEGraphManager) connectorLabel.getOwnerGraphManager();
            if (graphManager != null && graphManager.getCloningManager() != null) {
                graphManager.getCloningManager().onClone(this, connectorLabel);
            }
        }
    }

    ////////////////////////////////////
    // ** TSInspectable Implementation **
    ////////////////////////////////////

    /** Inspector property identifier for the name property. */
    public static TSEInspectorPropertyID NAME_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Name"), String.class);
    /** Inspector property identifier for the tooltip text property. */
    public static TSEInspectorPropertyID TOOLTIP_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tooltip"), String.class);
    /** Inspector property identifier for the url property. */
    public static TSEInspectorPropertyID URL_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("URL"), String.class);
    /** Inspector property identifier for the x center property. */
    public static TSEInspectorPropertyID X_CENTER_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("X_Center"), Double.class);
    /** Inspector property identifier for the y center property. */
    public static TSEInspectorPropertyID Y_CENTER_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Y_Center"), Double.class);
    /** Inspector property identifier for the width property. */
    public static TSEInspectorPropertyID WIDTH_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Width"), Double.class);
    /** Inspector property identifier for the height property. */
    public static TSEInspectorPropertyID HEIGHT_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Height"), Double.class);

    /**
     * Adds the property ids and all their attributes to the specified vector.
     *
     * @param properties the list the property ids are added to
     */
    public void getInspectorPropertyIDs(List properties) {
        properties.add(NAME_ID);
        properties.add(TOOLTIP_ID);
        properties.add(URL_ID);
        if (ui != null) {
            ui.getInspectorPropertyIDs(properties);
        }
        // Resizability is listed only while the size is not frozen by 0x1000000. With a
        // TSEObjectUI it is inserted at the position of the colour entry, which the UI has just
        // added.
        if ((getResizability() & 0x1000000) == 0) {

             if (getUI() instanceof TSEObjectUI) {
                 int shapeIndex =  properties.indexOf(TSERectangularUI.COLOR_ID);
                 properties.add(shapeIndex,RESIZABILITY_ID);
             }
             else {
                 properties.add(RESIZABILITY_ID);
             }
        }
        // Size and center ids are always appended after the UI's ids, in this order.
        properties.add(WIDTH_ID);
        properties.add(HEIGHT_ID);
        properties.add(X_CENTER_ID);
        properties.add(Y_CENTER_ID);
    }

    /** Gets the inspector property associated with the specified property id.
     *
     * @param id Property id for which the inspector property is being requested.
     * @return an object of type <code>TSInspectorProperty</code> associated with the property id.
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID id) {
        if (id.equals(NAME_ID)) {
            // A name that is not a String is shown as an empty string.
            if (getName() instanceof String) {
                return new TSEInspectorProperty(getName());
            } else {
                return new TSEInspectorProperty("");
            }
        } else if (id.equals(TOOLTIP_ID)) {
            if (getTooltipText() != null) {
                return new TSEInspectorProperty(new String(getTooltipText()));
            } else {
                return new TSEInspectorProperty("");
            }
        } else if (id.equals(URL_ID)) {
            if (getURL() != null) {
                return new TSEInspectorProperty(getURL().toExternalForm());
            } else {
                return new TSEInspectorProperty("");
            }
        }
        // The label answers name, tooltip and URL itself. Every other id goes to the UI first, so
        // the UI can override resizability, center and size.
        if (getUI() != null) {
            TSEInspectorProperty inspectorProperty = getUI().getInspectorProperty(id);
            if (inspectorProperty != null) {
                return inspectorProperty;
            }
        }

        if (id.equals(RESIZABILITY_ID)) {
            TSEKeyValueInspectorProperty prop = new TSEResizabilityProperty(this);
            // These values are the resizability bit sets: tight fit is 1|2 and tight fit with
            // preserved aspect is 1|2|4.
            prop.put(TSELabel.NO_FIT_STRING, new Integer(0));
            prop.put(TSELabel.TIGHT_FIT_STRING, new Integer(3));
            prop.put(TSELabel.TIGHT_WIDTH_STRING, new Integer(1));
            prop.put(TSELabel.TIGHT_HEIGHT_STRING, new Integer(2));
            prop.put(TSELabel.TIGHT_FIT_PRESERVE_ASPECT_STRING,
                    new Integer(7));
            prop.put(TSELabel.PRESERVE_ASPECT_STRING, new Integer(4));
            return prop;
        } else if (id.equals(X_CENTER_ID)) {
            return new TSENumericInspectorProperty(new Double(getLocalCenterX()), minCenterPoint, maxCenterPoint);
        } else if (id.equals(Y_CENTER_ID)) {
            return new TSENumericInspectorProperty(new Double(getLocalCenterY()), minCenterPoint, maxCenterPoint);
        } else if (id.equals(WIDTH_ID)) {
            int resizability = getResizability();
            // Width can be edited, between the minimum width and 99999, only when the size is not
            // frozen by 0x1000000 and width is not tight. Otherwise a non-editable value is
            // returned.
            if (((resizability & 0x1000000) == 0)
                    && ((resizability & 1) == 0)) {
                return new TSENumericInspectorProperty(new Double(getLocalWidth()), new Double(getMinimumWidth()), new Double(99999));
            } else {
                return new TSEInspectorProperty(new Double(getLocalWidth()), false);
            }
        } else if (id.equals(HEIGHT_ID)) {
            int resizability = getResizability();
            // Height follows the same rule as width, using bit 2.
            if (((resizability & 0x1000000) == 0)
                    && ((resizability & 2) == 0)) {
                return new TSENumericInspectorProperty(new Double(getLocalHeight()), new Double(getMinimumHeight()), new Double(99999));
            } else {
                return new TSEInspectorProperty(new Double(getLocalHeight()), false);
            }
        }
        return null;
    }

    /** Sets the property value of the specified inspector property.
     *
     * @param id Property id for which value is being set.
     * @param property Container for property value being set.
     * @return the action to be taken on the graph.
     */
    public int setInspectorProperty(TSEInspectorPropertyID id, TSEInspectorProperty property) {
        if (id.equals(NAME_ID)) {
            // The value must be a String or null; any other type fails the cast.
            setName((String) property.getValue());
            return 2;
        } else if (id.equals(TOOLTIP_ID)) {
            String value = null;
            if (property.getValue() != null) {
                value = property.getValue().toString();
            }
            setTooltipText(value);
            return 1;
        } else if (id.equals(URL_ID)) {
            setURL(TSSystem.getValidatedURL((String) property.getValue()));
            return 2;
        } else if (ui != null) {
            int result = ui.setInspectorProperty(id, property);
            // The UI returning 0 means it did not handle the id, so this label's own handling
            // below is tried. A final 0 means no id matched.
            if (result != 0) {
                return result;
            }
        }

        // A resizability value that is not a TSEResizabilityProperty is not committed, and falls
        // through to return 0.
        if (id.equals(RESIZABILITY_ID) && property instanceof TSEResizabilityProperty) {
            ((TSEResizabilityProperty) property).commit(this);
            return 2;
        } else if (id.equals(X_CENTER_ID)) {
            // Center and size values must be Doubles; other types fail the cast.
            setLocalCenterX(((Double) property.getValue()).doubleValue());
            return 1;
        } else if (id.equals(Y_CENTER_ID)) {
            setLocalCenterY(((Double) property.getValue()).doubleValue());
            return 1;
        } else if (id.equals(WIDTH_ID)) {
            setLocalWidth(((Double) property.getValue()).doubleValue());
            return 2;
        } else if (id.equals(HEIGHT_ID)) {
            setLocalHeight(((Double) property.getValue()).doubleValue());
            return 2;
        }
        return 0;
    }

    ////////////////////////////////
    // ** TSLabel Implementation **
    ////////////////////////////////

    /**
     * Adjust the given bounds to make sure they satisfy current resizability
     * parameters.
     *
     * @param left the left x-coordinate of the new bounds.
     * @param bottom the bottom y-coordinate of the new bounds.
     * @param right the right x-coordinate of the new bounds.
     * @param top the top y-coordinate of the new bounds.
     * @param adjustedBounds the resulting adjusted bounds.
     * @return the adjusted bounds.
     * @see #setAdjustedBounds(double, double, double, double)
     * @see #setAdjustedBounds(TSRect)
     */
    public TSRect adjustBounds(
        double left,
        double bottom,
        double right,
        double top,
        TSRect adjustedBounds) {
        return super.adjustBounds(left, bottom, right, top, null);
    }

    /**
     * Adjust the given size to make sure it satisfies current resizability
     * parameters.
     *
     * @param width the new local width of the label.
     * @param height the new local height of the label.
     * @param adjustedSize the resulting adjusted size.
     * @return the adjusted size.
     * @see #setLocalAdjustedSize(double, double)
     * @see #setLocalAdjustedSize(TSSize)
     */
    public TSSize adjustSize(double width, double height, TSSize adjustedSize) {
        int resizability = getResizability();
        double newWidth;
        double newHeight;
        // With the 0x1000000 flag the current size is kept.
        if ((resizability & 0x1000000) != 0) {
            newWidth = getLocalWidth();
            newHeight = getLocalHeight();
        } else {
            double minWidth = getMinimumWidth();
            double minHeight = getMinimumHeight();
            double aspect = getAspectRatio();

            // A set bit 1 ignores the requested width and uses the tight width; bit 2 does the
            // same for height. Both results are at least the minimum.
            newWidth =
                ((resizability & 1) != 0) ?
                Math.max(minWidth, getTightWidth()) :
                Math.max(minWidth, width);
            newHeight =
                ((resizability & 2) != 0) ?
                Math.max(minHeight, getTightHeight()) :
                Math.max(minHeight, height);

            // Bit 4 keeps the stored aspect ratio. With bit 8 as well, the larger dimension is cut
            // down to fit; without it, the smaller one is grown. For example, with aspect 2 and a
            // 10 x 8 request, bit 4 alone gives 16 x 8, and bits 4 and 8 together give 10 x 5.
            if ((resizability & 4) != 0) {
                if ((resizability & 8) != 0) {
                    // Shrink so the label fits within the requested size.
                    if (newHeight * aspect > newWidth) {
                        newHeight = newWidth / aspect;
                    } else {
                        newWidth = newHeight * aspect;
                    }
                } else {
                    // Grow so the label covers the requested size.
                    if (newHeight * aspect > newWidth) {
                        newWidth = newHeight * aspect;
                    } else {
                        newHeight = newWidth / aspect;
                    }
                }

                // Restoring a minimum scales the other dimension by the same factor so the ratio
                // is kept. For example, with a minimum height of 5, 6 x 3 becomes 10 x 5. The
                // height check runs after the width check and can enlarge the width again.
                if (newWidth < minWidth) {
                    newHeight *= minWidth / newWidth;
                    newWidth = minWidth;
                }
                if (newHeight < minHeight) {
                    newWidth *= minHeight / newHeight;
                    newHeight = minHeight;
                }
            }
        }
        // A given size object is filled in and returned; otherwise a new one is created.
        if (adjustedSize == null) {
            adjustedSize = new TSSize(newWidth, newHeight);
        } else {
            adjustedSize.setSize(newWidth, newHeight);
        }
        return adjustedSize;
    }

    /**
     * Sets the resizability of this label without resizing it.
     *
     * @param resizability the new resizability.
     */
    public void setResizabilityNoResize(int resizability) {
        // Unlike setResizability, this updates neither the aspect ratio nor the size, and fires no
        // event.
        this.resizability = resizability;
    }

    /**
     * Sets the resizability of this label
     *
     * @param resizability the new resizability.
     * @see #getResizability()
     */
    public void setResizability(int resizability) {
        int oldResizability = this.resizability;
        // The ratio is taken from the current size before the new flags are applied. Turning on
        // aspect preservation therefore keeps the shape the label has now.
        aspectRatio = getLocalWidth() / getLocalHeight();
        this.resizability = resizability;
        // The new flags take effect on the current size at once. The change event is fired only
        // when a graph owns the label and the value really changed.
        resize();
        if(getOwnerGraph() != null && (oldResizability != resizability)) {
            getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(
                2L,
                new TSEPropertyChangeEventData(this, new Integer(oldResizability), new Integer(resizability))
            ));
        }
    }

    /**
     * Returns the resizability of this label
     *
     * @return the resizability
     * @see #setResizability(int)
     */
    public int getResizability() {
        return resizability;
    }

    /**
     * Sets the aspect ratio of the label. The aspect ratio is the width divided
     * by the height.
     *
     * @param ratio the aspect ratio of the label
     * @see #getAspectRatio()
     */
    public void setAspectRatio(double ratio) {
        aspectRatio = ratio;
        resize();
    }

    /**
     * Returns the aspect ratio of the label. The aspect ratio is the width
     * divided by the height.
     *
     * @return the aspect ratio of the label
     * @see #setAspectRatio(double)
     */
    public double getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Returns minimum possible width for this label.
     *
     * @return the minimum possible width for this label
     */
    public double getMinimumWidth() {
        // Every minimum, tight size and adjustSize result is at least 1 in each dimension,
        // whatever the UI reports.
        double minWidth = 1.0;// make sure it's at least 1 to avoid 0 width.
        if (getUI() instanceof TSELabelUI) {
            return Math.max(((TSELabelUI) getUI()).getMinimumWidth(), minWidth);
        }
        else if (getUI() instanceof TSCompositeLabelUI) {
            return Math.max(((TSCompositeLabelUI) getUI()).getMinimumWidth(), minWidth);
        }
        return minWidth;
    }

    /**
     * Returns minimum possible height for this label.
     *
     * @return The minimum possible height for this label
     */
    public double getMinimumHeight() {
        double minHeight = 1.0;// make sure it's at least 1 to avoid 0 height.
        if (getUI() instanceof TSELabelUI) {
            return Math.max(((TSELabelUI) getUI()).getMinimumHeight(), minHeight);
        }
        else if (getUI() instanceof TSCompositeLabelUI) {
            return Math.max(((TSCompositeLabelUI) getUI()).getMinimumHeight(),
                  minHeight);
        }
        return minHeight;
    }

    /**
     * Returns tightest possible width for this label.
     *
     * @return the tightest possible width for this label
     */
    public double getTightWidth() {
        if (getUI() instanceof TSELabelUI) {
            // The tight width is never below the minimum width, so a tight-fit label also respects
            // the minimum.
            return Math.max(((TSELabelUI) getUI()).getTightWidth(), getMinimumWidth());
        }
        if (getUI() instanceof TSCompositeLabelUI) {
            return Math.max(((TSCompositeLabelUI) getUI()).getTightWidth(),
                getMinimumWidth());
        }
        return getMinimumWidth();
    }

    /**
     * Returns tightest possible height for this label.
     *
     * @return the tightest possible height for this label
     */
    public double getTightHeight() {
        if (getUI() instanceof TSELabelUI) {
            return Math.max(((TSELabelUI) getUI()).getTightHeight(), getMinimumHeight());
        }
        if (getUI() instanceof TSCompositeLabelUI) {
            return Math.max(((TSCompositeLabelUI) getUI()).getTightHeight(),
                getMinimumHeight());
        }
        return getMinimumHeight();
    }

    /**
     * Resize this label to the current size in case the resizability
     * constraints were violated.
     */
    public void resize() {
        // The current size is re-applied through adjustSize so that it meets the current
        // resizability flags.
        setLocalAdjustedSize(getLocalWidth(), getLocalHeight());
    }

    /**
     * Set this label to satisfy the resizability parameters, where the left x-
     * coordinate of the bounds is given by <code>left</code>, the bottom y-
     * coordinate is <code>bottom</code>, the right x-coordinate is <code>right</code>
     * and the top y-coordinate is <code>top</code>.
     *
     * @param left the left x-coordinate of the new bounds.
     * @param bottom the bottom y-coordinate of the new bounds.
     * @param right the right x-coordinate of the new bounds.
     * @param top the top y-coordinate of the new bounds.
     * @see #adjustBounds(double, double, double, double, TSRect)
     * @see #setAdjustedBounds(TSRect)
     */
    public void setAdjustedBounds(
        double left,
        double bottom,
        double right,
        double top) {
        setBounds(adjustBounds(left, bottom, right, top, null));
    }

    /**
     * Set this label to satisfy the resizability parameters, where the <code>bounds</code>
     * parameter is the new bounds for the label.
     *
     * @param bounds the bounds.
     * @see #setAdjustedBounds(double, double, double, double)
     * @see #adjustBounds(double, double, double, double, TSRect)
     */
    public void setAdjustedBounds(TSRect bounds) {
        setAdjustedBounds(
            bounds.getLeft(),
            bounds.getBottom(),
            bounds.getRight(),
            bounds.getTop());
    }

    /**
     * Set this label to satisfy the resizability parameters, where the <code>width</code>
     * parameter is the new local width for the label and the <code>height</code> parameter
     * is the new local height for the label.
     *
     * @param width the new local width of the label.
     * @param height the new local height of the label.
     * @see #setLocalAdjustedSize(TSSize)
     * @see #setAdjustedSize(double, double)
     * @see #setAdjustedSize(TSSize)
     * @see #adjustSize(double, double, TSSize)
     */
    public void setLocalAdjustedSize(double width, double height) {
        // Every adjusted-size setter ends here, so adjustSize is the only place the resizability
        // rules are applied.
        setLocalSize(adjustSize(width, height, null));
    }

    /**
     * Set this label to satisfy the resizability parameters, where the <code>size</code>
     * parameter is the new size for the label.
     *
     * @param size the new size.
     * @see #setLocalAdjustedSize(double, double)
     * @see #setAdjustedSize(double, double)
     * @see #setAdjustedSize(TSSize)
     * @see #adjustSize(double, double, TSSize)
     */
    public void setLocalAdjustedSize(TSSize size) {
        setLocalAdjustedSize(size.getWidth(), size.getHeight());
    }

    /**
     * Same as <code>setLocalAdjustedSize(double, double)</code>.
     *
     * @param width the new local width of the label.
     * @param height the new local height of the label.
     * @see #setAdjustedSize(TSSize)
     * @see #setLocalAdjustedSize(double, double)
     * @see #setLocalAdjustedSize(TSSize)
     * @see #adjustSize(double, double, TSSize)
     */
    public void setAdjustedSize(double width, double height) {
        setLocalAdjustedSize(width, height);
    }

    /**
     * Same as <code>setLocalAdjustedSize(TSSize)</code>.
     *
     * @param size the new size.
     * @see #setAdjustedSize(double, double)
     * @see #setLocalAdjustedSize(double, double)
     * @see #setLocalAdjustedSize(TSSize)
     * @see #adjustSize(double, double, TSSize)
     */
    public void setAdjustedSize(TSSize size) {
        setAdjustedSize(size.getWidth(), size.getHeight());
    }

    /**
     * Return the default value for resizability used by this label.
     *
     * @return The default resizability.
     * @see #getResizability()
     */
    public int getDefaultResizability() {
        return 3;
    }

    /**
     * Sets the tooltip text of this label.
     *
     * @param toolTipText the tooltip text of this label.
     *
     * @see #getToolTipText
     * @see #getTooltipText
     */
    public void setToolTipText(String toolTipText) {
        setTooltipText(toolTipText);
    }

    /**
     * Sets the tooltip text of this label.
     *
     * @param toolTipText the tooltip text of this label.
     *
     * @see #getToolTipText
     * @see #getTooltipText
     */
    public void setTooltipText(String toolTipText) {
        String oldTooltipText = tooltipText;
        tooltipText = toolTipText;
        TSGraph owner = getOwnerGraph();
        // The event is fired only when a graph owns the label, that graph is firing events, and
        // the text really changed. The field is updated in every case.
        if(owner != null && owner.isFiringEvents()) {
          if(!TSSystem.equals(oldTooltipText, tooltipText)) {
            owner.fireEvent(new TSEPropertyChangeEvent(
                16L,
                new TSEPropertyChangeEventData(this, oldTooltipText, tooltipText)
            ));
          }
        }
    }

    /**
     * Returns the tooltip text of this label.
     *
     * @return the tooltip text of this label.
     *
     * @see #getTooltipText
     * @see #setToolTipText
     */
    public String getToolTipText() {
        return getTooltipText();
    }

    /**
     * Returns the tooltip text of this label.
     *
     * @return the tooltip text of this label.
     *
     * @see #getToolTipText
     * @see #setToolTipText
     */
    public String getTooltipText() {
        return tooltipText;
    }

    /**
     * Returns the URL of this object.
     *
     * @return the URL of this view object.
     * @see #setURL(URL)
     */
    public URL getURL() {
        return url;
    }

    /**
     * Sets the URL of this object.
     *
     * @param url  new URL of this view object.
     * @see #getURL()
     */
    public void setURL(URL url) {
        URL oldURL = this.url;
        this.url = url;
        // The composite UI is resized before the change event, so listeners see the new size.
        if(getUI() instanceof TSCompositeLabelUI){
            resize();
        }
        TSGraph owner = getOwnerGraph();
        if(owner != null && owner.isFiringEvents()) {
          if(!TSSystem.equals(oldURL, this.url)) {
            owner.fireEvent(new TSEPropertyChangeEvent(
                4L,
                new TSEPropertyChangeEventData(this, oldURL, url)
            ));
          }
        }
    }

    /**
     * This notifies a change in visibility.
     *
     * @param isNowVisible If true the object is being made visible
     *           otherwise it is being made invisible.
     */
    public void setVisible(boolean isNowVisible) {
        boolean wasVisible = isVisible();
        super.setVisible(isNowVisible);
        if (getOwnerGraph() == null) {
            return;
        }
        // The state is compared after super.setVisible, so an event is fired only if visibility
        // really changed. Without an owner graph there is no event.
        if ( wasVisible != isVisible()) {
            getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(
                8L,
                new TSEPropertyChangeEventData(this, isVisible())
            ));
        }
    }

    /**
     * Determines if this label is highlighted.
     *
     * @return true if highlighted, false otherwise.
     */
    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Sets the highlighted state of this label and notifies
     * all event listeners.
     *
     * @param isNowHighlighted true if the label is to be highlighted,
     * false otherwise.
     */
    public void setHighlighted(boolean isNowHighlighted) {
        boolean wasHighlighted = highlighted;
        highlighted = isNowHighlighted;
        if (getOwnerGraph() == null) {
            return;
        }
        // The field is updated even without an owner graph; only the event depends on it.
        if (wasHighlighted != isHighlighted()) {
            getOwnerGraph().fireEvent(new TSEPropertyChangeEvent(
                256L,
                new TSEPropertyChangeEventData(this, isHighlighted())
            ));
        }
    }

    /**
     * Returns the context type for this object.
     *
     * @return the context type.
     * @see #setContextType(String)
     */
    public String getContextType() {
        return contextType;
    }

    /**
     * Sets the context type for this object.
     *
     * @param type String value of context type.
     * @see #getContextType
     */
    public void setContextType(String type) {
        this.contextType = type;
    }

    /**
     * Sets the cell created when adding to the selected connector label list.
     *
     * @param selectedCell created in selected connector label list while adding.
     */
    private void setSelectionCell(TSDListCell selectedCell) {
        this.selectedCell = selectedCell;
    }

    /**
     * Retrieves the cell used to add this label to the selected connector label list.
     *
     * @return Selection cell that is used to add this label to the selected connector label list.
     */
    private TSDListCell getSelectionCell() {
        return selectedCell;
    }

    public boolean locallyIntersects(double left, double bottom, double right, double top) {
        // A composite UI decides intersection by itself; other UIs use the inherited geometry.
        if (getUI() instanceof TSCompositeObjectUI) {
            return ((TSCompositeObjectUI)getUI()).intersects(left, bottom, right, top);
        }
        return super.locallyIntersects(left, bottom, right, top);
    }

    public boolean locallyContains(double x, double y) {
        // A composite UI is tested with a zero-size rectangle at the point.
        if ( getUI() instanceof TSCompositeLabelUI ) {
            return getUI().intersects(x, y, x, y);
        }
        return super.locallyContains(x, y);
    }


    /**
     * Set only by setUI, which also makes this label the UI's owner.
     */
    TSLabelUI ui;

    boolean dragged;
    boolean resized;
    double aspectRatio;

    int resizability;

    URL url;
    String tooltipText;
    boolean highlighted;
    String contextType;


    /**
     * This cell is created in selected connector label list when this label is
     * added in it. This cell is used to remove this label from the list as
     * and when necessary.
     */
    private TSDListCell selectedCell;

    /**
     * Instances of <tt>TSEConnectorLabel</tt> can be serialized only if all objects
     * referenced by this class can be serialized.
     */
    private static final long serialVersionUID = 1L;


}
