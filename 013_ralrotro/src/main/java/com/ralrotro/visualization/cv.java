package com.ralrotro.visualization;

import com.ralrotro.common.ar;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSort;
import com.ralrotro.util.TSTreeSet;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Finds multiple routes between two nodes.
 */
public class cv extends ct
{
    /**
     * Check if the parameters are compatible.
     */
    @Override
    protected int a()
    {   
        int errorCode = 0;
        
        jr layoutSettings = (jr)C();
        acg result = (acg)D();
        TSGraph graph = layoutSettings.w();
        
        // check root context integrity
        if (layoutSettings == null)
        {
            errorCode = 1;
        }
        else if (result == null)
        {
            errorCode = 3;
        }

        // check start and end nodes are sensible and correspond to the right graph
        else if (layoutSettings.d() == null)
        {
            errorCode = 8;
        }
        else if (layoutSettings.r() == null)
        {
            errorCode = 9;
        }
        else if (layoutSettings.d().getOwnerGraph() != graph)
        {
            errorCode = 5;
        }
        else if (layoutSettings.r().getOwnerGraph() != graph)
        {
            errorCode = 6;
        }

        // check gap sizes are sensible (non-negative values, lower <= upper)   
        else if (layoutSettings.s() < 0)
        {
            errorCode = 31;
        }
        else if (layoutSettings.s() > layoutSettings.t())
        {
            errorCode = 32;
        }
        else if (layoutSettings.u() < 0)
        {
            errorCode = 33;
        }

        // check algorithm type is valid
        else if (layoutSettings.m_() != 0 && 
                 layoutSettings.m_() != 1 && 
                 layoutSettings.m_() != 2)
        {
            errorCode = 34;
        }

        else
        {
            // check to ensure every node has a node cost
            for (Iterator childrenIterator = graph.nodes().iterator(); childrenIterator.hasNext(); )
            {
                TSNode current = (TSNode) childrenIterator.next();
                if (layoutSettings.d(current) < 0)
                {
                    errorCode = 17;
                    break;
                }
            }
        }

        if (errorCode == 0)
        {
            // check to ensure every edge has a cost AND a duration
            for (Iterator edgesIterator = graph.edges().iterator(); edgesIterator.hasNext(); )
            {
                TSEdge currentEdge = (TSEdge) edgesIterator.next();
                
                if (layoutSettings.c(currentEdge) < 0)
                {
                    errorCode = 17;
                    break;
                }
                if (layoutSettings.c_(currentEdge) < 0)
                {
                    errorCode = 29;
                    break;
                }
            }
        }
        
        return errorCode;
    }

    /**
     * Clears the output objects.
     */
    @Override
    protected void b()
    {
        acg resultContext = (acg)D();
        resultContext.h();
    }
    
