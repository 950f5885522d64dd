package com.ralrotro.visualization;

import com.ralrotro.common.CommonList;
import com.ralrotro.common.CommonSet;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This abstract class reduces a graph by replacing chains, blocks, components
 * and node groups with simpler structures.
 */
abstract class AbstractGraphReducer {
    
    /**
     * The current working graph to be reduced.
     */
    private TSGraph graph = new TSGraph();
    
    /**
     * The map holding the mapping of original nodes to proxy nodes.
     */
    private Map proxyMap = new TSHashMap();
    
    /**
     * The list of nodes added to the graph since the last commit.
     */
    private List proxyNodes = new CommonList();
    
    /**
     * The list of nodes that were removed during reduction.
     */
    private List removedNodes = new CommonList();
    
    /**
     * The list of new edges added to the graph that involve proxy nodes.
     */
    private List newEdges = new CommonList();
    
    /**
     * The list of edges removed from the graph during reduction.
     */
    private List removedEdges = new CommonList();
    
    /**
     * The map from each node in each component to its corresponding
     * left proxy node.
     */
    private Map leftMap = new TSHashMap();
    
    /**
     * The map from each node in each component to its corresponding
     * right proxy node.
     */
    private Map rightMap = new TSHashMap();
    
    /**
     * The map from each node in a component added during reduction to the
     * component in which it is held.
     */
    private Map groupMap = new TSHashMap();
    
    /**
     * The set of nodes that are part of blocks.
     */
    private Set linkedNodes = new CommonSet();
    
    /**
     * The set of nodes that are involved in chains.
     */
    private Set chainNodes = new CommonSet();
    
    /**
     * The set of proxy nodes created for blocks.
     */
    private Set activeNodes = new CommonSet();
    
    /**
     * The list of components that were added since the last commit.
     */
    private List completedGroups = new CommonList();
    
    /**
     * The list of highlighted nodes mapped to a component since the last commit.
     */
    private List mappedTerminals = new CommonList();
    
    /**
     * Set to <code>true</code> if an item could not be added since the last commit.
     */
    private boolean dirty = false;
    
    /**
     * Returns the graph representing the reduced graph.
     * 
     * @return The graph representing the reduced graph.
     */
    protected TSGraph getGraph() {
        return graph;
    }
    
    /**
     * Inspects the given object thru <code>instanceof</code> to determine which
     * <code>addXXX()</code> method to call to process the element.
     * 
     * @param obj
     *            An object of <code>ChainSegment</code>,
     *            <code>EdgeEndpoints</code>, <code>ComponentGroup2</code>,
     *            or <code>NodeGroup</code>.
     */
    void addItem(Object obj) {
        // Once any item fails, every later item is ignored until commit(), which then undoes the
        // whole batch.
        if (dirty) {
            return;
        }
        
        // Objects of any other type are ignored without marking the batch dirty.
        if (obj instanceof ChainSegment) {
            addChain((ChainSegment)obj, false);
            
        } else if (obj instanceof EdgeEndpoints) {
            addBlock((EdgeEndpoints)obj, false);
            
        } else if (obj instanceof ComponentGroup2) {
            addComponent((ComponentGroup2)obj);
            
        } else if (obj instanceof NodeGroup) {
            addGroup((NodeGroup)obj);
        }
    }
    
    /**
     * Inspects the given object thru <code>instanceof</code> to determine which
     * <code>addXXX()</code> method to call to process the element. Furthermore, the
     * method allows caller to specify whether or not the element has already been
     * checked.
     * 
     * @param obj
     *            An object of <code>ChainSegment</code> or
     *            <code>EdgeEndpoints</code>.
     * @param isPrechecked
     *            <code>true</code> if the corresponding <code>addXXX()</code> method
     *            can skip its validity check.
     */
    void addItemChecked(Object obj, boolean isPrechecked) {
        if (dirty) {
            return;
        }
        
        // Only chains and blocks can skip their check; components and node groups go through
        // addItem() and are always checked.
        if (obj instanceof ChainSegment) {
            addChain((ChainSegment)obj, isPrechecked);
            
        } else if (obj instanceof EdgeEndpoints) {
            addBlock((EdgeEndpoints)obj, isPrechecked);
        }
    }
    
