package com.ralrotro.application.swing.preference.xml;

import com.ralrotro.application.swing.preference.TSNonLeafPreferenceNodeItem;
import com.ralrotro.util.xml.TSObjectNotFoundException;
import com.ralrotro.util.xml.TSTopLevelXMLReader;

import java.io.File;
import java.io.Reader;

import org.w3c.dom.Element;

/**
 * An xml reader that reads in the preference hierarchy and
 * fills the root preference item
 * with the information stored in the file.
 */
public class PreferenceReader extends TSTopLevelXMLReader {

	/**
	 * Basic constructor.
	 * 
	 * @param reader
	 */
	public PreferenceReader(Reader reader) {
		super(reader);
		// The helper is created only after the superclass constructor returns, so nonLeafReader is
		// null while that constructor runs.
		initReaders();
	}

	/**
	 * Basic constructor taking the file to read as input.
	 * 
	 * @param file
	 *            The File to read.
	 */
	public PreferenceReader(File file) {
		super(file);
		initReaders();
	}

	/**
	 * Basic constructor taking the name of the file to read as input.
	 * 
	 * @param fileName
	 *            The name of the file to read.
	 */
	public PreferenceReader(String fileName) {
		super(fileName);
		initReaders();
	}

	// privates

	/**
	 * The helper object that knows how to read a "section" from the xml file.
	 */
	private NonLeafNodeReader nonLeafReader;

	private void initReaders() {
		setNonLeafReader(createNonLeafReader());
	}

	/**
	 * Creates the helper reader for "section" elements.
	 * @return
	 * 		The newly created NonLeafNodeReader.
	 */
	protected NonLeafNodeReader createNonLeafReader() {
		return new NonLeafNodeReader();
	}

	public void setNonLeafReader(NonLeafNodeReader newNonLeafReader) {
		this.nonLeafReader = newNonLeafReader;
		// This links the helper back to this reader through setParent, for any reader installed
		// here.
		this.nonLeafReader.setParent(this);
	}

	/**
	 * The root item of the tree that represents the preference hierarchy.
	 */
	private TSNonLeafPreferenceNodeItem rootItem;

	/**
	 * Returns the root item of the tree that represents the preference
	 * hierarchy.
	 * 
	 * @return The root.
	 */
	public TSNonLeafPreferenceNodeItem getRootItem() {
		return rootItem;
	}

	/**
	 * Sets the root item of the tree that represents the preference hierarchy.
	 * 
	 * @param item
	 *            The root.
	 */
	public void setRootItem(TSNonLeafPreferenceNodeItem item) {
		this.rootItem = item;
	}

	/**
	 * Sets the data object to read into from the xml file.
	 * 
	 * @param o
	 *            The TSNonLeafPreferenceNodeItem that will hold the data read in.
	 */
	@Override
	protected void setObjectToRead(Object o) {
		// Objects of any other type are ignored and leave rootItem unchanged, possibly null.
		if (o instanceof TSNonLeafPreferenceNodeItem) {
			setRootItem((TSNonLeafPreferenceNodeItem) o);
		}
	}

	/**
	 * Gets called when an element is being transversed from the xml
	 * file. The element will be set to be the root item's displayname and then
	 * every child of that is processed recursively.
	 * 
	 * @param element
	 *            The root element from the xml file.
	 * @throws TSObjectNotFoundException
	 */
	@Override
	public void processDOMElement(Element element)
			throws TSObjectNotFoundException {
		String name = element.getAttribute(AttributeNames.NAME);
		// rootItem must be set through setObjectToRead or setRootItem before processing, or this
		// line throws a NullPointerException.
		rootItem.setDisplayNameReference(name);
		String tooltip = element.getAttribute(AttributeNames.TOOLTIP);
		rootItem.setToolTipReference(tooltip);
		// Children are added directly to rootItem; the root element itself does not become a
		// separate section item.
		nonLeafReader.readChildren(element, rootItem);
	}

}