    /**
     * This is the main entry point for the algorithm.  Read the settings
     * and produce results.
     */
    @Override
    protected int g()
    {
        context = (jr)C();

        // create the work graph
        workGraph = new TSGraph();
        
        // add nodes to the work graph
        if(copyToOriginalNode == null || copyToOriginalNode.isEmpty())
        {
            copyToOriginalNode = new TSHashMap(q().numberOfNodes());
        }
        if(originalToCopyNode == null || originalToCopyNode.isEmpty())
        {
            originalToCopyNode = new TSHashMap(q().numberOfNodes());
        }
        for (Iterator nodeIterator = context.w().nodes().iterator(); nodeIterator.hasNext(); )
        {
            TSNode node = (TSNode) nodeIterator.next();
            TSNode workNode = workGraph.addNode();
            copyToOriginalNode.put(workNode, node); 
            originalToCopyNode.put(node, workNode);
        }

        // add edges to the work graph
        if(copyToOriginalEdge == null || copyToOriginalEdge.isEmpty())
        {
            copyToOriginalEdge = new TSHashMap(q().numberOfEdges());
        }
        if(originalToCopyEdge == null || originalToCopyEdge.isEmpty())
        {
            originalToCopyEdge = new TSHashMap(q().numberOfEdges());
        }
        for (Iterator edgeIterator = context.w().edges().iterator(); edgeIterator.hasNext(); )
        {
            TSEdge edge = (TSEdge) edgeIterator.next();
            TSEdge copyEdge = workGraph.addEdge((TSNode)originalToCopyNode.get(edge.getSourceNode()), (TSNode)originalToCopyNode.get(edge.getTargetNode()));
            copyToOriginalEdge.put(copyEdge, edge);
            originalToCopyEdge.put(edge, copyEdge);
        }

        // get the start and end nodes
        startNode = (TSNode)originalToCopyNode.get(context.d());
        // Start and end are mapped before reverse edges are added and the graph is pruned, because
        // pruning measures distances from these two work nodes and never removes them.
        endNode = (TSNode)originalToCopyNode.get(context.r());

        // check if we need to send flow in the reverse direction on any edges
        addReverseEdges();
        
        // remove unnecessary edges and nodes
        pruneGraph();
        
        // create two independent empty lists of the results
        routes = new TSArrayList(context.u());
        routeSet = new ar(context.u());

        // perform the search
        boolean result = false;
        
        // we do the whole thing 4 times (with different weights) to ensure we
        // can present a good set of diverse routes
        for (int pass = 0; pass < 4; pass++)
        {
            // update edge weights
            updateEdgeWeights(context.m_());

            // calculate the root mean square edge weight
            computeScale();
        
            // offset every edge weight by the weight scale
            addNoise();
        
            // since we don't usually find many shorter than minGap, we notice
            // them and please them further...
            boostExtraEdges();
        
            // use a fixed random seed to ensure results are reproducible
            Random random = new Random(pass);
            
            // add random noise to all edge weights so that the search will tend
            // to find alternative paths
            for (Iterator edgeIterator = workGraph.edges().iterator(); edgeIterator.hasNext(); )
            {
                TSEdge edge = (TSEdge)edgeIterator.next();
                setEdgeWeight(edge, getEdgeWeight(edge) + noiseWeight*weightScale * random.nextDouble());
            }

            // find some number of routes (max number of iterations)
            int paths = (int)(100 /*startup cost */ + Math.min(3 * context.u() * (context.t() - context.s() + 1) / 3, workGraph.numberOfEdges() * Math.sqrt(workGraph.edges().size())));
            int count = 0;
            // Each round makes exactly this many attempts; count is checked only between rounds,
            // so a pass can make up to 249 findPath calls beyond paths.
            int successTarget = 250;
            int success = 0;
            int attempts = 0;
            double requiredSuccess = 0;
            
            // find the shortest path initially and if we find at least one, then try to
            // find more. This avoids doing the full search on topologies with no paths
            List current = findPath();
            // Stays true once any pass has found a path, and is what publishRoutes reports.
            result = result || (current != null);
            
            if (result)
            {
                // loop again improving all the paths to cover the full range of allowable route ranges
                for (boolean carryOn = true; current.size() <= context.t() && count < paths && carryOn;
                     )
                {
                    while (successTarget > attempts)
                    {
                        // Add the shortest path to the results
                        qf newEntry = new qf();
                        newEntry.a(current);
                        int length = 0;
                        int cost = 0;
                        
                        for (Iterator pathIterator = current.iterator(); pathIterator.hasNext(); )
                        {
                            TSEdge edge = (TSEdge) pathIterator.next();
                            length += edgeDuration(edge);
                            cost += edgeCost(edge);
                            
                            // count the cost of each intermediate node
                            if (edge.getTargetNode() != endNode)
                            {
                                cost += originalRank(edge.getTargetNode());
                            }
                        }
                        
                        newEntry.a(length);
                        newEntry.b(cost);
                        
                        // The weights below are raised even when the route was a duplicate, so the
                        // next search still moves away from it.
                        if (addUniqueRoute(newEntry))
                        {
                            success++;
                        }
                        
                        // now bias search to different objective
                        applyRouteWeights(newEntry, pass);
                    
                        // try to find more paths
                        current = findPath();
                        // The edges in current are still work edges, possibly reverse ones; they
                        // are mapped back only in publishRoutes.
                        count++;

                        attempts++;
                    }

                    // end early - if we could not find a required
                    // number of new routes within the successTarget requests, we
                    // should stop rather than waste processor time
                    double numberAfterPass;
                    // A round continues only if it found enough new unique routes. Pass 0 needs
                    // 250*0.25 = 62.5, so 63 new routes; later passes need 250*0.4 = 100.
                    if (pass == 0)
                    {
                        numberAfterPass = 0.25;
                    }
                    else
                    {
                        numberAfterPass = 0.4;
                    }
                        
                    if (successTarget * numberAfterPass > success) 
                    {
                        carryOn = false;
                    }
                    else
                    {
                        // try to find some more
                        attempts = 0;
                        success = 0;
                    }
                }
            }
        }
        
        // no need to process - if there are no routes found we end up with an empty list
        // and that is exactly what we want in the result anyway
        publishRoutes(result);
        
        return 0;
    }
    
    /**
     * Adds the route to the set of routes and the raw list if it is not
     * there already.
     * @return boolean if the route was added (not there already)
     */
    private boolean addUniqueRoute(qf newEntry)
    {
        RouteKey routeKey = new RouteKey(newEntry);
        boolean notThere = !routeSet.contains(routeKey);

        if (notThere)
        {
            // it is a new route
            routeSet.add(routeKey);
            routes.add(newEntry);
        }
        
        return notThere;
    }
    
