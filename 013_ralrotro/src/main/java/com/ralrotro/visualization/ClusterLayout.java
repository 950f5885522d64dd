package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSServiceException;
import com.ralrotro.service.layout.TSClosedGroupConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSNodeListConstraint;
import com.ralrotro.service.layout.TSOpenGroupConstraint;
import com.ralrotro.service.layout.TSSeparateGroupConstraint;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Computes a ClusterPlacement from a LevelFilter.
 */

public class ClusterLayout extends BaseView {
    
    /**
	 * Stores the isolated nodes that were removed from the
	 * graph in {@link #execute()}.
	 */
	private List isolatedNodes;

	/**
	 * Components of the source graph without isolated nodes. buildAnchorGraph and execute compare
	 * source nodes by their value here.
	 */
	private ComponentGraph componentGraph;
    /**
     * Holds links in both directions: source to center node, center to source, source to anchor
     * node, and anchor to source. Center and anchor nodes map back to their source node.
     */
    private Map nodeMap;

    @Override
    protected void execute() {
        PlainGraphContext wrapper;
        LevelFilter filter = (LevelFilter) getInput();
        
        TSDGraph sourceGraph = filter.getGraph();

		if ( filter.isEnabled() ) {
			isolatedNodes = new TSDList();
			//find all isolated nodes in the input graph that are
			//not a part of group constraints.
			Iterator it = sourceGraph.nodes().iterator();
			while ( it.hasNext() ) {
				TSDNode node = (TSDNode) it.next();
				// Degree-0 nodes in a group constraint stay in the graph, so they take part in
				// clustering with their group.
				if ( node.degree() == 0 && ! isInGroupConstraint ( node ) ) {
					isolatedNodes.add( node );
				}
			}
			//remove them from the graph
			it = isolatedNodes.iterator();
			while ( it.hasNext() ) {
				TSDNode node = (TSDNode) it.next();
				sourceGraph.remove( node );
			}
		}

        // Component analysis runs on the graph with isolated nodes removed. componentGraph must be
        // filled before buildAnchorGraph, which drops edges whose ends lie in different
        // components.
        ComponentLayouter link = new ComponentLayouter();
        wrapper = new PlainGraphContext( sourceGraph );
        componentGraph = new ComponentGraph();
        link.setInputData( wrapper );
        link.setOutputData( componentGraph );
        link.run();

        // build the centroid graph
        nodeMap = new TSHashMap(sourceGraph.numberOfNodes() * 2);
        // This must run before buildAnchorGraph. Both write source-node keys into nodeMap, and the
        // loop below relies on the anchor node being the value left behind.
        TSGraph centerGraph = buildCenterGraph( sourceGraph );

        // build anchor graph
        TSGraph anchorGraph = buildAnchorGraph( sourceGraph );

        // add the centroid graph edges whose ends lie in the same component
        // to the anchor graph.
        Iterator anchorIter;
        TSEdge centerEdge;
        for( anchorIter = centerGraph.edges().iterator(); anchorIter.hasNext(); ) {
          centerEdge = (TSEdge) anchorIter.next();
          // Two lookups are needed. The center node maps to its source node. The source node then
          // maps to its anchor node, because buildAnchorGraph overwrote the entry buildCenterGraph
          // wrote for it. So n1 and n2 are anchor graph nodes, and nodeMap.get(n1) below leads
          // back to the source node that componentGraph is keyed by.
          TSDNode n1 = (TSDNode) nodeMap.get(nodeMap.get(centerEdge.getSourceNode()));
          TSDNode n2 = (TSDNode) nodeMap.get(nodeMap.get(centerEdge.getTargetNode()));
          if( componentGraph.getNodeValue( (TSDNode) nodeMap.get(n1) ) ==
            componentGraph.getNodeValue( (TSDNode) nodeMap.get(n2) ) ) {
                anchorGraph.addEdge(n1, n2);
          }
        }

        // run connected component analysis on the anchor graph
        link = new ComponentLayouter();
        wrapper = new PlainGraphContext( anchorGraph );
        ComponentGraph anchorComponents = new ComponentGraph();
        link.setInputData( wrapper );
        link.setOutputData( anchorComponents );
        link.run();

        // copy the anchor graph components to lists of source nodes rather than
        // TSGraph objects.
        List anchorClusters = anchorComponents.getComponents();
        List clusters = new TSArrayList(anchorClusters.size());
        for( Iterator iterator = anchorClusters.iterator(); iterator.hasNext(); ) {
          List oldCluster = (List)iterator.next();
          List newCluster = new TSArrayList(oldCluster.size());
          clusters.add(newCluster);
          Iterator oldClusterIter =  oldCluster.iterator();
          while( oldClusterIter.hasNext() ) {
            newCluster.add( nodeMap.get(oldClusterIter.next()) );
          }
        }

        // absorb overlapping clusters up to five times, until nothing changes.
        boolean done = false;
        // At most five passes are made. The loop stops early after a pass that moves no node, so
        // overlaps may remain after the fifth pass.
        for (int i = 0; i < 5 && ! done; i++) {
          done = true;
          if (absorbClusters( clusters )) {
              done = false;
          }
        }

		//add isolated nodes to input graph

		if ( filter.isEnabled() ) {
			Iterator it = isolatedNodes.iterator();
			while ( it.hasNext() ) {
				TSDNode node = (TSDNode) it.next();
				sourceGraph.insert( node );
			}

            if( !isolatedNodes.isEmpty() ) {
			    //insert a big cluster of isolated nodes.
			    clusters.add( isolatedNodes );
            }
		}

        // use satisfiable level assignment to rearrange the clusters
        // for constraint satisfaction.
        applyClustering(clusters);

        // compute the cluster positions and sizes
        ClusterPlacement placement = new ClusterPlacement();
        placement.setClusters( clusters );
        placement.initialize();
        // centers and radii are filled in the same order as clusters, so index i in each describes
        // the same cluster.
        List centers = new TSArrayList(clusters.size());
        List radii = new TSArrayList(clusters.size());
        for ( Iterator iterator = clusters.iterator(); iterator.hasNext(); ) {
            List cluster = (List) iterator.next();
            TSPoint centerPoint = new TSPoint();
            double radius = computeEnclosingCircle( cluster, centerPoint );
            centers.add(centerPoint);
            radii.add(new Double(radius));
        }
        placement.setCenters( centers );
        placement.setRadii( radii );

        setOutput(placement);
    }

