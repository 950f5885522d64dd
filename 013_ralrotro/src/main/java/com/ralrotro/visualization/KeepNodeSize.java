package com.ralrotro.visualization;

import com.ralrotro.util.TSServiceInterruptHelper;

import java.util.List;

/**
 * Layout operation that bounds how far the visible nodes of a graph may shrink in height and width.
 */
public class KeepNodeSize implements LayoutOperation
{

    /**
     * Constructs a new KeepNodeSize instance.
     *
     * @param elementMargin value of the directed constraints between opposite node sides
     * @param adjustHeight  whether the height of the nodes is constrained
     * @param adjustWidth   whether the width of the nodes is constrained
     */
    public KeepNodeSize( double elementMargin, boolean adjustHeight, boolean adjustWidth ) {
        margin = elementMargin;
        keepHeight = adjustHeight;
        keepWidth = adjustWidth;
    }


    @Override
    public String getName() {
        return "Keep node size";
    }


    @Override
    public boolean supports( LayoutGraph graph ) {
        TSServiceInterruptHelper.isInterrupted();
        // Hidden containers get no constraints. Every visible one is cast to ExpandableNodeRect,
        // so a visible container of another type throws ClassCastException.
        for ( LayoutConstants element : ( List< LayoutConstants > )graph.getFlatContainers() ) {
            if ( !element.isVisible() ) {
                continue;
            }
            ExpandableNodeRect node = ( ExpandableNodeRect )element;

            if ( keepHeight ) {
                // The height may range from the smaller of its initial and current heights up to
                // its initial height. For example, an initial height of 40 and a current height of
                // 30 allow 30 to 40.
                graph.addRangedSeparationChecked( node.getBottomVariable(),
                                                  node.getTopVariable(),
                                                  Math.min( node.getInitialSize().getHeight(),
                                                            node.getTop() - node.getBottom() ),
                                                  node.getInitialSize().getHeight(),
                                                  true );
                graph.addDirectedConstraint( node.getBottomVariable(),
                                             node.getTopVariable(),
                                             margin );
            }

            if ( keepWidth ) {
                // The width gets the same bounds: from min(initial width, current width) up to the
                // initial width.
                graph.addRangedSeparationChecked( node.getLeftVariable(),
                                                  node.getRightVariable(),
                                                  Math.min( node.getInitialSize().getWidth(),
                                                            node.getRight() - node.getLeft() ),
                                                  node.getInitialSize().getWidth(),
                                                  true );
                graph.addDirectedConstraint( node.getLeftVariable(),
                                             node.getRightVariable(),
                                             margin );
            }
        }

        // Returns true whether or not any constraint was added.
        return true;
    }


    // the value of the directed constraints between opposite node sides
    private double margin;
    private boolean keepHeight;
    private boolean keepWidth;
}