    /**
     * Find a path on the work graph.
     */
    private List findPath()
    {
        // Dijkstra search over the current edge weights, with the tentative distance stored in
        // each node's utility object and the parent edge in its user object.
        TSTreeSet unvisitedNodes = new TSTreeSet(nodeDistanceOrder);

        for (Iterator nodeIterator = workGraph.nodes().iterator(); nodeIterator.hasNext(); )
        {
            TSNode node = (TSNode)nodeIterator.next();

            // set infinite distance to each node
            setNodeWeight(node, Double.MAX_VALUE);
        }
        
        // set distance for the start node
        setNodeWeight(startNode, 0);
        
        unvisitedNodes.add(startNode);
        
        // Stops once the end node is the closest unsettled node, because its distance is then
        // final. An empty set means the end node cannot be reached.
        while (!unvisitedNodes.isEmpty() && unvisitedNodes.first() != endNode)
        {
            // to simplify the order processing
            TSNode current = (TSNode)unvisitedNodes.first();
            unvisitedNodes.remove(current);
            
            // for each edge from this node
            for (Iterator edgeIterator = current.outEdges().iterator(); edgeIterator.hasNext(); )
            {
                // get the edge and target node
                TSEdge edge = (TSEdge)edgeIterator.next(); 
                TSNode nextNode = edge.getTargetNode();
                
                // if this is a better distance for the target node, then process it
                if (getNodeWeight(current) + getEdgeWeight(edge) < getNodeWeight(nextNode))
                {
                    // set the parent edge and distance for the target node
                    nextNode.setUserObject(edge);
                    
                    // have to remove here if target node was already added
                    // in order for TSTreeSet to sort things
                    if (getNodeWeight(nextNode) < Double.MAX_VALUE)
                    {
                        // The tree set orders nodes by their stored weight, so a node must leave
                        // the set before its weight changes, or the set can no longer find it.
                        unvisitedNodes.remove(nextNode);
                    }
                    
                    // update weight
                    setNodeWeight(nextNode, getNodeWeight(current) + getEdgeWeight(edge));
                    
                    // remember it
                    unvisitedNodes.add(nextNode);
                }
            }
        }

        // now extract a path if it exists
        TSNode lastNode = endNode;
        List path = new com.ralrotro.common.ad();
        
        // follow parent edges back to start node
        while(true)
        {
            // The parent chain is followed from the end node until there is no parent edge or the
            // start node is reached.
            TSEdge parentEdge = (TSEdge)lastNode.getUserObject();
            
            // if no parent, then we have the full path
            if (parentEdge != null)
            {
                path.add(parentEdge);
            }
            lastNode = oppositeNode(parentEdge, lastNode);
            if (parentEdge == null || lastNode == startNode)
            {
                break;
            }
        }
        
        // The edges were collected from end to start, so reversing gives them in travel order.
        Collections.reverse(path);
        
        // Only a chain that reached the start node is a route; anything else counts as no path.
        if (lastNode == startNode)
        {
            return (List)path;
        }
        else
        {
            // no path exists
            return null;
        }
    }

    /**
     * Update the edge weights based in current scheme.
     */
    private void updateEdgeWeights(int algorithmType)
    {
        // Type 0 weighs edge cost plus the cost of the node entered, type 2 uses duration, and any
        // other type uses unit weights. Every pass resets the weights here, so penalties from
        // earlier passes do not carry over.
        if (algorithmType == 0)
        {
            for (Iterator edgeIterator = workGraph.edges().iterator(); edgeIterator.hasNext(); )
            {
                // The edge weights (unit gap) are destination weighted, so that we
                // include the cost of passing this location (target) in the metric
                TSEdge edge = (TSEdge)edgeIterator.next();
                // Reverse edges are in workGraph.edges() too, so each direction is written once
                // from either side. edgeCost takes the larger cost of the pair, which keeps both
                // directions using the same edge cost.
                setEdgeWeight(edge, edgeCost(edge) + originalRank(edge.getTargetNode()));
                   
                // to ensure we find the same route in both directions
                TSEdge reverse = (TSEdge)reverseEdges.get(edge);
                if (reverse != null)
                {
                    // The reverse edge enters the forward edge's source node, so it carries that
                    // node's cost instead.
                    setEdgeWeight(reverse, edgeCost(edge) + originalRank(reverse.getTargetNode()));
                }
            }
        }
        else if (algorithmType == 2)
        {
            // long routes
            for (Iterator edgeIterator = workGraph.edges().iterator(); edgeIterator.hasNext(); )
            {
                TSEdge edge = (TSEdge)edgeIterator.next();
                setEdgeWeight(edge, edgeDuration(edge));
                   
                // to ensure we find the same route in both directions
                TSEdge reverse = (TSEdge)reverseEdges.get(edge);
                if (reverse != null)
                {
                    setEdgeWeight(reverse, edgeDuration(edge));
                }
            }
        }
        else
        {
            // unit weights (find the shortest number of edges)
            for (Iterator edgeIterator = workGraph.edges().iterator(); edgeIterator.hasNext(); )
            {
                TSEdge edge = (TSEdge)edgeIterator.next();
                setEdgeWeight(edge, baseWeight);
                   
                // to ensure we find the same route in both directions
                TSEdge reverse = (TSEdge)reverseEdges.get(edge);
                if (reverse != null)
                {
                    setEdgeWeight(reverse, baseWeight);
                }
            }
        }
    }

