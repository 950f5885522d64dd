/*
 * Writes several objects into one XML output by handing each to its own top-level writer, matched
 * by name. Objects are registered with setObjectToWrite(name, object) and writers with
 * setWriter(name, writer); both tables are keyed by the same names. populateDOMElement walks the
 * object names in the order objectsToWrite's key iterator gives them. For each name it looks up
 * the writer, passes it the object, creates a child element named by that writer's tag under the
 * given parent, and lets the writer fill that element. Every registered object name therefore
 * needs a matching writer before populating.
 */
package com.ralrotro.util.xml;

import com.ralrotro.common.SizedHashtable;
import com.ralrotro.util.TSOrderedHashtable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Top-level XML writer that combines multiple top-level writer objects for writing out the XML information to the destination. 
 */
public class TSCompositeXMLWriter extends TSTopLevelXMLWriter {
	
    public TSCompositeXMLWriter(Writer writer) {
        super(writer);
        
        initialize();
    }
    
    public TSCompositeXMLWriter(String file, boolean addIndent, boolean newElements) throws FileNotFoundException {
        super(file, addIndent, newElements);
        
        initialize();        
    }
    
    public TSCompositeXMLWriter(String file) throws FileNotFoundException {
        super(file);
        
        initialize();
    }
    
    public TSCompositeXMLWriter(File file, boolean addIndent, boolean newElements) throws FileNotFoundException {
        super(file, addIndent, newElements);
        
        initialize();        
    }
    
    public TSCompositeXMLWriter(File file) throws FileNotFoundException {
        super(file);
        
        initialize();
    }
    
    /**
     * Every constructor calls this after super, so both tables exist before any setter or
     * populateDOMElement runs.
     */
    private void initialize() {
        writers = new SizedHashtable();
        objectsToWrite = new TSOrderedHashtable();
    }
    
    /**
     * Precondition: every name given to setObjectToWrite must also have a writer from setWriter.
     */
    public void populateDOMElement(Element parentElement) {
        for (Iterator iterator = objectsToWrite.keyIterator(); iterator.hasNext(); ) {
            Object key = iterator.next();
            Object value = objectsToWrite.get(key);
            TSTopLevelXMLWriter writer = (TSTopLevelXMLWriter)writers.get(key);
            
            writer.setObjectToWrite(value);
            
            // One new child is made per object, so two objects whose writers share a tag name
            // become sibling elements with the same name.
            Element currentElement = TSXMLUtilities.createElement(writer.getTagName(), parentElement);
            writer.populateDOMElement(currentElement);
        }    	
    }
    
    /**
     * Registering again under the same name replaces the map entry; setParent links each
     * registered writer to this composite.
     */
    public void setWriter(String name, TSTopLevelXMLWriter writer) {
        writers.put(name, writer);
        writer.setParent(this);
    }
    
    public TSTopLevelXMLWriter getWriter(String name) {
        return (TSTopLevelXMLWriter)writers.get(name);
    }
    
    public void setObjectToWrite(String name, Object object) {
        objectsToWrite.put(name, object);
    }
    
    public Object getObjectToWrite(String name) {
        return objectsToWrite.get(name);
    }
    
    /**
     * The base single-object setter does nothing here, because objects arrive through the named
     * overload.
     */
    protected void setObjectToWrite(Object object) {
        // not individual object to write for the composite writer
        //
    }
    
    protected boolean hasOwnRoot() {
        return false;
    }
    
    protected Map writers;
    
    protected TSOrderedHashtable objectsToWrite;

}
