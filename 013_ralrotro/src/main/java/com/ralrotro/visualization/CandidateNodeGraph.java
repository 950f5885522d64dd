package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSSystem;

/**
 * Graph state that additionally keeps a list of candidate nodes.
 */
class CandidateNodeGraph extends AbstractNodeGraph {

  private TSDList candidateNodes;

  /**
   * Constructor for <code>CandidateNodeGraph</code> object. Initializes the graph and the
   * candidate nodes.
   *
   * @param graph <code>TSGraph</code> that is being worked on.
   */
  CandidateNodeGraph(TSGraph graph) {
    super(graph);
    // Runs after the super constructor, so the candidate list is set only once that returns.
    initCandidates();
  }

  /**
   * Initializes the candidate nodes.
   */
  private void initCandidates() {
    candidateNodes = new TSDList();
  }

  /**
   * Gets the list of candidate nodes for the graph.
   *
   * @return <code>TSDList</code> containing all candidate nodes.
   */
  TSDList getCandidateNodes() {
    // Returns the live list, not a copy.
    return candidateNodes;
  }

  /**
   * Shows a string description of the data graph.
   *
   * @return a description of the data graph.
   */
  @Override
  protected String describe() {
    int candidateNodesSize;
    // A null list is reported as zero elements.
    if (candidateNodes != null) {
      candidateNodesSize = candidateNodes.size();
    } else {
      candidateNodesSize = 0;
    }
    String generalInfo = super.describe();

    // This is only an initial capacity. The builder grows if the text is longer.
    int capacity = generalInfo.length() + 4 * TSSystem.eol.length() + 30;
    StringBuilder sb = new StringBuilder(capacity);
    sb.append(generalInfo);
    sb.append(TSSystem.eol);
    sb.append("\tcandidate node list has ");
    sb.append(candidateNodesSize);
    sb.append(" elements");
    return sb.toString();
  }

} // CandidateNodeGraph
