package com.ralrotro.visualization;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the results of a layout step: a list of items, a map and a set of
 * items.
 */
public class LayoutResult2 extends AbstractNodeMap 
{
    
    
    /** Retrieves the list of result items.
     * 
     * @return the list of items */
    public List getItemList()
    {
        // Returns the stored list itself, so a caller changing it changes this result. Stays null
        // until setItemList is called.
        return this.itemList;
    }
    
    
    /** Retrieves the attribute map associated with this result.
     * 
     * @return the attribute map */
    public Map getAttributeMap()
    {
        // Stays null until setAttributeMap is called.
        return this.attributeMap;
    }
    

    /** Sets the attribute map.
     * 
     * @param map
     *        the attribute map to set
     */
    void setAttributeMap( Map map )
    {
        this.attributeMap = map;
    }
    
    
    /** Sets the list of result items.
     * 
     * @param list
     *        the list of items to set
     */
    void setItemList( List list )
    {
        this.itemList = list;
    }

    
    /**
     * Sets the set of items.
     *
     * @param set
     *        the set of items to set
     */
    public void setItemSet( Set set )
    {
        // Passing null replaces the empty default, and getItemSet then returns null.
        this.itemSet = set;
    }
    
    
    /**
     * Retrieves the set of items.
     *
     * @return the set of items
     */
    public Set getItemSet(){
        // Never null unless null was passed to setItemSet.
        return itemSet;
    }
    
    
    // Empty until a set is assigned.
    private Set itemSet = Collections.EMPTY_SET;


    /**
     * The attribute map of this result.
     */
    private Map attributeMap;
    
    /**
     * The list of result items.
     */
    private List itemList;
    

}
