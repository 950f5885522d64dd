package com.ralrotro.util.xml;

import com.ralrotro.common.SizedHashtable;
import com.ralrotro.util.TSOrderedHashtable;
import com.ralrotro.util.TSSystem;

import java.io.File;
import java.io.Reader;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Top-level XML reader that combines multiple top-level reader objects for reading in the XML information from the source. 
 */
public class TSCompositeXMLReader extends TSTopLevelXMLReader {

	private static final long serialVersionUID = 5443945895064919483L;

	/**
     *  Construct a TSCompositeXMLReader with the given character reader.
     */
    public TSCompositeXMLReader(Reader reader) {
        super(reader);
        
        openInputStream();
    }
    
    /**
     *  Construct a TSCompositeXMLReader with the given URL.
     */
    public TSCompositeXMLReader(URL fileURL) {
        super(fileURL);
        
        openInputStream();
    }    
    
    public TSCompositeXMLReader(File file) {
        super(file);
 
        openInputStream();
    }
    
    public TSCompositeXMLReader(String file) {
        super(file);
        
        openInputStream();
    }
    
    /**
     * Creates the empty reader and object tables. Every constructor must call this, because the
     * parent constructors only record the source.
     */
    private void openInputStream() {
        readers = new SizedHashtable();
        objectsToRead = new TSOrderedHashtable();
    }
    
    /**
     * Registers the reader under name and makes this composite its parent. As a result the child's
     * read() does nothing on its own, and the IDs it sets go into this composite's object table. A
     * second reader under the same name replaces the first.
     */
    public void setReader(String name, TSTopLevelXMLReader reader) {
        readers.put(name, reader);
        reader.setParent(this);
    }
    
    public TSTopLevelXMLReader getReader(String name) {
        return (TSTopLevelXMLReader)readers.get(name);
    }
    
    /**
     * The name must match a reader registered with setReader. Only names given an object here are
     * processed.
     */
    public void setObjectToRead(String name, Object object) {
        objectsToRead.put(name, object);
    }
    
    public Object getObjectToRead(String name) {
        return objectsToRead.get(name);
    }

    /**
     * Does nothing: the composite takes one object per named reader through
     * setObjectToRead(String, Object).
     */
    protected void setObjectToRead(Object object) {
        // not individual object to read for the composite reader
        //
    }
    
    /**
     * Passes each registered object to its reader, together with the child
     * element matching the reader's tag name and identifier.
     * @param element
     * @throws TSObjectNotFoundException
     */
    public void processDOMElement(Element element) throws TSObjectNotFoundException {
        // Walks only the names that have an object to read. A registered reader with no object is
        // never used.
        for (Iterator iterator = objectsToRead.keyIterator(); iterator.hasNext(); ) {
            String key = (String)iterator.next();
            TSTopLevelXMLReader reader = (TSTopLevelXMLReader)readers.get(key);
            // The object must be handed over before the reader processes its element.
            reader.setObjectToRead(objectsToRead.get(key));
            
            Element currentElement = element;
            List elements = TSXMLUtilities.getChildrenByName(reader.getTagName(), currentElement);
            // If no child carries the reader's tag name, this reader is skipped and its object is
            // left untouched.
            if (!elements.isEmpty()) {
                if (elements.size() == 1) {
                    currentElement = (Element) elements.get(0);
                    
                } else {
                    // find the one with the identifier we want
                    //
                    for (Iterator j = elements.iterator(); j.hasNext(); ) {
                        Element currentChild = (Element)j.next();
                        
                        // When several children share the tag, the one whose type attribute equals
                        // the reader's identifier is chosen.
                        if (TSSystem.equals(TSXMLUtilities.parseStringAttribute("type", currentChild), reader.getIdentifier())) {
                            currentElement = currentChild;
                            break;
                        }
                    }
                    
                }
                reader.processDOMElement(currentElement);
            }
        }
    }
    
    private Map readers;
    
    private TSOrderedHashtable objectsToRead;
    
}
