package com.ralrotro.visualization;

import java.util.Comparator;

/**
 * This is a heap implementation that uses arrays as the main data structure.  Heaps are used in priority
 * queues and tree searches. This heap implementation uses a comparator for ordering the elements
 * in the heap.
 *
 * Elements are stored sequentially inside an array.  The following describes the relationship between the elements
 * of the heap:
 *
 * <ul>
 * <li> Let's define the following entities: <br>
 * <code>i.children[0] = (i+1)*2 - 1</code> <br>
 * <code>i.children[1] = (i+1)*2</code>  <br>
 * <code>i.parent = (i+1) / 2 - 1</code>   <br>
 * <li> There is an array of elements that will be handled by the heap <code> T </code>, out of which
 * <code> k </code> elements have been inserted:
 * <br><code>[ t0 t1 t2 t3 t4 t5 t6 t7 t8 t9 t10 t11 ... t(k-1) ]</code> <br>
 * <li> No element is less than its parent.
 * </ul>
 *
 */
public class ObjectHeap {

    /**
     * The maximum number of elements that can be stored in this heap.
     * This is the maximum length of the heap array.
     * Once this capacity is reached, trying to insert more elements will result in an exception.
     */
    private int capacity;
    //---------------------------------------------------------------------------------

    /**
     * The comparator that defines the order of the elements in the heap.
     */
    private Comparator comparator;
    //---------------------------------------------------------------------------------

    /**
     * The number of elements in the heap.
     * Note that this is also the index of the first available unused element in the array.  The array indices are always from 0 to capacity - 1
     */
    private int size;
    //---------------------------------------------------------------------------------

    /**
     * The array of objects that stores the elements of the heap.
     */
    private Object[] heap;
    //---------------------------------------------------------------------------------

    /**
     * Constructor which accepts a maximum capacity of the heap and a comparator to use
     * for ordering the elements within the heap.
     *
     * @param capacity the capacity to start with.
     * @param comparator a comparator to use for ordering the elements in the heap.
     */
    public ObjectHeap(int capacity, Comparator comparator) {

        // The array never grows, so callers must not insert more than capacity elements. The order
        // is only as consistent as the comparator.
        this.capacity = capacity;
        this.comparator = comparator;
        size = 0;
        heap = new Object[this.capacity];

    }
    //---------------------------------------------------------------------------------

    /**
     * This method inserts a new object into the heap and sifts up the object to arrange it
     * in an order that respects the heap order criterion.
     *
     * @param newObject the new object that will be added to the heap.
     */
    public void insert(Object newObject) {

        // The new element is not written until its place is found; larger parents move down into
        // the hole instead. Example with five elements: the hole starts at 5, whose parent is
        // (5+1)/2-1 = 2.
        int holeIndex = size;
        boolean atRoot = false;

        // Sift up the hole, starting at the end of the heap,
        // until it is the right place for the new element.
        while (holeIndex > 0 && atRoot == false) {

            int parentIndex = (holeIndex + 1) / 2 - 1;

            // The comparison is strict, so the new element stops below a parent that compares
            // equal.
            if (isLess(newObject, heap[parentIndex]))
            // Then, assign the parent to the hole, and move up the hole index to take the place of the parent
            {

                heap[holeIndex] = heap[parentIndex];
                holeIndex = parentIndex;
            } else {
                atRoot = true;
            }

        }

        heap[holeIndex] = newObject;
        size++;

    }
    //---------------------------------------------------------------------------------

    /**
     * This method removes and returns whatever object has the lowest value in
     * the comparator within this heap's class implementation. After the element
     * is removed, the heap is updated to arrange itself, satisfying the following
     * constraint:
     *
     * If <code> A B </code> are the two children of element <code>E</code>, then
     * <code> ! (B < E </code> or <code> A < E )</code>
     *
     * Or, if <code>A</code> and <code>B</code> are the children, then
     *
     * <code> (A >= E and B >= E)<code>
     *
     * @return the removed element.
     */
    public Object removeMin() {

        // The heap must not be empty. After the decrement, size is the index of the last element,
        // which is the one placed again from the top.
        Object lowestValue = heap[0];
        size--;

        if (size > 0) {


            int holeIndex = 0;
            boolean atBottom = false;

            // Sift down the hole, starting at the top of the heap, until it is
            // the right place for the last element of the array.
            while (atBottom == false) {

                // compute the index of the left child of the hole element
                int leftChildIndex = (holeIndex + 1) * 2 - 1;

                // if the hole is at the bottom of the heap,
                // then there is not much more to do.
                if (leftChildIndex >= size) {
                    atBottom = true;
                } else {

                    // If the left child is not in the last element of the heap array, and ...
                    if ((leftChildIndex + 1 < size) &&
                        // ...the right child is lower than the left child, then look at the right child
                        isLess(heap[leftChildIndex + 1], heap[leftChildIndex])) {

                        // The right child at leftChildIndex + 1 is used only if it exists and is
                        // strictly smaller. Example: for hole 2 the children are 5 and 6.
                        leftChildIndex++;
                    }

                    // Now, heap[leftChildIndex] could refer either to the left child or to the right child.

                    if (isLess(heap[leftChildIndex], heap[size]))
                    // Pull up the smaller child to the hole and ...
                    {

                        heap[holeIndex] = heap[leftChildIndex];
                        // ...move the hole to the position of that child.
                        holeIndex = leftChildIndex;

                    }// otherwise, the hole is the right place for the last element in the array.
                    else {
                        atBottom = true;
                    }
                }

            }

            // The last element fills the final hole, so the first size slots again hold every
            // element exactly once.
            heap[holeIndex] = heap[size];
        }

        return lowestValue;
    }
    //---------------------------------------------------------------------------------

    /**
     * Returns the element with the minimum value in the heap based on the comparator.
     * It returns the element but does not remove it from the heap.
     *
     * @return the element with the minimum value.
     */
    public Object peek() {

        // Slot 0 is read without checking the size, so the result is meaningful only when the heap
        // is not empty.
        return heap[0];
    }
    //---------------------------------------------------------------------------------

    /**
     * Returns true if this heap is empty, and false otherwise.
     */
    public boolean isEmpty() {

        return size == 0;
    }
    //---------------------------------------------------------------------------------

    /**
     * Compares two objects using the comparator, and returns
     * true if the first object is less than the second.
     *
     * @param firstObject the first object.
     * @param secondObject the second object.
     * @return true if the first object is less than the second.
     */
    private boolean isLess(Object firstObject, Object secondObject) {

        return comparator.compare(firstObject, secondObject) < 0;
    }


}
