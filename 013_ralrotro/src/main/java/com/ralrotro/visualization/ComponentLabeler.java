/*
 * Labels the connected components of a graph given as parallel source and target arrays. It runs a
 * breadth-first search over adjacency lists built by AdjacencyLists.build, and returns the number
 * of components.
 */
package com.ralrotro.visualization;

public class ComponentLabeler {
    public static int labelComponents(int nodeCount, int edgeCount, int[] sources, int[] targets, int[] labels) {
        int[][] adjacency = new int[nodeCount][];
        AdjacencyLists.build(nodeCount, edgeCount, sources, targets, adjacency);

        // Nodes are labelled when they are enqueued, so each one enters the queue at most once and
        // nodeCount slots suffice.
        int[] queue = new int[nodeCount];

        for (int i = 0; i < nodeCount; ++i) {
            labels[i] = -1;
        }

        int component = 0;

        for (int i = 0; i < nodeCount; ++i) {
            if (labels[i] == -1) {
                int r = 0;
                int w = 0;

                queue[0] = i;
                labels[i] = component;

                // w is the index of the last node written, so the queue is empty once r passes it.
                while (r <= w) {
                    int node = queue[r];

                    r++;

                    // put all unvisited neighbors into queue
                    for (int j = 0; j < adjacency[node].length; j++) {
                        int neighbor = adjacency[node][j];

                        if (labels[neighbor] == -1) {
                            labels[neighbor] = component;
                            ++w;
                            queue[w] = neighbor;
                        }
                    }
                }

                // Example: if the lists link nodes 0 and 1 and node 2 stands alone, labels become
                // 0, 0, 1 and 2 is returned; nodeCount 0 returns 0.
                component++;
            }
        }

        return component;
    }
}
