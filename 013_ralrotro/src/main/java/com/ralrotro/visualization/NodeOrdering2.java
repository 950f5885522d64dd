/*
 * Assigns an order number to each chain and then applies it. buildNetwork makes a network node for
 * each chain whose vertex is selectable, joins linked items, and forms clusters of nodes per
 * segment and item weight. balanceChains sorts each cluster by average item rank and repeatedly
 * merges the first two chains of a cluster with ComponentMerger. sortByRank orders all chains by
 * the lowest rank of their network node and numbers them from 0. setNodes and setChains must be
 * called before order, because buildNetwork iterates both lists.
 */
package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSNoDuplicateList;
import com.ralrotro.util.TSSort;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NodeOrdering2 {
  private List nodes;
  private List chains;
  private List orderedItems;
  private PlanarFaceMap flowNetwork = null;

  /**
   * The steps depend on each other: balanceChains uses the network built by buildNetwork, and
   * sortByRank reads its nodes.
   */
  public void order() {
    buildNetwork();
    balanceChains();
    sortByRank();
  }

  public void setNodes(List nodes) {
    this.nodes = nodes;
  }

  public List getChains() {
    return chains;
  }

  public void setChains(List chains) {
    this.chains = chains;
  }


  private void buildNetwork() {
    orderedItems = new TSArrayList();

    for (Iterator i = chains.iterator(); i.hasNext();) {
      EdgeRef chain = (EdgeRef) i.next();
      LayoutConstants v = (LayoutConstants) chain.getVertex();

      // Only chains with a selectable vertex get a network node.
      if (v.isSelectable()) {
        orderedItems.add(chain);
      }
    }

    Map orderedChains = new TSHashMap(orderedItems.size());
    flowNetwork = new PlanarFaceMap(orderedItems.size());

    /*
     Add a network node for each selected chain, then connect linked chains.
    */
    for (Iterator i = orderedItems.iterator(); i.hasNext();) {
      ItemRef c = (ItemRef) i.next();
      Chain op = flowNetwork.addNode(c);
      orderedChains.put(c, op);
    }

    for (Iterator i = orderedItems.iterator(); i.hasNext();) {
      ItemRef fromCb = (ItemRef) i.next();
      Chain from = (Chain) orderedChains.get(fromCb);

      ItemRef toCb = fromCb.getLinkedItem();

      if (toCb != null) {
        Chain to = (Chain) orderedChains.get(toCb);
        flowNetwork.addEdge(from, to);
      }
    }

    // Items of one segment with equal weight share a group, and groups keep the order of first
    // appearance: weights 2, 1, 2 give the groups [first, third] and [second].
    for (Iterator i = nodes.iterator(); i.hasNext();) {
      ConstraintSegment sourceSet = (ConstraintSegment) i.next();

      List segments = new TSArrayList();
      Map degreeToSegments = new TSHashMap();
      /*
      * Group the network nodes of the segment's items by item weight.
      */
      for (Iterator j = sourceSet.getItems().iterator(); j.hasNext();) {
        ItemRef rt = (ItemRef) j.next();
        Chain s = (Chain) orderedChains.get(rt);

        // Double keys compare by value, so equal weights land in the same list.
        Double key = new Double(rt.getWeight());
        List flowChain = (List) degreeToSegments.get(key);

        if (flowChain == null) {
          flowChain = new TSArrayList();
          degreeToSegments.put(key, flowChain);
          segments.add(flowChain);
        }

        flowChain.add(s);
      }

      for (Iterator j = segments.iterator(); j.hasNext();) {
        List flowChain = (List) j.next();
        flowNetwork.createCluster(flowChain);
      }
    }
  }

  private void balanceChains() {

    /*
    * First order the chains in each cluster by their average rank.
    */
    for (Iterator i = flowNetwork.getClusters().iterator(); i.hasNext();) {
      ConstraintGroup nodeSet = (ConstraintGroup) i.next();
      TSArrayList sortedSet = new TSArrayList(nodeSet.getItems());
      // Sorts in ascending average rank: a chain with ranks 1 and 3 (2.0) goes before one with
      // rank 4 (4.0).
      TSSort.sort(sortedSet, new Comparator() {
        public int compare(Object o1, Object o2) {
          Chain ri1 = (Chain) o1;
          Chain ri2 = (Chain) o2;

          double averagePriority1 = averagePriority(ri1);
          double averagePriority2 = averagePriority(ri2);

          if (averagePriority1 < averagePriority2) {
            return -1;
          }

          if (averagePriority1 > averagePriority2) {
            return 1;
          }

          return 0;
        }
      });

      // Writes the sorted order back into the cluster's own item list.
      nodeSet.getItems().clear();
      nodeSet.getItems().addAll(sortedSet);
    }

    /*
    * Merge the first two chains of the clusters until no clusters remain.
    */
    while (!flowNetwork.getClusters().isEmpty()) {
      TSNoDuplicateList uniqueList = new TSNoDuplicateList();
      ConstraintGroup firstSegment = (ConstraintGroup) flowNetwork.getClusters().first();
      uniqueList.add(firstSegment);

      ConstraintGroup segment = firstSegment;

      // uniqueList is a worklist. A segment with more than one item has its first two chains
      // merged; clusters from getSecondEdges with more than one item join the list, and clusters
      // from getFirstEdges leave it. Otherwise the segment is dropped and the smallest remaining
      // one is taken; when the list is empty the null from pickLeastDegree is never used, because
      // the loop ends.
      while (!uniqueList.isEmpty()) {
        if (segment.getItemCount() > 1) {
          Chain first = (Chain) segment.getItems().get(0);
          Chain second = (Chain) segment.getItems().get(1);

          ComponentMerger merge = new ComponentMerger(flowNetwork, first, second);

          merge.applyAll();

          for (Iterator k = merge.getSecondEdges().iterator(); k.hasNext();) {
            ConstraintGroup cluster = (ConstraintGroup) k.next();

            if (cluster.getItemCount() > 1) {
              uniqueList.add(cluster);
            }
          }

          for (Iterator k = merge.getFirstEdges().iterator(); k.hasNext();) {
            ConstraintGroup cluster = (ConstraintGroup) k.next();
            uniqueList.remove(cluster);
          }
        } else {
          uniqueList.remove(segment);
          segment = pickLeastDegree(uniqueList);
        }
      }
    }
  }

  private ConstraintGroup pickLeastDegree(List l) {
    // The strict comparison keeps the first of several equally small clusters; an empty list
    // yields null.
    int d = Integer.MAX_VALUE;
    ConstraintGroup result = null;

    for (Iterator i = l.iterator(); i.hasNext();) {
      ConstraintGroup cluster = (ConstraintGroup) i.next();

      if (cluster.getItemCount() < d) {
        d = cluster.getItemCount();
        result = cluster;
      }
    }

    return result;
  }

  private double averagePriority(Chain chain) {
    double sum = 0;

    for (Iterator i = chain.getItems().iterator(); i.hasNext();) {
      ItemRef cb = (ItemRef) i.next();
      sum += (double) cb.getRank();
    }

    // Mean item rank: ranks 2, 4 and 9 give 5.0. A chain with no items yields NaN.
    return sum / chain.size();
  }

  /*
   * Sort the chains by the lowest rank of their network node, keeping the
   * order within a node, then number and apply them.
   */
  private void sortByRank() {
    List chainList = new TSArrayList(chains);
    Map chainMap = new TSHashMap(flowNetwork.getNodes().size());
    Map shapeMap = new TSHashMap(flowNetwork.getNodes().size());
    Map priorityMap = new TSHashMap(flowNetwork.getNodes().size());

    // Records, for every item of a network node, its node and its position in that node, and
    // records each node's lowest item rank.
    for (Iterator i = flowNetwork.getNodes().iterator(); i.hasNext();) {
      Chain chain = (Chain) i.next();
      int index = 0;
      int min = Integer.MAX_VALUE;

      for (Iterator j = chain.getItems().iterator(); j.hasNext();) {
        ItemRef flowSegment = (ItemRef) j.next();
        chainMap.put(flowSegment, chain);
        shapeMap.put(flowSegment, new Integer(index++));
        min = Math.min(min, flowSegment.getRank());
      }

      priorityMap.put(chain, new Integer(min));
    }

    TSSort.sort(chainList, new Comparator() {
      // Items of the same node keep their positions. Otherwise each side uses its node's lowest
      // rank, or its own rank when it has no node. Example: a node with ranks 5 then 2 has lowest
      // rank 2, so both of its items, still in order 5, 2, come before an unmapped item of rank 3.
      public int compare(Object o1, Object o2) {
        int result = 0;
        ItemRef i1 = (ItemRef) o1;
        ItemRef i2 = (ItemRef) o2;
        Chain chain1 = (Chain) chainMap.get(i1);
        Chain chain2 = (Chain) chainMap.get(i2);

        if (chain1 == chain2 && chain1 != null) {
          Integer index1 = (Integer) shapeMap.get(i1);
          Integer index2 = (Integer) shapeMap.get(i2);
          result = index1.intValue() - index2.intValue();
        } else {
          int w1 = i1.getRank();
          int w2 = i2.getRank();

          if (chain1 != null) {
            w1 = ((Integer) priorityMap.get(chain1)).intValue();
          }

          if (chain2 != null) {
            w2 = ((Integer) priorityMap.get(chain2)).intValue();
          }

          if (w1 < w2) {
            result = -1;
          } else if (w1 > w2) {
            result = 1;
          }
        }

        return result;
      }
    });

    // Every chain gets its order number, counting from 0, before any apply call runs.
    int orderValue = 0;

    for (Iterator i = chainList.iterator(); i.hasNext();) {
      EdgeRef cb = (EdgeRef) i.next();
      cb.setOrder(orderValue++);
    }

    for (Iterator i = chainList.iterator(); i.hasNext();) {
      EdgeRef cb = (EdgeRef) i.next();
      cb.apply();
    }
  }
}
