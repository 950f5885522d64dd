/*
 * Lays out a drawing graph group by group, then places the groups relative to each other. doLayout
 * collects the groups, has a ClusterGraphBuilder produce a GraphCorrespondence in which each
 * top-level node stands for one subgraph, and splits the caller's constraints between the
 * subgraphs and the top level. layoutSubgraphs runs the outer (left) layout once per subgraph with
 * temporarily narrowed settings. restoreGraphs sizes each top-level node to its subgraph, rebuilds
 * connectors on the top-level edges, runs a second layout on the top level and moves each subgraph
 * to its node's new center. A shared GraphStateCopier moves node state into and out of the
 * subgraphs, and constraintCopies links each original constraint to its copies so fulfilment can
 * be reported back.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.SimpleSet;
import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.TSConstraintManager;
import com.ralrotro.service.layout.TSClosedGroupConstraint;
import com.ralrotro.service.layout.TSLayoutConstraint;
import com.ralrotro.service.layout.TSLayoutConstraintManager;
import com.ralrotro.service.layout.TSLayoutConstraints;
import com.ralrotro.service.layout.TSOpenGroupConstraint;
import com.ralrotro.service.layout.TSSeparateGroupConstraint;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDLList;
import com.ralrotro.util.TSHashMap;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lays out a graph in groups: each group's subgraph is laid out on its own,
 * then the groups are placed relative to each other.
 */
public class NestedGraphLayout2 extends LayoutPass {
	
	/**
	 * The steps run in a fixed order: collect groups, build the mapping, split constraints, seed
	 * each subgraph, lay out the subgraphs, run the postProcess hook, lay out the top level, then
	 * report fulfilment and hand over the mapping and copier.
	 */
	@Override
	protected void doLayout() {
		LayoutRunner3 settings = (LayoutRunner3) getSettings();
		LayoutCallback output = (LayoutCallback) getOutput();
		
		// An empty graph returns before anything is built, so the output is not set and no
		// constraint's fulfilled flag changes.
		if ( getGraph().numberOfNodes() <= 0 ) {
			return;
		}
		
		List groupList;
		
		// With a step view, the view shows and starts on this graph, and its item holder's items
		// become the groups; without one, a single group holds every node, giving one subgraph.
		if ( settings.getStep() != null ) {
			GraphViewBase view = settings.getStep();
			view.showGraph( getGraph() );
			view.start();
			groupList = new TSDLList( ( (ItemHolder2) view.getItemHolder() ).getItems() );
		} else {
			groupList = new TSDLList();
			groupList.add( getGraph().nodeSet );
		}

		TSDGraph superRoot = LayoutUtils.addNewGraph( LayoutUtils.createGraphManager() );
		TSDGraphManager root = LayoutUtils.createGraphManager();
		DrawingContext input = new DrawingContext();
		input.setElements( groupList );
		input.setGraph( settings.getGraph() );
		input.setRootGraph( superRoot );
		input.setGraphManager( root );
		input.setEnabled( settings.isAnimated() );
		input.setRenderer( settings.getResultHolder() );
		input.setController( settings.getSolverContext() );

		LayoutProperties props = new LayoutProperties();
		ClusterGraphBuilder builder = new ClusterGraphBuilder();
		builder.setInput( input );
		builder.setOutput( props );
		builder.start();

		GraphCorrespondence mapping = props.getLayout();

		// The copier is stored in a field because layoutSubgraphs and restoreGraphs use it, and it
		// is also handed to the output at the end.
		this.copier = new GraphStateCopier( mapping );
		copier.disableGeometryUpdates();
		copier.setSelectedConnectors( getFixedConnectors() );

		TSConstraintManager constraints = settings.getConstraintManager();
		TSLayoutConstraintManager outerConstraints = new TSLayoutConstraintManager();
		// nodeConstraints maps each subgraph to a manager of constraints narrowed to that
		// subgraph; outerConstraints receives the copies that refer to top-level group nodes.
		Map nodeConstraints = new TSHashMap();

		if ( constraints != null ) {
			copyConstraints( mapping, constraints, outerConstraints, nodeConstraints );
		}

		LayoutPass outer = settings.getLeftLayout();

		// For each group node, the edge weight and cost of each subgraph edge's counterpart are
		// written into the outer layout's settings. The group node is then centred on its restored
		// subgraph, so the top level starts from the subgraphs' current positions.
		for ( Iterator iter = superRoot.nodes().iterator(); iter.hasNext(); ) {
			TSDNode node = (TSDNode) iter.next();
			TSDGraph subgraph = (TSDGraph) mapping.getNodeGraph( node );
			if ( outer != null ) {
				LayoutParameters localSettings = (LayoutParameters) outer.getSettings();

				for ( Iterator iter2 = subgraph.edges().iterator(); iter2.hasNext(); ) {
					TSDEdge drawEdge = (TSDEdge) iter2.next();
					TSDEdge superEdge = (TSDEdge) mapping.getEdgeCounterpart( drawEdge );
					localSettings.setEdgeWeight( drawEdge, settings.getEdgeWeight( superEdge ) );
					localSettings.setEdgeCost( drawEdge, settings.getEdgeCost( superEdge ) );
				}
			}
			copier.restoreGraphState( subgraph );
			LayoutUtils.graphLabelsMoved( subgraph );
			subgraph.updateBounds();
			node.setLocalCenter( subgraph.getLocalCenter() );
		}
		
		// Without an outer layout the subgraphs keep the positions restored by the copier.
		if ( outer != null ) {
			layoutSubgraphs( mapping, outer, nodeConstraints );
		}

		postProcess( superRoot, mapping );

		// Each group holds exactly one node only when the counts match, so the kept positions
		// apply node for node and the outer layout arranges the top level; otherwise, or without
		// an outer layout, the right layout does.
		if ( superRoot.numberOfNodes() == getGraph().numberOfNodes() &&
			settings.isKeepPositions() && outer != null )
		{
			restoreGraphs( mapping, outer, outerConstraints, nodeConstraints );
		} else {
			restoreGraphs( mapping, settings.getRightLayout(), outerConstraints, nodeConstraints );
		}

		if ( constraints != null ) {
			updateFulfilled( constraints );
		}
		
		if ( output != null ) {
			output.setCorrespondence( mapping );
			output.setStateCopier( copier );
		}

		getGraph().updateBounds();
	}
	
