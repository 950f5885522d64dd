package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Map;

/**
 * Maps nodes to int indices. {@link #getValue(TSNode) getValue} returns -1 for a node without an index.
 * 
 */
public class NodeIndexMap extends AbstractNodeMap
{

    /**
     * Construct a default value map with a default internal capacity.
     */
    public NodeIndexMap() {
        this( 32 );
    }


    /**
     * Construct a value map with the given initial capacity, but at least 32.
     *
     * @param indexValues the initial hashtable capacity
     */
    public NodeIndexMap( int indexValues ) {
        // The capacity is never below 32; for example, 10 gives 32 and 100 gives 100.
        values = new TSHashMap( Math.max( 32, indexValues ) );
    }


    /**
     * Map the value parameter to the node parameter.
     *
     * @param node  the node
     * @param index the value
     */
    public void putValue( TSNode node, int index ) {
        // Replaces any earlier index of the node.
        values.put( node, new Integer( index ) );
    }


    /**
     * Retrieve the value mapped to the given node. If this node is not mapped, return -1.
     *
     * @param node the node
     * @return the index of the value
     */
    public int getValue( TSNode node ) {
        Object index = values.get( node );

        if ( index != null ) {
            return ( ( Integer )index ).intValue();
        }

        // Storing -1 also yields -1 here, so it cannot be told apart from an unmapped node.
        return -1;
    }


    /**
     * Set the internal map of node-to-integer values.
     *
     * @param values the values map.
     */
    public void setValues( Map values ) {
        // The map is used as given. It must hold Integer values, because getValue casts them.
        this.values = values;
    }


    /**
     * Get the internal map of node-to-integer values.
     *
     * @return the map of internal values
     */
    public Map getValues() {
        return values;
    }


    @Override
    protected void clearValues() throws Throwable {
        // values may be null after setValues(null); the base class is cleared in either case.
        if ( values != null ) {
            values.clear();
        }
        super.clearValues();
    }


    private Map values;
}
