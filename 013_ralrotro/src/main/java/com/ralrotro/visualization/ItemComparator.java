/*
 * Orders ItemRefs by ascending rank, and on equal rank by descending order. The order comparison
 * flips to ascending when any label span of the two items is 0.01 or less. Items with equal rank
 * and order compare as 0.
 */
package com.ralrotro.visualization;

import java.util.Comparator;


public class ItemComparator implements Comparator {

    @Override
    public int compare(Object item1, Object item2) {
        int result = 0;
        ItemRef lNode1 = (ItemRef) item1;
        ItemRef lNode2 = (ItemRef) item2;

        if( lNode1.getRank() != lNode2.getRank() ) {
            if( lNode1.getRank() < lNode2.getRank() ) {
                result = -1;
            } else {
                result = 1;
            }
        } else if( lNode1.getOrder() != lNode2.getOrder() ) {
            if( lNode1.getOrder() < lNode2.getOrder() ) {
                result = 1;
            } else {
                result = -1;
            }

            // Starts at 10000, so items without labels never trigger the flip.
            double mminLabelWidth = 10000;
            if( lNode1.getLeftLabel() != null ) {
                mminLabelWidth = StrictMath.min( mminLabelWidth, lNode1.getLeftLabel().getSpan() );
            }
            if( lNode1.getRightLabel() != null ) {
                mminLabelWidth = StrictMath.min( mminLabelWidth, lNode1.getRightLabel().getSpan() );
            }
            if( lNode2.getLeftLabel() != null ) {
                mminLabelWidth = StrictMath.min( mminLabelWidth, lNode2.getLeftLabel().getSpan() );
            }
            if( lNode2.getRightLabel() != null ) {
                mminLabelWidth = StrictMath.min( mminLabelWidth, lNode2.getRightLabel().getSpan() );
            }

            if( mminLabelWidth <= 0.01 ) {
                result *= -1;
            }

            if( result == 1 ) {
                int nTemp = lNode1.getOrder();
                lNode1.order = lNode2.getOrder();
                lNode1.order = nTemp;
            }
        }
        return result;
    }
}
