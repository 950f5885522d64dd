/*
 * Keeps combo box elements in ascending order, by the stored Comparator or, when it is null, by
 * the elements' natural Comparable order. Constructors sort any initial array or Vector in place
 * before passing it to DefaultComboBoxModel. After that, each addElement or insertElementAt picks
 * its own position by a linear scan.
 */
package com.DORTAFEN.WAVE.application.subclasses.JComboBox;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * Sorted Combo box Model
 */
@Copyright("Licensed Materials - Property of Contoso Systems 5648-AE1 (c) Copyright Contoso Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Systems.")
public class SortedComboBoxModel<E> extends DefaultComboBoxModel {

    private static final long serialVersionUID = 1L;
    private Comparator<E> comparator;

    protected static Vector sortVector(Vector items, Comparator comparator) {
        Collections.sort(items, comparator);
        return items;
    }

    protected static Object[] sortArray(Object[] items, Comparator comparator) {
        Arrays.sort(items, comparator);
        return items;
    }

    public SortedComboBoxModel() {
        super();
    }

    /**
     * Starts empty; the comparator only orders later insertions.
     */
    public SortedComboBoxModel(Comparator<E> comparator) {
        this.comparator = comparator;
    }

    public SortedComboBoxModel(Object[] items) {
        super(sortArray(items, null));
    }

    public SortedComboBoxModel(Object[] items, Comparator<E> comparator) {
        super(sortArray(items, comparator));
        this.comparator = comparator;
    }

    public SortedComboBoxModel(Vector items) {
        this(items, null);
    }

    public SortedComboBoxModel(Vector items, Comparator<E> comparator) {
        super(sortVector(items, comparator));
        this.comparator = comparator;
    }

    @Override
    public void addElement(Object element) {
        insertElementAt(element, 0);
    }

    /**
     * The passed index is overwritten. The scan stops at the first element greater than the new
     * one, so duplicates land after existing equal elements: inserting 3 into [1, 3, 5] stops at
     * index 2, giving [1, 3, 3, 5], and an empty model inserts at 0.
     */
    @Override
    public void insertElementAt(Object element, int index) {
        int size = getSize();

        //  Determine where to insert element to keep model in sorted order
        
        for (index = 0; index < size; index++) {
            if (comparator != null) {
                E existingElement = (E) getElementAt(index);

                if (comparator.compare(existingElement, (E) element) > 0) {
                    break;
                }
            } else {
                // Without a comparator each stored element must be Comparable, otherwise this cast
                // fails.
                Comparable<E> c = (Comparable) getElementAt(index);

                if (c.compareTo((E) element) > 0) {
                    break;
                }
            }
        }
        super.insertElementAt((E) element, index);
    }
}
