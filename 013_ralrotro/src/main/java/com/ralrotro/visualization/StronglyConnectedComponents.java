package com.ralrotro.visualization;

/**
 *  This class splits the edges of a graph into components using an
 *  iterative depth-first search and flags the nodes that separate them.
 */
public class StronglyConnectedComponents{	
    /**
     * Components here are biconnected blocks, and cyclic flags cut vertices. Edges are treated as
     * undirected.
     */
    private int vertexCount;
    private int edgeCount;
    private int[] edgeSources;
    private int[] edgeTargets;
    private boolean[] cyclic;
    /**
     * The caller allocates both output arrays, with cyclic sized at least vertexCount and
     * componentIds at least edgeCount. Both are overwritten.
     */
    private int[] componentIds;
	
    private int[][] neighbors;
    private int[][] neighborEdges;
    private int componentCount;

    private int[] discoveryIndex;
    private int[] lowLink;
    private int[] edgeCursor;
    private int[] parent;
    private int[] parentEdge;
    private boolean[] edgeVisited;
    private int[] stack;
    private int stackSize;
    
    /**
     * Finds the components of a graph, and returns for each edge the
     * component containing it as well as for each node whether it
     * separates components or not.
     * 
     * @param vertexCount is the number of vertices numbered 0, 1, (vertexCount - 1).
     * @param edgeCount is the number of edges numbered 0, 1, (edgeCount - 1).
     * @param edgeSources is the source node of each edge.
     * @param edgeTargets is the target node of each edge.
     * 
     * @param cyclic is an output structure indicating, for each node, whether it
     *               separates components.
     * @param componentIds is an output structure indicating, for each edge, in which
     *                    component it is; loops get -1.
     * @return the number of components.
     */
    public int findComponents(int vertexCount, int edgeCount, int[] edgeSources, int[] edgeTargets, boolean[] cyclic, int[] componentIds){
        // store input
        this.vertexCount = vertexCount;
        this.edgeCount = edgeCount;
        this.edgeSources = edgeSources;
        this.edgeTargets = edgeTargets;
        this.cyclic = cyclic;
        this.componentIds = componentIds;
        
        // initialize helper structures
        initArrays();
        
        // do the DFS-based search
        searchAll();
        return componentCount;
    }
    
    private void initArrays(){
        int i;

        // build adjacency structure
        buildAdjacency();
        
        // allocate arrays
        discoveryIndex = new int[vertexCount];
        lowLink = new int[vertexCount];
        parent = new int[vertexCount];
        parentEdge = new int[vertexCount];
        edgeCursor = new int[vertexCount];
        
        // initialize arrays
        for (i = 0; i < vertexCount; i++){
            discoveryIndex[i] = -1;
            parent[i] = -1;
            edgeCursor[i] = 0;
            cyclic[i] = false;
        }	
        edgeVisited = new boolean[edgeCount];
        // Each edge is pushed at most once, because edgeVisited guards the push, so edgeCount
        // entries suffice.
        stack = new int[edgeCount];
        for (i = 0; i < edgeCount; i++){
            edgeVisited[i] = false;
        }
    }
    
    private void buildAdjacency(){
        // Degrees are counted first so each adjacency array gets its exact size. degree is then
        // reset and reused as the fill position.
        int[] degree = new int[vertexCount];
        int i;

        // count edges
        for (i = 0; i < vertexCount; i++){
            degree[i] = 0;
        }
        for (i = 0; i < edgeCount; i++){
            // Loops get -1 and never enter the adjacency, so the search never assigns them.
            if (edgeSources[i] != edgeTargets[i]){
                degree[edgeSources[i]]++;
                degree[edgeTargets[i]]++;
            }else{
                // deal with loops now
                componentIds[i] = -1;
            }
        }
        
        // allocate memory
        neighbors = new int[vertexCount][];
        neighborEdges = new int[vertexCount][];
        for (i = 0; i < vertexCount; i++){
            neighbors[i] = new int[degree[i]];
            neighborEdges[i] = new int[degree[i]];
            degree[i] = 0;
        }
        
        // write adjacency
        for (i = 0; i < edgeCount; i++){
            if (edgeSources[i] != edgeTargets[i]){
                int sourceNode = edgeSources[i];
                int targetNode = edgeTargets[i];
                neighbors[sourceNode][degree[sourceNode]] = targetNode;
                neighborEdges[sourceNode][degree[sourceNode]] = i;
                degree[sourceNode]++;
                neighbors[targetNode][degree[targetNode]] = sourceNode;
                neighborEdges[targetNode][degree[targetNode]] = i;
                degree[targetNode]++;
            }
        }
    }
    
    private void searchAll(){
        int i;
        componentCount = 0;
        for (i = 0; i < vertexCount; i++){
            if (discoveryIndex[i] == -1){
                strongConnect(i);
            }
        }
    }
    
    private void strongConnect(int v){
        int w, i;
        int rootSplitCount = 0;
        int u = v;
        int numNext = 1;
        // Discovery indices restart at 0 for each search tree; values are compared only within one
        // tree.
        discoveryIndex[v] = 0;
        lowLink[v] = 0;
        clearStack();
        while (u != -1){
            if (edgeCursor[u] < neighbors[u].length){
                // process next edge
                int edge = neighborEdges[u][edgeCursor[u]];
                w = neighbors[u][edgeCursor[u]];
                edgeCursor[u]++;
                // Each edge is used only once, so the tree edge to the parent is not taken again
                // as a back edge. Parallel edges have distinct ids and still count.
                if (! edgeVisited[edge]){
                    edgeVisited[edge] = true;
                    pushStack(edge);
                    if (discoveryIndex[w] == -1){
                        // unvisited node --> new search tree edge
                        parent[w] = u;
                        parentEdge[w] = edge;
                        discoveryIndex[w] = numNext;
                        lowLink[w] = numNext;
                        numNext++;
                        u = w;
                        // continue with outer loop
                        continue;
                    }
                    // already visited node --> back edge
                    if (discoveryIndex[w] < lowLink[u]){
                        lowLink[u] = discoveryIndex[w];
                    }
                }
                continue;
            }
            // done with children
            int bp = parent[u];
            if (u == v){
                // root node finished
                u = bp;
                continue;
            }
            // not the root node
            if (lowLink[u] >= discoveryIndex[bp]){
                do{
                    w = popStack();
                    componentIds[w] = componentCount;
                }while (w != parentEdge[u]);
                componentCount++;
                // The root is a cut vertex only with more than one split subtree, while any other
                // vertex is one after its first split.
                if (bp == v){
                    // bp is the root node
                    rootSplitCount++;
                }else{
                    // bp is not the root node
                    cyclic[bp] = true;
                }
            }
            
            // u's low link is passed to its parent only after the block is popped.
            if (lowLink[u] < lowLink[bp]){
                lowLink[bp] = lowLink[u];
            }
            u = bp;
        }
        
        // Isolated vertices form no block and stay unflagged.
        if (rootSplitCount > 1){
            // root separates components iff it has more than one subtree
            cyclic[v] = true;
        }
    }

    private void clearStack(){
        stackSize = 0;
    }

    private void pushStack(int edge){
        stack[stackSize] = edge;
        stackSize++;
    }

    private int popStack(){
        // An empty stack returns -1; the pop loop above ends at the parent edge, which is always
        // on the stack.
        if (stackSize == 0){
            return -1;
        }else{
            stackSize--;
            return stack[stackSize];
        }
    }
}
