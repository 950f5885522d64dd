package com.ralrotro.graphicaldrawing.xml;

import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.xml.TSConnectorXMLReader;
import com.ralrotro.drawing.xml.TSDNodeXMLReader;
import com.ralrotro.drawing.xml.TSNodeLabelXMLReader;
import com.ralrotro.graph.xml.TSAttributeXMLReader;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEShapeNodeUI;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;

/**
 * XML reader for TSENode instances.
 */
public class TSENodeXMLReader extends TSDNodeXMLReader {

	/**
	 * Creates a node reader with its composite UI reader.
	 */
	public TSENodeXMLReader() {

		// The reader is created through an overridable factory so subclasses can supply their own
		// composite UI reader; setCompositeUIReader also makes this node reader its parent.
		setCompositeUIReader(newCompositeUIXMLReader());
		// Composite UIs whose type cannot be read fall back to TSCompositeNodeUI.
		getCompositeUIReader().setDefaultClass(TSCompositeNodeUI.class);
	}

	/**
	 * Create instance of node label reader.
	 */
	@Override
	protected TSNodeLabelXMLReader newNodeLabelReader() {

		return new TSENodeLabelXMLReader();
	}

	/**
	 * Create instance of connector reader.
	 */
	@Override
	protected TSConnectorXMLReader newConnectorReader() {

		return new TSEConnectorXMLReader();
	}

	/**
	 * Create instance of attribute reader.
	 */
	@Override
	protected TSAttributeXMLReader newAttributeXMLReader() {

		return new TSEAttributeXMLReader();
	}

	/**
	 * Create instance of composite UI reader.
	 */
	protected TSCompositeUIXMLReader newCompositeUIXMLReader() {

		return new TSCompositeUIXMLReader();
	}

	/**
	 * Gets the composite UI reader of this composite object reader.
	 * 
	 * @return The composite UI reader of this composite object reader.
	 */
	public TSCompositeUIXMLReader getCompositeUIReader() {

		return compositeUIReader;
	}

	/**
	 * Sets the composite UI reader of this composite object reader.
	 * 
	 * @param reader
	 *            The composite UI reader of this composite object reader.
	 */
	public void setCompositeUIReader(TSCompositeUIXMLReader reader) {

		// The reader must be non-null, since setParent is called on it right away.
		compositeUIReader = reader;
		compositeUIReader.setParent(this);
	}

	@Override
	public void processDOMElement(Element element) throws TSObjectNotFoundException {

		// The base node data is read first. The TSENode-specific steps below run only when the
		// node is a TSENode, so other node types get only the base reading.
		super.processDOMElement(element);

		if (getNode() instanceof TSENode) {
			TSENode theNode = (TSENode) getNode();

			// object properties
			TSEXMLHelper.parseObjectProperties(theNode, element, this);

			// node properties
			TSEXMLHelper.parseNodeProperties(theNode, element, this);

			// graph object properties
			TSEXMLHelper.parseGraphObjectProperties(theNode, element, this);

			// The size is captured before the solid object properties and UI are read, so any
			// change they make to the original size can be detected and undone below.
			TSConstSize originalSize = theNode.getLocalOriginalSize();

			// solid object properties
			TSEXMLHelper.parseSolidObjectProperties(theNode, element, this);

			// node ui
			parseGraphics(theNode, element, TSEShapeNodeUI.class);

			// restore the original size when the element specifies one explicitly
			if (originalSize != null && !originalSize.equals(theNode.getLocalOriginalSize())
					&& findElement(element, "originalSize") != null) {
				theNode.setLocalOriginalSize(originalSize);
			}
		}
	}

	/**
	 * Reads solid object's ui.
	 *
	 * @param graphObject the graph object main ui
	 * @param parent the parent xml node
	 * @param defaultClass the ui to return if the object's ui type couldn't be read
	 */
	protected void parseGraphics(TSESolidObject graphObject, Element parent, Class defaultClass) {

		// This reader handles simple UIs and the composite UI reader handles composite ones; a
		// subclass can redirect both by overriding parseSolidObjectGraphics.
		parseSolidObjectGraphics(graphObject, parent, this, defaultClass, getCompositeUIReader());
	}

	/**
	 * Reads solid object's ui information from the XML element.
	 * 
	 * @param solidObject
	 *            The solid object.
	 * @param current
	 *            The solid object XML element.
	 * @param reader
	 *            The reader reading the XML element.
	 * @param defaultClass
	 *            The ui to return if the object's ui type couldn't be read.
	 * @param compositeReader
	 *            The composite reader reading the composite UIs.
	 */
	protected void parseSolidObjectGraphics(TSESolidObject solidObject, Element current, TSXMLReader reader,
			Class defaultClass, TSCompositeUIXMLReader compositeReader) {

		TSEXMLHelper.parseGraphics(solidObject, current, reader, defaultClass,
				compositeReader);
	}

	/**
	 * The composite ui reader.
	 */
	TSCompositeUIXMLReader compositeUIReader;

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;
}