	/**
	 * Returns false when the filter has no constraint list. Otherwise it stops at the first open,
	 * closed or separate group containing the node, and ignores all other constraint types.
	 */
	private boolean isInGroupConstraint(TSDNode node) {
		LevelFilter filter = (LevelFilter) getInput();

		//check if this node is a part of any group constraint
		boolean isInGroupConstraint = false;
		List constraints = filter.getEntries();
		Iterator iter = null;

		if ( constraints != null ) {
			iter = constraints.iterator();

			while ( !isInGroupConstraint && iter.hasNext() ) {
				TSLayoutConstraint tsLC = (TSLayoutConstraint) iter.next();
				if( ( tsLC instanceof TSOpenGroupConstraint ) ||
							( tsLC instanceof TSClosedGroupConstraint ) ||
							( tsLC instanceof TSSeparateGroupConstraint ) ) {
					TSNodeListConstraint ntslc = ( TSNodeListConstraint ) tsLC;
					isInGroupConstraint = ntslc.containsNode( node );
				}
			}
		}

		return isInGroupConstraint;
	}

    /**
     * Generates the centroid graph, which models the direct neighbor relationship
     * between the cluster centers.
     */
    private TSGraph buildCenterGraph(TSDGraph sourceGraph) {

        List points = new TSArrayList(sourceGraph.numberOfNodes());
        Map centroids = new TSHashMap(sourceGraph.numberOfNodes() * 2);
        Iterator nodeIter;
        for( nodeIter = sourceGraph.nodes().iterator(); nodeIter.hasNext(); ){
            TSDNode sourceNode = (TSDNode) nodeIter.next();
            TSConstPoint point = sourceNode.getLocalCenter();
            centroids.put( sourceNode, point );
            centroids.put( point, sourceNode );
            points.add( point );
        }

        WeightedList2 weightedList = new WeightedList2();
        weightedList.setItems(points);
        weightedList.setWeight(1.5);

        NeighborGraphBuilder builder = new NeighborGraphBuilder();
        builder.setInput(weightedList);
        builder.run();
        GraphResult result = (GraphResult) builder.getResult();
        TSGraph centroidGraph = result.getGraph();

        // map nodes to the corresponding points.
        for( nodeIter = sourceGraph.nodes().iterator(); nodeIter.hasNext(); ) {
            TSDNode sourceNode = (TSDNode) nodeIter.next();
            TSNode centroidNode = result.getNode((TSConstPoint) centroids.get(sourceNode));
            nodeMap.put(sourceNode, centroidNode);
            nodeMap.put(centroidNode, sourceNode);
        }

        return centroidGraph;
    }


