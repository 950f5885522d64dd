/*
 * Splits a graph's nodes into two groups by cutting the bridge edge with the smallest ratio of
 * edge weight to lambda*(total-lambda), where lambda is a node weight summed over a breadth-first
 * tree. layout first builds a copy of the graph that has one edge per node pair. It drops from the
 * bridge candidates every edge that shares a biconnected component with another edge, runs the
 * traversal, scores the remaining tree edges and collects the nodes below the chosen one. The
 * ratio and the two groups go to the NodeDataStore output; prepareRun first resets the ratio to 0.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.HashedSet;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSPair;
import com.ralrotro.util.TSSort;

import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 *  Partitions the nodes of a graph into two
 *  subsets by cutting a bridge edge.
 */
public class CutPartitioner extends AbstractPathAlgorithm
{

    // default constructor
    public CutPartitioner()
    {
        super();
    }

    // validates the input for the algorithm
    @Override
    protected int validate()
    {
        // A missing output only sets status 3 and the checks go on, so an input error (22 for a
        // bad level, 23 for a negative node value, 17 for a negative edge value) is returned
        // instead; a missing input returns 1 at once.
        int status = 0;

        AlgorithmData i = getInputData();
        AlgorithmData o = getOutputData();

        if (i == null)
        {
            return 1;
        }
        else if (o == null)
        {
            status = 3;
        }

        // check the input
        TSGraphLayout graphLayout = (TSGraphLayout)i;
		TSGraph graph = graphLayout.getGraph();

        int nodeWeight = graphLayout.getLevel();
        if (!((nodeWeight == 0) ||
                 (nodeWeight == 1) ||
                 (nodeWeight == 2)) )
        {
            return 22;
        }

        for (TSNode node : (List<TSNode>) graph.nodes())
        {
            if (graphLayout.getNodeValue(node) < 0)
            {
                return 23;
            }
        }

        for (TSEdge edge : (List<TSEdge>) graph.edges())
        {
            if (graphLayout.getEdgeValue(edge) < 0)
            {
                return 17;
            }
        }

        return status;
    }

    // resets the state of the algorithm
    @Override
    protected void prepareRun()
    {
        NodeDataStore nodeDataStore = (NodeDataStore)getOutputData();
        nodeDataStore.setCachedValue(0.0);
    }

    @Override
    protected void onStart()
    {
    	// do nothing
    }

    @Override
    protected void onFinish()
    {
    	// do nothing
    }

    @Override
    protected void onCancel()
    {
    	// do nothing
    }

    @Override
    AbstractInfoStore createContext()
    {
        return new AbstractInfoStore();
    }

