package com.ralrotro.util;

import com.ralrotro.common.ObjectArrayList;

import java.util.Comparator;
import java.util.List;
import java.util.RandomAccess;

/**
 * Provides sorting utilities for lists and arrays.
 * It uses merge sort that provides n*log(n) performance.
 */
public class TSSort {

    // Constructors

    /**
     * Cannot be instantiated.
     */
    private TSSort() {
    }

    // Member variables

    /**
     * This provides the amount of list/array size for which insertion sort
     * is to be used. If the list/array size falls below this value at any step
     * in the merge sort, then insertion sort is used.
     */
    private static final int insertionSortThreshold = 7;

    // Implementation methods

    /**
     * Copies the sorted elements back into the list.
     *
     * @param list The list to sort.
     * @param a    The array containing the sorted elements.
     */
    protected static void copySortResults(List list, Object[] a) {

        //If the list is of type ObjectArrayList class then
        //we can simply assign the array to the list.
        if ( list instanceof ObjectArrayList ) {
            // An ObjectArrayList takes the whole sorted array in one call instead of one write per
            // element.
            ObjectArrayList v = ((ObjectArrayList) list);
            v.assignFromArray( a );
            return;
        }


        //Else if the list is not a RandomAccess type
        if ( !( list instanceof RandomAccess ) ) {
            //Clear the list and add each element again in sorted order.
            list.clear();
            // A list without random access is rebuilt by appending, since a positional set on such
            // a list may walk from the head for every index.
            for ( int i = 0; i < a.length; i++ ) {
                list.add( a[i] );
            }
        }
        else {
            //For each element in the array, set the corresponding list location
            for ( int i = 0; i < a.length; i++ ) {
                // The array came from toArray of this same list, so indexes 0 to a.length-1 all
                // exist and set never changes the size.
                list.set( i, a[i] );
            }
        }
    }

    // Public interface methods

    /**
     * Performs a default merge sort on the list/array.
     *
     * @param list       The list to sort.
     * @param comparator The comparison mechanism to use with the
     *                   merge sort.
     */
    public static void sort( List list, Comparator comparator ) {
        // A null list, or one with fewer than two elements, is left untouched.
        if ( list != null && list.size() > 1 ) {

            // Copy, sort and write-back all run under the list's monitor, so code locking on the
            // same list never sees a partly written order.
            synchronized ( list ) {
                //Use the array of the list
                Object[] oArray = list.toArray();
                sort( oArray, comparator );
                //Copy the sorted elements back into the list
                copySortResults( list, oArray );
            }
        }

    }

    /**
     * Performs a merge sort based on the natural ordering of the list.
     * Follows the same sequence as the method {@link TSSort#sort(List, Comparator)}.
     *
     * @param list The list to sort.
     */
    public static void sort( List list ) {
        if ( list != null && list.size() > 1 ) {

            synchronized ( list ) {
                //Use the array of the list
                Object[] oArray = list.toArray();
                sort( oArray );
                //Copy the sorted elements back into the list
                copySortResults( list, oArray );
            }
        }
    }

    /**
     * Performs a default merge sort on the array.
     *
     * @param array      The array to sort.
     * @param comparator The comparison mechanism to use with the
     *                   merge sort.
     */
    public static void sort( Object[] array, Comparator comparator ) {
        // The clone is the scratch buffer and must start with the same contents, because each
        // level sorts its halves into the other array. The result lands in array itself, and a
        // null array throws NullPointerException. Equal elements keep their original order.
        mergeSort( array.clone(), array, 0, array.length, 0,
                comparator );
    }

    /**
     * Performs a merge sort based on the natural ordering of the array.
     * Follows the same sequence as the method {@link TSSort#sort(Object[], Comparator)}.
     *
     * @param array The array to sort.
     */
    public static void sort( Object[] array ) {
        // Elements must be mutually Comparable, otherwise the casts in mergeSortNatural throw
        // ClassCastException.
        mergeSortNatural( array.clone(), array, 0, array.length, 0 );
    }

    // Private static methods

