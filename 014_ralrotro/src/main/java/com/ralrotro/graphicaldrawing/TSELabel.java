package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graphicaldrawing.property.TSEInspectable;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.ui.TSLabelUI;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

/**
 * Interface for class that represent a label instance in a composite graph.
 * 
 */
public interface TSELabel extends TSEObject, TSESolidObject, TSEInspectable {

    /** Returns the label UI of this label. */
    TSLabelUI getLabelUI();

    /** Resizes this label to satisfy its resizability constraints. */
    void resize();

    /** Sets the bounds of this label, adjusted to its resizability. */
    void setAdjustedBounds(TSRect bounds);

    /** Sets the local size of this label, adjusted to its resizability. */
    void setLocalAdjustedSize(double width, double height);

    /** Sets the local size of this label, adjusted to its resizability. */
    void setLocalAdjustedSize(TSSize size);

    /** Sets the size of this label, adjusted to its resizability. */
    void setAdjustedSize(double width, double height);

    /** Sets the size of this label, adjusted to its resizability. */
    void setAdjustedSize(TSSize size);

    /** Returns the tightest possible height of this label. */
    double getTightHeight();

    /** Returns the tightest possible width of this label. */
    double getTightWidth();

    /** Returns the minimum possible width of this label. */
    double getMinimumWidth();

    /** Returns the minimum possible height of this label. */
    double getMinimumHeight();

    /** Returns the default resizability of this label. */
    int getDefaultResizability();

    /** Sets the resizability of this label. */
    void setResizability(int resizability);

    /** Returns the resizability of this label. */
    int getResizability();

    /** Sets the aspect ratio (width divided by height) of this label. */
    void setAspectRatio(double ratio);

    /** Returns the aspect ratio (width divided by height) of this label. */
    double getAspectRatio();

    /**  String used for the "No Fit" reference */    
    public static final String NO_FIT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("No_Fit");

    /**  String used for the "Tight Fit" reference */    
    public static final String TIGHT_FIT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tight_Fit");

    /**  String used for the "Tight Width" reference */    
    public static final String TIGHT_WIDTH_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tight_Width");

    /**  String used for the "Tight Height" reference */    
    public static final String TIGHT_HEIGHT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tight_Height");

    /**  String used for the "Tight Fit Preserve Aspect" reference */    
    public static final String TIGHT_FIT_PRESERVE_ASPECT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Tight_Fit_Preserve_Aspect");

    /**  String used for the "Preserve Aspect Only" reference */    
    public static final String PRESERVE_ASPECT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Preserve_Aspect");

    ////////////////////////////////////////////
    // Definitions from TSEInspectable
    ////////////////////////////////////////////

    /** Inspector property identifier for the name property. */
    public static TSEInspectorPropertyID NAME_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Name"),String.class);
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
}
