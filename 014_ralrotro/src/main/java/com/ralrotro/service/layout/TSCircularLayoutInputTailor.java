package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.TSServiceInputData;

/**
 *  A helper class for setting circular layout data on the input data object.
 */
public class TSCircularLayoutInputTailor
    extends TSGeneralLayoutInputTailor
{

    
    /**
     *  Constructor that creates an instance for a given graph and
     *  input data.
     */
    public TSCircularLayoutInputTailor( TSServiceInputData inputData, TSDGraph graph )
    {
        // With this constructor every graph-level option below is keyed on the given graph.
        super( inputData, graph );
    }

    
    /**
     *  Constructor that creates an instance for given input data.
     */
    public TSCircularLayoutInputTailor( TSServiceInputData inputData )
    {
        // The graph stays null until setGraph is called, so the graph-level getters and setters
        // here pass a null owner.
        super( inputData );
    }

    
    /**
     *  Sets the circular layout as the current layout style.
     */
    @Override
    public void setAsCurrentLayoutStyle()
    {
        // Style value 4 is the same value that validateClusterLayoutStyle labels circular.
        setLayoutStyle( 4 );
    }

    
    /**
     *  Sets the quality of the circular layout.
     */
    public void setQuality( int value )
    {
        // Accepts only 0, 1 or 2, and any other quality throws TSServiceException with code 38.
        // This private check is separate from the same-named one in TSGeneralLayoutInputTailor,
        // which allows 1 to 15 for attachment sides.
        validateAttachmentSide( value );
        setValidEnumeration( getGraph(), 
                             "layout:circular:graph:quality", 
                             value );
    }

    
    /**
     *  Gets the quality of the circular layout.
     */
    public int getQuality()
    {
        return getValidEnumeration( getGraph(), "layout:circular:graph:quality" );
    }

    
    /**
     *  Sets the node spacing parameter.
     */
    public void setNodeSpacing( double nodeSpacing )
    {
        // A negative node spacing throws code 32, the same code the inherited spacing checks use,
        // so only the message tells these setters apart.
        validateDisconnectedNodeConstantSpacing( nodeSpacing );
        getInputData().setOption( getGraph(), 
                                  "layout:circular:graph:nodeSpacing", 
                                  nodeSpacing );
    }

    
    /**
     *  Gets the node spacing parameter.
     */
    public double getNodeSpacing()
    {
        return getOptionAsDouble( getGraph(), "layout:circular:graph:nodeSpacing" );
    }

    
    /**
     *  Sets the cluster spacing parameter.
     */
    public void setClusterSpacing( double clusterSpacing )
    {
        // A negative cluster spacing throws code 32. Unlike the inherited disconnected-node
        // proportional check, no upper limit of 5 applies.
        validateDisconnectedNodeProportionalSpacing( clusterSpacing );
        getInputData().setOption( getGraph(), 
                                  "layout:circular:graph:clusterSpacing",
                                  clusterSpacing );
    }

    
    /**
     *  Gets the cluster spacing parameter.
     */
    public double getClusterSpacing()
    {
        return getOptionAsDouble( getGraph(), "layout:circular:graph:clusterSpacing" );
    }

    
    /**
     *  Sets the cost of the specified edge.
     */
    public void setCost( TSDEdge edge, int costNumber )
    {
        // A negative cost throws code 39. The int is widened to double for the comparison.
        validateComponentConstantSpacing( costNumber );
        getInputData().setOption( edge, "layout:circular:edge:cost", costNumber );
    }

    
    /**
     *  Gets the cost of the specified edge.
     */
    public int getCost( TSDEdge edge )
    {
        return getOptionAsInteger( edge, "layout:circular:edge:cost" );
    }

    
    /**
     *  Sets the weight of the specified node.
     */
    public void setWeight( TSDNode node, int weight )
    {
        // A negative weight throws code 40. This uses the private check of this class, not the
        // inherited one of the same name, so the 0 to 5 limit of setComponentProportionalSpacing
        // does not apply here.
        validateComponentProportionalSpacing( weight );
        getInputData().setOption( node, "layout:circular:node:weight", weight );
    }

    
    /**
     *  Gets the weight of the specified node.
     */
    public int getWeight( TSDNode node )
    {
        return getOptionAsInteger( node, "layout:circular:node:weight" );
    }

    
    /**
     *  Sets the balance.
     */
    public void setBalance( double balance )
    {
        // Balance must lie in 0.2 to 5.0 inclusive. For example, 0.2 and 5.0 pass, while 0.19
        // throws code 41.
        validateBalance( balance );
        getInputData().setOption( getGraph(), 
                                  "layout:circular:graph:balance", 
                                  balance );
    }

    
    /**
     *  Gets the balance.
     */
    public double getBalance()
    {
    	  return getOptionAsDouble( getGraph(), "layout:circular:graph:balance" );
    }

    
    /**
     *  Gets the cluster layout style parameter.
     */
    public int getClusterLayoutStyle()
    {
        // Lookup order is the clusterLayoutStyle key, then the clusterGraphLayoutStyle key, then
        // getOptionAsInteger on clusterLayoutStyle. A stored value that is not an Integer makes
        // either cast throw ClassCastException.
        Integer style = (Integer) getInputData().getValue
                                             ( getGraph(), 
                                               "layout:circular:graph:clusterLayoutStyle" );
        Integer clusterStyle = (Integer) getInputData().getValue
                                                     ( getGraph(), 
                                                       "layout:circular:graph:clusterGraphLayoutStyle" );
        int clusterLayoutStyle;
        if( style != null )
        {
            clusterLayoutStyle = style.intValue();
        }
        else if( clusterStyle != null )
        {
            clusterLayoutStyle = clusterStyle.intValue();
        }
        else
        {
            clusterLayoutStyle = getOptionAsInteger( getGraph(), 
                                                     "layout:circular:graph:clusterLayoutStyle" );
        }

        // Whichever source supplied the value, it goes through getValidEnumeration under the
        // clusterLayoutStyle key, never under clusterGraphLayoutStyle.
        return getValidEnumeration
               ( clusterLayoutStyle, "layout:circular:graph:clusterLayoutStyle" );
    }

    
    /**
     *  Sets the cluster layout style parameter.
     */
    public void setClusterLayoutStyle( int clusterLayoutStyle )
    {
        // Only styles that pass validateClusterLayoutStyle reach setValidEnumeration, so this
        // setter never stores another value under the key.
        validateClusterLayoutStyle( clusterLayoutStyle );
        setValidEnumeration( getGraph(), 
                             "layout:circular:graph:clusterLayoutStyle", 
                             clusterLayoutStyle );
    }

    
    /**
     *  Gets the minimum number of clusters parameter.
     */
    public int getMinNumberOfClusters()
    {
        return getOptionAsInteger( getGraph(), 
                                   "layout:circular:graph:minNumberOfClusters" );
    }

    
    /**
     *  Gets the maximum number of clusters parameter.
     */
    public int getMaxNumberOfClusters()
    {
        return getOptionAsInteger( getGraph(), 
                                   "layout:circular:graph:maxNumberOfClusters" );
    }

    
    /**
     *  Sets the maximum number of clusters parameter.
     */
    public void setMaxNumberOfClusters( int maxNumberOfClusters )
    {
        // The value must be at least 1 or code 44 is thrown. It is checked on its own, and the
        // stored minimum is not consulted.
        validateMaxNumberOfClusters( maxNumberOfClusters );
        getInputData().setOption( getGraph(), 
                                  "layout:circular:graph:maxNumberOfClusters", 
                                  maxNumberOfClusters );
    }

    
    /**
     *  Sets the minimum number of clusters parameter.
     */
    public void setMinNumberOfClusters( int minNumberOfClusters )
    {
        // The value must be at least 1 or code 43 is thrown. It is checked on its own, and the
        // stored maximum is not consulted.
        validateMinNumberOfClusters( minNumberOfClusters );
        getInputData().setOption( getGraph(), 
                                  "layout:circular:graph:minNumberOfClusters", 
                                  minNumberOfClusters );
    }

    
    /**
     *  Sets the cluster size factor parameter.
     */
    public void setClusterSizeFactor( double clusterSizeFactor )
    {
        validateClusterSizeFactor( clusterSizeFactor );
        getInputData().setOption( getGraph(), 
                                  "layout:circular:graph:clusterSizeFactor", 
                                  clusterSizeFactor );
    }

    
    /**
     *  Gets the cluster size factor parameter.
     */
    public double getClusterSizeFactor()
    {
        return getOptionAsDouble( getGraph(), 
                                  "layout:circular:graph:clusterSizeFactor" );
    }

    
    /**
     *  Checks that the given quality appears to be valid.
     */
    private void validateAttachmentSide( int attachmentSide )
    {
        if( attachmentSide != 0 && attachmentSide != 1 && attachmentSide != 2 )
        {
            throw new TSServiceException( 38, 
                                          "Invalid quality specified!" );
        }
    }

    
    /**
     *  Checks that the given node spacing appears to be valid.
     */
    private void validateDisconnectedNodeConstantSpacing( double nodeSpacing )
    {
        if( nodeSpacing < 0 || nodeSpacing > Double.POSITIVE_INFINITY )
        {
            throw new TSServiceException( 32, 
                                          "Invalid node spacing specified!" );
        }
    }

    
    /**
     *  Checks that the given cluster spacing appears to be valid.
     */
    private void validateDisconnectedNodeProportionalSpacing( double clusterSpacing )
    {
        if( clusterSpacing < 0 || clusterSpacing > Double.POSITIVE_INFINITY )
        {
            throw new TSServiceException( 32, 
                                          "Invalid cluster spacing specified!" );
        }
    }

    
    /**
     *  Checks that the given edgeCost appears to be valid.
     */
    private void validateComponentConstantSpacing( double edgeCost )
    {
        if( edgeCost < 0 || edgeCost > Integer.MAX_VALUE )
        {
            throw new TSServiceException( 39, 
                                          "Invalid edge cost specified!" );
        }
    }
    
    
    /**
     *  Checks that the given nodeWeight appears to be valid.
     */
    private void validateComponentProportionalSpacing( double nodeWeight )
    {
        if( nodeWeight < 0 || nodeWeight > Integer.MAX_VALUE )
        {
            throw new TSServiceException( 40, 
                                          "Invalid node weight specified!" );
        }
    }
    
    
    /**
     *  Checks that the given balance appears to be valid.
     */
    private void validateBalance( double balance )
    {
        if( balance < 0.2 || balance > 5.0 )
        {
            throw new TSServiceException( 41, 
                                          "Invalid balance specified!" );
        }
    }    
    
    
    /**
     *  Checks that the given cluster layout style appears to be valid.
     */
    private void validateClusterLayoutStyle( int clusterLayoutStyle )
    {
        // Only layout styles 4 (circular) and 3 are allowed.
        if( clusterLayoutStyle != 4 &&
            clusterLayoutStyle != 3 )
        {
            throw new TSServiceException( 42, 
                                         "Invalid cluster layout style specified!" );
        }
    }    

    
    /**
     *  Checks that the given minimum number of clusters appears to be valid.
     */
    private void validateMinNumberOfClusters( int minNumberOfClusters )
    {
        // The limit should not be larger than an integer.
        if( minNumberOfClusters < 1 || minNumberOfClusters > Integer.MAX_VALUE )
        {
            throw new TSServiceException( 43, 
                                          "Invalid minimum number of clusters specified!" );
        }
    }    

    
    /**
     *  Checks that the given maximum number of clusters appears to be valid.
     */
    private void validateMaxNumberOfClusters( int maxNumberOfClusters )
    {
        // The limit should not be larger than an integer.
        if( maxNumberOfClusters < 1 || maxNumberOfClusters > Integer.MAX_VALUE )
        {
            throw new TSServiceException( 44, 
                                          "Invalid maximum number of clusters specified!" );
        }
    }    
    
    
    /**
     *  Checks that the given cluster size factor appears to be valid.
     */
    private void validateClusterSizeFactor( double clusterSizeFactor )
    {
        // Only the values between 0.01 and 100 are allowed.
        if( clusterSizeFactor < 0.01 || clusterSizeFactor > 100.0 )
        {
            throw new TSServiceException( 45, 
                                          "Invalid cluster size factor specified!" );
        }
    }    
}
