/*
 * Lets an inspector show and change the shape of the connector that owns this UI. The shape ID is
 * listed ahead of the inherited property IDs. Reading it yields a key-value property holding the
 * current shape name plus one entry per predefined shape. Writing it maps the chosen name back to
 * a shape instance and resizes the connector. Any other ID is passed on to the superclass.
 */
package com.ralrotro.graphicaldrawing.ui.composite;

import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.TSRectShape;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSArrayList;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class TSCompositeShapeConnectorUI extends TSCompositeConnectorUI {

    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI#getInspectorPropertyIDs(java.util.List)
     */
    public void getInspectorPropertyIDs(List inspectorPropertyIDs) {
        // With no owner nothing is added, not even the shape ID; otherwise the shape ID comes
        // first, ahead of whatever the superclass appends.
        if(getOwner() != null) {
            inspectorPropertyIDs.add(SHAPE_ID);

            super.getInspectorPropertyIDs(inspectorPropertyIDs);
        }
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI#getInspectorProperty(com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID)
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID inspectorPropertyID) {
        TSEInspectorProperty inspectorProperty;

        // Handled here only for the shape ID when an owner connector exists; everything else,
        // including the shape ID with no connector, falls through to the superclass.
        if (inspectorPropertyID.equals(SHAPE_ID) && getOwnerConnector() != null) {
            // Kept when the connector's shape name is null or empty.
            String currentShapeName = "Unknown";

            if (getOwnerConnector().getShape().getName() != null && getOwnerConnector().getShape().getName().length() > 0) {
                currentShapeName = getOwnerConnector().getShape().getName();
            }

            inspectorProperty = new TSEKeyValueInspectorProperty(currentShapeName);

            // For each predefined shape add it to the list of available shapes
            for (Iterator predefShapesIter = getPredefinedShapes().iterator(); predefShapesIter.hasNext();) {
                // Each entry maps a localized label, looked up from a bundle key built from the
                // shape name, to the shape's own name. For "upTriangle" the key is
                // "UpTriangle_Shape": the first letter is uppercased with the English locale so
                // the key does not change with the default locale.
                TSShape shape = (TSShape) predefShapesIter.next();

                // Shape names standardized in bundle as such example: "Pentagon_Shape"
                String bundleStringName = shape.getName().substring(0, 1).toUpperCase(Locale.ENGLISH) + shape.getName().substring(1) + "_Shape";
                ((TSEKeyValueInspectorProperty) inspectorProperty).put(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(bundleStringName), shape.getName());
            }
        }
        else {
            inspectorProperty = super.getInspectorProperty(inspectorPropertyID);
        }

        return inspectorProperty;
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI#setInspectorProperty(com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID, com.ralrotro.graphicaldrawing.property.TSEInspectorProperty)
     */
    public int setInspectorProperty(TSEInspectorPropertyID inspectorPropertyID, TSEInspectorProperty inspectorProperty) {
        int result;

        if (inspectorPropertyID.equals(SHAPE_ID) && getOwnerConnector() != null) {
            // The value is a shape name, the same string stored as an entry value above; a value
            // that is not a String makes this cast fail.
            String newShapeName = (String) inspectorProperty.getValue();

            if (newShapeName.equals(TSRectShape.getInstance().getName())) {
                getOwnerConnector().setShape(TSRectShape.getInstance());
            }
            else if (newShapeName.equals(TSOvalShape.getInstance().getName())) {
                getOwnerConnector().setShape(TSOvalShape.getInstance());
            }
            else { // Else a polygon shape must have been selected
                // Any name other than the rectangle's or the oval's is looked up as a polygon by
                // that name.
                getOwnerConnector().setShape(TSPolygonShape.getInstance(newShapeName));
            }

            // The connector is resized after every shape change handled here.
            getOwnerConnector().resize();

            // 1 reports that the property was applied here; for other IDs the superclass result is
            // returned instead.
            result = 1;
        }
        else {
            result = super.setInspectorProperty(inspectorPropertyID, inspectorProperty);
        }

        return result;
    }


    /**
     * Returns the predefined shapes list. If the list does not exist, this method will create one.
     * 
     * @return The predefined shapes list.
     */
    public List getPredefinedShapes() {
        // Built on the first call and then reused; the field is static, so every instance of this
        // class shares one list, and its order is the order in which entries are added to the
        // property above.
        if (predefinedShapes == null) {
            predefinedShapes = new TSArrayList();
            predefinedShapes.add(TSRectShape.getInstance());
            predefinedShapes.add(TSOvalShape.getInstance());
            predefinedShapes.add(TSPolygonShape.getInstance("pentagon"));
            predefinedShapes.add(TSPolygonShape.getInstance("upTriangle"));
            predefinedShapes.add(TSPolygonShape.getInstance("downTriangle"));
            predefinedShapes.add(TSPolygonShape.getInstance("leftTriangle"));
            predefinedShapes.add(TSPolygonShape.getInstance("rightTriangle"));
            predefinedShapes.add(TSPolygonShape.getInstance("diamond"));
            predefinedShapes.add(TSPolygonShape.getInstance("parallelogram"));
        }

        return predefinedShapes;
    }


    /**
     * Built from the bundle string for "Shape" with a String value class; being static, the same
     * ID object is compared against in both inspector methods.
     */
    public static TSEInspectorPropertyID SHAPE_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Shape"), String.class);

    static List predefinedShapes = null;
}
