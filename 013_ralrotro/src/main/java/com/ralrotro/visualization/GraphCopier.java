package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A task that creates copies of elements and remaps their node references to
 * nodes of a layered graph.
 */
public class GraphCopier extends Task {
    
    
    /**
     * Copies all supported elements of the input.
     * <p>
     * The input must be a {@code GraphOwnerHolder}, from which the
     * source element collection and the remapping {@code LayeredGraph} are obtained. 
     * If any element type is unsupported, it is skipped. The output maps each
     * copy to its original.
     * </p>
     */
    @Override
    protected void execute(){
        
        // Retrieve the input that holds elements and a mapping to the target layered graph.
        GraphOwnerHolder ownerHolder = (GraphOwnerHolder) getInput();
        
        // The target layered graph is fetched from the holder.
        nodeMapper = ownerHolder.getOwner();
        
        // Prepare a list and map for newly created copies.
        List copies = new com.ralrotro.common.LinkedDequeList();
        // Sized to the element count, since at most one copy is made per element.
        Map copiesMap = new TSHashMap( ownerHolder.getElements()
                .size() );
        for( Iterator elements = ownerHolder.getElements().iterator(); elements
                .hasNext(); ){
            Object element = elements.next();
            Object item = copyValue( element );
            // Unsupported elements give null and are left out of both the list and the map, so the
            // output may be shorter than the input.
            if( item != null ){
                copies.add( item );
                // Keyed by the copy, so each original can be looked up from its copy.
                copiesMap.put( item, element );
            }
        }
        MapHolder2 mapHolder = new MapHolder2();
        mapHolder.setItems( copies );
        mapHolder.setValues( copiesMap );
        setOutput( mapHolder );
    }
    

    // Dispatches the element type to its respective copy method, if supported.
    private Object copyValue( Object item ){
        if( item instanceof NodeGroup ){
            return copyEdgeLabel( (NodeGroup)item );
        }else if( item instanceof ChainSegment ){
            return copyNodeLabel( (ChainSegment)item );
        }else if( item instanceof EdgeEndpoints ){
            return copyRoute( (EdgeEndpoints)item );
        }else if( item instanceof ComponentGroup2 ){
            return copyGroup( (ComponentGroup2)item );
        }
        // Unsupported type; skip copying.
        return null;
    }
    

    // Creates a new NodeGroup referencing remapped nodes.
    private Object copyEdgeLabel( NodeGroup label ){
        // Only the nodes and the level are carried over to the copy.
        NodeGroup clone = new NodeGroup();
        clone.setNodes( mapNodes( label.getNodes() ) );
        clone.setLevel( label.getLevel() );
        return clone;
    }
    

    // Creates a new ChainSegment referencing remapped nodes.
    private Object copyNodeLabel( ChainSegment label ){
        // Only the nodes and the value are carried over to the copy.
        ChainSegment clone = new ChainSegment();
        clone.setNodes( mapNodes( label.getNodes() ) );
        clone.setValue( label.getValue() );
        return clone;
    }
    

    // Creates a new ComponentGroup2 with remapped nodes.
    private Object copyGroup( ComponentGroup2 node ){
        ComponentGroup2 clone = new ComponentGroup2();
        clone.setNodes( mapNodes( node.getNodes() ) );
        clone.setValue( node.getValue() );
        return clone;
    }
    

    // Creates a new EdgeEndpoints with remapped source/target node references.
    private Object copyRoute( EdgeEndpoints segment ){
        EdgeEndpoints clone = new EdgeEndpoints();
        // Source and target lists are remapped separately, and each keeps its own order.
        clone.setSourceNodes( mapNodes( segment.getSourceNodes() ) );
        clone.setTargetNodes( mapNodes( segment.getTargetNodes() ) );
        clone.setWeight( segment.getWeight() );
        return clone;
    }
    

    // Helper method to map each node in a list to the corresponding node in the target layered graph.
    private List mapNodes( List nodes ){
        List mapped = new com.ralrotro.common.LinkedDequeList();
        for( Iterator iter = nodes.iterator(); iter.hasNext(); ){
            // Every node must be a TSDNode. The result keeps the order and length of the input
            // list.
            mapped.add( nodeMapper.getLayerNode(
                    (TSDNode) iter.next() ) );
        }
        return mapped;
    }


    // The target layered graph that serves as the destination for remapped elements.
    private LayeredGraph nodeMapper;

}
