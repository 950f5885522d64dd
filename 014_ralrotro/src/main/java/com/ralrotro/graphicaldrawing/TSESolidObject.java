package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;

/**
 * This interface specifies the solid geometric object of a graphical drawing instance.
 *
 */
public interface TSESolidObject extends TSSolidGeometricObject, TSEObject {

    /**
     * Non-fitting resizability.
     */
    public final static int RESIZABILITY_NO_FIT = 0x0;

    /**
     * Resize to tightly fit an object's width.
     */
    public final static int RESIZABILITY_TIGHT_WIDTH = 0x1;

    /**
     * Resize to tightly fit an object's height.
     */
    public final static int RESIZABILITY_TIGHT_HEIGHT = 0x2;

    /**
     * Resize to tightly fit an object.
     */
    public final static int RESIZABILITY_TIGHT_FIT = 0x3;

    /**
     * Resize to preserve an object's aspect ratio.
     */
    public final static int RESIZABILITY_PRESERVE_ASPECT = 0x4;

    /**
     * Together with RESIZABILITY_PRESERVE_ASPECT, shrink rather than grow
     * to keep the aspect ratio.
     */
    public final static int RESIZABILITY_MINIMIZE = 0x8;

    /**
     * Locked object (no resizing allowed).
     */
    public final static int RESIZABILITY_LOCKED = 0x1000000;

    /**
     * Stores the resizability id.
     */
    public final static TSEInspectorPropertyID RESIZABILITY_ID =
            new TSEInspectorPropertyID(TSEResourceBundleWrapper.
                    getSystemLabelBundle().getStringSafely("Resizability"), Integer.class);


    /**
     * Adjust such that the size is resized to match this object's
     * resizability constraints (ie {@code RESIZABILITY_PRESERVE_ASPECT} and/or
     * {@code RESIZABILITY_TIGHT_FIT})
     * @param w width
     * @param h height
     * @param pSize size
     * @return The adjusted size.
     */
    public TSSize adjustSize(double w, double h, TSSize pSize);

    /**
     * Resize this object automatically based on the resizability style of this object.
     * Also updates this object's sizes to follow its resizability style.
     */
    public void resize();

    /**
     * The resizability for this object. The resizability describes how the
     * object is resized; see the RESIZABILITY constants of this interface.
     *
     * @return The resizability.
     * @see TSESolidObject resizability
     */
    public int getResizability();

    /**
     * Sets the new resizability style of this object.
     *
     * @param resizability The new resizability style for this object.
     * @see TSESolidObject resizability
     */
    public void setResizability(int resizability);


    /**
     * Sets the new resizability style of this object without resizing it.
     * See also #setResizability.
     * @param resizability The new resizability style for this object.
     * @see TSESolidObject resizability
     */
    public void setResizabilityNoResize(int resizability);


    /**
     * Sets the local size while taking into consideration the
     * final size of this object since the final size may mean we have to
     * resize.
     * @param dW the local width.
     * @param dH the local height.
     */
    public void setLocalAdjustedSize(double dW, double dH);
}
