package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSNode;

/**
 * Node that carries a type number and an associated drawing node.
 * 
 */
public class TypedNode extends TSNode
{
    
    /**
     * Get the type number which is assigned to this node.
     * 
     * @return The type number which is assigned to this node.
     * @category Property
     */
    @Override
    public int getType()
    {
        return type;
    }
    
    
    /**
     * Set the type number of this node.
     * 
     * @param typeCode
     *            The type number of this node.
     * @category Property
     */
    public void setType( int typeCode )
    {
        // Any int is accepted; the value is not checked against the TYPE_ constants.
        type = typeCode;
    }
    
    
    /**
     * Get the drawing node associated with this node.
     * 
     * @return The drawing node associated with this node.
     * @category Mapping
     */
    public TSDNode getDrawingNode()
    {
        return drawingNode;
    }
    
    
    /**
     * Set the drawing node to be associated with this node.
     * 
     * @param node
     *            The drawing node for this node.
     * @category Mapping
     */
    public void setDrawingNode( TSDNode node )
    {
        drawingNode = node;
    }
    
    
    /**
     * Whether or not this node belongs to a type. A node that does not belong to any type is "untyped".
     * 
     * @return <b>true</b> if the node does not belong to any type, otherwise <b>false</b>.
     * @category Property
     */
    public boolean isUntyped()
    {
        // A node is untyped exactly when its type equals TYPE_NONE (0), so calling
        // setType(TYPE_NONE) makes a typed node untyped again.
        return type == TYPE_NONE;
    }
    
    
    /**
     * Starts as TYPE_NONE, so a new node reports isUntyped() until setType assigns another value.
     */
    private int      type        = TYPE_NONE;
    
    /**
     * Null until setDrawingNode is called, so getDrawingNode returns null before then.
     */
    private TSDNode drawingNode = null;
    
    /** Constant for the first node type. */
    public static final int TYPE_1    = 1;
    
    /** Constant for the second node type. */
    public static final int TYPE_2    = 2;
    
    /** Constant for the third node type. */
    public static final int TYPE_3    = 3;
    
    /** Constant for the fourth node type. */
    public static final int TYPE_4    = 4;
    
    /**
     * Constant to indicate that a node does not belong to any type. This is the default value if none is assigned to it.
     */
    public static final int TYPE_NONE = 0;
}
