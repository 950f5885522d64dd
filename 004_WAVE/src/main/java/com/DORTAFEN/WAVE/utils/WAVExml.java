package com.DORTAFEN.WAVE.utils;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.versionInfo.CommonsBuildStringGen.Copyright;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.IllegalDataException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * A wrapper to work with XML strings. <BR>
 * The XMLs will be stored in a string and this wrapper class will handle
 * reading and writing of those strings
 * 
 */

@Copyright("Licensed Materials - Property of Example Vendor. All Rights Reserved.")
public class WAVExml {

	static final long serialVersionUID = 1L;
	/**
	 * use this key string for CHILD_NAME when getAllChildrenAndValues
	 * is called
	 */
	public static final String CHILD_LIST_KEY_CHILD_NAME = "ChildName";
	public static final String CHILD_LIST_KEY_CHILD_VALUE = "ChildValue";

	private Element root; // the root element of the tree
	private Element currElement; // keeps track of which element is currently
									// being pointed to

	private Document doc = new Document();
	/**
	 * One builder serves every read and addSubXML call. External entities and external DTDs are
	 * switched off, so parsed strings cannot pull in outside files.
	 */
	private SAXBuilder builder = createBuilder();
	private XMLOutputter serializer = new XMLOutputter();

	// used for when a child list is set
	private List<?> children = null;
	private Iterator<?> iChild = null;

	/*
	 * Constructor
	 */
	public WAVExml() {
		root = new Element("WAVE");
		currElement = root;
	}

	/**
	 * The name must be a legal XML element name, or JDOM throws when the root is built.
	 */
	public WAVExml(String name) {
		root = new Element(name);
		currElement = root;
	}

	public WAVExml(String name, String Value) {// construct the root of the XML.
												// Necessary.
		root = new Element(name);
		root.setText(Value);
		currElement = root;
	}