    /**
     * Generates the anchor graph, which models the direct neighbor relationship
     * between the node centers.
     */
    private TSDGraph buildAnchorGraph(TSDGraph sourceGraph) {

        List bglPoints = new TSArrayList(sourceGraph.numberOfNodes());
        Map centroids = new TSHashMap(sourceGraph.numberOfNodes() * 2);
        Iterator nodeIter;
        for( nodeIter = sourceGraph.nodes().iterator(); nodeIter.hasNext(); ){
            TSDNode sourceNode = (TSDNode) nodeIter.next();
            TSConstPoint point = sourceNode.getLocalCenter();
            // use int point objects here, since int can give reliable
            // equals and hashCode behavior, while this doesn't use very
            // many object calculations and we know what the resolution
            // of the points is in this service.
            IntPoint intPoint = new IntPoint((int)point.getX(), (int)point.getY());
            centroids.put( sourceNode, intPoint );
            centroids.put( intPoint, sourceNode );
            bglPoints.add( intPoint );
        }

        // build the triangulation of those points.
        DelaunayTriangulator del = new DelaunayTriangulator();
        DrawingModel points = new DrawingModel();
        points.setPoints(bglPoints);
        del.setInput(points);
        del.run();
        // result is a triangulation
        GraphNodeMap result = (GraphNodeMap) del.getResult();

        // build the TSDGraph that contains the triangulation
        TSDGraphManager graphMgr = new TSDGraphManager();
        TSDGraph anchorGraph = graphMgr.getAnchorGraph();

        // don't fire notifications until done building the graph.
        anchorGraph.setGeometryChangeNotified( false );
        graphMgr.getEventManager().setFireEvents( false );
        graphMgr.setBoundsUpdatingEnabled( false );

        for( nodeIter = sourceGraph.nodes().iterator(); nodeIter.hasNext(); ) {
            TSDNode destNode = (TSDNode) anchorGraph.addNode();
            TSDNode sourceNode = (TSDNode) nodeIter.next();
            nodeMap.put(destNode, sourceNode);
            nodeMap.put(sourceNode, destNode);
            // copy node size and position
            destNode.setCenter(sourceNode.getLocalCenter());
            // getEdgeGap reads the width and height of these anchor nodes. Without this copy the
            // gaps would not reflect the source node sizes.
            destNode.setLocalSizeInternal(sourceNode.getLocalSize());
        }

        // iterate over the edge set of the triangulation
        for( Iterator iter = result.getGraph().edges().iterator(); iter.hasNext(); ) {
            TSEdge face = (TSEdge) iter.next();
            TSNode n1 = face.getSourceNode();
            TSNode n2 = face.getTargetNode();

            // look up the points at both ends of the edge.
            IntPoint point1 = result.getNodeObject(n1);
            IntPoint point2 = result.getNodeObject(n2);
            double x1 = point1.getX();
            double y1 = point1.getY();
            double x2 = point2.getX();
            double y2 = point2.getY();
            double edgeLen = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
            boolean addEdge = true;

            // keep the edge only while no other neighbor of the source node
            // sees it at a right or obtuse angle.
            for( Iterator edgeIter = face.getSourceNode().outAndInEdgeIterator(); edgeIter.hasNext() && addEdge; ) {
                TSEdge edge = (TSEdge) edgeIter.next();
                TSNode node = edge.getSourceNode();
                if( node == face.getSourceNode() ) {
                    node = edge.getTargetNode();
                }
                IntPoint point = result.getNodeObject(node);
                double x = point.getX();
                double y = point.getY();
                double sourceDist = (x - x1) * (x - x1) + (y - y1) * (y - y1);
                double targetDist = (x - x2) * (x - x2) + (y - y2) * (y - y2);
                if( node != n1 && node != n2) {
                    // Worked example with u=(0,0), v=(4,0). Neighbor w=(2,1) gives 16 against 5 +
                    // 5, so the edge is dropped. w=(2,3) gives 16 against 13 + 13, so it is kept.
                    // Distances stay squared, so no square root is taken.
                    addEdge = (edgeLen < sourceDist + targetDist);
                }
            }

            if( addEdge ) {
                // add the edge to the main delaunay graph.
                TSNode point1Node = (TSNode) centroids.get(point1);
                TSNode point2Node = (TSNode) centroids.get(point2);
                anchorGraph.addEdge((TSNode)nodeMap.get(point1Node),
                                    (TSNode)nodeMap.get(point2Node));
            }
        }

        // connect each point whose triangulation node holds another point
        // to the node of that point.
        for( Iterator iterator = bglPoints.iterator(); iterator.hasNext(); ) {
            IntPoint point1 = (IntPoint) iterator.next();
            IntPoint point2 = result.getNodeObject( result.getNode(point1) );
            // This is a reference comparison. It differs only when the triangulation node holds
            // another IntPoint object than this one.
            if( point1 != point2 ) {
                TSNode point2Node = (TSNode) centroids.get(point2);
                TSNode point1Node = (TSNode) centroids.get(point1);
                anchorGraph.addEdge((TSNode)nodeMap.get(point2Node),
                                    (TSNode)nodeMap.get(point1Node));
            }
		}

        // filter some edges from the anchor graph based on the size of their gap.
        double averageGap = 0;
        double maxGap = 0;

        for( Iterator edgeIter = anchorGraph.edges().iterator(); edgeIter.hasNext(); ) {
            TSDEdge edge = (TSDEdge) edgeIter.next();
            double edgeGap = getEdgeGap(edge);
            averageGap += edgeGap;
            maxGap = Math.max(maxGap, edgeGap);
        }
        // With no edges the average stays 0. When every gap is 0, no edge exceeds the average, and
        // only the component test removes edges.
        if( anchorGraph.edges().size() > 0 ) {
            averageGap /= anchorGraph.edges().size();
        }
        // remove edges with a gap greater than the average gap or whose
        // ends lie in different components.
        List edgesToRemove = new TSDList();
        // Edges are collected here and removed after the loop, so the edge list is not changed
        // while it is being iterated.
        for( Iterator edgeIter = anchorGraph.edges().iterator(); edgeIter.hasNext(); ) {
            TSDEdge edge = (TSDEdge) edgeIter.next();
            if( !(getEdgeGap(edge) > averageGap) &&
                componentGraph.getNodeValue( (TSDNode) nodeMap.get(edge.getSourceNode()) ) ==
                componentGraph.getNodeValue( (TSDNode) nodeMap.get(edge.getTargetNode()) ) ) {
                continue;
            } else {
                edgesToRemove.add(edge);
            }
        }

        // remove all the element referenced by the edgesToRemove list.
        for( Iterator iterator = edgesToRemove.iterator(); iterator.hasNext(); ) {
            anchorGraph.remove( (TSDEdge) iterator.next() );
        }
        edgesToRemove.clear();

        return anchorGraph;
    }

