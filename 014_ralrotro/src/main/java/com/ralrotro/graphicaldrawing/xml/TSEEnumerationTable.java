/*
 * Builds one shared lookup table that links XML names to UI classes, and enumeration constant
 * names to integer values, for style properties. getTable creates the table lazily and fills it
 * once through registerDefaults. registerDefaults registers node, edge, label, connector and graph
 * UI classes, then enumeration entries, then UI element classes. addUIName and addUIElementName
 * check the class type before delegating to the inherited addEntry, so a class of the wrong kind
 * is silently skipped. Some enumeration entry objects are registered under two keys and so are
 * shared between them.
 */
package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeConnectorUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeEdgeUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeGraphUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeLabelUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeShapeConnectorUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeShapeNodeUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSAnnotatedImageUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSBendPointsUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSBoundsAnnotationUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSClippingUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSConditionalUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSCurvedPathUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSCurvedPolygonUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSGrappleUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSGroupUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSImageUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMiddleAnnotationUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMiddleArrowUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseClickedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseDoubleClickedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseDoublePressedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseDraggedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseMovedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMousePressedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseReleasedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSMouseWheelMovedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSNestingAnnotationUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSNestingBorderUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSOvalUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSPieUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSPolygonUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSRectangularUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSRotationUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSShapeTextUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSShapeUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSSourceAnnotationUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSSourceArrowUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSSplitterUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSStraightPathUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSSwitchUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSTargetAnnotationUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSTargetArrowUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSTextUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSTransformationUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.style.TSUIStyleConstants;
import com.ralrotro.graphicaldrawing.ui.simple.TSEBackgroundGraphUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEChildGraphUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSECurvedEdgeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEImageNodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEPolylineEdgeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSESVGImageNodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEShapeConnectorUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSETextLabelUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSETextNodeUI;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.xml.TSMappingTable;
import com.ralrotro.util.xml.TSMappingTableEntry;

/**
 * The TSEEnumerationTable class represents a relationship between Enumeration
 * Constants and their values in String representation and numeric
 * representation.
 */
