package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;

import java.net.URL;

/**
 * The base interface for objects of a graphical drawing.
 *
 */
public interface TSEObject extends TSGeometricObject, TSSelectableObject {

    /**
     * Minimum value of point.
     */
    Double minCenterPoint = new Double(-999999.0);

    /**
     * Maximum value of point.
     */
    Double maxCenterPoint = new Double(999999.0);

    /**
     * Sets whether the object is currently being dragged.
     *
     * @param dragged The flag if being dragged; <code>true</code> if it is
     * being dragged; <code>false</code> otherwise.
     */
    public abstract void setDragged(boolean dragged);

    /**
     * Determines whether the object is currently being dragged.
     *
     * @return <code>true</code> if the object is currently being dragged;
     * <code>false</code> otherwise.
     */
    public boolean isDragged();

    /**
     * Sets whether the object is currently being resized.
     *
     * @param resized The flag if being resized; <code>true</code> if it is
     * being resized; <code>false</code> otherwise.
     */
    public abstract void setResized(boolean resized);

    /**
     * Determines whether the object is currently being resized.
     *
     * @return <code>true</code> if the object is currently being resized;
     * <code>false</code> otherwise.
     */
    public boolean isResized();

    /**
     * Determines whether the object is viewable.
     *
     * @return <code>true</code> if object is viewable; <code>false</code>
     * otherwise.
     */
    public abstract boolean isViewable();

    /**
     * Gets the user interface for the object.
     *
     * @return The user interface.
     */
    public TSObjectUI getUI();

    /**
     * Sets the user interface for the object.
     *
     * @param ui The user interface.
     */
    public void setUI(TSObjectUI ui);

    /**
     * Returns the tooltip text, if any, for this object.
     *
     * @return the tooltip text.
     * @see #getTooltipText
     * @see #setToolTipText(String)
     * @see #setTooltipText(String)
     */
    public String getToolTipText();

    /**
     * Returns the tooltip text, if any, for this object.
     *
     * @return the tooltip text.
     * @see #setTooltipText(String)
     * @see #setToolTipText(String)
     * @see #getToolTipText()
     */
    public String getTooltipText();

    /**
     * Sets the tooltip text for this object.
     *
     * @param tooltipText the tooltip text.
     * @see #setTooltipText(String)
     * @see #getTooltipText
     * @see #getToolTipText()
     */
    public void setToolTipText(String tooltipText);

    /**
     * Sets the tooltip text for this object.
     *
     * @param tooltipText the tooltip text.
     * @see #setToolTipText(String)
     * @see #getTooltipText
     * @see #getToolTipText()
     */
    public void setTooltipText(String tooltipText);

    /**
     * The URL associated with this object.
     *
     * @return the URL associated with this object.
     * @see #setURL
     */
    public URL getURL();

    /**
     * Sets the URL associated with this object.
     *
     * @param url The URL associated with this object.
     * @see #getURL
     */
    public void setURL(URL url);

    /**
     * Gets the flag if this object is highlighted.
     *
     * @return the highlight flag.
     */
    public boolean isHighlighted();

    /**
     * Sets whether this object is highlighted.
     *
     * @param highlight Whether to highlight this object.
     */
    public void setHighlighted(boolean highlight);

    /**
     * Determines the context-help area that the object is in.
     *
     * @return A <code>String</code> describing the context-help association with
     * the object.
     */
    public String getContextType();

    /**
     * Sets the context-help type for the object.
     *
     * @param contextType A <code>String</code> describing the context-help
     * association with the object.
     */
    public void setContextType(String contextType);

    /**
     * Gets the name of this object.
     */
    public Object getName();

}