	/**
	 * These hooks do nothing here. prepareGraph runs before each subgraph's layout; finishGraph
	 * runs after it and receives that layout's node map (null if neither branch produced one);
	 * postProcess runs once on the top level before the top-level layout.
	 */
	protected void prepareGraph( TSDGraph graph, GraphCorrespondence mapping ) {}
	
	protected void finishGraph( TSDGraph graph, GraphCorrespondence mapping,
		AbstractNodeMap map )
	{}
	
	protected void postProcess( TSDGraph graph, GraphCorrespondence mapping ) {}

	/**
	 * For each original constraint, every node that has a drawing counterpart is added to a clone
	 * owned by that counterpart's subgraph, and its group node is added to a single top-level
	 * clone. For example, with a and b in group G1 and c in G2, one clone for G1 holds a' and b',
	 * one for G2 holds c', and the top-level copy receives G1's and G2's group nodes. Nodes
	 * without a counterpart are skipped.
	 */
	private void copyConstraints( GraphCorrespondence mapping,
		TSConstraintManager original, TSConstraintManager local, Map nodeConstraints )
	{
		for ( Iterator iter = original.getConstraints().iterator(); iter.hasNext(); ) {
			TSLayoutConstraint constraint = (TSLayoutConstraint) iter.next();
			TSConstraint copy = cloneConstraint( constraint );
			List nodes = TSLayoutConstraints.buildAllNodeLists( constraint );
			Map constraintMap = new TSHashMap( nodes.size() );
			Map localMap = new TSHashMap( nodes.size() );
			List completeList = new com.ralrotro.common.SimpleList();

			for ( Iterator iter2 = nodes.iterator(); iter2.hasNext(); ) {
				TSDNode node = (TSDNode) iter2.next();
				TSDNode drawNode = mapping.getDrawingNode( node );

				if ( drawNode != null ) {
					TSDGraph parent = (TSDGraph) drawNode.getOwnerGraph();
					TSDNode localNode = (TSDNode) mapping.getGraphNode( parent );
					TSConstraint localConstraint = (TSConstraint) localMap.get( parent );

					// localMap ensures one clone per subgraph; constraintMap records the reverse
					// link so each clone can later find its subgraph's manager.
					if ( localConstraint == null ) {
						localConstraint = cloneConstraint( constraint );
						localMap.put( parent, localConstraint );
						constraintMap.put( localConstraint, parent );
						completeList.add( localConstraint );
					}

					TSLayoutConstraints.addMatchingNodeToConstraint( drawNode, localConstraint, node, constraint );
					TSLayoutConstraints.addMatchingNodeToConstraint( localNode, copy, node, constraint );
				}
			}

			// A clone is registered only if it passes checkValidity; the subgraph's manager is
			// created on first use. Each registered clone is recorded as a copy of the original
			// for updateFulfilled.
			for ( Iterator iter2 = completeList.iterator(); iter2.hasNext(); ) {
				TSConstraint localCopy = (TSConstraint) iter2.next();
				if ( localCopy.checkValidity() ) {
					TSDGraph localGraph = (TSDGraph) constraintMap.get( localCopy );
					TSConstraintManager localConstraints = (TSConstraintManager) nodeConstraints.get( localGraph );
					if ( localConstraints == null ) {
						localConstraints = new TSLayoutConstraintManager();
						nodeConstraints.put( localGraph, localConstraints );
					}
					localConstraints.addConstraint( localCopy );
					recordConstraintCopy( constraint, localCopy );				
				}
			}

			// Group constraints are only kept inside the subgraphs.
			if ( constraint.isLocal() == false ) {
				// The top-level copy is kept only for a non-local constraint that is valid and is
				// not one of the three group constraint types.
				if ( copy.checkValidity() && !( constraint instanceof TSSeparateGroupConstraint ) &&
					!( constraint instanceof TSClosedGroupConstraint ) &&
					!( constraint instanceof TSOpenGroupConstraint ) )
				{
					local.addConstraint( copy );
					recordConstraintCopy( constraint, copy );
				}
			}
		}
	}
	