    /**
     * Procedures to use to tip the bias over to the new things to get a diverse collection
     * of drive times covering the full number of allowable route lengths
     */
    private void applyRouteWeights(qf pathEntry, int pass)
    {
        // make each edge harder to pass again
        List edges = pathEntry.a();
        
        // in earlier passes each edge grows by half its weight plus half the
        // weight scale; later passes stretch each edge by 20% and add the
        // full weight scale
        if (pass < 2)
        {
            // For example, with weight 2 and weightScale 4, the new weight is 1.5*2 + 0.5*4 = 5.
            for (Iterator edgeIterator = edges.iterator(); edgeIterator.hasNext();)
            {
                TSEdge currentEdge = (TSEdge)edgeIterator.next();
                setEdgeWeight(currentEdge, noiseWeight * getEdgeWeight(currentEdge) + halfWeight*weightScale);
            }
        }
        else
        {
            // apply multiplier to each edge in order to penalize it and move away from
            // the path we just found
            for (Iterator edgeIterator = edges.iterator(); edgeIterator.hasNext(); )
            {
                TSEdge currentEdge = (TSEdge)edgeIterator.next();
                
                // pow(E, log(x)) gives back x, so this is 1.2*w + weightScale. For example, w=5
                // and weightScale=2 give 8. A zero weight stays 0 before the scale is added.
                setEdgeWeight(currentEdge, Math.pow(Math.E, Math.log(defaultWeight * stretchFactor * getEdgeWeight(currentEdge))) +  + defaultWeight * weightScale);
            }
        }
    }
    
    /**
     * Create the final outputs.
     * 
     * @param success flag to indicate path was found
     *
     */
    private void publishRoutes(boolean success)
    {
        int minLength = context.s();
        int maxLength = context.t();
        int paths = context.u();
        acg resultContext = (acg)D();

        // is there a route?
        resultContext.a(success);
        
        if (routes.size() > 0)
        {
            // Routes are sorted ascending by d() so that the grouping below can walk them in a
            // single pass.
            TSSort.sort(routes, routeOrder);
            
            Iterator entryIterator = routes.iterator();

            // keep only if it is within range
            qf newEntry = (qf)entryIterator.next();
            // Skips entries whose d() is below s(). If none remain, newEntry is null and nothing
            // is published.
            while (newEntry != null && newEntry.d() < minLength)
            {
                if (entryIterator.hasNext())
                {
                    newEntry = (qf)entryIterator.next();
                }
                else
                {
                    newEntry = null;
                    continue;
                }
            }
            
            // set up the routes list for the new request i.e. final results
            List chosenRoutes = new com.ralrotro.common.ad();

            // now process by length
            for (int length = minLength; newEntry != null && length <= maxLength; length++)
            {
                // Because the list is ascending, newEntry.d() is never below length here. Lengths
                // with no routes are skipped, and routes above t() are never reached.
                if (newEntry.d() == length)
                {
                    // find all routes of that length
                    List currentGroup = new com.ralrotro.common.ad(); 
                    // Gathers every route with this exact d(). For example, with s()=5, t()=7,
                    // u()=2 and d() values 4,5,5,5,7,9, this keeps two routes of 5 and one of 7.
                    while (newEntry != null && newEntry.d() == length)
                    {
                        currentGroup.add(newEntry);

                        if (entryIterator.hasNext())
                        {
                            newEntry = (qf)entryIterator.next();
                        }
                        else
                        {
                            newEntry = null;
                            continue;
                        }
                    }

                    // Each group is sorted by the chosen measure before the u() cap, so the best
                    // routes of each length are the ones kept.
                    int count = 0;

                    // get up to paths of these
                    sortRoutes(currentGroup, context.m_());
                    
                    // add up to paths of the first currentGroup paths to the destination set
                    for (Iterator groupIterator = currentGroup.iterator(); groupIterator.hasNext() && count < paths; count++)
                    {
                        qf equivalentEntry = (qf)groupIterator.next();
                        
                        // restore the real edges to the path
                        restoreEdges(equivalentEntry);
                        
                        // now add it to the output list
                        chosenRoutes.add(equivalentEntry);
                    }
                }
            }
            
            // sort according to the current search parameter
            sortRoutes(chosenRoutes, context.m_());
            
            // write to final outputs
            for (Iterator finalOutputIterator = chosenRoutes.iterator(); finalOutputIterator.hasNext(); )
            {
                // With algorithm type 1, sortRoutes leaves the order unchanged, so the output
                // stays in the order it was collected.
                qf outputEntry = (qf) finalOutputIterator.next();
                resultContext.a(outputEntry);
            }
        }
    }
    /**
     * Replaces the work graph edges of the entry with the original edges.
     *
     * @param entry the route to update
     */
    private void restoreEdges(qf entry)
    {
        // The value passed here only sets the initial capacity of the list.
        TSArrayList newEdges = new TSArrayList(entry.d());
        
        for (Iterator inputEdgeIterator = entry.a().iterator(); inputEdgeIterator.hasNext(); )
        {
            TSEdge workEdge = (TSEdge)inputEdgeIterator.next();
            
            // find the original edge
            TSEdge originalEdge = (TSEdge)copyToOriginalEdge.get(workEdge);
            // Reverse work edges have no original edge of their own. They map through their
            // forward work edge to that edge's original, so the published route can hold an
            // original edge that was traversed backwards.
            if (originalEdge == null)
            {
                TSEdge reverseWorkEdge = (TSEdge)reverseEdges.get(workEdge);
                originalEdge = (TSEdge)copyToOriginalEdge.get(reverseWorkEdge);
            }
            newEdges.add(originalEdge);
        }

        // set the edges
        entry.a(newEdges);
    }

