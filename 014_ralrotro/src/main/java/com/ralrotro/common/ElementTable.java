package com.ralrotro.common;

import com.ralrotro.util.TSOrderedHashtable;
import com.ralrotro.util.xml.TSXMLUtilities;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the elements of an XML tree in a flat ordered table keyed by their
 * slash-separated paths, together with an id and the id of a parent table.
 * The table can be read from an element, written back out to an element,
 * and used to compare the attributes of an element against the recorded
 * element with the same path.
 */
public class ElementTable {

	//###################################################
	// Constructors and Initializers
	//###################################################
	
	/**
	 * Constructs a new instance of class with default values.
	 */
	public ElementTable() {
		parent = null;
		id = null;
		cache = null;
		keys = null;
	}
	
	//##################################################
	//	Public methods
	//##################################################

	/**
	 * 
	 * @param key saves the parent of this instance.
	 */
	public void setParent(String key) {
		parent = key;
	}
	
	/**
	 * Returns the parent of this instance.
	 * @return the parent of this instance.
	 */
	public String getParent() {
		return parent;
	}
	
	/**
	 * Sets the id of this instance.
	 * @param value the id of the instance.
	 */
	public void setId(String value) {
		id = value;
	}
	
	/**
	 * Returns the id of this instance.
	 * @return the id.
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * Reports whether no elements have been recorded in the table. 
	 * @return <code>true</code> if the table holds no elements; otherwise,
	 * 	<code>false</code>.
	 */
	public boolean isEmpty() {
		return children.isEmpty();
	}
	
	/**
	 * Adds the instance to an element that will be emitted. 
	 * @param parent the element that will receive the instance.
	 * @param tag the name of the element tag to be added
	 */
	public void appendTo(Element parent, String tag) {
		// create the child element
		Element child = TSXMLUtilities.createElement(tag, parent);
		// record the id
		child.setAttribute("id", getId());
		// and what is the parent of this table?
		if (getParent() != null) {
			child.setAttribute("parent", getParent());
		}
		// now let's get the table and add it
		Iterator xpaths = children.keyIterator();
		String xpath, segment;
		int v;
		Element e1, e2, e3;
		NamedNodeMap attrs;
		Attr a;
		while (xpaths.hasNext()) {
			xpath = (String)xpaths.next();
			e1 = (Element)children.get(xpath);
			// Keys may carry a suffix after "|"; only the part before it is used as the path.
			v = xpath.indexOf(SEPARATOR);
			if (v > 0) {
				xpath = xpath.substring(0, v);
			}
			v = xpath.indexOf('/');
			// Intermediate segments are looked up under the new element, which relies on the
			// ordered table holding every parent path before its descendants, as collectChildren
			// records them.
			e2 = child;
			while (v > 0) {  // the intermediate elements
				segment = xpath.substring(0, v);
				e3 = TSXMLUtilities.findElement(e2, segment);
				e2 = e3;
				xpath = xpath.substring(v + 1);
				v = xpath.indexOf('/');
			}
			// create the target element
			e3 = TSXMLUtilities.createElement(e1.getNodeName(), e2);
			// and now populate the attributes
			attrs = e1.getAttributes();
			// Only attributes are copied; child elements come from their own entries, and text
			// content is not carried over.
			for (int i = 0; i < attrs.getLength(); i++) {
				a = (Attr)attrs.item(i);
				e3.setAttribute(a.getName(), a.getValue());
			}
		}
	}
	
	/**
	 * Creates a new instance from an element.
	 * 
	 * @param method The element whose tree start with data to be added to this instance.
	 * @return the new instance.
	 */
	public static ElementTable fromElement(Element method) {
		ElementTable result = new ElementTable();
		// DOM getAttribute returns an empty string for a missing attribute, so parent becomes ""
		// rather than null, and appendTo then writes parent="".
		result.setId(method.getAttribute("id"));
		result.setParent(method.getAttribute("parent"));
		// now we need to walk the tree
		result.collectChildren(method, "");
		return result;
	}
	
