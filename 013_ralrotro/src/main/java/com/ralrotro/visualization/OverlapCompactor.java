package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSEdge;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Alternates horizontal and vertical overlap compaction to resolve overlaps among a set of bounding boxes.
 * <p>
 * The items are compacted along X, then along Y, then once more along X with
 * the vertical scaling factor set to 1.
 * </p>
 */
public class OverlapCompactor extends BaseView {

    /**
     * Executes the overlap compaction process.
     * <p>
     * The task expects a {@code WeightedList2} input where the weight represents the margin.
     * </p>
     */
    @Override
    protected void execute(){
        
        // Obtain the input data.
        WeightedList2 compactionData = (WeightedList2) getInput();
        // The margin is added on each side of every item, both in the overlap extents and in the
        // required gap.
        this.margin = compactionData.getWeight();
        this.items = compactionData.getItems();
        // count sizes the solvers in buildXConstraints and buildYConstraints. It is read once, so
        // items must not change in size during execute.
        this.count = this.items.size();

        // First compact horizontally with reduced scaling factors.
        this.yScale = 0.33333;
        // The first X pass compares vertical extents shrunk to about a third. The Y pass uses
        // horizontal extents at 0.98. The final X pass uses full vertical extents.
        this.xScale = 0.98;
        compactX();
        // Follow with a vertical compaction.
        compactY();
        // Compact horizontally once more with full vertical scaling.
        this.yScale = 1;
        // yScale remains 1 after execute, while xScale remains 0.98.
        compactX();
    }

    /**
     * Performs a horizontal compaction on the items to reduce overlap.
     * <p>
     * Items are sorted by their center X values, and a constraint-based layout is applied to adjust their positions.
     * </p>
     */
    protected void compactX(){
        // Configure the comparator settings for sorting items horizontally.
        ComparatorSettings compactorParams = new ComparatorSettings();
        compactorParams.setItems( this.items );
        compactorParams.setAscending( false );
        Comparator comparator = new Comparator() {
            public int compare( Object obj1, Object obj2 ){
                double xpos1 = ( (TSRect) obj1 ).getCenterX();
                double xpos2 = ( (TSRect) obj2 ).getCenterX();
                // Equal centres compare as 0.
                if( xpos1 < xpos2 ){
                    return -1;
                }
                if( xpos2 < xpos1 ){
                    return 1;
                }
                return 0;
            }
        };
        compactorParams.setComparator( comparator );
        ValueProvider provider = new ValueProvider() {
            public double getX( Object obj ){
                // Lower end of the vertical extent, scaled by yScale.
                TSRect rect = (TSRect) obj;
                // A rect of height 30 centred at y 100, with margin 5 and yScale 0.33333, spans
                // about 93.3 to 106.7.
                return rect.getCenterY()
                       - ( ( rect.getHeight() * 0.5 ) + margin ) * yScale;
            }

            public double getY( Object obj ){
                // Upper end of the vertical extent, scaled by yScale.
                TSRect rect = (TSRect) obj;
                return rect.getCenterY()
                       + ( ( rect.getHeight() * 0.5 ) + margin ) * yScale;
            }
        };
        compactorParams.setValueProvider( provider );
        // Construct the sorted layout task to obtain sorted edges.
        SortedLayoutTask sortTask = new SortedLayoutTask();
        sortTask.setInput( compactorParams );
        // Only the item pairs joined by an edge in the sort output get a separation constraint.
        sortTask.start();
        // Extract the graph from the output task.
        ObjectGraph sortedGraph = ( (DataHolder) sortTask.getOutput() ).getValue();
        // Construct a 1D constraint solver to perform layout to compact items horizontally.
        ForceSystem solverSettings = buildXConstraints();
        for( Iterator iterator = sortedGraph.edges().iterator(); iterator.hasNext(); ){
            TSEdge edge = (TSEdge) iterator.next();
            // Edge endpoints must be AnnotatedNodes annotated with the TSRect items.
            TSRect rect1 = (TSRect) ( (AnnotatedNode) edge.getSourceNode() )
                    .getAnnotation();
            TSRect rect2 = (TSRect) ( (AnnotatedNode) edge.getTargetNode() )
                    .getAnnotation();
            // Centres must lie apart by half of each width, plus the margin on both sides, plus
            // 0.02. Widths 40 and 60 with margin 5 give 50 + 10 + 0.02 = 60.02.
            double distance = ( ( rect1.getWidth() + rect2.getWidth() ) / 2 )
                              + ( 2 * this.margin ) + 0.02;
            solverSettings.addConstraint( rect1, rect2, distance );
        }
        // Invoke the equality constraint solver to adjust bounds along the X-axis.
        EqualityConstraintLayout layoutTask = new EqualityConstraintLayout();
        layoutTask.setSystem( solverSettings );
        layoutTask.start();
        // Move the items according to the solved positions.
        ValueLookup output = (ValueLookup) layoutTask.getOutput();
        for( Iterator iter = this.items.iterator(); iter.hasNext(); ){
            TSRect rect = (TSRect) iter.next();
            // Every item needs a value in the output. Only the X centre moves.
            rect.setCenterX( output.getValue( rect ) );
        }
    }

