package com.ralrotro.visualization;

import com.ralrotro.common.DoubleEndedList;
import com.ralrotro.common.LinkedDoubleEndedList;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSort;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Orders the nodes of groups based on the relative positions of nodes and
 * edges of the graph.
 * 
 */
abstract class TopologicalOrderer 
	extends AbstractGraphReducer{

    /**
     * Reorders the nodes of the given groups in place, following an order
     * that is computed by peeling the graph.
     * 
     * @param groups the replacement groups
     */
	void reconnectEdges(
	    List groups
	){
        // The order matters. Weights need the proxies, peelOrder removes and restores graph
        // elements, createProxyNodes regroups its result in place, and collectNeighbors then
        // refills the caller's group lists in place.
        this.groups = groups;
        
        // Calculate group orders.
        registerGroupNodes();
        computeWeights();
        List nodes = peelOrder();
        createProxyNodes(nodes);
        collectNeighbors(nodes);            
    }
    
    
    
    /**
     * Populates the proxy map.
     */
    private void registerGroupNodes(
    ){
        
        // Map nodes to who replaces them.
        for (Iterator i = groups.iterator(); i.hasNext(); ){
            List group = (List)i.next();
            for (Iterator j = group.iterator(); j.hasNext(); ){
                // The proxy is looked up for every group member before any weight or order is
                // computed; the returned value is not used.
                getProxy((TSNode)j.next());
            }
        }        
    }
    
    
    
    /**
     * Calculate the vertical order, which is the average of the normalized
     * group positions of the original nodes of each node.
     * 
     * If none of the original nodes has a position, the weight of the node
     * stays null.
     *
     */
    private void computeWeights(
    ){
        
        // Helper map containing keys as original nodes and values as 
        // their positions inside their groups, normalized.
        Map weight = new TSHashMap();       
        for(Iterator i=groups.iterator(); i.hasNext(); ){
            List group = (List)i.next();
            int j = 0;
            for(Iterator k=group.iterator(); k.hasNext(); ){
                TSNode node = (TSNode)k.next();
                if(group.size()>1){
                    // Positions run evenly from 0 to 1. For example, a group of 5 gives 0, .25,
                    // .5, .75 and 1, and a single-node group gets 0.5.
                    weight.put(node, new Double((double)j/(group.size()-1)));
                    j++;                    
                }else{
                    weight.put(node, new Double(0.5));
                }
            }
        }
        
        // For each node (full graph)
        double totalWeight;
        int count;
        for(Iterator i = getGraph().nodes().iterator(); i.hasNext(); ){
            TSNode node = (TSNode)i.next();
            List proxies = getProxies(node);
            // The user object holds the weight read by both comparators. It is cleared first, so a
            // node with no positioned proxy keeps null.
            node.setUserObject(null);
            if(proxies!=null){
                
                // Sum of proxy weight/# of proxies=normalized weight
                totalWeight = 0;
                count = 0;
                for(Iterator k = proxies.iterator(); k.hasNext(); ){
                    TSNode proxy = (TSNode)k.next();
                    Double d = (Double)weight.get(proxy);
                    if(d!=null){
                        totalWeight+=d.doubleValue();
                        count++;
                    }
                }
                // Averages only proxies that have a position. For example, positions 0 and 0.5
                // give 0.25.
                if(count!=0){
                    node.setUserObject(new Double(totalWeight/count));
                }
            }
        }
    }
    
    
	/**
	 * Create an ordering of the graph, not just proxy nodes.  The ordering is
	 * done by repeatedly removing source and sink nodes.  Source nodes are
	 * removed into the left side and sink nodes are removed into the right 
	 * side.  When no free source or sink is left, the queued node with the
	 * preferred weight is chosen.  The two lists are combined to form the
	 * order from top to bottom.
	 * 
	 * @return List of nodes with proxies in specified order.
	 */
    private List peelOrder(
    ){
        
        // Clear helper lists
        initGroupMaps();
        countGroupDegrees();
        initQueues();

        // Remove source data nodes first to the left order, then
        // sink data nodes to the right order.
        DoubleEndedList left = new LinkedDoubleEndedList();  //appended at the end
        DoubleEndedList right = new LinkedDoubleEndedList(); //prepended at the front
        
        // Keep the original nodes and edges to restore them later
        List allNodes = new LinkedDoubleEndedList(getGraph().nodes());
        List allEdges = new LinkedDoubleEndedList(getGraph().edges());
        
        while(!sources.isEmpty() || !sourceQueue.isEmpty() ||
        	!sinks.isEmpty()  || !sinkQueue.isEmpty()) {
            // Free sources come first, then free sinks; the weighted queues are used only when
            // neither is left.
            if(!sources.isEmpty()) {
                TSNode node = 
                    (TSNode)sources.removeFirst();
                // A node can be listed more than once, for example as both source and sink. Only
                // the first removal places it.
                if(node.isOwned()) {
                	left.addLast(node);
                    removeNode(node);
                }
            }else if(!sinks.isEmpty()){
                TSNode node =
                    (TSNode)sinks.removeFirst();
                if(node.isOwned()){
                    right.addFirst(node);
                    removeNode(node);                    
                }
            }else{
                TSNode leftNode = null;
                TSNode rightNode = null;
                if(!sourceQueue.isEmpty()){
                    leftNode = (TSNode)sourceQueue.peek();
                }
                if(!sinkQueue.isEmpty()){
                    rightNode = (TSNode)sinkQueue.peek();
                }
                // A queued source is taken when its weight is null, when no sink is queued, or
                // when its distance from the top is smaller than the sink's distance from the
                // bottom. For example, 0.3 < 1 - 0.6 picks the source. A sink with null weight
                // wins over a weighted source.
                if(leftNode!=null && 
                		(leftNode.getUserObject()==null || rightNode==null ||
                				rightNode.getUserObject()!=null && 
                	(((Double)leftNode.getUserObject()).doubleValue() <
                		1-(((Double)rightNode.getUserObject()).doubleValue())))) {
                	
                    // The heap entry is dropped even when the node was already removed.
                    sourceQueue.removeMin();
                    if(leftNode.isOwned()) {
                    	left.addLast(leftNode);
                        removeNode(leftNode);
                    }
                } else {
                    sinkQueue.removeMin();
                    if(rightNode.isOwned()) {
                    	right.addFirst(rightNode);
                        removeNode(rightNode);
                    }
                }
            }
        }        
        
        // Restore removed nodes and edges
        for(Iterator j=allNodes.iterator(); j.hasNext(); ){
            TSNode node = (TSNode)j.next();
            if(!node.isOwned()){
                getGraph().insert(node);
            }
        }
        for(Iterator j=allEdges.iterator(); j.hasNext(); ){
            TSEdge edge = (TSEdge)j.next();
            if(!edge.isOwned()){
                getGraph().insert(edge);
            }
        }
        
        // Combine order lists
        left.addAll(right);
        // Only nodes standing for group members stay in the order.
        for(Iterator i=left.iterator(); i.hasNext(); ){
            TSNode node = (TSNode)i.next();
            if(getProxies(node) == null){
                i.remove();
            }
        }
        return left;
   }
    
    
    
    /**
     * Maps each group node to a working copy of its group and to its group.
     */
    private void initGroupMaps(
    ){
        
        // nodeGroups is map from nodes to sets of nodes
        nodeGroups = new TSHashMap();
        nodeGroupLists = new TSHashMap();
        for(Iterator i=groups.iterator(); i.hasNext(); ){
            List group = (List)i.next();
            // All members of a group share one working copy, which removeNode trims.
            // nodeGroupLists keeps the original list that collectNeighbors refills.
            List set = new LinkedDoubleEndedList(group);
            for(Iterator j=group.iterator(); j.hasNext(); ){
                TSNode node = (TSNode)j.next();
                nodeGroups.put(node, set);

                nodeGroupLists.put(node, group);
            }
        }
    }

    
    
    /**
     * Calculate preference of removing a node in terms of group edges.
     */
    private void countGroupDegrees(
    ){        
        inCounts = new TSHashMap();
        outCounts = new TSHashMap();
        for(Iterator i=getGraph().nodes().iterator(); i.hasNext(); ){
            TSNode node = (TSNode)i.next();
            List proxies = getProxies(node);
            int in = 0;
            int out = 0;
            
            // For all original nodes 
            if(proxies!=null){
                for(Iterator k=proxies.iterator(); k.hasNext(); ){
                    TSNode tnn = (TSNode)k.next();
                    DoubleEndedList groupLinks = (DoubleEndedList)nodeGroups.get(tnn);
                    if(groupLinks!=null){
                        // Each proxy that is not first in its group adds a pending predecessor,
                        // and each proxy that is not last adds a pending successor. For example, a
                        // group middle gives in 1 and out 1.
                        if(tnn!=groupLinks.getFirst()){
                            in++;
                        }
                        if(tnn!=groupLinks.getLast()){
                            out++;
                        }
                    }
                }
            }
            
            // Store degree
            setInCount(node, in);
            setOutCount(node, out);
        }    
    }
    
    
    
    /**
     * Sets up heaps which help choose nodes to remove.  There are two queues,
     * source nodes and sink nodes.
     */
    private void initQueues( 
    ) {
        sources = new LinkedDoubleEndedList();
        // A node with no in-edges is a free source only when it has no pending group predecessor;
        // otherwise it waits in the queue. A node may be both a source and a sink.
        sourceQueue = new ObjectHeap(getGraph().numberOfNodes(), ascendingWeight);
        
        sinks = new LinkedDoubleEndedList();
        sinkQueue = new ObjectHeap(getGraph().numberOfNodes(), descendingWeight);
        
		for(Iterator i = getGraph().nodes().iterator(); i.hasNext(); ){
		    TSNode node = (TSNode)i.next();
            if(node.inDegree() == 0) {
                if(getInCount(node) == 0) {
                    sources.add(node);
                }else{
                    sourceQueue.insert(node);
                }
            }
            if(node.outDegree() == 0){
                if(getOutCount(node) == 0) {                        
                    sinks.add(node);
                }else{
                    sinkQueue.insert(node);
                }
			}
		}    	
    }

    
    
    /**
     * Removes the given node entirely from the graph.
     *
     * @param node The node to remove.
     */
    private void removeNode(
    	TSNode node
    ) {

		// Each neighbour left without graph edges on that side is promoted, to the free list or to
		// the queue depending on its pending group count.
		while(node.outDegree() > 0) {
			TSEdge edge = node.outEdge();
			TSNode other = edge.getTargetNode();
            getGraph().remove(edge);
			if(other.inDegree() == 0) {
				if(getInCount(other) == 0) {
					sources.add(other);
				} else {
					sourceQueue.insert(other);
				}
			}
		}
		while(node.inDegree() > 0) {
			TSEdge edge = node.inEdge();
			TSNode other = edge.getSourceNode();
            getGraph().remove(edge);
			if(other.outDegree() == 0) {
				if(getOutCount(other) == 0) {
					sinks.add(other);
				} else {
					sinkQueue.insert(other);
				}
			}
		}
        
        getGraph().remove(node);

		List proxies = getProxies(node);
		if(proxies!=null){
		    for(Iterator i=proxies.iterator(); i.hasNext(); ){
		        TSNode newNode = (TSNode)i.next();
                DoubleEndedList groupLinks = (DoubleEndedList)nodeGroups.get(newNode);
                if(groupLinks!=null){
    		        // When the removed proxy led its group, dead members are trimmed from the
    		        // front and the next live member loses one pending predecessor. It becomes a
    		        // free source once it also has no in-edges, even if it is still queued.
    		        if(groupLinks.getFirst() == newNode) {
    		            
    		            // Check first and last alive 
    		            while(!groupLinks.isEmpty() && !getProxy((TSNode)groupLinks.getFirst()).isOwned()) {
    		                groupLinks.removeFirst();
    		            }
    		            if(!groupLinks.isEmpty()){
    		                TSNode otherNode = getProxy((TSNode)groupLinks.getFirst());
    		                setInCount(otherNode, getInCount(otherNode)-1);
    		                if(getInCount(otherNode) == 0 && otherNode.inDegree() == 0) {
    		                    sources.add(otherNode);
    		                }
    		            }
    		        }
    		        // The same trimming at the back frees the new last live member as a sink.
    		        if(!groupLinks.isEmpty() && groupLinks.getLast() == newNode) {                
    		            while(!groupLinks.isEmpty() && !getProxy((TSNode)groupLinks.getLast()).isOwned()) {
    		                groupLinks.removeLast();
    		            }
    		            if(!groupLinks.isEmpty()){
    		                TSNode otherNode = getProxy((TSNode)groupLinks.getLast());
    		                setOutCount(otherNode, getOutCount(otherNode)-1);
    		                if(getOutCount(otherNode) == 0 && otherNode.outDegree() == 0) {
    		                    sinks.add(otherNode);
    		                }
    		            }
    		        }
                }
		    }
		}
    }

    
    
    /**
     * Sets number of edges from a group inside the given node.
     * 
     * @param count number of in edges from a group.
     * @param node node which inEdges should be considered.
     */
    private void setInCount(
    	TSNode node,
    	int count
    ) {
        inCounts.put(node, new Integer(count));
    }

    
    
    /**
     * Sets number of edges from a group outside the given node.
     * 
     * @param count number of out edges from a group.
     * @param node node which outEdges should be considered.
     */
    private void setOutCount(
    	TSNode node,
    	int count
    ) {
        outCounts.put(node, new Integer(count));
    }

    
    
    /**
     * Get number of in edges in the given node.
     * 
     * @return int number of in edges from a group.
     */
    private int getInCount(
    	TSNode node
    ) {
        return ((Integer)inCounts.get(node)).intValue();
    }

    
    
    /**
     * Get number of out edges from the given node.
     * 
     * @return int number of out edges from a group.
     */
    private int getOutCount(
    	TSNode node
    ) {
        return ((Integer)outCounts.get(node)).intValue();
    }

     
    
    
    /**
     * Reorders the given list so that nodes sharing a group are kept
     * together, placed at the average position of their members.
     * 
     * @param list list of weighted nodes.
     */
    private void createProxyNodes(
    	List list
    ) {
        
        // Merge list of internal and external nodes to one
        List nodeList = new LinkedDoubleEndedList();
        Map proxiesMap = new TSHashMap();
        Map proxiesWeight = new TSHashMap();
        Map proxiesCount = new TSHashMap();
        Map nodeToChangedProxyMap = new TSHashMap();
        Map lastProxyMap = new TSHashMap();
        Map internalMap = new TSHashMap();
        Map firstPosition = new TSHashMap();
        
        // Pass 1: check for common proxies and look for those in the same pass
        for(Iterator i=list.iterator(); i.hasNext(); ){
            TSNode ternalNode = (TSNode)i.next();
            List proxies = getProxies(ternalNode);
            if(proxies!=null && !proxies.isEmpty()){                
                
                // If proxy is different from last, assign current group to existing and start new list
                HighlightableNode proxy = (HighlightableNode)proxies.get(0);
                Integer groupnum = new Integer(proxy.getGroupNumber());
                ComponentGroup2 otherTernalNode = getGroup(proxy);
                if(otherTernalNode!=null){
                    
                    // Reuse same proxy if contiguous okay or multiple groups have same proxy
                    if(lastProxyMap.get(groupnum) == otherTernalNode){
                        List internals = (List)internalMap.get(groupnum);
                        for(Iterator g=internals.iterator(); g.hasNext(); ){
                            Object changed = g.next();
                            nodeToChangedProxyMap.put(changed, otherTernalNode);
                        }
                    }else{
                        lastProxyMap.put(groupnum, otherTernalNode);
                    }
                    
                    // Reevaluate weight and new internals
                    internalMap.put(groupnum, new LinkedDoubleEndedList());
                    
                }else if(proxy.isHighlighted()){
                    List internals = (List)internalMap.get(groupnum);
                    // Highlighted proxies seen before any grouped proxy of this number are not
                    // collected.
                    if(internals!=null){
                        internals.add(proxy);
                    }
                }
            }
        }
        
        // Pass 2: Move through nodes and create node lists for external nodes
        int count = 0;
        for(Iterator i=list.iterator(); i.hasNext(); ){
            TSNode ternalNode = (TSNode)i.next();
            List proxies = getProxies(ternalNode);
            if(proxies!=null && !proxies.isEmpty()){
                ComponentGroup2 internalNode = getGroup((TSNode)proxies.get(0));
                if(nodeToChangedProxyMap.get(ternalNode)!=null){
                    internalNode = (ComponentGroup2)nodeToChangedProxyMap.get(ternalNode);
                }
                if(internalNode==null){
                    
                    // External node - position kept as weight (count)
                    nodeList.add(ternalNode);
                    // count advances only for nodes with proxies, so weights are positions among
                    // those nodes.
                    proxiesWeight.put(ternalNode, new Double(count));
                }else{
                    List proxyNodes = (List)proxiesMap.get(internalNode);
                    Double weight = (Double) proxiesWeight.get(internalNode);
                    Integer internalCount = (Integer)proxiesCount.get(internalNode);
                    
                    // Create node proxy if necessary
                    if(proxyNodes==null){
                        
                        proxyNodes = new LinkedDoubleEndedList();
                        weight = new Double(0);
                        proxiesWeight.put(internalNode, weight);
                        proxiesMap.put(internalNode, proxyNodes);
                        // The group enters nodeList at its first member; the sort then places it
                        // by average.
                        nodeList.add(internalNode);
                        internalCount = new Integer(0);
                        proxiesCount.put(internalNode, internalCount);
                        firstPosition.put(internalNode, new Double(count));
                    }
                    
                    // Append node and do average weight
                    proxyNodes.add(ternalNode);
                    // getUtilityObject must be a HighlightableNode. Highlighted members join the
                    // group but do not pull its average.
                    if(!((HighlightableNode)ternalNode.getUtilityObject()).isHighlighted()){
                        proxiesWeight.put(internalNode, new Double(weight.doubleValue() + count));
                        proxiesCount.put(internalNode, new Integer(internalCount.intValue() + 1));
                    }
                }
                count++;
            }
        }
        
        // Balance group averages
        for(Iterator i=nodeList.iterator(); i.hasNext(); ){
            Object item = i.next();
            if(item instanceof ComponentGroup2){
                ComponentGroup2 internal = (ComponentGroup2)item;
                Double weight = (Double)proxiesWeight.get(internal);
                int internalCount = ((Integer)proxiesCount.get(internal)).intValue();
                // Average position of non-highlighted members. For example, members at 2, 3 and 7
                // give 4. A group with only highlighted members keeps its first member's position.
                if(internalCount == 0){
                    proxiesWeight.put(internal, firstPosition.get(internal));
                }else{
                    proxiesWeight.put(internal, new Double(weight.doubleValue()/internalCount));
                }
            }
        }
        
        // Sort node list by weight.
        TSSort.sort(nodeList, new Comparator(){
            public int compare(
                Object one, 
                Object two) {
                return ((Double)proxiesWeight.get(one)).compareTo((Double)proxiesWeight.get(two));
            }
        });

        // Convert to prioritized list of nodes
        list.clear();
        for(Iterator iterator=nodeList.iterator(); iterator.hasNext(); ){
            Object item = iterator.next();
            if(item instanceof TSNode){
                list.add(item);
            }else{
                list.addAll((List)proxiesMap.get(item));
            }
        }    
    }
    
    
    
    /**
     * Restore group node lists.  Each node in the list to store goes
     * through each group that is represented and adds the matching 
     * internal node to that list.  The lists are cleared first.
     * 
     * @param nodes nodes in order to place.
     */
    private void collectNeighbors(
        List nodes
    ){
        
        // Clear group lists.
        for(Iterator i=groups.iterator(); i.hasNext(); ){
            List nodeList = (List)i.next();
            nodeList.clear();
        }
        for(Iterator i=nodes.iterator(); i.hasNext(); ){
            TSNode externals = (TSNode)i.next();
            List internals = getProxies(externals);
            if(internals!=null){
                for(Iterator k=internals.iterator(); k.hasNext(); ){
                    TSNode internal = (TSNode)k.next();
                    List groupList = (List)nodeGroupLists.get(internal);
                    if(groupList!=null){
                        groupList.add(internal);   
                    }
                }
            }
        }
    }
 
    
	
    /**
     * Orders nodes by ascending weight, nodes without weight first.
     */
    private static Comparator ascendingWeight = new Comparator(){  
        public int compare(Object one, Object two){
            TSNode node1 = (TSNode)one;
            TSNode node2 = (TSNode)two;
            Double weight1  = (Double)node1.getUserObject();
            Double weight2  = (Double)node2.getUserObject();
            // Null weights sort first, so unweighted nodes leave the source queue first.
            if(weight1==null){
                if(weight2==null){
                    return 0;
                }else{
                    return -1;
                }
            }else if(weight2==null){
                return 1;
            }else{
                return weight1.compareTo(weight2);
            }
        }
    };

    
    
    /**
     * Orders nodes by descending weight, nodes without weight first.
     */
    private static Comparator descendingWeight = new Comparator(){
        public int compare(Object one, Object two){
            TSNode node1 = (TSNode)one;
            TSNode node2 = (TSNode)two;
            Double weight1  = (Double)node1.getUserObject();
            Double weight2  = (Double)node2.getUserObject();
            // Only non-null weights are reversed, so null weights still come first in the sink
            // queue.
            if(weight1==null){
                if(weight2==null){
                    return 0;
                }else{
                    return -1;
                }
            }else if(weight2==null){
                return 1;
            }else{
                return weight2.compareTo(weight1);
            }
        }
    };    
    /**
     * The caller's lists, modified in place by collectNeighbors.
     */
    private List groups;
    private Map nodeGroups;

    private Map nodeGroupLists;
    private Map inCounts;
    private Map outCounts;
    private DoubleEndedList sources;
    private ObjectHeap sourceQueue;
    private DoubleEndedList sinks;
    private ObjectHeap sinkQueue;    
}