	/**
	 * Walks the children and adds them to this instance.
	 * 
	 * @param parent
	 * @param prefix
	 */
	private void collectChildren(Element parent, String prefix) {
		NodeList children = parent.getChildNodes();
		Node child;
		Element element;
		String name, xpath;
		// Depth-first: each element is put before its descendants. Paths are tag names joined by
		// "/" below the root, so <m><a><b/></a></m> records "a" and "a/b"; the root itself is not
		// recorded. Siblings with the same tag produce the same key.
		for (int i = 0; i < children.getLength(); i++) {
			child = children.item(i);
			if (child instanceof Element) {
				element = (Element)child;
				name = element.getNodeName();
				xpath = prefix + name;
				put(xpath, element);
				collectChildren(element, xpath + "/");
			}			
		}
	}
	
	/**
	 * Places an element in to the child table
	 * 
	 * @param xpath the tag document xpath
	 * @param e the element.
	 */
	public void put(String xpath, Element e) {
		children.put(xpath, e);
	}
	
	/**
	 * Returns the Element for the xpath specified
	 * 
	 * @param xpath The xpath of the element
	 * @return the element recorded at that location, if any.
	 */
	public Element getElement(String xpath) {
		return (Element)children.get(xpath);
	}
	
	/**
	 * Sets the keys for this ElementTable.
	 * @param keys the keys.
	 */
	public void setKeys(List keys) {
		this.keys = keys;
	}
	
	/**
	 * Returns the keys belonging to this ElementTable.
	 * @return the keys.
	 */
	public List getKeys() {
		return keys;
	}

	/**
	 * Checks the attributes of the element against the tag provided. Returns
	 * true if the attributes are the same as those on the table member.
	 *	
	 * @param tag the tag to make the comparison.
	 * @param element the element with the collection of attributes.
	 * @return true if the elements match
	 */
	public boolean matches(String tag, Element element) {
		boolean result = false;
		// build the signature cache on first use.
		if (cache == null)
			buildCache();
		String collect = (String)cache.get(tag);
		// An unknown tag does not match.
		if (collect != null) {
			// Both sides use attributeSignature, so the attribute order in each NamedNodeMap
			// affects the result.
			result = collect.equals(attributeSignature(element));
		}
		return result;
	}
	
	/**
	 * Builds a cache for an element table to register the signature
	 * for each of the elements for future processing.
	 */
	private void buildCache() {
		String tag;
		Element element;
		cache = new SizedHashtable();
		for (Iterator i = children.keyIterator(); i.hasNext(); ) {
			tag = (String)i.next();
			element = (Element)children.get(tag);
			cache.put(tag, attributeSignature(element));
		}
	}
	
	/**
	 * Produces the attribute signature for this element for caching purposes.
	 * 
	 * @param element
	 * @return a string with the values of the attributes concatenated.
	 */
	public static String attributeSignature(Element element) {
		// Only attribute values enter the signature, not names: none gives "|", one gives its bare
		// value, and several give "|1|2|" for values 1 and 2.
		String signature = SEPARATOR;
		if (element.hasAttributes()) {
			NamedNodeMap attrs = element.getAttributes();
			Attr attr;
			if (attrs.getLength() == 1) {
				signature = ((Attr)attrs.item(0)).getValue();
			} else {
				for (int i = 0; i < attrs.getLength(); i++) {
					attr = (Attr)attrs.item(i);
					signature = signature.concat(attr.getValue() + SEPARATOR);
				}
			}
		}
		return signature;
	}
	
	//##################################################
	//	Private variables
	//##################################################
	private String parent;
	private TSOrderedHashtable children = new TSOrderedHashtable();
	private Map cache;
	private String id;
	private List keys;
	
	private final static String SEPARATOR = "|";	
}