public class TSEEnumerationTable extends TSMappingTable {
	
	
	/**
	 * Returns the Singleton instance of this class.
	 * 
	 * @return The Singleton instance of this class.
	 */
	public synchronized static TSEEnumerationTable getTable() {
		
		// The whole check-and-create runs inside a static synchronized method, so concurrent first
		// calls cannot each build and fill their own table.
		if(instance == null) {
	
			// The instance is assigned before its defaults are registered, but the lock is held
			// until the method returns, so other threads still only ever receive the filled table.
			instance = new TSEEnumerationTable();
			// Defaults are registered only on the first call. Names that callers add later through
			// addUIName or addUIElementName stay on this same object and are seen by every later
			// caller of getTable.
			instance.registerDefaults();
			
		}
		
		// Every call after the first returns the same object without touching its contents.
		return instance;
		
	}
	
	
	/**
	 * Helper method to set up the default values for the table.
	 */
	private void registerDefaults() {
	
		// Each group of registrations is preceded by a useReflection call naming the package of
		// the classes registered in that group; this one covers the simple UI classes below.
		TSSystem.useReflection("com.ralrotro.graphicaldrawing.ui.simple.*");
		// The basic names cover each kind of graph object: graph, node, edge, label and connector.
		addUIName("basicGraph", TSEBackgroundGraphUI.class);
		addUIName("basicNode", TSEShapeNodeUI.class);
		addUIName("basicEdge", TSEPolylineEdgeUI.class);
		addUIName("basicLabel", TSETextLabelUI.class);
		addUIName("basicConnector", TSEShapeConnectorUI.class);
	
		// Several names resolve to one class. For example, roundRectangleNode, ovalNode and
		// shapeNode all map to TSEShapeNodeUI, and dashedEdge maps to the same class as basicEdge,
		// so this table keeps no distinction between them beyond the name.
		addUIName("shapeConnector", TSEShapeConnectorUI.class);
		addUIName("roundRectangleNode", TSEShapeNodeUI.class);
		addUIName("textNode", TSETextNodeUI.class);
		addUIName("ovalNode", TSEShapeNodeUI.class);
		addUIName("shapeNode", TSEShapeNodeUI.class);
		addUIName("imageNode", TSEImageNodeUI.class);
		addUIName("svgImageNode", TSESVGImageNodeUI.class);
		addUIName("expandedNode", TSEChildGraphUI.class);
		addUIName("dashedEdge", TSEPolylineEdgeUI.class);
		addUIName("curvedEdge", TSECurvedEdgeUI.class);
		addUIName("curvedDashedEdge", TSECurvedEdgeUI.class);
	
	
	
	
		// Composite UI classes get their own package registration before being checked and added
		// like the simple ones.
		TSSystem.useReflection("com.ralrotro.graphicaldrawing.ui.composite.*");
		addUIName("compositeConnectorUI", TSCompositeConnectorUI.class);
		addUIName("compositeEdgeUI", TSCompositeEdgeUI.class);
		addUIName("compositeGraphUI", TSCompositeGraphUI.class);
		addUIName("compositeLabelUI", TSCompositeLabelUI.class);
		addUIName("compositeNodeUI", TSCompositeNodeUI.class);
		addUIName("compositeShapeConnectorUI", TSCompositeShapeConnectorUI.class);
		addUIName("compositeShapeNodeUI", TSCompositeShapeNodeUI.class);
	
		// These five names go through the inherited addExtraEntry rather than addUIName, so the
		// TSObjectUI type check in this class is not applied to them.
		addExtraEntry("pictureGraph", TSEBackgroundGraphUI.class);
		addExtraEntry("propertyNode", TSEShapeNodeUI.class);
		addExtraEntry("propertyEdge", TSEPolylineEdgeUI.class);
		addExtraEntry("propertyConnector", TSEShapeConnectorUI.class);
		addExtraEntry("flowChartNode", TSEShapeNodeUI.class);
	
	
	
		// The resizability values are separate bits. TIGHT_FIT is 3, which is TIGHT_WIDTH 1
		// combined with TIGHT_HEIGHT 2; PRESERVE_ASPECT is 4, MINIMIZE is 8, LOCKED is 16777216 (1
		// shifted left by 24), and NO_FIT is 0 with no bit set.
		TSMappingTableEntry entry = new TSMappingTableEntry();
		entry.setEnum("RESIZABILITY_NO_FIT", 0);
		entry.setEnum("RESIZABILITY_LOCKED", 16777216);
		entry.setEnum("RESIZABILITY_TIGHT_WIDTH", 1);
		entry.setEnum("RESIZABILITY_TIGHT_HEIGHT", 2);
		entry.setEnum("RESIZABILITY_TIGHT_FIT", 3);
		entry.setEnum("RESIZABILITY_MINIMIZE", 8);
		entry.setEnum("RESIZABILITY_PRESERVE_ASPECT", 4);
		addEntry("resizability", entry);
	
	
	
		// No name here maps to 1, so a stored imageStyle value of 1 has no name in this entry.
		TSMappingTableEntry entry1 = new TSMappingTableEntry();
		entry1.setEnum("WORLD_OFFSET", 0);
		entry1.setEnum("DEVICE_OFFSET", 2);
		entry1.setEnum("DEVICE_FIT", 3);
		addEntry("imageStyle", entry1);
	
	
	
		// SOURCE_AND_TARGET_ARROW is 3, the two single arrows 1 and 2 combined.
		TSMappingTableEntry entry2 = new TSMappingTableEntry();
		entry2.setEnum("NO_ARROW", 0);
		entry2.setEnum("SOURCE_ARROW", 1);
		entry2.setEnum("TARGET_ARROW", 2);
		entry2.setEnum("SOURCE_AND_TARGET_ARROW", 3);
		addEntry("arrowType", entry2);
	
	
	
		// In this entry LEFT is 2 and RIGHT is 0, the reverse of the vertical entry below.
		TSMappingTableEntry entry3 = new TSMappingTableEntry();
		entry3.setEnum("LEFT", 2);
		entry3.setEnum("CENTER", 1);
		entry3.setEnum("RIGHT", 0);
		addEntry("justification", entry3);
		// The same entry object is registered under both justification and the horizontal
		// justification constant, so a change to it shows under both keys.
		addEntry(TSUIStyleConstants.HORIZONTAL_JUSTIFICATION, entry3);
	
	
	
		// The same names get different numbers depending on the key. LEFT gives 2 under horizontal
		// justification but 0 under vertical, while CENTER is 1 in both.
		TSMappingTableEntry entry4 = new TSMappingTableEntry();
		entry4.setEnum("LEFT", 0);
		entry4.setEnum("CENTER", 1);
		entry4.setEnum("RIGHT", 2);
	
		addEntry(TSUIStyleConstants.VERTICAL_JUSTIFICATION, entry4);
	
	
	
		// The side numbers do not follow the declaration order: BOTTOM_SIDE is 2 and TOP_SIDE is
		// 3.
		TSMappingTableEntry entry5 = new TSMappingTableEntry();
		entry5.setEnum("LEFT_SIDE", 0);
		entry5.setEnum("RIGHT_SIDE", 1);
		entry5.setEnum("TOP_SIDE", 3);
		entry5.setEnum("BOTTOM_SIDE", 2);
	
		// One entry object serves both the nested border side and the fixed element location keys.
		addEntry(TSUIStyleConstants.NESTED_BORDER_SIDE, entry5);
		addEntry(TSUIStyleConstants.FIXED_ELEMENT_LOCATION, entry5);
	
	
	
		// Line styles are numbered 0 to 5, from solid through dash-dot-dot.
		TSMappingTableEntry entry6 = new TSMappingTableEntry();
		entry6.setEnum("LINE_STYLE_SOLID", 0);
		entry6.setEnum("LINE_STYLE_LONG_DASH", 1);
		entry6.setEnum("LINE_STYLE_SHORT_DASH", 2);
		entry6.setEnum("LINE_STYLE_DOT", 3);
		entry6.setEnum("LINE_STYLE_DASH_DOT", 4);
		entry6.setEnum("LINE_STYLE_DASH_DOT_DOT", 5);
		addEntry("style", entry6);
	
		
		
		// This entry has the same names and values as the style entry but is a separate object, so
		// style and controlLineStyle can be changed independently, unlike the shared entries
		// above.
		TSMappingTableEntry controlLineStyleTableEntry = new TSMappingTableEntry();
		controlLineStyleTableEntry.setEnum("LINE_STYLE_SOLID", 0); 
		controlLineStyleTableEntry.setEnum("LINE_STYLE_LONG_DASH", 1);
		controlLineStyleTableEntry.setEnum("LINE_STYLE_SHORT_DASH", 2);
		controlLineStyleTableEntry.setEnum("LINE_STYLE_DOT", 3);
		controlLineStyleTableEntry.setEnum("LINE_STYLE_DASH_DOT", 4);
		controlLineStyleTableEntry.setEnum("LINE_STYLE_DASH_DOT_DOT", 5); 
		addEntry("controlLineStyle", controlLineStyleTableEntry);
		
	
	
		// UI element classes are registered with addUIElementName, which checks them against
		// TSUIElement instead of TSObjectUI.
		TSSystem.useReflection("com.ralrotro.graphicaldrawing.ui.composite.element.*");
		addUIElementName("bendPoints", TSBendPointsUIElement.class);
		addUIElementName("clipping", TSClippingUIElement.class);
		addUIElementName("conditional", TSConditionalUIElement.class);
		addUIElementName("curvedPath", TSCurvedPathUIElement.class);
		addUIElementName("curvedPolygon", TSCurvedPolygonUIElement.class);
		addUIElementName("grapple", TSGrappleUIElement.class);
		addUIElementName("group", TSGroupUIElement.class);
		addUIElementName("image", TSImageUIElement.class);
		addUIElementName("middleAnnotation", TSMiddleAnnotationUIElement.class);
		addUIElementName("middleArrow", TSMiddleArrowUIElement.class);
		addUIElementName("nestingAnnotation", TSNestingAnnotationUIElement.class);
		addUIElementName("nestingBorder", TSNestingBorderUIElement.class);
		addUIElementName("oval", TSOvalUIElement.class);
		addUIElementName("pie", TSPieUIElement.class);
		addUIElementName("polygon", TSPolygonUIElement.class);
		addUIElementName("rectangle", TSRectangularUIElement.class);
		addUIElementName("rotation", TSRotationUIElement.class);
		addUIElementName("shape", TSShapeUIElement.class);
		addUIElementName("shapeText", TSShapeTextUIElement.class);
		addUIElementName("splitter", TSSplitterUIElement.class);
		addUIElementName("boundsAnnotation", TSBoundsAnnotationUIElement.class);
		addUIElementName("sourceAnnotation", TSSourceAnnotationUIElement.class);
		addUIElementName("sourceArrow", TSSourceArrowUIElement.class);
		addUIElementName("straightPath", TSStraightPathUIElement.class);
		addUIElementName("switch", TSSwitchUIElement.class);
		addUIElementName("targetAnnotation", TSTargetAnnotationUIElement.class);
		addUIElementName("targetArrow", TSTargetArrowUIElement.class);
		addUIElementName("text", TSTextUIElement.class);
		addUIElementName("transformation", TSTransformationUIElement.class);
	
	
	
		// The action group has a general action element plus one element per mouse event kind:
		// clicked, double clicked, pressed, double pressed, released, dragged, moved and wheel
		// moved.
		addUIElementName("action", TSActionUIElement.class);
		addUIElementName("mouseClickedAction", TSMouseClickedActionUIElement.class);
		addUIElementName("mouseDoubleClickedAction", TSMouseDoubleClickedActionUIElement.class);
		addUIElementName("mousePressedAction", TSMousePressedActionUIElement.class);
		addUIElementName("mouseDoublePressedAction", TSMouseDoublePressedActionUIElement.class);
		addUIElementName("mouseReleasedAction", TSMouseReleasedActionUIElement.class);
		addUIElementName("mouseDraggedAction", TSMouseDraggedActionUIElement.class);
		addUIElementName("mouseMovedAction", TSMouseMovedActionUIElement.class);
		addUIElementName("mouseWheelMovedAction", TSMouseWheelMovedActionUIElement.class);
	
		// annotatedImage is the last registration and completes the defaults.
		addUIElementName("annotatedImage", TSAnnotatedImageUIElement.class);
		
	}
	
	
	/**
	 * Add an entry value
	 *
	 * @param name The name of the property.
	 * @param uiClass The Interface class of the UI object
	 */
	public void addUIName(String name, Class uiClass) {
		
		// isAssignableFrom accepts TSObjectUI itself or any subtype. Any other class is skipped
		// with no error, and a null uiClass throws NullPointerException before anything is added.
		if(TSObjectUI.class.isAssignableFrom(uiClass)) {
			
			// The UI name only reaches the table after passing the type check above.
			addEntry(name, uiClass);
			
		}
		
	}
	
	
	/**
	 * Add an entry value
	 *
	 * @param name The name of the property.
	 * @param uiClass The Interface class of the UIElement object
	 */
	public void addUIElementName(String name, Class uiClass) {
		
		// Only TSUIElement or its subtypes are added. A class that is not a TSUIElement is ignored
		// here even if addUIName would accept it.
		if(TSUIElement.class.isAssignableFrom(uiClass)) {
			
			// A name added again through this method goes to the same inherited addEntry as every
			// other registration.
			addEntry(name, uiClass);
			
		}
		
	}
	
	
	// this will be used to keep the same object around.
	private static TSEEnumerationTable instance;
	
}