	/**
	 * Appends to the list of copies kept for this original, creating the list the first time the
	 * original is seen.
	 */
	private void recordConstraintCopy( TSConstraint original, TSConstraint copy ) {
		List list = (List) constraintCopies.get( original );

		if ( list == null ) {
			list = new com.ralrotro.common.SimpleList();
			constraintCopies.put( original, list );
		}
		
		list.add( copy );
	}
	
	/**
	 * An original becomes fulfilled only if every recorded copy is fulfilled; the scan stops at
	 * the first unfulfilled copy. Originals with no recorded copies keep their current flag.
	 */
	private void updateFulfilled( TSConstraintManager constraints ) {
		for ( Iterator iter = constraints.getConstraints().iterator(); iter.hasNext(); ) {
			TSConstraint original = (TSConstraint) iter.next();
			boolean all = true;
			List list = (List) constraintCopies.get( original );
			
			if ( list != null ) {
				for ( Iterator iter2 = list.iterator(); all && iter2.hasNext(); ) {
					TSConstraint copy = (TSConstraint) iter2.next();
					all = copy.isFulfilled();
				}
				
				original.setFulfilled( all );
			}
		}
	}
	
	private TSConstraint cloneConstraint( TSConstraint original ) {
		return original.cloneWithAttributes();
	}
	