    /**
     * Adds a reverse work edge for each edge that may be traversed backwards.
     */
    private void addReverseEdges()
    {
        jr layoutSettings = (jr)C();
        List reverse = new com.ralrotro.common.ad();
        
        for (Iterator edgeIterator = workGraph.edges().iterator(); edgeIterator.hasNext(); )
        {
            TSEdge currentEdge = (TSEdge)edgeIterator.next();
            // An edge gets a reverse copy if its original edge allows it, or if b() allows it for
            // every edge.
            if (layoutSettings.b((TSEdge)copyToOriginalEdge.get(currentEdge)) || layoutSettings.b())
            {
                reverse.add(currentEdge);
            }
        }

        // insert the reverse edges after collecting them, so the edge list is not changed while iterating
        for (Iterator edgeIterator = reverse.iterator(); edgeIterator.hasNext(); )
        {
            TSEdge edge = (TSEdge)edgeIterator.next();
            TSEdge reverseWorkEdge = workGraph.addEdge(edge.getTargetNode(), edge.getSourceNode());
            // Entries are stored in both directions, so a lookup works from either edge of the
            // pair.
            reverseEdges.put(edge, reverseWorkEdge);
            reverseEdges.put(reverseWorkEdge, edge);
        }
    }
    
    /**
     * Eliminate impossible routes.
     * 
     * Use simple Dijkstra shortest path to compute the shortest path to each node
     * from start and from end. Any edges whose distance from start + distance to end
     * reach the upper bound on paths are eliminated; edges on routes shorter than
     * the lower bound are recorded.
     * As a result of this some nodes might have fewer than two connections and must be eliminated.
     */
    private void pruneGraph()
    {
        // Pruning measures distances in edge counts with unit weights, whatever algorithm type was
        // chosen.
        TSTreeSet unvisitedNodes = new TSTreeSet(nodeDistanceOrder);

        for (Iterator nodeIterator = workGraph.nodes().iterator(); nodeIterator.hasNext(); )
        {
            TSNode node = (TSNode)nodeIterator.next();

            // set infinite distance to each node
            setNodeWeight(node, Double.MAX_VALUE);
        }

        // set a unit distance between each edge for this step
        for (Iterator edgeIterator = workGraph.edges().iterator(); edgeIterator.hasNext(); )
        {
            TSEdge currentEdge = (TSEdge)edgeIterator.next();
            setEdgeWeight(currentEdge, 1);
        }
        
        // set distance for the start node
        setNodeWeight(startNode, 0);
        
        unvisitedNodes.add(startNode);
        double distance = 0;
        
        // Distances are whole numbers, so t()+0.5 lets nodes at distance t() be expanded. The
        // search stops after the first node beyond t() is taken.
        while (!unvisitedNodes.isEmpty() && distance < context.t() + 0.5)
        {
            // to simplify the order processing
            TSNode current = (TSNode)unvisitedNodes.first();
            // This is the distance of the node just taken; it is checked at the next loop test.
            distance = ((Double)current.getUtilityObject()).doubleValue();
            unvisitedNodes.remove(current);

            // for each edge from this node
            for (Iterator edgeIterator = current.outEdges().iterator(); edgeIterator.hasNext(); )
            {
                // get the edge and target node
                TSEdge edge = (TSEdge)edgeIterator.next(); 
                TSNode nextNode = edge.getTargetNode();
                
                // if this is a better distance for the target node, then process it
                if (getNodeWeight(current) + getEdgeWeight(edge) < getNodeWeight(nextNode))
                {
                    // have to remove here if target node was already added
                    // in order for TSTreeSet to sort things
                    if (getNodeWeight(nextNode) < Double.MAX_VALUE)
                    {
                        unvisitedNodes.remove(nextNode);
                    }

                    // update weight
                    setNodeWeight(nextNode, getNodeWeight(current) + getEdgeWeight(edge));
                    
                    // remember it
                    unvisitedNodes.add(nextNode);
                }
            }
        }

        // copy the weights
        Map fromStartWeights = new TSHashMap();
        // The weights are copied out because the backward search below overwrites every node's
        // utility object.
        for (Iterator workNodeIterator = workGraph.nodes().iterator(); workNodeIterator.hasNext(); )
        {
            TSNode node = (TSNode)workNodeIterator.next();
        
            fromStartWeights.put(node, new Double(getNodeWeight(node)));
        }

        unvisitedNodes = new TSTreeSet(nodeDistanceOrder);

        for (Iterator nodeIterator = workGraph.nodes().iterator(); nodeIterator.hasNext(); )
        {
            TSNode node = (TSNode)nodeIterator.next();

            // set infinite distance to each node
            setNodeWeight(node, Double.MAX_VALUE);
        }

        // set distance for the end node
        setNodeWeight(endNode, 0);
        
        unvisitedNodes.add(endNode);
        distance = 0;
        
        // Same bounded search, but backwards from the end node along in-edges, giving each node's
        // edge distance to the end.
        while (!unvisitedNodes.isEmpty() && distance < context.t() + 0.5)
        {
            // to simplify the order processing
            TSNode current = (TSNode)unvisitedNodes.first();
            distance = ((Double)current.getUtilityObject()).doubleValue();
            unvisitedNodes.remove(current);
            
            // for each edge into this node
            for (Iterator edgeIterator = current.inEdges().iterator(); edgeIterator.hasNext(); )
            {
                // get the edge and source node
                TSEdge edge = (TSEdge)edgeIterator.next(); 
                TSNode previousNode = edge.getSourceNode();
                
                // if this is a better distance for the source node, then process it
                if (getNodeWeight(current) + getEdgeWeight(edge) < getNodeWeight(previousNode))
                {
                    // have to remove here if source node was already added
                    // in order for TSTreeSet to sort things
                    if (getNodeWeight(previousNode) < Double.MAX_VALUE)
                    {
                        unvisitedNodes.remove(previousNode);
                    }
                    
                    // update weight
                    setNodeWeight(previousNode, getNodeWeight(current) + getEdgeWeight(edge));
                    
                    // remember it
                    unvisitedNodes.add(previousNode);
                }
            }
        }

        // find edges which will never lead to a valid route
        List removeList = new com.ralrotro.common.ad();
        
        for (Iterator edgeIterator = workGraph.edges().iterator(); edgeIterator.hasNext(); )
        {
            TSEdge edge = (TSEdge) edgeIterator.next();
            // The sum leaves out the edge itself, so a route through it has at least sum+1 edges.
            // For example, with t()=6, fromStart 2 and toEnd 4, the sum 6 is removed, since the
            // route needs at least 7 edges. Nodes the search did not reach keep Double.MAX_VALUE,
            // so their edges are always removed.
            if (((Double)fromStartWeights.get(edge.getSourceNode())).doubleValue() + ((Double)edge.getTargetNode().getUtilityObject()).doubleValue() >= context.t())
            {
                // consider removing this one
                removeList.add(edge);
            }
            else if (((Double)fromStartWeights.get(edge.getSourceNode())).doubleValue() + ((Double)edge.getTargetNode().getUtilityObject()).doubleValue() < context.s())
            {
                // these paths are too short, we try to push them further
                extraEdges.add(edge);
            }
        }
        
        // finally remove it
        for (Iterator edgeIterator = removeList.iterator(); edgeIterator.hasNext(); )
        {
            TSEdge removeEdge = (TSEdge) edgeIterator.next();
            // Removal waits until after the scan so that the edge list is not changed while it is
            // being iterated.
            workGraph.remove(removeEdge);
        }
        
        // we have changed the connectivity, so remove any nodes which are now unused from inter-connecting 
        // start to end
        List nodeRemoveList = new TSArrayList();
        
        for (Iterator workNodeIterator = workGraph.nodes().iterator(); workNodeIterator.hasNext(); )
        {
            TSNode current = (TSNode)workNodeIterator.next();
            // A single pass is made. Start and end nodes are kept even when they are isolated.
            if (current.degree() < 2 && current != startNode && current != endNode)
            {
                nodeRemoveList.add(current);
            }
        }

        for (Iterator nodeIterator = nodeRemoveList.iterator(); nodeIterator.hasNext(); )
        {
            TSNode removeNode = (TSNode) nodeIterator.next();
            workGraph.remove(removeNode);
        }
    }