    /**
     * This is simply a convenience method to use the addItem() method to add all the
     * elements in the given list.
     * 
     * @param objList
     *            The list of objects to be added.
     */
    void addItems(List objList) {
        // Items are applied in list order, so each one sees the proxies and maps left by the ones
        // before it.
        for (Iterator it = objList.iterator(); it.hasNext();) {
            addItem(it.next());
        }
    }
    
    /**
     * Verifies the changes made since the last commit and undoes them if any item
     * could not be added or the graph fails validation.
     * 
     * @return <code>true</code> if the changes were kept; <code>false</code> if they
     *         were undone.
     */
    boolean commit() {
        boolean committed = true;
        // When the batch is already dirty the layout check is not run.
        if (dirty || !isValid(graph)) {
            // The pending changes are invalid, so undo them.
            
            Set groupProxies = new CommonSet(proxyNodes);
            // These sets let the loops below skip nodes and edges that were both created and
            // removed within this batch.
            Set newEdgeSet = new CommonSet(newEdges);
            
            // Remove the proxies representing moved nodes and their mappings.
            for (Iterator it = proxyNodes.iterator(); it.hasNext();) {
                TSNode proxy = (TSNode)it.next();
                // A proxy may already be gone from the graph, for example when mergeNodes() merged
                // it away, so only owned proxies are removed.
                if (proxy.isOwned()) {
                    graph.remove(proxy);
                }
                // The null check covers nodes that represent no originals, such as component ends
                // and block proxies.
                List proxies = getProxies(proxy);
                if (proxies != null) {
                    for (Iterator jt = proxies.iterator(); jt.hasNext();) {
                        proxyMap.remove(jt.next());
                    }
                }
            }
            
            // Remove any newly added edges that involve any proxies.
            for (Iterator it = newEdges.iterator(); it.hasNext();) {
                TSEdge edge = (TSEdge)it.next();
                if (edge.isOwned()) {
                    graph.remove(edge);
                }
            }
            
            // Replace all the nodes moved.
            for (Iterator it = removedNodes.iterator(); it.hasNext();) {
                TSNode node = (TSNode)it.next();
                // Nodes created in this batch are not reinserted, because they did not exist
                // before it.
                if (!groupProxies.contains(node)) {
                    graph.insert(node);
                    // Map the represented nodes back to the restored node.
                    for (Iterator jt = getProxies(node).iterator(); jt.hasNext();) {
                        proxyMap.put(jt.next(), node);
                    }
                }
            }
            
            // Reinsert the edges that were removed.
            for (Iterator it = removedEdges.iterator(); it.hasNext();) {
                TSEdge edge = (TSEdge)it.next();
                // Edges created in this batch are not reinserted.
                if (!newEdgeSet.contains(edge)) {
                    graph.insert(edge);
                }
            }
            
            // Remove the added proxies from the active set.
            for (Iterator it = proxyNodes.iterator(); it.hasNext();) {
                activeNodes.remove(it.next());
            }
            
            // Remove any components that were added to the list of completed
            // groups and the other data structures.
            for (Iterator it = completedGroups.iterator(); it.hasNext();) {
                // Only the left, right and group maps are rolled back here.
                ComponentGroup2 group = (ComponentGroup2)it.next();
                List compList = group.getNodes();
                for (Iterator jt = compList.iterator(); jt.hasNext();) {
                    TSNode node = (TSNode)jt.next();
                    leftMap.remove(node);
                    rightMap.remove(node);
                    groupMap.remove(node);
                }
            }
            
            // Remove the highlighted nodes mapped to components by chains.
            for (Iterator it = mappedTerminals.iterator(); it.hasNext();) {
                TSNode terminal = (TSNode)it.next();
                leftMap.remove(terminal);
                rightMap.remove(terminal);
                groupMap.remove(terminal);
            }
            
            committed = false;
        }
        
        // Reset the pending state.
        proxyNodes.clear();
        removedNodes.clear();
        newEdges.clear();
        removedEdges.clear();
        completedGroups.clear();
        mappedTerminals.clear();
        dirty = false;
        return committed;
    }
    
