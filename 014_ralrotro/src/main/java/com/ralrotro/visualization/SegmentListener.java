package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstSegment;

/**
 * This is an interface defining the process to handle the current segment.
 *
 */
public interface SegmentListener {
    /**
     * Called externally to process the current segment.
     *
     * @param segment The current segment.
     */
    public void onSegment(TSConstSegment segment);
}
