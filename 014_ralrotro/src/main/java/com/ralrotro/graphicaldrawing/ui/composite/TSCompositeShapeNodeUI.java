/*
 * Exposes the shape of the node that owns this UI as an inspector property alongside the inherited
 * ones. When the node is collapsed, reads and writes go through the node's own shape. When it is
 * expanded, they go through the pre-expand shape held by the expanded node extension on its child
 * graph forest edge. The offered shapes come from a lazily built static list, each listed under a
 * localized label keyed by its name. A chosen name is mapped back to a rectangle, oval or named
 * polygon, and the node is then resized and its nested view spacing updated.
 */
package com.ralrotro.graphicaldrawing.ui.composite;

import com.ralrotro.drawing.TSAbstractShape;
import com.ralrotro.drawing.TSOvalShape;
import com.ralrotro.drawing.TSPolygonShape;
import com.ralrotro.drawing.TSRectShape;
import com.ralrotro.drawing.complexity.TSDChildGraphForestEdge;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.complexity.TSEExpandedNodeExtension;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSArrayList;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class TSCompositeShapeNodeUI extends TSCompositeNodeUI {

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
        TSENode ownerNode = getOwnerNode();

        // Only the shape ID with an owner node is answered here; any other case goes to the
        // superclass.
        if (inspectorPropertyID.equals(SHAPE_ID) && ownerNode != null) {
            // Stays "Unknown" when no shape is found, which includes an expanded node whose forest
            // edge or extension is missing, and when the shape's name is null or empty.
            String currentShapeName = "Unknown";
            TSShape currentShape = null;

            // An expanded node reports the pre-expand shape kept on its expanded node extension,
            // not the shape it currently has.
            if (ownerNode.isExpanded()) {
                TSDChildGraphForestEdge ownerNodeChildForestEdge = (TSDChildGraphForestEdge) ownerNode.getChildGraphForestEdge();

                if (ownerNodeChildForestEdge != null && ownerNodeChildForestEdge.getExpandedNodeExtension() != null) {
                    currentShape = ((TSEExpandedNodeExtension) ownerNodeChildForestEdge.getExpandedNodeExtension()).getPreExpandShape();
                }
            }
            else {
                currentShape = ownerNode.getShape();
            }

            if (currentShape != null && currentShape.getName() != null && currentShape.getName().length() > 0) {
                currentShapeName = currentShape.getName();
            }

            TSEKeyValueInspectorProperty keyValueProperty = new TSEKeyValueInspectorProperty(currentShapeName);

            // For each predefined shape add it to the list of available shapes
            for (Iterator predefShapesIter = getPredefinedShapes().iterator(); predefShapesIter.hasNext();) {
                // Label key example: "hexagon1" becomes "Hexagon1_Shape"; the first character is
                // uppercased with the English locale so the key is the same under any default
                // locale.
                TSShape shape = (TSShape) predefShapesIter.next();

                // Shape names standardized in bundle as such example: "Pentagon_Shape"
                String bundleStringName = shape.getName().substring(0, 1).toUpperCase(Locale.ENGLISH) + shape.getName().substring(1) + "_Shape";
                keyValueProperty.put(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(bundleStringName), shape.getName());
            }

            return keyValueProperty;
        }
        else {
            return super.getInspectorProperty(inspectorPropertyID);
        }
    }


    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI#setInspectorProperty(com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID, com.ralrotro.graphicaldrawing.property.TSEInspectorProperty)
     */
    public int setInspectorProperty(TSEInspectorPropertyID inspectorPropertyID, TSEInspectorProperty inspectorProperty) {
        TSENode ownerNode = getOwnerNode();

        if (inspectorPropertyID.equals(SHAPE_ID) && ownerNode != null) {
            // The value is a shape name, as stored in the entries built by the read method.
            String newShapeName = (String) inspectorProperty.getValue();
            TSAbstractShape newShape = null;

            if (newShapeName.equals(TSRectShape.getInstance().getName())) {
                newShape = TSRectShape.getInstance();
            }
            else if (newShapeName.equals(TSOvalShape.getInstance().getName())) {
                newShape = TSOvalShape.getInstance();
            }
            else { // Else a polygon shape must have been selected
                // Names other than the rectangle's and the oval's are resolved as polygons by
                // name, including "roundRectangle" and the hexagons.
                newShape = TSPolygonShape.getInstance(newShapeName);
            }

            // If the lookup gives null, nothing is changed and 0 is returned.
            if (newShape != null) {
                // Mirrors the read path: an expanded node stores the choice as the pre-expand
                // shape. If its forest edge or extension is missing, no shape is stored, yet the
                // node is still resized and 1 is returned.
                if (ownerNode.isExpanded()) {
                    TSDChildGraphForestEdge childForestEdge = (TSDChildGraphForestEdge) ownerNode.getChildGraphForestEdge();

                    if (childForestEdge != null && childForestEdge.getExpandedNodeExtension() != null) {
                        ((TSEExpandedNodeExtension) childForestEdge.getExpandedNodeExtension()).setPreExpandShape(newShape);
                    }
                }
                else {
                    ownerNode.setShape(newShape);
                }

                // The node is resized first and the nested view spacing updated second, after
                // every accepted shape name.
                ownerNode.resize();
                updateChildGraphNestedViewSpacing();

                return 1;
            }
            else {
                return 0;
            }
        }
        else {
            return super.setInspectorProperty(inspectorPropertyID, inspectorProperty);
        }
    }


    /**
     * Returns the predefined shapes list. If the list does not exist, this method will create one.
     * 
     * @return The predefined shapes list.
     */
    public List getPredefinedShapes() {
        // Created once and then shared by every instance through the static field. It holds 13
        // shapes, more than the connector list, adding the rounded rectangle, the two hexagons and
        // the octagon.
        if (predefinedShapes == null) {
            predefinedShapes = new TSArrayList(16);
            predefinedShapes.add(TSRectShape.getInstance());
            predefinedShapes.add(TSPolygonShape.getInstance("roundRectangle"));
            predefinedShapes.add(TSOvalShape.getInstance());
            predefinedShapes.add(TSPolygonShape.getInstance("pentagon"));
            predefinedShapes.add(TSPolygonShape.getInstance("hexagon1"));
            predefinedShapes.add(TSPolygonShape.getInstance("hexagon2"));
            predefinedShapes.add(TSPolygonShape.getInstance("octagon"));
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
     * A separate static ID from the connector's, built the same way from the "Shape" bundle string
     * with a String value class.
     */
    public static TSEInspectorPropertyID SHAPE_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Shape"), String.class);

    static List predefinedShapes = null;

    private static final long serialVersionUID = 1L;
}