    /**
     * This method must be overridden by any concrete class of this abstract class to
     * allow determining the weight of the given node when checking a group.
     * 
     * @param node
     *            The original node in the original graph for which to determine its
     *            weight.
     * @return The weight of the node.
     */
    abstract int nodeWeight(TSNode node);
    
    /**
     * Attempts to replace the given chain segment with simple edges between the
     * proxies of its nodes. If <code>isPrechecked</code> is <code>true</code>, then
     * the chain is not actually checked to make sure it is valid.
     * 
     * @param chain
     *            The chain to be reduced.
     * @param isPrechecked
     *            <code>true</code> if the chain need not be checked.
     */
    private void addChain(ChainSegment chain, boolean isPrechecked) {
        // A chain that fails its check marks the batch dirty even if it would have been
        // degenerate.
        if (!isPrechecked && !canChain(chain)) {
            dirty = true;
            return;
        }
        
        // A chain of fewer than two nodes adds no edges and records no chain nodes.
        if (chain.getNodes().size() < 2) {
            // The given chain is degenerate
            return;
        }
        
        // Record the highlighted nodes between nodes of the same component so that
        // they are mapped to that component as well.
        ComponentGroup2 group = null;
        List terminals = new CommonList();
        // Highlighted nodes between two nodes of the same component are mapped to that component's
        // ends. For example, in the chain A(G), h1, h2, B(G), both h1 and h2 get B's left and
        // right proxies and group G. Without a precheck, canChain() rejects any chain that touches
        // a component, so this loop has effect only for prechecked chains.
        for (Iterator it = chain.getNodes().iterator(); it.hasNext();) {
            TSNode node = (TSNode)it.next();
            if (group != null && getGroup(node) == group) {
                // The node is in the same component, so add node to the maps.
                for (Iterator jt = terminals.iterator(); jt.hasNext();) {
                    TSNode terminal = (TSNode)jt.next();
                    leftMap.put(terminal, getLeftProxy(node));
                    rightMap.put(terminal, getRightProxy(node));
                    groupMap.put(terminal, group);
                    mappedTerminals.add(terminal);
                }
                terminals.clear();
            } else if (getGroup(node) != null) {
                // The node is the first one in a component.
                group = getGroup(node);
                // Highlighted nodes seen before a different component are dropped and are not
                // mapped.
                terminals.clear();
            } else if (node instanceof HighlightableNode
                    && ((HighlightableNode)node).isHighlighted()) {
                // The node is a highlight node.
                terminals.add(node);
            }
        }
        
        // Connect the edges to the ends of the chain, or their proxies.
        Iterator it = chain.getNodes().iterator();
        // The chain has at least two nodes at this point, so next() succeeds here and at least
        // once in the loop.
        TSNode prevNode = (TSNode)it.next();
        while (it.hasNext()) {
            TSNode node = (TSNode)it.next();
            // Two nodes outside any component both return null here, so they are also linked
            // through their own proxies.
            if (getGroup(prevNode) == getGroup(node)) {
                // The two nodes are members of the same component, so simply
                // replace the nodes with their proxies.
                newEdges.add(graph.addEdge(getProxy(prevNode), getProxy(node)));
            } else {
                // The two nodes are part of a loose segment, so replace the link.
                newEdges.add(graph.addEdge(leftEndpoint(prevNode), rightEndpoint(node)));
            }
            
            prevNode = node;
        }
        
        // Record the nodes of the chain for later purposes.
        chainNodes.addAll(chain.getNodes());
    }
    
