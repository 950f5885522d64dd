package com.ralrotro.util;

import com.ralrotro.common.ListElementIterator;
import com.ralrotro.common.RandomAccessList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;
import java.util.Vector;

/**
 * Subclass of {@link java.util.ArrayList java.util.ArrayList}
 * that guarantees that all of its instances can be used where
 * an instance of {@link com.ralrotro.common.RandomAccessList RandomAccessList}
 * is required.
 */
public class TSArrayList extends ArrayList implements RandomAccessList {
    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------
    /**
     * Default constructor.
     */
    public TSArrayList() {
        // The default initial capacity is defaultSize, which is 10.
        this(defaultSize);
    }

    /**
     * Creates a list containing the elements of the given
     * <code>Collection</code>.
     *
     * @param collection A collection with elements to put into
     * this <code>TSArrayList</code>.
     */
    public TSArrayList(Collection collection) {
        // A null collection gives capacity 0. addAll then returns false without adding anything.
        this(
                (collection != null) ? collection.size() : 0);

        addAll(collection);
    }

    /**
     * Constructs a list with a certain capacity.
     *
     * @param initialCapacity The initial capacity of the list.
     */
    public TSArrayList(int initialCapacity) {
        super(initialCapacity);
    }

    // ----------------------------------------------------------------------
    // Overrides of super-class methods
    // ----------------------------------------------------------------------
    /**
     * Creates a copy of this list.
     *
     * @return A copy of this list.
     */
    public Object clone() {
        // ArrayList.clone copies the backing array but not the elements, so the clone shares its
        // element objects with this list.
        TSArrayList clonedList =
                (TSArrayList) super.clone();
        return clonedList;
    }

    /**
     * Adds the given objects to this list.
     *
     * @param objects The array of objects to add to this list.
     */
    public void add(Object[] objects) {
        if (objects != null) {
            // Capacity is reserved once for the whole array instead of growing during each add. A
            // null array is ignored.
            ensureCapacity(objects.length + size());
            for (int i = 0; i < objects.length; i++) {
                add(objects[i]);
            }
        }
    }

    /**
     * This method copies the elements of the given array of objects
     * into this list. If the array of objects is the same size as the
     * size of the list, the elements are set in place; otherwise the
     * list is cleared and the objects are added.
     *
     * @param objects The array of objects.
     */
    public void assignFromArray(Object[] objects) {
        // objects must be non-null. When the sizes match, the elements are overwritten in place
        // and the list keeps its backing array.
        if (size() == objects.length) {
            for (int i = 0; i < objects.length; i++) {
                set(i, objects[i]);
            }
        } else {
            clear();
            add(objects);
        }
    }

    /**
     * Adds all the elements in the specified collection to this list.
     *
     * @param collection The collection with elements to add to this list.
     * @return <code>true</code> if the list is changed as a result of this
     * operation; <code>false</code> otherwise.
     */
    public boolean addAll(Collection collection) {
        // ArrayList and Vector go straight to the superclass bulk copy.
        if (collection instanceof ArrayList ||
                collection instanceof Vector) {
            return super.addAll(collection);
        }

        if (collection != null) {
            int collectionSize = collection.size();

            if (collectionSize > 0) {
                ensureCapacity(size() + collectionSize);

                // Random-access lists are read by index, which avoids creating an iterator.
                if (collection instanceof RandomAccess
                        &&
                        collection instanceof List) {
                    List list = (List) collection;

                    for (int i = 0; i < collectionSize; i++) {
                        add(list.get(i));
                    }
                } else {
                    Iterator iterator = collection.iterator();

                    while (iterator.hasNext()) {
                        add(iterator.next());
                    }
                }

                // The result is true only when at least one element was added. A null or empty
                // collection gives false.
                return true;
            }
        }

        return false;
    }

    /**
     * Returns an unmodifiable view of this list.
     *
     * @return An unmodifiable view of this list.
     */
    public List unmodifiableList() {
        return Collections.unmodifiableList(this);
    }

    // ----------------------------------------------------------------------
    // Implementation of Iterable interface
    // ----------------------------------------------------------------------
    public Iterator iterator() {
        return new ListElementIterator(this);
    }

    // ----------------------------------------------------------------------
    // Miscellaneous methods
    // ----------------------------------------------------------------------
    /**
     * A test method for evaluating the difference between looping over the
     * ArrayList in that way that is allows versus looping through it using
     * the methods that are guaranteed by the RandomAccessList interface.
     */
    public static void main(String[] args) {
        ArrayListBenchmark alb = new ArrayListBenchmark();
        alb.run();
    }

    /**
     * A class that benchmarks ArrayList against the functionality that is
     * guaranteed by RandomAccessList.
     */
    private static class ArrayListBenchmark implements Runnable {
        public void run() {
            long msc = System.currentTimeMillis();
            // Both loops make n(n+1)/2 get calls. For an elementCount of 10000, that is 50,005,000
            // calls.
            long itemsDone = timeDirectLoop();
            long directTime = System.currentTimeMillis() - msc;
            long interfaceTime;

            msc = System.currentTimeMillis();
            timeInterfaceLoop();
            // The direct-loop time is subtracted, so this is only the extra time of the interface
            // calls. The results are printed only when that extra is positive.
            interfaceTime = ((System.currentTimeMillis() - msc) - directTime);

            if (interfaceTime > 0) {
                double costPerItem = interfaceTime / (double) itemsDone;

                System.out.println("Total number of Array.get() calls made ="
                        + itemsDone);
                System.out.println("Interface usage cost in ms "
                        + interfaceTime);
                System.out.println("Cost per interface get is "
                        + costPerItem);
            }
        }

        public long timeInterfaceLoop() {
            RandomAccessList al = new TSArrayList(elementCount);
            long itemsDone = 0;

            for (int i = 0; i < elementCount; i++) {
                al.add(Integer.toString(i));
            }

            for (int i = 0; i < al.size(); i++) {
                for (int j = i; j < al.size(); j++) {
                    al.get(j).toString();
                    itemsDone++;
                }
            }

            return itemsDone;
        }

        public long timeDirectLoop() {
            TSArrayList al = new TSArrayList(elementCount);
            long itemsDone = 0;

            for (int i = 0; i < elementCount; i++) {
                al.add(Integer.toString(i));
            }

            for (int i = 0; i < al.size(); i++) {
                for (int j = i; j < al.size(); j++) {
                    al.get(j).toString();
                    itemsDone++;
                }
            }

            return itemsDone;
        }

        protected int elementCount = 10000;
    }

    // ----------------------------------------------------------------------
    // Static data members
    // ----------------------------------------------------------------------
    /**
     * Debug flag
     */
    protected static boolean TS_DEBUG = TSSystem.isDebugLevelOn(TSSystem.DEBUG_DEBUG);

    /**
     * The default initial array size for list creation.
     */
    protected static final int defaultSize = 10;

    private static final long BASE_COST = 1;
}