    /**
     * Does a merge sort on the array.
     *
     * @param source     The original array which has unsorted data.
     * @param dest       The array to contain sorted data, which will be the
     *                   same size as source.
     * @param low        The index from which to start sorting.
     * @param high       The index until which to perform a sort.
     * @param off        The initial offset to use to shift values from dest
     *                   array to source, and should be set to 0 for a
     *                   default usage.
     * @param comparator The comparison mechanism to use with the
     *                   merge sort.
     */
    private static void mergeSort( Object source[],
                                   Object dest[],
                                   int low,
                                   int high,
                                   int off,
                                   Comparator comparator ) {

        // Ranges shorter than insertionSortThreshold, that is 1 to 6 elements, are sorted in place
        // by insertion sort.
        int length = high - low;

        //If the size is less than the threshold, use insertion sort algorithm
        if ( length < insertionSortThreshold )
            for ( int i = low; i < high; i++ )
                for ( int j = i;
                      j > low && comparator.compare(
                              dest[j - 1], dest[j] ) > 0;
                      j-- ) {

                    // Swapping only on a strictly positive comparison keeps equal elements in
                    // input order.
                    Object tmp = dest[j];
                    dest[j] = dest[j - 1];
                    dest[j - 1] = tmp;
                }

            //Use divide & conquer otherwise
        else {


            // Recursively sort halves of dest into source
            int destLow = low;
            int destHigh = high;
            low += off;
            high += off;
            // off maps indexes of dest to source, and the public entry points pass 0, so both
            // arrays use the same indexes. For low=0 and high=10, mid is 5 and the halves are
            // [0,5) and [5,10). The recursive calls swap the arrays and negate off, so the halves
            // end up sorted in source.
            int mid = ( low + high ) >> 1;

            //Now swap the source with dest
            //by supplying the source to sort in swapped order
            mergeSort( dest, source, low, mid, -off, comparator );
            mergeSort( dest, source, mid, high, -off, comparator );

            // If list is already sorted, just copy from source to dest.
            if ( comparator.compare( source[mid - 1], source[mid] ) <= 0 ) {
                // When the last element of the left half is not greater than the first of the
                // right, the halves are already in order. A plain copy then replaces the merge, so
                // presorted input costs one comparison per split.
                System.arraycopy( source, low, dest, destLow, length );
                return;
            }

            // Merge sorted halves (now in source) into dest
            for ( int i = destLow, p = low, q = mid; i < destHigh; i++ ) {
                // Ties take the left element, which keeps the sort stable.
                if ( q >= high || p < mid && comparator.compare( source[p], source[q] ) <= 0 )
                    dest[i] = source[p++];
                else
                    dest[i] = source[q++];
            }
        }
    }


    /**
     * Does a merge sort on the array, based on natural ordering.
     *
     * @param source The original array which has unsorted data.
     * @param dest   The array to contain sorted data, which will be the
     *               same size as source.
     * @param low    The index from wich to start sorting.
     * @param high   The index until which to perform a sort.
     * @param off    The initial offset to use to shift values from dest
     *               array to source, and should be set to 0 for a
     *               default usage.
     */
    private static void mergeSortNatural( Object source[],
                                          Object dest[],
                                          int low,
                                          int high,
                                          int off ) {

        // Same threshold and swap rule as mergeSort, but every compareTo call needs Comparable
        // elements.
        int length = high - low;

        //If the size is less than the threshold, use insertion sort algorithm
        if ( length < insertionSortThreshold )
            for ( int i = low; i < high; i++ )
                for ( int j = i;
                      j > low && ( (Comparable) dest[j - 1] ).compareTo(
                              (Comparable) dest[j] ) > 0;
                      j-- ) {

                    Object tmp = dest[j];
                    dest[j] = dest[j - 1];
                    dest[j - 1] = tmp;
                }

            //Use divide & conquer otherwise
        else {


            // Recursively sort halves of dest into source
            int destLow = low;
            int destHigh = high;
            low += off;
            high += off;
            int mid = ( low + high ) >> 1;

            //Now swap the source with dest
            //by supplying the source to sort in swapped order
            mergeSortNatural( dest, source, low, mid, -off );
            mergeSortNatural( dest, source, mid, high, -off );

            // If list is already sorted, just copy from source to dest.
            if ( ( (Comparable) source[mid - 1] ).compareTo( source[mid] ) <= 0 ) {
                System.arraycopy( source, low, dest, destLow, length );
                return;
            }

            // Merge sorted halves (now in source) into dest
            for ( int i = destLow, p = low, q = mid; i < destHigh; i++ ) {
                // Ties take the left element, which keeps the sort stable.
                if ( q >= high || p < mid && ( (Comparable) source[p] ).compareTo(
                        source[q] ) <= 0 )
                    dest[i] = source[p++];
                else
                    dest[i] = source[q++];
            }
        }
    }
}
