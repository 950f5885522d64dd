package com.ralrotro.visualization;

import org.w3c.dom.Element;

/**
 * The node traversed by default property element.
 * 
 */
public class PropertyDefaultNode extends ConfigNode {
    
    
    /**
     * Property map for the graphics properties.
     */
    private FieldPropertyLoader propertyMap;
    private PropertyMap schema;
    
    
    /**
     * Process a DOM element.
     * @param parent The DOM element
     */
    @Override
    public void processXml(Element parent) {
        
        // A null element is ignored. propertyMap must be set before a non-null element arrives.
        if(parent != null){
            
            String field = parent.getAttribute("class");
            String element = parent.getAttribute("property");
            String type = parent.getAttribute("type");
            // DOM getAttribute returns an empty string for a missing attribute, so parts of the
            // key can be empty.
            String value = parent.getAttribute("default");
            
            // The key has the form class.property:type. For example, class Node, property color
            // and type Color give the key Node.color:Color, which maps to the default value.
            propertyMap.getProperties().put(field+"."+
                    element+":"+type, value);
            
        }
        
    }
    
    
    /** Get property map.
     *
     * @return The Property map.
     */
    public FieldPropertyLoader getPropertyMap() {
        return propertyMap;
    }
    
    
    /** Set property Map.
     *
     * @param propertyMap the map.
     */
    public void setPropertyMap(FieldPropertyLoader propertyMap) {
        this.propertyMap = propertyMap;
    }
    
    
    /** Set property schema.
     *
     * @param schema the Property Map.
     */
    public void setSchema(PropertyMap schema) {
        this.schema = schema;
    }
    
    
}
