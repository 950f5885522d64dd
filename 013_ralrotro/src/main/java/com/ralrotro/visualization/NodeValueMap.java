package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * Maps nodes to int values. Use {@link #putValue(TSNode, int) putValue} to associate an integer with a node. Use {@link #getValue(TSNode) getValue} to retrieve the integer associated with a node; it returns -1 if the node is not associated with an integer.
 * 
 */
public class NodeValueMap extends BundleLayoutResult
{
    
    /**
     * Construct a default value map.
     * 
     */
    public NodeValueMap()
    {
        // Uses a default initial capacity of 16.
        this( 16 );
    }
    
    
    /**
     * Construct a value map with the given initial capacity.
     * 
     * @param initialCapacity
     *            the initial hashtable capacity.
     */
    public NodeValueMap( int initialCapacity )
    {
        values = new TSHashMap( initialCapacity );
    }
    
    
    /**
     * Map the value parameter to the node parameter.
     * 
     * @param node
     *            The node.
     * @param value
     *            The value.
     */
    public void putValue( TSNode node, int value )
    {
        // A second put for the same node replaces the earlier value.
        values.put( node, new Integer( value ) );
    }
    
    
    /**
     * Retrieve the value mapped to the given node.
     * <p>
     * If the given node is not mapped to any value, return -1.
     * 
     * @param node
     *            The node.
     * @return The value mapped to the node.
     */
    public int getValue( TSNode node )
    {
        Object val = values.get( node );
        
        if ( val != null )
        {
            return ( ( Integer )val ).intValue( );
        }
        
        // An unmapped node gives -1, so a stored value of -1 cannot be told apart from no value.
        return -1;
    }
    
    
    /**
     * Set the internal map of node-to-integer values.
     * 
     * @param values
     *            the values map.
     */
    public void setValues( Map values )
    {
        // The given map is used as it is, without copying. It must hold Integer values, because
        // getValue casts them.
        this.values = values;
    }
    
    
    /**
     * Get the internal map of node-to-integer values.
     * 
     * @return the map.
     */
    public Map getValues()
    {
        return values;
    }
    
    
    @Override
    protected void clearValues() throws Throwable
    {
        // values may be null after setValues(null); the base class is cleared in either case.
        if ( values != null )
        {
            values.clear();
        }
        super.clearValues( );
    }
    
    
    // The internal map of node-to-integer mappings.
    private Map values;
}
