/*
 * Computes repulsive forces among layout nodes using a binary space-partitioning tree.
 * computeLayout rebuilds the tree from recycled clusters, splitting the nodes at the median of the
 * wider coordinate until groups of at most five remain. It then zeroes the leaves' force fields
 * and runs propagateForces. That pass walks clusters breadth first: pairs that are far enough
 * apart exchange one aggregate force, pairs that are too close are deferred as LabelPair entries
 * to be resolved a level down, and each cluster's gathered force is shared out to its parts by
 * maxY. Clusters are reused through a free list, and pairs through a fixed pool.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.LinkedObjectQueue;
import com.ralrotro.common.ObjectQueue;

public class SpatialTreeLayout
{
   /**
    * layoutNodes is reordered in place by partitioning, and each entry below nodeCount must be a
    * LeafNode, because propagateForces casts cluster children to LeafNode.
    */
   public void computeLayout(LayoutNode[] layoutNodes, int nodeCount)
   {
      if (root != null)
      {
         // The previous tree's clusters go onto the free list so this call can reuse them.
         releaseNode(root);
      }

      if (this.pairPool == null)
      {
         // The pool is sized only on the first call, at two slots per node; releasePairs drops
         // pairs that do not fit.
         this.pairPool = new LabelPair[nodeCount * 2];
      }

      root = acquireNode();

      if (nodeCount > 0)
      {
         // With no nodes, the root stays a leaf cluster of height zero and propagateForces finds
         // nothing to do.
         buildTree(layoutNodes, 0, nodeCount, root);
      }

      // reset all leaf node data before force propagation
      for (int i = 0; i < nodeCount; i++)
      {
         // The force methods only add to these fields, so they must start at zero.
         layoutNodes[i].centerX = 0.0;
         layoutNodes[i].centerY = 0.0;
         layoutNodes[i].radius = 0.0;
      }

      propagateForces();
   }


   /**
    * Both halves are released before node's parent field is reused as the free-list link.
    */
   private void releaseNode(ClusterNode node)
   {
      if (node.parent != null)
      {
         releaseNode(node.parent);
      }

      if (node.child != null)
      {
         releaseNode(node.child);
      }

      node.parent = freeNodes;
      freeNodes = node;
   }


   /**
    * Recycled clusters keep their children array; stale entries past height are never read.
    */
   private ClusterNode acquireNode()
   {
      ClusterNode node;

      if (freeNodes != null)
      {
         node = freeNodes;

         freeNodes = node.parent;

         node.parent = null;
         node.child = null;
         node.height = 0;
         node.weight = 0.0;
         node.centerX = 0.0;
         node.centerY = 0.0;
         node.radius = 0.0;

         node.childNodes.clear();
      }
      else
      {
         node = new ClusterNode();
         node.children = new LayoutNode[leafCapacity];
      }

      return node;
   }


   private static void swap(LayoutNode[] nodes, int index1, int index2)
   {
      LayoutNode temp = nodes[index1];
      nodes[index1] = nodes[index2];
      nodes[index2] = temp;
   }


   /**
    * Quickselect on minX over [start, end). It moves into index mid = (start + end - 1) / 2 the
    * element sorted order would put there, with no larger minX to its left and no smaller to its
    * right, and returns mid. Example: start 0, end 10 gives mid 4.
    */
   private int partitionByG(LayoutNode[] nodes, int start, int end)
   {
      end--;

      boolean done = false;
      int result = 0;

      int mid = (start + end) / 2;

      while (!done)
      {
         if (end <= start)
         {
            done = true;
            result = mid;

            break;
         }

         if (end == start + 1)
         {
            if (nodes[start].minX > nodes[end].minX)
            {
               swap(nodes, start, end);
            }

            done = true;
            result = mid;

            break;
         }

         int mid2 = (start + end) / 2;

         // After these three swaps, nodes[end] holds the largest of the three, nodes[start] the
         // median used as pivot, and nodes[mid2] the smallest.
         if (nodes[mid2].minX > nodes[end].minX)
         {
            swap(nodes, mid2, end);
         }

         if (nodes[start].minX > nodes[end].minX)
         {
            swap(nodes, start, end);
         }

         if (nodes[mid2].minX > nodes[start].minX)
         {
            swap(nodes, mid2, start);
         }

         // The smallest, now at start + 1, stops the tail scan, and nodes[end] stops the head
         // scan, so neither scan needs a bounds check.
         swap(nodes, mid2, start + 1);

         int head = start + 1;
         int tail = end;
         boolean swapped = false;

         while (!swapped)
         {
            do
            {
               head++;
            }
            while (nodes[start].minX > nodes[head].minX);

            do
            {
               tail--;
            }
            while (nodes[tail].minX > nodes[start].minX);

            if (tail < head)
            {
               swapped = true;
            }
            else
            {
               LayoutNode temp = nodes[head];

               nodes[head] = nodes[tail];
               nodes[tail] = temp;
            }
         }

         swap(nodes, start, tail);

         // Only the side holding mid is searched further; when tail equals mid the bounds cross
         // and the next pass ends.
         if (tail <= mid)
         {
            start = head;
         }

         if (tail >= mid)
         {
            end = tail - 1;
         }
      }

      return result;
   }


   /**
    * Same selection as partitionByG, keyed on minY.
    */
   private int partitionByH(LayoutNode[] nodes, int start, int end)
   {
      end--;

      boolean done = false;
      int result = 0;
      int mid = (start + end) / 2;

      while (!done)
      {
         if (end <= start)
         {
            done = true;
            result = mid;

            break;
         }

         if (end == start + 1)
         {
            if (nodes[start].minY > nodes[end].minY)
            {
               swap(nodes, start, end);
            }

            done = true;
            result = mid;

            break;
         }

         int mid2 = (start + end) / 2;

         if (nodes[mid2].minY > nodes[end].minY)
         {
            swap(nodes, mid2, end);
         }

         if (nodes[start].minY > nodes[end].minY)
         {
            swap(nodes, start, end);
         }

         if (nodes[mid2].minY > nodes[start].minY)
         {
            swap(nodes, mid2, start);
         }

         swap(nodes, mid2, start + 1);

         int head = start + 1;
         int tail = end;
         boolean swapped = false;

         while (!swapped)
         {
            do
            {
               head++;
            }

            while (nodes[start].minY > nodes[head].minY);

            do
            {
               tail--;
            }
            while (nodes[tail].minY > nodes[start].minY);

            if (tail < head)
            {
               swapped = true;
            }
            else
            {
               LayoutNode temp = nodes[head];

               nodes[head] = nodes[tail];
               nodes[tail] = temp;
            }
         }

         swap(nodes, start, tail);

         if (tail <= mid)
         {
            start = head;
         }

         if (tail >= mid)
         {
            end = tail - 1;
         }
      }

      return result;
   }


   /**
    * Recursively fills target from a non-empty slice. The locals do not match their names: minX
    * and minY become the smallest and largest minX, while maxX and maxY become the smallest and
    * largest minY.
    */
   private void buildTree(LayoutNode[] nodes, int start, int end, ClusterNode target)
   {
      double minX = nodes[start].minX;
      double minY = minX;
      double maxX = nodes[start].minY;
      double maxY = maxX;

      for (int i = start + 1; i < end; ++i)
      {
         LayoutNode node = nodes[i];

         double x = node.minX;
         double y = node.minY;

         if (x < minX)
         {
            minX = x;
         }

         if (x > minY)
         {
            minY = x;
         }

         if (y < maxX)
         {
            maxX = y;
         }

         if (y > maxY)
         {
            maxY = y;
         }
      }

      // Squared extent of the node, used as its proximity threshold.
      target.weight = Math.max(minY - minX, maxY - maxX);
      // Example: a widest spread of 3 gives (9 + 0.1) * 2 = 18.2; the 0.1 keeps the threshold
      // positive when all positions coincide.
      target.weight = target.weight * target.weight + 0.1;
      target.weight *= 2.0;

      int count = end - start;

      // A leaf cluster's maxY is the sum of its children's maxY, while minX, minY and maxX are
      // their plain means.
      if (count <= leafCapacity)
      {
         target.height = count;

         double meanMinX = 0.0;
         double meanMinY = 0.0;
         double meanMaxX = 0.0;
         double meanMaxY = 0.0;

         for (int i = 0; i < count; ++i)
         {
            LayoutNode node = nodes[i + start];

            meanMinX += node.minX;
            meanMinY += node.minY;
            meanMaxX += node.maxX;
            meanMaxY += node.maxY;

            target.children[i] = node;
         }

         double c = 1.0 / (double) count;

         target.maxY = meanMaxY;
         target.minX = meanMinX * c;
         target.minY = meanMinY * c;
         target.maxX = meanMaxX * c;
      }
      else
      {
         int partition;

         // On a tie the split uses minY.
         if (minY - minX > maxY - maxX)
         {
            partition = partitionByG(nodes, start, end);
         }
         else
         {
            partition = partitionByH(nodes, start, end);
         }

         // The median goes to the first half: start 0 and end 7 give median 3, so the halves are
         // [0, 4) and [4, 7).
         partition++;

         ClusterNode parent = acquireNode();

         // parent and child are target's two halves; a cluster whose parent is null is a leaf.
         target.parent = parent;

         buildTree(nodes, start, partition, parent);

         ClusterNode child = acquireNode();

         target.child = child;

         buildTree(nodes, partition, end, child);

         double c = 1.0 / (double) count;

         // Example: halves of 3 and 2 nodes with minX 2 and 7 give (2 * 3 + 7 * 2) / 5 = 4.
         target.maxY = target.child.maxY + target.parent.maxY;
         target.minX = (target.parent.minX * (partition - start) + target.child.minX *
              (end - partition)) * c;
         target.minY = (target.parent.minY * (partition - start) + target.child.minY *
              (end - partition)) * c;
         target.maxX = (target.parent.maxX * (partition - start) + target.child.maxX *
              (end - partition)) * c;
      }
   }


   private void propagateForces()
   {
      ObjectQueue queue = new LinkedObjectQueue();

      // The root is paired with nothing, so when it is split its halves are paired directly.
      if (root.parent != null)
      {
         queue.add(root.parent);
         queue.add(root.child);

         addPair(root.parent, root.child);
      }
      else
      {
         queue.add(root);
      }

      while (!queue.isEmpty())
      {
         ClusterNode node = (ClusterNode) queue.removeFirst();

         // A cluster's maxY is the sum of its leaves' maxY, so multiplying a part's maxY by c
         // gives that part's share of the cluster's force.
         double c = 1.0 / node.maxY;

         if (node.parent != null)
         {
            // Each neighbour listed on node is tested against both halves in turn.
            applyNodeForces(node, node.parent);
            applyNodeForces(node, node.child);

            queue.add(node.parent);
            queue.add(node.child);

            // Example: a cluster with maxY 5 whose first half has maxY 3 passes 0.6 of its force
            // to that half and 0.4 to the other.
            double f = node.parent.maxY * c;
            double tmpFX = node.centerX * f;
            double tmpFY = node.centerY * f;

            node.parent.centerX += tmpFX;
            node.parent.centerY += tmpFY;
            node.child.centerX += node.centerX - tmpFX;
            node.child.centerY += node.centerY - tmpFY;

            // This pair is filed on the first half and resolved when that half is dequeued.
            addPair(node.parent, node.child);
         }
         else
         {
            for (int i = 0; i < node.height; ++i)
            {
               LeafNode leaf = (LeafNode) node.children[i];

               applyLeafForces(node, leaf);

               double f = leaf.maxY * c;
               leaf.centerX += node.centerX * f;
               leaf.centerY += node.centerY * f;

               // Leaves in the same cluster always interact directly, each unordered pair once.
               for (int j = i + 1; j < node.height; ++j)
               {
                  applyPairForce(leaf, (LeafNode) node.children[j]);
               }
            }
         }

         releasePairs(node);
      }
   }


   private void releasePairs(ClusterNode node)
   {
      int count = node.childNodes.size();

      // Pairs beyond the pool's capacity are simply dropped.
      for (int i = 0; i < count && poolSize < pairPool.length; ++i)
      {
         pairPool[poolSize++] = (LabelPair) node.childNodes.get(i);
      }

      node.childNodes.clear();
   }


   /**
    * The cutoff is node2.weight, plus the neighbour's weight if it is a cluster. Beyond it, one
    * force of mass product over squared distance pushes node2 and the neighbour apart.
    */
   private void applyNodeForces(final ClusterNode node1, final ClusterNode node2)
   {
      int count = node1.childNodes.size();

      for (int i = 0; i < count; i++)
      {
         LayoutNode node = ((LabelPair) node1.childNodes.get(i)).second;
         double dx = node2.minX - node.minX;
         double dy = node2.minY - node.minY;
         double dd = dx * dx + dy * dy;
         double threshold = node2.weight;

         if (node instanceof ClusterNode)
         {
            threshold += ((ClusterNode) node).weight;
         }

         if (threshold < dd)
         {
            double f = node2.maxY * node.maxY / (dd * Math.sqrt(dd));
            double fx = dx * f;
            node2.centerX += fx;
            node.centerX -= fx;

            double fy = dy * f;
            node2.centerY += fy;
            node.centerY -= fy;
         }
         else if (node instanceof LeafNode)
         {
            addPair(node2, node);
         }
         else // cluster node
         {
            addPair(node, node2);
         }
      }
   }


   private void applyLeafForces(final ClusterNode node, final LeafNode leaf)
   {
      int count = node.childNodes.size();

      for (int i = 0; i < count; i++)
      {
         LayoutNode node1 = ((LabelPair) node.childNodes.get(i)).second;

         if (node1 instanceof LeafNode)
         {
            applyPairForce(leaf, (LeafNode) node1);
         }
         else // ClusterNode
         {
            double dx = leaf.minX - node1.minX;
            double dy = leaf.minY - node1.minY;
            double dd = dx * dx + dy * dy;

            // The squared distance must exceed the cluster's weight for one aggregate force;
            // otherwise the leaf is filed on that cluster's list.
            if (((ClusterNode) node1).weight < dd)
            {
               double f = leaf.maxY * node1.maxY / (dd * Math.sqrt(dd));
               double fx = dx * f;
               leaf.centerX += fx;
               node1.centerX -= fx;

               double fy = dy * f;
               leaf.centerY += fy;
               node1.centerY -= fy;
            }
            else
            {
               addPair(node1, leaf);
            }
         }
      }
   }


   /**
    * Repulsion in minX, minY and maxX, with the last coordinate driving radius. Example with
    * stiffness 1 and dw 2: dd 1 gives 0.25 * sqrt(2) ≈ 0.354, and dd 4 gives 0.25 * 4 / 8 = 0.125.
    */
   private void applyPairForce(final LeafNode node1, final LeafNode node2)
   {
      double dx = node1.minX - node2.minX;
      double dy = node1.minY - node2.minY;
      double dr = node1.maxX - node2.maxX;
      double dd = dx * dx + dy * dy + dr * dr;
      double dw = node1.maxY + node2.maxY;
      double f;

      // A zero dd with positive dw takes this branch, so it never divides by zero. With stiffness
      // left at 0, f is 0.
      if (dd * stiffness < dw)
      {
         f = 0.25 * stiffness * Math.sqrt(stiffness * dw);
      }
      else
      {
         f = 0.25 * dw * dw / (dd * Math.sqrt(dd));
      }

      node1.centerX += dx * f;
      node2.centerX -= dx * f;
      node1.centerY += dy * f;
      node2.centerY -= dy * f;

      node1.radius += dr * f;
      node2.radius -= dr * f;
   }


   private void addPair(final LayoutNode node1, final LayoutNode node2)
   {
      LabelPair pair;

      if (poolSize > 0)
      {
         pair = pairPool[--poolSize];
      }
      else
      {
         pair = new LabelPair();
      }

      pair.first = node1;
      pair.second = node2;

      // The pair is filed on node1, so node1 is the side that later resolves node2.
      node1.childNodes.add(pair);
   }


   protected final int leafCapacity = 5;
   /**
    * Scale factor for the short-range force between leaf nodes.
    */
   double stiffness;
   /**
    * Free clusters, linked through their parent field.
    */
   private ClusterNode freeNodes;
   protected ClusterNode root;
   /**
    * Stack of spare pairs; poolSize is its top.
    */
   private LabelPair[] pairPool = null;
   private int poolSize = 0;
}
