package com.ralrotro.graph.xml;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;

/**
 * This <code>TSEdgeXMLReader</code> is for handling edge XML nodes when doing
 * the XML parsing.
 * 
 * 



 */
public class TSEdgeXMLReader extends TSXMLReader {
	/**
	 * Initializes an edge XML reader.
	 */
	public TSEdgeXMLReader() {
		super();
		setTagName("edge");
		// This calls an overridable factory from the constructor. An override runs before the
		// subclass's own field initializers, so it must not rely on them.
		setAttributeReader(newAttributeXMLReader());
	}

	/**
	 * Creates a new <code>TSAttributeXMLReader</code>. It is used during the
	 * instantiation of the <code>TSEdgeXMLReader</code> object. Subclasses can
	 * override this to supply their own attribute reader.
	 */
	protected TSAttributeXMLReader newAttributeXMLReader() {
		return new TSAttributeXMLReader();
	}

	/**
	 * Gets the attribute reader field.
	 * 
	 * @return Attribute reader to be used to handle attribute XML nodes inside
	 *         this node.
	 */
	public TSAttributeXMLReader getAttributeReader() {
		return attributeReader;
	}

	/**
	 * Sets the attribute reader field.
	 * 
	 * @param reader
	 *            Attribute reader to be used to handle attribute XML nodes
	 *            inside this node.
	 */
	public void setAttributeReader(TSAttributeXMLReader reader) {
		this.attributeReader = reader;
		// The reader is linked back to this edge reader as its parent. A null reader throws
		// NullPointerException here.
		this.attributeReader.setParent(this);
	}

	/**
	 * Gets the edge field.
	 * 
	 * @return Edge object created in the model graph.
	 */
	public TSEdge getEdge() {
		return edge;
	}

	/**
	 * Sets the edge field.
	 * 
	 * @param edge
	 *            Edge object to be created in the model graph.
	 */
	public void setEdge(TSEdge edge) {
		this.edge = edge;
	}

	/**
	 * Processes the given edge element, reading the name and attributes of the
	 * current edge.
	 */
	public void processDOMElement(Element element)
			throws TSObjectNotFoundException {
		// setEdge must be called before this method, because both helpers act on getEdge().
		TSXMLHelper.parseName(getEdge(), element, this);

		TSXMLHelper.parseAttributes(getEdge(), getAttributeReader(), element,
				this);
	}

	/**
	 * Model graph edge created by this edge XML reader.
	 */
	private TSEdge edge;

	/**
	 * Attribute reader.
	 */
	TSAttributeXMLReader attributeReader;

	/**
	 * Serial ID for class serialization/deserialization.
	 */
	private static final long serialVersionUID = -7117021602015304432L;
}
