package com.ralrotro.visualization;

import java.util.List;

/**
 * Holds a list of items.
 * 
 */
public class ItemListHolder extends AbstractNodeMap
{
    
    /**
     * Get the list of items.
     * 
     * @return The list of items, or null if none was set.
     * @category Node Operation Override
     */
    public List getItems()
    {
        return items;
    }
    
    
    /**
     * Set the list of items.
     * 
     * @param itemBundle
     *            The list of items.
     * @category Node Operation Override
     */
    public void setItems( List itemBundle )
    {
        // The list is stored as given, so the caller's later changes show through getItems.
        items = itemBundle;
    }
    
    
    private List items = null;
}