    /**
     * Gets the gap between two nodes that are connected by an edge.
     */
    private double getEdgeGap(TSDEdge edge) {
        TSDNode node1 = (TSDNode)edge.getSourceNode();
        TSDNode node2 = (TSDNode)edge.getTargetNode();
        double distance = 0;
        double radius1 = Math.sqrt(node1.getLocalWidth() * node1.getLocalWidth() +
                                node1.getLocalHeight() * node1.getLocalHeight() ) / 2.0;
        double radius2 = Math.sqrt(node2.getLocalWidth() * node2.getLocalWidth() +
                                node2.getLocalHeight() * node2.getLocalHeight() ) / 2.0;
        double yd = node1.getLocalCenterX() - node2.getLocalCenterX();
        double xd = node1.getLocalCenterY() - node2.getLocalCenterY();
        // The radius is half the node's diagonal. Example: two 30x40 nodes have radius 25 each, so
        // centers 70 apart leave a gap of 70 - 50 = 20. Overlapping nodes are clamped to 0.
        distance = Math.sqrt(yd * yd + xd * xd ) - (radius1 + radius2);

        if( distance < 0 ) {
            distance = 0;
        }

        return distance;
    }

    /**
     * Absorbs overlapping clusters into each other.
     * @param clusters A list of clusters to examine for overlaps.
     * @return True if clusters were grown by absorption, false otherwise.
     */
    private boolean absorbClusters( List clusters ) {
        boolean modified = false;

        // absorb nearby nodes.
        // Iterate over the list of clusters, using existing clusters
        // to grow each other.
        for( Iterator iterator = clusters.iterator(); iterator.hasNext();  ) {
            List listCluster = (List) iterator.next();
            // move the nearby nodes of other clusters into this cluster.
            List newCluster = absorbNearbyNodes( listCluster, clusters );
            // The circle was computed before these nodes were added. absorbNearbyNodes empties
            // other clusters in place, which can leave a cluster empty. The outer list itself is
            // not changed during this loop.
            listCluster.addAll( newCluster );
            if( !newCluster.isEmpty() ) {
                modified = true;
            }
        }

        // Empty clusters are removed only when something moved; without a move none can have
        // become empty.
        if (modified) {
            // trim cluster list.
            for( Iterator iterator = clusters.iterator(); iterator.hasNext(); ) {
                List cluster = (List) iterator.next();
                if( cluster.size() == 0 ) {
                    iterator.remove();
                }
            }
        }

        return modified;
    }

