package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.complexity.TSDChildGraphForestEdge;
import com.ralrotro.drawing.xml.TSConnectorXMLWriter;
import com.ralrotro.drawing.xml.TSDNodeXMLWriter;
import com.ralrotro.drawing.xml.TSNodeLabelXMLWriter;
import com.ralrotro.graph.xml.TSAttributeXMLWriter;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.complexity.TSEExpandedNodeExtension;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI;

import org.w3c.dom.Element;

/**
 * XMLWriter for writing TSENode instances.
 */
public class TSENodeXMLWriter extends TSDNodeXMLWriter {

	/**
	 * Creates a node writer with its composite UI writer.
	 */
	public TSENodeXMLWriter() {

		// The writer is created through an overridable factory so subclasses can supply their own;
		// setCompositeUIWriter also makes this node writer its parent.
		setCompositeUIWriter(newCompositeUIXMLWriter());
		// Composite UIs are written with TSCompositeNodeUI as their default class.
		getCompositeUIWriter().setDefaultClass(TSCompositeNodeUI.class);
	}

	/**
	 * Create instance of node label writer.
	 */
	@Override
	protected TSNodeLabelXMLWriter newNodeLabelXMLWriter() {

		return new TSENodeLabelXMLWriter();
	}

	/**
	 * Create instance of connector writer.
	 */
	@Override
	protected TSConnectorXMLWriter newConnectorXMLWriter() {

		return new TSEConnectorXMLWriter();
	}

	/**
	 * Create instance of attribute writer.
	 */
	@Override
	protected TSAttributeXMLWriter newAttributeXMLWriter() {

		return new TSEAttributeXMLWriter();
	}

	/**
	 * Create instance of composite UI writer.
	 */
	protected TSCompositeUIXMLWriter newCompositeUIXMLWriter() {

		return new TSCompositeUIXMLWriter();
	}

	/**
	 * Gets the composite UI writer of this composite object writer.
	 * 
	 * @return The composite UI writer of this composite object writer.
	 */
	public TSCompositeUIXMLWriter getCompositeUIWriter() {

		return compositeUIWriter;
	}

	/**
	 * Sets the composite UI writer of this composite object writer.
	 * 
	 * @param writer
	 *            The composite UI writer of this composite object writer.
	 */
	public void setCompositeUIWriter(TSCompositeUIXMLWriter writer) {

		// The writer must be non-null, since setParent is called on it right away.
		compositeUIWriter = writer;
		compositeUIWriter.setParent(this);
	}

	/**
	 * Performs the XML DOM population of an XML Element for a node instance.
	 */
	@Override
	public void populateDOMElement(Element element) {

		// The base node data is written first. The TSENode-specific output below is added only for
		// TSENode instances.
		super.populateDOMElement(element);

		if (getNode() instanceof TSENode) {
			TSENode theNode = (TSENode) getNode();

			// object properties
			TSEXMLHelper.writeObjectProperties(theNode, element);

			// node properties
			TSEXMLHelper.writeNodeProperties(theNode, element);

			// graph object properties
			TSEXMLHelper.writeGraphObjectProperties(theNode, element);

            // expanded nodes write the resizability they had before expanding
            if(!theNode.isExpanded())
            {
                    TSEXMLHelper.writeSolidObjectProperties(theNode, element);
            }
            else {
                    // For an expanded node, the child graph forest edge must be a
                    // TSDChildGraphForestEdge whose extension is a TSEExpandedNodeExtension; any
                    // other type fails the cast.
                    TSEExpandedNodeExtension exExt =
                        (TSEExpandedNodeExtension)
                            ((TSDChildGraphForestEdge) theNode.getChildGraphForestEdge()).
                                    getExpandedNodeExtension();
                    // Only the resizability is written for an expanded node; no other solid object
                    // properties are written for it.
                    TSEXMLHelper.writeResizability(exExt.getPreExpandResizability(), element);
            }
			

			// A composite node UI is checked before the expanded state, so it is written through
			// the composite writer even when the node is expanded.
			if (theNode.getNodeUI() != null && theNode.getNodeUI() instanceof TSCompositeNodeUI
					&& getCompositeUIWriter() != null) {
				writeGraphics((TSCompositeNodeUI) theNode.getNodeUI(), element, getCompositeUIWriter());
			} else if (!theNode.isExpanded()) {
				if (theNode.getUI() != null) {
					// The node UI's own runtime class is passed as the default class, and image
					// data is embedded.
					writeGraphics(theNode.getUI(), element, theNode.getNodeUI().getClass(), true);
				}
			} else {
				// expanded nodes write their original ui
				if (theNode.getOriginalNodeUI() != null) {
					writeGraphics(theNode.getOriginalNodeUI(), element, TSEShapeNodeUI.class, true);
				}
			}
		}
	}

	/**
	 * Writes the given node ui information to the XML element.
	 * 
	 * @param graphObject
	 *            Graph object main UI.
	 * @param parent
	 *            Parent XML node.
	 * @param defaultClass
	 *            The default UI class.
	 */
	protected void writeGraphics(TSObjectUI graphObject, Element parent, Class defaultClass) {

		// This overload always embeds image data.
		writeGraphics(graphObject, parent, defaultClass, true);
	}

	/**
	 * Writes the given solid object ui information to the XML element.
	 * 
	 * @param solidObject
	 *            The solid object.
	 * @param current
	 *            The solid object XML element.
	 * @param writer
	 *            The composite writer writing the composite UIs.
	 */
	protected void writeGraphics(TSCompositeObjectUI solidObject, Element current, TSCompositeUIXMLWriter writer) {

		TSEXMLHelper.writeGraphics(solidObject, current, writer);
	}

	/**
	 * Writes solid object's UI.
	 * 
	 * @param graphObject
	 *            Reference object for which the UI is processed.
	 * @param parent
	 *            Parent XML node.
	 * @param defaultClass
	 *            The default UI class.
	 * @param processImage
	 *            Specifies whether to embed ImageUI image data or not.
	 */
	protected void writeGraphics(TSObjectUI graphObject, Element parent, Class defaultClass, boolean processImage) {

		// A null UI writes nothing.
		if (graphObject != null) {
			TSEXMLHelper.writeGraphics(graphObject, parent, this, defaultClass, processImage);
		}
	}

	/**
	 * The composite ui writer.
	 */
	TSCompositeUIXMLWriter compositeUIWriter;
}