    /**
     * Performs a vertical compaction on the items to reduce overlap.
     * <p>
     * Items are sorted by their center Y values and adjusted using constraint-based layout.
     * </p>
     */
    protected void compactY(){
        // Configure the comparator settings for sorting items vertically.
        ComparatorSettings compactorParams = new ComparatorSettings();
        compactorParams.setItems( this.items );
        compactorParams.setAscending( false );
        // Construct a comparator for sorting the items vertically.
        Comparator comparator = new Comparator() {
            public int compare( Object obj1, Object obj2 ){
                double ypos1 = ( (TSRect) obj1 ).getCenterY();
                double ypos2 = ( (TSRect) obj2 ).getCenterY();
                if( ypos1 < ypos2 ){
                    return -1;
                }
                if( ypos2 < ypos1 ){
                    return 1;
                }
                return 0;
            }
        };
        compactorParams.setComparator( comparator );
        ValueProvider provider = new ValueProvider() {
            public double getX( Object obj ){
                // Apply margin with corresponding scaling.
                TSRect rect = (TSRect) obj;
                // getX and getY here both read X, which gives the horizontal extent. A width of 40
                // with margin 5 and xScale 0.98 gives the centre ± 24.5.
                return rect.getCenterX()
                       - ( ( rect.getWidth() * 0.5 ) + margin ) * xScale;
            }

            public double getY( Object obj ){
                // Apply margin with corresponding scaling.
                TSRect rect = (TSRect) obj;
                return rect.getCenterX()
                       + ( ( rect.getWidth() * 0.5 ) + margin ) * xScale;
            }
        };
        compactorParams.setValueProvider( provider );
        // Construct the sorted layout task to obtain sorted edges.
        SortedLayoutTask sortTask = new SortedLayoutTask();
        sortTask.setInput( compactorParams );
        sortTask.start();
        // Extract the graph from the output task.
        ObjectGraph sortedGraph = ( (DataHolder) sortTask.getOutput() ).getValue();
        // Construct a 1D constraint solver to perform layout to compact items vertically.
        ForceSystem solverSettings = buildYConstraints();
        for( Iterator iterator = sortedGraph.edges().iterator(); iterator.hasNext(); ){
            TSEdge edge = (TSEdge) iterator.next();
            TSRect rect1 = (TSRect) ( (AnnotatedNode) edge.getSourceNode() )
                    .getAnnotation();
            TSRect rect2 = (TSRect) ( (AnnotatedNode) edge.getTargetNode() )
                    .getAnnotation();
            // Same rule as the X pass, using heights instead of widths.
            double distance = ( ( rect1.getHeight() + rect2.getHeight() ) / 2 )
                              + ( 2 * this.margin ) + 0.02;
            solverSettings.addConstraint( rect1, rect2, distance );
        }
        // Invoke the equality constraint solver to adjust bounds along the Y-axis.
        EqualityConstraintLayout layoutTask = new EqualityConstraintLayout();
        layoutTask.setSystem( solverSettings );
        layoutTask.start();
        // Move the items according to the solved positions.
        ValueLookup output = (ValueLookup) layoutTask.getOutput();
        for( Iterator iter = this.items.iterator(); iter.hasNext(); ){
            TSRect rect = (TSRect) iter.next();
            // Only the Y centre moves.
            rect.setCenterY( output.getValue( rect ) );
        }
    }

    /**
     * Builds the horizontal constraints for overlap compaction.
     *
     * @return the constraint settings for horizontal compaction.
     */
    protected ForceSystem buildXConstraints(){
        ForceSystem systemSettings = new ForceSystem(
                this.count );
        systemSettings.setStepSize( .01 );
        for( Iterator iter = this.items.iterator(); iter.hasNext(); ){
            TSRect rect = (TSRect) iter.next();
            double center = rect.getCenterX();
            // The starting value and the anchor both use the current centre, with anchor weight
            // 1.0.
            systemSettings.setDistance( rect, center );
            systemSettings.addAnchor( rect, center, 1.0 );
        }
        return systemSettings;
    }

    /**
     * Builds the vertical constraints for overlap compaction.
     *
     * @return the constraint settings for vertical compaction.
     */
    protected ForceSystem buildYConstraints(){
        ForceSystem systemSettings = new ForceSystem(
                this.count );
        systemSettings.setStepSize( .01 );
        for( Iterator iter = this.items.iterator(); iter.hasNext(); ){
            TSRect rect = (TSRect) iter.next();
            double middle = rect.getCenterY();
            // The starting value and the anchor both use the current Y centre.
            systemSettings.setDistance( rect, middle );
            systemSettings.addAnchor( rect, middle, 1.0 );
        }
        return systemSettings;
    }

    /** The list of items to be compacted. */
    protected List items;

    /** The margin to be applied during compaction. */
    protected double margin;

    /** The scaling factor for vertical extents. */
    protected double yScale = 0.33333;

    /** The scaling factor for horizontal extents. */
    protected double xScale = 0.98;

    /** The total number of items processed. */
    protected int count;

}