    /**
     * Attempts to replace the given pair of endpoints with edges from each side of the
     * node set to a new node. If <code>isPrechecked</code> is <code>true</code>,
     * then the endpoints are not actually checked to make sure it is valid.
     * 
     * @param endpoints
     *            The endpoints of edges to be reduced.
     * @param isPrechecked
     *            <code>true</code> if the endpoints need not be checked.
     */
    private void addBlock(EdgeEndpoints endpoints, boolean isPrechecked) {
        // An empty side is ignored without marking the batch dirty.
        if (endpoints.getSourceNodes().isEmpty() || endpoints.getTargetNodes().isEmpty()) {
            // This block is degenerate, so ignore.
            return;
        }
        
        if (!isPrechecked && !canBlock(endpoints)) {
            dirty = true;
            return;
        }
        
        // Connect all the nodes to the same proxy node.
        ComponentGroup2 group = null;
        // A single proxy stands for the whole block, so sources fan into it and targets fan out of
        // it.
        TSNode proxy = graph.addNode();
        proxyNodes.add(proxy);
        // Block proxies are kept in activeNodes so that collectNeighbors() can find them next to a
        // component.
        activeNodes.add(proxy);
        TSNode source = proxy;
        TSNode target = proxy;
        for (Iterator it = endpoints.getSourceNodes().iterator(); it.hasNext();) {
            TSNode node = (TSNode)it.next();
            if (group != null && getGroup(node) == group) {
                // The node is part of a component, so preserve any internal edges.
                graph.addEdge(getProxy(node), proxy);
            } else {
                // The node is a member of a loose segment, so merge it and redirect
                // any links.
                newEdges.add(graph.addEdge(leftEndpoint(node), source));
            }
        }
        for (Iterator it = endpoints.getTargetNodes().iterator(); it.hasNext();) {
            TSNode node = (TSNode)it.next();
            if (group != null && getGroup(node) == group) {
                // The node is part of a component, so preserve any internal edges.
                graph.addEdge(proxy, getProxy(node));
            } else {
                // The node is a member of a loose segment, so merge it and redirect
                // any links.
                newEdges.add(graph.addEdge(target, rightEndpoint(node)));
            }
        }
        
        // Record the nodes of either end for later purposes.
        linkedNodes.addAll(endpoints.getSourceNodes());
        linkedNodes.addAll(endpoints.getTargetNodes());
    }
    
    /**
     * Attempts to replace the given node group with a single node. Any internal edges
     * are replaced with self loops. All edges leading from and to elements of the
     * group are relinked to the new node.
     * 
     * @param group
     *            The group to be reduced.
     */
    void addGroup(NodeGroup group) {
        // A group of zero or one node changes nothing and does not mark the batch dirty.
        if (group.getNodes().size() <= 1) {
            // The group is degenerate.
            return;
        }
        
        // Verify whether the the group is valid.
        if (canGroup(group)) {
            // Create a list of the proxies of each node in the group exactly once.
            List proxyList = new CommonList();
            // Nodes that were already merged share a proxy, so each proxy is listed once. For
            // example, {a, b, c} with a and b merged into m gives [m, proxy(c)].
            Set proxySet = new CommonSet(group.getNodes().size());
            for (Iterator it = group.getNodes().iterator(); it.hasNext();) {
                TSNode proxy = getProxy((TSNode)it.next());
                if (proxySet.add(proxy)) {
                    proxyList.add(proxy);
                }
            }
            
            // Simply create a new node and attach internal and external links.
            mergeNodes(proxyList);
            
        } else {
            // Mark the changes as invalid.
            dirty = true;
        }
    }
    
    /**
     * Attempts to replace the given component group with a pair of end nodes. All
     * edges leading from and to the component from outside are relinked to the
     * nearest end, left or right.
     * 
     * @param group
     *            The component to be reduced.
     */
    void addComponent(ComponentGroup2 group) {
        // Verify whether the the component is valid.
        if (canComponent(group)) {
            // Create the end nodes on both sides of the component.
            createProxyNodes(group.getNodes());
            
            // Add each node in the component to the setup list.
            List other = new CommonList();
            for (Iterator it = group.getNodes().iterator(); it.hasNext();) {
                TSNode node = (TSNode)it.next();
                other.add(getProxy(node));
                groupMap.put(node, group);
            }
            
            // Add the block proxies adjacent to the component on both sides.
            other.addAll(collectNeighbors(group.getNodes()));
            
            // Relink the edges to nodes that are not part of this component.
            rewireBoundary(group, other);
            
            // Recreate the internal edge structure for the component.
            reconnectEdges(group.getNodes());
            
            // Record that we have completed this component.
            completedGroups.add(group);
        } else {
            // Mark the changes as invalid.
            dirty = true;
        }
    }
    