    /**
     * Raises the weights of the edges that lie on routes shorter than the lower bound.
     */
    private void boostExtraEdges()
    {
        for (Iterator edgeIterator = extraEdges.iterator(); edgeIterator.hasNext(); )
        {
            TSEdge edge = (TSEdge)edgeIterator.next();
            // Removing a node can also remove edges recorded in extraEdges, so those edges are
            // skipped.
            if (edge.isConnected())
            {
                // The result is w + 3*weightScale. For example, w=2 and weightScale=1.5 give 6.5.
                setEdgeWeight(edge, defaultWeight*getEdgeWeight(edge) + tripleWeight*weightScale);
            }
        }
    }

    /**
     * Orders routes by ascending length.
     */
    private static final Comparator routeOrder = new Comparator()
    {
        public int compare(Object a, Object b)
        {
            qf aPath = (qf)a;
            qf bPath = (qf)b;

            if (aPath.d() > bPath.d())
            {
                return 1;
            }
            else if (aPath.d() < bPath.d())
            {
                return -1;
            }
            return 0;
        }
    };
    
    /**
     * Sorts routes by the measure that belongs to the given method.
     */
    private void sortRoutes(List list, int type)
    {
        // Type 0 sorts ascending by c() and type 2 by b(). Any other type leaves the list
        // unchanged.
        if (type == 0)
        {
            TSSort.sort(list, new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    int c1 = ((qf) o1).c();
                    int c2 = ((qf) o2).c();
                    
                    if (c1 > c2)
                    {
                        return 1;
                    }
                    else
                    if (c1 < c2)
                    {
                        return -1;
                    }
                    else
                    {
                        return 0;
                    }
                }
            });
        }
        else if (type == 2)
        {
            TSSort.sort(list, new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    int c1 = ((qf) o1).b();
                    int c2 = ((qf) o2).b();
                    
                    if (c1 > c2)
                    {
                        return 1;
                    }
                    else
                    if (c1 < c2)
                    {
                        return -1;
                    }
                    else
                    {
                        return 0;
                    }
                }
            });
        }
    }
    
    /**
     * Return the opposite node from the parent edge of the node.
     */
    private TSNode oppositeNode(TSEdge parentEdge, TSNode node)
    {
        if (parentEdge != null)
        {
            // Works for either direction, so a parent edge is stepped back across whichever end is
            // not the given node.
            return parentEdge.getSourceNode() == node ? parentEdge.getTargetNode() : parentEdge.getSourceNode();
        }
        else
        {
            return null;
        }
    }

    /**
     * Node cost of the original node behind a work node.
     */
    private final int originalRank(TSNode node)
    {
        // The cost is looked up on the original node, because context values are keyed by original
        // graph objects.
        return context.d((TSNode)copyToOriginalNode.get(node));
    }

    /**
     * Cost of a work edge, taken from its original edge and from the original
     * edge of its reverse, whichever is larger.
     */
    private final int edgeCost(TSEdge edge)
    {
        if (edge != null)
        {
            int cost = 0;
            // Reverse work edges have no entry here, and the lookup below supplies their value. An
            // edge missing from both maps gets 0.
            TSEdge originalEdge = (TSEdge)copyToOriginalEdge.get(edge);
            if (originalEdge != null)
            {
                cost = Math.max(cost, context.c(originalEdge));
            }
            TSEdge reverseWorkEdge = (TSEdge)reverseEdges.get(edge);
            TSEdge reverseOriginalEdge = (TSEdge)copyToOriginalEdge.get(reverseWorkEdge);
            if (reverseOriginalEdge != null)
            {
                cost = Math.max(cost, context.c(reverseOriginalEdge));
            }
            return cost;
        }
        return 0;
    }

    /**
     * Duration of a work edge, taken from its original edge and from the original
     * edge of its reverse, whichever is larger.
     */
    private final int edgeDuration(TSEdge edge)
    {
        if (edge != null)
        {
            int duration = 0;
            TSEdge originalEdge = (TSEdge)copyToOriginalEdge.get(edge);
            if (originalEdge != null)
            {
                duration = Math.max(duration, context.c_(originalEdge));
            }
            TSEdge reverseWorkEdge = (TSEdge)reverseEdges.get(edge);
            TSEdge reverseOriginalEdge = (TSEdge)copyToOriginalEdge.get(reverseWorkEdge);
            if (reverseOriginalEdge != null)
            {
                duration = Math.max(duration, context.c_(reverseOriginalEdge));
            }
            return duration;
        }
        return 0;
    }
    
    /**
     * Both the working graph and its maps are state for one run. Weights live in the utility
     * objects of work nodes and work edges, and findPath and pruneGraph overwrite them.
     */
    private TSGraph workGraph;
    private TSNode startNode;
    private TSNode endNode;
    /**
     * Holds each forward work edge and its reverse copy as keys of each other.
     */
    private Map reverseEdges = new TSHashMap();
    private Map copyToOriginalNode = new TSHashMap();
    private Map originalToCopyNode = new TSHashMap();
    private Map copyToOriginalEdge = new TSHashMap();
    private Map originalToCopyEdge = new TSHashMap();
    
    /**
     * Ties are broken by node ID so that distinct nodes with equal weights are not treated as
     * duplicates by the tree set. The comparator reads the current weight, so a weight must not
     * change while the node is in a set.
     */
    private static final Comparator nodeDistanceOrder = new Comparator()
    {
        public int compare(Object a, Object b)
        {
            TSNode aNode = (TSNode)a;
            TSNode bNode = (TSNode)b;

            double aWeight = ((Double)aNode.getUtilityObject()).doubleValue();
            double bWeight = ((Double)bNode.getUtilityObject()).doubleValue();

            if (aWeight > bWeight)
            {
                return 1;
            }
            else if (aWeight < bWeight)
            {
                return -1;
            }
            else if (aNode.getID() > bNode.getID())
            {
                // With equal weights, the node with the lower ID comes first.
                return 1;
            }
            else if (aNode.getID() < bNode.getID())
            {
                return -1;
            }
            return 0;
        }
    };
    
    private static class RouteKey 
    {
        public RouteKey(qf entry)
        {
            route = entry;
            // The hash is computed once at construction. equals reads the route's live edge list.
            hash = computeHash();
        }
        
        private int computeHash()
        {
            // XOR ignores edge order, so a route and its reverse order hash alike; equals still
            // compares the edges in order.
            int sum = route.d();
            
            for (Iterator edgeIterator = route.a().iterator(); edgeIterator.hasNext(); )
            {
                TSEdge edge = (TSEdge) edgeIterator.next();
                sum ^= edge.hashCode();
            }
            
            return sum;
        }
        
        @Override
        public int hashCode()
        {
            return hash;
        }
        
        @Override
        public boolean equals(Object other)
        {
            boolean result = false;
            
            if (other instanceof RouteKey)
            {
                RouteKey key = (RouteKey)other;
                result = true;
                
                // Keys with different d() are never equal, which avoids the edge walk.
                if (route.d() != key.route.d())
                {
                    result = false;
                }
                else
                {
                    // step through to ensure matching edges
                    for (Iterator edgeIterator = route.a().iterator(), secondEdgeIterator = key.route.a().iterator(); 
                         result && edgeIterator.hasNext();)
                    {
                        // edges are compared by identity
                        result = (TSEdge)edgeIterator.next() == (TSEdge)secondEdgeIterator.next();
                    }
                }
            }

            return result;
        }

        private int hash;
        private qf route;
    }

    /**
     * Bias for preferring one path over another but still finding multiple 
     * paths is done by increasing the edge weight
     */
    private double getEdgeWeight(TSEdge edge)
    {
        // Weights are stored boxed in the utility object; a read before any set would fail the
        // cast.
        return ((Double)edge.getUtilityObject()).doubleValue();
    }
    private void setEdgeWeight(TSEdge edge, double weight)
    {
        edge.setUtilityObject(new Double(weight));
    }
    
    private double getNodeWeight(TSNode node)
    {
        return ((Double)node.getUtilityObject()).doubleValue();
    }
    private void setNodeWeight(TSNode node, double weight)
    {
        node.setUtilityObject(new Double(weight));
    }

    private List routes;
    private Set routeSet;
    private jr context;
    private double weightScale;

    private List extraEdges = new com.ralrotro.common.ad();

    /**
     * 1 point for each edge or 1 point for each distance unit
     */
    static final double baseWeight = 1;
    
    /**
     * The maximum random noise per edge is 1.5 times weightScale. The same factor is used as the
     * growth multiplier in applyRouteWeights.
     */
    static final double noiseWeight = 1.5;
    static final double halfWeight = 0.5;
    
    /**
     * Multiplier applied to the weight scale
     */
    static final double defaultWeight = 1;

    /**
     * Used by boostExtraEdges, giving a boost of three times weightScale.
     */
    static final double tripleWeight = defaultWeight * 3;

    /**
     * Stretch factor compared to the previous 
     * length of the edge
     */
    static final double stretchFactor = 1.2;

    /**
     * Compute the root mean square edge weight over the 
     * work graph
     */
    private void computeScale()
    {
        // Root mean square of the current weights. For example, weights 3 and 4 give
        // sqrt((9+16)/2) ≈ 3.54.
        double sum = 0;
        
        for (Iterator edgeIterator = workGraph.edges().iterator(); edgeIterator.hasNext(); )
        {
            TSEdge edge = (TSEdge) edgeIterator.next();
            double weight = getEdgeWeight(edge);
            
            sum += weight*weight;
        }
        
        sum = sum / workGraph.edges().size();
        
        // If every weight is zero, a scale of 1 keeps the noise and penalty terms from vanishing.
        if (sum < 1e-09)
        {
            // just in case everything is zero
            weightScale = 1;
        }
        else
        {
            weightScale = Math.sqrt(sum);
        }
    }

    /**
     * Add the weight scale to every edge weight.
     */
    private void addNoise()
    {
        for (Iterator edgeIterator = workGraph.edges().iterator(); edgeIterator.hasNext(); )
        {
            TSEdge edge = (TSEdge) edgeIterator.next();
            // A constant added to every edge makes routes with more edges cost more, so among
            // similar routes those with fewer edges are preferred.
            setEdgeWeight(edge, getEdgeWeight(edge) + defaultWeight * weightScale);
        }
    }
    
    @Override
    py f() {
        return new py();
    }
}
