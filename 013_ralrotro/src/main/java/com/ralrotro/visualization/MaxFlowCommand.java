package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSSystem;

import java.util.Iterator;
import java.util.List;

/**
 * This command is used to calculate maximum path flow. The calculation takes
 * a source and target node in a graph and discovers the maximum number of
 * paths that can pass between the two nodes.
 * <p/> For a directed graph, this command does not work on the input graph
 * itself but on a residual graph in which each input node is split in two.
 * After the maximum flow value is calculated for the residual graph, a set of
 * disjoint paths in the original graph is recovered from it.
 */
public class MaxFlowCommand extends PathAlgorithm {
  private void initialize() {
  }

  public MaxFlowCommand() {
    initialize();
  }

  // checkState: checks the input and the result and returns the status code
  @Override
  protected int checkState() {
    // Checks run in order and the first failure sets the code: 1 no input, 3 no result, 8/9
    // missing source/target, 5/6 source/target not owned by the input graph. 0 means every check
    // passed.
    int statusCode = 0;
    AlgorithmData input = getInputData();
    AlgorithmData result = getOutputData();

    if (input == null) {
      statusCode = 1;
    } else if (result == null) {
      statusCode = 3;
    } else if (((FlowModel) input).getSource() == null) {
      statusCode = 8;
    } else if (((FlowModel) input).getSource().getOwnerGraph() != ((FlowModel) input).getGraph() ||
        !((FlowModel) input).getSource().isOwned()) {
      statusCode = 5;
    } else if (((FlowModel) input).getTarget() == null) {
      statusCode = 9;
    } else if (((FlowModel) input).getTarget().getOwnerGraph() != ((FlowModel) input).getGraph() ||
        !((FlowModel) input).getTarget().isOwned()) {
      statusCode = 6;
    }

    return statusCode;
  }

  // resetResult: clears the flow in the result object.
  @Override
  protected void resetResult() {
    PathList2 pathList = (PathList2) getOutputData();
    // Clears in place, so the path list object held by the result is reused across runs.
    pathList.getPaths().clear();

    // clear the primary result value as well.
    pathList.setDisjointPathCount(0);
  }

  // prepareRun: constructs the method's internal data
  @Override
  void prepareRun() {
    FlowModel input = (FlowModel) getInputData();
    LayoutContext data = (LayoutContext) getModel();
    // The context keeps the copies from getCopyNode, not the input nodes, and runShortestPath
    // reads source and target only from the context.
    data.setSource(data.getCopyNode(input.getSource()));
    data.setTarget(data.getCopyNode(input.getTarget()));
  }

  // runShortestPath: this method finds a maximum flow value
  // between the source and sink nodes.
  @Override
  protected int runShortestPath() {
    FlowModel adapter = (FlowModel) getInputData();
    PathList2 penalties = (PathList2) getOutputData();
    boolean isOriented = adapter.isDirected();
    LayoutContext layoutData = (LayoutContext) getModel();
    TSNode source = layoutData.getSource();
    TSNode target = layoutData.getTarget();
    TSDList blocked = layoutData.getBlocked();

    // If either endpoint is blocked, no flow is computed. Only the source == target case fills the
    // result; otherwise the result is left as it is.
    if (blocked.contains(source) || blocked.contains(target)) {
      // when source and target coincide, each of its edges forms a path.
      if (source == target) {
        TSDList edges = layoutData.getEdgesOf(source);
        Iterator iter = edges.iterator();
        TSDList path = (TSDList) penalties.getPaths();
        // One single-edge path per edge of the node, e.g. 3 edges give a count of 3 and three
        // one-edge paths.
        penalties.setDisjointPathCount(edges.size());

        while (iter.hasNext()) {
          TSEdge edge = (TSEdge) iter.next();
          TSDList edgesTemp = new TSDList();
          edgesTemp.add(layoutData.getOriginalEdge(edge));
          path.add(edgesTemp);
        }
      }
    } else {
      FlowNetwork graph;

      // Directed case: each node becomes an in half and an out half joined by a weight-1 edge,
      // which lets each node carry at most one path. Flow starts at the source's out half and ends
      // at the target's in half, so the endpoints themselves are not limited to one path.
      if (isOriented) {
        buildResidualGraph();
        graph = layoutData.getRouting();
        graph.setSource(layoutData.getSuccessor(source).outEdge().getTargetNode());
        graph.setTarget(layoutData.getSuccessor(target));
      } else {
        // Undirected case: the input graph is used directly with weight 1 on every edge, so the
        // paths found share no edge.
        TSGraph adaptee = getGraph();
        graph = new FlowNetwork(adaptee);
        addGraphEdges(graph, adaptee);
        graph.setSource(source);
        graph.setTarget(target);
      }

      FlowNetworkSolver flow = new FlowNetworkSolver();
      flow.setNetwork(graph);

      FlowState state = new FlowState();
      flow.setFlowState(state);
      layoutData.setLabels(state);

      // The network is disposed right after solving. Per-edge flow stays in state, which
      // augmentPath reads through the context, so state is released only after every path is
      // collected.
      int ret = flow.solve();
      graph.dispose();

      // A solver failure only marks result code 99; the flow value is still read and paths are
      // still extracted.
      if (ret != 0) {
        layoutData.setReturnCode(99);

        if (TSSystem.isDebugLevelOn(TSSystem.DEBUG_ERROR)) {
          TSSystem.println("Error in max flow.", TSSystem.DEBUG_ERROR);
          TSSystem.println("Return code: " + ret, TSSystem.DEBUG_ERROR);
        }
      }

      int maxflow = state.getFlowValue();

      penalties.setDisjointPathCount(maxflow);

      // One path per unit of flow. Each call clears the flow it walks over, so the next call finds
      // a different path.
      for (int i = 0; i < maxflow; i++) {
        augmentPath();
      }

      state.dispose();
    }

    return layoutData.getReturnCode();
  }