    /**
     * Creates a new cluster list containing nodes from the existing clusters that
     * are within the bounding circle of a given cluster, and removes those nodes
     * from the clusters they came from.  The given cluster is not changed at all.
     */
    private List absorbNearbyNodes(List cluster, List existingClusters) {
        List newCluster = new TSArrayList(existingClusters.size());

        // determine the bounding circle for the cluster.
        double distance;
        double xPos;
        double yPos;
        TSPoint center = new TSPoint();
        double radius = computeEnclosingCircle(cluster, center);
        // Squared radius is compared with squared distance. Because the test uses <=, a node
        // exactly on the circle is absorbed. The circle encloses node centers only, not node
        // sizes.
        radius = radius * radius;

        // iterate over all the other clusters for nodes within the radius
        // of this cluster.
        for( Iterator iterator = existingClusters.iterator(); iterator.hasNext(); ){
            List testCluster = (List) iterator.next();
            if( cluster == testCluster ) {
                continue;
            }
            // for all nodes in the test set, check their distance from the center
            // of this cluster.
            Iterator iter = testCluster.iterator();
            while (iter.hasNext()) {
                TSDNode node = (TSDNode) iter.next();
                xPos = center.getX() - node.getLocalCenterX();
                yPos = center.getY() - node.getLocalCenterY();
                distance = xPos * xPos + yPos * yPos;
                if( distance <= radius  ) {
                    iter.remove();
                    newCluster.add( node );
                }
            }
        }

        return newCluster;
    }