	/**
	 * Creates a non-validating parser that does not resolve external entities
	 * or load external DTDs.
	 */
	private static SAXBuilder createBuilder() {
		SAXBuilder saxBuilder = new SAXBuilder(false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return saxBuilder;
	}

	/*
	 * ----Movement Methods----
	 */

	/**
	 * Sets current pointer to root element.
	 */
	public void setRoot() {
		currElement = root;
	}

	public boolean isRoot() {
		// JDOM compares elements by identity, so this is true only when the pointer is this exact
		// root instance.
		return root.equals(currElement);
	}

	public void clearRoot() {
		setRoot();
	}

	/**
	 * moves current element pointer to parent of current element.
	 * 
	 * @return true if pointer successfully moved and false if current element
	 *         is root.
	 */
	public boolean setParent() {
		if (isRoot()) {
			return false;
		}
		currElement = currElement.getParentElement();
		return true;
	}

	public String getRoot() {
		if (root == null) {
			return null;
		} else {
			return root.getName().trim();
		}
	}

	/**
	 * moves current element pointer to grandparent of the current element
	 * 
	 * @return true if pointer successfully moved and false if there is no
	 *         grand-parent.
	 */
	public boolean setGrandparnet() {
		// If the parent is the root, the first move still happens, so the pointer is left on the
		// root and false is returned.
		if (!setParent()) {
			return false;
		}

		return setParent();
	}

	/**
	 * Instantiates and adds a child to a current element
	 * 
	 * @param name
	 *            Name of child to add
	 */
	public String addChild(String name) {
		Element temp = new Element(name);
		currElement.addContent(temp);
		// The pointer moves onto the new child, so repeated addChild calls nest deeper. Use
		// addSibling or setParent to stay on one level.
		currElement = temp;
		return currElement.getName();
	}

	/**
	 * Adds a child with an associated value to the current element.
	 * 
	 * @param name
	 *            Name of child
	 * @param Value
	 *            Value of child
	 */
	public String addChild(String name, String Value) {
		// addChild has already moved the pointer, so the text goes on the new child, not on its
		// parent.
		addChild(name);
		currElement.setText(Value);
		return currElement.getName();
	}

	/**
	 * Detaches child from current element.
	 * 
	 * @param name
	 *            Name of child to remove.
	 */
	public void detachChild(String name) {
		Element temp = currElement.getChild(name);
		if (temp != null) {
			temp.detach();
		}
	}

	/**
	 * Move current element pointer to a child of current element with specified
	 * name.
	 * 
	 * @param Name
	 *            Name of child to point to.
	 * @return true if pointer successfully moved and false if current element
	 *         has no child with specified name.
	 */

	public boolean setChild(String Name) {
		Element temp = currElement.getChild(Name);
		if (temp == null) {
			return false;
		}
		currElement = temp;
		return true;
	}

	/**
	 * Retrieves the value of a child of a current element.
	 * 
	 * @param name
	 *            Name of child.
	 * @return Value of child, null if child doesn't exist, empty string if
	 *         child has no value.
	 */
	public String getChildValue(String name) {
		// On success the pointer stays on the child. When no child matches, the pointer is not
		// moved.
		if (!setChild(name)) {
			return null;
		}
		return currElement.getText();
	}

	/**
	 * Retrieve a list of children of current element.
	 * 
	 * @return a list of of String with children names.
	 */
	public List<String> getChildren() {
		List<String> output = new ArrayList<String>();

		List<?> Children = currElement.getChildren();
		Iterator<?> i = Children.iterator();
		while (i.hasNext()) {
			Element temp = (Element) i.next();
			output.add(temp.getName());
		}

		return output;
	}

	/**
	 * Collects name, value and attributes of every child of the current
	 * element, one map per child.
	 * 
	 * @return list of maps, empty if there is no current element
	 */

	public List<HashMap<String, String>> getAllChildrenAndValues() {

		List<HashMap<String, String>> retList = new ArrayList<HashMap<String, String>>();

		if (currElement == null) {
			return retList;
		}

		List<?> Children = currElement.getChildren();
		Iterator<?> i = Children.iterator();
		while (i.hasNext()) {
			Element temp = (Element) i.next();
			HashMap<String, String> tmpMap = new HashMap<String, String>();

			// add name and value entries of the child
			tmpMap.put(CHILD_LIST_KEY_CHILD_NAME, temp.getName());
			// getValue joins the text of all descendants, unlike getChildValue, which returns only
			// the element's own text.
			tmpMap.put(CHILD_LIST_KEY_CHILD_VALUE, temp.getValue());

			// now extract the and add the attributes to the map

			Iterator<?> attributeI = temp.getAttributes().iterator();

			while (attributeI.hasNext()) {
				Attribute tmpAttribElement = (Attribute) attributeI.next();
				// Attributes share the map with the two fixed keys, so an attribute named
				// "ChildName" or "ChildValue" replaces that entry.
				tmpMap.put(tmpAttribElement.getName(), tmpAttribElement.getValue());// store
																					// all
																					// the
																					// XML
																					// Attributes
																					// in
																					// the
																					// map
			}

			retList.add(tmpMap);
		}
		return retList;

	}

	/**
	 * checks if there are any children of current element
	 * 
	 * @return true if there are children and false otherwise.
	 */
	public boolean hasChildren() {
		// Any content counts here, text included, so an element holding only text reports true.
		if (currElement.getContentSize() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Checks if current element has a child with a specified name.
	 * 
	 * @param name
	 *            Name of child to find.
	 * @return true if child exists, false otherwise.
	 */
	public boolean hasChildren(String name) {
		List<?> Children = currElement.getChildren();
		Iterator<?> i = Children.iterator();
		while (i.hasNext()) {
			Element temp = (Element) i.next();
			// Only the element name is compared; a null name never matches.
			if (temp.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Retrieve a list containing children of current element with a specified
	 * name.
	 * 
	 * @param Name
	 *            Name of siblings to be found
	 */
	public void setChildrenList(String Name) {
		// JDOM returns a live list of the children of the element current at this call. Adding or
		// removing such children while iterating breaks the iterator.
		children = currElement.getChildren(Name);
		iChild = children.iterator();
	}

	/**
	 * destroys the list.
	 */
	public void destroyChildrenList() {
		children = null;
		iChild = null;
	}

	/***
	 * {@link #setNextChildinList()} - moves the currElement to the next child
	 * in the list.
	 * 
	 * @return name of the next child; null if no list is set or there is no
	 *         more child. The list is destroyed once it has been exhausted.
	 */
	public String setNextChildinList() {
		if ((children == null) || (iChild == null)) {
			return null;
		} else {
			if (iChild.hasNext()) {
				// The pointer moves to each listed child in turn. Moving around inside a child
				// does not affect which child comes next.
				currElement = (Element) iChild.next();
				return currElement.getName();
			} else {
				// Once the list is used up it is cleared, and later calls return null until
				// setChildrenList is called again.
				children = null;
				iChild = null;
				return null;
			}
		}
	}

	/*
	 * ---SIBLING METHODS---
	 */

	/**
	 * Instantiates and adds sibling element to current element.
	 * 
	 * @param name
	 *            Name of sibling
	 */
	public String addSibling(String name) {
		// All sibling methods first move the pointer up to the parent. At the root they return at
		// once without moving it.
		if (!setParent()) {
			return null;
		}
		return addChild(name);
	}

	/**
	 * Adds a sibling to the current element.
	 * 
	 * @param name
	 *            Name of child
	 * @param Value
	 *            Value of child
	 */
	public String addSibling(String name, String Value) {
		if (!setParent()) {
			return null;
		}
		return addChild(name, Value);
	}

	/**
	 * Retrieve a list of siblings of current element.
	 * 
	 * @return A list of String with names of siblings. Otherwise null.
	 */
	public List<String> getSibling() {
		if (!setParent()) {
			return null;
		}
		// The pointer stays on the parent, and the list also holds the name of the element the
		// call started from.
		return getChildren();
	}

	/**
	 * retrieves a value of a sibling of a current element.
	 * 
	 * @param name
	 *            Name of sibling element
	 * @return Value of sibling, null if failure
	 */
	public String getSiblingValue(String name) {
		if (!setParent()) {
			return null;
		}
		// If no sibling matches, the pointer is left on the parent.
		if (!setChild(name)) {
			return null;
		}

		return currElement.getText();
	}

	/**
	 * Detaches siblings from current element.
	 * 
	 * @param name
	 *            Name of sibling to remove.
	 * @return true if sibling successfully detached and false if current
	 *         element has no siblings.
	 */
	public boolean detachSibling(String name) {
		if (!setParent()) {
			return false;
		}
		Element temp = currElement.getChild(name);
		if (temp == null) {
			return false;
		}
		temp.detach();
		return true;
	}

	/**
	 * Move current element pointer to a sibling of current element with
	 * specified name.
	 * 
	 * @param Name
	 *            Name of sibling to point to.
	 * @return Name of new current element, null otherwise.
	 */
	public String setSibling(String Name) {
		if (!setParent()) {
			return null;
		}

		if (!setChild(Name)) {
			return null;
		}
		return currElement.getName();
	}

	/*
	 * ----ATTRIBUTE METHODS----
	 */

	/**
	 * Adds an attribute to the current element.
	 * 
	 * @param name
	 *            Name of attribute.
	 * @param Value
	 *            Value of attribute.
	 */
	public String addAttr(String name, String Value) {
		try {
			currElement.setAttribute(name, Value);
		} catch (IllegalDataException e) {
			// Only illegal value characters are caught, and the value is stored as the literal
			// text "null". An illegal attribute name still throws.
			currElement.setAttribute(name, "null");
		}
		return currElement.getName();
	}

	/**
	 * Removes an attributes from current element.
	 * 
	 * @param name
	 *            Name of attribute to remove.
	 */
	public void removeAttr(String name) {
		currElement.removeAttribute(name);
	}

	/**
	 * Retrieves a set of attributes from current element.
	 * 
	 * @return a Hash table containing the attributes
	 */
	public HashMap<String, String> getAttr() {
		HashMap<String, String> output = new HashMap<String, String>();

		List<?> attr = currElement.getAttributes();

		Iterator<?> i = attr.iterator();
		while (i.hasNext()) {
			Attribute temp = (Attribute) i.next();
			output.put(temp.getName(), temp.getValue());
		}

		return output;
	}

	/**
	 * Retrieves value of specified attribute from current element.
	 * 
	 * @param name
	 *            Name of attribute to retrieve value from.
	 * @return value of attribute or null if attribute doesn't exist.
	 */
	public String getAttr(String name) {
		return currElement.getAttributeValue(name);
	}

	/*
	 * ---Information Methods---
	 */
	/**
	 * Retrieves the name of the current element.
	 * 
	 * @return name of element
	 */
	public String getElement() {
		return currElement.getName();
	}

	/*
	 * ---READ AND WRITE METHODS---
	 */
	/**
	 * Retrieves the XML document from the specified string, the string is
	 * instantiated into an XML document which can be used by the WAVExml
	 * wrapper.
	 * 
	 * @param input
	 *            The string to be parsed as an XML document.
	 */
	public void waveXMLread(String input) {
		try {
			Document currDoc = builder.build(new StringReader(input.toString()));
			// The root is detached because a JDOM element can have only one parent. Otherwise
			// doc.setRootElement in waveXMLwrite would reject it.
			root = currDoc.detachRootElement();
			currElement = root;

		} catch (Exception e) {
			// Any failure, including null input, lands here and leaves root null, so getRoot then
			// returns null.
			WAVEDebug.debugMsg(e);
			root = null;
		}

	}

	/**
	 * Adds sub xml to current element.
	 * 
	 * @param xml
	 *            the xml to be added.
	 */
	public void addSubXML(WAVExml xml) {
		addSubXML(xml.waveXMLwrite());
	}

	public void addSubXML(String xmlString) {
		try {
			Document currDoc = builder.build(new StringReader(xmlString));
			currElement.addContent(currDoc.detachRootElement());
		} catch (Exception e) {
			WAVEDebug.debugMsg(getClass().getName(), "Error adding sub XML", WAVEDebug.DEBUG_LVL_ERROR);
			WAVEDebug.debugMsg(e);
		}
	}

	/**
	 * Generates an xml string.
	 * 
	 * @return String representation of the XML
	 */
	public String waveXMLwrite() {
		// The default moves the pointer back to the root after writing.
		return waveXMLwrite(true);
	}

	/**
	 * Generates an xml string of the current Element
	 * 
	 * @return String representation of the XML
	 */
	public String WAVEXMLWriteCurrElement() {
		try {
			// Only the subtree under the pointer is written, with no XML declaration.
			String output = serializer.outputString(currElement);
			return output;
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			return null;
		}

	}

	/**
	 * Generates an xml string.
	 * 
	 * @param clear
	 *            true resets the current element pointer to the root after
	 *            writing.
	 * @return String representation of the XML
	 */
	public String waveXMLwrite(boolean clear) {
		// Each write puts the current root into the shared document, replacing the previous root.
		doc.setRootElement(root);

		try {
			String output = serializer.outputString(doc);
			if (clear) {
				// The pointer is reset only after serializing succeeds.
				clearRoot(); // moves the pointer back to the root.
			}

			return output;
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			return null;
		}
	}

	/**
	 * Walks the top levels of the xml tree for debugging purposes.
	 */
	public void waveXMLDebug() {
		String LLQ = ">";

		List<?> topchild = root.getChildren();
		Iterator<?> i1 = topchild.iterator();
		LLQ = "-" + LLQ;
		while (i1.hasNext()) {
			Element top = (Element) i1.next();

			List<?> subchild1 = top.getChildren();
			Iterator<?> i2 = subchild1.iterator();
			LLQ = "-" + LLQ;
			while (i2.hasNext()) {
				Element sub1 = (Element) i2.next();

				List<?> subchild2 = sub1.getChildren();
				Iterator<?> i3 = subchild2.iterator();
				LLQ = "-" + LLQ;

				while (i3.hasNext()) {
					i3.next();
				}
				LLQ = LLQ.substring(1);
			}
			LLQ = LLQ.substring(1);
		}
		LLQ = LLQ.substring(1);
	}

}