    // performs the core work of the algorithm
    @Override
    protected int layout()
    {
        TSGraphLayout graphLayout = (TSGraphLayout) getInputData();
		TSGraph graph = graphLayout.getGraph();

        int status = 0;
        // theta starts far above any real ratio. If no bridge scores below it, vAssoc stays null
        // and all nodes end up in the first group.
        double theta = 1e100;
        int i,j,k,m;

        TSGraph G1 = new TSGraph();
        // v1To2 maps both ways, from each original node to its copy and from the copy back, which
        // is why it is sized at twice the node count.
        Map v1To2 = new TSHashMap(graph.numberOfNodes()*2);
        Map e1To2 = new TSHashMap(graph.numberOfEdges());
        Map nodeToWeight = new TSHashMap(graph.numberOfNodes());
        Map edgeToWeight = new TSHashMap(graph.numberOfEdges());
        Set bridges = new HashedSet(graph.numberOfEdges());

        // Create a new graph using the old one as a guide
        TSEdge e1;
        int nbValidWeights = 0;
        for (TSNode v1 : (List<TSNode>) graph.nodes())
        {
            int weight = graphLayout.getNodeValue(v1);
            // Node values are ints, so this counts the nodes with a value of at least 1.
            if (weight > 0.0001)
            {
                nbValidWeights++;
            }
        }

        for (TSNode v1 : (List<TSNode>) graph.nodes())
        {
            TSNode v2 = G1.addNode();
            v1To2.put(v1, v2);
            v1To2.put(v2, v1);
            // With fewer than two positively weighted nodes, every copy node gets weight 1; for
            // example, four nodes of value 0 become four nodes of weight 1.
            if (nbValidWeights<2)
            {
                nodeToWeight.put(v2, new Integer(1));
            } // end if
            else
            {
                nodeToWeight.put(v2, new Integer(graphLayout.getNodeValue(v1)));
            }
        }

        // j is the total node weight of the copy and serves as the whole in lambda*(j-lambda).
        j=0;
        for (TSNode v2 : (Set<TSNode>)nodeToWeight.keySet())
        {
            j += ((Integer)nodeToWeight.get(v2)).intValue();
        }

        // Iterate over the existing edges
        for (TSEdge e0 : (List<TSEdge>) graph.edges())
        {
            TSNode s = e0.getSourceNode();
            TSNode t = e0.getTargetNode();
            // Only the pair in source-target order is stored, and both orders are checked, so
            // parallel and opposite edges fold into one copy edge: a→b of weight 2 and b→a of
            // weight 3 give one edge of weight 5.
            TSPair edge1 = new TSPair(v1To2.get(s),v1To2.get(t));
            TSPair edge2 = new TSPair(v1To2.get(t),v1To2.get(s));

            if (e1To2.containsKey(edge1))
            {
                e1 = (TSEdge)e1To2.get(edge1);
                edgeToWeight.put(e1, new Integer(((Integer)edgeToWeight.get(e1)).intValue()+
                                                 graphLayout.getEdgeValue(e0)));
                continue;
            }

            if (e1To2.containsKey(edge2))
            {
                e1 = (TSEdge)e1To2.get(edge2);
                edgeToWeight.put(e1, new Integer(((Integer)edgeToWeight.get(e1)).intValue()+
                                                 graphLayout.getEdgeValue(e0)));
                continue;
            }

            e1 = G1.addEdge((TSNode)v1To2.get(s), (TSNode)v1To2.get(t));
            // Every new copy edge starts as a bridge candidate; the biconnected component pass
            // below removes the ones that are not bridges.
            bridges.add(e1);
            e1To2.put(edge1, e1);
            edgeToWeight.put(e1, new Integer(graphLayout.getEdgeValue(e0)));
        }

        ComponentFinder finder = new ComponentFinder();
        BlankLabelView view = new BlankLabelView(G1);
        BiconnectedComponents comp2 = new BiconnectedComponents();

        finder.setInputData(view);
        finder.setOutputData(comp2);

        finder.run();

        // edges lying in a component with more than one edge are not bridges
        List bridgeList = comp2.getBridgeEdges();
        m = bridgeList.size();
        {
            for (i=0;i<m;i++)
            {
                List ListC = (List)bridgeList.get(i);
                if (ListC.size()>1)
                {
                    for (k=0;k<ListC.size();k++)
                    {
                        bridges.remove(ListC.get(k));
                    }
                }
            }
        }

        // Now traverse the graph breadth first...

        BreadthFirstTraversal bfs = new BreadthFirstTraversal();
        TraversalInput bfsInput = new TraversalInput(G1);
        NodeLevelIndex nLevels = new NodeLevelIndex(G1.numberOfNodes());
        // The undirected traversal gives each copy node a level and, except for the root, the tree
        // edge through which it was reached, read later through getNodeEdge.
        bfsInput.setUndirected(true);
        bfs.setInputData(bfsInput);
        bfs.setOutputData(nLevels);

        bfs.run();

        // Reorder the vertex list by decreasing level

        TSSort.sort(G1.nodes(),new Comparator() {
            public int compare (Object node1, Object node2)
            {
                TSNode v1 = (TSNode) node1;
                TSNode v2 = (TSNode) node2;
                int n1 = nLevels.getNodeLevel(v1);
                int n2 = nLevels.getNodeLevel(v2);
                if (n1 > n2)
                {
                    return -1;
                }
                else if (n1 < n2)
                {
                    return 1;
                }

                return 0;
            }
        });


        Map weights = new TSHashMap(G1.numberOfNodes());

        // Each node adds its own weight to its entry. If it has a tree edge, the node at the other
        // end also adds its own weight to that node's entry. lambda below is read from these sums.
        for (TSNode v : (List<TSNode>) G1.nodes())
        {
            int indexToUse = 0;
            if (weights.containsKey(v))
            {
                indexToUse = ((Integer)weights.get(v)).intValue();
            }
            weights.put(v, new Integer(indexToUse+((Integer)nodeToWeight.get(v)).intValue()));
            if (nLevels.getNodeEdge(v) != null)
            {
                v = nLevels.getNodeEdge(v).getOtherNode(v);
                indexToUse = 0;
                if (weights.containsKey(v))
                {
                    indexToUse = ((Integer)weights.get(v)).intValue();
                }
                weights.put(v, new Integer(indexToUse+((Integer)nodeToWeight.get(v)).intValue()));
            }
        }

        TSNode vAssoc = null;

        for (TSNode v : (List<TSNode>) G1.nodes())
        {
        	e1 = nLevels.getNodeEdge(v);

			// Worked case: a bridge of weight 3 with lambda 2 and j 5 scores 3/(2*3) = 0.5. If
			// lambda equals j the divisor is 0, so d is infinite or NaN and theta > d is false,
			// and that edge is never chosen.
			int lambda = ((Integer)weights.get(v)).intValue();

			// The root has no tree edge, and null is never in bridges, so the root is never
			// scored.
			if (bridges.contains(e1))
			{
				double d = (((Integer)edgeToWeight.get(e1))).doubleValue() /
					((double)(lambda*(j-lambda)));
				if (theta > d)
				{
					theta = d;
					vAssoc=v;
				}
			}
        }

        List blocks = new TSArrayList(2);
        List group1 = new TSArrayList(graph.numberOfNodes());
        List group2 = new com.ralrotro.common.LinkedDequeList();

        blocks.add(group1);
        blocks.add(group2);

        if (vAssoc==null)
        {
            group1.addAll(graph.nodes());
        } // end if
        else
        {

			// Walking in increasing level reaches each node after the other end of its tree edge,
			// so a single pass marks vAssoc and every node reached through it in the tree.
			Set visited = new HashedSet(G1.numberOfNodes());
			visited.add(vAssoc);

			for (ListIterator iter=G1.nodes().listIterator(G1.numberOfNodes());iter.hasPrevious();)
			{
			    TSNode tmp = (TSNode) iter.previous();
				if (nLevels.getNodeEdge(tmp) != null)
				{
					if (visited.contains(nLevels.getNodeEdge(tmp).getOtherNode(tmp)))
					{
						visited.add(tmp);
					}
				}
			}

			// Gather the sets
			for (TSNode v : (List<TSNode>) graph.nodes())
			{
				// Each original node is mapped to its copy to test membership; marked nodes form
				// the first group and the rest form the second.
				if (visited.contains((TSNode)v1To2.get(v)))
				{
					group1.add(v);
					continue;
				}

				group2.add(v);
			}

        }

        NodeDataStore nodeCutStore = (NodeDataStore) getOutputData();
        nodeCutStore.setCachedValue(theta);
        nodeCutStore.setPartition(blocks);

        return status;
    }
}