    /**
     * Computes a circle enclosing the centers of the cluster's nodes,
     * stores its center in the given point and returns its radius.
     */
    private double computeEnclosingCircle(List clusterList, TSPoint center) {
        double radius;
        // An empty cluster yields center (0,0) and radius 0.
        if (clusterList.isEmpty()) {
            center.setLocation(0.0, 0.0);
            radius = 0.0;
        } else {
            SmallestEnclosingCircle finder = new SmallestEnclosingCircle();
            ObjectList pointList = new ObjectList();
            finder.setInput(pointList);
            List centers = new TSArrayList(clusterList.size());
            for (Iterator il = clusterList.iterator(); il.hasNext();) {
                TSDNode node = (TSDNode) il.next();
                centers.add(node.getLocalCenter());
            }
            pointList.setItems(centers);
            finder.computeEnclosingCircle();
            AnchorPoint circle = (AnchorPoint) finder.getResult();
            center.setLocation(circle.getPoint());
            radius = circle.getOffset();
        }
        return radius;
    }

    /**
     * Rearranges the given clustering according to a satisfiable level
     * assignment with the layout constraints given in the filter object.
     * The clusters are rearranged according to the level assignment, and
     * all changes are made to the clustering object in place.
     */
    private void applyClustering(List clustering) {
        LevelFilter filter = (LevelFilter) getInput();
        boolean sort = !(filter.getEntries() == null || filter.getEntries().size() <= 0) | false;
        // Level assignment runs only when the filter has at least one constraint; otherwise the
        // clusters keep their order.
        if( sort ){
            // create local maps of the nodes for the level assignment.
            Map newOldMap = new TSHashMap( filter.getGraph().nodes().size() * 2 );
            TSGraph graph = new TSGraph();
            Iterator iter;
            for( iter = filter.getGraph().nodes().iterator(); iter.hasNext(); ) {
                TSNode oldNode = (TSNode) iter.next();
                TSNode newNode = graph.addNode();
                newOldMap.put(oldNode, newNode);
                newOldMap.put(newNode, oldNode);
            }
            // build a graph composed of the nodes in the graph, with the addition
            // of a separating node between each cluster.
            ConstraintLayout constraintLayout = new ConstraintLayout();
            LayoutOptions5 layoutOptions = new LayoutOptions5( graph );

            for( Iterator iterator = clustering.iterator(); iterator.hasNext(); ) {
                List clusterList = (List) iterator.next();
                // Each cluster gets one separator node with weight 0, and every member gets an
                // edge to it. Separators are not put in newOldMap, which is how they are stripped
                // further down.
                TSNode separator = graph.addNode();
                layoutOptions.setNodeWeight(separator, 0);
                Iterator clusterListIter = clusterList.iterator();
                while( clusterListIter.hasNext() ) {
                    TSNode clusterNode = (TSNode) clusterListIter.next();
                    graph.addEdge((TSNode)newOldMap.get( clusterNode ), separator);
                }
            }

            List list = filter.getEntries();

            // convert the layout constraints into constraints on the
            // new graph.
            List newConstraints = new TSArrayList(list.size());
            Map constraintMap = new TSHashMap(list.size());
            for( iter = list.iterator(); iter.hasNext(); ){
                TSLayoutConstraint layoutConstraint = (TSLayoutConstraint) iter.next();
                TSConstraint convertedConstraint = convertConstraint(layoutConstraint, newOldMap);

                if (convertedConstraint != null) {
                  newConstraints.add(convertedConstraint);
                  // Only converted constraints are recorded, so constraints that are not groups
                  // are skipped when results are marked.
                  constraintMap.put(layoutConstraint, convertedConstraint);
                }
            }
            layoutOptions.setPathList(newConstraints);

            // assign the levels using the graph and constraints
			LevelAssignment levelLayouter = new LevelAssignment();
			constraintLayout.setInputData( layoutOptions );
			constraintLayout.setOutputData( levelLayouter );
			int errorCode = constraintLayout.run();
			if( errorCode == 0 ) {
				// now enforce the level assignment and sort all the clusters
				// into this new order.
				LevelAssignment assignment = (LevelAssignment)constraintLayout.getOutputData();

                // mark for each layout constraint in the filter whether
                // it was satisfied in this assignment.
                for( iter = list.iterator(); iter.hasNext(); ) {
                    TSLayoutConstraint layoutConstraint = (TSLayoutConstraint) iter.next();
                    // The cast holds because convertConstraint stores only NodeGroupConstraint
                    // instances.
                    NodeGroupConstraint convertedConstraint = (NodeGroupConstraint)
                                                                constraintMap.get(layoutConstraint);
                    // Constraints that were not converted keep their fulfilled flag unchanged.
                    if( convertedConstraint != null ) {
                        layoutConstraint.setFulfilled( assignment.isSatisfied(convertedConstraint) );
                    }
                }

                // sort the clustering data object so that the
                // clusters are in the right order.
				List levelList = assignment.getLevels();
                // From here the number and order of clusters follow the assigned levels, not the
                // clusters passed in.
                clustering.clear();
                // add the clusters and strip out the separation nodes.
                for( iter = levelList.iterator(); iter.hasNext(); ) {
					List level = (List) iter.next();
					List cluster = new TSArrayList(level.size());
                    clustering.add(cluster);
                    for( Iterator iterator = level.iterator(); iterator.hasNext(); ) {
						TSNode node = (TSNode) iterator.next();
						TSNode oldNode = (TSNode) newOldMap.get(node);
                        // A null result marks a separator node, which has no source node.
                        if( oldNode != null ) {
							cluster.add( oldNode );
						}
					}
					// A level holding only separators yields an empty cluster and is dropped.
					if( cluster.size() == 0 ) {
						clustering.remove(cluster);
					}
                }

			} else {
				// A nonzero code throws, and the clustering is left as it was, because it is
				// cleared only on success.
				throw new TSServiceException( "Clustering eror " + errorCode );
			}
		}
	}