	/**
	 * Sets the mapping field that filterNodesInGraph reads, so that method must not run before
	 * this one. For each subgraph it saves the outer settings, narrows them to that subgraph, runs
	 * the layout and restores them. As a result the outer settings match their starting values
	 * after each pass.
	 */
	public void layoutSubgraphs( GraphCorrespondence mapping, LayoutPass outer, Map nodeConstraints ) {
		this.mapping = mapping;
		TSDGraphManager root = (TSDGraphManager) mapping.getGraphManager();
		LayoutRunner3 settings = (LayoutRunner3) getSettings();
		
		LayoutParameters input = (LayoutParameters) outer.getSettings();
		Map labelMap = null;
		
		if ( input instanceof LayoutSettings3 ) {
			labelMap = ( (LayoutSettings3) input ).getLabelMap();
		}
		
		for ( Iterator iter = root.graphs().iterator(); iter.hasNext(); ) {
			TSDGraph subgraph = (TSDGraph) iter.next();
			// The anchor graph is set before the prepareGraph hook and the layout run, so both see
			// this subgraph as the manager's anchor.
			root.setAnchorGraph( subgraph );
			prepareGraph( subgraph, mapping );

			if ( outer.getSettings() instanceof LayoutSettings3 ) {
				LayoutSettings3 params = (LayoutSettings3) outer.getSettings();
				params.copyNodeAttributes( mapping.getEdgeValues() );
				params.copyEdgeAttributes( mapping.getEdgeObjects() );
			}

			TSConstraintManager constraints = input.getConstraintManager();
			Set selected = input.getNodeSet();

			// These values and the lists below are saved before being overwritten, because they
			// are written back once this subgraph is finished.
			double offset = input.getOffset();
			double waveX = input.getOffsetX();
			double waveY = input.getOffsetY(); 
			input.setConstraintManager( (TSConstraintManager) nodeConstraints.get( subgraph ) );
			input.setNodeSet( copier.getSelectedCopies() );

			// The offset is kept only for large subgraphs or when there is a single subgraph.
			if ( ( (double) subgraph.numberOfNodes() / (double) settings.getGraph().numberOfNodes() ) > 0.5 &&
				subgraph.numberOfNodes() > 1.3 *
				(double)settings.getGraph().numberOfNodes() / (double)root.numberOfGraphs() ||
				root.numberOfGraphs() == 1 )
			{
				// Because && binds tighter than ||, the test reads (share > 0.5 and nodes > 1.3 ×
				// total / groups) or a single group. For example, with 100 nodes in 2 groups, a
				// 60-node subgraph fails since 60 is not above 65, while a 70-node subgraph
				// passes. When the offset is kept, only the plain offset is written again; the X
				// and Y offsets stay as they were.
				input.setOffset( offset );
			} else {
				input.setOffset( 0.0 );
				input.setOffsetX( 0.0 );
				input.setOffsetY( 0.0 );
			}

			// Each list is replaced by the drawing counterparts of its entries that belong to this
			// subgraph.
			List clusters = input.getClusterList();
			List paths = input.getPathList();
			List labels = input.getLabelList();
			List bundles = input.getBundleList();
			input.setClusterList( filterNodesInGraph( clusters, subgraph ) );
			input.setPathList( filterNodesInGraph( paths, subgraph ) );
			input.setLabelList( filterNodesInGraph( labels, subgraph ) );
			input.setBundleList( filterNodesInGraph( bundles, subgraph ) );
			AbstractNodeMap map = null;

			// With fit-to-bounds, an AcyclicReverser runs the outer layout for this subgraph
			// together with the subgraph's anchor node, and its output becomes the node map.
			if ( settings.isFitToBounds() ) {
				TSDNode parent = (TSDNode) mapping.findNodeInGraph( subgraph );
				AcyclicReverser nodeLayout = new AcyclicReverser();
				NodeContext nodeInput = new NodeContext();
				nodeInput.setNodeLayout( outer );
				nodeInput.setGraph( subgraph );
				nodeInput.setNodeSet( copier.getSelectedCopies() );
				nodeInput.setNode( parent );
				nodeLayout.setInput( nodeInput );
				nodeLayout.start();
				map = nodeLayout.getOutput();
			} else {
				TSDGraph oldSubGraph = input.getGraph();
				input.setGraph( subgraph );
				
				// The label map is rekeyed for this subgraph: each subgraph node gets the label
				// entry of its counterpart in the full graph. The original map is put back
				// afterwards.
				if ( labelMap != null ) {
					Map newMap = new TSHashMap( subgraph.numberOfNodes() );
					
					for ( Iterator iter2 = subgraph.nodes().iterator(); iter2.hasNext(); ) {
						TSDNode subNode = (TSDNode) iter2.next();
						
						newMap.put( subNode, labelMap.get(
							(TSDNode) mapping.getNodeCounterpart( subNode ) ) );
					}

					( (LayoutSettings3) input ).setLabelMap( newMap );
				}
				
				// A LayoutSettings3 that is not incremental goes through an AcyclicReverser. Any
				// other settings run the outer layout directly, with labels cleared first when
				// they are CompoundLayoutSettings. Both paths read the outer layout's output
				// afterwards.
				if ( input instanceof LayoutSettings3 &&
					!( (LayoutSettings3) input ).isIncremental() )
				{
					AcyclicReverser reverser = new AcyclicReverser();
					NodeContext nodeInput = new NodeContext( subgraph );
					reverser.setInput( nodeInput );
					nodeInput.setNodeLayout( outer );
					reverser.start();
				} else {
					if ( input instanceof CompoundLayoutSettings ) {
						copier.clearLabels( subgraph );
					}
					outer.start();
				}

				map = outer.getOutput();
				input.setGraph( oldSubGraph );

				if ( labelMap != null ) {
					( (LayoutSettings3) input ).setLabelMap( labelMap );
				}
			}

			// State is copied back only after the hook has run and the labels and bounds have been
			// updated, so the copier captures the final subgraph.
			finishGraph( subgraph, mapping, map );
			LayoutUtils.graphLabelsMoved( subgraph );
			subgraph.updateBounds();
			copier.copyGraphState( subgraph );
			input.setConstraintManager( constraints );
			input.setNodeSet( selected );
			input.setClusterList( clusters );
			input.setPathList( paths );
			input.setLabelList( labels );
			input.setBundleList( bundles );
			input.setOffset( offset );
			input.setOffsetX( waveX );
			input.setOffsetY( waveY );
		}
	}
	
