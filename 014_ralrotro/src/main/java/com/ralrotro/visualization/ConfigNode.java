package com.ralrotro.visualization;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Base class of the nodes traversed while processing a configuration.
 *
 */

public abstract class ConfigNode implements Serializable {
    
    
    /**
     * Property lookups and updates are forwarded along this parent chain.
     */
    private ConfigNode parent;
    /**
     * This field is package-private, so classes in this package can set it without calling
     * setName.
     */
    String name;
    
    
    public abstract void processXml(Element element);
    
    
    /**
     * Nothing is stored at this level. At a node without a parent, the value is dropped.
     */
    public void setProperty(String name, Object value){
        if (getParent()!= null){
            getParent().setProperty(name, value);
        }
    }
    
    /**
     * Without a parent, or without an override up the chain, this returns null.
     */
    public Object getProperty(String name){
        Object value = null;
        if (getParent()!=null){
            value = getParent().getProperty(name);
        }
        return value;
    }
    
    /** Get parent of current node.
     *
     * @return ConfigNode - Return node being traversed.
     */
    public ConfigNode getParent() {
        return parent;
    }
    
    
    /** Set parent for current config node.
     *
     * @param parent Config node being processed.
     */
    public void setParent(ConfigNode parent) {
        this.parent = parent;
    }
    
    /**
     * Get the child DOM element for the given name as a string.
     * @param parent element to procees
     * @param childElementName Name of the DOM element.
     * @return The child DOM element.
     */
    public final Element appendChildElement(Element parent, String childElementName){
        
        // The child is only looked up through XmlUtils.findChild; nothing is appended to parent
        // here.
        return XmlUtils.findChild(parent, childElementName);
        
    }
    
    
    /**
     * Get the name of the Attribute node.
     * @return The name of attribute node.
     */
    public String getName() {
        return name;
    }
    
    /**
     * Set the name of the Attribute node.
     * @param name The name of attribute node.
     */
    protected void setName(String name) {
        this.name = name;
    }
    
}