    /**
     * Converts a group layout constraint into a NodeGroupConstraint on the
     * level assignment graph.
     * @param layoutConstraint TSConstraint to parse.
     * @param newToOldMap The map of nodes used to convert nodes in the TSConstraint into
     * nodes in the resulting NodeGroupConstraint.
     * @return The valid NodeGroupConstraint or null if the given TSConstraint was not
     * a group constraint.
     */
    private TSConstraint convertConstraint(TSConstraint layoutConstraint, Map newToOldMap) {
		NodeGroupConstraint convertedConstraint = null;

        // parse out the node group from the TSLayoutConstraint and add the node
        // list to the NodeGroupConstraint.
        if( ( layoutConstraint instanceof TSOpenGroupConstraint ) ||
            ( layoutConstraint instanceof TSClosedGroupConstraint ) ||
            ( layoutConstraint instanceof TSSeparateGroupConstraint ) ) {
            TSNodeListConstraint ntslc = ( TSNodeListConstraint ) layoutConstraint;
            convertedConstraint = new NodeGroupConstraint();
            Iterator nodeIter;
            List nodeList = ntslc.getNodeList();
            List nodes = new TSArrayList(nodeList.size());
            for( nodeIter = nodeList.iterator(); nodeIter.hasNext(); ) {
                // A node that is absent from the map becomes a null entry in the list.
                nodes.add(newToOldMap.get(nodeIter.next()));
            }
            convertedConstraint.setNodeList(nodes);

            convertedConstraint.setPriority(ntslc.getPriority());

            // The mapping is fixed: open groups get type 1, separate groups type 2, and closed
            // groups type 3.
            if( layoutConstraint instanceof TSOpenGroupConstraint ) {
				convertedConstraint.setMode( 1 );
			} else if( layoutConstraint instanceof TSClosedGroupConstraint ) {
				convertedConstraint.setMode( 3 );
			} else if( layoutConstraint instanceof TSSeparateGroupConstraint ) {
				convertedConstraint.setMode( 2 );
			}
		}

        return convertedConstraint;
    }

    @Override
    protected void release() throws Throwable {
        // Both fields may still be null if execute never ran, or if the filter was disabled.
        if (nodeMap != null) {
            nodeMap.clear();
        }
        if (isolatedNodes != null) {
            isolatedNodes.clear();
        }
        super.release();
    }

}