  // buildResidualGraph - constructs a residual graph of the input graph.
  // The graph is built by splitting each input node into two, and connecting
  // all the edges that used to leave the input node to the 'out' node of the
  // split original node.
  private TSGraph buildResidualGraph() {
    TSNode source;
    TSNode target;
    TSEdge edge;
    TSGraph residual = getGraph();
    LayoutContext data = (LayoutContext) getModel();

    TSGraph resGraph = new TSGraph();
    // The residual graph is registered with the context, which thereby holds it beyond this call.
    data.getGraphs().add(resGraph);

    Iterator iterNodes = residual.nodes().iterator();
    FlowNetwork costs = new FlowNetwork(resGraph);
    data.setRouting(costs);

    while (iterNodes.hasNext()) {
      source = (TSNode) iterNodes.next();
      TSNode source_out = resGraph.addNode();
      data.setPredecessor(source_out, source);
      data.setSuccessor(source, source_out);

      // The in half is the node mapped to the input node; its one out-edge leads to the out half,
      // which every copied edge leaves from.
      TSEdge e = resGraph.addEdge(source_out, resGraph.addNode());
      costs.setEdgeWeight(e, 1);
    }

    List nodes_out = resGraph.nodes();
    Iterator iterNodesOut = nodes_out.iterator();

    while (iterNodesOut.hasNext()) {
      target = (TSNode) iterNodesOut.next();
      source = data.getPredecessor(target);

      // Out halves have no predecessor and are skipped, so each input edge is copied exactly once:
      // from the source's out half to the target's in half.
      if (source != null) {
        List edges_src_out = source.outEdges();
        Iterator iterEdgesOut = edges_src_out.iterator();

        while (iterEdgesOut.hasNext()) {
          edge = (TSEdge) iterEdgesOut.next();
          TSNode edgeTarget = data.getSuccessor(edge.getTargetNode());
          TSEdge e = resGraph.addEdge(target.outEdge().getTargetNode(), edgeTarget);
          costs.setEdgeWeight(e, 1);
        }
      }
    }

    return resGraph;
  }

  private void addGraphEdges(FlowNetwork g, TSGraph input) {
    LayoutContext data = (LayoutContext) getModel();
    Iterator iter = input.edges().iterator();

    g.setSource(data.getSource());
    g.setTarget(data.getTarget());

    while (iter.hasNext()) {
      g.setEdgeWeight((TSEdge) iter.next(), 1);
    }
  }

  // augmentPath: collects one source-to-target path from the flow
  // and adds it to the result.
  private void augmentPath() {
    TSEdge edge;
    LayoutContext data = (LayoutContext) getModel();
    PathList2 penalties = (PathList2) getOutputData();
    TSNode nextNode;
    TSNode source = data.getSource();
    TSNode target = data.getTarget();

    nextNode = source;
    // Forces at least one step, so a path is produced even when the walk starts at the target.
    boolean isSink = true;
    TSDList path = new TSDList();

    // Relies on every node reached having an edge with unused flow; the walk ends only at the
    // target.
    while (nextNode != target || isSink) {
      isSink = false;
      edge = findUnvisitedEdge(nextNode);
      path.add(data.getOriginalEdge(edge));
      nextNode = edge.getTargetNode();
    }

    ((TSDList) penalties.getPaths()).add(path);
  }

  // findUnvisitedEdge: returns an edge leaving the node that still carries
  // flow, and clears that flow.
  private TSEdge findUnvisitedEdge(TSNode n) {
    LayoutContext data = (LayoutContext) getModel();
    FlowModel input = (FlowModel) getInputData();
    FlowState pathCounts = data.getLabels();
    TSEdge result = null;
    Iterator iter;

    // Directed: the flow edges leave the out half of n, reached through its in half.
    if (input.isDirected()) {
      iter = data.getSuccessor(n).outEdge().getTargetNode().outEdges().iterator();
    } else {
      iter = n.outEdges().iterator();
    }

    while (iter.hasNext() && result == null) {
      TSEdge pathEdge = (TSEdge) iter.next();

      // With unit weights an edge's flow is 0 or 1; setting it to 0 keeps later walks off this
      // edge.
      if (pathCounts.getEdgeFlow(pathEdge) == 1) {
        pathCounts.setEdgeFlow(pathEdge, 0);

        if (input.isDirected()) {
          TSNode edgeSource = pathEdge.getTargetNode();
          // The edge of the working graph from n to the node of the in half reached, not the
          // residual edge. The result is null when no edge still has flow.
          result = n.getOwnerGraph()
              .getEdge(n, data.getPredecessor(edgeSource));
        } else {
          result = pathEdge;
        }
      }
    }

    return result;
  }

  @Override
  protected void finishRun() {
  }

  @Override
  AbstractInfoStore createModel() {
    return new LayoutContext();
  }
}