    /**
     * Links the proxy of each node between the left and right ends of its component.
     * 
     * @param nodes
     *            The list of nodes whose edges must be recreated.
     */
    private void reconnectEdges(List nodes) {
        // Each node becomes its own path left end -> proxy -> right end, so the members form
        // parallel paths between the two ends.
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            TSNode node = (TSNode)it.next();
            
            // Create a chain for each node.
            TSNode proxy = getProxy(node);
            graph.addEdge(getLeftProxy(node), proxy);
            graph.addEdge(proxy, getRightProxy(node));
        }
    }
    
    /**
     * Rewires all the edges of the given nodes that lead from or to nodes outside
     * the given list to the ends of the component.
     * 
     * @param component
     *            The component whose neighbors are to be relinked to the new component
     *            ends.
     * @param nodes
     *            The list of all nodes of interest.
     */
    private void rewireBoundary(ComponentGroup2 component, List nodes) {
        // Get the set of all nodes of interest so outside nodes can be identified.
        Set nodeSet = new CommonSet(nodes);
        
        // Get the ends of the component as the connection points for outside nodes.
        TSNode entryNode = getEntryProxy(component);
        TSNode exitNode = getExitProxy(component);
        
        // Remove the edges between outside nodes and the given nodes and rewire
        // them to the ends.
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            TSNode node = (TSNode)it.next();
            
            // Switch all outside in-edges to the entry.
            for (Iterator jt = new TSArrayList(node.inEdges()).iterator(); jt.hasNext();) {
                TSEdge edge = (TSEdge)jt.next();
                if (!nodeSet.contains(edge.getSourceNode())) {
                    graph.remove(edge);
                    // Removed edges are kept so that commit() can reinsert them on an undo.
                    removedEdges.add(edge);
                    graph.addEdge(edge.getSourceNode(), entryNode);
                }
            }
            
            // Switch all outside out-edges to the exit.
            for (Iterator jt = new TSArrayList(node.outEdges()).iterator(); jt.hasNext();) {
                TSEdge edge = (TSEdge)jt.next();
                if (!nodeSet.contains(edge.getTargetNode())) {
                    graph.remove(edge);
                    removedEdges.add(edge);
                    graph.addEdge(exitNode, edge.getTargetNode());
                }
            }
        }
    }
    
    /**
     * Creates a pair of nodes to represent the left and right sides of the
     * component whose nodes are given in the list.
     * 
     * @param nodes
     *            The nodes for which to create end nodes.
     */
    private void createProxyNodes(List nodes) {
        // Every node of the component is mapped to this one pair of end nodes.
        TSNode leftNode = graph.addNode();
        TSNode rightNode = graph.addNode();
        
        // Record that the end nodes are new nodes.
        proxyNodes.add(leftNode);
        proxyNodes.add(rightNode);
        
        // Map each node to the left and right end.
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            TSNode node = (TSNode)it.next();
            leftMap.put(node, leftNode);
            rightMap.put(node, rightNode);
        }
    }
    
    /**
     * Collects the block proxies that are both a predecessor and a successor of the
     * proxies of the given nodes.
     * 
     * @param nodes
     *            The component nodes whose neighboring block proxies are to be
     *            returned.
     * @return The unique block proxies adjacent on both sides.
     */
    private List collectNeighbors(List nodes) {
        // Set up the result list for appending and a visited list for removal.
        List results = new CommonList();
        // A block proxy is kept only if it feeds into the component and is fed from it. For
        // example, b is kept with b -> p1 and p2 -> b, but dropped with only b -> p1.
        Set visited = new CommonSet();
        Set succs = new CommonSet();
        
        // Go thru each node in the list and note each unique predecessor or successor.
        for (Iterator git = nodes.iterator(); git.hasNext();) {
            TSNode origNode = (TSNode)git.next();
            TSNode proxy = getProxy(origNode);
            for (Iterator it = proxy.inEdges().iterator(); it.hasNext();) {
                TSEdge edge = (TSEdge)it.next();
                if (activeNodes.contains(edge.getSourceNode())) {
                    if (visited.add(edge.getSourceNode())) {
                        results.add(edge.getSourceNode());
                    }
                }
            }
            for (Iterator it = proxy.outEdges().iterator(); it.hasNext();) {
                TSEdge edge = (TSEdge)it.next();
                if (activeNodes.contains(edge.getTargetNode())) {
                    succs.add(edge.getTargetNode());
                }
            }
        }
        
        // Keep only the nodes that are both a predecessor and a successor.
        results.retainAll(succs);
        
        return results;
    }
    
    /**
     * Returns the proxy node for the given node. This method creates a proxy node if
     * no proxy node exists for the node.
     * 
     * @param origNode
     *            The node in the original graph whose proxy node is sought.
     * @return The proxy node for the given node.
     */
    protected TSNode getProxy(TSNode origNode) {
        TSNode node = (TSNode)proxyMap.get(origNode);
        // Proxies are created lazily, even by the validity checks, and each one is listed as new
        // so that an undo removes it and its mapping.
        if (node == null) {
            node = graph.addNode();
            proxyNodes.add(node);
            proxyMap.put(origNode, node);
            setProxy(node, origNode);
        }
        return node;
    }
    
    /**
     * Performs the mapping from the given proxy node to the given original node.
     * Note that some proxy nodes may represent <b>multiple</b> nodes.
     * 
     * @param proxy
     *            The proxy node to use as the key.
     * @param origNode
     *            The original node to which to map the proxy.
     */
    private void setProxy(TSNode proxy, TSNode origNode) {
        // The utility object holds a single original here and a List of originals after a merge;
        // getProxies() reads both forms.
        proxy.setUtilityObject(origNode);
    }
    
    /**
     * Performs the mapping from the given proxy node to the given original node.
     * Note that some proxy nodes may represent <b>multiple</b> nodes.
     * 
     * @param proxy
     *            The proxy node to use as the key.
     * @param origNodes
     *            The original nodes to which to map the proxy.
     */
    private void setProxies(TSNode proxy, List origNodes) {
        proxy.setUtilityObject(origNodes);
    }
    
    /**
     * Returns the list of original nodes that the given proxy represents. Note
     * that this is different from the <code>getProxy</code> method in that the latter
     * returns the proxy to which the given node is mapped.
     * 
     * @param proxyNode
     *            The proxy node whose original nodes are sought.
     * @return The list of original nodes of the given proxy node; may be
     *         <code>null</code> if no nodes are mapped to this node.
     */
    protected List getProxies(TSNode proxyNode) {
        // The stored list itself is returned, so changes by the caller alter what the proxy
        // represents.
        if (proxyNode.getUtilityObject() instanceof List) {
            return (List)proxyNode.getUtilityObject();
        } else if (proxyNode.getUtilityObject() instanceof TSNode) {
            // A single original is wrapped in a new list on each call, so changes to that list are
            // not kept.
            List proxies = new TSArrayList(1);
            proxies.add(proxyNode.getUtilityObject());
            return proxies;
        } else {
            return null;
        }
    }
    
    /**
     * Determines whether the given chain can be added to the graph. We simply make sure
     * that no node of the chain belongs to a component.
     * 
     * @param chain
     *            The chain to be checked.
     * @return <code>true</code> if the chain can be added to the graph;
     *         <code>false</code> otherwise.
     */
    boolean canChain(ChainSegment chain) {
        boolean valid = true;
        // Only component membership is checked; blocks and chains may overlap.
        for (Iterator it = chain.getNodes().iterator(); valid && it.hasNext();) {
            if (getGroup((TSNode)it.next()) != null) {
                valid = false;
            }
        }
        return valid;
    }
    
    /**
     * Determines whether the given endpoint pair can be added to the graph. We simply
     * make sure that no node of the pair belongs to a component.
     * 
     * @param endpoints
     *            The node endpoints to be checked.
     * @return <code>true</code> if the endpoints can be added to the graph;
     *         <code>false</code> otherwise.
     */
    boolean canBlock(EdgeEndpoints endpoints) {
        boolean valid = true;
        List nodesList = new CommonList(endpoints.getSourceNodes());
        nodesList.addAll(endpoints.getTargetNodes());
        for (Iterator it = nodesList.iterator(); valid && it.hasNext();) {
            if (getGroup((TSNode)it.next()) != null) {
                valid = false;
            }
        }
        return valid;
    }
    
    /**
     * Determines whether the given group can be added as a single node to the graph.
     * We check that none of the nodes in the list belong to some component, and that
     * no two of the represented nodes have the same weight.
     * 
     * @param group
     *            The group to be checked.
     * @return <code>true</code> if the group can be added to the graph;
     *         <code>false</code> otherwise.
     */
    private boolean canGroup(NodeGroup group) {
        boolean valid = true;
        // Nodes already in a component make the group invalid.
        for (Iterator it = group.getNodes().iterator(); it.hasNext() && valid;) {
            if (getGroup((TSNode)it.next()) != null) {
                valid = false;
            }
        }
        Set set = new CommonSet();
        // The weights of all originals, including those behind merged proxies, must be distinct.
        // For example, weights 3, 5, 3 reject the group.
        for (Iterator it = expandProxies(group.getNodes()).iterator(); it.hasNext()
                && valid;) {
            TSNode node = (TSNode)it.next();
            if (!set.add(new Integer(nodeWeight(node)))) {
                valid = false;
            }
        }
        return valid;
    }
    
    /**
     * Determines whether the given component can be added as a pair of nodes to the
     * graph. We check that none of the nodes belongs to a component, is represented by
     * a merged proxy, or is part of a block or a chain.
     * 
     * @param component
     *            The component to be checked.
     * @return <code>true</code> if the component can be added to the graph;
     *         <code>false</code> otherwise.
     */
    private boolean canComponent(ComponentGroup2 component) {
        boolean valid = true;
        for (Iterator it = component.getNodes().iterator(); it.hasNext() && valid;) {
            TSNode node = (TSNode)it.next();
            // This check also creates proxies as a side effect, and an undo removes them.
            TSNode proxy = getProxy(node);
            // A merged proxy has more than one original, so the size test rejects nodes that were
            // already grouped.
            if (getGroup(node) != null || getProxies(proxy).size() > 1
                    || linkedNodes.contains(node) || chainNodes.contains(node)) {
                valid = false;
            }
        }
        return valid;
    }
    
    /**
     * Returns the original nodes represented by the proxies of the given nodes, each
     * proxy taken once.
     * 
     * @param nodes
     *            The nodes whose proxies are to be expanded.
     * @return The expanded list of original nodes.
     */
    private List expandProxies(List nodes) {
        List results = new CommonList();
        Set added = new CommonSet(nodes.size());
        // Each proxy is expanded only once. For example, a and b merged into m, plus c, give m's
        // originals [a, b] followed by [c].
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            TSNode node = (TSNode)it.next();
            TSNode proxy = getProxy(node);
            if (!added.contains(proxy)) {
                results.addAll(getProxies(proxy));
                added.add(proxy);
            }
        }
        return results;
    }
    
    /**
     * Collects the set of all components from the list of original nodes.
     * 
     * @param nodes
     *            The nodes to check for components.
     * @return The set of all components spanned by the node list.
     */
    private Set collectGroups(List nodes) {
        // Size the set by the smaller of the two collections.
        Set group = new CommonSet(Math.min(nodes.size(), groupMap.size()));
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            ComponentGroup2 compGroup = getGroup((TSNode)it.next());
            if (compGroup != null) {
                group.add(compGroup);
            }
        }
        return group;
    }
    
    /**
     * Obtains the group to which the given node belongs.
     * 
     * @param node
     *            The node whose group is sought.
     * @return The group of the node; <code>null</code> if no group exists.
     */
    protected ComponentGroup2 getGroup(TSNode node) {
        // Returns null for nodes that are in no component.
        return (ComponentGroup2)groupMap.get(node);
    }
    
    /**
     * Returns the left proxy node for the given node.
     * 
     * @return The left proxy for the given node.
     */
    private TSNode getLeftProxy(TSNode node) {
        return (TSNode)leftMap.get(node);
    }
    
    /**
     * Returns the right proxy node for the given node.
     * 
     * @return The right proxy for the given node.
     */
    private TSNode getRightProxy(TSNode node) {
        return (TSNode)rightMap.get(node);
    }
    
    /**
     * Returns the entry node to which any incoming edges of the given component
     * should attach.
     * 
     * @param component
     *            The component whose entry node is sought.
     * @return The entry node for the given component.
     */
    private TSNode getEntryProxy(ComponentGroup2 component) {
        return getLeftProxy((TSNode)component.getNodes().get(0));
    }
    
    /**
     * Returns the exit node to which any outgoing edges of the given component
     * should attach.
     * 
     * @param component
     *            The component whose exit node is sought.
     * @return The exit node for the given component.
     */
    private TSNode getExitProxy(ComponentGroup2 component) {
        return getRightProxy((TSNode)component.getNodes().get(0));
    }
    
    /**
     * Returns the proper left endpoint of the edge from the segment represented by the
     * given node.
     * 
     * @param node
     *            The node representing the segment.
     * @return The left edge endpoint for the node.
     */
    private TSNode leftEndpoint(TSNode node) {
        // Set preference to the right end of the segment.
        TSNode p = getRightProxy(node);
        if (p == null) {
            p = getProxy(node);
        }
        return p;
    }
    
    /**
     * Returns the proper right endpoint of the edge from the segment represented by the
     * given node.
     * 
     * @param node
     *            The node representing the segment.
     * @return The right edge endpoint for the node.
     */
    private TSNode rightEndpoint(TSNode node) {
        // Set preference to the left end of the segment.
        TSNode p = getLeftProxy(node);
        if (p == null) {
            p = getProxy(node);
        }
        return p;
    }
    
    /**
     * Merges the list of nodes by creating a new node and redirecting all in and out
     * edges of the nodes to the new node. The original nodes of each node are collected
     * and a mapping is created from each of them to the new node.
     * 
     * @param nodes
     *            The nodes to be merged.
     */
    private void mergeNodes(List nodes) {
        // nodeSet identifies edges inside the merged set.
        Set nodeSet = new CommonSet(nodes);
        List proxyList = new CommonList();
        TSNode mergedNode = graph.addNode();
        proxyNodes.add(mergedNode);
        
        // Link the merged node to the neighbors of the given nodes.
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            TSNode node = (TSNode)it.next();
            proxyList.addAll(getProxies(node));
            
            // Copy all in-edges to the merged node; internal ones become self loops.
            for (Iterator jt = node.inEdges().iterator(); jt.hasNext();) {
                TSEdge edge = (TSEdge)jt.next();
                TSNode anotherNode = edge.getSourceNode();
                if (nodeSet.contains(anotherNode)) {
                    anotherNode = mergedNode;
                }
                graph.addEdge(anotherNode, mergedNode);
            }
            
            // Copy all outside out-edges to the merged node.
            for (Iterator jt = node.outEdges().iterator(); jt.hasNext();) {
                TSEdge edge = (TSEdge)jt.next();
                TSNode anotherNode = edge.getTargetNode();
                if (!nodes.contains(anotherNode)) {
                    graph.addEdge(mergedNode, anotherNode);
                }
            }
        }
        
        // Map each original node to the merged node.
        for (Iterator it = proxyList.iterator(); it.hasNext();) {
            proxyMap.put(it.next(), mergedNode);
        }
        
        // Store the original nodes on the merged node.
        setProxies(mergedNode, proxyList);
        
        // Delete the nodes...
        for (Iterator it = nodes.iterator(); it.hasNext();) {
            TSNode node = (TSNode)it.next();
            removedNodes.add(node);
            graph.remove(node);
        }
    }
    
    /**
     * Runs a layout step over the given graph and reports whether it succeeded.
     * 
     * @param layoutGraph
     *            The graph to be laid out.
     * @return <code>true</code> if the graph passes inspection; <code>false</code>
     *         otherwise.
     */
    private boolean isValid(TSGraph layoutGraph) {
        // Create all the necessary objects for the layout.
        RoutingLayoutStep layoutStep = new RoutingLayoutStep();
        EmptyLabelGraph emptyGraph = new EmptyLabelGraph(layoutGraph);
        AcyclicOption option = new AcyclicOption();
        
        // Set up the layout settings.
        layoutStep.setInputData(emptyGraph);
        layoutStep.setOutputData(option);
        
        // Try the layout.
        layoutStep.run();
        
        // Determine the success of the layout.
        return option.isSuccessful();
    }
}
