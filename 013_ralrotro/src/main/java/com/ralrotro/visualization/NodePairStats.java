/*
 * Accumulates three running sums for an unordered pair of nodes, where either order counts as the
 * same pair, and reports their averages over the sample count.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;

final class NodePairStats {
    private TSNode firstNode;
    private TSNode secondNode;
    private int sampleCount = 0;
    private double sumA = 0.0d;
    private double sumB = 0.0d;
    private double sumC = 0.0d;

    NodePairStats(TSNode firstNode, TSNode secondNode) {
        this.firstNode = firstNode;
        this.secondNode = secondNode;
    }

    public boolean equals(Object other) {
        NodePairStats that = (NodePairStats) other;
        // Treats (a, b) and (b, a) as equal. The argument must be a NodePairStats.
        return (this.firstNode == that.firstNode && this.secondNode == that.secondNode) || (this.firstNode == that.secondNode && this.secondNode == that.firstNode);
    }

    public int hashCode() {
        // XOR is order-independent, so both orderings of a pair hash alike, consistent with
        // equals.
        return this.firstNode.hashCode() ^ this.secondNode.hashCode();
    }

    double averageA() {
        return this.sampleCount == 0 ? 0.0d : this.sumA / this.sampleCount;
    }

    double averageB() {
        return this.sampleCount == 0 ? 0.0d : this.sumB / this.sampleCount;
    }

    double averageC() {
        return this.sampleCount == 0 ? 0.0d : this.sumC / this.sampleCount;
    }

    /**
     * Only this method raises sampleCount, so averageB and averageC divide their separately fed
     * sums by the number of A samples. For example, sumB 6 after three samples gives 2.0. With no
     * samples every average is 0.
     */
    void addSample(double deltaA) {
        this.sumA += deltaA;
        this.sampleCount++;
    }

    void addToSumB(double deltaB) {
        this.sumB += deltaB;
    }

    void addToSumC(double deltaC) {
        this.sumC += deltaC;
    }

    TSNode getFirstNode() {
        return this.firstNode;
    }

    TSNode getSecondNode() {
        return this.secondNode;
    }
}
