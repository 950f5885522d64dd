package com.ralrotro.visualization;

import com.ralrotro.util.TSHashMap;

import java.util.Comparator;
import java.util.Map;
import java.util.Random;

/**
 * This class implements a skip list that is used to efficiently find
 * the predecessors and successors of objects. The order of elements
 * inserted into this list is determined by a comparator that is
 * passed to the constructor of this object.
 */
class SkipListIndex {

    /**
     * The root of the list.
     */
    private SkipListNode root; 

    /**
     * The separate index used for getting to the node efficiently.
     */
    private Map nodeMap;

    /**
     * The comparator used to order elements inserted into the list.
     */
    private Comparator comparator;

    /**
     * A random number generator.
     */
    private Random random;

    /**
     * The maximum number of levels that nodes have.
     */
    private static final int MAX_LEVELS  = 32;

    /**
     * Completely constructs and initializes elements. This must be done
     * before using the object.
     */
    public SkipListIndex(Comparator comparator) {
        this.comparator = comparator;

        // The root is a header node with all MAX_LEVELS levels, so a node of any level can be
        // linked behind it.
        root = new SkipListNode(MAX_LEVELS);
        nodeMap = new TSHashMap();
        // The fixed seed 0 makes the levels, and so the list's shape, repeat for the same sequence
        // of inserts.
        random = new Random(0);
    }

    /**
     * Inserts an object into the list.
     *
     * @param data the data to insert into the list.
     */
    public void insert(Object data) {
        // Duplicates are detected by the map's key equality, not by the comparator. A repeated
        // insert is ignored.
        if (!nodeMap.containsKey(data)) {
            SkipListNode node = new SkipListNode(data , randomLevel());
            nodeMap.put(data, node);
            SkipListNode n = root;

            // The search starts at the top level and moves right while data sorts after the next
            // node. The new node is linked at level k only when its level count exceeds k.
            for (int k = MAX_LEVELS-1; k >= 0; ) {
                if (!n.hasNext(k)){
                    if (node.getLevelCount() > k) {
                        n.setNext(k, node);
                        node.setPrevious(k, n);
                    }

                    // go down
                    --k;
                    continue;
                }

                SkipListNode next = n.getNext(k);
                // With <= 0, an element that compares equal is placed before the existing equal
                // elements.
                if (comparator.compare(data, next.getData()) <= 0){
                    if (node.getLevelCount() > k) {
                        node.setNext(k, next);
                        next.setPrevious(k, node);

                        n.setNext(k, node);
                        node.setPrevious(k, n);
                    }

                    // go down
                    --k;
                    continue;
                } else {
                    // still down this road
                    n = next;
                }
            }
        }
    }

    /**
     * Removes an object from the list.
     *
     * @param data the data to remove from the list.
     */
    public void remove(Object data) {
        SkipListNode node = (SkipListNode) nodeMap.remove(data);
        if (node != null) {
            for (int k = 0; k < node.getLevelCount(); ++k){
                SkipListNode nextP = node.getPrevious(k);
                SkipListNode nextN = null;
                if (node.hasNext(k)){
                    nextN = node.getNext(k);
                }
                // The previous link is never null at any level, because the root header precedes
                // every node.
                nextP.setNext(k, nextN);
                if (nextN != null) {
                    nextN.setPrevious(k, nextP);
                }
            }
        }
    }

    /**
     * Return the object that is the successor of eltToFind or null if none exists.
     *
     */
    public Object getSuccessor(Object eltToFind) {
        SkipListNode n = (SkipListNode) nodeMap.get(eltToFind);
        Object result = null;
        if (n != null && n.hasNext(0)) {
            result = n.getNext(0).getData();
        }
        return result;
    }

    /**
     * Return the object that is the predecessor of eltToFind, or null if
     * eltToFind is not in the list.
     *
     */
    public Object getPredecessor(Object eltToFind) {
        Object result = null;
        SkipListNode n = (SkipListNode) nodeMap.get(eltToFind);
        if (n != null) {
            // For the first element, the previous node is the root header, so its data is what is
            // returned.
            result = n.getPrevious(0).getData();
        } 
        return result;
    }

    /**
     * Returns the next element from a random number generator in the range
     * [1 through MAX_LEVELS].
     */
    private int randomLevel() {
        // Each extra level is added with probability 1/2: level 1 half the time, level 2 a quarter
        // of the time, and so on up to 32.
        int v = 1;
        while ((v < MAX_LEVELS) && (random.nextInt(2) == 0)) {
            v = v + 1;
        }
        return v;
    }
}
