package com.ralrotro.application.swing.preference.xml;

import com.ralrotro.application.swing.preference.TSNonLeafPreferenceNodeItem;
import com.ralrotro.application.swing.preference.TSPreferenceNodeItem;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSXMLReader;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is a helper class for the PreferenceReader. It is used to read an
 * XML element with a tag named "section" and construct an item from it and its
 * children. An item corresponding to a section is a nonleaf preference item.
 */
public class NonLeafNodeReader extends TSXMLReader {

	/**
	 * The Constructor.
	 */
	public NonLeafNodeReader() {
		super();
		// The create methods are overridable and run here during construction, before any subclass
		// field initializers have run.
		initReaders();
	}

	private void initReaders() {
		setBooleanReader(createBooleanReader());
		setLeafReader(createLeafReader());
		setMultipleValueReader(createMultipleValueReader());
	}


	protected BooleanNodeReader createBooleanReader() {
		return new BooleanNodeReader();
	}

	public void setBooleanReader(BooleanNodeReader newBooleanReader) {
		this.booleanReader = newBooleanReader;
		// The child reader is linked back to this reader through setParent, so every reader
		// installed through a setter gets this reader as its parent.
		this.booleanReader.setParent(this);
	}

	protected LeafNodeReader createLeafReader() {
		return new LeafNodeReader();
	}

	public void setLeafReader(LeafNodeReader newLeafReader) {
		this.leafReader = newLeafReader;
		this.leafReader.setParent(this);
	}

	protected MultipleValueNodeReader createMultipleValueReader() {
		return new MultipleValueNodeReader();
	}

	public void setMultipleValueReader(MultipleValueNodeReader newMultipleValueReader) {
		this.multipleValueReader = newMultipleValueReader;
		this.multipleValueReader.setParent(this);
	}


	/**
	 * The helper object that knows how to read a boolean node type of element.
	 */
	private BooleanNodeReader booleanReader;
	/**
	 * The helper object that knows how to read a leaf node type of element.
	 */
	private LeafNodeReader leafReader;
	/**
	 * The helper object that knows how to read a multiple value node type of
	 * element.
	 */
	private MultipleValueNodeReader multipleValueReader;
	/**
	 * The item to construct from children of the element with the tag specified
	 * in the class' javadoc.
	 */
	private TSNonLeafPreferenceNodeItem nonLeafItem;
	/**
	 * Accepts one element whose name is "section" and builds up the nonLeafItem
	 * field.
	 * 
	 * @param element
	 *            The xml element to be parsed.
	 * @exception TSObjectNotFoundException
	 */
	@Override
	public void processDOMElement(Element element)
			throws TSObjectNotFoundException {
		TSNonLeafPreferenceNodeItem item = new TSNonLeafPreferenceNodeItem();
		item.setDisplayNameReference(element.getAttribute(AttributeNames.NAME));
		item.setToolTipReference(element.getAttribute(AttributeNames.TOOLTIP));
		// nonLeafItem must already hold the parent, and only readSection sets it. The section is
		// attached before its own children are read, which keeps document order, and the recursion
		// may then overwrite nonLeafItem.
		nonLeafItem.addChildNodeItem(item);
		readChildren(element, item);
	}

	private TSPreferenceNodeItem readBooleanNode(Element element) {
		return booleanReader.readItem(element);
	}

	private TSPreferenceNodeItem readLeafNode(Element element) {
		return leafReader.readItem(element);
	}

	private TSPreferenceNodeItem readMultipleValueNode(Element element) {
		return multipleValueReader.readItem(element);
	}

	private void readSection(Element element,
			TSNonLeafPreferenceNodeItem parent) {
		// The shared field carries the parent into processDOMElement, whose signature takes only
		// the element.
		nonLeafItem = parent;
		processDOMElement(element);
	}

	/**
	 * Accepts one element. This method will examine each child of that element,
	 * builds up child item from it and add that child item to the given parent
	 * item.
	 * 
	 * @param element
	 *            The element to be parsed.
	 * @param parent
	 *            The parent item to which the child items are added to.
	 */
	public void readChildren(Element element, TSNonLeafPreferenceNodeItem parent) {
		// getChildNodes returns direct children only, so each nested section is read by its own
		// recursive call.
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			// Only element children are read; text and other node types
			// are skipped.
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (child.getNodeName().equals(NodeTagNames.BOOLEAN_NODE)) {
					parent.addChildNodeItem(readBooleanNode((Element)child));
				} else if (child.getNodeName().equals(NodeTagNames.INTEGER_NODE)) {
					// integer_node elements go to the leaf reader, which builds either an integer
					// or a double item depending on its type child.
					parent.addChildNodeItem(readLeafNode((Element)child));
				} else if (child.getNodeName().equals(NodeTagNames.MULTIPLE_VALUE_NODE)) {
					parent.addChildNodeItem(readMultipleValueNode((Element)child));
				} else if (child.getNodeName().equals(NodeTagNames.SECTION)) {
					// Elements with any other tag name are ignored.
					readSection((Element)child, parent);
				}
			}
		}
	}

}