	/**
	 * Requires the mapping field set by layoutSubgraphs and a drawing counterpart for every entry,
	 * since each counterpart is dereferenced.
	 */
	private List filterNodesInGraph( List nodes, TSDGraph graph ) {
		List result = new TSArrayList( nodes.size() );
		
		for ( Iterator iter = nodes.iterator(); iter.hasNext(); ) {
			TSDNode node = (TSDNode) iter.next();
			TSDNode nNode = mapping.getDrawingNode( node );
			
			if ( nNode.getOwnerGraph() == graph ) {
				result.add( nNode );
			}
		}
		
		return result;
	}
	
	/**
	 * Each top-level node takes its subgraph's size. A subgraph with one node and no edges uses
	 * that node's own size instead. With fit-to-bounds the node becomes a square whose side is the
	 * larger of the width and the anchor node's height; for example, a width of 80 with an anchor
	 * height of 120 gives 120 by 120.
	 */
	private void restoreGraphs( GraphCorrespondence mapping,
		LayoutPass localRouter, TSConstraintManager constraints,
		Map nodeConstraints )
	{
		LayoutRunner3 settings = (LayoutRunner3) getSettings();
		LayoutParameters input = (LayoutParameters) localRouter.getSettings();
		
		input.setConstraintManager( constraints );
		TSDGraph root = (TSDGraph) mapping.getParentGraph();
		TSDGraph graph = (TSDGraph) mapping.getGraph();
		
		for ( Iterator iter = root.nodes().iterator(); iter.hasNext(); ) {
			TSDNode node = (TSDNode) iter.next();
			TSDGraph subgraph = (TSDGraph) mapping.getNodeGraph( node );
			node.setUtilityObject( new ConnectorTag( subgraph, nodeConstraints.get( subgraph ) ) );
			TSConstSize size = subgraph.getLocalSize();

			if ( subgraph.numberOfNodes() == 1 && subgraph.numberOfEdges() == 0 ) {
				size = ( (TSDNode) subgraph.nodes().get( 0 ) ).getLocalSize(); 
			}

			if ( settings.isFitToBounds() ) {
				TSDNode anchorNode = (TSDNode) mapping.findNodeInGraph( subgraph );
				double newSize = size.getWidth();

				if ( anchorNode != null ) {
					newSize = Math.max( anchorNode.getLocalHeight(), newSize );
				}
				
				node.setSize( newSize, newSize );
			} else {
				node.setSize( size );
			}
		}
		
		root.updateBounds();

		// For each top-level edge, a connector copied from the counterpart edge becomes a new
		// connector on the group node. Its constant offset is the copied connector's centre minus
		// the centre of the subgraph that owns the endpoint; for example, (130, 50) against a
		// centre of (100, 40) gives (30, 10), which keeps the attachment point relative to the
		// group.
		for ( Iterator iter = root.edges().iterator(); iter.hasNext(); ) {
			TSDEdge origEdge = (TSDEdge) iter.next();
			TSDEdge edge = (TSDEdge) mapping.getEdgeCounterpart( (TSEdge) origEdge );
			
			TSDNode source = mapping.getDrawingNode( edge.getSourceNode() );
			TSDNode target = mapping.getDrawingNode( edge.getTargetNode() );
			
			TSConnector sourceConnector = copier.getCopiedConnector( edge.getSourceConnector() );

			if ( sourceConnector != null ) {
				TSConnector connector = ( (TSDNode) origEdge.getSourceNode() ).addConnector();
				connector.setProportionalXOffset( 0.0 );
				connector.setProportionalYOffset( 0.0 );
				TSConstPoint sourcePoint = ( (TSDGraph) source.getOwnerGraph() ).getLocalCenter(); 
				connector.setConstantXOffset( sourceConnector.getLocalCenterX() - sourcePoint.getX() );
				connector.setConstantYOffset( sourceConnector.getLocalCenterY() - sourcePoint.getY() );
				origEdge.setSourceConnector( connector );
			}

			TSConnector targetConnector = copier.getCopiedConnector( edge.getTargetConnector() );

			if ( targetConnector != null ) {
				TSConnector connector = ( (TSDNode) origEdge.getTargetNode() ).addConnector();
				connector.setProportionalXOffset( 0.0 );
				connector.setProportionalYOffset( 0.0 );
				TSConstPoint targetPoint = ( (TSDGraph) target.getOwnerGraph() ).getLocalCenter(); 
				connector.setConstantXOffset( targetConnector.getLocalCenterX() - targetPoint.getX() );
				connector.setConstantYOffset( targetConnector.getLocalCenterY() - targetPoint.getY() );
				origEdge.setTargetConnector( connector );
			}

			// The counterpart edge's clipping values are copied onto the top-level edge.
			origEdge.setSourceClipping( edge.getSourceClipping() );
			origEdge.setTargetClipping( edge.getTargetClipping() );
		}

		// The top-level layout runs with an empty node set; the previous set is written back after
		// the run.
		input.setGraph( root );
		Set selected = input.getNodeSet();
		input.setNodeSet( Collections.EMPTY_SET );
		
		// For a NodeOptionsHolder, the second node set is replaced by the drawing counterparts of
		// its nodes so that it refers to the same nodes as the mapping.
		if ( localRouter instanceof NodeOptionsHolder ) {
			Set nodeSet = ( (RenderSettings) input ).getNodeSet2();
			Set newSet = new SimpleSet( nodeSet.size() );

			for ( Iterator iter = nodeSet.iterator(); iter.hasNext(); ) {
				TSDNode node = (TSDNode) iter.next();
				newSet.add( mapping.getDrawingNode( node ) );
			}
			
			( (RenderSettings) input ).clearNodes();
			( (RenderSettings) input ).addNodes( newSet );
		}
		
		localRouter.start();
		input.setNodeSet( selected );
		
		// Each subgraph is moved to its node's new centre; a lone edgeless node is moved directly,
		// matching the sizing rule above.
		for ( Iterator iter = root.nodes().iterator(); iter.hasNext(); ) {
			TSDNode node = (TSDNode) iter.next();
			TSDGraph subgraph = (TSDGraph) mapping.getNodeGraph( node );

			if ( subgraph.numberOfNodes() == 1 && subgraph.numberOfEdges() == 0 ) {
				( (TSDNode) subgraph.nodes().get( 0 ) ).setLocalCenter( node.getLocalCenterX(), node.getLocalCenterY() );
			} else {
				subgraph.setLocalCenter( node.getLocalCenter() );
			}

			LayoutUtils.graphLabelsMoved( subgraph );
		}

		// State is copied out only after every subgraph has been moved.
		for ( Iterator iter = root.nodes().iterator(); iter.hasNext(); ) {
			TSDNode node = (TSDNode) iter.next();
			TSDGraph subgraph = (TSDGraph) mapping.getNodeGraph( node );
			copier.copyGraphState( subgraph );
		}
		
		graph.updateBounds();
	}
	
	/**
	 * Maps each original constraint to the copies made by copyConstraints; updateFulfilled reads
	 * it.
	 */
	private Map constraintCopies = new TSHashMap();
	/**
	 * Set by layoutSubgraphs and read by filterNodesInGraph.
	 */
	private GraphCorrespondence mapping;
	/**
	 * Created for each doLayout run and shared by the subgraph and top-level steps.
	 */
	private GraphStateCopier copier;
	
}
