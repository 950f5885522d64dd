/*
 * Matches chains reachable from a starting pair and merges each matched group into one chain of
 * the owning PlanarFaceMap. The constructor's matchNodes joins the groups of paired chains. For
 * each neighbour of a newly paired chain, it pairs that neighbour with the best-scoring candidate
 * from the other chain and recurses. applyAll then performs the merges. The owner receives this
 * merger during each merge and may record nodes and edges through the add methods.
 */
package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSNoDuplicateList;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ComponentMerger {
    /**
     * Maps each chain to the group that currently holds it; when two groups join, every chain of
     * the absorbed group is pointed at the survivor.
     */
    private Map componentMap;
    private TSNoDuplicateList components;
    private List addedNodes;
    private List firstEdges;
    private List primaryNodes;
    private List secondEdges;
    private PlanarFaceMap owner;

    public ComponentMerger(PlanarFaceMap map, Chain comp1, Chain comp2) {
        this.owner = map;
        this.componentMap = new TSHashMap();
        this.firstEdges = new TSArrayList();
        this.addedNodes = new TSArrayList();
        this.secondEdges = new TSArrayList();
        this.primaryNodes = new TSArrayList();
        this.components = new TSNoDuplicateList();
        matchNodes(comp1, comp2);
    }

    public void applyAll() {
        // Always merges along q1, never q2. Clearing afterwards makes a second call do nothing,
        // while the result lists are kept.
        for (MergeableSequence component : (Iterable<MergeableSequence>) this.components) {
            mergeComponent(component, false);
        }
        this.componentMap.clear();
        this.components.clear();
    }

    /**
     * The first chain of the chosen sequence survives. For [a, b, c], b and then c are merged into
     * a, addedNodes gains b and c, and primaryNodes gains a. Sequences with fewer than two chains
     * are left alone and return false.
     */
    private boolean mergeComponent(MergeableSequence component, boolean reversed) {
        com.ralrotro.common.OrderedCollection nodes = component.q1;
        if (reversed) {
            nodes = component.q2;
        }
        boolean hasNodes = nodes.size() >= 2;
        if (hasNodes) {
            Iterator iter = nodes.iterator();
            Chain first = (Chain) iter.next();
            while (iter.hasNext()) {
                Chain node = (Chain) iter.next();
                this.owner.mergeNodesNotifying(first, node, this);
                addedNodes.add(node);
            }
            primaryNodes.add(first);
        }
        return hasNodes;
    }

    private void matchNodes(Chain node1, Chain node2) {
        // Recursion goes on only when the two chains were in different groups; each such join
        // lowers the number of groups by one, which bounds the walk.
        if (mergeComponents(node1, node2)) {
            for (EdgePairCounter edge : (Collection<EdgePairCounter>) node1.getSources()) {
                Chain otherNode = edge.getOpposite(node1);
                Iterator iter = node2.iteratorOf(otherNode);
                Chain node3 = node2.findOwner(iter);
                Chain bestNode = null;
                int weight = 0;
                for (; node3 != null; node3 = node2.findOwner(iter)) {
                    EdgePairCounter otherEdge = node2.getEntry(node3);
                    int balance = computeMatchScore(node1, node2, edge, otherEdge);
                    // The strict comparison keeps the first of equal magnitudes and ignores scores
                    // of 0; for scores 2, -5 and 3 the second candidate wins with weight -5.
                    if (Math.abs(balance) > Math.abs(weight)) {
                        weight = balance;
                        bestNode = node3;
                    }
                }
                // The sign of the winning score sets the argument order of the recursive call; a
                // weight of 0 (no candidate, or only zero scores) matches nothing for this
                // neighbour.
                if (weight > 0) {
                    matchNodes(otherNode, bestNode);
                } else if (weight < 0) {
                    matchNodes(bestNode, otherNode);
                }
            }
        }
    }

    private int computeMatchScore(Chain node1, Chain node2, EdgePairCounter edge1, EdgePairCounter edge2) {
        Chain otherNode1 = edge1.getOpposite(node1);
        Chain otherNode2 = edge2.getOpposite(node2);
        int balance1 = edge1.getBalance(otherNode1);
        int balance2 = edge2.getBalance(otherNode2);
        // Both balances summed and negated: balances 1 and -4 give 3.
        return -balance2 - balance1;
    }

    /**
     * Folds node2's group into node1's and returns true, or returns false when both chains already
     * share a group.
     */
    private boolean mergeComponents(Chain node1, Chain node2) {
        MergeableSequence component2 = getComponent(node1);
        MergeableSequence component1 = getComponent(node2);
        boolean merged = component2 != component1;
        if (merged) {
            for (Chain node : (Iterable<Chain>) component1.q1) {
                this.componentMap.put(node, component2);
            }
            component2.merge(component1);
        }
        return merged;
    }

    private MergeableSequence getComponent(Chain node) {
        MergeableSequence component = (MergeableSequence) this.componentMap.get(node);
        if (component == null) {
            component = new MergeableSequence(node);
            this.componentMap.put(node, component);
            this.components.add(component);
        }
        return component;
    }

    public List getFirstEdges() {
        return firstEdges;
    }

    public List getSecondEdges() {
        return secondEdges;
    }

    public List getAddedNodes() {
        return this.addedNodes;
    }

    public List getPrimaryNodes() {
        return this.primaryNodes;
    }

    public void addAddedNode(Chain node) {
        addedNodes.add(node);
    }

    public void addPrimaryNode(Chain node) {
        primaryNodes.add(node);
    }

    public void addFirstEdge(ConstraintGroup edge) {
        firstEdges.add(edge);
    }

    public void addSecondEdge(ConstraintGroup edge) {
        secondEdges.add(edge);
    }

}
