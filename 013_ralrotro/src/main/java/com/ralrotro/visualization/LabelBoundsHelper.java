package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.geometry.TSConstRect;

class LabelBoundsHelper
{
    /**
     * A quick way to return a bounding box representation
     * of a label that is internal to the owning node.
     */
    static TSConstRect computeBounds( TSNodeLabel label )
    {
        TSDNode owner = ( TSDNode )label.getOwner();
        
        // This is the owner's box shrunk by half the label size on each side, so node x 0..100
        // with label width 20 gives 10..90.
        return  new TSConstRect(
            owner.getLeft() + label.getWidth() / 2,
            owner.getBottom() + label.getHeight() / 2,
            owner.getRight() - label.getWidth() / 2,
            owner.getTop() - label.getHeight() / 2 );
     }

}
